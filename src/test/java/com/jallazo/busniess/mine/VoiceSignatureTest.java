/*
 * Robolectric test that follows the voice signature through the app for one signed-in account. The
 * edit page starts the recorder for a result, the recorder's result is handed back to the edit
 * page, and then the account's own profile is opened. The main looper is advanced by hand past the
 * recording limit, and the test writes the recorder's output file itself. ShadowMediaPlayer is
 * given the uploaded URL's duration so the profile's player can start it. AudioPlayerManager is a
 * shared singleton: its record path tells the test where to write the file, and its current path
 * and playing state confirm playback.
 */
package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.voicesignature.VoiceSignatureActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The voice signature: from the edit page a voice is recorded (the recorder stops itself at the
 * 60 s limit), uploaded with its length, and the own profile then shows and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSignatureTest {

    @Test
    public void recordedSignatureIsUploadedAndPlayedOnTheProfile() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-voice-sign");
        Flow.waitNextStarted(login, 8000);
        // me is used both as the edit page's accid and as the profile's tagaccid, so both screens
        // show the signed-in account.
        String me = UserSession.getAccid();
        Intent open = new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, me);
        EditUserInfoActivity edit = Flow.open(open, EditUserInfoActivity.class);
        // The session's nickname appearing on the page means the edit page has loaded the user's
        // info.
        Flow.waitUntil(() -> Flow.findText(edit.getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);

        // The condition is never true, so this simply waits the full 700 ms; the false result is
        // ignored.
        Flow.waitUntil(() -> false, 700); // taps closer than 500 ms apart are dropped (ClickUtils)
        edit.findViewById(R.id.rl_voice_sign).performClick();
        // The captured IntentForResult is kept so that receiveResult below can match the result to
        // the request the edit page made.
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        VoiceSignatureActivity voice = Flow.open(forResult.intent, VoiceSignatureActivity.class);
        TextView prompt = voice.findViewById(R.id.tv_voice_context_id);
        // A non-empty prompt means the recorder screen has loaded its reading text.
        assertTrue("a prompt to read", Flow.waitUntil(() -> prompt.getText().length() > 0, 8000));

        voice.findViewById(R.id.iv_record).performClick();
        // Advancing 61 s of looper time, one second past the 60 s limit, runs every queued timer
        // tick and lets the recorder stop itself.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The timer reads minutes:seconds and stops at 01:00 rather than 01:01.
        assertEquals("01:00", ((TextView) voice.findViewById(R.id.tv_record_time)).getText().toString());
        // what the microphone wrote into the recorder's file
        Files.write(Paths.get(AudioPlayerManager.getInstance().getRecordPath()), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Tapping done uploads the file; the recorder finishes itself afterwards, so the test
        // waits up to 10000 ms for isFinishing.
        voice.findViewById(R.id.tv_record_done).performClick();
        Flow.waitUntil(voice::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        // The "voiceuri" extra holds the uploaded address, which the profile later plays.
        String url = shadowOf(voice).getResultIntent().getStringExtra("voiceuri");
        // The edit page's result handler gets the recorder's result intent, matched through the
        // original request intent.
        shadowOf(edit).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(voice).getResultIntent());

        // Registers 60000 ms of duration and no preparation delay for this URL, media info that
        // the shadow player looks up for a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        UserDetailActivity profile = Flow.open(new Intent(edit, UserDetailActivity.class).putExtra("tagaccid", me), UserDetailActivity.class);
        View voiceRow = profile.findViewById(R.id.ll_voice_sign);
        Flow.waitUntil(() -> voiceRow.getVisibility() == View.VISIBLE, 8000);
        // The 60000 ms duration is shown in whole seconds as "60''".
        assertEquals("60''", ((TextView) profile.findViewById(R.id.tv_voice_sign)).getText().toString());
        // Passes only when the manager's current path is the uploaded URL and it reports playing
        // within 5000 ms.
        assertTrue("plays the signature", Flow.waitUntil(() -> url.equals(AudioPlayerManager.getInstance().getAudioPath())
                && AudioPlayerManager.getInstance().isPlaying(), 5000));
    }
}
