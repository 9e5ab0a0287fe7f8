/*
 * Robolectric tests drive the voice room page through the jobs a user starts from it. These
 * include entering, taking and leaving seats, chat, user cards, the owner's menu, gifts, the mic
 * button, paid seats, invites, the speaking wave and seat rebinding. Each test signs in with its
 * own code, makes a room on the server through RoomSteps or Flow.post, and enters it. It then
 * clicks views and polls with Flow.waitUntil until the server's room data or the views change,
 * because replies arrive asynchronously. A second user is seated by posting /api/apply_mike to the
 * server directly, and the test then waits for that user's seat to show.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;

import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.FunctionMenuBean;
import com.jallazo.busniess.chatroom.dialog.RoomBgDialog;
import com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.wockaihei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import android.widget.ImageView;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.rtc.EventHandler;
import com.jallazo.busniess.rtc.RtcVolumeInfo;

/** The voice room's jobs, each from where the app starts it, against the stand-in server and IM. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class RoomJobsTest {

    /**
     * Runs after every test and hands cleanup to RoomSteps.closeWindows, so windows or dialogs
     * left by one test are not seen by the next.
     */
    @After
    public void closeWindows() {
        RoomSteps.closeWindows();
    }

    @Test
    public void enteringFromARoomListShowsTheRoom() throws Exception {
        // The room is made before anyone signs in; both its name and its returned id must then
        // appear as text on the room page.
        String roomId = RoomSteps.create("enter-room");
        Activity main = RoomSteps.signIn("code-room-enter");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        assertNotNull(Flow.findText(room.getWindow().getDecorView(), "enter-room"));
        assertNotNull(Flow.findText(room.getWindow().getDecorView(), roomId));
        // The seat list read through RoomSteps.seats must hold exactly five seat views for a room
        // made this way.
        assertEquals(5, RoomSteps.seats(room).size());
    }

    @Test
    public void tappingAFreeSeatTakesIt() throws Exception {
        String roomId = RoomSteps.create("seat-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-seat"), roomId);
        List<AbstractSeatView> seats = RoomSteps.seats(room);
        // Index 1 is a free seat here; a click on its avatar must lead to the signed-in accid
        // showing up in the room's live info on the server within 8 s.
        seats.get(1).getAvatar().performClick();
        // Exceptions from the poll are caught and read as not yet, so a request that fails
        // mid-wait does not end the test early.
        assertTrue(Flow.waitUntil(() -> {
            try {
                return RoomSteps.liveInfo(roomId).contains(UserSession.getAccid());
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        // the seat event comes back through the room's IM group and fills the seat
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(seats.get(1), RoomSteps.seatName(UserSession.getNickName())) != null, 8000));
    }

    @Test
    public void chatTextIsSentAndShown() throws Exception {
        String roomId = RoomSteps.create("chat-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-chat"), roomId);
        // Tapping the input bar opens the KeyboardDialog; its text field and send button are then
        // used as a user would.
        RoomSteps.tap(room.findViewById(R.id.rlInput));
        Dialog keyboard = RoomSteps.dialog(KeyboardDialog.class);
        ((EditText) keyboard.findViewById(R.id.et_comment)).setText("hello room");
        keyboard.findViewById(R.id.send_btn).performClick();
        // Success means the sent text shows somewhere in the room page's view tree within 8 s.
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(room.getWindow().getDecorView(), "hello room") != null, 8000));
    }

    @Test
    public void tappingAnotherUsersSeatOpensTheirCard() throws Exception {
        String roomId = RoomSteps.create("card-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-card"), roomId);
        String[] other = RoomSteps.otherUser();
        // The other user is put on the seat whose mike id is roomId + "_2"; other holds that
        // user's accid at index 0 and nickname at index 1.
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        List<AbstractSeatView> seats = RoomSteps.seats(room);
        // One-element arrays let the polling lambdas hand a found view back out, since a lambda
        // can only capture effectively final locals.
        View[] taken = new View[1];
        assertTrue(Flow.waitUntil(() -> {
            for (AbstractSeatView seat : seats) {
                if (RoomSteps.findContaining(seat, RoomSteps.seatName(other[1])) != null) taken[0] = seat;
            }
            return taken[0] != null;
        }, 8000));
        ((AbstractSeatView) taken[0]).getAvatar().performClick();
        // The card is taken to be any showing dialog whose view tree contains the other user's
        // nickname; if several match, the last one wins.
        Dialog[] card = new Dialog[1];
        assertTrue(Flow.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && RoomSteps.findContaining(d.getWindow().getDecorView(), other[1]) != null) card[0] = d;
            }
            return card[0] != null;
        }, 8000));
        // the card's avatar has its light blue ring
        View ring = card[0].findViewById(R.id.hfv_avatar).findViewById(R.id.viewBorderWhiteLine);
        // The stroke colour is read through Robolectric's GradientDrawable shadow and compared as
        // a full ARGB int, so alpha FF is part of the check.
        assertEquals(0xFFCEDEFF, shadowOf((GradientDrawable) ring.getBackground()).getStrokeColor());
    }

    @Test
    public void theOwnersMoreMenuOpensTheBackgroundChoice() throws Exception {
        Activity main = RoomSteps.signIn("code-room-menu");
        // The room is made with the signed-in user's own accid, so the user enters as its owner;
        // the assertion below expects the owner to be offered the background entry.
        String reply = Flow.post("/api/create_room", "accid=" + UserSession.getAccid() + "&liveType=2&subLiveType=1&roomName=menu-room");
        String roomId = reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.tap(room.findViewById(R.id.iv_setting));
        RoomMoreFunctionDialog menu = RoomSteps.dialog(RoomMoreFunctionDialog.class);
        assertNotNull("more menu", menu);
        androidx.recyclerview.widget.RecyclerView grid = menu.findViewById(R.id.rv_recycler);
        // The adapter's private items field is read by reflection; the loop keeps the index of the
        // last entry whose type is 6.
        java.lang.reflect.Field items = grid.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        List<FunctionMenuBean> menuItems = (List<FunctionMenuBean>) items.get(grid.getAdapter());
        int background = -1;
        for (int i = 0; i < menuItems.size(); i++) if (menuItems.get(i).getType() == 6) background = i;
        assertTrue("the owner is offered the room background", background >= 0);
        // Measuring and laying out the grid at 1080x1920 makes the RecyclerView create its view
        // holders; without them findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(background).itemView.performClick();
        // Choosing the entry must close the menu and open RoomBgDialog.
        assertFalse(menu.isShowing());
        assertNotNull(RoomSteps.dialog(RoomBgDialog.class));
    }

    @Test
    public void backLeavesThePageAndTheMiniRoomLeadsBack() throws Exception {
        String roomId = RoomSteps.create("leave-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-leave"), roomId);
        // Back must finish the room page; the result of waitUntil is ignored and isFinishing is
        // asserted on its own afterwards.
        room.onBackPressed();
        Flow.waitUntil(room::isFinishing, 3000);
        assertTrue(room.isFinishing());
        // back on the main page the room floats in its mini window; a tap on it goes back into the room
        RoomSteps.mainPage.pause().resume();
        MiniChatRoomView mini = RoomSteps.findType(RoomSteps.mainPage.get().getWindow().getDecorView(), MiniChatRoomView.class);
        assertNotNull("mini room on the main page", mini);
        mini.performClick();
        // Robolectric records the activity start that the mini room's click asks for; its
        // AudioRoomEnterInfo extra must carry the same room id.
        Intent back = shadowOf(RoomSteps.mainPage.get()).getNextStartedActivity();
        assertEquals(roomId, ((AudioRoomEnterInfo) back.getSerializableExtra("audio_room_enter_info")).getId());
    }

    @Test
    public void theOwnerTakesAUserOffTheSeatFromTheirCard() throws Exception {
        Activity main = RoomSteps.signIn("code-room-kick");
        // The signed-in user owns this type "1" room, and the card opened on another user offers
        // the take-off action on tv_three.
        String roomId = RoomSteps.create(UserSession.getAccid(), "1", 1, "kick-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String[] other = RoomSteps.otherUser();
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        AbstractSeatView seat = RoomSteps.seatOf(room, other[1]);
        seat.getAvatar().performClick();
        UserCardDialog card = RoomSteps.awaitDialog(UserCardDialog.class);
        RoomSteps.tap(card.findViewById(R.id.tv_three));
        // The server must first drop the other user from the room data, and then the seat view
        // must hide or lose that user's name; each check has up to 15 s.
        assertTrue(Flow.waitUntil(() -> !RoomSteps.serverHas(roomId, other[0]), 15000));
        // the emptied seat hides the name
        assertTrue(Flow.waitUntil(() -> {
            View name = RoomSteps.findContaining(seat, RoomSteps.seatName(other[1]));
            return name == null || name.getVisibility() != View.VISIBLE;
        }, 15000));
    }

    @Test
    public void theCompereTakesAUserOffTheSeatWithItsIcon() throws Exception {
        Activity main = RoomSteps.signIn("code-room-down");
        String roomId = RoomSteps.create(UserSession.getAccid(), "2", 1, "down-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // The compere first takes seat 0 and waits until their own name shows there, before the
        // other user is seated.
        RoomSteps.seats(room).get(0).getAvatar().performClick();
        RoomSteps.seatOf(room, UserSession.getNickName());
        String[] other = RoomSteps.otherUser();
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        View down = RoomSteps.seatOf(room, other[1]).findViewById(R.id.iv_down_seat);
        // The take-down icon on the other user's seat is polled until visible before it is tapped.
        assertTrue(Flow.waitUntil(() -> down.getVisibility() == View.VISIBLE, 15000));
        RoomSteps.tap(down);
        assertTrue(Flow.waitUntil(() -> !RoomSteps.serverHas(roomId, other[0]), 15000));
    }

    @Test
    public void theGiftButtonOpensThePanelAndAGiftReachesASeatedUser() throws Exception {
        Activity main = RoomSteps.signIn("code-room-give");
        // The balance starts at 100, and after one gift it must read 90, so the gift chosen costs
        // 10 gold.
        Flow.post("/api/balance_set", "accid=" + UserSession.getAccid() + "&gold_balance=100");
        String roomId = RoomSteps.create("give-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String[] other = RoomSteps.otherUser();
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        RoomSteps.seatOf(room, other[1]);
        RoomSteps.tap(room.findViewById(R.id.fl_gift));
        View root = room.getWindow().getDecorView();
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(root, "gift 2") != null, 15000));
        View cell = RoomSteps.findContaining(root, "gift 2");
        while (!(cell.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) cell = (View) cell.getParent();
        RoomSteps.tap(cell);
        // iv_all_seat picks every seated user as receiver, then the button carrying the send label
        // is tapped.
        RoomSteps.tap(root.findViewById(R.id.iv_all_seat));
        RoomSteps.tap(RoomSteps.findContaining(root, "赠送"));
        assertTrue(Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/balance_url", "accid=" + UserSession.getAccid()).contains("\"gold_balance\":90");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    @Test
    public void theOwnerOfAGameRoomMutesASpeakerFromTheirCard() throws Exception {
        Activity main = RoomSteps.signIn("code-room-mute");
        // Type "1" with subtype 8 gives a room where the card's tv_three mutes the speaker; the
        // server's room data must then hold mikeVoice 0.
        String roomId = RoomSteps.create(UserSession.getAccid(), "1", 8, "mute-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String[] other = RoomSteps.otherUser();
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        RoomSteps.seatOf(room, other[1]).getAvatar().performClick();
        UserCardDialog card = RoomSteps.awaitDialog(UserCardDialog.class);
        RoomSteps.tap(card.findViewById(R.id.tv_three));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"mikeVoice\":0"), 15000));
    }

    /** A blind-date room (liveType 3) gives its owner the blind-date card, with the speaker's mic switch. */
    @Test
    public void theOwnerOfABlindDateRoomMutesASpeakerFromTheirCard() throws Exception {
        Activity main = RoomSteps.signIn("code-room-date");
        String roomId = RoomSteps.create(UserSession.getAccid(), "3", 1, "date-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String[] other = RoomSteps.otherUser();
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        RoomSteps.seatOf(room, other[1]).getAvatar().performClick();
        UserCardDialog card = RoomSteps.awaitDialog(UserCardDialog.class);
        // The mic switch on the card must be visible before it is tapped.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_three).getVisibility());
        RoomSteps.tap(card.findViewById(R.id.tv_three));
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"mikeVoice\":0"), 15000));
    }

    @Test
    public void theMicButtonClosesAndOpensTheSeatsMic() throws Exception {
        String roomId = RoomSteps.create("mic-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-mic"), roomId);
        // After taking seat 1, the mic button iv_mike is polled until it becomes visible.
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        ImageView mike = room.findViewById(R.id.iv_mike);
        assertTrue(Flow.waitUntil(() -> mike.getVisibility() == View.VISIBLE, 15000));
        // Each tap flips the mic. First the server must show mikeVoice 0 and the button the off
        // icon, then neither mikeVoice 0 and the on icon. Both parts must hold in the same poll.
        RoomSteps.tap(mike);
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"mikeVoice\":0")
                && shadowOf(mike.getDrawable()).getCreatedFromResId() == R.drawable.ic_room_mike_off, 15000));
        RoomSteps.tap(mike);
        assertTrue(Flow.waitUntil(() -> !RoomSteps.serverHas(roomId, "\"mikeVoice\":0")
                && shadowOf(mike.getDrawable()).getCreatedFromResId() == R.drawable.ic_room_mike_on, 15000));
    }

    @Test
    public void aPaidSeatWithTooLittleGoldLeadsToTopUp() throws Exception {
        Activity main = RoomSteps.signIn("code-room-paid");
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "1", 1, "paid-room");
        // The seat price is set to 100 gold on the server before entering, so taking a seat first
        // asks for confirmation.
        Flow.post("/api/update_room_info", "roomId=" + roomId + "&upMikeGoldNum=100");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        // The first dialog is found by its text and confirmed; with too little gold a second
        // dialog with a top-up button follows.
        Dialog ask = RoomSteps.awaitDialogWith("开黑组玩伴上麦");
        RoomSteps.confirm((ConfirmDialog) ask);
        Dialog topUp = RoomSteps.awaitDialogWith("去充值");
        RoomSteps.tap(RoomSteps.findContaining(topUp.getWindow().getDecorView(), "去充值"));
        android.webkit.WebView[] page = new android.webkit.WebView[1];
        // The test waits until the latest dialog holds a WebView that has loaded a url, and then
        // checks the url for payFrom=10012.
        assertTrue(Flow.waitUntil(() -> (page[0] = RoomSteps.findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.webkit.WebView.class)) != null && shadowOf(page[0]).getLastLoadedUrl() != null, 15000));
        assertTrue(shadowOf(page[0]).getLastLoadedUrl().contains("payFrom=10012"));
        // Nothing was paid, so the signed-in user must not be in the server's room data.
        assertFalse(RoomSteps.serverHas(roomId, UserSession.getAccid()));
    }

    @Test
    public void enteringFromAnInvitePlacesTheUserOnASeat() throws Exception {
        String roomId = RoomSteps.create("auto-seat");
        Activity main = RoomSteps.signIn("code-room-auto");
        // Entering through enterRoomGuarded with 5 as the entry kind must seat the user on the
        // server and on the page without any tap.
        ChatRoomAudioActivity.enterRoomGuarded(main, roomId, 5, null);
        // The intent the main page started is opened as the room page by Flow.open.
        ChatRoomAudioActivity room = Flow.open(Flow.waitNextStarted(main, 15000), ChatRoomAudioActivity.class);
        assertTrue(Flow.waitUntil(() -> RoomSteps.serverHas(roomId, UserSession.getAccid()), 15000));
        assertNotNull(RoomSteps.seatOf(room, UserSession.getNickName()));
    }

    @Test
    public void aSpeakersSeatWavesAndStopsAfterSilence() throws Exception {
        String roomId = RoomSteps.create("wave-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-wave"), roomId);
        AbstractSeatView seat = RoomSteps.seats(room).get(1);
        seat.getAvatar().performClick();
        assertTrue(Flow.waitUntil(() -> LiveRoomManager.getInstance().isUserOnSeat(roomId), 15000));
        // the RTC device reports the local user ("0") speaking
        java.lang.reflect.Field f = com.jallazo.busniess.chatroom.ktv.RoomRtcManager.class.getDeclaredField("rtcEventHandler");
        f.setAccessible(true);
        EventHandler device = (EventHandler) f.get(com.jallazo.busniess.chatroom.ktv.RoomRtcManager.getInstance());
        // A single entry of volume 60 for uid "0" starts the wave on the seat the local user
        // holds.
        device.onVolumeIndication(java.util.Collections.singletonList(new RtcVolumeInfo("0", 60f)));
        assertTrue(Flow.waitUntil(seat::isWaving, 5000));
        // then only silence: the wave clears after 3 s
        assertTrue(Flow.waitUntil(() -> !seat.isWaving(), 15000));
    }

    /** A seat view rebound from a friend to a user with no relation no longer shows the friend icon. */
    @Test
    public void aReboundSeatDropsTheEarlierUsersFriendIcon() throws Exception {
        Activity main = RoomSteps.signIn("code-room-seat-friend");
        // A SeatView is built straight on the main activity, with no room entered.
        com.jallazo.busniess.chatroom.seat.SeatView view = new com.jallazo.busniess.chatroom.seat.SeatView(main);
        com.jallazo.busniess.chatroom.bean.RoomFriendRelation friend = new com.jallazo.busniess.chatroom.bean.RoomFriendRelation();
        friend.setStatus(1);
        // The relation cache is seeded with status 1 for "seat-friend", and binding that user must
        // show the friend icon.
        com.jallazo.busniess.chatroom.ktv.FriendRelationCache.setRelation("seat-friend", friend);
        view.bindSeat(1, seatOf("seat-friend"));
        View icon = view.findViewById(R.id.iv_seat_friend);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The nanoTime suffix gives an accid with no cached relation, so binding it must set the
        // icon to GONE rather than leave it as it was.
        view.bindSeat(1, seatOf("seat-stranger-" + System.nanoTime()));
        assertEquals(View.GONE, icon.getVisibility());
    }

    /**
     * Builds a Seat whose user uses the given accid as both id and nickname, with an empty sex
     * string.
     */
    private static com.jallazo.busniess.chatroom.bean.Seat seatOf(String accid) {
        com.jallazo.busniess.chatroom.bean.SeatUser user = new com.jallazo.busniess.chatroom.bean.SeatUser();
        user.setAccid(accid);
        user.setNickName(accid);
        user.setSex("");
        com.jallazo.busniess.chatroom.bean.Seat seat = new com.jallazo.busniess.chatroom.bean.Seat();
        seat.setUser(user);
        return seat;
    }
}
