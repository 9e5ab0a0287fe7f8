/*
 * Drives the room owner's actions through the real room page under Robolectric, and checks each
 * one against the server's room info and the room's local state. Every test follows the same path
 * through RoomSteps: sign in, create a room owned by the signed-in user, and enter it. It then
 * picks a more-menu item or taps a control, confirms the dialog that opens, and polls for the
 * result with Flow.waitUntil for up to 15 seconds.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.AnchorManageDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.EditGroupNameDialog;
import com.jallazo.busniess.chatroom.dialog.EditRoomNameDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner's settings in the more menu, and closing the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {

    /**
     * Posts the toggle_mode_switch polling config as URL-encoded JSON. For example, on=true sends
     * {"onoff":true}, which is encoded as %7B%22onoff%22%3Atrue%7D.
     */
    private static String switchOn(boolean on) throws Exception {
        return Flow.post("/stub/polling_config", "toggle_mode_switch="
                + java.net.URLEncoder.encode("{\"onoff\":" + on + "}", "UTF-8"));
    }

    @Test
    public void theOwnerSwitchesTheGroupRoomToNineSeats() throws Exception {
        // The switch is turned on before sign-in and polling refresh, so the refreshed config
        // already carries it.
        switchOn(true);
        try {
            Activity main = RoomSteps.signIn("code-room-mode");
            PollingManager.refresh();
            // Waits for the refreshed value to be stored locally. The false default makes this
            // wait fail if the key never arrives.
            assertTrue(Flow.waitUntil(() -> ConfigManager.getInstance().getBoolean("polling_toggle_mode_switch", false), 15000));
            String roomId = RoomSteps.create(UserSession.getAccid(), "2", 1, "mode-room");
            ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
            // The room was created with subLiveType 1 and starts with five seats.
            assertEquals(5, RoomSteps.seats(room).size());
            RoomSteps.chooseMenu(room, 4);
            RoomSteps.confirm(RoomSteps.awaitDialog(ConfirmDialog.class));
            // The server must report subLiveType "2" before the page is expected to rebuild its
            // seats.
            assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"subLiveType\":\"2\""), 15000));
            // seats() reads private fields by reflection and may throw while the layout is being
            // replaced, so an exception counts as not yet done.
            assertTrue(Flow.waitUntil(() -> {
                try {
                    return RoomSteps.seats(room).size() == 9;
                } catch (Exception e) {
                    return false;
                }
            }, 15000));
        } finally {
            // Runs even when an assertion fails, so the switch does not stay on for later tests.
            switchOn(false);
        }
    }

    @Test
    public void theOwnerLocksAndOpensTheRoom() throws Exception {
        Activity main = RoomSteps.signIn("code-room-lock");
        String roomId = RoomSteps.create(UserSession.getAccid(), "4", 1, "lock-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.chooseMenu(room, 8);
        // The same menu item asks the lock question here. The wait on the local LiveInfo below
        // makes sure the second pick sees the room as non-public and asks the opening question
        // instead.
        assertNotNull(RoomSteps.awaitDialogWith("是否上锁房间"));
        RoomSteps.confirm(RoomSteps.awaitDialog(ConfirmDialog.class));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"publicRoom\":\"0\""), 15000));
        assertTrue(Flow.waitUntil(() -> !LiveRoomManager.getInstance().getLiveInfo(roomId).isPublicRoom(), 15000));
        RoomSteps.chooseMenu(room, 8);
        assertNotNull(RoomSteps.awaitDialogWith("是否公开房间"));
        RoomSteps.confirm(RoomSteps.awaitDialog(ConfirmDialog.class));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"publicRoom\":\"1\""), 15000));
    }

    @Test
    public void theOwnerLiftsASpeakingBan() throws Exception {
        Activity main = RoomSteps.signIn("code-room-ban");
        String roomId = RoomSteps.create(UserSession.getAccid(), "2", 1, "ban-room");
        String[] other = RoomSteps.otherUser();
        // Creates, on the server, the other user's entry that the manage dialog lists, before the
        // room is entered and loaded.
        Flow.post("/api/room_operation", "roomId=" + roomId + "&targetAccid=" + other[0] + "&opCode=1");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.chooseMenu(room, 3);
        AnchorManageDialog manage = RoomSteps.awaitDialog(AnchorManageDialog.class);
        // A one-element array lets the polling lambda hand the found view back out.
        View[] row = new View[1];
        assertTrue(Flow.waitUntil(() -> (row[0] = RoomSteps.findContaining(manage.getWindow().getDecorView(), other[1])) != null, 15000));
        // The matched text view's parent is the list row, which holds that row's cancel button.
        View item = (View) row[0].getParent();
        RoomSteps.tap(item.findViewById(R.id.tv_cancel_manage));
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(manage.getWindow().getDecorView(), other[1]) == null, 15000));
        // Once the row is gone, the server's room info must no longer mention the other user's
        // accid.
        assertFalse(Flow.post("/api/room_info", "roomId=" + roomId).contains(other[0]));
    }

    @Test
    public void theGiftEffectSwitchMutesAndRestoresEffects() throws Exception {
        Activity main = RoomSteps.signIn("code-room-effects");
        String roomId = RoomSteps.create(UserSession.getAccid(), "4", 1, "effects-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // Picking the same item twice toggles the effect mute. Each pick is checked by its toast
        // text and by LiveRoomManager's per-room flag.
        RoomSteps.chooseMenu(room, 12);
        assertEquals("已屏蔽送礼特效", StandIn.toast());
        assertTrue(LiveRoomManager.getInstance().isEffectMuted(roomId));
        RoomSteps.chooseMenu(room, 12);
        assertEquals("已恢复送礼特效", StandIn.toast());
        assertFalse(LiveRoomManager.getInstance().isEffectMuted(roomId));
    }

    @Test
    public void theOwnerClosesTheRoomAndItIsReported() throws Exception {
        Activity main = RoomSteps.signIn("code-room-close");
        String roomId = RoomSteps.create(UserSession.getAccid(), "1", 1, "close-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // The owner leaving with back press raises a confirm dialog before the page finishes.
        room.onBackPressed();
        RoomSteps.confirm(RoomSteps.awaitDialog(ConfirmDialog.class));
        assertTrue(Flow.waitUntil(room::isFinishing, 15000));
        // After confirming, the page finishing, the server status of 0 and the live event entry
        // with operationType "6" are each awaited separately.
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"status\":0"), 15000));
        assertTrue(Flow.waitUntil(() -> {
            try {
                // A failed request counts as not yet reported, so the wait keeps polling.
                return Flow.post("/api/live_event_list", "accid=" + UserSession.getAccid() + "&roomid=" + roomId)
                        .contains("\"operationType\":\"6\"");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    @Test
    public void theOwnerRenamesTheGroupRoom() throws Exception {
        Activity main = RoomSteps.signIn("code-room-title");
        // A room with liveType "2" opens EditGroupNameDialog from the edit icon. The liveType "1"
        // room in the next test opens EditRoomNameDialog instead.
        String roomId = RoomSteps.create(UserSession.getAccid(), "2", 1, "old-name");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.tap(room.findViewById(R.id.iv_room_edit));
        EditGroupNameDialog edit = RoomSteps.awaitDialog(EditGroupNameDialog.class);
        android.widget.EditText input = RoomSteps.findType(edit.getWindow().getDecorView(), android.widget.EditText.class);
        input.setText("new-name");
        // The save button is found by its text, not by an id.
        RoomSteps.tap(RoomSteps.findContaining(edit.getWindow().getDecorView(), "保存"));
        // The title bar showing the new name is awaited first, and only then is the server checked
        // without a wait.
        assertTrue(Flow.waitUntil(() -> Flow.findText(room.getWindow().getDecorView(), "new-name") != null, 15000));
        assertTrue(RoomSteps.serverHas(roomId, "\"name\":\"new-name\""));
    }

    @Test
    public void theOwnerRenamesTheVoiceRoom() throws Exception {
        Activity main = RoomSteps.signIn("code-room-rename");
        String roomId = RoomSteps.create(UserSession.getAccid(), "1", 1, "old-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.tap(room.findViewById(R.id.iv_room_edit));
        EditRoomNameDialog edit = RoomSteps.awaitDialog(EditRoomNameDialog.class);
        ((android.widget.EditText) edit.findViewById(R.id.et_room_name)).setText("新的房间");
        ((android.widget.EditText) edit.findViewById(R.id.et_boy_room_name)).setText("他的房间");
        // Save sends both names. Each one is checked below under its own server field: name and
        // boyRoomName.
        RoomSteps.tap(edit.findViewById(R.id.tv_save));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"name\":\"新的房间\""), 15000));
        assertTrue(RoomSteps.serverHas(roomId, "\"boyRoomName\":\"他的房间\""));
    }
}
