/*
 * Marks the saved account with innerAuth "1" before the main screen opens, queues a love card for
 * this user on the server, closes the youth-mode notice, and advances the main looper past a
 * minute. The card is located with find by walking the decor view tree, because it is a view
 * subclass rather than a Dialog. Tapping go must start SingleChatActivity and leave an operateType
 * "1" record for this user on the server.
 */
package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.recommend.dialog.LoveRecommendDialog;
import com.jallazo.common.view.widget.dialog.YouthModeDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Love recommendation (only for an account with innerAuth "1"): a minute on the main screen, the
 * server's love card (LOVE_RECOMMEND) drops in over the screen; "go" reports the choice and opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveRecommendTest {

    @Test
    public void loveCardAfterAMinuteGoOpensChat() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-love-card");
        android.content.Intent toMain = Flow.waitNextStarted(login, 15000);
        // The flag is changed and saved after login but before MainActivity is opened, so the main
        // screen sees innerAuth "1" when it starts.
        AccountInfo account = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccountInfo();
        account.setInnerAuth("1");
        AccountStorage.saveAccount(RuntimeEnvironment.getApplication(), account);
        MainActivity main = Flow.open(toMain, MainActivity.class);
        String me = UserSession.getAccid();
        // The server holds this card keyed by the user's accid; dispatchBatchId tags the batch.
        Flow.post("/stub/love_recommend", "{\"accid\":\"" + me + "\",\"data\":{\"isDayFirst\":\"0\",\"signature\":\"\","
                + "\"userInfo\":{\"accid\":\"girl-1\",\"inviteCode\":\"800002\",\"nickName\":\"推荐人\",\"sex\":\"0\","
                + "\"age\":\"20\",\"dispatchBatchId\":\"love-1\"}}}");

        // the first-run youth-mode notice is closed first (no card drops in over another popup)
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YouthModeDialog, 15000);
        Flow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.youth_mode_ok)).performClick();
        // Sixty-one seconds of virtual time runs main-thread tasks delayed by up to a minute, with
        // one second to spare.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        // The holder array lets the polling lambda keep the view it finds.
        View[] card = new View[1];
        Flow.waitUntil(() -> (card[0] = find(main.getWindow().getDecorView())) != null, 8000);
        assertNotNull("love card shown", card[0]);
        assertEquals("推荐人", ((TextView) card[0].findViewById(R.id.nickName)).getText().toString());

        // The go button is looked up inside the card view, not the activity.
        card[0].findViewById(R.id.tv_go).performClick();
        Intent[] chat = new Intent[1];
        Flow.waitUntil(() -> (chat[0] = shadowOf(main).getNextStartedActivity()) != null, 8000);
        assertNotNull("chat opened", chat[0]);
        // The class name is matched by suffix, and the message shows the actual name if it
        // differs.
        assertTrue(chat[0].getComponent().getClassName(), chat[0].getComponent().getClassName().endsWith("SingleChatActivity"));
        // The server answers with what was recorded for this accid; go must have reported
        // operateType "1".
        assertTrue(Flow.post("/api/love_recommend_operate", "accid=" + me).contains("\"operateType\":\"1\""));
    }

    /**
     * A depth-first search that returns the first LoveRecommendDialog in the tree, or null if
     * there is none; children are checked in index order.
     */
    private static View find(View v) {
        if (v instanceof LoveRecommendDialog) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
