/*
 * Events are pushed into an entered room through the /stub/room_event endpoint, each with a
 * numeric subType and a JSON payload, and each test waits for the room's views to react. The enter
 * helper makes each room with a fresh host- owner, so the signed-in user is a visitor unless a
 * test creates the room with its own accid. The push helper takes the room id from the room's
 * AudioRoomView. The private fields of that view are read by reflection through the field helper,
 * and threeCp does the same for AudioSeatsThreeCp. Most checks poll with Flow.waitUntil against a
 * 15000 limit, because the pushes are handled asynchronously. One test changes the polling config
 * and resets it in a finally block.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.BossRewardDialog;
import com.jallazo.busniess.chatroom.dialog.GetPkRedListDialog;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallGroupPk;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.chatroom.widget.AudioRocketLayer;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * What the server pushes into an entered room (its IM group, as chat/ChatRoomMessageHandler reads
 * it) shows in the room: group PK, its result page and red packets; the three-CP heart meter; the wedding level
 * (and the couple's packs); the compere's exposure task; the make-money view's up-seat tips; the owner's CP cover; a noble's entry, the
 * boss reward and the rocket activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsTest {

    private static ChatRoomAudioActivity enter(String code, String liveType, int subLiveType) throws Exception {
        android.app.Activity main = RoomSteps.signIn(code);
        // The owner accid gets System.nanoTime, so every call makes a new host who is not the
        // signed-in user.
        String roomId = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=" + liveType
                + "&subLiveType=" + subLiveType + "&roomName=event-room").replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        return RoomSteps.enter(main, roomId);
    }

    private static void push(ChatRoomAudioActivity room, int subType, String json) throws Exception {
        // The JSON is URL-encoded so its quotes, braces and commas reach the endpoint as one data
        // value and do not break the form fields.
        Flow.post("/stub/room_event", "roomId=" + RoomSteps.view(room).getRoomId() + "&subType=" + subType + "&data="
                + java.net.URLEncoder.encode(json, "UTF-8"));
    }

    private static Object field(ChatRoomAudioActivity room, String name) throws Exception {
        // getDeclaredField only sees fields declared on AudioRoomView itself; a name declared on a
        // superclass throws NoSuchFieldException.
        Field f = com.jallazo.busniess.chatroom.view.AudioRoomView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(RoomSteps.view(room));
    }

    @Test
    public void aGroupPkShowsItsSeatsItsResultAndItsRedPackets() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-pk", "2", 1);
        // The first event, 242, carries both groups' scores and a state with countdown and round
        // 1; the room has to swap its seats view to AudioSeatsSmallGroupPk.
        push(room, 242, "{\"selfGroupScore\":{\"score\":\"3\",\"groupName\":\"us\"},\"rivalGroupScore\":{\"score\":\"1\","
                + "\"groupName\":\"them\"},\"stateData\":{\"status\":0,\"countDownTime\":60,\"roundNum\":\"1\"}}");
        assertTrue("no PK seats", Flow.waitUntil(() -> {
            try {
                // The reflective read throws checked exceptions, which the lambda cannot pass on,
                // so a failure counts as not yet.
                return field(room, "seatsView") instanceof AudioSeatsSmallGroupPk;
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // the round ends: the result page
        push(room, 243, "{\"state\":2,\"round\":\"1\"}");
        assertTrue("no result page", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomH5Dialog, 15000));
        // the page is the result page of this group and round
        android.net.Uri page = android.net.Uri.parse(org.robolectric.Shadows.shadowOf(RoomSteps.findType(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        assertEquals("/h5/small_group_pk_result_url", page.getPath());
        assertEquals("1", page.getQueryParameter("round"));
        // the red packets of the round, this user's share 30 gold
        push(room, 245, "{\"redPackages\":[{\"accid\":\"" + UserSession.getAccid() + "\",\"gold\":\"30\",\"nickName\":\"Me\"},"
                + "{\"accid\":\"u-x\",\"gold\":\"20\",\"nickName\":\"X\"}]}");
        assertTrue("no red packets", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GetPkRedListDialog, 15000));
        Dialog packets = ShadowDialog.getLatestDialog();
        assertEquals("30", ((android.widget.TextView) packets.findViewById(com.jallazo.wockaihei.R.id.tv_coins)).getText().toString());
    }

    @Test
    public void theThreeCpHeartMeterFillsAndBursts() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-cp");
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "1", 1, "event-room");
        // a pair sits on the two CP seats (as their apps did) before this user comes in
        Flow.post("/api/apply_mike", "accid=" + RoomSteps.otherUser()[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_3&mikeType=1");
        Flow.post("/api/apply_mike", "accid=" + RoomSteps.otherUser()[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // A liveType 1, subLiveType 1 room must build AudioSeatsThreeCp, which the heart meter
        // fields are then read from.
        Object seats = field(room, "seatsView");
        assertTrue(seats instanceof AudioSeatsThreeCp);
        View meter = (View) threeCp(seats, "heartbeatView");
        assertTrue("no heart meter", Flow.waitUntil(() -> meter.getVisibility() == View.VISIBLE, 15000));
        // 50 of 200 hearts is a partial fill; the meter must then be fully opaque, at alpha 1.
        push(room, 310, "{\"currentHeart\":50,\"totalHeart\":200}");
        assertTrue("meter not filled", Flow.waitUntil(() -> meter.getAlpha() == 1f, 15000));
        // currentHeart equal to totalHeart, 200 of 200, must show the separate burst view.
        push(room, 310, "{\"currentHeart\":200,\"totalHeart\":200}");
        View burst = (View) threeCp(seats, "heartbeatBombView");
        assertTrue("no burst", Flow.waitUntil(() -> burst.getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void aNewWeddingLevelChangesTheRoomsBackground() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-wedding", "5", 1);
        Object seats = field(room, "seatsView");
        // liveType 5 rooms are expected to use the wedding seats, and the wedding event below acts
        // on them.
        assertTrue(seats instanceof com.jallazo.busniess.chatroom.template.AudioSeatsWedding);
        android.widget.ImageView roomBg = RoomSteps.findType(room.getWindow().getDecorView(), com.jallazo.busniess.chatroom.widget.RoomBgView.class)
                .findViewById(com.jallazo.wockaihei.R.id.fit_bg);
        // Level 2 in weddingRoomInfo must end with the background drawn from
        // bg_chat_room_background_wedding_2; the wait covers the transition played first.
        push(room, 235, "{\"weddingRoomInfo\":{\"fromAccId\":\"u-groom\",\"toAccId\":\"u-bride\",\"level\":2}}");
        // the transition plays, then the room's background is the level's
        assertTrue("background unchanged", Flow.waitUntil(() -> roomBg.getDrawable() != null && org.robolectric.Shadows.shadowOf(roomBg.getDrawable())
                .getCreatedFromResId() == com.jallazo.wockaihei.R.drawable.bg_chat_room_background_wedding_2, 15000));
        // the couple's packs are fetched for the sugar layer: this user may send sugar for free
        View sugar = (View) field(room, "sugarLayer");
        // The sugar layer must show its 免费 text once the couple's packs have been fetched.
        assertTrue("no free sugar", Flow.waitUntil(() -> RoomSteps.findContaining(sugar, "免费").getVisibility() == View.VISIBLE, 15000));
    }

    /** A visitor of a group room sees the make-money view's up-seat tips (from the room's info); tapping them takes a seat. */
    @Test
    public void theMakeMoneyTipsTakeAVisitorOntoASeat() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-money", "2", 1);
        String roomId = RoomSteps.view(room).getRoomId();
        // The tips live inside the private makeMoneyView field, so they are found from that field
        // and not from the activity.
        View tips = ((View) field(room, "makeMoneyView")).findViewById(com.jallazo.wockaihei.R.id.rl_up_seat_tips);
        // isShown also needs every ancestor to be visible, so this waits until the tips can really
        // be seen.
        assertTrue("no up-seat tips", Flow.waitUntil(() -> tips.isShown(), 15000));
        RoomSteps.tap(tips);
        // The accid is matched inside its quotes, so another accid that only contains this one
        // cannot pass the check.
        assertTrue("not seated", Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"accid\":\"" + UserSession.getAccid() + "\""), 15000));
    }

    /** The owner of a voice room has the three-CP tag button in the title bar; a tap lays out the tags to pick from. */
    @Test
    public void theVoiceRoomOwnerPicksACpTag() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-cp-tag");
        // The room is created after signIn with the signed-in accid, so this user is its owner;
        // the tag button is only expected for the owner.
        ChatRoomAudioActivity room = RoomSteps.enter(main, RoomSteps.create(UserSession.getAccid(), "1", 1, "tag-room"));
        View tagButton = room.findViewById(com.jallazo.wockaihei.R.id.cp_tag_select);
        assertTrue("no tag button for the owner", Flow.waitUntil(tagButton::isShown, 15000));
        RoomSteps.tap(tagButton);
        android.view.ViewGroup tags = room.findViewById(com.jallazo.wockaihei.R.id.three_cp_layer);
        assertTrue("no tags", Flow.waitUntil(() -> tags.isShown() && tags.getChildCount() > 0, 5000));
    }

    /** The owner of a dating room picks a CP cover from the room style menu (the server's list); the room then uses it. */
    @Test
    public void theOwnerUsesACpCover() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-cover");
        String roomId = RoomSteps.create(UserSession.getAccid(), "3", 1, "cover-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // Menu entry 7 of the room's menu opens the CpBackgroundDialog.
        RoomSteps.chooseMenu(room, 7);
        Field pagers = com.jallazo.busniess.chatroom.dialog.CpBackgroundDialog.class.getDeclaredField("pagers");
        pagers.setAccessible(true);
        // The private pagers list holds the dialog's pages; index 1 is the covers page with the
        // server's list.
        View covers = (View) ((java.util.List<?>) pagers.get(RoomSteps.awaitDialog(com.jallazo.busniess.chatroom.dialog.CpBackgroundDialog.class))).get(1);
        androidx.recyclerview.widget.RecyclerView list = covers.findViewById(com.jallazo.wockaihei.R.id.rv_room_bg);
        assertTrue("no covers", Flow.waitUntil(() -> list.getAdapter().getItemCount() == 1, 15000));
        // The RecyclerView is measured and laid out by hand at 1080 by 1920, so it has bound view
        // holders; without a layout, findViewHolderForAdapterPosition would find none.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RoomSteps.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("cover not used", Flow.waitUntil(() -> {
            try {
                // The cover counts as used once the server lists a type 6 style for this room with
                // used set to "1".
                return Flow.post("/api/personality_styles", "roomId=" + roomId + "&type=6").contains("\"used\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    /** The compere of a KTV room sees the exposure task (switched on by the config polling); its event moves the progress. */
    @Test
    public void theCompereExposureTaskFollowsItsEvent() throws Exception {
        // The switch is posted before sign-in and refresh, turned on for the 1_4 site that this
        // liveType 3, subLiveType 2 room is expected to match.
        Flow.post("/stub/polling_config", "room5_exposure_card_switch=" + java.net.URLEncoder.encode("{\"onoff\":true,\"site\":[\"1_4\"]}", "UTF-8"));
        try {
            android.app.Activity main = RoomSteps.signIn("code-room-task");
            // A polling refresh is forced, and the test waits until the switch is stored under
            // polling_room5_exposure_card_switch before it creates the room.
            com.jallazo.busniess.polling.PollingManager.refresh();
            assertTrue(Flow.waitUntil(() -> com.jallazo.business.common.prefs.store.ConfigManager.getInstance()
                    .getString("polling_room5_exposure_card_switch", "").contains("1_4"), 15000));
            String roomId = RoomSteps.create(UserSession.getAccid(), "3", 2, "task-room");
            // The signed-in owner takes seat 1, the compere seat, before entering, so the task
            // layer is shown to the compere.
            Flow.post("/api/apply_mike", "accid=" + UserSession.getAccid() + "&roomId=" + roomId + "&mikeId=" + roomId + "_1&mikeType=1");
            ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
            View task = (View) field(room, "compereTaskLayer");
            assertTrue("no task", Flow.waitUntil(() -> task.getVisibility() == View.VISIBLE, 15000));
            // A goal of 10 with 4 done must set the progress bar to max 10 and progress 4.
            push(room, 233, "{\"anchorTaskToastNumUFCR\":10,\"anchorTaskCurrentNumUFCR\":4}");
            android.widget.ProgressBar progress = task.findViewById(com.jallazo.wockaihei.R.id.progress);
            assertTrue("progress " + progress.getProgress(), Flow.waitUntil(() -> progress.getMax() == 10 && progress.getProgress() == 4, 15000));
        } finally {
            // The switch is turned off again even when an assertion failed, so later tests do not
            // start with the exposure task on.
            Flow.post("/stub/polling_config", "room5_exposure_card_switch=" + java.net.URLEncoder.encode("{\"onoff\":false}", "UTF-8"));
        }
    }

    private static Object threeCp(Object seats, String name) throws Exception {
        // The field is looked up on AudioSeatsThreeCp and read from the seats object taken from
        // AudioRoomView.
        Field f = AudioSeatsThreeCp.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(seats);
    }

    @Test
    public void aNobleEntryTheBossRewardAndTheRocketShow() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-boss", "2", 1);
        // a noble enters: the entry effect plays and the banner names them
        push(room, 220, "{\"userInfo\":{\"accid\":\"u-noble\",\"nickName\":\"Noble One\",\"headImage\":\"\","
                + "\"propSeat\":{\"id\":\"7\",\"dynamicSvgaStyle\":\"http://127.0.0.1:18080/noble.svga\"},\"propJoin\":{\"id\":\"8\"}}}");
        assertTrue("no entry banner", Flow.waitUntil(() -> {
            View banner = RoomSteps.findContaining(room.getWindow().getDecorView(), "Noble One");
            // The text alone can exist in a hidden banner, so its parent must be visible as well.
            return banner != null && ((View) banner.getParent()).getVisibility() == View.VISIBLE;
        }, 15000));
        // Event 311 targets the signed-in accid, so the BossRewardDialog must open and name the
        // gift.
        push(room, 311, "{\"targetAccid\":\"" + UserSession.getAccid() + "\",\"giftName\":\"boss gift\",\"giftIcon\":\"\",\"type\":2}");
        assertTrue("no boss reward", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BossRewardDialog, 15000));
        assertNotNull(RoomSteps.findContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "boss gift"));
        // Event 241 with status 1, progress 3 and total 10 must make the rocket layer visible with
        // the text "3/10".
        push(room, 241, "{\"status\":1,\"title\":\"rocket\",\"progress\":3,\"total\":10}");
        AudioRocketLayer rocket = (AudioRocketLayer) field(room, "rocketLayer");
        assertTrue("no rocket", Flow.waitUntil(() -> rocket.getVisibility() == View.VISIBLE
                && RoomSteps.findContaining(rocket, "3/10") != null, 15000));
    }
}
