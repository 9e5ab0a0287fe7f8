package com.jallazo.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input. addAtSpan puts a highlighted "@name " mention at the cursor and remembers who
 * it names; getAtSpanData gives the mentions still in the text, keyed by name. faceStr is a
 * preset face that is sent instead of the text.
 */
public class CustomChatEditText extends AppCompatEditText {

    private static class AtUser {
        final String name;
        final String inviteCode;
        final String accid;
        final String headImage;

        AtUser(String name, String inviteCode, String accid, String headImage) {
            this.name = name;
            this.inviteCode = inviteCode;
            this.accid = accid;
            this.headImage = headImage;
        }
    }

    private final List<AtUser> atUsers = new ArrayList<>();
    private boolean at;
    private String faceStr = "";

    public CustomChatEditText(Context context) {
        super(context);
    }

    public CustomChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAtSpan(String tag, String name, String inviteCode, String accid, String headImage) {
        atUsers.add(new AtUser(name, inviteCode, accid, headImage));
        at = true;
        insertMention(tag, name);
    }

    /** Puts a highlighted "prefix+name " at the cursor, naming nobody in particular. */
    public void insertMention(String tag, String name) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        String mention = tag + name + " ";
        int start = Math.max(0, getSelectionStart());
        text.insert(start, mention);
        text.setSpan(new ForegroundColorSpan(0xFF4A90E2), start, start + mention.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + mention.length());
    }

    private String text() {
        return getText() == null ? "" : getText().toString();
    }

    /** Whether the message being typed mentions someone (set by addAtSpan, cleared by setAt(false)). */
    public boolean isAt() {
        return at;
    }

    /** false also forgets the mentioned users. */
    public void setAt(boolean at) {
        this.at = at;
        if (!at) {
            atUsers.clear();
        }
    }

    /** {name: {accid, inviteCode, nickName, headImage}} for each mention still in the text; null for none. */
    public JSONObject getAtSpanData() {
        String text = text();
        JSONObject data = new JSONObject();
        for (AtUser user : atUsers) {
            if (!text.contains("@" + user.name)) {
                continue;
            }
            try {
                JSONObject info = new JSONObject();
                info.put("toAccId", user.accid);
                info.put("uid", user.inviteCode);
                info.put("inviteCode", user.inviteCode);
                info.put("nickName", user.name);
                info.put("headImage", user.headImage);
                data.put(user.name, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data.length() == 0 ? null : data;
    }

    /** A preset face (a game face such as a dice throw) to send instead of the typed text; "" for none. */
    public String getFaceStr() {
        return faceStr;
    }

    public void setFaceStr(String faceStr) {
        this.faceStr = faceStr == null ? "" : faceStr;
    }

    /** The text to send: as typed, without surrounding blanks. */
    public String getSendText() {
        return text().trim();
    }
}
