package com.jallazo.busniess.welcome.splash;

/**
 * What the splash screens report back to the page that shows them.
 */
public class SplashCallback {

    public interface Listener {
        /**
         * The splash is over (closed, skipped, failed or timed out): leave for the next screen.
         */
        void enterNextScreen();
    }
}
