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
 * Issue 6 jobs 4-7: what the server pushes into an entered room (its IM group, as chat/ChatRoomMessageHandler reads
 * it) shows in the room: group PK, its result page and red packets; the three-CP heart meter; the wedding level;
 * a noble's entry, the
 * boss reward and the rocket activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsTest {

    private static ChatRoomAudioActivity enter(String code, String liveType, int subLiveType) throws Exception {
        android.app.Activity main = RoomSteps.signIn(code);
        String roomId = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=" + liveType
                + "&subLiveType=" + subLiveType + "&roomName=event-room").replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        return RoomSteps.enter(main, roomId);
    }

    private static void push(ChatRoomAudioActivity room, int subType, String json) throws Exception {
        Flow.post("/stub/room_event", "roomId=" + RoomSteps.view(room).getRoomId() + "&subType=" + subType + "&data="
                + java.net.URLEncoder.encode(json, "UTF-8"));
    }

    private static Object field(ChatRoomAudioActivity room, String name) throws Exception {
        Field f = com.jallazo.busniess.chatroom.view.AudioRoomView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(RoomSteps.view(room));
    }

    @Test
    public void aGroupPkShowsItsSeatsItsResultAndItsRedPackets() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-pk", "2", 1);
        push(room, 242, "{\"selfGroupScore\":{\"score\":\"3\",\"groupName\":\"us\"},\"rivalGroupScore\":{\"score\":\"1\","
                + "\"groupName\":\"them\"},\"stateData\":{\"status\":0,\"countDownTime\":60,\"roundNum\":\"1\"}}");
        assertTrue("no PK seats", Flow.waitUntil(() -> {
            try {
                return field(room, "seatsView") instanceof AudioSeatsSmallGroupPk;
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // the round ends: the result page
        push(room, 243, "{\"state\":2,\"round\":\"1\"}");
        assertTrue("no result page", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomH5Dialog, 15000));
        // the red packets of the round, this user's share 30 gold
        push(room, 245, "{\"redPackages\":[{\"accid\":\"" + UserSession.getAccid() + "\",\"gold\":\"30\",\"nickName\":\"Me\"},"
                + "{\"accid\":\"u-x\",\"gold\":\"20\",\"nickName\":\"X\"}]}");
        assertTrue("no red packets", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GetPkRedListDialog, 15000));
        Dialog packets = ShadowDialog.getLatestDialog();
        assertEquals("30", ((android.widget.TextView) packets.findViewById(com.jallazo.wockaihei.R.id.tv_coins)).getText().toString());
    }

    @Test
    public void theThreeCpHeartMeterFillsAndBursts() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-cp", "1", 1);
        String roomId = RoomSteps.view(room).getRoomId();
        // a pair takes the two CP seats (as their apps do)
        Flow.post("/api/apply_mike", "accid=" + RoomSteps.otherUser()[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_3&mikeType=1");
        Flow.post("/api/apply_mike", "accid=" + RoomSteps.otherUser()[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_2&mikeType=1");
        Object seats = field(room, "seatsView");
        assertTrue(seats instanceof AudioSeatsThreeCp);
        View meter = (View) threeCp(seats, "heartbeatView");
        assertTrue("no heart meter", Flow.waitUntil(() -> meter.getVisibility() == View.VISIBLE, 15000));
        push(room, 310, "{\"currentHeart\":50,\"totalHeart\":200}");
        assertTrue("meter not filled", Flow.waitUntil(() -> meter.getAlpha() == 1f, 15000));
        push(room, 310, "{\"currentHeart\":200,\"totalHeart\":200}");
        View burst = (View) threeCp(seats, "heartbeatBombView");
        assertTrue("no burst", Flow.waitUntil(() -> burst.getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void aNewWeddingLevelChangesTheRoomsBackground() throws Exception {
        ChatRoomAudioActivity room = enter("code-room-wedding", "5", 1);
        Object seats = field(room, "seatsView");
        assertTrue(seats instanceof com.jallazo.busniess.chatroom.template.AudioSeatsWedding);
        android.widget.ImageView roomBg = RoomSteps.findType(room.getWindow().getDecorView(), com.jallazo.busniess.chatroom.widget.RoomBgView.class)
                .findViewById(com.jallazo.wockaihei.R.id.fit_bg);
        push(room, 235, "{\"weddingRoomInfo\":{\"fromAccId\":\"u-groom\",\"toAccId\":\"u-bride\",\"level\":2}}");
        // the transition plays, then the room's background is the level's
        assertTrue("background unchanged", Flow.waitUntil(() -> roomBg.getDrawable() != null && org.robolectric.Shadows.shadowOf(roomBg.getDrawable())
                .getCreatedFromResId() == com.jallazo.wockaihei.R.drawable.bg_chat_room_background_wedding_2, 15000));
    }

    private static Object threeCp(Object seats, String name) throws Exception {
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
            return banner != null && ((View) banner.getParent()).getVisibility() == View.VISIBLE;
        }, 15000));
        push(room, 311, "{\"targetAccid\":\"" + UserSession.getAccid() + "\",\"giftName\":\"boss gift\",\"giftIcon\":\"\",\"type\":2}");
        assertTrue("no boss reward", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BossRewardDialog, 15000));
        assertNotNull(RoomSteps.findContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "boss gift"));
        push(room, 241, "{\"status\":1,\"title\":\"rocket\",\"progress\":3,\"total\":10}");
        AudioRocketLayer rocket = (AudioRocketLayer) field(room, "rocketLayer");
        assertTrue("no rocket", Flow.waitUntil(() -> rocket.getVisibility() == View.VISIBLE
                && RoomSteps.findContaining(rocket, "3/10") != null, 15000));
    }
}
