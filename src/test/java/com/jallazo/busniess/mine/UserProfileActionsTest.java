package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.dialog.SendFriendGiftDialog;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.dialog.UserOperatorDialog;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.dialog.DissolveDialog;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * What another user's profile offers: the photo preview, adding them as a friend with the friend gift
 * (a friend's profile then offers the chat),
 * blacklisting them and reporting them (menu); on the own profile, dissolving the CP.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActionsTest {

    /** The tap guard (ClickUtils) keeps its last tap time from an earlier test of this class; the clock restarts. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        Flow.forgetTaps();
    }

    private String other;
    private String otherCode;

    /** Another user (a girl, with a head image) signs up on her phone; this user signs in and opens her profile. */
    private UserDetailActivity openProfileOfAnother(String code) throws Exception {
        String reply = Flow.post("/api/one_key_login_url", "gyuid=" + code + "-" + System.nanoTime() + "&token=t&sex=2");
        other = reply.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        otherCode = reply.replaceAll(".*\"invite_?[cC]ode\":\"([^\"]+)\".*", "$1");
        Flow.post("/api/params_request", "accid=" + other + "&headImageExamine=http://127.0.0.1:18080/h5/files/head-" + other);
        LoginActivity login = Flow.signInWithWeChat(code);
        Flow.waitNextStarted(login, 8000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("tagaccid", other);
        UserDetailActivity detail = Flow.open(open, UserDetailActivity.class);
        Flow.waitUntil(() -> detail.findViewById(R.id.pdv_perfect_data_view).getVisibility() == View.VISIBLE, 8000);
        return detail;
    }

    @Test
    public void photoPreviewAndFriendGift() throws Exception {
        UserDetailActivity detail = openProfileOfAnother("code-profile-gift");
        View photo = detail.findViewById(R.id.hpbv_user_head_photo).findViewById(R.id.iv_icon);
        assertNotNull("head photo shown", photo);
        photo.performClick();
        Intent gallery = Flow.waitStarted(detail, ImageGalleryActivity.class, 3000);
        List<?> images = (List<?>) gallery.getSerializableExtra("image_list");
        assertEquals(1, images.size());

        detail.findViewById(R.id.ll_btn).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SendFriendGiftDialog, 8000);
        Dialog gift = ShadowDialog.getLatestDialog();
        // the gift costs 10 gold: without it the send leads to top-up
        gift.findViewById(R.id.tv_sender).performClick();
        assertTrue("top-up offered", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != gift
                && Flow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，请先充值") != null, 8000));
        ShadowDialog.getLatestDialog().dismiss();
        Flow.post("/api/balance_set", "accid=" + UserSession.getAccid() + "&gold_balance=10");
        gift.findViewById(R.id.tv_sender).performClick();
        assertTrue("now friends", Flow.waitUntil(() -> "你们已经成为好友".equals(Flow.toastText()), 8000));
        assertTrue(Flow.post("/api/friend_list_url", "accid=" + UserSession.getAccid()).contains(other));

        // her profile, opened again, offers the chat with the friend instead of adding her
        UserDetailActivity again = Flow.open(new Intent(detail, UserDetailActivity.class).putExtra("tagaccid", other), UserDetailActivity.class);
        Flow.waitUntil(() -> again.findViewById(R.id.pdv_perfect_data_view).getVisibility() == View.VISIBLE, 8000);
        Flow.waitUntil(() -> false, 700);
        again.findViewById(R.id.ll_btn).performClick();
        Intent chat = Flow.waitStarted(again, SingleChatActivity.class, 8000);
        assertNotNull("chat opened", chat);
        assertEquals(other, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getAccId());
    }

    @Test
    public void blacklistThenReportFromTheMenu() throws Exception {
        UserDetailActivity detail = openProfileOfAnother("code-profile-black");
        Flow.waitUntil(() -> false, 700);
        detail.findViewById(R.id.im_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof UserOperatorDialog);
        menu.findViewById(R.id.tv_pullblack_id).performClick();
        Flow.waitUntil(() -> !menu.isShowing(), 8000);
        assertEquals(detail.getString(R.string.im_setting_addblack_success), Flow.toastText());
        assertTrue(Flow.post("/api/blacklist_check", "accid=" + UserSession.getAccid() + "&targetAccid=" + other).contains("\"status\":\"1\""));

        Flow.waitUntil(() -> false, 700);
        detail.findViewById(R.id.im_more).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(Flow.findText(again.getWindow().getDecorView(), "移出黑名单"));
        Flow.waitUntil(() -> false, 700);
        again.findViewById(R.id.tv_report_id).performClick();
        Intent report = Flow.waitStarted(detail, CommonH5Activity.class, 3000);
        assertEquals(ApiUrls.REPORT_URL + otherCode, report.getStringExtra("url"));
    }

    @Test
    public void dissolvingTheCpFromTheOwnProfile() throws Exception {
        String reply = Flow.post("/api/one_key_login_url", "gyuid=cp-" + System.nanoTime() + "&token=t&sex=2");
        String partner = reply.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        LoginActivity login = Flow.signInWithWeChat("code-profile-cp");
        Flow.waitNextStarted(login, 8000);
        String me = UserSession.getAccid();
        Flow.post("/stub/cp", "accid=" + me + "&otherAccid=" + partner);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("tagaccid", me);
        UserDetailActivity own = Flow.open(open, UserDetailActivity.class);
        View cpBar = own.findViewById(R.id.fl_cp_bar);
        assertTrue("CP shown", Flow.waitUntil(() -> cpBar.getVisibility() == View.VISIBLE, 8000));

        own.findViewById(R.id.tv_cp_unrelieve).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DissolveDialog, 8000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dissolve_confirm).performClick();
        assertTrue("CP gone", Flow.waitUntil(() -> cpBar.getVisibility() == View.GONE, 8000));
        assertFalse(Flow.post("/api/user_profile", "accid=" + me + "&targetAccid=" + me).contains("cpInfo"));
    }
}
