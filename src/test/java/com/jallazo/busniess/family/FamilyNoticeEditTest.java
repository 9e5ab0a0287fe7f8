/*
 * Opens FamilyNoticeEditActivity directly with a FamilyGroupInfo for group g-notice, after signing
 * in as u-notice and seeding that group on the server with u-notice among its members. One test
 * changes the notice and checks the posted event, the toast and the stored notice. The other test
 * checks the counter, that saving an unchanged notice only closes the page, and that a missing
 * group closes the editor.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.family.activity.FamilyNoticeEditActivity;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Family screens: the settings page opens the notice editor; "保存" reaches the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyNoticeEditTest {

    private static FamilyNoticeEditActivity open(String notice) throws Exception {
        // the signed-in user leads the family on the stand-in
        com.jallazo.business.app.account.bean.AccountInfo me = new com.jallazo.business.app.account.bean.AccountInfo();
        me.setAccid("u-notice");
        com.jallazo.business.app.account.manager.AccountManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // Seeds g-notice on the server so that the save request has a group to update and the
        // signed-in user belongs to it.
        StandIn.post("/api/family_seed", "groupId=g-notice&groupType=1&groupName=N&members=u-notice:me:1");
        FamilyGroupInfo info = new FamilyGroupInfo();
        info.setGroupType("1");
        info.setGroupId("g-notice");
        info.setGroupNotice(notice);
        return Robolectric.buildActivity(FamilyNoticeEditActivity.class,
                new Intent().putExtra("key_group_info", info)).setup().get();
    }

    @Test
    public void savingAChangedNoticeTellsTheChatAndToasts() throws Exception {
        FamilyNoticeEditActivity screen = open("old notice");
        List<Integer> events = new ArrayList<>();
        // Records the type of every AppEvent posted from here on, so the save's event can be found
        // among any others.
        EventBus.getInstance().addObserver((o, arg) -> events.add(((AppEvent) arg).getType()));
        ((EditText) screen.findViewById(R.id.et_notice)).setText("new notice");
        StandIn.find(screen.getWindow().getDecorView(), "保存").performClick();
        // Waits for event type 45, which this test expects a changed notice to post.
        assertTrue(StandIn.await(() -> events.contains(45)));
        assertEquals("修改成功", StandIn.toast());
        assertTrue(StandIn.post("/api/group_base_info", "groupId=g-notice").contains("\"groupNotice\":\"new notice\""));
    }

    @Test
    public void noticeRules() throws Exception {
        // the counter shows the length of the notice it opens with; an unchanged notice closes without a request
        FamilyNoticeEditActivity screen = open("12345");
        // "12345" has 5 characters against the limit of 200, so the counter reads 5/200.
        assertEquals("5/200", StandIn.text(screen.findViewById(R.id.tv_notice_limit)));
        StandIn.find(screen.getWindow().getDecorView(), "保存").performClick();
        // Nothing else is checked here; closing is the whole expected outcome for an unchanged
        // notice.
        assertTrue(screen.isFinishing());
        // no group given: the editor closes at once
        FamilyNoticeEditActivity none = Robolectric.buildActivity(FamilyNoticeEditActivity.class, new Intent()).setup().get();
        // The Intent has no key_group_info extra.
        assertTrue(none.isFinishing());
    }
}
