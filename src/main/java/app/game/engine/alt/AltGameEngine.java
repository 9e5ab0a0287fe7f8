package app.game.engine.alt;

import android.content.Context;
import android.widget.FrameLayout;

import app.game.config.GameConfig;
import app.game.engine.BaseGameEngine;

/**
 * Engine 5: games loaded from their url by the alternative engine; GameLoader starts no native
 * session for it.
 */
public class AltGameEngine extends BaseGameEngine {

    public static final String TAG = "SudMGP AltGameEngine";

    public AltGameEngine(Context context, String userId, FrameLayout container, GameConfig gameConfig) {
        super(context, userId, container, gameConfig);
    }
}
