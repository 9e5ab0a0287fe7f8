package com.jallazo.busniess.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.gift.GiftPanelTest;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Balance refresh: PAY_SUCCESS over the long link makes the open gift panel fetch the balance again. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRefreshTest {

    @Test
    public void aPaymentPushedOverTheLongLinkRefreshesTheShownBalance() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-paid", 5);
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        TextView gold = chat.findViewById(R.id.tvMoney);
        assertTrue(StandIn.await(() -> "5".contentEquals(gold.getText())));
        // paid by code in the test alone (the stand-in's top-up stays unpaid): the server now holds 605 gold
        StandIn.post("/api/balance_set", "accid=u-paid&gold_balance=605");
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-paid", "PAY_SUCCESS", "{}")));
        assertTrue(StandIn.await(() -> "605".contentEquals(gold.getText())));
        assertEquals("充值成功", StandIn.toast());
    }
}
