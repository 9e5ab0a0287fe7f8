package com.jallazo.busniess.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Test-side steps of the voice-room tests: a signed-in user, a room on the stand-in server, entering it. */
public final class RoomSteps {
    private RoomSteps() {
    }

    /** The main page signIn opened (to move it to the back and front again). */
    static org.robolectric.android.controller.ActivityController<MainActivity> mainPage;

    /** Makes a room on the stand-in server (as another user's app does) and returns its id. */
    public static String create(String name) throws Exception {
        String reply = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=2&subLiveType=1&roomName=" + name);
        return reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
    }

    /** Signs in and returns the first page after sign-in (the page a room list lives on). */
    public static Activity signIn(String code) throws Exception {
        // each test is a fresh start of the app, but Robolectric keeps statics: drop pages and the room of earlier tests
        for (Activity old : new java.util.ArrayList<>(com.jallazo.business.app.activity.ActivityStack.getActivities())) {
            com.jallazo.business.app.activity.ActivityStack.remove(old);
        }
        Field room = com.jallazo.busniess.chatroom.ktv.LiveRoomManager.class.getDeclaredField("sInstance");
        room.setAccessible(true);
        // the earlier test's room was never left: its IM listener (holding that test's room view) stops hearing the group
        Object before = room.get(null);
        if (before != null) {
            Field handler = com.jallazo.busniess.chatroom.ktv.LiveRoomManager.class.getDeclaredField("chatManager");
            handler.setAccessible(true);
            if (handler.get(before) != null) ((com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler) handler.get(before)).stop();
        }
        room.set(null, null);
        // WeChat sign-in reads its token through the context of the test that first made it (the earlier user)
        Field wx = com.jallazo.busniess.login.manager.WeChatLoginManager.class.getDeclaredField("instance");
        wx.setAccessible(true);
        wx.set(null, null);
        LoginActivity login = Flow.signInWithWeChat(code);
        mainPage = org.robolectric.Robolectric.buildActivity(MainActivity.class, Flow.waitNextStarted(login, 8000)).setup();
        Activity main = mainPage.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // ActivityTracker registers itself once per process; Robolectric keeps statics but makes a new app per test
        Field tracker = com.jallazo.business.app.base.ActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                (android.app.Application.ActivityLifecycleCallbacks) tracker.get(null));
        return main;
    }

    /** Enters the room the way the family/drawer room lists do, and opens the page that starts. */
    public static ChatRoomAudioActivity enter(Activity from, String roomId) {
        ChatRoomAudioActivity.enterRoomGuarded(from, roomId, 1, null);
        Intent intent = Flow.waitNextStarted(from, 15000);
        org.junit.Assert.assertNotNull("room page started; top " + com.jallazo.business.app.activity.ActivityStack.top()
                + " checking " + flag("isCheckingEnter") + " entering " + flag("isEntering") + "; " + com.jallazo.wockaihei.Screen.describe(from), intent);
        ChatRoomAudioActivity room = Flow.open(intent, ChatRoomAudioActivity.class);
        // shown: the room id in the title bar and the bottom bar's input
        Flow.waitUntil(() -> Flow.findText(room.getWindow().getDecorView(), roomId) != null
                && room.findViewById(R.id.rlInput) != null, 15000);
        return room;
    }

    private static Object flag(String name) {
        try {
            Field f = ChatRoomAudioActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return e;
        }
    }

    public static AudioRoomView view(Activity room) {
        return room.findViewById(R.id.chat_room_audio);
    }

    @SuppressWarnings("unchecked")
    public static List<AbstractSeatView> seats(Activity room) throws Exception {
        Field f = AudioRoomView.class.getDeclaredField("seatsView");
        f.setAccessible(true);
        Field s = SeatsLayout.class.getDeclaredField("mSeats");
        s.setAccessible(true);
        return (List<AbstractSeatView>) s.get(f.get(view(room)));
    }

    /** Another user (one-click sign-in on their phone); returns {accid, nickName}. */
    public static String[] otherUser() throws Exception {
        String reply = Flow.post("/api/one_key_login_url", "gyuid=room-" + System.nanoTime() + "&token=t");
        return new String[]{reply.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1"),
                reply.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1")};
    }

    /** The first view under root whose text contains the given one, or null. */
    static android.view.View findContaining(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findContaining(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap as a person makes it, after the repeat-click guard's static time of earlier tests is dropped. */
    public static void tap(android.view.View v) throws Exception {
        Flow.forgetTaps();
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Takes every window of the test off the window manager, so that an HTTP answer arriving after the test (OkHttp's
     * threads post to the main looper that the next test shares) lays out no view of an earlier room page.
     */
    public static void closeWindows() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (android.view.View v : new java.util.ArrayList<>(windows.getWindowViews())) windows.removeView(v, true);
    }

    /** The shown dialog of the given type, or null. */
    public static <T extends android.app.Dialog> T dialog(Class<T> type) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    /** A nickname as a seat shows it (cut to the name view's maxEms, 6). */
    static String seatName(String nickName) {
        return nickName.length() > 6 ? nickName.substring(0, 6) : nickName;
    }

    /** The first view under root of the given type, or null. */
    static <T extends android.view.View> T findType(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findType(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String liveInfo(String roomId) throws Exception {
        return Flow.post("/api/live_info", "roomId=" + roomId);
    }

    /** A room owned by the given user (another user's, or the signed-in one's), of a room type. */
    static String create(String owner, String liveType, int subLiveType, String name) throws Exception {
        String reply = Flow.post("/api/create_room", "accid=" + owner + "&liveType=" + liveType + "&subLiveType="
                + subLiveType + "&roomName=" + name);
        return reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
    }

    /** The seat that shows the given user's name, once the room shows it there. */
    static AbstractSeatView seatOf(Activity room, String nickName) throws Exception {
        List<AbstractSeatView> seats = seats(room);
        AbstractSeatView[] taken = new AbstractSeatView[1];
        Flow.waitUntil(() -> {
            for (AbstractSeatView seat : seats) {
                if (seat.getVisibility() == android.view.View.VISIBLE && findContaining(seat, seatName(nickName)) != null) taken[0] = seat;
            }
            return taken[0] != null;
        }, 15000);
        return taken[0];
    }

    /** Waits for a shown dialog of the given type. */
    static <T extends android.app.Dialog> T awaitDialog(Class<T> type) {
        Flow.waitUntil(() -> dialog(type) != null, 15000);
        return dialog(type);
    }

    /** Waits for a shown dialog holding the given text. */
    static android.app.Dialog awaitDialogWith(String text) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        Flow.waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && findContaining(d.getWindow().getDecorView(), text) != null) found[0] = d;
            }
            return found[0] != null;
        }, 15000);
        return found[0];
    }

    /** The confirm button of the room's confirm dialog (its text is often blank). */
    static void confirm(com.jallazo.busniess.chatroom.dialog.ConfirmDialog dialog) throws Exception {
        Field button = com.jallazo.busniess.chatroom.dialog.ConfirmDialog.class.getDeclaredField("confirmButton");
        button.setAccessible(true);
        tap((android.view.View) button.get(dialog));
    }

    /** True while the stand-in server's room info holds the given text. */
    static boolean serverHas(String roomId, String text) {
        try {
            return liveInfo(roomId).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the more menu (the bottom bar's settings icon) and picks the item of the given type. */
    @SuppressWarnings("unchecked")
    static void chooseMenu(ChatRoomAudioActivity room, int type) throws Exception {
        tap(room.findViewById(R.id.iv_setting));
        com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog menu = awaitDialog(com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog.class);
        androidx.recyclerview.widget.RecyclerView grid = menu.findViewById(R.id.rv_recycler);
        Field items = grid.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        List<com.jallazo.busniess.chatroom.bean.FunctionMenuBean> menuItems =
                (List<com.jallazo.busniess.chatroom.bean.FunctionMenuBean>) items.get(grid.getAdapter());
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) if (menuItems.get(i).getType() == type) index = i;
        org.junit.Assert.assertTrue("menu item " + type, index >= 0);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Another user's app in the room: joins the room's IM group and sends a room message of the given sub type. */
    static void say(String roomId, String[] user, int subType, org.json.JSONObject data) throws Exception {
        Flow.post("/im/group/join", "userID=" + user[0] + "&groupID=room_" + roomId + "&nickName=" + user[1]);
        data.put("roomId", roomId);
        data.put("sendUserInfo", new org.json.JSONObject().put("accid", user[0]).put("nickName", user[1]).put("inviteCode", user[0]));
        String custom = new org.json.JSONObject().put("data", data).put("type", 1).put("subType", subType).toString();
        org.json.JSONObject elem = new org.json.JSONObject().put("type", 2)
                .put("data", java.util.Base64.getEncoder().encodeToString(custom.getBytes("UTF-8")));
        String body = new org.json.JSONObject().put("message", new org.json.JSONObject().put("sender", user[0])
                .put("groupID", "room_" + roomId).put("elems", new org.json.JSONArray().put(elem))).toString();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/im/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }
}
