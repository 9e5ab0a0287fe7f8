package com.jallazo.busniess.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.charge.ChargeHelperTest;
import com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9 job 5: a text post published from the feed's publish entry reaches the stand-in and is in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {

    @Test
    public void aPublishedPostIsInTheFeed() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-dyn");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity feed = ChargeHelperTest.host().get();
        DynamicHelper.lastPublishTime = 0;
        DynamicHelper.openPublish(feed);
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(PublishDynamicDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, started).setup().get();
        String text = "hello family " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(text);
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/dynamic_feed_all", "accid=u-dyn").contains(text);
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void publishingAgainWithinAMinuteIsRefused() {
        Activity feed = ChargeHelperTest.host().get();
        DynamicHelper.lastPublishTime = System.currentTimeMillis();
        DynamicHelper.openPublish(feed);
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
        assertEquals("您发布太频繁啦，休息一会儿再来吧", StandIn.toast());
    }
}
