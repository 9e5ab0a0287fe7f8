/*
 * Checks an outgoing IM message with a server before it is sent, and posts edits of group
 * messages. checkAndSend routes by isGroupMessage to the one-to-one/room check or the group check.
 * Each check builds an ordered form map from the message, the IMMessageParams and the logged-in
 * UserSession, posts it, and in the HTTP callback maps the response to onCheckPass or onCheckFail
 * on the MessageCheckCallback. Before that callback runs, a server-issued mId is written into the
 * message's custom element, and for group messages server-returned text can replace the text
 * element. submitMessageUpdate posts a MessageUpdateParams edit and reports a boolean.
 */
package com.jallazo.busniess.im.precheck;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.ResUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.callback.MessageCheckCallback;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.StrUtils;
import com.jallazo.wockaihei.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息前置校验处理
 */
public class MessagePreCheck {

    /**
     * Entry point. Returns silently, with no callback, when callback or chatMessage is null.
     * params is used without a null check, so callers must supply it. The result arrives later
     * through the HTTP callback, not on return, except when params.isNoCheck() short-circuits.
     */
    public static void checkAndSend(final ChatMessage chatMessage, final IMMessageParams params, MessageCheckCallback callback) {
        if (callback == null || chatMessage == null) {
            return;
        }
        if (chatMessage.isGroupMessage()) {
            checkGroupMessage(chatMessage, params, callback);
        } else {
            checkSingleMessage(chatMessage, params, callback);
        }
    }

