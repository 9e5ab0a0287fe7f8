/*
 * Robolectric test of a heat-black call screen started from MainActivity with call data built by
 * the test. Before the call opens, the test waits for the IM SDK to be logged in, joins that IM
 * user to the call's group on the test server, as the server does when it matches callers, and
 * grants the microphone permission. It then checks that the topic tips appear and sends a text
 * through KeyboardDialog, expecting it to show up in the call's chat.
 */
package com.jallazo.busniess.playmate_calling;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.playmate_calling.activity.HeatBlackCallingActivity;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** During a heat-black call: topic tips are shown, and a text typed in the call appears in its chat. */
@RunWith(RobolectricTestRunner.class)
public class CallTopicsAndTextTest {

    @Test
    public void topicTipsShownAndTextSentInTheCall() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-call-text");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // The group join below uses the IM login user, so the IM login must have completed first.
        assertTrue("IM signed in", Flow.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, 8000));
        // A fresh channel per run also gives a fresh IM group ID.
        String channel = "heat_" + System.nanoTime();
        // the server puts both callers into the call's IM group when it matches them
        Flow.post("/im/group/join", "userID=" + V2TIMManager.getInstance().getLoginUser() + "&groupID=" + channel);
        // The caller is the signed-in account; the receiver is a fixed accid "rival".
        JSONObject match = new JSONObject("{\"channelId\":\"" + channel + "\",\"rtcType\":\"0\","
                + "\"callUserInfo\":{\"accid\":\"" + UserSession.getAccid() + "\",\"nickName\":\"我\"},"
                + "\"recvUserInfo\":{\"accid\":\"rival\",\"nickName\":\"对方\"}}");
        // The permission is granted on the application's shadow before the call screen starts.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HeatBlackCallingActivity.start(main, PlaymateCallingChatParam.parse(match));
        // Waits up to 5000 ms for the call screen that start launched from main.
        HeatBlackCallingActivity call = Flow.open(Flow.waitNextStarted(main, 5000), HeatBlackCallingActivity.class);

        View topics = call.findViewById(R.id.topic_list);
        // The list must be visible and hold this topic text within 8000 ms.
        assertTrue("topic tips", Flow.waitUntil(() -> topics.getVisibility() == View.VISIBLE
                && Flow.findText(topics, "聊聊最近看过的电影吧") != null, 8000));

        call.findViewById(R.id.tv_nav_input).performClick();
        // The input tap is expected to have shown a KeyboardDialog, which is the latest dialog.
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard instanceof KeyboardDialog && keyboard.isShowing());
        // A suffix from 0 to 999 makes this run's text unlikely to match anything already on
        // screen.
        String text = "你好呀" + (System.nanoTime() % 1000);
        ((EditText) keyboard.findViewById(R.id.et_comment)).setText(text);
        keyboard.findViewById(R.id.send_btn).performClick();
        // The wait result is ignored; the assertion below reports the failure if the text never
        // appears.
        Flow.waitUntil(() -> Flow.findText(call.getWindow().getDecorView(), text) != null, 8000);
        assertNotNull("text in the call's chat", Flow.findText(call.getWindow().getDecorView(), text));
    }
}
