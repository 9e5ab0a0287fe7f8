// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): the transport of the replacement.
// Messages, profiles and groups live in the stand-in server (stubs/server, routes /im/*); this class
// posts to it over HTTP (base URL from the app's one setting R.string.stub_server) and long-polls
// /im/poll for what other users sent, then hands it to the listeners on the main thread.
// Conversations (last message, unread count) are kept here in memory, built from the messages
// this client sent and received.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class IMRelay {
    static final int ERR_NOT_LOGIN = 6014;
    static final int ERR_NETWORK = 6002;
    static final int ERR_SERVER = 6003;
    static final int ERR_INVALID = 6017;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService IO = Executors.newCachedThreadPool();
    static final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final CopyOnWriteArrayList<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final CopyOnWriteArrayList<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    /** conversationID -> conversation, most recent first is computed when listed. */
    static final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    static final Map<String, Integer> groupRecvOpt = new LinkedHashMap<>();

    static Context context;
    static String baseUrl;
    static volatile String loginUser;
    static volatile long pollSeq;
    static volatile int pollGeneration;

    private IMRelay() {
    }

    // ---- setup ----

    static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        baseUrl = null;
    }

    static String base() {
        if (baseUrl == null) {
            Context c = context;
            if (c == null) {
                try {
                    c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                } catch (Exception ignored) {
                }
            }
            baseUrl = c == null ? null : c.getString(com.jallazo.wockaihei.R.string.stub_server);
        }
        return baseUrl;
    }

    // ---- callbacks on the main thread ----

    static void ok(V2TIMCallback cb) {
        if (cb != null) MAIN.post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) MAIN.post(() -> cb.onError(code, desc));
    }

    static <T> void answer(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) MAIN.post(() -> cb.onSuccess(value));
    }

    static <T> void fail(V2TIMValueCallback<T> cb, int code, String desc) {
        if (cb != null) MAIN.post(() -> cb.onError(code, desc));
    }

    // ---- HTTP ----

    interface Reply {
        void done(int code, String desc, Object data);
    }

    /** POSTs JSON to the server on a worker thread; reply gets (0, msg, data) when code is "0"/"200". */
    static void post(String path, JSONObject body, Reply reply) {
        IO.execute(() -> {
            Object[] r = call("POST", path, body);
            if (reply != null) reply.done((Integer) r[0], (String) r[1], r[2]);
        });
    }

    static Object[] call(String method, String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(40000);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (status != 200) return new Object[]{ERR_SERVER, "HTTP " + status, null};
            JSONObject json = new JSONObject(text);
            String code = json.optString("code");
            if (!"0".equals(code) && !"200".equals(code)) {
                int sc;
                try {
                    sc = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    sc = ERR_SERVER;
                }
                return new Object[]{sc, json.optString("msg", "code " + code), null};
            }
            return new Object[]{0, json.optString("msg"), json.opt("data")};
        } catch (Exception e) {
            return new Object[]{ERR_NETWORK, String.valueOf(e.getMessage()), null};
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        in.close();
        return bo.toByteArray();
    }

    /** Copies a media url (file://, http://) to a local path. */
    static void download(String url, String path, V2TIMDownloadCallback cb) {
        IO.execute(() -> {
            try {
                InputStream in = new URL(url).openStream();
                byte[] data = readAll(in);
                File f = new File(path);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(f)) {
                    os.write(data);
                }
                // Progress is reported once, with the full size, and only after the whole file has
                // been read and written. The IM SDK calls onProgress repeatedly while a download
                // runs.
                if (cb != null) MAIN.post(() -> {
                    cb.onProgress(new V2TIMElem.V2ProgressInfo(data.length, data.length));
                    cb.onSuccess();
                });
            } catch (Exception e) {
                if (cb != null) MAIN.post(() -> cb.onError(ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    // ---- polling ----

    static void startPolling(long fromSeq) {
        pollSeq = fromSeq;
        final int gen = ++pollGeneration;
        Thread t = new Thread(() -> {
            int failures = 0;
            while (gen == pollGeneration && loginUser != null) {
                Object[] r = call("GET", "/im/poll?userID=" + enc(loginUser) + "&after=" + pollSeq + "&wait=25", null);
                if (gen != pollGeneration) break;
                if ((Integer) r[0] != 0 || !(r[2] instanceof JSONObject)) {
                    failures++;
                    sleep(Math.min(10000, 1000L * failures));
                    continue;
                }
                failures = 0;
                JSONObject data = (JSONObject) r[2];
                pollSeq = Math.max(pollSeq, data.optLong("seq", pollSeq));
                JSONArray events = data.optJSONArray("events");
                if (events == null) continue;
                for (int i = 0; i < events.length(); i++) {
                    JSONObject ev = events.optJSONObject(i);
                    if (ev != null) MAIN.post(() -> dispatch(ev));
                }
            }
        }, "im-relay-poll");
        t.setDaemon(true);
        t.start();
    }

    static void stopPolling() {
        pollGeneration++;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Handles one server event on the main thread. */
    static void dispatch(JSONObject ev) {
        String kind = ev.optString("kind");
        switch (kind) {
            case "msg": {
                V2TIMMessage m = fromJson(ev.optJSONObject("message"));
                if (m == null) return;
                V2TIMGroupTipsElem tips = m.getGroupTipsElem();
                if (tips != null) {
                    // Only kick, join and quit tips reach the group listeners. Other tip types,
                    // such as invites or group info changes that the SDK reports through
                    // V2TIMGroupListener, raise no group callback here. They are still tracked and
                    // passed to the message listeners like any message.
                    for (V2TIMGroupListener l : groupListeners) {
                        if (tips.type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED) {
                            l.onMemberKicked(m.groupID, tips.opMember, tips.memberList);
                        } else if (tips.type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN) {
                            l.onMemberEnter(m.groupID, tips.memberList);
                        } else if (tips.type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT) {
                            l.onMemberLeave(m.groupID, tips.opMember);
                        }
                    }
                }
                track(m, true);
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(m);
                break;
            }
            case "modify": {
                V2TIMMessage m = fromJson(ev.optJSONObject("message"));
                if (m == null) return;
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvMessageModified(m);
                break;
            }
            case "revoke":
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvMessageRevoked(ev.optString("msgID"));
                break;
            case "read": {
                V2TIMMessageReceipt receipt = new V2TIMMessageReceipt();
                receipt.userID = ev.optString("userID");
                receipt.timestamp = ev.optLong("timestamp");
                List<V2TIMMessageReceipt> list = new ArrayList<>();
                list.add(receipt);
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvC2CReadReceipt(list);
                break;
            }
            case "dismiss": {
                String groupID = ev.optString("groupID");
                V2TIMGroupMemberInfo op = new V2TIMGroupMemberInfo(ev.optString("opUser"), null, null);
                for (V2TIMGroupListener l : groupListeners) l.onGroupDismissed(groupID, op);
                break;
            }
            case "kickOffline":
                for (V2TIMSDKListener l : sdkListeners) l.onKickedOffline();
                break;
            default:
                break;
        }
    }

    // ---- conversations ----

    static String convId(V2TIMMessage m) {
        return m.groupID != null && !m.groupID.isEmpty() ? "group_" + m.groupID : "c2c_" + m.userID;
    }

    static synchronized void track(V2TIMMessage m, boolean incoming) {
        String id = convId(m);
        V2TIMConversation c = conversations.get(id);
        boolean isNew = c == null;
        if (c == null) {
            c = new V2TIMConversation();
            c.conversationID = id;
            if (id.startsWith("group_")) {
                c.type = V2TIMConversation.V2TIM_GROUP;
                c.groupID = m.groupID;
                // A group conversation shows its group ID. The SDK's showName prefers the group's
                // name and falls back to the ID only when no name is set.
                c.showName = m.groupID;
            } else {
                c.type = V2TIMConversation.V2TIM_C2C;
                c.userID = m.userID;
            }
            Integer opt = c.groupID == null ? null : groupRecvOpt.get(c.groupID);
            if (opt != null) c.recvOpt = opt;
            conversations.put(id, c);
        }
        // A C2C conversation takes its name and avatar from the latest incoming message. They stay
        // null while only outgoing messages have been seen, and they become null if a message
        // lacks them. The SDK falls back through friend remark, nickname and then user ID.
        if (c.type == V2TIMConversation.V2TIM_C2C && incoming) {
            c.showName = m.nickName;
            c.faceUrl = m.faceUrl;
        }
        c.lastMessage = m;
        if (incoming && !m.self && !m.excludedFromUnreadCount) c.unreadCount++;
        V2TIMConversationManager.notifyChanged(c, isNew);
    }

    static synchronized List<V2TIMConversation> conversationList() {
        List<V2TIMConversation> list = new ArrayList<>(conversations.values());
        list.sort((a, b) -> Long.compare(ts(b), ts(a)));
        return list;
    }

    static long ts(V2TIMConversation c) {
        return c.lastMessage == null ? 0 : c.lastMessage.timestamp;
    }

    static synchronized void markRead(String conversationID) {
        V2TIMConversation c = conversations.get(conversationID);
        if (c != null && c.unreadCount != 0) {
            c.unreadCount = 0;
            V2TIMConversationManager.notifyChanged(c, false);
        }
    }

    static synchronized long totalUnread() {
        long n = 0;
        for (V2TIMConversation c : conversations.values()) n += c.unreadCount;
        return n;
    }

    // ---- JSON codec ----

    static JSONObject toJson(V2TIMMessage m) {
        JSONObject o = new JSONObject();
        try {
            o.put("msgID", m.msgID);
            o.put("timestamp", m.timestamp);
            o.put("sender", m.sender);
            o.put("nickName", m.nickName);
            o.put("faceUrl", m.faceUrl);
            o.put("userID", m.userID);
            o.put("groupID", m.groupID);
            o.put("cloudCustomData", m.cloudCustomData);
            o.put("priority", m.priority);
            o.put("random", m.random);
            o.put("excludedFromUnreadCount", m.excludedFromUnreadCount);
            JSONArray elems = new JSONArray();
            for (V2TIMElem e = m.elem; e != null; e = e.next) elems.put(elemJson(e));
            o.put("elems", elems);
        } catch (Exception ignored) {
        }
        return o;
    }

    static String b64(byte[] b) {
        return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
    }

    static byte[] unb64(String s) {
        return s == null || s.isEmpty() ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    static JSONObject elemJson(V2TIMElem e) throws Exception {
        JSONObject o = new JSONObject();
        if (e instanceof V2TIMTextElem) {
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_TEXT).put("text", ((V2TIMTextElem) e).text);
        } else if (e instanceof V2TIMCustomElem) {
            V2TIMCustomElem c = (V2TIMCustomElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM).put("data", b64(c.data))
                    .put("description", c.description).put("extension", b64(c.extension));
        } else if (e instanceof V2TIMImageElem) {
            V2TIMImageElem im = (V2TIMImageElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE).put("path", im.path);
            JSONArray imgs = new JSONArray();
            for (V2TIMImageElem.V2TIMImage i : im.imageList) {
                imgs.put(new JSONObject().put("uuid", i.uuid).put("type", i.type).put("size", i.size)
                        .put("width", i.width).put("height", i.height).put("url", i.url));
            }
            o.put("images", imgs);
        } else if (e instanceof V2TIMSoundElem) {
            V2TIMSoundElem s = (V2TIMSoundElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_SOUND).put("uuid", s.uuid).put("dataSize", s.dataSize)
                    .put("duration", s.duration).put("url", s.url);
        } else if (e instanceof V2TIMVideoElem) {
            V2TIMVideoElem v = (V2TIMVideoElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO).put("videoUUID", v.videoUUID).put("snapshotUUID", v.snapshotUUID).put("videoUrl", v.videoUrl).put("snapshotUrl", v.snapshotUrl)
                    .put("duration", v.duration).put("videoSize", v.videoSize)
                    .put("snapshotWidth", v.snapshotWidth).put("snapshotHeight", v.snapshotHeight);
        } else if (e instanceof V2TIMFileElem) {
            V2TIMFileElem f = (V2TIMFileElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_FILE).put("uuid", f.uuid).put("fileName", f.fileName).put("fileSize", f.fileSize).put("url", f.url);
        } else if (e instanceof V2TIMFaceElem) {
            V2TIMFaceElem f = (V2TIMFaceElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_FACE).put("index", f.index).put("data", b64(f.data));
        } else if (e instanceof V2TIMGroupTipsElem) {
            V2TIMGroupTipsElem g = (V2TIMGroupTipsElem) e;
            o.put("type", V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS).put("groupID", g.groupID).put("tipsType", g.type)
                    .put("memberCount", g.memberCount);
            if (g.opMember != null) o.put("opMember", memberJson(g.opMember));
            JSONArray members = new JSONArray();
            for (V2TIMGroupMemberInfo mi : g.memberList) members.put(memberJson(mi));
            o.put("memberList", members);
        }
        return o;
    }

    static JSONObject memberJson(V2TIMGroupMemberInfo m) throws Exception {
        return new JSONObject().put("userID", m.userID).put("nickName", m.nickName).put("faceUrl", m.faceUrl);
    }

    static V2TIMGroupMemberInfo memberFrom(JSONObject o) {
        if (o == null) return null;
        return new V2TIMGroupMemberInfo(o.optString("userID"), opt(o, "nickName"), opt(o, "faceUrl"));
    }

    static String opt(JSONObject o, String k) {
        return o.isNull(k) ? null : o.optString(k, null);
    }

    static V2TIMMessage fromJson(JSONObject o) {
        if (o == null) return null;
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = opt(o, "msgID");
        m.timestamp = o.optLong("timestamp");
        m.sender = opt(o, "sender");
        m.nickName = opt(o, "nickName");
        m.faceUrl = opt(o, "faceUrl");
        m.groupID = opt(o, "groupID");
        m.cloudCustomData = opt(o, "cloudCustomData");
        m.priority = o.optInt("priority");
        m.random = o.optLong("random");
        m.seq = o.optLong("seq");
        m.excludedFromUnreadCount = o.optBoolean("excludedFromUnreadCount");
        m.peerRead = o.optBoolean("peerRead");
        m.self = m.sender != null && m.sender.equals(loginUser);
        // for C2C, userID is the peer seen from this client
        String to = opt(o, "userID");
        m.userID = m.groupID != null ? null : (m.self ? to : m.sender);
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        JSONArray elems = o.optJSONArray("elems");
        V2TIMElem first = null;
        for (int i = 0; elems != null && i < elems.length(); i++) {
            V2TIMElem e = elemFrom(elems.optJSONObject(i));
            if (e == null) continue;
            if (first == null) {
                first = e;
                m.elemType = elems.optJSONObject(i).optInt("type");
            } else {
                first.appendElem(e);
            }
        }
        m.setElem(first);
        return m;
    }

    static V2TIMElem elemFrom(JSONObject o) {
        if (o == null) return null;
        switch (o.optInt("type")) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: {
                V2TIMTextElem e = new V2TIMTextElem();
                e.text = opt(o, "text");
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                V2TIMCustomElem e = new V2TIMCustomElem();
                e.data = unb64(opt(o, "data"));
                e.description = opt(o, "description");
                e.extension = unb64(opt(o, "extension"));
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem e = new V2TIMImageElem();
                e.path = opt(o, "path");
                JSONArray imgs = o.optJSONArray("images");
                for (int i = 0; imgs != null && i < imgs.length(); i++) {
                    JSONObject j = imgs.optJSONObject(i);
                    V2TIMImageElem.V2TIMImage img = new V2TIMImageElem.V2TIMImage();
                    img.uuid = opt(j, "uuid");
                    img.type = j.optInt("type");
                    img.size = j.optInt("size");
                    img.width = j.optInt("width");
                    img.height = j.optInt("height");
                    img.url = opt(j, "url");
                    e.imageList.add(img);
                }
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: {
                V2TIMSoundElem e = new V2TIMSoundElem();
                e.uuid = opt(o, "uuid");
                e.dataSize = o.optInt("dataSize");
                e.duration = o.optInt("duration");
                e.url = opt(o, "url");
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                V2TIMVideoElem e = new V2TIMVideoElem();
                e.videoUrl = opt(o, "videoUrl");
                e.videoUUID = opt(o, "videoUUID");
                e.snapshotUUID = opt(o, "snapshotUUID");
                e.snapshotUrl = opt(o, "snapshotUrl");
                e.duration = o.optInt("duration");
                e.videoSize = o.optInt("videoSize");
                e.snapshotWidth = o.optInt("snapshotWidth");
                e.snapshotHeight = o.optInt("snapshotHeight");
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: {
                V2TIMFileElem e = new V2TIMFileElem();
                e.fileName = opt(o, "fileName");
                e.uuid = opt(o, "uuid");
                e.fileSize = o.optInt("fileSize");
                e.url = opt(o, "url");
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: {
                V2TIMFaceElem e = new V2TIMFaceElem();
                e.index = o.optInt("index");
                e.data = unb64(opt(o, "data"));
                return e;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS: {
                V2TIMGroupTipsElem e = new V2TIMGroupTipsElem();
                e.groupID = opt(o, "groupID");
                e.type = o.optInt("tipsType");
                e.memberCount = o.optInt("memberCount");
                e.opMember = memberFrom(o.optJSONObject("opMember"));
                JSONArray ms = o.optJSONArray("memberList");
                for (int i = 0; ms != null && i < ms.length(); i++) e.memberList.add(memberFrom(ms.optJSONObject(i)));
                return e;
            }
            // Element types with no case here decode to null, and fromJson skips them. This covers
            // types the SDK supports, such as location or merged messages. A message made only of
            // such elements ends up with no element.
            default:
                return null;
        }
    }

    // ---- profiles ----

    static JSONObject profileJson(V2TIMUserFullInfo u) {
        JSONObject o = new JSONObject();
        try {
            o.put("nickName", u.nickName).put("faceUrl", u.faceUrl).put("selfSignature", u.selfSignature)
                    .put("gender", u.gender).put("role", u.role).put("level", u.level).put("birthday", u.birthday)
                    .put("allowType", u.allowType);
            JSONObject custom = new JSONObject();
            if (u.customInfo != null) {
                for (Map.Entry<String, byte[]> e : u.customInfo.entrySet()) custom.put(e.getKey(), b64(e.getValue()));
            }
            o.put("customInfo", custom);
        } catch (Exception ignored) {
        }
        return o;
    }

    static V2TIMUserFullInfo profileFrom(JSONObject o) {
        V2TIMUserFullInfo u = new V2TIMUserFullInfo();
        u.userID = opt(o, "userID");
        u.nickName = opt(o, "nickName");
        u.faceUrl = opt(o, "faceUrl");
        u.selfSignature = opt(o, "selfSignature");
        u.gender = o.optInt("gender");
        u.role = o.optInt("role");
        u.level = o.optInt("level");
        u.birthday = o.optLong("birthday");
        u.allowType = o.optInt("allowType");
        JSONObject custom = o.optJSONObject("customInfo");
        if (custom != null) {
            for (Iterator<String> it = custom.keys(); it.hasNext(); ) {
                String k = it.next();
                u.customInfo.put(k, unb64(opt(custom, k)));
            }
        }
        return u;
    }
}
