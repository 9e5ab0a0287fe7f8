/*
 * Builds outgoing ChatMessage objects for text, image, voice and custom messages. Each builder
 * creates the SDK message through MessageCreator and fills the ChatMessage with sender-side
 * fields: the self flag, the time in seconds and in milliseconds, the invite code, the self info
 * and the primary element. It also sets a numeric msgType: 0, 32, 48 or 128. Each builder then
 * appends a custom element from buildExtraElem to that primary element. The element carries a JSON
 * payload of routing IDs, the sender's decoration props, references to the previous message,
 * family and room context, and encoded common parameters, and the same JSON is kept on the
 * ChatMessage. isInputStatusMessage walks an incoming message's element chain to detect
 * typing-indicator payloads.
 */
package com.jallazo.busniess.im.convert;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.param.CommonParamUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.family.cache.StringCache;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.message.InputStatusMessage;
import com.jallazo.busniess.im.utils.ImagePathUtils;
import com.jallazo.busniess.im.utils.ImageUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class MessageFactory {

    public static ChatMessage buildTextMessage(IMMessageParams params) {
        ChatMessage message = new ChatMessage();
        V2TIMMessage v2Message = MessageCreator.createTextMessage2(params.getData());
        message.setExtra(params.getData());
        message.setMsgTime(System.currentTimeMillis()/1000);
        message.setMsgTimeMillis(System.currentTimeMillis());
        message.setSelf(true);
        message.setTimMessage(v2Message);
        message.setFromUser(UserSession.getInviteCode());
        message.setElem(v2Message.getTextElem());
        message.setSelfInfo(AccountUtils.getSelfInfo());
        // The extra element is chained onto the text element, so the JSON travels inside the same
        // SDK message; buildExtraElem also stores the JSON on message.
        V2TIMCustomElem elemExtra = buildExtraElem(message, params);
        v2Message.getTextElem().appendElem(elemExtra);
        message.setMsgType(0);
        return message;
    }

    public static ChatMessage buildImageMessage(IMMessageParams params) {
        ChatMessage message = new ChatMessage();
        // The image path is wrapped as a file Uri and resolved back through ImagePathUtils; the
        // resolved path is used both for the SDK message and for measuring, with size[0] as width
        // and size[1] as height.
        Uri uri = Uri.fromFile(new File(params.getImagePath()));
        String path = ImagePathUtils.getPath(uri);
        V2TIMMessage v2Message = MessageCreator.createImageMessage2(path);
        message.setDataUri(uri);
        int[] size = ImageUtils.getImageSize(path);
        message.setDataPath(path);
        message.setImgWidth(size[0]);
        message.setImgHeight(size[1]);
        message.setSelf(true);
        message.setTimMessage(v2Message);
        message.setExtra(ResourceUtils.getString(R.string.im_str_tag_image));
        message.setMsgTime(System.currentTimeMillis()/1000);
        message.setMsgTimeMillis(System.currentTimeMillis());
        message.setFromUser(UserSession.getInviteCode());
        message.setElem(v2Message.getImageElem());
        message.setSelfInfo(AccountUtils.getSelfInfo());
        V2TIMCustomElem elemExtra = buildExtraElem(message, params);
        v2Message.getImageElem().appendElem(elemExtra);
        message.setMsgType(32);
        return message;
    }

    public static ChatMessage buildVoiceMessage(IMMessageParams params) {
        ChatMessage message = new ChatMessage();
        // The duration is divided by 1000 and truncated, e.g. 2500 becomes 2.
        V2TIMMessage v2Message = MessageCreator.createSoundMessage2(params.getAudioPath(), (int)(params.getDuration()/1000));
        message.setDataPath(params.getAudioPath());
        message.setSelf(true);
        message.setTimMessage(v2Message);
        message.setExtra(ResourceUtils.getString(R.string.im_str_tag_voice));
        message.setMsgTime(System.currentTimeMillis()/1000);
        message.setMsgTimeMillis(System.currentTimeMillis());
        message.setFromUser(UserSession.getInviteCode());
        message.setElem(v2Message.getSoundElem());
        message.setSelfInfo(AccountUtils.getSelfInfo());
        V2TIMCustomElem elemExtra = buildExtraElem(message, params);
        v2Message.getSoundElem().appendElem(elemExtra);
        message.setMsgType(48);
        return message;
    }

    public static ChatMessage buildCustomMessage(IMMessageParams params) {
        V2TIMMessage v2Message = MessageCreator.createCustomMessage2(params.getData());
        ChatMessage message = new ChatMessage();
        message.setSelf(true);
        message.setTimMessage(v2Message);
        message.setMsgTime(System.currentTimeMillis()/1000);
        message.setMsgTimeMillis(System.currentTimeMillis());
        message.setFromUser(UserSession.getInviteCode());
        message.setCustomData(params.getData());
        message.setElem(v2Message.getCustomElem());
        message.setSelfInfo(AccountUtils.getSelfInfo());
        V2TIMCustomElem elemExtra = buildExtraElem(message, params);
        v2Message.getCustomElem().appendElem(elemExtra);
        // Custom messages get an empty extra string, unlike the text, image and voice builders.
        message.setExtra("");
        message.setMsgType(128);
        return message;
    }

    /**
     * Returns the element even if building the JSON throws; in that case no data is set on it and
     * the ChatMessage keeps no extra JSON.
     */
    private static V2TIMCustomElem buildExtraElem(ChatMessage chatMessage, IMMessageParams params) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject commonParam = new JSONObject();
            Map<String, String> commonMap = UserSession.getCommonParams();
            // Session common parameters are gathered here and only added, encoded as one string,
            // at the end under "commonParam".
            for (String key : commonMap.keySet()) {
                commonParam.put(key, commonMap.get(key));
            }
            jsonObject.put("messageType", params.getMessageType());
            jsonObject.put("subType", params.getSubType());
            jsonObject.put("smDeviceId", UserSession.getSmDeviceId());
            jsonObject.put("fromInviteCode", UserSession.getInviteCode());
            jsonObject.put("toInviteCode", params.getToInviteCode());
            jsonObject.put("fromAccid", UserSession.getAccid());
            jsonObject.put("toAccid", params.getToAccId());

            PropHeadFrame frame = AccountManager.getInstance(AppContext.getContext()).getHeadFrame();
            // Head frame precedence is subStyle1, then dynamic style, then static style. A null
            // frame writes "", but a frame whose three styles are all empty writes no "headFrame"
            // key at all.
            if (frame != null) {
                if (!TextUtils.isEmpty(frame.getSubStyle1())) {
                    jsonObject.put("headFrame", frame.getSubStyle1());
                } else if (!TextUtils.isEmpty(frame.getDynamicStyle())) {
                    jsonObject.put("headFrame", frame.getDynamicStyle());
                } else if (!TextUtils.isEmpty(frame.getStaticStyle())) {
                    jsonObject.put("headFrame", frame.getStaticStyle());
                }
            } else {
                jsonObject.put("headFrame", "");
            }
            jsonObject.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getBubbleFrame()));
            jsonObject.put("propTitle", PropTitle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPropTitle()));
            jsonObject.put("propNamePendant", PropNamePendant.getPropNamePendantJson(AccountManager.getInstance(AppContext.getContext()).getNamePendant()));
            jsonObject.put("propPunishTitle", PropTitle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPunishTitle()));
            jsonObject.put("propSkill", PropSkill.getPropSkillJson(AccountManager.getInstance(AppContext.getContext()).getPropSkill()));

            // A last message type of -1 is sent as the string "null", otherwise as the number. The
            // message type also appears twice: as a number under "messageType" and as a string
            // under "mType".
            jsonObject.put("lastMType", params.getLastMType() == -1? "null" : params.getLastMType());
            jsonObject.put("mType", String.valueOf(params.getMessageType()));

            jsonObject.put("lastMId", params.getLastMId());
            jsonObject.put("lastMId2", params.getLastMId2());
            jsonObject.put("mId", params.getImId());

            jsonObject.put("lastMTime", params.getLastMTime());
            jsonObject.put("lastAccid", params.getLastAccId());
            jsonObject.put("otherSex", String.valueOf(params.getOtherSex()));
            jsonObject.put("cpLevel", AccountManager.getInstance(AppContext.getContext()).getCpLevel());
            jsonObject.put("cpOtherHeadImg", AccountManager.getInstance(AppContext.getContext()).getCpOtherHeadImg());

            // The family role is the cached primary string for the recipient when that is
            // non-empty, otherwise the sender's own family role turned into a string.
            String family = StringCache.getPrimary(params.getToInviteCode());
            jsonObject.put("familyRole", StringUtils.isEmpty(family) ? "" + AccountManager.getInstance(AppContext.getContext()).getFamilyRole() : family);
            jsonObject.put("belongGroup", StringCache.getSecondary(params.getToInviteCode()));
            jsonObject.put("wealthLevelModel", JsonUtils.toJson(AccountManager.getInstance(AppContext.getContext()).getWealthLevel()));
            // Room fields are added only when the live room manager knows the room ID; otherwise
            // "roomId" and "homeownerAccid" are absent.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(params.getRoomId());
            if (liveInfo != null) {
                jsonObject.put("roomId", liveInfo.getId());
                jsonObject.put("homeownerAccid", liveInfo.getAccid());
            }
            jsonObject.put("familyId", params.getFamilyId());
            jsonObject.put("userFamilyId", params.getUserFamilyId());
            jsonObject.put("smallGroupId", params.getSmallGroupId());
            jsonObject.put("msgSource", params.getGroupType());
            jsonObject.put("commonParam", CommonParamUtils.encode(commonParam.toString()));
            // Serialised with the platform default charset, whereas isInputStatusData decodes
            // incoming data as UTF-8.
            elem.setData(jsonObject.toString().getBytes());
            chatMessage.setExtraJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return elem;
    }

    /**
     * Returns true as soon as any custom element in the chain matches, so a typing payload
     * anywhere in the chain counts.
     */
    public static boolean isInputStatusMessage(V2TIMMessage v2TIMMessage) {
        V2TIMElem elem = ChatMessage.getFirstElem(v2TIMMessage);
        while (elem != null) {
            if( (elem instanceof V2TIMCustomElem) && isInputStatusData(((V2TIMCustomElem) elem).getData()))
                return true;
            elem = elem.getNextElem();
        }
        return false;
    }

    private static boolean isInputStatusData(byte[] data) {
        try {
            InputStatusMessage inputStatusMessage = JsonUtils.fromJson(new String(data, StandardCharsets.UTF_8), InputStatusMessage.class);
            // A match needs type 14 and the exact content string; null data, invalid JSON or a
            // parse failure all yield false.
            if (inputStatusMessage != null && inputStatusMessage.type == 14 && TextUtils.equals(inputStatusMessage.content, "EIMAMSG_InputStatus_Ing")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
