package com.jallazo.busniess.family;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9 job 4: the hundred-gold card store opened from the family chat's input bar shows the family's cards and sends one. */
@RunWith(RobolectricTestRunner.class)
public class HundredGoldCardTest {

    @Test
    public void theStoreShowsTheCardsAndSendsOne() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-card");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-card-" + System.nanoTime();
        Activity chat = GroupFamilyChatTest.openChat(family, "Bears", "1");
        StandIn.tap(chat.findViewById(R.id.iv_store));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3") != null));
        Dialog store = ShadowDialog.getLatestDialog();
        StandIn.tap(store.findViewById(R.id.iv_send));
        assertTrue(StandIn.await(() -> !store.isShowing()));
        assertTrue(StandIn.post("/api/hundred_gold_existing", "family_id=" + family).contains("\"card_num\":2"));
    }
}
