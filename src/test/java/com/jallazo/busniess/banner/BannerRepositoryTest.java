package com.jallazo.busniess.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.gift.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 8 job 6: banners stored for a location on the stand-in server are what the mine page loads for it. */
@RunWith(RobolectricTestRunner.class)
public class BannerRepositoryTest {

    @Test
    public void loadsTheBannersOfItsLocation() throws Exception {
        String location = "t" + System.nanoTime();
        StandIn.post("/api/banner_add", "location=" + location + "&jump_type=1&title=Week&image=a.png&values=http://127.0.0.1:18080/h5/week");
        StandIn.post("/api/banner_add", "location=other" + location + "&jump_type=3&title=Elsewhere");
        final List<BannerBean> got = new ArrayList<>();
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
        assertEquals("1", got.get(0).getJumpType());
    }

    @Test
    public void bannerHeightRule() throws Exception {
        // scrollHeightType 1: "per" is a height in dp and becomes pixels; otherwise it stays a percentage
        BannerBean dp = BannerRepository.parseBanner(new JSONObject("{\"scrollHeightType\":1,\"per\":40}"));
        assertEquals(DimenUtils.dp(40), dp.getPer());
        BannerBean pct = BannerRepository.parseBanner(new JSONObject("{\"scrollHeightType\":2,\"per\":40}"));
        assertEquals(40, pct.getPer());
    }
}
