/*
 * Robolectric tests for how a heat-black call ends. The first test drives the end through server
 * pushes: a hang-up push fills in time and cost and opens the rating popup, and a low-balance push
 * opens the top-up dialog. The second test ends the call by the caller's own hang-up and checks
 * the charge against a balance it set on the server. The rating popup is read from
 * HeatBlackCallingRtcUiView's private evaluateDialog field, with the view found by walking the
 * tree with findView.
 */
package com.jallazo.busniess.playmate_calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.playmate_calling.activity.HeatBlackCallingActivity;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.dialog.BlackHeatTipsDialog;
import com.jallazo.busniess.playmate_calling.view.HeatBlackCallingRtcUiView;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The end of a heat-black call: the server's AV_HANGUP_HEART hangs up and shows the call's time and
 * cost with the rating popup (the caller rates, the rating is kept); AV_ENOUGH_HEART asks for a top-up. The caller's own
 * hang-up asks CALL_COST: a begun minute at the call price, taken from the caller's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatCallEndTest {

    /**
     * Polls Flow.pushed for up to 10000 ms until it reports success, and returns whether it ever
     * did.
     */
    private static boolean push(String accid, String type, String data) {
        return Flow.waitUntil(() -> Flow.pushed(accid, type, data), 10000);
    }

    @Test
    public void hangUpShowsCostAndRatingThenLowBalanceAsksTopUp() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-heat-end");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        String me = UserSession.getAccid();
        // The signed-in account is the caller, and the channel name is unique for each run.
        JSONObject match = new JSONObject("{\"channelId\":\"heat_" + System.nanoTime() + "\",\"rtcType\":\"0\","
                + "\"callUserInfo\":{\"accid\":\"" + me + "\",\"nickName\":\"我\"},"
                + "\"recvUserInfo\":{\"accid\":\"rival\",\"nickName\":\"对方\"}}");
        // the microphone was allowed before (the call starts only with it)
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HeatBlackCallingActivity.start(main, PlaymateCallingChatParam.parse(match));
        HeatBlackCallingActivity call = Flow.open(Flow.waitNextStarted(main, 5000), HeatBlackCallingActivity.class);

        // callTime is given in seconds and cost in the same units the screen shows, with one
        // rating tag to choose from.
        assertTrue(push(me, "AV_HANGUP_HEART", "{\"callTime\":65,\"cost\":20,\"evaluateList\":[{\"name\":\"有趣\"}]}"));
        TextView money = call.findViewById(R.id.tv_call_money);
        // The wait's result is ignored; the assertion below gives the failure.
        Flow.waitUntil(() -> "20".contentEquals(money.getText()), 5000);
        assertEquals("20", money.getText().toString());
        // 65 seconds is shown as 01:05 (one minute and five seconds).
        assertEquals("01:05", ((TextView) call.findViewById(R.id.tv_call_times)).getText().toString());
        HeatBlackCallingRtcUiView view = findView(call.getWindow().getDecorView());
        // evaluateDialog is a private field, so reflection is the only way to reach the rating
        // popup.
        java.lang.reflect.Field f = HeatBlackCallingRtcUiView.class.getDeclaredField("evaluateDialog");
        f.setAccessible(true);
        PopupWindow rating = (PopupWindow) f.get(view);
        assertTrue("rating popup", rating.isShowing());
        // four stars, committed: STAR_RATING answers and the popup closes
        ((com.willy.ratingbar.BaseRatingBar) rating.getContentView().findViewById(R.id.rating_bar)).setRating(4);
        // Committing sends the four-star rating.
        rating.getContentView().findViewById(R.id.tv_commit).performClick();
        // The popup closing within 5000 ms is taken as the rating having been sent.
        assertTrue("rating sent", Flow.waitUntil(() -> !rating.isShowing(), 5000));
        // The server's list for this account must hold starNum "4" as a string.
        assertTrue("rating kept", Flow.post("/api/star_ratings_list", "accid=" + me).contains("\"starNum\":\"4\""));

        // This push needs no data; its type alone should trigger the top-up dialog.
        assertTrue(push(me, "AV_ENOUGH_HEART", "{}"));
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BlackHeatTipsDialog, 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BlackHeatTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hangingUpChargesTheCallerByTheMinute() throws Exception {
        // Creates a second account (sex=2) and takes its accid from the reply with the same
        // last-match pattern.
        String rival = Flow.post("/api/one_key_login_url", "gyuid=heat-rival-" + System.nanoTime() + "&token=t&sex=2")
                .replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        LoginActivity login = Flow.signInWithWeChat("code-heat-cost");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        String me = UserSession.getAccid();
        // The caller starts with 100 gold, so the charge can be read off the balance afterwards.
        Flow.post("/api/balance_set", "accid=" + me + "&gold_balance=100");
        // she took this user's call (her app's CALL_INVITE): the server's answer is the call this user's screen opens
        String taken = Flow.post("/api/call_invite", "accid=" + rival + "&rivalAccid=" + me + "&channelId=heat_" + System.nanoTime());
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The call screen opens with the data object from the server's answer, not from a
        // hand-built match.
        HeatBlackCallingActivity.start(main, PlaymateCallingChatParam.parse(new JSONObject(taken).getJSONObject("data")));
        HeatBlackCallingActivity call = Flow.open(Flow.waitNextStarted(main, 5000), HeatBlackCallingActivity.class);
        // The condition is never true, so this waits the full 2500 ms while the call is connected.
        Flow.waitUntil(() -> false, 2500); // connected (CALL_READY), talking

        call.findViewById(R.id.im_close).performClick();
        // The close tap asks for confirmation first, and confirming goes through the latest
        // dialog's tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TextView money = call.findViewById(R.id.tv_call_money);
        // About 2.5 s of talk is one begun minute, so the cost shown is one minute's price, "10".
        assertTrue("cost shown", Flow.waitUntil(() -> "10".contentEquals(money.getText()), 8000));
        // The balance falls from 100 to 90, the one-minute charge of 10 taken on the server.
        assertTrue("taken from the balance", Flow.post("/api/balance_url", "accid=" + me).contains("\"gold_balance\":90"));
    }

    /**
     * Depth-first search like web in H5PageTest, returning the first HeatBlackCallingRtcUiView or
     * null.
     */
    private static HeatBlackCallingRtcUiView findView(android.view.View v) {
        if (v instanceof HeatBlackCallingRtcUiView) return (HeatBlackCallingRtcUiView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                HeatBlackCallingRtcUiView found = findView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
