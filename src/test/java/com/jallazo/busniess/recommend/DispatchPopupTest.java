package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.view.widget.dialog.YouthModeDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Dispatch popup (account switch "1"): once the launch dialog chain ends (youth notice closed, then
 * LAUNCH_DIALOG_URL and the first-charge check answered), the scheduler asks DISPATCH_POPUP_URL at once; the popup
 * shows the held room, a tap enters it (source 44) and reports the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchPopupTest {

    @Test
    public void popupAfterLaunchChainEntersTheRoom() throws Exception {
        // The scheduler asks only when the last ask lies 58 s back on SystemClock.elapsedRealtime(), and its
        // "never asked" is 0: a phone has been on for longer than that; Robolectric's clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        String room = Flow.post("/api/create_room", "accid=host-popup&liveType=1&roomName=popup-" + System.nanoTime());
        String roomId = room.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        LoginActivity login = Flow.signInWithWeChat("code-dispatch-popup");
        Intent toMain = Flow.waitStarted(login, MainActivity.class, 15000);
        AccountInfo account = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccountInfo();
        account.setDispatchPopupSwitch("1");
        AccountStorage.saveAccount(RuntimeEnvironment.getApplication(), account);
        String me = UserSession.getAccid();
        Flow.post("/stub/dispatch_popup", "{\"accid\":\"" + me + "\",\"data\":{\"roomId\":\"" + roomId
                + "\",\"dispatchBatchId\":\"pop-1\",\"title\":\"热门房间\",\"content\":\"快来\",\"image\":\"\"}}");
        MainActivity main = Flow.open(toMain, MainActivity.class);
        // the launch chain starts with the first-run youth-mode notice; closing it goes on over HTTP
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YouthModeDialog, 15000);
        Dialog youth = ShadowDialog.getLatestDialog();
        Flow.findText(youth.getWindow().getDecorView(), main.getString(R.string.youth_mode_ok)).performClick();

        PopupWindow[] popup = new PopupWindow[1];
        Flow.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 20000);
        assertNotNull("dispatch popup", popup[0]);
        assertNotNull(Flow.findText(popup[0].getContentView(), "热门房间"));
        ((android.view.ViewGroup) popup[0].getContentView()).getChildAt(0).performClick();

        Intent enter = Flow.waitStarted(main, ChatRoomAudioActivity.class, 15000);
        assertNotNull("room entered", enter);
        assertEquals(44, ((AudioRoomEnterInfo) enter.getSerializableExtra("audio_room_enter_info")).getEnterSource());
        assertTrue(Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/dispatch_popup_report_url", "accid=" + me).contains("\"operateType\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }
}
