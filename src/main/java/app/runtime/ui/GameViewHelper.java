package app.runtime.ui;

import android.app.Activity;
import android.view.View;

import minigame.runtime.api.GameSession;

/**
 * Screen helper of a started game: keeps the screen on while the game view is shown.
 */
public class GameViewHelper {

    public final Activity activity;
    public final GameSession session;

    public GameViewHelper(Activity activity, GameSession session) {
        this.activity = activity;
        this.session = session;
        session.rootLayout.setKeepScreenOn(true);
    }

    public View getGameView() {
        return session.rootLayout;
    }
}
