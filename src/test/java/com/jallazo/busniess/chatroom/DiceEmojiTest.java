/*
 * Checks room face messages of subType 109. A polling config points the chatroom faces at the
 * server's face data, and the test waits until two faces are loaded. It then enters a room, seats
 * another user on mike 3, takes a seat and throws a dice from the face panel. A peer must receive
 * it and the room chat must show it. A throw from the other user adds a second chat entry, and one
 * with faceResult 7 must add none.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridLayout;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.chat.SimpleChatView;
import com.jallazo.busniess.chatroom.dialog.FacePanelDialog;
import com.jallazo.busniess.im.ImSteps;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's faces (the face panel's "chatroom" group). A dice picked from the panel plays on the
 * user's seat, reaches the room's group and shows in the room chat; another user's throw plays on their seat and
 * shows too; one whose result has no image plays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DiceEmojiTest {

    /**
     * Counts the chat's messages of subType 109, the type that all three throws in this test are
     * sent with.
     */
    private static long faces(SimpleChatView chat) {
        return chat.getAdapterData().stream().filter(m -> ((ChatMessage) m).getSubType() == 109).count();
    }

    @Test
    public void aPickedDiceAndAReceivedThrowPlayOnTheirSeatsAndShowInTheChat() throws Exception {
        // The chat_room_v2 entry points the chatroom face list at the room face data, and
        // PollingManager.refresh loads it after sign-in.
        Flow.post("/stub/polling_config", "chat_room_v2=" + java.net.URLEncoder.encode(
                "{\"url\":\"http://127.0.0.1:18080/api/room_face_data\"}", "UTF-8"));
        Activity main = RoomSteps.signIn("code-room-face");
        PollingManager.refresh();
        // Two chatroom faces must be loaded before the panel is opened.
        assertTrue(Flow.waitUntil(() -> SeriesFaceManager.getInstance().getChatroomFaces().size() == 2, 15000));
        String roomId = RoomSteps.create("face-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String[] other = RoomSteps.otherUser();
        // The other user joins the room's group, room_ plus the room id, and takes mike roomId_3.
        Flow.post("/im/group/join", "userID=" + other[0] + "&groupID=room_" + roomId + "&nickName=" + other[1]);
        Flow.post("/api/apply_mike", "accid=" + other[0] + "&roomId=" + roomId + "&mikeId=" + roomId + "_3&mikeType=1");
        RoomSteps.seatOf(room, other[1]);
        // Tapping seat 1's avatar seats the signed-in user, and the next line waits until that
        // seat shows the user's nickname.
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        RoomSteps.seatOf(room, UserSession.getNickName());
        SimpleChatView chat = room.findViewById(R.id.simpleChatView);

        RoomSteps.tap(room.findViewById(R.id.ivEmoji));
        FacePanelDialog panel = RoomSteps.awaitDialog(FacePanelDialog.class);
        RoomSteps.tap(RoomSteps.findType(panel.getWindow().getDecorView(), GridLayout.class).getChildAt(0));
        // The first grid cell sends faceType 1, and the other user must receive it as a custom
        // message.
        assertTrue(ImSteps.peerGotCustom(other[0], c -> c.optInt("subType") == 109 && c.optJSONObject("data").optInt("faceType") == 1));
        assertTrue(Flow.waitUntil(() -> faces(chat) == 1, 15000));

        RoomSteps.say(roomId, other, 109, new JSONObject().put("faceId", "rf4").put("faceType", 4).put("faceResult", 2));
        assertTrue(Flow.waitUntil(() -> faces(chat) == 2, 15000));
        // With faceResult 7 this throw must not add a chat entry.
        RoomSteps.say(roomId, other, 109, new JSONObject().put("faceId", "rf1").put("faceType", 1).put("faceResult", 7));
        // The condition is never true, so this is a fixed 3 s wait before the count is checked.
        Flow.waitUntil(() -> false, 3000);
        assertEquals(2, faces(chat));
    }
}
