/*
 * Reaches each family screen the way the app does, through a start method, a tap or an Intent,
 * after family() seeds a group on the server. Each test then checks both what the screen shows and
 * what the server holds afterwards. Helpers cover the repeated steps: next waits for a started
 * activity and opens it, shows and dialogWith poll for text in the window or in any showing
 * dialog, rightButton reads TitleBar's rightBtnText by reflection, and server turns a failed
 * request into an empty answer so it can be polled. RUN suffixes account ids where the server
 * keeps per-user data across runs.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.family.activity.FamilyCoverEditActivity;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.family.activity.FamilyLeaveMemberActivity;
import com.jallazo.busniess.family.activity.FamilyMemberActivity;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.FamilySquareListActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.activity.FamilyTeamLeaderActivity;
import com.jallazo.busniess.family.activity.SmallGroupDetailsV2Activity;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family screens, each reached the way the app reaches it, against the stand-in's family. The
 * screen is tall: the generated layouts stack every view in one column without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FamilyScreensTest {
    /** Users of this run (the stand-in keeps a user's family and free leaves across runs). */
    private static final String RUN = "-" + System.nanoTime() % 1000000;

    /** Signs in as accid; answers a new family id with these members ("accid:nick:role:playmate:host;..."). */
    static String family(String me, String type, String name, String parent, String members) throws Exception {
        // Signing in first makes me the account that later screens act as.
        signIn(me);
        String id = "fam-" + System.nanoTime();
        // A family passes a null parent and so names itself as its familyGroupId; a tribe passes
        // its family's id. For example, a tribe seeded under fam-1 sends familyGroupId=fam-1.
        StandIn.post("/api/family_seed", "groupId=" + id + "&groupType=" + type + "&groupName=" + name
                + "&familyGroupId=" + (parent == null ? id : parent) + "&members=" + members);
        return id;
    }

    /** The repeat-click guard's last time is static; the clock restarts with each test, so it starts clean. */
    @org.junit.Before
    public void clickGuardStartsClean() throws Exception {
        // Without this reset, a tap made soon after one in an earlier test could be dropped as a
        // repeat.
        Flow.forgetTaps();
    }

    static void signIn(String me) {
        AccountInfo info = new AccountInfo();
        info.setAccid(me);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Allows up to 10000 ms for the start; if none comes, the assertion names the screen that
        // never started.
        Intent i = Flow.waitStarted(from, type, 10000);
        assertNotNull(type.getSimpleName() + " started", i);
        return Flow.open(i, type);
    }

    private static boolean shows(Activity a, String text) throws InterruptedException {
        // Searches the whole window, so the text counts wherever it appears on the screen.
        return StandIn.await(() -> StandIn.find(a.getWindow().getDecorView(), text) != null);
    }

    /** The showing dialog with this text (another popup may have opened after it), once there is one. */
    private static android.app.Dialog dialogWith(String text) throws InterruptedException {
        final android.app.Dialog[] found = new android.app.Dialog[1];
        StandIn.await(() -> {
            // Checks every dialog shown so far, not only the latest, since a later popup may have
            // opened over the wanted one. isShowing skips dialogs already closed.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && StandIn.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        // Adds the last toast to the failure message.
        assertNotNull("a dialog showing " + text + "; toast " + StandIn.toast(), found[0]);
        return found[0];
    }

    /** The title bar's right text button (its text is blank in this build). */
    private static View rightButton(Activity a) {
        try {
            // Reads TitleBar's private rightBtnText field; if that field is missing, the lookup
            // ends in an IllegalStateException.
            java.lang.reflect.Field f = com.jallazo.common.view.widget.TitleBar.class.getDeclaredField("rightBtnText");
            f.setAccessible(true);
            // The TitleBar is taken from the activity's titleBar view, so the activity must use
            // that id.
            return (View) f.get(a.findViewById(R.id.titleBar));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String server(String path, String form) {
        try {
            // Any failure answers an empty string, which contains nothing, so a polling caller
            // reads it as not yet.
            return StandIn.post(path, form);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void detailsLeadToMembersWhereAFilterCountsAndTheLeaderRemovesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Members are Ann (signed in), Bob and Cat, in the accid:nick:role:playmate:host form that
        // family documents. Ann and Cat have the playmate flag 1, and Bob has 0.
        String id = family("u-lead" + RUN, "1", "Lions", null, "u-lead" + RUN + ":Ann:1:1:0;u-bob" + RUN + ":Bob:3:0:1;u-cat" + RUN + ":Cat:3:1:0");
        FamilyDetailsActivity.start(app, id);
        // start is given the application as its context, so the started intent is read from the
        // application's shadow.
        FamilyDetailsActivity details = Flow.open(shadowOf(app).getNextStartedActivity(), FamilyDetailsActivity.class);
        assertTrue(shows(details, "Lions"));
        assertTrue(shows(details, "Bob"));
        StandIn.tap(details.findViewById(R.id.ll_more_family_member));
        FamilyMemberActivity members = next(details, FamilyMemberActivity.class);
        assertTrue(shows(members, "Bob"));
        // the leader opens Bob's sheet and removes him
        StandIn.tap((View) StandIn.find(members.getWindow().getDecorView(), "Bob").getParent());
        // The removal sheet is found by its "移出" text, and the option is tapped through its parent
        // view.
        StandIn.tap((View) StandIn.find(dialogWith("移出").getWindow().getDecorView(), "移出").getParent());
        // Bob's accid disappearing from the server's member page shows that the removal happened.
        // The toast goes into the failure message.
        assertTrue("toast " + StandIn.toast(), StandIn.await(() -> !server("/api/family_member_page", "familyId=" + id).contains("u-bob")));
        // the "有玩伴" chip lists the members with a playmate and counts them
        StandIn.tap(StandIn.find(members.getWindow().getDecorView(), "有玩伴"));
        TextView tips = members.findViewById(R.id.tv_filter_tips);
        // Ann and Cat are the members with playmate 1 (Bob's flag is 0, and he has been removed),
        // so the filter reports 2.
        assertTrue(StandIn.await(() -> "共筛选出2人".contentEquals(tips.getText())));
    }

    @Test
    public void aMemberAvatarInTheDetailsHasItsBorder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = family("u-ring" + RUN, "1", "Rings", null, "u-ring" + RUN + ":Ann:1:0:0;u-dan" + RUN + ":Dan:3:0:0");
        FamilyDetailsActivity.start(app, id);
        FamilyDetailsActivity details = Flow.open(shadowOf(app).getNextStartedActivity(), FamilyDetailsActivity.class);
        assertTrue(shows(details, "Dan"));
        View row = (View) StandIn.find(details.getWindow().getDecorView(), "Dan").getParent();
        // The border view is looked up inside Dan's row, which is reached as the parent of his
        // name.
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewBorderWhiteLine).getVisibility());
    }

    @Test
    public void theMemberSearchListsOnlyTheMembersWhoseNameMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = family("u-seek" + RUN, "1", "Bears", null, "u-seek" + RUN + ":Ann:1:0:0;u-sb" + RUN + ":Bob:3:0:0;u-sc" + RUN + ":Cat:3:0:0");
        FamilyMemberActivity.start(app, id, "1");
        FamilyMemberActivity members = Flow.open(shadowOf(app).getNextStartedActivity(), FamilyMemberActivity.class);
        View list = members.findViewById(R.id.recyclerView);
        // Cat must be listed before searching, so that its later absence is due to the search.
        assertTrue(StandIn.await(() -> StandIn.find(list, "Cat") != null));
        StandIn.tap(members.findViewById(R.id.iv_search));
        EditText input = members.findViewById(R.id.et_comment);
        input.setText("Bob");
        // Only an ENTER key-down is dispatched here; the square searches below send both down and
        // up.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(StandIn.await(() -> StandIn.find(list, "Bob") != null));
        assertEquals(null, StandIn.find(list, "Cat"));
    }

    @Test
    public void theLeaderRenamesTheFamilyFromItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = family("u-lead2", "1", "Tigers", null, "u-lead2:Ann:1:0:0;u-x:Xu:3:0:0");
        FamilyDetailsActivity.start(app, id);
        FamilyDetailsActivity details = Flow.open(shadowOf(app).getNextStartedActivity(), FamilyDetailsActivity.class);
        assertTrue(shows(details, "Tigers"));
        // The right button is visible only once the details load. Waiting first keeps the tap from
        // landing on a hidden view.
        assertTrue(StandIn.await(() -> rightButton(details).getVisibility() == View.VISIBLE));
        StandIn.tap(rightButton(details));
        FamilySettingActivity settings = next(details, FamilySettingActivity.class);
        assertTrue(shows(settings, "Tigers"));
        StandIn.tap(settings.findViewById(R.id.rl_item_name));
        FamilyCoverEditActivity edit = next(settings, FamilyCoverEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("Pumas");
        // On the edit page, the right title button saves the new name.
        StandIn.tap(rightButton(edit));
        // The edit page closing, the server's name and the settings page showing Pumas together
        // show that the rename reached all three.
        assertTrue(StandIn.await(edit::isFinishing));
        assertTrue(server("/api/group_base_info", "groupId=" + id).contains("\"groupName\":\"Pumas\""));
        assertTrue(shows(settings, "Pumas"));
    }

    @Test
    public void aMemberLeavesFreelyOnceThenByRequestWhichTheLeaderApproves() throws Exception {
        String first = family("u-leaver" + RUN, "1", "Wolves", null, "u-boss" + RUN + ":Boss:1:0:0;u-leaver" + RUN + ":Lee:3:0:0");
        // Opens settings with role 3, which matches Lee's role in the seeded members.
        FamilySettingActivity settings = settings(first, "1", 3);
        StandIn.tap(settings.findViewById(R.id.tv_commit));
        StandIn.tap(dialogWith("确认要退出联盟吗？").findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        assertTrue(StandIn.await(settings::isFinishing));
        // Checked once, right after the page finishes, without polling.
        assertFalse(server("/api/family_member_page", "familyId=" + first).contains("u-leaver"));
        // the one free leave is used: leaving the next family asks its leader
        String second = family("u-leaver" + RUN, "1", "Foxes", null, "u-boss" + RUN + ":Boss:1:0:0;u-leaver" + RUN + ":Lee:3:0:0");
        FamilySettingActivity again = settings(second, "1", 3);
        StandIn.tap(again.findViewById(R.id.tv_commit));
        // The request is confirmed through a dialog whose text differs from the free leave's
        // dialog.
        StandIn.tap(dialogWith("确认要申请退出联盟吗？").findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        // A request does not remove Lee. Instead he appears in the second family's
        // family_user_list.
        assertTrue(StandIn.await(() -> server("/api/family_user_list", "familyGroupId=" + second).contains("u-leaver")));
        // the leader's settings lead to the leave requests; agreeing lets Lee go
        signIn("u-boss" + RUN);
        // The leader's settings page is opened with role 1, which shows the leave review row.
        FamilySettingActivity boss = settings(second, "1", 1);
        StandIn.tap(boss.findViewById(R.id.rl_leave_verify));
        FamilyLeaveMemberActivity leave = next(boss, FamilyLeaveMemberActivity.class);
        assertTrue(shows(leave, "Lee"));
        StandIn.tap(leave.findViewById(R.id.iv_agree));
        // Agreeing removes Lee from the second family's member page on the server.
        assertTrue(StandIn.await(() -> !server("/api/family_member_page", "familyId=" + second).contains("u-leaver")));
        assertTrue(StandIn.await(() -> "操作成功".equals(StandIn.toast())));
    }

    /**
     * Passes the group id and type as String extras and the role as an int extra.
     */
    private static FamilySettingActivity settings(String id, String type, int role) {
        return Flow.open(new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class)
                .putExtra("key_group_id", id).putExtra("key_group_type", type).putExtra("key_group_role", role), FamilySettingActivity.class);
    }

    @Test
    public void settingsRowsFollowTheRole() {
        // a family's leader edits and reviews leaves; its vice leader (2) sees the rows only; a member may leave
        FamilySettingActivity leader = settings("g-rules", "1", 1);
        assertTrue(leader.findViewById(R.id.rl_item_name).isClickable());
        assertEquals(View.VISIBLE, leader.findViewById(R.id.rl_leave_verify).getVisibility());
        assertEquals(View.GONE, leader.findViewById(R.id.tv_commit).getVisibility());
        FamilySettingActivity vice = settings("g-rules", "1", 2);
        assertFalse(vice.findViewById(R.id.rl_item_name).isClickable());
        assertEquals(View.GONE, vice.findViewById(R.id.tv_commit).getVisibility());
        assertEquals(View.GONE, vice.findViewById(R.id.rl_leave_verify).getVisibility());
        // in a tribe the vice role edits too, and there are no props nor leave reviews
        FamilySettingActivity tribeVice = settings("g-rules", "2", 2);
        assertTrue(tribeVice.findViewById(R.id.rl_item_name).isClickable());
        assertEquals(View.GONE, tribeVice.findViewById(R.id.rl_item_props).getVisibility());
        FamilySettingActivity member = settings("g-rules", "2", 3);
        assertEquals(View.VISIBLE, member.findViewById(R.id.tv_commit).getVisibility());
        // without a group type the page closes
        assertTrue(settings("g-rules", "", 1).isFinishing());
    }

    @Test
    public void theSquareFindsAFamilyWhoseEnterOpensItsChat() throws Exception {
        // A tag of up to five digits keeps these family names apart from families seeded in
        // earlier runs.
        String tag = "" + System.nanoTime() % 100000;
        String otters = family("u-x1", "1", "Otters" + tag, null, "u-x1:X:1:0:0");
        family("u-x2", "1", "Seals" + tag, null, "u-x2:Y:1:0:0");
        AccountInfo me = new AccountInfo();
        me.setAccid("u-visitor");
        me.setFamilyRole(1);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        // A FamilySquareEntranceView created on the host is tapped without being added to a
        // layout; the start it makes is then read from the host.
        StandIn.tap(new com.jallazo.busniess.family.view.FamilySquareEntranceView(host));
        FamilySquareListActivity square = next(host, FamilySquareListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = square.findViewById(R.id.recycler_view);
        // The list must hold more than 2 items before searching, so that the later count of 3
        // reflects the search.
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        EditText input = square.findViewById(R.id.et_input);
        input.setText("Otters" + tag);
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // Both ENTER down and ENTER up are sent to trigger the search.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue("rows " + list.getAdapter().getItemCount(), StandIn.await(() -> list.getAdapter().getItemCount() == 3
                && StandIn.find(square.getWindow().getDecorView(), "Otters" + tag) != null));
        View row = (View) StandIn.find(square.getWindow().getDecorView(), "Otters" + tag).getParent();
        StandIn.tap(row.findViewById(R.id.tv_enter));
        GroupFamilyChatActivity chat = next(square, GroupFamilyChatActivity.class);
        assertTrue(shows(chat, "Otters" + tag));
        // Entering the chat from the square does not make the visitor a member; the server still
        // reports inGroup 0.
        assertTrue(server("/api/family_join_info", "accid=u-visitor&groupId=" + otters).contains("\"inGroup\":0"));
    }

    @Test
    public void aSecondSearchShowsItsOwnFamily() throws Exception {
        String tag = "" + System.nanoTime() % 100000;
        family("u-y1", "1", "Herons" + tag, null, "u-y1:X:1:0:0");
        family("u-y2", "1", "Storks" + tag, null, "u-y2:Y:1:0:0");
        signIn("u-searcher");
        FamilySquareListActivity square = Flow.open(new Intent(RuntimeEnvironment.getApplication(), FamilySquareListActivity.class), FamilySquareListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = square.findViewById(R.id.recycler_view);
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        // Both searches run on the same page, so the second must show its own family's name with 3
        // items, and not the first result left over.
        for (String name : new String[]{"Herons" + tag, "Storks" + tag}) {
            EditText input = square.findViewById(R.id.et_input);
            input.setText(name);
            input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
            assertTrue(name + " rows " + list.getAdapter().getItemCount(), StandIn.await(() -> list.getAdapter().getItemCount() == 3
                    && StandIn.find(square.getWindow().getDecorView(), name) != null));
        }
    }

    @Test
    public void aTribeShowsItsDetailsAndItsLeaderIsChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fam = family("u-chief", "1", "Eagles", null, "u-chief:Chief:1:0:0;u-ty:Ty:3:0:0");
        // The tribe is seeded as type 2 under the Eagles family, with Chief in role 6.
        String tribe = family("u-chief", "2", "Hawks", fam, "u-chief:Chief:6:0:0;u-ty:Ty:3:0:0");
        SmallGroupDetailsV2Activity.start(app, tribe);
        SmallGroupDetailsV2Activity details = Flow.open(shadowOf(app).getNextStartedActivity(), SmallGroupDetailsV2Activity.class);
        assertTrue(shows(details, "Hawks"));
        assertTrue(shows(details, "Ty"));
        // as the settings' "set tribe leader" row starts it (once the leader's real-name check passed)
        FamilyTeamLeaderActivity.start(details, fam, tribe, "2", "2");
        FamilyTeamLeaderActivity pick = next(details, FamilyTeamLeaderActivity.class);
        assertTrue(shows(pick, "Ty"));
        // Selecting Ty's row, then confirming, submits Ty as the new tribe leader.
        StandIn.tap((View) StandIn.find(pick.getWindow().getDecorView(), "Ty").getParent());
        StandIn.tap(pick.findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        assertTrue(StandIn.await(pick::isFinishing));
        // The tribe's base info on the server now carries u-ty's accid.
        assertTrue(server("/api/group_base_info", "groupId=" + tribe).contains("\"accid\":\"u-ty\""));
    }

    @Test
    public void aTribeRefreshedByAnEventShowsItsNewName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fam = family("u-elk" + RUN, "1", "Elks", null, "u-elk" + RUN + ":Elk:1:0:0");
        String tribe = family("u-elk" + RUN, "2", "Owls", fam, "u-elk" + RUN + ":Elk:6:0:0");
        SmallGroupDetailsV2Activity.start(app, tribe);
        SmallGroupDetailsV2Activity details = Flow.open(shadowOf(app).getNextStartedActivity(), SmallGroupDetailsV2Activity.class);
        assertTrue(shows(details, "Owls"));
        // Renames the tribe to Ravens on the server only. The open screen learns of the change
        // only through the event posted next.
        server("/api/join_group", "accid=u-elk" + RUN + "&groupId=" + tribe + "&groupName=Ravens");
        // Event 210 makes the open details page load again, so it shows Ravens without being
        // reopened. The toast goes into the failure message.
        com.jallazo.business.app.activity.EventBus.getInstance().postEvent(210);
        assertTrue("toast " + StandIn.toast(), shows(details, "Ravens"));
    }
}
