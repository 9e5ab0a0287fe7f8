package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.SearchUserActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search finds rooms and users (SEARCH_USER_AND_ROOM); a room enters it, a user opens the profile; a further
 * page with nothing more keeps the results listed, and a page that names no further one is the last.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchTellsRoomsFromUsers() throws Exception {
        String name = "find-" + System.nanoTime();
        String room = Flow.post("/api/create_room", "accid=host2&liveType=1&roomName=" + name);
        String roomId = room.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        String user = Flow.post("/api/one_key_login_url", "gyuid=search-" + System.nanoTime() + "&token=t");
        String invite = user.replaceAll(".*\"invite_code\":\"([^\"]+)\".*", "$1");
        String nick = user.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-search");
        Flow.waitNextStarted(login, 15000);
        SearchUserActivity search = Robolectric.setupActivity(SearchUserActivity.class);

        View roomCell = find(search, name, name);
        assertNotNull("room found", roomCell);
        roomCell.performClick();
        Intent enter = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomAudioActivity.class.getName(), enter.getComponent().getClassName());
        assertTrue(enter.getExtras().toString().contains(roomId));

        View userCell = find(search, invite, nick);
        assertNotNull("user found", userCell);
        userCell.performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("from_search", false));

        // scrolled to the end, the next page brings nothing more: the results stay listed
        RecyclerView list = search.findViewById(R.id.recyclerView);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(Flow.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_null_result).getVisibility());
    }

    @Test
    public void theAvatarOfAUserInNoRoomOpensTheProfile() throws Exception {
        String user = Flow.post("/api/one_key_login_url", "gyuid=avatar-" + System.nanoTime() + "&token=t");
        String invite = user.replaceAll(".*\"invite_code\":\"([^\"]+)\".*", "$1");
        String nick = user.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");
        SearchUserActivity search = Robolectric.setupActivity(SearchUserActivity.class);

        find(search, invite, nick).findViewById(R.id.iv_post).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void theLastPageEndsTheSearch() throws Exception {
        // a server whose second page is its last: it names no further page
        int[] asked = new int[1];
        com.sun.net.httpserver.HttpServer pages = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", ex -> {
            boolean second = new String(ex.getRequestBody().readAllBytes(), "UTF-8").contains("pageParams=p2");
            asked[0]++;
            byte[] b = ("{\"code\":\"200\",\"data\":{\"pageParams\":\"" + (second ? "" : "p2") + "\",\"userBaseInfos\":[{\"accid\":\""
                    + (second ? "u2\",\"nickName\":\"second" : "u1\",\"nickName\":\"first") + "\"}]}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        pages.start();
        String url = ApiUrls.SEARCH_USER_AND_ROOM;
        try {
            ApiUrls.SEARCH_USER_AND_ROOM = "http://127.0.0.1:" + pages.getAddress().getPort() + "/api/search_user_and_room";
            SearchUserActivity search = Robolectric.setupActivity(SearchUserActivity.class);
            assertNotNull(find(search, "who", "first"));
            RecyclerView list = search.findViewById(R.id.recyclerView);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertTrue(Flow.waitUntil(() -> Flow.findText(list, "second") != null, 8000));
            // scrolled to the end again: nothing more is asked, both pages stay listed
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Flow.waitUntil(() -> false, 500);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            Flow.waitUntil(() -> false, 1500);
            assertEquals(2, asked[0]);
            assertNotNull(Flow.findText(list, "second"));
        } finally {
            ApiUrls.SEARCH_USER_AND_ROOM = url;
            pages.stop(0);
        }
    }

    /** Types the words, taps search, and returns the result cell that shows the text. */
    private static View find(SearchUserActivity search, String words, String shown) {
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(words);
        search.findViewById(R.id.tv_search).performClick();
        View[] text = new View[1];
        Flow.waitUntil(() -> (text[0] = Flow.findText(search.findViewById(R.id.recyclerView), shown)) != null, 8000);
        View cell = text[0];
        while (cell != null && !(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        return cell;
    }
}
