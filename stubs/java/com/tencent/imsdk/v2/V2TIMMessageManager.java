// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): creates, sends and lists messages through the stand-in server (see IMRelay).
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class V2TIMMessageManager {
    static final Set<String> deleted = Collections.synchronizedSet(new HashSet<>());
    /** conversationID -> time (s) before which its history was cleared on this client. */
    static final java.util.Map<String, Long> clearedUntil = new java.util.concurrent.ConcurrentHashMap<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null) IMRelay.msgListeners.addIfAbsent(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMRelay.msgListeners.remove(listener);
    }

    // ---- create ----

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem e = new V2TIMTextElem();
        e.text = text;
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, e);
    }

    /**
     * atUserList is ignored, so this gives a plain text message, while the SDK keeps that list on
     * the message as its group @ list.
     */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        return createTextMessage(text);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem e = new V2TIMCustomElem();
        e.data = data;
        e.description = description;
        e.extension = extension;
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, e);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem e = new V2TIMImageElem();
        e.path = imagePath;
        File f = imagePath == null ? null : new File(imagePath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (f != null && f.isFile()) BitmapFactory.decodeFile(imagePath, o);
        String uuid = UUID.randomUUID().toString();
        for (int type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE; type++) {
            V2TIMImageElem.V2TIMImage img = new V2TIMImageElem.V2TIMImage();
            img.uuid = uuid + "_" + type;
            img.type = type;
            img.size = f == null ? 0 : (int) f.length();
            img.width = Math.max(0, o.outWidth);
            img.height = Math.max(0, o.outHeight);
            img.url = f == null ? null : f.toURI().toString();
            e.imageList.add(img);
        }
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, e);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMSoundElem e = new V2TIMSoundElem();
        File f = soundPath == null ? null : new File(soundPath);
        e.path = soundPath;
        e.uuid = UUID.randomUUID().toString();
        e.duration = duration;
        e.dataSize = f == null ? 0 : (int) f.length();
        e.url = f == null ? null : f.toURI().toString();
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, e);
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMVideoElem e = new V2TIMVideoElem();
        e.videoPath = videoFilePath;
        e.snapshotPath = snapshotPath;
        e.duration = duration;
        File v = videoFilePath == null ? null : new File(videoFilePath);
        File s = snapshotPath == null ? null : new File(snapshotPath);
        e.videoSize = v == null ? 0 : (int) v.length();
        e.videoUrl = v == null ? null : v.toURI().toString();
        e.videoUUID = UUID.randomUUID().toString();
        e.snapshotUUID = UUID.randomUUID().toString();
        e.snapshotUrl = s == null ? null : s.toURI().toString();
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, e);
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMFileElem e = new V2TIMFileElem();
        File f = filePath == null ? null : new File(filePath);
        e.path = filePath;
        e.fileName = fileName;
        e.uuid = UUID.randomUUID().toString();
        e.fileSize = f == null ? 0 : (int) f.length();
        e.url = f == null ? null : f.toURI().toString();
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, e);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMFaceElem e = new V2TIMFaceElem();
        e.index = index;
        e.data = data;
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, e);
    }

    // ---- send ----

    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "message is null");
            return null;
        }
        if (IMRelay.loginUser == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return message.msgID;
        }
        boolean group = groupID != null && !groupID.isEmpty();
        if (!group && (receiver == null || receiver.isEmpty())) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "no receiver");
            return message.msgID;
        }
        message.sender = IMRelay.loginUser;
        V2TIMUserFullInfo me = V2TIMManager.selfInfo;
        if (me != null) {
            message.nickName = me.nickName;
            message.faceUrl = me.faceUrl;
        }
        message.self = true;
        message.read = true;
        message.priority = priority;
        message.groupID = group ? groupID : null;
        message.userID = group ? null : receiver;
        message.timestamp = System.currentTimeMillis() / 1000;
        if (message.msgID == null) message.msgID = "local-" + UUID.randomUUID();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        JSONObject body = new JSONObject();
        try {
            body.put("onlineUserOnly", onlineUserOnly).put("message", IMRelay.toJson(message));
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/send", body, (code, desc, data) -> IMRelay.MAIN.post(() -> {
            if (code != 0) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                if (callback != null) callback.onError(code, desc);
                return;
            }
            if (data instanceof JSONObject) {
                JSONObject d = (JSONObject) data;
                message.msgID = d.optString("msgID", message.msgID);
                message.timestamp = d.optLong("timestamp", message.timestamp);
                message.seq = d.optLong("seq", message.seq);
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            if (!onlineUserOnly) IMRelay.track(message, false);
            if (callback != null) {
                // Progress is reported only once, as 100, just before onSuccess, while the SDK
                // reports a media message's upload progress as it goes.
                callback.onProgress(100);
                callback.onSuccess(message);
            }
        }));
        return message.msgID;
    }

    public V2TIMMessage insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
                                                       V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "message is null");
            return null;
        }
        msg.userID = userID;
        msg.sender = sender;
        msg.self = sender != null && sender.equals(IMRelay.loginUser);
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.msgID = "local-" + UUID.randomUUID();
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        IMRelay.MAIN.post(() -> {
            IMRelay.track(msg, false);
            if (callback != null) callback.onSuccess(msg);
        });
        return msg;
    }

    // ---- history ----

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(userID, null, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(null, groupID, count, lastMsg, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (option == null) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "option is null");
            return;
        }
        // option.getType is ignored, so this always asks the server for messages older than
        // lastMsg, while the SDK uses the type to choose cloud or local storage and older or newer
        // messages.
        history(option.userID, option.groupID, option.count, option.lastMsg, callback);
    }

    /** Newest first, older than lastMsg. */
    void history(String peer, String groupID, int count, V2TIMMessage lastMsg,
                 final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (IMRelay.loginUser == null) {
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userID", IMRelay.loginUser).put("peer", peer).put("groupID", groupID)
                    .put("count", count <= 0 ? 20 : count).put("beforeSeq", lastMsg == null ? 0 : lastMsg.seq);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/history", body, (code, desc, data) -> {
            if (code != 0) {
                IMRelay.fail(callback, code, desc);
                return;
            }
            List<V2TIMMessage> out = new ArrayList<>();
            JSONArray arr = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            Long cleared = clearedUntil.get(groupID != null ? "group_" + groupID : "c2c_" + peer);
            for (int i = 0; i < arr.length(); i++) {
                V2TIMMessage m = IMRelay.fromJson(arr.optJSONObject(i));
                if (m == null || deleted.contains(m.msgID)) continue;
                if (cleared != null && m.timestamp < cleared) continue;
                // Every returned message is flagged read, while the SDK gives each message its own
                // read state.
                m.read = true;
                out.add(m);
            }
            IMRelay.answer(callback, out);
        });
    }

    // ---- state ----

    public void revokeMessage(final V2TIMMessage msg, final V2TIMCallback callback) {
        if (msg == null || IMRelay.loginUser == null) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "cannot revoke");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("from", IMRelay.loginUser).put("msgID", msg.msgID).put("to", msg.userID).put("groupID", msg.groupID);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/revoke", body, (code, desc, data) -> {
            if (code == 0) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                IMRelay.ok(callback);
            } else {
                IMRelay.fail(callback, code, desc);
            }
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMRelay.MAIN.post(() -> IMRelay.markRead("c2c_" + userID));
        if (IMRelay.loginUser != null && userID != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("from", IMRelay.loginUser).put("to", userID);
            } catch (Exception ignored) {
            }
            IMRelay.post("/im/read", body, null);
        }
        IMRelay.ok(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        IMRelay.MAIN.post(() -> IMRelay.markRead("group_" + groupID));
        IMRelay.ok(callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        IMRelay.MAIN.post(() -> {
            for (V2TIMConversation c : IMRelay.conversationList()) IMRelay.markRead(c.conversationID);
        });
        IMRelay.ok(callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (messages != null) {
            for (V2TIMMessage m : messages) {
                if (m == null) continue;
                // Messages are only flagged here and their ids kept in deleted, which history()
                // skips; nothing is removed on the server, while the SDK deletes them from both
                // local and cloud storage.
                m.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                if (m.msgID != null) deleted.add(m.msgID);
            }
        }
        IMRelay.ok(callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        deleteMessages(Collections.singletonList(message), callback);
    }

    /** Clears this client's history of the C2C conversation (the peer keeps theirs). */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear("group_" + groupID, callback);
    }

    private void clear(String conversationID, V2TIMCallback callback) {
        // History is hidden only on this client, through a cut-off time that history() applies,
        // while the SDK's clear calls also delete the messages from local and cloud storage.
        clearedUntil.put(conversationID, System.currentTimeMillis() / 1000);
        synchronized (IMRelay.class) {
            V2TIMConversation c = IMRelay.conversations.get(conversationID);
            if (c != null) {
                c.lastMessage = null;
                c.unreadCount = 0;
            }
        }
        IMRelay.ok(callback);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        synchronized (IMRelay.class) {
            IMRelay.groupRecvOpt.put(groupID, opt);
            V2TIMConversation c = IMRelay.conversations.get("group_" + groupID);
            if (c != null) c.recvOpt = opt;
        }
        IMRelay.ok(callback);
    }
}
