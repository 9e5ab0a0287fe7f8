package com.jallazo.busniess.realnameauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the mine tab to the real-name check: name and id number, the order and the sealed submit, the face
 * id (the server holds the order with what it read out of the sealed request), then the WeBank scan -- which on this host (no camera, no face) ends unsuccessful, so no success page.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {

    @Test
    public void realNameCheckRunsUpToTheFaceScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Flow.signInWithWeChat("code-real-name");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        Flow.waitUntil(() -> false, 700);
        main.findViewById(R.id.rl_anthen_bar).performClick();
        AppFaceVerifyIncomeActivity center = Flow.open(shadowOf(main).getNextStartedActivity(), AppFaceVerifyIncomeActivity.class);
        Flow.waitUntil(() -> false, 1500);
        center.findViewById(R.id.rl_real_name_auth).performClick();
        RealNameAuthActivity auth = Flow.open(shadowOf(center).getNextStartedActivity(), RealNameAuthActivity.class);

        auth.findViewById(R.id.tv_next_step).performClick();
        ((EditText) auth.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_id_number)).setText("110101200001011234");
        auth.findViewById(R.id.tv_next).performClick();
        Flow.waitUntil(() -> "认证失败".equals(String.valueOf(Flow.toastText())), 10000);
        assertEquals("认证失败", Flow.toastText());
        assertNull(shadowOf(auth).getNextStartedActivity());
        // the order was asked for with name and id number sealed by ParamsCipher; the server read them out
        String orders = Flow.post("/stub/auth_orders", "accid=" + com.jallazo.business.app.session.UserSession.getAccid());
        assertTrue(orders, orders.contains("\"name\":\"张三\",\"idcard\":\"110101200001011234\""));
    }
}
