/*
 * Checks that turning on the blacklist switch in a chat's settings page is kept. The test signs
 * in, opens the main screen, starts a single chat with peer-u5, and taps the title bar's right
 * button to reach ChatSettingActivity. It flips the switch there, then opens a second settings
 * activity from the same intent and waits for that switch to read checked. The second page is a
 * new instance, so its checked state must come from what it loads, not from the first page's
 * views.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.ChatSettingActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's settings page (title bar "more") puts the other user on the blacklist; reopened, it says so. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @Test
    public void blacklistSwitchIsStored() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-blacklist");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // A condition that never holds makes waitUntil a fixed 1000 ms pause; its result is
        // ignored.
        Flow.waitUntil(() -> false, 1000);
        ChatLauncher.startSingleChat(main, "peer-u5", "peer-u5", "Peer5");
        SingleChatActivity chat = Flow.open(Flow.waitStarted(main, SingleChatActivity.class, 8000), SingleChatActivity.class);
        ((CustomChatLayout) chat.findViewById(R.id.chat_layout)).getTitleBar().getRightImgBtn().performClick();
        // Kept so the settings page can be opened again below for the same chat.
        Intent toSettings = Flow.waitStarted(chat, ChatSettingActivity.class, 3000);

        ChatSettingActivity settings = Flow.open(toSettings, ChatSettingActivity.class);
        Flow.waitUntil(() -> false, 1000);
        ((CompoundButton) settings.findViewById(R.id.switch_chat_setting_black)).setChecked(true);
        // Gives the switch change 1.5 s to be stored before the page is reopened.
        Flow.waitUntil(() -> false, 1500);

        // A fresh activity built from the same intent, so nothing carries over from the first
        // page.
        ChatSettingActivity again = Flow.open(toSettings, ChatSettingActivity.class);
        CompoundButton black = again.findViewById(R.id.switch_chat_setting_black);
        assertTrue("blacklisted per the server", Flow.waitUntil(black::isChecked, 5000));
    }
}
