package com.jallazo.busniess.gamecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.im.layout.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 9 job 7: a game card is created (as GameCardCreateActivity submits it) and listed on "my game cards", opened from a chat. */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {

    @Test
    public void aCreatedCardIsListedForTheChat() throws Exception {
        final GameCardBean[] made = new GameCardBean[1];
        GameCardApi.submitGameCard("", "101", "Nick101", "{\"title\":\"平台\",\"id\":\"1\",\"name\":\"Android\"}",
                "{\"title\":\"大区\",\"id\":\"2\",\"name\":\"WeChat\"}", "{\"title\":\"段位\",\"id\":\"3\",\"name\":\"Gold\"}",
                new ResultCallback<GameCardBean>() {
                    @Override
                    public void onSuccess(GameCardBean data) {
                        made[0] = data;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        assertTrue(StandIn.await(() -> made[0] != null));
        ChatInfo chat = new ChatInfo();
        chat.setAccId("friend1");
        GameCardActivity screen = Robolectric.buildActivity(GameCardActivity.class, new Intent()
                .putExtra("key_source", "1000").putExtra("key_chat_info", chat)).setup().get();
        assertTrue(StandIn.await(() -> StandIn.find(screen.getWindow().getDecorView(), "Nick101") != null));
        assertTrue(StandIn.find(screen.getWindow().getDecorView(), "Android") != null);
        System.out.println(com.jallazo.wockaihei.Screen.describe(screen));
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
        assertEquals(null, none.getTitle());
    }
}
