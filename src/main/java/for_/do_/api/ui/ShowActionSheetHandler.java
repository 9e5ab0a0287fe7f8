/*
 * Shows the requested items as a list dialog. ItemClickListener reports the tapped index as
 * success and CancelListener reports fail. Without a host the ApiHandler default runs.
 */
package for_.do_.api.ui;

import android.app.AlertDialog;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.CancelListener;
import for_.do_.api.dialog.ItemClickListener;
import for_.do_.api.dialog.ModalHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowActionSheetHandler extends ApiHandler {

    public String[] itemList;

    /**
     * getJSONArray throws when itemList is missing, so itemList is set whenever parsing succeeds;
     * optString converts non-string entries to text.
     */
    @Override public void parseParams(JSONObject params) throws JSONException {
        JSONArray list = params.getJSONArray("itemList");
        if (list != null) {
            itemList = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                itemList[i] = list.optString(i);
            }
        }
        String itemColor = params.optString("itemColor");
    }

    @Override public void execute() {
        DialogHost host = dispatcher.host;
        if (host != null) {

            ModalHost h = (ModalHost) host;

            AlertDialog.Builder b = new AlertDialog.Builder(h.activity, android.R.style.Theme_Holo_Light_Dialog);

            b.setItems(itemList, new ItemClickListener(h, this));
            b.setOnCancelListener(new CancelListener(h, this));
            // Back presses and taps outside the list do not dismiss the sheet.
            b.setCancelable(false);
            b.show();
        } else {
            super.execute();
        }
    }
}
