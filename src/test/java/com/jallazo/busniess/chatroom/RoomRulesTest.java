/*
 * Robolectric tests pin down the rules that the room's jobs rest on. These cover how room type and
 * subtype pick a seat template, what the chat input refuses, how holding a seat blocks other
 * rooms, and how a room password gates entry. They also cover how message rows are filtered,
 * trimmed, rebound and laid out. Some tests drive the room page against the server through
 * RoomSteps and poll with Flow.waitUntil. Others create chat row holders straight from the message
 * list's adapter and bind hand-made ChatMessage objects to read the text or background shown.
 * Toasts are read back through StandIn.toast.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.chatroom.dialog.PasswordInputDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the room jobs rest on (seat template, input check, seat state, room password). */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    @Test
    public void seatTemplateFollowsRoomTypeAndSubType() {
        // mapPosition takes the room type as a string and the subtype as an int. The same subtype
        // can give different templates by type: subtype 2 yields 4 for type "2", 7 for "3" and 2
        // for "1".
        assertEquals(3, SeatMapper.mapPosition("2", 1));   // group room: small dark five seats
        assertEquals(4, SeatMapper.mapPosition("2", 2));   // group room: nine seats
        assertEquals(7, SeatMapper.mapPosition("3", 2));   // KTV
        assertEquals(9, SeatMapper.mapPosition("5", 1));   // wedding
        assertEquals(2, SeatMapper.mapPosition("1", 2));   // CP room: five CP
        assertEquals(11, SeatMapper.mapPosition("1", 6));  // only CP rooms map 6 to landlords
        assertEquals(1, SeatMapper.mapPosition("6", 6));   // anything else: three CP
    }

    @Test
    public void emptyChatInputIsRefusedWithAToast() throws Exception {
        String roomId = RoomSteps.create("empty-input");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-empty"), roomId);
        RoomSteps.tap(room.findViewById(R.id.rlInput));
        Dialog keyboard = RoomSteps.dialog(KeyboardDialog.class);
        ((EditText) keyboard.findViewById(R.id.et_comment)).setText("");
        keyboard.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入发送内容~", StandIn.toast());
    }

    @Test
    public void onASeatOtherRoomsWaitAndLeavingTheSeatFreesIt() throws Exception {
        String roomId = RoomSteps.create("seat-state");
        Activity main = RoomSteps.signIn("code-room-seat-state");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // Seat 2 is taken, and after LiveRoomManager reports the user on it, checkMicState for any
        // other room id must return false with its toast.
        AbstractSeatView seat = RoomSteps.seats(room).get(2);
        seat.getAvatar().performClick();
        assertTrue(Flow.waitUntil(() -> LiveRoomManager.getInstance().isUserOnSeat(roomId), 8000));
        // on a seat, another room is refused
        assertFalse(ChatRoomAudioActivity.checkMicState("another-room"));
        assertEquals("请先下麦!", StandIn.toast());
        // the leave icon on one's own seat
        seat.findViewById(R.id.iv_down_seat).performClick();
        assertTrue(Flow.waitUntil(() -> !LiveRoomManager.getInstance().isUserOnSeat(roomId), 8000));
        assertFalse(RoomSteps.liveInfo(roomId).contains(UserSession.getAccid()));
        assertTrue(ChatRoomAudioActivity.checkMicState("another-room"));
    }

    @Test
    public void aLockedRoomOpensOnlyWithItsPassword() throws Exception {
        String roomId = RoomSteps.create("locked-room");
        // Password 1234 is set on the server before the user signs in.
        Flow.post("/api/update_room_info", "roomId=" + roomId + "&password=1234");
        Activity main = RoomSteps.signIn("code-room-password");
        // enterRoomGuarded first shows PasswordInputDialog. Typing into vf_input_pass_id is enough
        // to start the room page, since no button is tapped.
        ChatRoomAudioActivity.enterRoomGuarded(main, roomId, 1, null);
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PasswordInputDialog, 5000));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.vf_input_pass_id)).setText("0000");
        // a wrong password is refused by the server: the room page closes with its message
        org.robolectric.android.controller.ActivityController<ChatRoomAudioActivity> refused =
                org.robolectric.Robolectric.buildActivity(ChatRoomAudioActivity.class, Flow.waitNextStarted(main, 5000)).setup();
        assertTrue(Flow.waitUntil(refused.get()::isFinishing, 15000));
        assertEquals("房间密码错误", StandIn.toast());
        // The refused page is destroyed before the second try.
        refused.destroy();
        ChatRoomAudioActivity.enterRoomGuarded(main, roomId, 1, null);
        // A fresh password dialog must appear, not the one from the failed try.
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != ask, 5000));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vf_input_pass_id)).setText("1234");
        Intent enter = Flow.waitNextStarted(main, 5000);
        assertEquals(roomId, enter.getStringExtra("room_id"));
        // The right password travels to the room page as the room_enter_password extra, next to
        // room_id.
        assertEquals("1234", enter.getStringExtra("room_enter_password"));
        ChatRoomAudioActivity room = Flow.open(enter, ChatRoomAudioActivity.class);
        assertTrue(Flow.waitUntil(() -> Flow.findText(room.getWindow().getDecorView(), roomId) != null, 15000));
        // This time the page shows the room id and stays open.
        assertFalse(room.isFinishing());
    }

    @Test
    public void myOwnRoomOpensAndTellsTheCaller() throws Exception {
        Activity main = RoomSteps.signIn("code-room-own");
        // The room is owned by the signed-in accid, so the started intent must carry
        // room_family_owner true.
        String roomId = RoomSteps.create(UserSession.getAccid(), "2", 1, "own-room");
        Boolean[] told = new Boolean[1];
        // as the family/drawer room lists enter: their callback runs the host's follow-up
        ChatRoomAudioActivity.enterRoomGuarded(main, roomId, 1, ok -> told[0] = ok);
        Intent enter = Flow.waitNextStarted(main, 15000);
        assertEquals(roomId, enter.getStringExtra("room_id"));
        assertTrue(enter.getBooleanExtra("room_family_owner", false));
        // told[0] stays null if the callback never ran, so comparing with Boolean.TRUE checks both
        // that it ran and what it passed.
        assertEquals(Boolean.TRUE, told[0]);
    }

    @Test
    public void aMessageForListedUsersSkipsOneWhoseIdIsOnlyPartOfAListedId() throws Exception {
        String roomId = RoomSteps.create("listed-rule");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-listed"), roomId);
        String[] other = RoomSteps.otherUser();
        // needShowAccId is a comma list. The first message lists the user's accid with a 9
        // appended, which must not count as a match. The second lists it exactly.
        RoomSteps.say(roomId, other, 103, new org.json.JSONObject().put("content", "for someone else")
                .put("needShowAccId", "bob," + UserSession.getAccid() + "9"));
        RoomSteps.say(roomId, other, 103, new org.json.JSONObject().put("content", "for me too")
                .put("needShowAccId", "bob," + UserSession.getAccid()));
        // the list lays out only its last rows here: read what it holds
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.recyclerMsgView);
        assertTrue(Flow.waitUntil(() -> holds(list, "for me too"), 15000));
        // The earlier message is checked only once the later one is held.
        assertFalse(holds(list, "for someone else"));
    }

    private static boolean holds(androidx.recyclerview.widget.RecyclerView list, String content) {
        return indexOf(list, content) >= 0;
    }

    /**
     * Scans the adapter's items rather than the views, reading data.content of each ChatMessage.
     * It returns the first matching index, or -1 if none match.
     */
    private static int indexOf(androidx.recyclerview.widget.RecyclerView list, String content) {
        java.util.List<?> items = ((com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter<?, ?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            org.json.JSONObject data = ((com.jallazo.busniess.im.model.message.ChatMessage) items.get(i)).getJsonData().optJSONObject("data");
            if (data != null && content.equals(data.optString("content"))) return i;
        }
        return -1;
    }

    @Test
    public void anAtAimedAtMeDropsMyNameWhileOthersKeepTheirs() throws Exception {
        String roomId = RoomSteps.create("at-rule");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-at-rule"), roomId);
        String me = UserSession.getNickName();
        String[] other = RoomSteps.otherUser();
        // targetUserInfo names the signed-in user, so the shown text must not contain "@" plus
        // their nickname. A message aimed at Bob must keep "@Bob" in full.
        RoomSteps.say(roomId, other, 103, new org.json.JSONObject().put("content", "@" + me + " come up")
                .put("targetUserInfo", new org.json.JSONObject().put("accid", UserSession.getAccid()).put("nickName", me)));
        View[] mine = new View[1];
        assertTrue(Flow.waitUntil(() -> (mine[0] = RoomSteps.findContaining(room.getWindow().getDecorView(), "come up")) != null, 15000));
        assertFalse(((android.widget.TextView) mine[0]).getText().toString().contains("@" + me));
        RoomSteps.say(roomId, other, 103, new org.json.JSONObject().put("content", "@Bob hi all")
                .put("targetUserInfo", new org.json.JSONObject().put("accid", "bob").put("nickName", "Bob")));
        assertTrue(Flow.waitUntil(() -> RoomSteps.findContaining(room.getWindow().getDecorView(), "@Bob hi all") != null, 15000));
    }

    @Test
    public void anAtAimedAtMeInTheMiddleDropsJustMyName() throws Exception {
        String roomId = RoomSteps.create("at-middle");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-at-middle"), roomId);
        String me = UserSession.getNickName();
        RoomSteps.say(roomId, RoomSteps.otherUser(), 103, new org.json.JSONObject().put("content", "hi @" + me + " come up")
                .put("targetUserInfo", new org.json.JSONObject().put("accid", UserSession.getAccid()).put("nickName", me)));
        View[] mine = new View[1];
        assertTrue(Flow.waitUntil(() -> (mine[0] = RoomSteps.findContaining(room.getWindow().getDecorView(), "come up")) != null, 15000));
        // Only "@" and the name are cut; the spaces on both sides stay, so "hi @name come up"
        // becomes "hi  come up" with two spaces.
        assertEquals("hi  come up", ((android.widget.TextView) mine[0]).getText().toString());
    }

    @Test
    public void removingOldMessagesTellsTheListWhichRowsWentAndOnlyOnce() throws Exception {
        String roomId = RoomSteps.create("trim-rule");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-trim"), roomId);
        String[] other = RoomSteps.otherUser();
        // Three subtype 104 messages from the other user fill the list in order.
        for (String text : new String[]{"first", "second", "third"}) {
            RoomSteps.say(roomId, other, 104, new org.json.JSONObject().put("content", text));
        }
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.recyclerMsgView);
        assertTrue(Flow.waitUntil(() -> holds(list, "third"), 15000));
        com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter<?, ?> adapter =
                (com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter<?, ?>) list.getAdapter();
        java.util.List<String> removed = new java.util.ArrayList<>();
        // The observer records each removal as start+count, so a single notice for two rows reads
        // first+"+2".
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start + "+" + count);
            }
        });
        int first = indexOf(list, "first");
        assertEquals(first + 1, indexOf(list, "second"));
        // The end index is exclusive here: first to first + 2 removes first and second and leaves
        // third.
        adapter.removeRange(first, first + 2);
        assertEquals(java.util.Collections.singletonList(first + "+2"), removed);
        // A later message must not bring a second removal notice, so the trim is reported only
        // once.
        RoomSteps.say(roomId, other, 104, new org.json.JSONObject().put("content", "fourth"));
        assertTrue(Flow.waitUntil(() -> holds(list, "fourth"), 15000));
        assertEquals(java.util.Collections.singletonList(first + "+2"), removed);
        assertTrue(holds(list, "third") && !holds(list, "first") && !holds(list, "second"));
    }

    @Test
    public void aRowReboundBeforeItsPictureLoadsKeepsTheNewMessage() throws Exception {
        String roomId = RoomSteps.create("rebind-rule");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-rebind"), roomId);
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.recyclerMsgView);
        // a tips row whose icon never loads, and a text row with a bubble frame (any page of the stand-in server
        // makes one here), each rebound at once to a plain message
        String noIcon = new java.io.File(room.getCacheDir(), "missing.png").getAbsolutePath();
        // The bubble frame url points at a page of the local server, which the comment above says
        // yields a frame.
        org.json.JSONObject bubble = new org.json.JSONObject().put("propBubbleFrame", new org.json.JSONObject().put("dynamicStyle", "http://127.0.0.1:18080/h5/bubble.png"));
        // Two holders of each type come from the adapter. The first of each pair keeps the old
        // message. The second is rebound at once, before its load can end.
        ChatBaseMsgHolder[] tips = {holder(list, 108), holder(list, 108)};
        ChatBaseMsgHolder[] texts = {holder(list, 104), holder(list, 104)};
        for (ChatBaseMsgHolder h : tips) h.bind(message(108, new org.json.JSONObject().put("content", "old tip").put("staticIcon", noIcon)), 0);
        for (ChatBaseMsgHolder h : texts) h.bind(message(104, new org.json.JSONObject().put("content", "old text").put("sendUserInfo", bubble)), 0);
        tips[1].bind(message(108, new org.json.JSONObject().put("content", "new tip")), 0);
        texts[1].bind(message(104, new org.json.JSONObject().put("content", "new text")), 0);
        // the rows left bound show that both loads have ended
        assertTrue(Flow.waitUntil(() -> "old tip ".equals(text(tips[0])), 15000));
        assertTrue(Flow.waitUntil(() -> content(texts[0]).getBackground() instanceof android.graphics.drawable.NinePatchDrawable, 15000));
        // Pending main-looper tasks are run so any late load result lands before the rebound rows
        // are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("new tip", text(tips[1]));
        assertFalse(content(texts[1]).getBackground() instanceof android.graphics.drawable.NinePatchDrawable);
    }

    @Test
    public void aJoinRowWithACutNameKeepsItsSeatInviteAndMarksItsSource() throws Exception {
        String roomId = RoomSteps.create(RoomSteps.otherUser()[0], "1", 1, "join-rule");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-join"), roomId);
        // Role "30" is set by hand on the room's live info, because the suffix invite depends on
        // the viewer's role.
        LiveRoomManager.getInstance().getLiveInfo(roomId).setRole("30"); // a manager of a CP room is offered the invite
        ChatBaseMsgHolder row = holder(room.findViewById(R.id.recyclerMsgView), 100);
        org.json.JSONObject user = new org.json.JSONObject().put("accid", "bob").put("nickName", "Bobbytables").put("cuteSisterTag", "1");
        row.bind(message(100, new org.json.JSONObject().put("roomId", roomId).put("content", "Bobbytables 进入了房间")
                .put("suffixText", "邀ta上麦>").put("sendUserInfo", user)), 0);
        // The 11-character name Bobbytables is cut to its first 6 characters plus "...", and
        // suffixText is appended right after the content.
        assertEquals("Bobbyt... 进入了房间邀ta上麦>", text(row));
        // a source the text does not hold as sent, then one after the cut name
        row.bind(message(100, new org.json.JSONObject().put("roomId", roomId).put("content", "Bobbytables 从Home进入了房间")
                .put("sourceText", "【Home】").put("sendUserInfo", user)), 0);
        // The content does not hold sourceText "【Home】" as sent, so it is shown unchanged apart
        // from the cut name.
        assertEquals("Bobbyt... 从Home进入了房间", text(row));
        row.bind(message(100, new org.json.JSONObject().put("roomId", roomId).put("content", "Bobbytables 从【Home】进入了房间")
                .put("sourceText", "【Home】").put("sendUserInfo", user)), 0);
        android.text.Spanned shown = (android.text.Spanned) content(row).getText();
        // When the content does hold sourceText, the first colour span must start exactly where
        // "【Home】" sits in the shown text.
        assertEquals(shown.toString().indexOf("【Home】"), shown.getSpanStart(shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class)[0]));
    }

    /**
     * Creates a holder of the given view type straight from the list's adapter, without laying the
     * list out.
     */
    private static ChatBaseMsgHolder holder(androidx.recyclerview.widget.RecyclerView list, int type) {
        return (ChatBaseMsgHolder) list.getAdapter().createViewHolder(list, type);
    }

    /**
     * Puts the fields under a "data" key, the shape that indexOf and the holders read.
     */
    private static com.jallazo.busniess.im.model.message.ChatMessage message(int subType, org.json.JSONObject data) throws Exception {
        com.jallazo.busniess.im.model.message.ChatMessage m = new com.jallazo.busniess.im.model.message.ChatMessage();
        m.setSubType(subType);
        m.setJsonData(new org.json.JSONObject().put("data", data));
        return m;
    }

    /**
     * tv_chat_msg is the text view that every check here reads.
     */
    private static android.widget.TextView content(ChatBaseMsgHolder h) {
        return h.itemView.findViewById(R.id.tv_chat_msg);
    }

    private static String text(ChatBaseMsgHolder h) {
        return content(h).getText().toString();
    }
}
