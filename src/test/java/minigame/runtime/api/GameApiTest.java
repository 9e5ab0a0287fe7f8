/*
 * Drives a game session's invoke entry directly with an API name, JSON parameters and a call id,
 * recording each answer as api:id:status:result through the session's callback field. invoke's
 * return value says whether any handler took the call; the answers show success for a toast and a
 * confirmed modal, and a fail for payment, a missing parameter and an unserved name. The last test
 * needs the stub server: the game manager loads a room's game into a container, and release must
 * destroy the web view and empty the container.
 */
package minigame.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.ktv.ZegoGameManager;

import im.zego.minigameengine.x5.X5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini-game's wx-style API calls reach the for_/do_/api handlers and are answered; a ZEGO game's page is
 * shown in the X5 web view.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @Test
    public void toastShowsPaymentIsRefusedUnknownFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession session = new GameSession(activity);
        final List<String> results = new ArrayList<>();
        // Each answer becomes one string, so a successful toast with no result reads
        // showToast:1:success:null.
        session.callback = (api, id, status, result) -> results.add(api + ":" + id + ":" + status + ":" + result);

        // The toast shows the title parameter as its text.
        assertTrue(session.invoke("showToast", new JSONObject().put("title", "hi"), "1"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals("showToast:1:success:null", results.get(0));

        // The return value is not checked; only the fail answer and its not impl text are.
        session.invoke("requestMidasPayment", new JSONObject().put("mode", "game").put("offerId", "o")
                .put("currencyType", "CNY"), "2");
        assertTrue(results.get(1).startsWith("requestMidasPayment:2:fail:"));
        assertTrue(results.get(1).contains("not impl"));

        // a required param missing is a fail, an API nobody serves too
        session.invoke("showModal", new JSONObject(), "3");
        // showModal without a title is still taken by a handler but answered with fail.
        assertTrue(results.get(2).startsWith("showModal:3:fail"));
        // An API no handler serves makes invoke return false and still sends a fail answer for
        // that id.
        assertFalse(session.invoke("openCustomerServiceConversation", new JSONObject(), "4"));
        assertTrue(results.get(3).startsWith("openCustomerServiceConversation:4:fail"));
    }

    /** A modal with only a title (the button texts are optional) still shows a confirm button that answers the call. */
    @Test
    public void modalWithOnlyATitleCanBeConfirmed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession session = new GameSession(activity);
        final List<String> results = new ArrayList<>();
        session.callback = (api, id, status, result) -> results.add(api + ":" + id + ":" + status + ":" + result);

        assertTrue(session.invoke("showModal", new JSONObject().put("title", "Quit the game?"), "1"));
        // Idling lets the posted dialog show before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button must be visible and labelled even though no button text was passed.
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(confirm.getText().toString().isEmpty());
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // Confirming answers with success and a result object whose confirm is true and cancel
        // false.
        assertEquals("showModal:1:success:{\"confirm\":true,\"cancel\":false}", results.get(0));
    }

    /** Needs stubs/server: the room's ZEGO game is loaded through the protocol and its page shown in the X5 web view. */
    @Test
    public void zegoGamePageLoadsInTheX5ViewAndGoesWithTheGame() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(room);
        final String[] entered = new String[1];
        // The room id gets a nanoTime suffix so each run enters a fresh room.
        ZegoGameManager.getInstance().enterLandlordsGame("zg" + System.nanoTime(), "token", new ArrayList<>(), container,
                new ResultCallback<View>() {
                    @Override
                    public void onSuccess(View data) {
                        entered[0] = "ok";
                    }

                    @Override
                    public void onError(int code, String msg) {
                        entered[0] = code + " " + msg;
                    }
                });
        // Waits up to 15 s for either callback; onError leaves code and message so the next assert
        // shows them.
        assertTrue(Flow.waitUntil(() -> entered[0] != null, 15000));
        assertEquals("ok", entered[0]);
        // The game's web view is expected as the container's first child, and its shadow holds the
        // last url it loaded.
        X5WebView page = (X5WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1:18080/h5/zego_game/Landlords", shadowOf(page.getView()).getLastLoadedUrl());

        // Releasing the manager must destroy that web view and remove it from the container.
        ZegoGameManager.getInstance().release();
        assertTrue(page.destroyed);
        assertEquals(0, container.getChildCount());
    }
}
