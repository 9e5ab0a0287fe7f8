/*
 * Drives one signed-in user through the temporary-CP gift offer twice. The first send, with no
 * gold set, must lead to a newer dialog that carries the "去充值" text. After the balance is set to
 * 150 through Flow.post, the second send must leave a record naming the other user in the room's
 * temp_cp_gifts collection. Each step waits up to 8000 ms with Flow.waitUntil, because the dialogs
 * and the server record appear asynchronously.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.TempCpGiftDialog;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Temp CP gift: inside an entered room, tapping a seated user's gift offer (SeatsLayout:517) shows the
 * temp-CP gift from the stand-in; sending it without gold leads to the (unpaid) top-up, with gold it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class TempCpGiftTest {

    @Test
    public void theTempCpGiftIsOfferedAndPaidOnlyWithGold() throws Exception {
        String roomId = RoomSteps.create("tcp-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-tcp"), roomId);
        String other = RoomSteps.otherUser()[0];
        ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomId, other, "", "23000");
        assertTrue("no temp-CP offer", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TempCpGiftDialog, 8000));
        // The reference is kept so that later waits can tell a newer dialog from this one by
        // identity, not only by type.
        TempCpGiftDialog offer = (TempCpGiftDialog) ShadowDialog.getLatestDialog();
        assertNotNull(StandIn.find(offer.getWindow().getDecorView(), "临时CP"));
        offer.findViewById(R.id.tv_sender).performClick();
        // Both conditions must hold: the offer is no longer the latest dialog, and the new latest
        // dialog contains the top-up text. Another dialog without that text keeps the wait going.
        assertTrue("no top-up offer", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != offer
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值") != null, 8000));
        // Dismissed so that the second offer opens with no top-up dialog still showing.
        ShadowDialog.getLatestDialog().dismiss();
        // Sets the signed-in account's gold to 150 on the server, so the second send is paid
        // instead of leading to the top-up.
        Flow.post("/api/balance_set", "accid=" + UserSession.getAccid() + "&gold_balance=150");
        ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomId, other, "", "23000");
        // The type check rules out the top-up dialog, and the identity check rules out the first
        // offer, so only a newly shown TempCpGiftDialog passes.
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TempCpGiftDialog
                && ShadowDialog.getLatestDialog() != offer, 8000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sender).performClick();
        assertTrue(Flow.waitUntil(() -> {
            try {
                // Each poll asks the server for this room's temp_cp_gifts collection. A failed
                // request counts as not yet, so the wait keeps polling instead of throwing.
                return Flow.post("/stub/room_features", "collection=temp_cp_gifts&roomId=" + roomId).contains(other);
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }
}
