/*
 * Exercises the community feed against the server reached through StandIn.post. Posts are
 * published straight to the server, an account is signed in through AccountManager, and a
 * MainCommunityPager is attached to a host activity so that its rows load. The first test acts as
 * a reader: it likes, reports and comments, then deletes the comment. The second test seeds a like
 * and a comment from another account, then checks the author's unread badge and message list. RUN
 * suffixes every account id so that data kept from earlier runs does not match, and all waiting
 * goes through StandIn.await.
 */
package com.jallazo.busniess.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.activity.DynamicNotifyActivity;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The community tab's feed, a post's option sheets, likes, comments and the author's unread messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActionsTest {
    /** Users of this run (the stand-in keeps their messages across runs). */
    private static final String RUN = "-" + System.nanoTime() % 1000000;

    /** The repeat-click guard's last time is static; the clock restarts with each test, so it starts clean. */
    @org.junit.Before
    public void clickGuardStartsClean() throws Exception {
        // Without this reset, a tap made soon after one in an earlier test could be dropped as a
        // repeat.
        Flow.forgetTaps();
    }

    private static void signIn(String accid) {
        AccountInfo me = new AccountInfo();
        me.setAccid(accid);
        // The invite code uses the same inv-<accid> form that publishAs sends and that the report
        // URL assertion expects.
        me.setInviteCode("inv-" + accid);
        // Saving this account is what makes the screens built afterwards act as this user.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
    }

    /** The community tab as the main screen holds it, shown. */
    private static MainCommunityPager communityTab(Activity host) {
        // The cast requires the host to be a FragmentActivity; the tests pass a
        // PublishDynamicDetailActivity for this.
        MainCommunityPager tab = new MainCommunityPager((androidx.fragment.app.FragmentActivity) host);
        host.addContentView(tab, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.onShow(true);
        return tab;
    }

    private static String publishAs(String accid, String text) throws Exception {
        String answer = StandIn.post("/api/dynamic_publish", "accid=" + accid + "&invite_code=inv-" + accid + "&userName=Ann&content=" + text);
        // Keeps only the word characters after the "requestId" key, quoted or not. For example, an
        // answer containing "requestId":"abc12" becomes abc12. If the key is absent, nothing
        // matches and the whole answer comes back unchanged. Because .* does not cross line
        // breaks, the answer is expected on one line.
        return answer.replaceAll(".*\"requestId\":\"?(\\w+).*", "$1");
    }

    /** The heart of the feed row showing this text (a changed row is bound anew). */
    private static String heart(Activity host, String text) {
        View content = StandIn.find(host.getWindow().getDecorView(), text);
        // Returns an empty string while the text is not on screen, so a polling caller simply sees
        // no match yet.
        if (content == null) return "";
        ViewGroup row = (ViewGroup) content.getParent();
        // The heart label is the first child of the row's fourth child. The like assertions depend
        // on this layout position, and the row is looked up again on each call because it is
        // rebound after a change.
        return ((TextView) ((ViewGroup) row.getChildAt(3)).getChildAt(0)).getText().toString();
    }

    private static Dialog sheet() throws InterruptedException {
        // Requires the dialog to be showing as well as present, since getLatestDialog can still
        // return a dialog that was shown earlier.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aReaderLikesReportsAndCommentsThenDeletesTheComment() throws Exception {
        // The nanoTime suffix makes the text match only this run's post in a feed that keeps older
        // posts.
        String text = "Sunset" + System.nanoTime();
        String id = publishAs("u-auth" + RUN, text);
        signIn("u-fan" + RUN);
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        communityTab(host);
        assertTrue(StandIn.await(() -> StandIn.find(host.getWindow().getDecorView(), text) != null));
        // the post's row: its heart likes it
        ViewGroup row = (ViewGroup) StandIn.find(host.getWindow().getDecorView(), text).getParent();
        StandIn.tap(((ViewGroup) row.getChildAt(3)).getChildAt(0));
        // Passes once the rebound row's heart text begins with "♥ 1", meaning the like was
        // counted.
        assertTrue(StandIn.await(() -> heart(host, text).startsWith("♥ 1")));
        // the row opens the post; "more" gives a reader the report row, which opens the report page on the post
        StandIn.tap(row);
        DynamicDetailActivity detail = Flow.open(Flow.waitStarted(host, DynamicDetailActivity.class, 10000), DynamicDetailActivity.class);
        assertTrue(StandIn.await(() -> StandIn.find(detail.getWindow().getDecorView(), text) != null));
        StandIn.tap(detail.findViewById(R.id.iv_dynamic_more));
        Dialog options = sheet();
        // The reader is not the author, so the delete row must be hidden on this post's option
        // sheet.
        assertEquals(View.GONE, options.findViewById(R.id.ll_delete).getVisibility());
        StandIn.tap(options.findViewById(R.id.ll_report));
        Intent report = Flow.waitStarted(detail, CommonH5Activity.class, 10000);
        assertNotNull(report);
        // The report URL must carry type=3, the author's invite code and the post id returned by
        // publishAs. The URL itself is the failure message.
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url")
                .contains("/h5/report_page?type=3&accusedInviteCode=inv-u-auth" + RUN + "&postAboutId=" + id));
        // a comment; its own sheet lets its writer delete it (the deletion runs from the confirmation's left button)
        ((EditText) detail.findViewById(R.id.et_dynamic_comment)).setText("Nice!");
        StandIn.tap(detail.findViewById(R.id.tv_dynamic_send));
        View comments = detail.findViewById(R.id.ll_dynamic_comments);
        assertTrue(StandIn.await(() -> StandIn.find(comments, "Nice!") != null));
        // Checks the server too, not only the list on screen.
        assertTrue(StandIn.post("/api/comment_list", "postId=" + id).contains("Nice!"));
        StandIn.tap(StandIn.find(comments, "Nice!"));
        Dialog commentSheet = sheet();
        StandIn.tap(commentSheet.findViewById(R.id.ll_delete));
        // The confirmation is recognised as a newly shown dialog that is no longer the comment
        // sheet.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != commentSheet));
        // The deleting button is located by the platform's cancel label, which is the text this
        // confirmation puts on it.
        StandIn.tap(StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(android.R.string.cancel)));
        assertTrue(StandIn.await(() -> "删除评论成功".equals(StandIn.toast())));
        // After the success toast, the server's comment list for the post must no longer contain
        // the comment.
        assertTrue(!StandIn.post("/api/comment_list", "postId=" + id).contains("Nice!"));
    }

    @Test
    public void theAuthorSeesOthersLikesAndCommentsAsUnreadMessages() throws Exception {
        // The like and the comment below come from another account and are sent directly to the
        // server. They are the two items that the author's badge is expected to count.
        String id = publishAs("u-writer" + RUN, "Dawn" + System.nanoTime());
        // another reader's app likes and comments
        StandIn.post("/api/action_like", "accid=u-reader" + RUN + "&postId=" + id);
        StandIn.post("/api/comment_publish", "accid=u-reader" + RUN + "&postId=" + id + "&content=Lovely&userInfoStr={\"userName\":\"Rae\"}");
        signIn("u-writer" + RUN);
        Activity host = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        communityTab(host);
        TextView badge = host.findViewById(R.id.tv_dynamic_notify);
        // The badge must be visible and read exactly 2: one for the like and one for the comment.
        // Its current text is the failure message.
        assertTrue("badge " + badge.getText(), StandIn.await(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText())));
        StandIn.tap(host.findViewById(R.id.fl_dynamic_notify));
        DynamicNotifyActivity notify = Flow.open(Flow.waitStarted(host, DynamicNotifyActivity.class, 10000), DynamicNotifyActivity.class);
        assertTrue(StandIn.await(() -> StandIn.text(notify.findViewById(R.id.ll_dynamic_notify)) != null
                && StandIn.text(notify.findViewById(R.id.ll_dynamic_notify)).startsWith("Rae：Lovely")));
        // Opening the message page must have brought the server's unread count for the author down
        // to zero.
        assertTrue(StandIn.post("/api/dynamic_msg_unread_count", "accid=u-writer" + RUN).contains("\"unreadCnt\":0"));
    }
}
