/*
 * Callbacks for feedback image uploads and feedback submission results.
 */
package com.jallazo.busniess.mine.request;

public interface FeedbackContract {

    interface Listener {
        void onUploaded(String url);

        void onFailed(String message);

        void onSubmitted();
    }

}
