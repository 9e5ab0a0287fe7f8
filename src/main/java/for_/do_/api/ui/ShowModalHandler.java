/*
 * Builds an alert dialog from title and content with a confirm button and, unless showCancel is
 * false, a cancel button. The button listeners dismiss the dialog and call finish, which sends
 * success with the confirm and cancel flags. Without a host the ApiHandler default runs.
 */
package for_.do_.api.ui;

import android.app.AlertDialog;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.CancelClickListener;
import for_.do_.api.dialog.ConfirmClickListener;
import for_.do_.api.dialog.ModalHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowModalHandler extends ApiHandler {

    public String title;
    public String content;
    public boolean showCancel;
    public String cancelText;
    public String confirmText;

    @Override public void parseParams(JSONObject params) throws JSONException {
        title = params.getString("title");
        content = params.optString("content");
        // showCancel defaults to true, so only an explicit false drops the cancel button.
        showCancel = params.optBoolean("showCancel", true);
        cancelText = params.optString("cancelText");
        params.optString("cancelColor");
        confirmText = params.optString("confirmText");
        params.optString("confirmColor");
    }

    @Override public void execute() {
        DialogHost host = dispatcher.host;
        if (host != null) {

            ModalHost h = (ModalHost) host;

            AlertDialog.Builder b = new AlertDialog.Builder(h.activity);

            b.setTitle(title);
            b.setMessage(content);
            // With a cancel button, back presses and outside taps are blocked, so the result comes
            // from a button. Without one, the dialog can also be dismissed with no callback.
            b.setCancelable(!showCancel);

            // An empty text falls back to the platform's localized OK or Cancel label.
            b.setPositiveButton(confirmText.isEmpty() ? h.activity.getString(android.R.string.ok) : confirmText,
                    new ConfirmClickListener(h, this));
            if (showCancel) {
                b.setNegativeButton(cancelText.isEmpty() ? h.activity.getString(android.R.string.cancel) : cancelText,
                        new CancelClickListener(h, this));
            }

            b.create().show();
        } else {
            super.execute();
        }
    }

    public void finish(boolean confirm, boolean cancel) {
        try {
            JSONObject response = new JSONObject();
            response.put("confirm", confirm);
            response.put("cancel", cancel);
            callback("success", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
