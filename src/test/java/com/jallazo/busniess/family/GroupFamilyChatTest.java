/*
 * Robolectric tests for the family group chat, plus the openChat helper that the other family
 * tests reuse. openChat seeds the group through /api/family_seed with the signed-in account as its
 * one member. It then lets ChatLauncher fire its intent and builds GroupFamilyChatActivity from
 * exactly that intent. Callers must save an account first, because the seeded member id is read
 * from AccountManager. One test checks the title and the gift panel; the other pushes join notices
 * over the long link and checks which nickname is shown last.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The family group chat opened as ChatLauncher opens it, then its gift panel. */
@RunWith(RobolectricTestRunner.class)
public class GroupFamilyChatTest {

    /**
     * Shortcut that seeds the user with role "3", the member role.
     */
    public static Activity openChat(String id, String name, String type) throws Exception {
        return openChat(id, name, type, "3");
    }

    /** The chat of a group the signed-in user is in with that role (1 leader, 3 member). */
    public static Activity openChat(String id, String name, String type, String role) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the family as the server knows it, with the signed-in user as a member
        String me = com.jallazo.business.app.account.manager.AccountManager.getInstance(app).getAccid();
        // Members are written as accid:nick:role, and the nick here is always "me", which the
        // hundred-gold result dialog later shows as the winner's name.
        StandIn.post("/api/family_seed", "groupId=" + id + "&groupType=" + type + "&groupName=" + name + "&members=" + me + ":me:" + role);
        ChatLauncher.startGroupChat(app, id, name, type);
        // Takes the intent that ChatLauncher just started; a null here means it started nothing,
        // and the assertion fails before any activity is built.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // setup() takes the activity through create, start and resume with the launcher's extras,
        // so the chat is on screen when it is returned.
        return Robolectric.buildActivity(GroupFamilyChatActivity.class, started).setup().get();
    }

    @Test
    public void theFamilyChatOpensWithItsNameAndItsGiftPanel() throws Exception {
        // The account must be saved before openChat, which reads its accid to seed the member.
        com.jallazo.business.app.account.bean.AccountInfo me = new com.jallazo.business.app.account.bean.AccountInfo();
        me.setAccid("u-fam");
        com.jallazo.business.app.account.manager.AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity chat = openChat("fam-1", "Lions", "1");
        StandIn.settle(1500);
        System.out.println(Screen.describe(chat));
        assertEquals(GroupFamilyChatActivity.class, chat.getClass());
        assertTrue(StandIn.find(chat.getWindow().getDecorView(), "Lions") != null);
        View gift = chat.findViewById(R.id.rl_gift_click);
        assertNotNull(gift);
        StandIn.tap(gift);
        // The result of this wait is not checked here; the assertion below checks it.
        StandIn.await(() -> StandIn.find(chat.getWindow().getDecorView(), "gift 2") != null);
        System.out.println(Screen.describe(chat));
        assertTrue(StandIn.find(chat.getWindow().getDecorView(), "gift 2") != null);
    }

    @Test
    public void aJoinNoticeOfAnotherGroupDoesNotStopTheNextOnes() throws Exception {
        com.jallazo.business.app.account.bean.AccountInfo me = new com.jallazo.business.app.account.bean.AccountInfo();
        me.setAccid("u-fam-join");
        com.jallazo.business.app.account.manager.AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // nanoTime gives the group id a new value each run, so state seeded by earlier runs or
        // tests cannot match it.
        String id = "fam-join-" + System.nanoTime();
        Activity chat = openChat(id, "Cranes", "1");
        com.jallazo.busniess.call.signal.manager.CallSignalManager.getInstance().start();
        com.jallazo.busniess.call.signal.manager.CallSignalHelper.getInstance().start();
        // A HEARTBEAT push that Flow reports as delivered shows that the long link is up, and the
        // join notices below are pushed only after that.
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-fam-join", "HEARTBEAT", "{}")));
        android.widget.TextView nick = chat.findViewById(R.id.tv_enter_nick);
        // three notices arrive together: this group's, another group's, this group's again
        assertTrue(Flow.pushed("u-fam-join", "joinGroupChat", "{\"groupId\":\"" + id + "\",\"nickName\":\"Ann\"}"));
        assertTrue(Flow.pushed("u-fam-join", "joinGroupChat", "{\"groupId\":\"fam-other\",\"nickName\":\"Bob\"}"));
        assertTrue(Flow.pushed("u-fam-join", "joinGroupChat", "{\"groupId\":\"" + id + "\",\"nickName\":\"Cat\"}"));
        Thread.sleep(1000);
        // Cat, the last notice for this group, comes after the other group's notice, so it reaches
        // tv_enter_nick only if handling went on past that notice.
        assertTrue(StandIn.await(() -> "Cat".contentEquals(nick.getText())));
    }
}
