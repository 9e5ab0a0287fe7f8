package com.jallazo.busniess.family;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9 job 3: the family chat's room drawer lists the family's open game rooms. */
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
}
