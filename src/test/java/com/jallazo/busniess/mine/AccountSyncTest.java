package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.user.info.sync.UserInfoSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile API other parts rest on. A nickname changed elsewhere reaches the server; when the app
 * comes back to the foreground its own profile (USER_PROFILE_JSON) is fetched and updateAccountInfo writes it into
 * the stored account and posts event 35 (account changed).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @Test
    public void foregroundSyncWritesStoredAccountAndPostsEvent35() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-account-sync");
        android.content.Intent toMain = Flow.waitNextStarted(login, 8000);
        String nick = "同步" + (System.nanoTime() % 10000);
        Flow.post("/api/params_request", "accid=" + UserSession.getAccid() + "&nickNameExamine=" + java.net.URLEncoder.encode(nick, "UTF-8"));
        boolean[] posted = new boolean[1];
        EventBus.getInstance().addObserver((o, arg) -> {
            if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 35) posted[0] = true;
        });
        Flow.open(toMain, MainActivity.class);
        // what AppInitializer does each time the app comes to the foreground while signed in
        UserInfoSyncManager.getInstance().sync();

        Flow.waitUntil(() -> nick.equals(AccountStorage.loadAccount(RuntimeEnvironment.getApplication()).getNickName()), 8000);
        assertEquals(nick, AccountStorage.loadAccount(RuntimeEnvironment.getApplication()).getNickName());
        assertTrue("event 35 posted", posted[0]);
    }
}
