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
final class RoomSteps {
    private RoomSteps() {
    }

    /** The main page signIn opened (to move it to the back and front again). */
    static org.robolectric.android.controller.ActivityController<MainActivity> mainPage;

    /** Makes a room on the stand-in server (as another user's app does) and returns its id. */
    static String create(String name) throws Exception {
        String reply = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=2&subLiveType=1&roomName=" + name);
        return reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
    }

    /** Signs in and returns the first page after sign-in (the page a room list lives on). */
    static Activity signIn(String code) throws Exception {
        // each test is a fresh start of the app, but Robolectric keeps statics: drop pages and the room of earlier tests
        for (Activity old : new java.util.ArrayList<>(com.jallazo.business.app.activity.ActivityStack.getActivities())) {
            com.jallazo.business.app.activity.ActivityStack.remove(old);
        }
        Field room = com.jallazo.busniess.chatroom.ktv.LiveRoomManager.class.getDeclaredField("sInstance");
        room.setAccessible(true);
        room.set(null, null);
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
    static ChatRoomAudioActivity enter(Activity from, String roomId) {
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

    static AudioRoomView view(Activity room) {
        return room.findViewById(R.id.chat_room_audio);
    }

    @SuppressWarnings("unchecked")
    static List<AbstractSeatView> seats(Activity room) throws Exception {
        Field f = AudioRoomView.class.getDeclaredField("seatsView");
        f.setAccessible(true);
        Field s = SeatsLayout.class.getDeclaredField("mSeats");
        s.setAccessible(true);
        return (List<AbstractSeatView>) s.get(f.get(view(room)));
    }

    /** Another user (one-click sign-in on their phone); returns {accid, nickName}. */
    static String[] otherUser() throws Exception {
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
    static void tap(android.view.View v) throws Exception {
        Field last = com.jallazo.lib.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The shown dialog of the given type, or null. */
    static <T extends android.app.Dialog> T dialog(Class<T> type) {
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
}
