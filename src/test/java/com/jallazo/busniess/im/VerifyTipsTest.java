package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.FamilyTeamLeaderActivity;
import com.jallazo.busniess.family.activity.SmallGroupDetailsV2Activity;
import com.jallazo.busniess.im.dialog.VerifyTipsDialog;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A family leader without real-name verification who sets a tribe leader gets the verify tips, which lead
 * to face verification; once verified, the leader picks the tribe leader.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTipsTest {

    @Test
    public void unverifiedLeaderIsSentToFaceVerify() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-verify-tips");
        Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        String me = AccountManager.getInstance(app).getAccountId();
        Flow.post("/stub/polling_config", "family_auth_switch=" + java.net.URLEncoder.encode("{\"onoff\":true}", "UTF-8"));
        PollingManager.refresh();
        assertTrue("switch polled", Flow.waitUntil(() -> ConfigManager.getInstance().getBoolean("polling_family_auth_switch", false), 15000));
        Flow.post("/api/family_seed", "groupId=fam-v&groupType=1&groupName=Verifiers&members=" + me + ":me:1");
        Flow.post("/api/family_seed", "groupId=tribe-v&groupType=2&groupName=Checkers&familyGroupId=fam-v&members=" + me + ":me:1");
        // the tribe's page (as the family's tribe list opens it), then its settings from the title bar
        SmallGroupDetailsV2Activity.start(app, "tribe-v");
        SmallGroupDetailsV2Activity tribe = Flow.open(shadowOf(app).getNextStartedActivity(), SmallGroupDetailsV2Activity.class);
        assertTrue("tribe loaded", Flow.waitUntil(() -> Flow.findText(tribe.getWindow().getDecorView(), "Checkers") != null, 10000));
        // the title bar's right text button (its text is blank in this build)
        View toSettings = ((TitleBar) tribe.findViewById(R.id.title_bar)).getLayoutRightGroup().getChildAt(2);
        assertEquals(View.VISIBLE, toSettings.getVisibility());
        RoomSteps.tap(toSettings);
        FamilySettingActivity settings = Flow.open(Flow.waitStarted(tribe, FamilySettingActivity.class, 5000), FamilySettingActivity.class);
        assertTrue("tribe info loaded", Flow.waitUntil(() -> Flow.findText(settings.getWindow().getDecorView(), "Checkers") != null, 10000));

        assertEquals("tribe leader row shown", View.VISIBLE, settings.findViewById(R.id.rl_set_small_leader).getVisibility());
        settings.findViewById(R.id.rl_set_small_leader).performClick();
        // the tips, whichever popup of the main page came after them
        final Dialog[] tips = {null};
        assertTrue("verify tips shown", Flow.waitUntil(() -> (tips[0] = RoomSteps.dialog(VerifyTipsDialog.class)) != null, 10000));
        tips[0].findViewById(R.id.tv_determine).performClick();
        assertNotNull("face verification opened", Flow.waitStarted(settings, AppFaceVerifyIncomeActivity.class, 5000));

        // what RealNameAuthActivity submits once the face check passed (the WeBank stand-in never passes one)
        boolean[] verified = {false};
        RelationManager.getInstance().submitAuthentication("Li Lei", "110101199001011234", "", new RelationManager.AuthCallback() {
            @Override
            public void onAuthSuccess() {
                verified[0] = true;
            }

            @Override
            public void onAuthFailure(String errorMsg) {
            }
        });
        assertTrue("verification submitted", Flow.waitUntil(() -> verified[0], 5000));
        settings.findViewById(R.id.rl_set_small_leader).performClick();
        assertNotNull("tribe leader picker opened", Flow.waitStarted(settings, FamilyTeamLeaderActivity.class, 5000));
    }

    /** The family real-name switch is the stand-in's, shared by later tests: off again. */
    @After
    public void switchOff() throws Exception {
        Flow.post("/stub/polling_config", "family_auth_switch=" + java.net.URLEncoder.encode("{\"onoff\":false}", "UTF-8"));
    }
}
