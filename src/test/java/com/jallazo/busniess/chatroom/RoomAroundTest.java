/*
 * Each test sets up a room on the server, enters it through ChatRoomAudioActivity, and then acts
 * on it from outside or through its views. Outside actions are messages from other users, the
 * owner's warning, or seats applied for as other users; view actions are taps on seats, cards and
 * dialogs. Each test then waits on either the room's view tree or the server's list endpoints. The
 * private has helper does the server checks, always filtered by the signed-in user's accid, so it
 * only works after signIn has run. The last test leaves the room aside and checks the Intent each
 * entry path starts, by its extras.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.jump.BannerJumper;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.GameInviteUpSeatDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;
import com.jallazo.busniess.nativeh5.dsbridge.jsapi.WebJsApi;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What other users do reaches the room; timers and reports around it; entry from each caller. */
@RunWith(RobolectricTestRunner.class)
public class RoomAroundTest {

    @Test
    public void aMessageFromAnotherUserShowsInTheRoom() throws Exception {
        String roomId = RoomSteps.create("hear-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-hear"), roomId);
        // The message goes out as another user with type 104 and a content field; the room can
        // only show it by receiving it, because the test never types it.
        RoomSteps.say(roomId, RoomSteps.otherUser(), 104, new JSONObject().put("content", "hello from afar"));
        // The text is searched for anywhere under the decor view, so the check does not depend on
        // which list or view renders the message.
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(room.getWindow().getDecorView(), "hello from afar") != null, 15000));
    }

    @Test
    public void theOwnerClosingTheRoomShowsTheClosedNotice() throws Exception {
        String[] owner = RoomSteps.otherUser();
        // The room belongs to another user, so the signed-in user is a visitor, and only the
        // owner's room_warning on the next line should bring up the closed notice.
        String roomId = RoomSteps.create(owner[0], "1", 1, "closing-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-closed"), roomId);
        Flow.post("/api/room_warning", "accid=" + owner[0] + "&roomId=" + roomId);
        assertNotNull(RoomSteps.awaitDialog(AlreadyCloseRoomDialog.class));
    }

    @Test
    public void anAtFromTheUserCardIsSentToTheRoom() throws Exception {
        String roomId = RoomSteps.create("at-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-at"), roomId);
        String[] other = RoomSteps.otherUser();
        // The other user is seated on the third seat (mikeId is roomId_3) on the server; other[0]
        // serves as the accid and other[1] as the name the seat and the @ mention show.
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_3&mikeType=1");
        AbstractSeatView seat = RoomSteps.seatOf(room, other[1]);
        seat.getAvatar().performClick();
        UserCardDialog card = RoomSteps.awaitDialog(UserCardDialog.class);
        RoomSteps.tap(card.findViewById(R.id.tv_at));
        KeyboardDialog keyboard = RoomSteps.awaitDialog(KeyboardDialog.class);
        EditText input = keyboard.findViewById(R.id.et_comment);
        // Tapping @ on the card opens the keyboard with "@name" already in the input; the test
        // appends its text after it rather than replacing it.
        assertTrue(input.getText().toString().contains("@" + other[1]));
        input.append("see you on the mic");
        keyboard.findViewById(R.id.send_btn).performClick();
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(room.getWindow().getDecorView(), "see you on the mic") != null, 15000));
    }

    /** A profile with a gift wall (giftWall in /api/user_profile; the stand-in's profiles have none) shows it on the card. */
    @Test
    public void theUserCardShowsAndOpensTheGiftWall() throws Exception {
        String roomId = RoomSteps.create("wall-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-wall"), roomId);
        String[] other = RoomSteps.otherUser();
        // The profile is built from JSON so that giftWall is present; lighted 2 of total 5 is what
        // the card must render as "2/5".
        UserProfileBean profile = JsonUtils.parseObject("{\"accid\":\"" + other[0] + "\",\"nickName\":\"" + other[1]
                + "\",\"giftWall\":{\"lighted\":\"2\",\"total\":\"5\"}}", UserProfileBean.class);
        UserCardDialog card = UserCardDialog.create(room);
        // The card is bound by hand with only the room id and this profile; the three null
        // arguments leave the rest of the card's data unset.
        card.bindData(roomId, profile, null, null, null);
        assertEquals("2/5", ((TextView) card.findViewById(R.id.tv_gift_wall_num)).getText().toString());
        View wall = card.findViewById(R.id.rl_gift_wall);
        assertEquals(View.VISIBLE, wall.getVisibility());
        RoomSteps.tap(wall);
        // The tap must start an activity whose url extra names the profile's user as toAccid.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").contains("toAccid=" + other[0]));
    }

    @Test
    public void stayTimeAndSeatTimingReachTheServer() throws Exception {
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "1", 1, "stay-room");
        // triggerInviteLength is set to 5000 on the room before entering, so the seat's invite
        // countdown has a short length to run through.
        Flow.post("/api/update_room_info", "roomId=" + roomId + "&triggerInviteLength=5000");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-stay"), roomId);
        // The user taps the avatar of the second seat in the list, and the seat is only taken
        // after the confirm dialog with that text is accepted.
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        RoomSteps.confirm((ConfirmDialog) RoomSteps.awaitDialogWith("开黑组玩伴上麦"));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, UserSession.getAccid()), 15000));
        // taking the seat is reported (operation 3)
        assertTrue(Flow.waitUntil(() -> has("/api/live_event_list", "roomid=" + roomId, "\"operationType\":\"3\""), 15000));
        // a minute in the room: the stay time; the invite countdown on the seat asks for the room status
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(Flow.waitUntil(() -> has("/api/room_stay_times_list", "room_id=" + roomId, "\"duration\":\"60\""), 15000));
        assertTrue(Flow.waitUntil(() -> has("/api/room_status_checks_list", "roomId=" + roomId, roomId), 15000));
    }

    @Test
    public void aGameRoomInvitesAVisitorOntoAFreeSeat() throws Exception {
        // subLiveType 8 with a different owner makes this a game room where the signed-in user is
        // a visitor with free seats around.
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "1", 8, "invite-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-invite"), roomId);
        // five seconds in the room with a free seat: the game-mode invite; taking it puts the user on a seat
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        GameInviteUpSeatDialog invite = RoomSteps.awaitDialog(GameInviteUpSeatDialog.class);
        RoomSteps.tap(invite.findViewById(R.id.tv_confirm_up_seat));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, UserSession.getAccid()), 15000));
    }

    /**
     * The query is a form post with the signed-in accid first, then the caller's filter, for
     * example "accid=me&roomid=r1"; a plain contains check on the reply decides the match.
     */
    private static boolean has(String path, String filter, String text) {
        try {
            return Flow.post(path, "accid=" + UserSession.getAccid() + "&" + filter).contains(text);
        } catch (Exception e) {
            // A failed request counts as not yet matched, so a waitUntil around it keeps polling
            // instead of failing at once.
            return false;
        }
    }

    @Test
    public void eachCallerEntersUnderItsOwnName() throws Exception {
        String roomId = RoomSteps.create("callers-room");
        Activity main = RoomSteps.signIn("code-room-callers");
        // a room banner
        BannerBean banner = new BannerBean();
        // Jump type "2" with the room id in values and live type "2" is the banner form that must
        // open the room.
        banner.setJumpType("2");
        banner.setValues(roomId);
        banner.setLiveType("2");
        BannerJumper.jump(main, banner, "");
        Intent fromBanner = Flow.waitNextStarted(main, 15000);
        assertEquals(roomId, fromBanner.getStringExtra("room_id"));
        // The banner path must mark its entry with source 15, and the room id goes in the room_id
        // extra.
        assertEquals(15, fromBanner.getIntExtra("enter_source", 0));
        // the JS bridge of an H5 page ("open voice room", sub source 3)
        new WebJsApi(main).changeToAppPageAsync(new JSONObject().put("params", new JSONObject().put("type", 8)
                .put("values", roomId).put("subSource", "3")), new Answer());
        // This intent is read straight from the application's started activities, while the other
        // paths are awaited with Flow.waitNextStarted.
        Intent fromH5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(7, fromH5.getIntExtra("enter_source", 0));
        assertEquals(3, fromH5.getIntExtra("sub_enter_source", 0));
        // the family "find them" card and the share card (enterAudioRoomChecked), the dispatch popup (enterRoom)
        AudioRoomEnterInfo family = new AudioRoomEnterInfo();
        family.setId(roomId);
        family.setEnterSource(8);
        // enterAudioRoomChecked must pass the whole AudioRoomEnterInfo on, serialized under
        // audio_room_enter_info, with the id kept.
        ChatRoomAudioActivity.enterAudioRoomChecked(main, family);
        assertEquals(roomId, ((AudioRoomEnterInfo) Flow.waitNextStarted(main, 15000).getSerializableExtra("audio_room_enter_info")).getId());
        AudioRoomEnterInfo dispatch = new AudioRoomEnterInfo();
        dispatch.setId(roomId);
        dispatch.setEnterSource(44);
        // enterRoom must keep the caller's enter source, 44 here, inside the passed
        // AudioRoomEnterInfo.
        ChatRoomAudioActivity.enterRoom(main, dispatch);
        assertEquals(44, ((AudioRoomEnterInfo) Flow.waitNextStarted(main, 15000).getSerializableExtra("audio_room_enter_info")).getEnterSource());
    }

    /**
     * The bridge needs a callback, but its results are ignored: the test only checks the intent
     * that the call starts.
     */
    private static final class Answer implements DsBridgeCallback {
        @Override
        public void complete() {
        }

        @Override
        public void complete(Object result) {
        }

        @Override
        public void fail(String message) {
        }
    }
}
