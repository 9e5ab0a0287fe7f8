package com.jallazo.busniess.im;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the IM chat tests share: a fresh user's one-to-one chat opened as ChatLauncher opens it, and what another user received. */
public final class ImSteps {
    private ImSteps() {
    }

    public static SingleChatActivity openChat(String code, String peer) throws Exception {
        return openChat(code, () -> peer, () -> peer);
    }

    /** Signs in, then opens the one-to-one chat ChatLauncher opens for that user (id and account id known after sign-in). */
    public static SingleChatActivity openChat(String code, java.util.function.Supplier<String> id, java.util.function.Supplier<String> accid) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Flow.signInWithWeChat(code + "-" + System.nanoTime());
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        ChatLauncher.startSingleChat(main, id.get(), accid.get(), "Peer");
        SingleChatActivity chat = Flow.open(Flow.waitStarted(main, SingleChatActivity.class, 8000), SingleChatActivity.class);
        Flow.waitUntil(() -> false, 1000);
        return chat;
    }

    /** What the other user's client has been handed so far. */
    public static boolean peerGot(String peer, String part) {
        return Flow.waitUntil(() -> {
            try {
                return Flow.post("/im/poll", "userID=" + peer + "&after=0&wait=0").contains(part);
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }

    /** Whether the other user's client has been handed a custom message (its decoded payload) that passes the check. */
    public static boolean peerGotCustom(String peer, java.util.function.Predicate<JSONObject> check) {
        return Flow.waitUntil(() -> {
            try {
                JSONArray events = new JSONObject(Flow.post("/im/poll", "userID=" + peer + "&after=0&wait=0"))
                        .getJSONObject("data").getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject message = events.getJSONObject(i).optJSONObject("message");
                    if (message == null) continue;
                    JSONArray elems = message.getJSONArray("elems");
                    for (int j = 0; j < elems.length(); j++) {
                        String data = elems.getJSONObject(j).optString("data");
                        if (data.isEmpty()) continue;
                        JSONObject custom = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
                        if (check.test(custom)) return true;
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }, 15000);
    }

    /** The other user sends this user what they were handed last (their app shows it as ours shows theirs). */
    public static void peerSendsBack(String peer) throws Exception {
        JSONArray events = new JSONObject(Flow.post("/im/poll", "userID=" + peer + "&after=0&wait=0")).getJSONObject("data").getJSONArray("events");
        JSONObject last = null;
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).has("message")) last = events.getJSONObject(i).getJSONObject("message");
        }
        JSONObject back = new JSONObject().put("sender", peer).put("userID", V2TIMManager.getInstance().getLoginUser()).put("elems", last.getJSONArray("elems"));
        Flow.post("/im/send", new JSONObject().put("message", back).toString());
    }

    /** Whether a row of the open chat shows the view, on this user's side (right) or the other's (left). */
    public static boolean rowShows(Activity chat, int viewId, boolean own) {
        return Flow.waitUntil(() -> rowShows(chat.getWindow().getDecorView(), viewId, own), 10000);
    }

    private static boolean rowShows(View v, int viewId, boolean own) {
        if (v.getId() == viewId && v.isShown()) {
            View row = v;
            while (row.findViewById(R.id.right_user_icon_view) == null) row = (View) row.getParent();
            return own == (row.findViewById(R.id.right_user_icon_view).getVisibility() == View.VISIBLE);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (rowShows(((ViewGroup) v).getChildAt(i), viewId, own)) return true;
        }
        return false;
    }
}
