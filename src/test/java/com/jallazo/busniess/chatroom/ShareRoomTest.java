package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.share.ShareConfirmDialog;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Share the room: from an entered room, the share confirm card's "send" (ShareConfirmDialog.sendShare,
 * as RoomInputNavBottomBar does for a group) asks the stand-in server, then sends the room card (IM custom 2057) into
 * the chosen group conversation, where the other members get it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRoomTest {

    @Test
    public void theRoomCardReachesTheGroup() throws Exception {
        String roomId = RoomSteps.create("share-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-share"), roomId);
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        ConversationInfo group = new ConversationInfo();
        group.setId(liveInfo.getChannelId());
        group.setGroup(true);
        group.setGroupType("1");
        group.setTitle("the room's group");
        ShareConfirmDialog.sendShare(2, group, liveInfo);
        assertTrue("the server was never asked", Flow.waitUntil(() -> stored("room_shares").contains(liveInfo.getChannelId()), 8000));
        assertTrue("no room card in the group", Flow.waitUntil(() -> {
            try {
                String history = Flow.post("/im/history", "{\"userID\":\"x\",\"groupID\":\"" + liveInfo.getChannelId() + "\",\"count\":20}");
                // custom elems travel base64-encoded through the IM stand-in
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"data\":\"([A-Za-z0-9+/=]+)\"").matcher(history);
                while (m.find()) {
                    String card = new String(java.util.Base64.getDecoder().decode(m.group(1)), "UTF-8");
                    if (card.contains("room_name") && card.contains(roomId)) return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    static String stored(String collection) {
        try {
            return Flow.post("/stub/room_features", "collection=" + collection);
        } catch (Exception e) {
            return "";
        }
    }
}