    /**
     * 单聊/房间消息内容检验
     */
    private static void checkSingleMessage(final ChatMessage chatMessage, final IMMessageParams params, final MessageCheckCallback callback) {
        // With isNoCheck the request is skipped and the message passes at once with code 200 and
        // empty error and hit content. Nothing is sent to the server, so no server mId is
        // attached.
        if (params.isNoCheck()) {
            if (callback != null) {
                callback.onCheckPass(chatMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }
        Map<String, String> smParams = new LinkedHashMap<>();
        //消息类型 内容文字 图片 语音
        int messageType = chatMessage.getMsgType();
        // Type 32 sends the image URL as both url and content. Type 48 sends empty url and
        // content. Every other type is sent as text.
        if (messageType == 32) {
            smParams.put("msgType", "2");
            smParams.put("url", chatMessage.getImageUrl());
            smParams.put("content", chatMessage.getImageUrl());
        } else if (messageType == 48) {
            smParams.put("msgType", "3");
            smParams.put("url", "");
            smParams.put("content", "");
            if (params.getSubType() > 0) {
                smParams.put("subType", String.valueOf(params.getSubType()));
            }
        } else {
            // A non-empty noCheckMsgType replaces the default "1" and also drops subType; subType
            // is otherwise sent only when positive.
            if (TextUtils.isEmpty(params.getNoCheckMsgType())) {
                smParams.put("msgType", "1");
                if (params.getSubType() > 0) {
                    smParams.put("subType", String.valueOf(params.getSubType()));
                }
            } else {
                smParams.put("msgType", params.getNoCheckMsgType());
            }
            smParams.put("content", String.valueOf(chatMessage.getContent()));
        }
        smParams.put("nickName", UserSession.getNickName());
        smParams.put("MsgTime", String.valueOf(chatMessage.getMsgTime()));
        smParams.put("smDeviceId", UserSession.getSmDeviceId());
        smParams.put("fromInviteCode", UserSession.getInviteCode());
        smParams.put("toInviteCode", params.getToInviteCode());
        smParams.put("fromAccid", UserSession.getAccid());
        smParams.put("toAccid", params.getToAccId());
        // A lastMType of -1 is sent as the literal string "null"; e.g. -1 gives "null", 3 gives
        // "3".
        smParams.put("lastMType", params.getLastMType() == -1 ? "null" : String.valueOf(params.getLastMType()));
        smParams.put("mType", String.valueOf(params.getMessageType()));
        smParams.put("lastMId", params.getLastMId());
        smParams.put("mId", params.getImId());
        smParams.put("lastMTime", String.valueOf(params.getLastMTime()));
        smParams.put("lastAccid", params.getLastAccId());
        smParams.put("otherSex", String.valueOf(params.getOtherSex()));
        // Room fields are added only when LiveRoomManager knows a room for params.getRoomId();
        // otherwise the request carries no roomId or homeownerAccid.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(params.getRoomId());
        if (liveInfo != null) {
            smParams.put("roomId", liveInfo.getId());
            smParams.put("homeownerAccid", liveInfo.getAccid());
        }
        HttpClient.post(ApiUrls.SINGLE_MESSAGE_CHECK, smParams, new HttpCallback() {
            @Override
            public void onResponse(String str) {
                if (callback != null) {
                    boolean imChat = false;
                    String errorMsg = null;
                    String hitContent = null;
                    int resultCode = -1;
                    boolean showAddFriendView = false;
                    String mId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // resultCode starts as the top-level code; when that is 200 and data is
                        // present it is overwritten with riskLevel, so callers see the risk level,
                        // not the top-level code. Example:
                        // {code:200,data:{riskLevel:105,msg:m,url:u}} passes with code 105,
                        // errorMsg m and hitContent u. {code:500,msg:m} fails with 500 and m.
                        // {code:200} with no data fails with -1 and a null message.
                        resultCode = jsonObject.optInt("code");
                        if (resultCode == 200) {
                            JSONObject objData = jsonObject.optJSONObject("data");
                            if (objData != null) {
                                showAddFriendView = TextUtils.equals("1", objData.optString("showAddFriendView"));
                                int riskLevel = objData.optInt("riskLevel");
                                resultCode = riskLevel;
                                mId = objData.optString("mId");
                                /*审核等级 100、200、105、215 视为通过*/
                                if (riskLevel == 100 || riskLevel == 200 || riskLevel == 105 || riskLevel == 215) {
                                    imChat = true;
                                    if (riskLevel == 105) {
                                        errorMsg = objData.optString("msg");
                                        hitContent = objData.optString("url");
                                    }
                                } else if (riskLevel == 102) {
                                    // Failing levels 102, 201/203/207 and 103 use local string
                                    // resources; any other failing level uses the server's msg.
                                    errorMsg = ResUtils.getString(R.string.im_str_message_illegal);
                                } else if (riskLevel == 201 || riskLevel == 203 || riskLevel == 207) {
                                    errorMsg = ResUtils.getString(R.string.im_str_lack_of_money);
                                } else if (riskLevel == 103) {
                                    errorMsg = ResUtils.getString(R.string.im_str_shielding);
                                } else {
                                    errorMsg = objData.optString("msg");
                                }
                            } else {
                                resultCode = -1;
                            }
                        } else {
                            errorMsg = jsonObject.optString("msg");
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON lands here and is reported with the raw
                        // text. The generic message is used only if none was set, while resultCode
                        // keeps whatever was parsed before the throw (-1 if the body did not
                        // parse).
                        AnalyticsReporter.reportException(1, -1, "前置校验异常:" + str, params.getToAccId(), params.getToInviteCode());
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "发送失败";
                        }
                        e.printStackTrace();
                    }
                    V2TIMMessage v2TIMMessage = chatMessage.getTimMessage();
                    /*修改IM消息体中消息mid*/
                    if (!StrUtils.isEmpty(mId)) {
                        V2TIMElem iMMessageElement = ChatMessage.getCustomElem(v2TIMMessage);
                        try {
                            if (iMMessageElement instanceof V2TIMCustomElem) {
                                V2TIMCustomElem customElement = (V2TIMCustomElem) iMMessageElement;
                                byte[] dataBytes = customElement.getData();
                                if (dataBytes != null) {
                                    // Bytes are decoded and re-encoded with the platform default
                                    // charset. A custom element with null or empty data is left
                                    // unchanged.
                                    String customData = new String(dataBytes);
                                    if (!StrUtils.isEmpty(customData)) {
                                        JSONObject objCustom = new JSONObject(customData);
                                        objCustom.put("mId", mId);
                                        chatMessage.setCustomData(objCustom);
                                        customElement.setData(objCustom.toString().getBytes());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure here is only reported; the check result is still delivered
                            // below.
                            e.printStackTrace();
                            StatEvent statEvent = new StatEvent();
                            statEvent.setType(1);
                            statEvent.setCode(String.valueOf(-1));
                            statEvent.setErrorMessage(e.getMessage());
                            statEvent.setDetail("修改IM消息体异常:" + str);
                            AnalyticsReporter.reportEvent(statEvent);
                        }
                    }
                    chatMessage.setTimMessage(v2TIMMessage);
                    // Pass and fail are decided only by imChat. For level 105, onCheckPass also
                    // receives the warning text and hit URL.
                    if (imChat) {
                        callback.onCheckPass(chatMessage, params.getToInviteCode(), resultCode, errorMsg, hitContent);
                    } else {
                        callback.onCheckFail(resultCode, errorMsg, params.getToInviteCode());
                    }
                    // The add-friend event (51) is posted after the callback, whether the check
                    // passed or failed, only when data.showAddFriendView is "1".
                    if (showAddFriendView) {
                        //加好友引导
                        EventBus.getInstance().postEvent(51);
                    }
                }
            }
        });
    }

    /**
     * 家族/小队消息内容检验
     */
    private static void checkGroupMessage(final ChatMessage chatMessage, final IMMessageParams params, final MessageCheckCallback callback) {
        // Same short-circuit as the one-to-one check: no request, and an immediate pass with code
        // 200.
        if (params.isNoCheck()) {
            if (callback != null) {
                callback.onCheckPass(chatMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }
        Map<String, String> smParams = new LinkedHashMap<>();
        // The group request identifies the family, the user's family and the small group instead
        // of a recipient. No subType, message time or room fields are sent.
        smParams.put("smDeviceId", UserSession.getSmDeviceId());
        smParams.put("nickName", UserSession.getNickName());
        smParams.put("fromInviteCode", UserSession.getInviteCode());
        smParams.put("familyId", params.getFamilyId());
        smParams.put("userFamilyId", params.getUserFamilyId());
        smParams.put("smallGroupId", params.getSmallGroupId());
        // Types 0, 32, 48 and 128 set msgType. Any other type sends no msgType or content. A
        // type-128 message without msgType 11 in its custom data sends no content, and sends no
        // msgType unless noCheckMsgType is set.
        int messageType = chatMessage.getMsgType();
        if (messageType == 0) {//文本
            smParams.put("msgType", "1");
            smParams.put("content", String.valueOf(chatMessage.getContent()));
        } else if (messageType == 32) {//图片
            smParams.put("msgType", "2");
            smParams.put("content", chatMessage.getImageUrl());
        } else if (messageType == 48) {//语音
            smParams.put("msgType", "3");
            smParams.put("content", "");
        } else if (messageType == 128) {//自定义消息
            // getCustomData is dereferenced directly, so a type-128 message must carry custom
            // data.
            JSONObject objCustom = chatMessage.getCustomData();
            if (objCustom.optInt("msgType") == 11) {//@消息
                smParams.put("msgType", "4");
                JSONObject objAt = objCustom.optJSONObject("atUserInfo");
                if (objAt != null && objAt.keys() != null) {
                    // Each atUserInfo value is an object whose toAccId is collected into a
                    // comma-joined list; e.g. two entries with toAccId a and b give "a,b".
                    // Non-object values are skipped.
                    Iterator<String> accidList = objAt.keys();
                    StringBuilder accidBuilder = new StringBuilder();
                    while (accidList.hasNext()) {
                        String jsonKey = accidList.next();
                        if (jsonKey == null) {
                            continue;
                        }
                        JSONObject itemUser = objAt.optJSONObject(jsonKey);
                        if (itemUser == null) {
                            continue;
                        }
                        accidBuilder.append(itemUser.optString("toAccId"));
                        if (accidList.hasNext()) {
                            accidBuilder.append(",");
                        }
                    }
                    smParams.put("atAccid", accidBuilder.toString());
                }
                smParams.put("content", objCustom.optString("content"));
            }
            // noCheckMsgType is only honoured for type-128 messages, where it overrides "4" or
            // supplies the missing msgType.
            if (!TextUtils.isEmpty(params.getNoCheckMsgType())) {
                smParams.put("msgType", params.getNoCheckMsgType());
            }
        }
        smParams.put("msgSource", params.getGroupType());/*消息来源标识*/
        smParams.put("lastMId", params.getLastMId());
        smParams.put("lastMId2", params.getLastMId2());
        HttpClient.post(ApiUrls.GROUP_MESSAGE_CHECK, smParams, new HttpCallback() {
            @Override
            public void onResponse(String str) {
                if (callback != null) {
                    boolean imChat = false;
                    String errorMsg = null;
                    String hitContent = null;
                    int resultCode = -1;
                    String mId = "";
                    String updatedMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Response mapping matches the one-to-one check, except that only level
                        // 102 uses a local string. Levels 201, 203, 207 and 103 fall through to
                        // the server msg.
                        resultCode = jsonObject.optInt("code");
                        if (resultCode == 200) {
                            JSONObject objData = jsonObject.optJSONObject("data");
                            if (objData != null) {
                                // updatedMsg is read only when code is 200 and data is present.
                                // optString gives "" when it is absent, which leaves the text
                                // unchanged.
                                updatedMsg = objData.optString("updatedMsg");
                                int riskLevel = objData.optInt("riskLevel");
                                resultCode = riskLevel;
                                mId = objData.optString("mId");
                                /*审核等级 100、200、105、215 视为通过*/
                                if (riskLevel == 100 || riskLevel == 200 || riskLevel == 105 || riskLevel == 215) {
                                    imChat = true;
                                    if (riskLevel == 105) {
                                        errorMsg = objData.optString("msg");
                                        hitContent = objData.optString("url");
                                    }
                                } else if (riskLevel == 102) {
                                    errorMsg = ResUtils.getString(R.string.im_str_message_illegal);
                                } else {
                                    errorMsg = objData.optString("msg");
                                }
                            } else {
                                resultCode = -1;
                            }
                        } else {
                            errorMsg = jsonObject.optString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Same handling as the one-to-one path: report the raw body and fall back
                        // to the generic failure text.
                        AnalyticsReporter.reportException(1, -1, "前置校验异常:" + str, params.getToAccId(), params.getToInviteCode());
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "发送失败";
                        }
                    }
                    V2TIMMessage v2TIMMessage = chatMessage.getTimMessage();
                    /*修改IM消息体中消息mid*/
                    if (!StrUtils.isEmpty(mId)) {
                        // Same mId stamping as the one-to-one path, done before the text
                        // replacement below.
                        V2TIMElem iMMessageElement = ChatMessage.getCustomElem(v2TIMMessage);
                        try {
                            if (iMMessageElement instanceof V2TIMCustomElem) {
                                V2TIMCustomElem customElement = (V2TIMCustomElem) iMMessageElement;
                                byte[] dataBytes = customElement.getData();
                                if (dataBytes != null) {
                                    String customData = new String(dataBytes);
                                    if (!StrUtils.isEmpty(customData)) {
                                        JSONObject objCustom = new JSONObject(customData);
                                        objCustom.put("mId", mId);
                                        customElement.setData(objCustom.toString().getBytes());
                                        chatMessage.setCustomData(objCustom);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            StatEvent statEvent = new StatEvent();
                            statEvent.setType(1);
                            statEvent.setCode(String.valueOf(-1));
                            statEvent.setErrorMessage(e.getMessage());
                            statEvent.setDetail("修改IM消息体异常:" + str);
                            AnalyticsReporter.reportEvent(statEvent);
                        }
                    }
                    /*用服务端返回的文本替换消息内容*/
                    if (!StrUtils.isEmpty(updatedMsg)) {
                        // The server's updatedMsg overwrites both the text element and the
                        // ChatMessage content, so the callback and the sent message both see the
                        // server's text. Messages without a text element are left as they are.
                        V2TIMElem iMMessageElement = ChatMessage.getTextElem(v2TIMMessage);
                        if (iMMessageElement instanceof V2TIMTextElem) {
                            V2TIMTextElem textElement = (V2TIMTextElem) iMMessageElement;
                            textElement.setText(updatedMsg);
                            chatMessage.setContent(textElement.getText());
                        }
                    }
                    // Both edits happen before the callback, so onCheckPass receives the edited
                    // message. Unlike the one-to-one path, no add-friend event is posted.
                    chatMessage.setTimMessage(v2TIMMessage);
                    if (imChat) {
                        callback.onCheckPass(chatMessage, params.getToInviteCode(), resultCode, errorMsg, hitContent);
                    } else {
                        callback.onCheckFail(resultCode, errorMsg, params.getToInviteCode());
                    }
                }
            }
        });
    }

    /**
     * 消息更新
     */
    public static void submitMessageUpdate(MessageUpdateParams params, SingleCallback<Boolean> callback) {
        // Posts an edit of a group message. Each MessageUpdateParams field goes to the key of the
        // same name. params is dereferenced without a check, so it must not be null.
        Map<String, String> smParams = new LinkedHashMap<>();
        smParams.put("familyId", params.getFamilyId());
        smParams.put("smallGroupId", params.getSmallGroupId());
        smParams.put("content", params.getContent());
        smParams.put("mId", params.getMId());
        smParams.put("mId2", params.getMId2());
        smParams.put("msgSeq", params.getMsgSeq());
        smParams.put("operatorInviteCode", params.getOperatorInviteCode());
        smParams.put("operatorAccid", params.getOperatorAccid());
        smParams.put("senderInviteCode", params.getSenderInviteCode());
        smParams.put("senderAccid", params.getSenderAccid());
        smParams.put("msgType", params.getMsgType());
        smParams.put("msgSource", params.getMsgSource());
        HttpClient.post(ApiUrls.MESSAGE_UPDATE, smParams, new HttpCallback() {
            @Override
            public void onResponse(String str) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // code is compared as a string. optString turns a numeric 200 into "200", so
                    // either JSON form counts as success.
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else {
                        // On any other code the server's msg, if non-empty, is shown as a toast,
                        // and the callback still gets false.
                        String msg = jsonObject.optString("msg");
                        if (!StrUtils.isEmpty(msg)) {
                            MessageToast.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every response: true only for code "200", false for other codes and
                // for bodies that cannot be parsed. It is invoked only from onResponse.
                if (callback != null) {
                    callback.onCallback(success);
                }
            }
        });
    }

}
