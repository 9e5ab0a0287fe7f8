/*
 * Robolectric tests of game cards reached from a single chat's input bar, plus two checks that
 * need no sign-in. The main test signs in and opens a chat with peer-gc. It creates a card through
 * GameSelectActivity and GameCardCreateActivity, then edits it and sends it, passing activity
 * results back by hand with receiveResult. Between steps the card's hold is lifted by posting to
 * /api/game_card_review and pulling the list again. The failure test points the list URL at a
 * local server that answers with code 500; the last test calls the parsers directly.
 */
package com.jallazo.busniess.gamecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.business.ApiUrls;

import static org.robolectric.Shadows.shadowOf;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.gamecard.activity.GameCardCreateActivity;
import com.jallazo.busniess.gamecard.activity.GameCardEditActivity;
import com.jallazo.busniess.gamecard.activity.GameSelectActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Game cards made, edited and sent from a single chat's input bar. */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {

    /** The title bar's right text button ("add", "create", "save"): TitleBar keeps it in a field. */
    private static android.view.View right(android.app.Activity a, int titleBarId) throws Exception {
        // Reads TitleBar's private rightBtnText field by reflection from the bar with the given
        // id; if the field is renamed, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = com.jallazo.common.view.widget.TitleBar.class.getDeclaredField("rightBtnText");
        f.setAccessible(true);
        return (android.view.View) f.get(a.findViewById(titleBarId));
    }

    private static boolean shows(android.app.Activity a, String text) throws InterruptedException {
        // Waits until the text appears anywhere in the window and returns the result of that wait.
        return StandIn.await(() -> StandIn.find(a.getWindow().getDecorView(), text) != null);
    }

    /** Picks an option of a game field: its value opens the option sheet. */
    private static void pick(android.view.View field, String option) throws InterruptedException {
        StandIn.tap(field.findViewById(R.id.tv_info_value));
        // Waits for a showing dialog that holds the option, then taps the option text's parent
        // view rather than the text itself.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option) != null));
        StandIn.tap((android.view.View) StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option).getParent());
    }

    @Test
    public void aCardMadeFromTheChatIsEditedAndSentToTheFriend() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-game-card-" + System.nanoTime());
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // The condition never holds, so this is a one-second pause after the main screen opens.
        Flow.waitUntil(() -> false, 1000);
        ChatLauncher.startSingleChat(main, "peer-gc", "peer-gc", "Gina");
        SingleChatActivity chat = Flow.open(Flow.waitStarted(main, SingleChatActivity.class, 8000), SingleChatActivity.class);
        StandIn.tap(chat.findViewById(R.id.iv_game_card));
        GameCardActivity cards = Flow.open(Flow.waitStarted(chat, GameCardActivity.class, 8000), GameCardActivity.class);
        // "add": choose a game, fill in its card
        StandIn.tap(right(cards, R.id.mtbTitleBar));
        GameSelectActivity select = Flow.open(Flow.waitStarted(cards, GameSelectActivity.class, 8000), GameSelectActivity.class);
        assertTrue(shows(select, "game 102"));
        StandIn.tap((android.view.View) StandIn.find(select.getWindow().getDecorView(), "game 102").getParent());
        Intent toCreate = Flow.waitStarted(select, GameCardCreateActivity.class, 8000);
        assertNotNull(toCreate);
        GameCardCreateActivity create = Flow.open(toCreate, GameCardCreateActivity.class);
        android.view.ViewGroup fields = create.findViewById(R.id.ll_infos);
        // The chosen game must yield four fields: the first is typed in, and the other three are
        // picked from option sheets.
        assertTrue(StandIn.await(() -> fields.getChildCount() == 4));
        ((android.widget.EditText) fields.getChildAt(0).findViewById(R.id.et_info_value)).setText("Ace");
        pick(fields.getChildAt(1), "iOS");
        pick(fields.getChildAt(2), "QQ");
        pick(fields.getChildAt(3), "Gold");
        StandIn.tap(right(create, R.id.mtbTitleBar));
        // Saving must finish the create screen before any result is passed on.
        assertTrue(StandIn.await(create::isFinishing));
        // Results are handed over by hand: select receives create's RESULT_OK and must finish,
        // then cards receives select's result, after which the new card "Ace" must show.
        shadowOf(select).receiveResult(toCreate, android.app.Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        shadowOf(cards).receiveResult(new Intent(cards, GameSelectActivity.class), android.app.Activity.RESULT_OK, null);
        assertTrue(shows(cards, "Ace"));
        String me = com.jallazo.business.app.account.manager.AccountManager.getInstance(main).getAccid();
        // Kept for the pulls below, which refresh the list.
        com.jallazo.common.view.xrecycleview.XRecyclerView list = cards.findViewById(R.id.rv_game_card);
        // under review the card is neither edited nor sent
        StandIn.tap(cards.findViewById(R.id.tv_edit));
        assertEquals("名称审核中，请稍后再试", StandIn.toast());
        // Tapping the card row, the parent of tv_edit, is the send action; tapping tv_edit itself
        // is the edit action.
        StandIn.tap((android.view.View) cards.findViewById(R.id.tv_edit).getParent());
        assertEquals("名片审核中，不可发送", StandIn.toast());
        // once the operator passed it (the list pulled down again), "edit" changes the nickname (which goes to review again)
        StandIn.post("/api/game_card_review", "owner=" + me);
        // Refreshing pulls the list again, and the cleared state shows once tv_review_tag is no
        // longer visible.
        list.refresh();
        assertTrue(StandIn.await(() -> cards.findViewById(R.id.tv_review_tag).getVisibility() != android.view.View.VISIBLE));
        StandIn.tap(cards.findViewById(R.id.tv_edit));
        Intent toEdit = Flow.waitStarted(cards, GameCardEditActivity.class, 8000);
        GameCardEditActivity edit = Flow.open(toEdit, GameCardEditActivity.class);
        android.view.ViewGroup rows = edit.findViewById(R.id.ll_infos);
        assertTrue(StandIn.await(() -> rows.getChildCount() == 4));
        ((android.widget.EditText) rows.getChildAt(0).findViewById(R.id.et_info_value)).setText("King");
        // The edit screen's title bar has the id R.id.title, not mtbTitleBar as on the other
        // screens.
        StandIn.tap(right(edit, R.id.title));
        assertTrue(StandIn.await(edit::isFinishing));
        shadowOf(cards).receiveResult(toEdit, android.app.Activity.RESULT_OK, null);
        assertTrue(shows(cards, "King"));
        // passed again, a tap sends the card into the chat
        StandIn.post("/api/game_card_review", "owner=" + me);
        list.refresh();
        assertTrue(StandIn.await(() -> cards.findViewById(R.id.tv_review_tag).getVisibility() != android.view.View.VISIBLE));
        StandIn.tap((android.view.View) cards.findViewById(R.id.tv_edit).getParent());
        // Messages are matched by the sender's uid, which is the account's IM identity.
        String sender = "\"sender\":\"" + com.jallazo.business.app.account.manager.AccountManager.getInstance(main).getUid() + "\"";
        assertTrue("the friend got the card", Flow.waitUntil(() -> {
            try {
                // the IM stand-in carries custom elements base64-encoded
                for (String message : Flow.post("/im/poll", "userID=peer-gc&after=0&wait=0").split("\"kind\":")) {
                    java.util.regex.Matcher data = java.util.regex.Pattern.compile("\"data\":\"([A-Za-z0-9+/=]+)\"").matcher(message);
                    while (message.contains(sender) && data.find()) {
                        // Each data field is decoded as UTF-8 text, and the card counts as
                        // received when it carries the new nickname King and the option Gold.
                        String card = new String(java.util.Base64.getDecoder().decode(data.group(1)), "UTF-8");
                        if (card.contains("\"nickName\":\"King\"") && card.contains("Gold")) return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // Any failure, such as a failed poll or a bad decode, counts as not yet received,
                // so the wait goes on.
                return false;
            }
        }, 15000));
    }

    @Test
    public void aRefreshThatFailsStopsRefreshing() throws Exception {
        // A local HTTP server that answers with code 500, so that the list request fails.
        com.sun.net.httpserver.HttpServer busy = Flow.answering("{\"code\":500,\"message\":\"busy\"}");
        String url = ApiUrls.GAME_CARD_LIST;
        // The static GAME_CARD_LIST URL is swapped for this test and restored in finally, where
        // the server is also stopped, so later tests reach the usual endpoint.
        try {
            ApiUrls.GAME_CARD_LIST = "http://127.0.0.1:" + busy.getAddress().getPort() + "/api/game_card_list";
            GameCardActivity cards = Robolectric.buildActivity(GameCardActivity.class).setup().get();
            android.view.View empty = cards.findViewById(R.id.rl_empty);
            // The first load fails and the empty view must show; the refresh below must fail the
            // same way without leaving the list refreshing.
            assertTrue(StandIn.await(() -> empty.getVisibility() == android.view.View.VISIBLE));
            com.jallazo.common.view.xrecycleview.XRecyclerView list = cards.findViewById(R.id.rv_game_card);
            list.refresh();
            assertTrue(StandIn.await(() -> empty.getVisibility() == android.view.View.VISIBLE));
            // the refresh header (the list's first row) folds away again
            assertEquals(0, list.getChildAt(0).getLayoutParams().height);
        } finally {
            ApiUrls.GAME_CARD_LIST = url;
            busy.stop(0);
        }
    }

    @Test
    public void cardParsingRules() {
        // the game comes from the nested gameIcon, the card id from the top level; a bad field keeps only its key
        GameCardBean card = GameCardApi.parseGameCard("{\"id\":\"c1\",\"gameIcon\":{\"id\":\"g9\",\"name\":\"G\"},"
                + "\"systems\":\"{\\\"title\\\":\\\"平台\\\",\\\"name\\\":\\\"iOS\\\"}\",\"areas\":\"oops\"}");
        assertEquals("c1", card.getId());
        assertEquals("g9", card.getGameId());
        List<GameInfoBean> infos = card.getInfos();
        assertEquals("iOS", infos.get(0).getName());
        assertEquals("areas", infos.get(1).getKey());
        assertEquals(null, infos.get(1).getName());
        // an option list without "list" yields a bean with its key only and no options
        GameInfoBean none = GameCardApi.parseGameInfo("grades", "{\"title\":\"段位\"}");
        assertEquals("grades", none.getKey());
        // The title given in the input is not kept when "list" is missing.
        assertEquals(null, none.getTitle());
    }
}
