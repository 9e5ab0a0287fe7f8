/*
 * Checks banner behaviour against the test server. Repository loading is tested by location, and
 * the one-to-one chat's floating banner by its tap target and its drag. It also covers the mine
 * page's carousel turning, the BannerJumper rules per jump type, the parsing of the height field
 * and the banner view's height on an xhdpi screen. Tests that add banners under an accid remove
 * them in a finally block so that later tests start without them.
 */
package com.jallazo.busniess.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.jump.BannerJumper;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.gift.StandIn;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.gift.GiftPanelTest;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Banners stored for a location on the stand-in server are what the mine page loads for it. */
@RunWith(RobolectricTestRunner.class)
public class BannerRepositoryTest {

    @Test
    public void loadsTheBannersOfItsLocation() throws Exception {
        // A fresh location per run keeps banners added by earlier runs from being counted.
        String location = "t" + System.nanoTime();
        StandIn.post("/api/banner_add", "location=" + location + "&jump_type=1&title=Week&image=a.png&values=http://127.0.0.1:18080/h5/week");
        // Stored under a different location, so it must not be returned; this is what makes the
        // size check below equal 1.
        StandIn.post("/api/banner_add", "location=other" + location + "&jump_type=3&title=Elsewhere");
        final List<BannerBean> got = new ArrayList<>();
        // One-element array so the anonymous listener can set it; both callbacks set it, so a
        // failed load shows up as a size mismatch, not a timeout.
        final boolean[] done = new boolean[1];
        BannerRepository.loadBanners(location, new BannerListener() {
            @Override
            public void onLoaded(List<BannerBean> banners) {
                got.addAll(banners);
                done[0] = true;
            }

            @Override
            public void onLoadFailed() {
                done[0] = true;
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        assertEquals(1, got.size());
        assertEquals("Week", got.get(0).getTitle());
        // The jump type is kept as a string, so the "1" posted above comes back as "1".
        assertEquals("1", got.get(0).getJumpType());
    }

    /** Banners: the one-to-one chat's floating banner shows what is stored for it and jumps by its type. */
    @Test
    public void theChatsFloatingBannerJumpsToTheProfileItNames() throws Exception {
        // the chat's banner location is the blank one; the operator's banner is taken away again after the test
        StandIn.post("/api/banner_add", "accid=op-drag&location=&jump_type=3&title=Star&image=s.png&values=u-star");
        try {
            Activity chat = GiftPanelTest.openChat("u-banner", 0);
            View banner = chat.findViewById(R.id.drag_banner_view);
            assertTrue(Flow.waitUntil(() -> banner.isShown() && banner.findViewById(R.id.iv_icon) != null, 10000));
            View page = banner.findViewById(R.id.iv_icon);
            while (!page.hasOnClickListeners()) page = (View) page.getParent();
            StandIn.tap(page);
            Intent profile = Flow.waitStarted(chat, UserDetailActivity.class, 10000);
            // jump_type 3 with values u-star opens the profile page with u-star as its tagaccid
            // extra.
            assertEquals("u-star", profile.getStringExtra("tagaccid"));
        } finally {
            // Removed by accid, which takes away the banner this test added, even when an
            // assertion failed.
            StandIn.post("/api/banner_remove", "accid=op-drag");
        }
    }

    /** The floating banner is dragged up the chat page: its drag frame spans the page, not just the banner. */
    @Test
    public void theChatsFloatingBannerIsDraggedUpThePage() throws Exception {
        StandIn.post("/api/banner_add", "accid=op-drag2&location=&jump_type=3&title=Star&image=s.png&values=u-star");
        try {
            Activity chat = GiftPanelTest.openChat("u-drag", 0);
            View banner = chat.findViewById(R.id.drag_banner_view);
            View frame = banner.findViewById(R.id.frg_move);
            // The frame needs a laid-out height before its window position and centre mean
            // anything.
            assertTrue(Flow.waitUntil(() -> banner.isShown() && frame.getHeight() > 0, 15000));
            int[] at = new int[2];
            frame.getLocationInWindow(at);
            float x = at[0] + frame.getWidth() / 2f;
            float from = at[1] + frame.getHeight() / 2f;
            // The target is 150 dp from the top of the window; the assertion below requires the
            // banner to start at least 40 dp lower, so the drag covers a real distance.
            float to = DimenUtils.dp(150);
            assertTrue(from > to + DimenUtils.dp(40));
            // The events go to the window's decor view, not to the frame, so the frame only moves
            // if it receives the touches dispatched at the page level.
            View page = chat.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            // Down at the frame's centre, two moves ending at the target, then up, at 0, 50, 100
            // and 150 ms after t.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
            frame.getLocationInWindow(at);
            // After the drag the frame's centre must sit within 2 px of the target.
            assertEquals(to, at[1] + frame.getHeight() / 2f, 2f);
        } finally {
            StandIn.post("/api/banner_remove", "accid=op-drag2");
        }
    }

    /** The mine page's banners turn by themselves (every 4 s). */
    @Test
    public void theMinePagesBannersTurn() throws Exception {
        // Two banners at location 1 give the carousel more than one page, which the turn check
        // below needs.
        StandIn.post("/api/banner_add", "accid=op-mine&location=1&jump_type=1&title=A&image=a.png&values=http://127.0.0.1:18080/h5/a");
        StandIn.post("/api/banner_add", "accid=op-mine&location=1&jump_type=1&title=B&image=b.png&values=http://127.0.0.1:18080/h5/b");
        try {
            LoginActivity login = Flow.signInWithWeChat("code-carousel");
            MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
            // the page loads its banners at most once in 5 minutes of uptime (a device is up longer than the test's clock)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            // Switching to the mine tab after the clock jump is what makes the page load its
            // banners.
            main.findViewById(R.id.tab_mine).performClick();
            View v = main.findViewById(R.id.tv_mine_id_id);
            while (!(v.findViewById(R.id.banner_view) instanceof BannerView)) v = (View) v.getParent();
            ViewPager pager = ((InitRecycleViewpager) v.findViewById(R.id.banner_view).findViewById(R.id.initRecycleView))
                    .getInfiniteViewPager();
            assertTrue(Flow.waitUntil(() -> pager.isShown() && pager.getAdapter() != null
                    && ((RecycleBannerAdapter) pager.getAdapter()).getRealCount() > 1, 15000));
            int first = pager.getCurrentItem();
            // The current item must advance on its own within 15 s, with no input from the test.
            assertTrue(Flow.waitUntil(() -> pager.getCurrentItem() > first, 15000));
        } finally {
            StandIn.post("/api/banner_remove", "accid=op-mine");
        }
    }

    @Test
    public void jumpRulesByType() throws Exception {
        // A bare BaseActivity is enough as the host that the jumps start from.
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.business.app.base.BaseActivity.class).setup().get();
        // 1: an H5 page, full screen without a height type, else a bottom sheet
        BannerBean h5 = new BannerBean();
        h5.setJumpType("1");
        h5.setValues("http://127.0.0.1:18080/h5/week");
        BannerJumper.jump(host, h5, "");
        Intent page = Flow.waitStarted(host, com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity.class, 5000);
        assertEquals("http://127.0.0.1:18080/h5/week", page.getStringExtra("url"));
        // With scrollHeightType 2 and per 60 set, the same jump now opens a BottomH5Dialog instead
        // of the page.
        h5.setScrollHeightType(2);
        h5.setPer(60);
        BannerJumper.jump(host, h5, "");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog);
        // 4 alliance / 5 tribe: the group chat of that kind
        BannerBean tribe = new BannerBean();
        tribe.setJumpType("5");
        tribe.setValues("g-tribe");
        tribe.setTitle("Tribe");
        BannerJumper.jump(host, tribe, "");
        Intent chat = Flow.waitStarted(host, com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity.class, 5000);
        // Type 5 puts a GroupInfo with the bean's values as its id into the chatInfo extra.
        assertEquals("g-tribe", ((com.jallazo.busniess.im.group.GroupInfo) chat.getSerializableExtra("chatInfo")).getId());
        // 10: the game tab, through the main page when it is not on top
        BannerBean game = new BannerBean();
        game.setJumpType("10");
        // The host is not the main page, so type 10 starts MainActivity with "_GAME" as the page
        // to switch to.
        BannerJumper.jump(host, game, "");
        Intent tab = Flow.waitStarted(host, com.jallazo.busniess.main.view.activity.MainActivity.class, 5000);
        assertEquals("_GAME", tab.getStringExtra("to_switch_page"));
    }

    @Test
    public void bannerHeightRule() throws Exception {
        // scrollHeightType 1: "per" is a height in dp and becomes pixels; otherwise it stays a percentage
        BannerBean dp = BannerRepository.parseBanner(new JSONObject("{\"scrollHeightType\":1,\"per\":40}"));
        // Type 1 converts per through DimenUtils.dp, so 40 becomes the pixel value of 40 dp; type
        // 2 leaves it at 40.
        assertEquals(DimenUtils.dp(40), dp.getPer());
        BannerBean pct = BannerRepository.parseBanner(new JSONObject("{\"scrollHeightType\":2,\"per\":40}"));
        assertEquals(40, pct.getPer());
    }

    /** On a denser screen the banner keeps its pixel height: 95 dp by default, or what the list sets. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theBannerIsAsTallAsItsHeight() throws Exception {
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.business.app.base.BaseActivity.class).setup().get();
        BannerView view = new BannerView(host);
        BannerBean bean = new BannerBean();
        bean.setImage("a.png");
        // setData sizes the container: with no height set it uses 95 dp, and after setBannerHeight
        // it uses the given 80 dp.
        view.setData(java.util.Collections.singletonList(bean), "");
        View container = view.findViewById(com.xyz.xyzad.R.id.container);
        assertEquals(DimenUtils.dp(95), container.getLayoutParams().height);
        view.setBannerHeight(DimenUtils.dp(80));
        view.setData(java.util.Collections.singletonList(bean), "");
        assertEquals(DimenUtils.dp(80), container.getLayoutParams().height);
    }
}
