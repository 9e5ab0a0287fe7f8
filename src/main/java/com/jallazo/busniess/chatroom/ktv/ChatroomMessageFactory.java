/*
 * Builds outgoing room chat messages as custom IM messages that carry a JSON payload. Each public
 * builder fills a content object for one subType number and hands it to buildRoomMessage. That
 * method adds roomId and a snapshot of the sender's profile from UserSession and AccountManager,
 * attaches an optional target user object, and wraps everything as {"data", "type": 1, "subType"}.
 * It then creates the V2TIMMessage through MessageCreator and copies it into a ChatMessage marked
 * as the current user's own. Builders that catch exceptions themselves return null on failure, and
 * some also return null for empty text.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.convert.MessageCreator;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

import java.util.Random;

import org.json.JSONObject;

public class ChatroomMessageFactory {

    /**
     * Puts the target's accid and nickName into targetUserInfo, not into data, under subType 103;
     * a JSON error makes this return null.
     */
    public static ChatMessage buildNickNameMessage(String roomId, String message, String nickName, String accid) {
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", message);
            JSONObject targetUserObj = new JSONObject();
            targetUserObj.put("accid", accid);
            targetUserObj.put("nickName", nickName);
            return buildRoomMessage(roomId, 103, sendJson, targetUserObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 定向消息
     */
    public static ChatMessage buildTargetMessage(String roomId, String message, String targetAccid) {
        try {
            JSONObject sendJson = new JSONObject();
            // This builder stores the text under "message", not "content", and puts targetAccid
            // inside data instead of a targetUserInfo object; the key is left out when the accid
            // is empty.
            sendJson.put("message", message);
            if (!TextUtils.isEmpty(targetAccid)) {
                sendJson.put("targetAccid", targetAccid);
            }
            return buildRoomMessage(roomId, 206, sendJson, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ChatMessage buildTextMessage(String roomId, String text) {
        // Empty or null text produces no message, so callers must handle a null return before
        // sending.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", text);
            return buildTypedMessage(roomId, 104, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no empty check here: a null or empty content still yields a subType 101 message.
     */
    public static ChatMessage buildNoticeMessage(String roomId, String content) {
        ChatMessage message = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", content);
            message = buildTypedMessage(roomId, 101, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static ChatMessage buildHighlightMessage(String roomId, String content, String highlight) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ChatMessage message = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", content);
            // highLight is passed through as given; JSONObject.put with a null value drops the key
            // instead of storing null.
            sendJson.put("highLight", highlight);
            message = buildTypedMessage(roomId, 108, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static ChatMessage buildGameStatusMessage(String roomId, String content, String highlight, int status) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ChatMessage message = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", content);
            sendJson.put("highLight", highlight);
            // gameStatus is the only field that sets this apart from the highlight message, and it
            // goes out under its own subType 112.
            sendJson.put("gameStatus", status);
            message = buildTypedMessage(roomId, 112, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static ChatMessage buildHighlightAccIdMessage(String roomId, String content, String highlight, String needShowAccId) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ChatMessage message = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", content);
            sendJson.put("highLight", highlight);
            // This uses the same subType 108 as buildHighlightMessage, so receivers can tell the
            // two apart only by the extra needShowAccId field.
            sendJson.put("needShowAccId", needShowAccId);
            message = buildTypedMessage(roomId, 108, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 加入房间消息
     */
    public static ChatMessage buildJoinRoomMessage(String roomId, String source, boolean showNewSisterPrompt) {
        ChatMessage message = null;
        try {
            JSONObject sendJson = new JSONObject();
            String content;
            String allTitle = "";
            // Gender codes "0" and "1" pick one of two fixed titles; any other value leaves the
            // title empty in the formatted string.
            if ("0".equals(UserSession.getGender())) {
                allTitle = "小姐姐";
            } else if ("1".equals(UserSession.getGender())) {
                allTitle = "小哥哥";
            }
            // Without a source the plain join string is used. With a source, another resource
            // takes it as a third argument, and the source is also sent wrapped in brackets as
            // sourceText.
            if (StringUtils.isEmpty(source)) {
                content = ResourceUtils.getString(R.string.live_str_join_room, UserSession.getNickName(), allTitle);
            } else {
                content = ResourceUtils.getString(R.string.live_str_enter_source_join_room, UserSession.getNickName(), allTitle, source);
                sendJson.put("sourceText", "【" + source + "】");
            }

            sendJson.put("content", content);
            // The suffix prompt needs all four conditions: the flag, a loaded user info,
            // new-sister status, and absence from the CP white list. A null user info stops the
            // check before the later calls.
            if (showNewSisterPrompt && AccountManager.getInstance(AppContext.getContext()).getUserInfo() != null
                    && AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister() && !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList()) {
                sendJson.put("suffixText", "邀ta上麦>");
            }

            message = buildTypedMessage(roomId, 100, sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static ChatMessage buildAccIdMessage(String roomId, String message, String targetAccid) {
        ChatMessage chatMessage = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("content", message);
            JSONObject targetUserObj = null;
            // targetUserInfo is attached only for a non-empty accid; otherwise buildRoomMessage
            // receives null and leaves the key out.
            if (!TextUtils.isEmpty(targetAccid)) {
                targetUserObj = new JSONObject();
                targetUserObj.put("accid", targetAccid);
            }
            chatMessage = buildRoomMessage(roomId, 110, sendJson, targetUserObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    public static ChatMessage buildGameInfoMessage(String roomId, String gameNickName, String platform, String region, String grade,int gameType) {
        ChatMessage chatMessage = null;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("gameNickName", gameNickName);
            sendJson.put("platform", platform);
            sendJson.put("region", region);
            sendJson.put("grade", grade);
            sendJson.put("gameType", gameType);

            // The game profile fields are copied as given under subType 113; only gameType is an
            // int, and null string values drop their keys.
            chatMessage = buildRoomMessage(roomId, 113, sendJson, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    public static ChatMessage buildCustomMessage(String roomId, String message, JSONObject target) {
        // Sends zero for both per and scrollHeightType; target is forwarded as targetUserInfo.
        return buildScrollMessage(roomId, message, target, 0, 0);
    }

    /**
     * Unlike the public builders, a JSON error here is only logged, and the message is still built
     * from whatever fields were set.
     */
    private static ChatMessage buildScrollMessage(String roomId, String message, JSONObject target, int per, int heightType) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("content", message);
            sendJson.put("scrollHeightType", heightType);
            sendJson.put("per", per);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRoomMessage(roomId, 107, sendJson, target);
    }

    public static ChatMessage buildFaceMessage(SeriesFace seriesFace, String roomId) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("faceId", seriesFace.getId());
            sendJson.put("faceName", seriesFace.getName());
            sendJson.put("faceUrl", seriesFace.getUrl());
            // A matching face name overrides any faceType already on the SeriesFace; an unmatched
            // name keeps the existing type.
            if (TextUtils.equals("yaoshaizi", seriesFace.getName())) {
                seriesFace.setFaceType(1);
            } else if (TextUtils.equals("yaohaoji", seriesFace.getName())) {
                seriesFace.setFaceType(2);
            } else if (TextUtils.equals("zhenxinhua", seriesFace.getName())) {
                seriesFace.setFaceType(3);
            } else if (TextUtils.equals("shitoujiandaobu", seriesFace.getName())) {
                seriesFace.setFaceType(4);
            }
            // Results start at 1. nextInt(n) gives 0 to n-1, so for type 1 nextInt(6)+1 yields 1
            // to 6, and types 2, 3 and 4 yield 1 to 9, 1 to 2 and 1 to 3. Any other type leaves
            // faceResult untouched.
            if (seriesFace.getFaceType() == 1) {
                int number = new Random().nextInt(6) + 1;
                seriesFace.setFaceResult(number);
            } else if (seriesFace.getFaceType() == 2) {
                int number = new Random().nextInt(9) + 1;
                seriesFace.setFaceResult(number);
            } else if (seriesFace.getFaceType() == 3) {
                int number = new Random().nextInt(2) + 1;
                seriesFace.setFaceResult(number);
            } else if (seriesFace.getFaceType() == 4) {
                int number = new Random().nextInt(3) + 1;
                seriesFace.setFaceResult(number);
            }
            // The chosen type and result are written back onto the caller's SeriesFace before they
            // are sent, so the caller holds the same values the receivers get.
            sendJson.put("faceType", seriesFace.getFaceType());
            sendJson.put("faceResult", seriesFace.getFaceResult());
            sendJson.put("fromInviteCode", UserSession.getInviteCode());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRoomMessage(roomId, 109, sendJson, null);
    }

    /**
     * 卡片消息
     */
    public static ChatMessage buildGameCardMessage(String roomId, String gameId, String cover, String content, int source, String gameUrl, String targetAccid, String jumpType, String giftPop, String giftPopType) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("cover", cover);
            sendJson.put("content", content);
            sendJson.put("source", source);
            sendJson.put("gameUrl", gameUrl);
            sendJson.put("gameId", gameId);

            sendJson.put("jumpType", jumpType);
            sendJson.put("targetAccid", targetAccid);
            sendJson.put("giftPop", giftPop);
            sendJson.put("giftPopType", giftPopType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exact gameId "woc_cat" selects subType 215; every other id, including null,
        // goes out as 222.
        if (TextUtils.equals(gameId,"woc_cat")){
            return buildTypedMessage(roomId, 215, sendJson);
        }
        return buildTypedMessage(roomId, 222, sendJson);
    }

    public static ChatMessage buildSignalMessage(String roomId) {
        // Sends an empty payload under subType 223; buildRoomMessage still adds roomId and
        // sendUserInfo.
        return buildTypedMessage(roomId, 223, new JSONObject());
    }

    private static ChatMessage buildTypedMessage(String roomId, int subType, JSONObject data) {
        return buildRoomMessage(roomId, subType, data, null);
    }

    /**
     * Steps run in order: payload, then V2TIMMessage, then ChatMessage fields. The ChatMessage is
     * created before the try, so this method never returns null; an exception partway is logged,
     * and fields after that point stay unset.
     */
    private static ChatMessage buildRoomMessage(String roomId, int subType, JSONObject data, JSONObject target) {
        ChatMessage message = new ChatMessage();
        try {
            JSONObject json = new JSONObject();
            // roomId is written into the caller's data object itself, so the JSONObject passed in
            // is changed and becomes the payload.
            data.put("roomId", roomId);
            JSONObject basicInfo = new JSONObject();
            basicInfo.put("accid", UserSession.getAccountId());
            basicInfo.put("headImage", AccountManager.getInstance(AppContext.getContext()).getHeadImage());
            // headFrame falls back from subStyle1 to the dynamic style to the static style and
            // takes the first non-empty one; with no frame, or all three empty, the key is absent.
            if (AccountManager.getInstance(AppContext.getContext()).getHeadFrame() != null) {
                if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getSubStyle1())) {
                    basicInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getSubStyle1());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getDynamicStyle())) {
                    basicInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getDynamicStyle());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getStaticStyle())) {
                    basicInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getStaticStyle());
                }
            }
            basicInfo.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getBubbleFrame()));
            basicInfo.put("cpNick", AccountManager.getInstance(AppContext.getContext()).getCpNick());
            basicInfo.put("cpType", AccountManager.getInstance(AppContext.getContext()).getCpType());
            basicInfo.put("inviteCode", UserSession.getInviteCode());
            basicInfo.put("nickName", UserSession.getNickName());
            basicInfo.put("sex", AccountManager.getInstance(AppContext.getContext()).getSex());

            // cuteSisterLabel is present only when true, while cuteSisterTag is always sent as "1"
            // or "0".
            if (AccountManager.getInstance(AppContext.getContext()).isCuteSister()) {
                basicInfo.put("cuteSisterLabel", "1");
            }

            if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterTag()) {
                basicInfo.put("cuteSisterTag", "1");
            } else {
                basicInfo.put("cuteSisterTag", "0");
            }

            basicInfo.put("propTitle", PropTitle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPropTitle()));
            basicInfo.put("propNamePendant", PropNamePendant.getPropNamePendantJson(AccountManager.getInstance(AppContext.getContext()).getPropNamePendant()));
            basicInfo.put("propPunishTitle", PropTitle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPropPunishTitle()));
            basicInfo.put("wealthLevelModel", JsonUtils.toJson((AccountManager.getInstance(AppContext.getContext()).getWealthLevel())));
            basicInfo.put("propSkill", PropSkill.getPropSkillJson(AccountManager.getInstance(AppContext.getContext()).getPropSkill()));

            data.put("sendUserInfo", basicInfo);
            if (target != null) {
                data.put("targetUserInfo", target);
            }
            json.put("data", data);
            // The envelope always has type 1 plus the builder's subType, and the subType is also
            // copied onto the ChatMessage.
            json.put("type", 1);
            json.put("subType", subType);
            V2TIMMessage iMessage = MessageCreator.createCustomMessage2(json.toString());
            message.setSelf(true);
            message.setV2TIMMessage(iMessage);
            message.setTimeSeconds(System.currentTimeMillis() / 1000);
            message.setTimeMillis(System.currentTimeMillis());
            // setSelf(true) marks the message as the current user's own; the sender id is the
            // invite code, not the accid placed in sendUserInfo.
            message.setType(128);
            message.setSender(UserSession.getInviteCode());

            // Both the IM custom element and the envelope JSON are kept on the ChatMessage, along
            // with the current account and subType.
            message.setCustomElem(iMessage.getCustomElem());
            message.setAccountInfo(AccountUtils.getCurrentAccount());
            message.setJsonData(json);
            message.setSubType(subType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}
