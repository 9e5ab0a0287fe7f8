/*
 * Builds custom IM messages (room invites, game cards, face stickers) as JSON strings stored in
 * IMMessageParams, then sends them through a single-chat or group-chat pipeline. Each pipeline
 * first returns quietly if ActionGuard blocks the action. It then loads the conversation's round
 * attribute to copy details of the previous message into the params, builds a ChatMessage through
 * MessageFactory, and adds it to the matching chat manager. Next it runs MessagePreCheck. A
 * passing check sends through IMMessageSender; outcomes update the ChatMessage's local custom int
 * and data and its status, post event 36 on EventBus and call the optional callback. The public
 * builders catch every exception and only print it.
 */
package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomPromptInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.callback.PreCheckCallback;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.manager.GroupChatManager;
import com.jallazo.busniess.im.manager.SingleChatManager;
import com.jallazo.busniess.im.manager.SuperGroupChatManager;
import com.jallazo.busniess.im.message.MessageRoundAttribute;
import com.jallazo.busniess.im.precheck.MessagePreCheck;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class MessageSender {
    /**
     * info.isVisible() chooses group or single delivery. A group send uses desc as the group type.
     * A single send uses title as the recipient account id and count as the other side's sex. The
     * room link doubles as room id and as the invite code that keys the conversation.
     */
    public static void sendRoomInvite(int chatType, RoomPromptInfo info, LiveInfo liveInfo, final SingleCallback<Boolean> callback) {
        try {
            IMMessageParams params = new IMMessageParams();
            if (info.isVisible()) {
                params.setGroupType(info.getDesc());
            } else {
                params.setToAccId(info.getTitle());
                params.setOtherSex(info.getCount());
            }
            params.setRoomId(info.getLink());
            params.setToInviteCode(info.getLink());
            params.setNoCheck(true);
            params.setNoCheckMsgType("5");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", 12);
            jsonObject.put("roomId", liveInfo.getId());
            jsonObject.put("room_name", liveInfo.getName());
            // anchorInviteCode is added only for rooms that LiveRoomManager does not treat as
            // multi-live.
            if (!LiveRoomManager.getInstance().isMultiLive(liveInfo.getId())) {
                jsonObject.put("anchorInviteCode", liveInfo.getInviteCode());
            }
            // room_name may be written three times, and the last write wins. For example, with
            // count 1 in a custom live room the steps give the live name, then the boy room name,
            // then "一起来唱歌".
            if (info.getCount() == 1) {
                jsonObject.put("room_name", liveInfo.getBoyRoomName());
            }
            if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
                jsonObject.put("room_name", "一起来唱歌");
            }
            jsonObject.put("room_icon", liveInfo.getCover());
            // Custom live rooms always report share source 5; other rooms pass the caller's
            // chatType through.
            jsonObject.put("share_source", LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId()) ? 5 : chatType);
            params.setData(jsonObject.toString());
            // Both branches use message type 2057; only the pipeline differs.
            if (info.isVisible()) {
                sendGroupChatMessage(2057, info.getDesc(), params, callback);
            } else {
                sendSingleChatMessage(2057, params, callback);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Always a single chat: the recipient comes from chatInfo's account id, and the conversation
     * is keyed by chatInfo's id.
     */
    public static void sendGameCard(ChatInfo chatInfo, GameCardBean bean, SingleCallback<Boolean> callback) {
        try {
            IMMessageParams params = new IMMessageParams();
            params.setToAccId(chatInfo.getAccId());
            params.setToInviteCode(chatInfo.getId());
            params.setOtherSex(chatInfo.getGender());
            params.setRoomId(chatInfo.getRoomId());
            params.setNoCheck(true);
            params.setNoCheckMsgType("4");

            // 发送自定义消息
            JSONObject dataJson = new JSONObject();
            dataJson.put("msgType", 2);
            dataJson.put("gameIcon", bean.getIcon());
            dataJson.put("nickNameStatus", bean.getNickNameStatus());
            dataJson.put("nickNameExamine", bean.getNickNameExamine());
            dataJson.put("nickName", bean.getNickName());
            // Each GameInfoBean adds a nested object under its own key. Its msg params string must
            // be valid JSON, otherwise JSONException aborts the whole send. A key equal to one of
            // the fixed fields above, such as "nickName", replaces that field, because
            // JSONObject.put overwrites.
            for (GameInfoBean item : bean.getInfos()) {
                dataJson.put(item.getKey(), new JSONObject(item.getMsgParams()));
            }

            params.setData(dataJson.toString());
            sendSingleChatMessage(2050, params, callback);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The caller's params must already hold the recipient or group details. Face messages are sent
     * with type 112 and no callback, so the caller never learns the outcome.
     */
    public static void sendFaceMessage(boolean isSuper, IMMessageParams params, SeriesFace face) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", 3);
            jsonObject.put("faceName", face.getName());
            jsonObject.put("faceUrl", face.getUrl());
            jsonObject.put("faceType", face.getFaceType());
            jsonObject.put("faceResult", face.getFaceResult());
            params.setData(jsonObject.toString());
            // The group path only sets setNoCheck(true) and reuses params' own group type. The
            // single path only sets no-check type "6".
            if (isSuper) {
                params.setNoCheck(true);
                sendGroupChatMessage(112, params.getGroupType(), params, null);
            } else {
                params.setNoCheckMsgType("6");
                sendSingleChatMessage(112, params, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendSingleChatMessage(int messageType, final IMMessageParams params, final SingleCallback<Boolean> callback) {
        // A blocked action returns before any message is built, so no local message, event or
        // callback is produced.
        if (ActionGuard.shouldBlock("polling_bind_mobile_popup_private_chat")) return;
        // The false flag asks for single-chat conversation details keyed by the invite code. The
        // filled params fields let the built message reference the conversation's previous
        // message.
        ConversationUtils.getConversationAttribute(params.getToInviteCode(), false, new SingleCallback<MessageRoundAttribute>() {
            @Override
            public void onCallback(MessageRoundAttribute roundAttribute) {
                params.setLastMType(roundAttribute.getLastMessageType());
                params.setLastMId2(roundAttribute.getLastV2Mid());
                params.setMessageType(roundAttribute.getSendMessageType());
                V2TIMMessage lastV2Message = roundAttribute.getLastMessage();
                if (lastV2Message != null) {
                    // The previous sender is recorded as the current user when that message was
                    // sent by self, and as the peer otherwise.
                    params.setLastAccId(lastV2Message.isSelf() ? UserSession.getAccId() : params.getToAccId());
                    params.setLastMId(lastV2Message.getMsgID());
                    params.setLastMTime(lastV2Message.getTimestamp());
                }

                // The message is added to SingleChatManager before the pre-check, so the manager
                // holds it whether the send later passes or fails.
                final ChatMessage chatMessage = MessageFactory.buildCustomMessage(params);
                chatMessage.setMessageType(messageType);
                SingleChatManager.getInstance().addMessage(chatMessage);

                MessagePreCheck.checkAndSend(chatMessage, params, new PreCheckCallback() {
                    @Override
                    public void onPrepared(final ChatMessage data, String content, int messageType, String conversationId, String conversationType) {

                        IMMessageSender.send(data, params.getToInviteCode(), new V2TIMSendCallback<V2TIMMessage>() {

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                handleSendSuccess(v2TIMMessage);
                            }

                            @Override
                            public void onProgress(int i) {
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // The raw code and description are stored first; the branches
                                // below may replace the description.
                                data.getV2Message().setLocalCustomInt(code);
                                data.getV2Message().setLocalCustomData(desc);
                                // 120001 时保留原始错误描述
                                if (code != 120001) {
                                    if (code == 120003) {
                                        MessageToast.showMessage(desc);
                                    } else if (code == 80001) {
                                        data.getV2Message().setLocalCustomData("消息涉及敏感信息，发送失败");
                                    } else {
                                        data.getV2Message().setLocalCustomData(ResourceUtils.getString(R.string.im_str_message_send_error));
                                    }
                                }

                                EventBus.getInstance().postEvent(36, data);
                                // Analytics gets the original code and desc, even though the
                                // stored text may have been replaced.
                                AnalyticsReporter.report(1, code, desc, params.getToAccId(), content);
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                            }

                            // Replaces the wrapped message with the one the SDK returned, so its
                            // id becomes the real message id. It also clears the local error
                            // fields and sets status 2 before posting the update.
                            void handleSendSuccess(V2TIMMessage v2TIMMessage) {
                                data.setMessage(v2TIMMessage);
                                data.getV2Message().setLocalCustomInt(0);
                                data.getV2Message().setLocalCustomData("");
                                data.setMsgId(v2TIMMessage.getMsgID());
                                data.setStatus(2);
                                EventBus.getInstance().postEvent(36, data);
                                if (callback != null) {
                                    callback.onCallback(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPreCheckFailed(int messageType, String content, String conversationId) {
                        // Every pre-check failure is reported first, with the current status of
                        // the local message.
                        AnalyticsReporter.report(1, messageType, content, "", params.getToAccId(), conversationId, String.valueOf(chatMessage.getStatus()));
                        try {
                            // These five codes are kept as the ChatMessage error code. Any other
                            // code marks the V2 message's local int as 213 when the code is 213,
                            // or -1 otherwise.
                            if (messageType == 102 ||
                                    messageType == 103 ||
                                    messageType == 201 ||
                                    messageType == 203 ||
                                    messageType == 207) {
                                chatMessage.setErrorCode(messageType);
                            } else if (chatMessage.getV2Message() != null) {
                                chatMessage.getV2Message().setLocalCustomInt(messageType == 213 ? 213 : -1);
                            }
                            // When a V2 message exists, the pre-check content is stored as its
                            // local data and handed to the three-argument IMMessageSender.send
                            // with the conversation id and the current user id.
                            if (chatMessage.getV2Message() != null) {
                                V2TIMMessage v2Message = chatMessage.getV2Message();
                                v2Message.setLocalCustomData(content);
                                IMMessageSender.send(v2Message, conversationId, UserSession.getUserId());
                            } else {
                                // Without a V2 message there is nothing to store content on, so a
                                // StatEvent records the code and content instead.
                                StatEvent statEvent = new StatEvent();
                                statEvent.setType(1);
                                statEvent.setEvent("im_send_pre_msg_error");
                                statEvent.setCode(String.valueOf(messageType));
                                statEvent.setDetail(content);
                                AnalyticsReporter.report(statEvent);
                            }

                            // Code 213 ends in status 2, the same status a successful send sets;
                            // every other failure ends in status 3.
                            if (messageType == 213) {
                                chatMessage.setStatus(2);
                            } else {
                                chatMessage.setStatus(3);
                            }
                            EventBus.getInstance().postEvent(36, chatMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as the single-chat path, but with its own ActionGuard key and group conversation
     * details. The message is stored per group type, and error texts differ.
     */
    private static void sendGroupChatMessage(int messageType, final String groupType, final IMMessageParams params, final SingleCallback<Boolean> callback) {
        if (ActionGuard.shouldBlock("polling_bind_mobile_popup_family_group")) return;
        ConversationUtils.getConversationAttribute(params.getToInviteCode(), true, new SingleCallback<MessageRoundAttribute>() {
            @Override
            public void onCallback(MessageRoundAttribute roundAttribute) {
                params.setLastMType(roundAttribute.getLastMessageType());
                params.setLastMId2(roundAttribute.getLastV2Mid());
                params.setMessageType(roundAttribute.getSendMessageType());
                V2TIMMessage lastV2Message = roundAttribute.getLastMessage();
                if (lastV2Message != null) {
                    params.setLastAccId(lastV2Message.isSelf() ? UserSession.getAccId() : params.getToAccId());
                    params.setLastMId(lastV2Message.getMsgID());
                    params.setLastMTime(lastV2Message.getTimestamp());
                }

                final ChatMessage chatMessage = MessageFactory.buildCustomMessage(params);
                chatMessage.setMessageType(messageType);
                // Group type "2" goes to SuperGroupChatManager; any other value, including null,
                // goes to GroupChatManager.
                if (TextUtils.equals("2", groupType)) {
                    SuperGroupChatManager.getInstance().addMessage(chatMessage);
                } else {
                    GroupChatManager.getInstance().addMessage(chatMessage);
                }
                MessagePreCheck.checkAndSend(chatMessage, params, new PreCheckCallback() {
                    @Override
                    public void onPrepared(final ChatMessage data, String content, int messageType, String conversationId, String conversationType) {

                        IMMessageSender.sendToGroup(chatMessage, params.getToInviteCode(), new V2TIMSendCallback<V2TIMMessage>() {

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                handleSendSuccess(v2TIMMessage);
                            }

                            @Override
                            public void onProgress(int i) {
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // Code 10007 starts a rejoin of the group with empty callbacks and
                                // keeps the server description. Code 10101 also keeps its
                                // description. Other codes get fixed texts; for example, 10017
                                // becomes "发送失败，你已被禁言" and 80001 becomes the sensitive-content
                                // text.
                                if (code == 10007) {
                                    // 重新加入该群
                                    GroupManager.joinGroup2(params.getToInviteCode(), new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                        }
                                    });
                                } else if (code != 10101) {
                                    if (code == 80001) {
                                        desc = "消息涉及敏感信息，发送失败";
                                    } else if (code == 10017) {
                                        desc = "发送失败，你已被禁言";
                                    } else {
                                        desc = "发送失败";
                                    }
                                }
                                data.getV2Message().setLocalCustomInt(code);
                                data.getV2Message().setLocalCustomData(desc);
                                // Unlike the single-chat path, a failed group send marks the local
                                // message with status 3 here.
                                chatMessage.setStatus(3);
                                EventBus.getInstance().postEvent(36, data);
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                            }

                            // Mirrors the single-chat success handling: it adopts the SDK message
                            // and its id, clears the local error fields and sets status 2.
                            void handleSendSuccess(V2TIMMessage v2TIMMessage) {
                                data.setMsgId(v2TIMMessage.getMsgID());
                                data.setMessage(v2TIMMessage);
                                data.getV2Message().setLocalCustomInt(0);
                                data.getV2Message().setLocalCustomData("");
                                data.setStatus(2);
                                EventBus.getInstance().postEvent(36, data);
                                if (callback != null) {
                                    callback.onCallback(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPreCheckFailed(int messageType, String content, String conversationId) {
                        // Classifies codes as the single-chat path does, but only stores the
                        // content. Nothing is re-sent and the status is left unchanged.
                        try {
                            if (messageType == 102 ||
                                    messageType == 103 ||
                                    messageType == 201 ||
                                    messageType == 203 ||
                                    messageType == 207) {
                                chatMessage.setErrorCode(messageType);
                            } else if (chatMessage.getV2Message() != null) {
                                chatMessage.getV2Message().setLocalCustomInt(messageType == 213 ? 213 : -1);
                            }
                            if (chatMessage.getV2Message() != null) {
                                V2TIMMessage v2Message = chatMessage.getV2Message();
                                v2Message.setLocalCustomData(content);
                            } else {
                                StatEvent statEvent = new StatEvent();
                                statEvent.setType(1);
                                statEvent.setEvent("im_send_pre_msg_error");
                                statEvent.setCode(String.valueOf(messageType));
                                statEvent.setDetail(content);
                                AnalyticsReporter.report(statEvent);
                            }
                            EventBus.getInstance().postEvent(36, chatMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sits outside the try, so the caller receives false even if the update
                        // above threw.
                        if (callback != null) {
                            callback.onCallback(false);
                        }
                    }
                });
            }
        });
    }
}
