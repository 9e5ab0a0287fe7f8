/*
 * Robolectric tests of the gift panel in SingleChatActivity, plus helpers that GiftSpecialTest
 * reuses. openChat signs in, sets gold on the server and launches the chat through ChatLauncher.
 * openPanel then taps the gift button and waits for the list to render. Each test picks a grid
 * cell, sends, and reads the server balance back, so the expected numbers follow from gift 2
 * costing 10 gold: 100 - 10 = 90, 100 - 10 × 10 = 0, and 5 stays at 5.
 */
package com.jallazo.busniess.gift;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gift panel of a one-to-one chat: tabs from the stand-in's gift list, pick, send, pay. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    /** Signs in as me with that much gold and opens the one-to-one chat with u-friend. */
    public static Activity openChat(String me, int gold) throws Exception {
        AccountInfo info = new AccountInfo();
        info.setAccid(me);
        // The invite code is set to the accid too, so code keyed on either sees the same id.
        info.setInviteCode(me);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        StandIn.post("/api/balance_set", "accid=" + me + "&gold_balance=" + gold);
        Application app = RuntimeEnvironment.getApplication();
        // (IM id, account id, nickname) as the profile and message screens pass them
        ChatLauncher.startSingleChat(app, "u-friend", "u-friend", "Friend");
        // The launch may follow an async step, so the test waits for an intent. peek leaves the
        // intent in place for getNextStartedActivity to take.
        assertTrue(StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SingleChatActivity.class, started).setup().get();
    }

    public static Activity openPanel(String me, int gold) throws Exception {
        Activity chat = openChat(me, gold);
        StandIn.tap(chat.findViewById(R.id.rl_gift_click));
        // The panel counts as ready once "gift 2" appears in the window, and settle(800) lets
        // pending layout run before cells are tapped.
        assertTrue(StandIn.await(() -> StandIn.find(chat.getWindow().getDecorView(), "gift 2") != null));
        StandIn.settle(800);
        return chat;
    }

    /** Taps the grid cell that shows the text. */
    static void pick(Activity a, String text) {
        pick(a.getWindow().getDecorView(), text);
    }

    /**
     * Climbs from the view holding the text to its ancestor that is a direct child of a
     * RecyclerView, since that cell takes the click.
     */
    static void pick(View root, String text) {
        View v = StandIn.find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        StandIn.tap(v);
    }

    @Test
    public void aPickedGiftIsSentToTheFriendAndPaidInGold() throws Exception {
        Activity chat = openPanel("u-gift", 100);
        pick(chat, "gift 2");
        StandIn.tap(StandIn.find(chat.getWindow().getDecorView(), "赠送"));
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/balance_url", "accid=u-gift").contains("\"gold_balance\":90");
            } catch (Exception e) {
                return false;
            }
        }));
        // the panel took the price off the shown balance before the server answered
        assertTrue(StandIn.find(chat.getWindow().getDecorView(), "90") != null);
        System.out.println(Screen.describe(chat));
    }

    @Test
    public void aCountPickedInThePickerIsSentAndPaid() throws Exception {
        Activity chat = openPanel("u-count", 100);
        pick(chat, "gift 2");
        // Tapping the count label opens a PopupWindow, which Robolectric records as the latest
        // popup.
        StandIn.tap(chat.findViewById(R.id.gift_num_text));
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(counts != null && counts.isShowing());
        // The count list lives in the popup's content view, not the activity window, so the pick
        // starts there.
        pick(counts.getContentView(), "x10");
        StandIn.tap(chat.findViewById(R.id.btnGiving));
        // ten of gift 2 (10 gold each)
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/balance_url", "accid=u-count").contains("\"gold_balance\":0");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void tooLittleGoldLeadsToTopUp() throws Exception {
        Activity chat = openPanel("u-poor", 5);
        pick(chat, "gift 2");
        StandIn.tap(StandIn.find(chat.getWindow().getDecorView(), "赠送"));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，请先充值") != null));
        // Here the unchanged balance comes back as a quoted string, which GiftSpecialTest.balance
        // also accepts.
        assertTrue(StandIn.post("/api/balance_url", "accid=u-poor").contains("\"gold_balance\":\"5\""));
    }
}
