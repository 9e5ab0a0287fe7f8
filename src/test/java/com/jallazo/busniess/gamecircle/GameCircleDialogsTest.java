/*
 * Robolectric tests for the community tab's sex filter and for the game-circle status and time
 * dialogs, each hosted in a PublishDynamicDetailActivity that only supplies a window and context.
 * The filter test publishes one post per sex on the server, tagged with nanoTime so posts from
 * earlier runs cannot match. It then drives the tab through onShow, the filter icon and the
 * dialog's woman option. The dialog test gives each dialog a callback that records into a list, so
 * the assertions check what the dialog reports rather than its views.
 */
package com.jallazo.busniess.gamecircle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.busniess.gamecircle.dialog.DynamicFilterDialog;
import com.jallazo.busniess.gamecircle.dialog.GameStatusDialog;
import com.jallazo.busniess.gamecircle.dialog.GameTimeDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The game circle's filter of the community tab, and its free-time status and time dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameCircleDialogsTest {

    /**
     * Saves a bare account with only the accid as the signed-in user.
     */
    private static void signIn(String accid) {
        AccountInfo me = new AccountInfo();
        me.setAccid(accid);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
    }

    @Test
    public void theFilterShowsOnlyPostsOfTheChosenSex() throws Exception {
        String tag = "" + System.nanoTime();
        // The sex=2 post is the one expected to remain after the woman option is tapped below.
        StandIn.post("/api/dynamic_publish", "accid=u-he&sex=1&content=his" + tag);
        StandIn.post("/api/dynamic_publish", "accid=u-she&sex=2&content=hers" + tag);
        signIn("u-filter");
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        // The pager is a view built on the activity and added as extra content, so finds and taps
        // work on an attached view.
        MainCommunityPager tab = new MainCommunityPager((androidx.fragment.app.FragmentActivity) host);
        host.addContentView(tab, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.onShow(true);
        // Seeing the sex=1 post before filtering shows that its later absence comes from the
        // filter and not from a missing load.
        assertTrue(StandIn.await(() -> StandIn.find(tab, "his" + tag) != null));
        StandIn.tap(tab.findViewById(R.id.iv_dynamic_filter));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof DynamicFilterDialog));
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman));
        assertTrue(StandIn.await(() -> StandIn.find(tab, "hers" + tag) != null && StandIn.find(tab, "his" + tag) == null));
    }

    @Test
    public void theStatusAndTimeDialogsSaveTheChoice() throws Exception {
        signIn("u-status");
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // chosen::add receives the status code the dialog reports.
        GameStatusDialog status = new GameStatusDialog(host, chosen::add);
        // The dialog opens on "1", and tapping the busy row should report "2" and close it.
        status.showStatus("1");
        StandIn.tap(status.findViewById(R.id.ll_busy));
        assertTrue(StandIn.await(() -> chosen.contains("2")));
        assertFalse(status.isShowing());
        // the time dialog opens on the first period and saves it on confirm
        List<GameCircleOptionBean> times = new ArrayList<>();
        // The option listener records the option handed back on confirm.
        GameTimeDialog time = new GameTimeDialog(host, null, (position, option) -> times.add(option));
        time.show();
        // The confirm button's id comes from the com.m7.imkfsdk R class.
        StandIn.tap(time.findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        assertTrue(StandIn.await(() -> times.size() == 1));
        // isSelect confirms that the returned option is the marked one.
        assertTrue(times.get(0).isSelect());
        assertFalse(time.isShowing());
    }
}
