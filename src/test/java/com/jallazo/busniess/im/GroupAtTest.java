/*
 * Two tests of the @-mention in a family group chat. Each signs in a fresh user, seeds a family
 * group on the test server, joins it and opens GroupFamilyChatActivity through ChatLauncher. The
 * nanoTime suffixes keep sign-in codes, group ids and peer ids from meeting data left by earlier
 * runs. The first test types "@", picks the peer in GroupMemberActivity and sends. It then reads
 * what the peer received and the pre-check record the server stored. The second test edits text
 * that already holds an "@" and drains the chat's started-activity queue to show that no picker
 * opened.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "@" in a family group chat picks a member; the message goes out as an @ message (msgType 11) naming them. */
@RunWith(RobolectricTestRunner.class)
public class GroupAtTest {

    @Test
    public void atPicksMemberAndSendsAtMessage() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-group-at-" + System.nanoTime());
        Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        Application app = RuntimeEnvironment.getApplication();
        String group = "fam-at-" + System.nanoTime(), peer = "peer-at-" + System.nanoTime();
        String me = AccountManager.getInstance(app).getAccountId();
        // Members are written as accid:name:3 and separated by semicolons. The caller is named
        // "me" and the peer "Pat", the name searched for in the picker.
        Flow.post("/api/family_seed", "groupId=" + group + "&groupType=1&groupName=Ats&members=" + me + ":me:3;" + peer + ":Pat:3");
        // Both users join the IM group as well as being seeded as family members.
        Flow.post("/im/group/join", "userID=" + me + "&groupID=" + group);
        Flow.post("/im/group/join", "userID=" + peer + "&groupID=" + group);
        ChatLauncher.startGroupChat(app, group, "Ats", "1");
        // ChatLauncher was given the application, so the intent is taken from the application's
        // started-activity queue rather than from an activity's.
        Activity chat = Flow.open(shadowOf(app).getNextStartedActivity(), GroupFamilyChatActivity.class);
        Flow.waitUntil(() -> false, 1500);

        EditText input = chat.findViewById(R.id.chat_message_input);
        // A lone "@" typed into the input is what should start the member picker.
        input.setText("@");
        GroupMemberActivity members = Flow.open(Flow.waitStarted(chat, GroupMemberActivity.class, 5000), GroupMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_group_member);
        // Two members are seeded but one row is expected, because the picker leaves out the
        // caller.
        assertTrue("members loaded (the caller left out)", Flow.waitUntil(() -> list.getAdapter().getItemCount() == 1, 10000));
        // the picker's list is laid out as the phone's screen would lay it out (Robolectric leaves this window unlaid)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Lays the list out at the height the measure pass chose (at most 1920) so its rows get
        // bounds and can be found by text.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = Flow.findText(list, "Pat");
        assertTrue("member listed", row != null);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        // Confirming hands the pick back to the chat, which should write Pat's name into the
        // input.
        members.findViewById(R.id.tv_member_confirm).performClick();
        assertTrue("member named in the input", Flow.waitUntil(() -> input.getText().toString().contains("Pat"), 5000));
        // Appends rather than replaces, so the sent text keeps the mention and adds words after
        // it.
        input.append(" hi");
        chat.findViewById(R.id.send_btn).performClick();

        // msgType 11 is the @ message type; the peer's accid must also appear somewhere in the
        // decoded payload.
        assertTrue("peer got an @ message naming them",
                ImSteps.peerGotCustom(peer, custom -> custom.optInt("msgType") == 11 && custom.toString().contains(peer)));
        // Reads the stored group pre-check records back from the stub and requires one whose
        // atAccid is the peer.
        assertTrue("the pre-check names the @ member", Flow.post("/stub/room_features", "collection=group_message_checks")
                .contains("\"atAccid\":\"" + peer + "\""));
    }

    /** Deleting the character after an "@" already in the text keeps the "@" and opens no member picker. */
    @Test
    public void deletingAfterAnAtKeepsTheText() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-group-at-del-" + System.nanoTime());
        Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        Application app = RuntimeEnvironment.getApplication();
        String group = "fam-at-del-" + System.nanoTime();
        String me = AccountManager.getInstance(app).getAccountId();
        Flow.post("/api/family_seed", "groupId=" + group + "&groupType=1&groupName=Ats&members=" + me + ":me:3");
        Flow.post("/im/group/join", "userID=" + me + "&groupID=" + group);
        ChatLauncher.startGroupChat(app, group, "Ats", "1");
        Activity chat = Flow.open(shadowOf(app).getNextStartedActivity(), GroupFamilyChatActivity.class);
        Flow.waitUntil(() -> false, 1500);

        EditText input = chat.findViewById(R.id.chat_message_input);
        // With "mail a@b", deleting the last character leaves an "@" at the end of the text. This
        // is the case that must not open the picker.
        input.setText("mail a@b");
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("mail a@", input.getText().toString());
        Intent next;
        // Drains every activity the chat started, ending at null. Any GroupMemberActivity among
        // them fails the test.
        while ((next = shadowOf(chat).getNextStartedActivity()) != null) {
            assertFalse("no member picker", GroupMemberActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
