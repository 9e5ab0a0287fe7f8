package com.jallazo.busniess.family;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The family chat's room drawer lists the family's open game rooms. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomDrawerTest {

    @Test
    public void theDrawerListsTheFamilysGameRooms() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-drawer");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-room-" + System.nanoTime();
        // another member opened a game room of the family (as the create-room dialog does)
        StandIn.post("/api/create_room", "accid=u-host&roomName=Wolves+Den&liveType=2&familyGroupId=" + family);
        Activity chat = GroupFamilyChatTest.openChat(family, "Wolves", "1");
        StandIn.tap(chat.findViewById(R.id.ll_game_room_enter));
        assertTrue(StandIn.await(() -> StandIn.find(chat.getWindow().getDecorView(), "Wolves Den") != null));
    }

    @Test
    public void theLeaderCreatesWhileTheFamilyHasRoomsLeft() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-drawer-lead");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-left-" + System.nanoTime();
        StandIn.post("/api/create_room", "accid=u-host&roomName=Foxes+Den&liveType=2&familyGroupId=" + family);
        Activity chat = GroupFamilyChatTest.openChat(family, "Foxes", "1", "1");
        // the drawer's entry shows once the chat knows the user's role
        assertTrue(StandIn.await(() -> chat.findViewById(R.id.ll_game_room_enter).isShown()));
        StandIn.tap(chat.findViewById(R.id.ll_game_room_enter));
        View create = chat.findViewById(R.id.ll_create_room);
        assertTrue(StandIn.await(() -> create.getVisibility() == View.VISIBLE));
        StandIn.tap(create);
        // three rooms a family, one open
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "剩余还可创建2") != null));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.tap(dialog.findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        // the new room shows in the drawer's list, in the row after the open one (the list's row 0 is its refresh header)
        RecyclerView list = chat.findViewById(R.id.rv_drawer_list);
        assertTrue(StandIn.await(() -> {
            list.scrollToPosition(2);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            return row != null && row.itemView.findViewById(R.id.tv_room_name) != null;
        }));
    }
}
