package com.jallazo.busniess.main;

import android.content.Intent;

import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game room grid: a woman's home tab follows the server's tab order (home_subtab_conf); with the
 * game tab first, its grid lists the open game rooms from RECOMMEND_ROOMS and a tap enters one. (Its own class: a
 * second sign-in in one JVM finds the first one's polling and account singletons.)
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoomsTest {

    @Test
    public void serverTabOrderOpensTheGameRoomGrid() throws Exception {
        String name = "game-" + System.nanoTime();
        String reply = Flow.post("/api/create_room", "accid=host2&liveType=2&roomName=" + name);
        String roomId = reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        String code = "code-game-grid-" + System.nanoTime();
        Flow.post("/api/third_login_url", "usertype=2&accountname=wx_" + code + "&sex=2");
        String order = "{\"info\":[{\"name\":\"CP\",\"tabType\":\"1\"},{\"name\":\"开黑\",\"tabType\":\"2\",\"seq\":\"1\"}]}";
        Flow.post("/stub/polling_config", "home_subtab_conf=" + java.net.URLEncoder.encode(order, "UTF-8"));
        try {
            LoginActivity login = Flow.signInWithWeChat(code);
            Intent toMain = Flow.waitNextStarted(login, 15000);
            Flow.waitUntil(() -> ConfigManager.getInstance().getString("polling_main_tab_order", "").contains("tabType"), 8000);
            HomeRoomsTest.tapEntersRoom(Flow.open(toMain, MainActivity.class), name, roomId);
        } finally {
            Flow.post("/stub/polling_config", "home_subtab_conf=");
        }
    }
}
