/*
 * Signs a user in, opens the main screen, has the server push an AV_ANSWER_CALL invite from a
 * second account over the app's long link, and checks that tapping accept starts
 * PlaymateCallingActivity. Flow does each step: posting to the server, polling a condition with a
 * time limit, and returning the next started Intent.
 */
package com.jallazo.busniess.playmate_calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.playmate_calling.activity.PlaymateCallingActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A playmate call invite arrives over the long link on the main screen; accepting opens the call. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @Test
    public void inviteOverLongLinkAcceptedOpensTheCall() throws Exception {
        // One-key login creates a separate caller account; nanoTime in the gyuid gives each run a
        // fresh caller.
        String caller = Flow.post("/api/one_key_login_url", "gyuid=caller-" + System.nanoTime() + "&token=t");
        // Because the leading .* is greedy, this keeps the last "accid":"..." value in the JSON
        // answer.
        String callerAccid = caller.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-voice-call");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // the first-run youth-mode notice is closed first (no invite shows over another popup)
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Flow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.youth_mode_ok)).performClick();
        // nanoTime keeps the channelId unique per run, and rivalAccid and callUserInfo.accid both
        // name the caller.
        String data = "{\"channelId\":\"call_" + System.nanoTime() + "\",\"rivalAccid\":\"" + callerAccid
                + "\",\"callUserInfo\":{\"accid\":\"" + callerAccid + "\",\"nickName\":\"来电人\"}}";
        // the server pushes once the app's long link is up
        boolean delivered = Flow.waitUntil(() -> Flow.pushed(UserSession.getAccid(), "AV_ANSWER_CALL", data), 10000);
        // waitUntil retries Flow.pushed until it returns true, so false here means the push never
        // got through within 10 s.
        assertTrue("long link up", delivered);
        // A one-element array lets the lambda store the found view, because lambdas may only
        // capture effectively final locals.
        View[] accept = new View[1];
        Flow.waitUntil(() -> (accept[0] = main.findViewById(R.id.tv_call_invite_accept)) != null, 5000);
        assertNotNull("invite popup shown", accept[0]);
        accept[0].performClick();

        // This is the Intent the accept tap starts, and its component must be the call screen.
        Intent call = Flow.waitNextStarted(main, 8000);
        assertEquals(PlaymateCallingActivity.class.getName(), call.getComponent().getClassName());
    }
}
