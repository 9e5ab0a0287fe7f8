package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 3 job 7, dispatch popup (account switch "1"): once the launch dialog chain ends, the scheduler asks
 * DISPATCH_POPUP_URL; the popup shows the held room, a tap enters it (source 44) and reports the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchPopupTest {

    @Test
    public void popupAfterLaunchChainEntersTheRoom() throws Exception {
        String room = Flow.post("/api/create_room", "accid=host-popup&liveType=1&roomName=popup-" + System.nanoTime());
        String roomId = room.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        LoginActivity login = Flow.signInWithWeChat("code-dispatch-popup");
        android.content.Intent toMain = Flow.waitNextStarted(login, 8000);
        AccountInfo account = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccountInfo();
        account.setDispatchPopupSwitch("1");
        AccountStorage.saveAccount(RuntimeEnvironment.getApplication(), account);
        String me = UserSession.getAccid();
        Flow.post("/stub/dispatch_popup", "{\"accid\":\"" + me + "\",\"data\":{\"roomId\":\"" + roomId
                + "\",\"dispatchBatchId\":\"pop-1\",\"title\":\"热门房间\",\"content\":\"快来\",\"image\":\"\"}}");
        MainActivity main = Flow.open(toMain, MainActivity.class);
        // the launch chain: the first-run youth-mode notice is closed, then the dispatch scheduler starts
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Flow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.youth_mode_ok)).performClick();

        // its 60 s tick
        org.robolectric.shadows.ShadowLooper.idleMainLooper(62, java.util.concurrent.TimeUnit.SECONDS);
        PopupWindow[] popup = new PopupWindow[1];
        Flow.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing(), 8000);
        assertNotNull("dispatch popup", popup[0]);
        assertNotNull(Flow.findText(popup[0].getContentView(), "热门房间"));
        ((android.view.ViewGroup) popup[0].getContentView()).getChildAt(0).performClick();

        Intent enter = Flow.waitNextStarted(main, 8000);
        assertNotNull("room entered", enter);
        assertEquals(ChatRoomAudioActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(44, ((AudioRoomEnterInfo) enter.getSerializableExtra("audio_room_enter_info")).getEnterSource());
        assertTrue(Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/dispatch_popup_report_url", "accid=" + me).contains("\"operateType\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}
