/*
 * Shows title as a long toast and keeps it on ModalHost so that HideToastHandler can cancel it,
 * then reports success. Only title is required; the other fields are read with defaults.
 */
package for_.do_.api.ui;

import android.widget.Toast;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.ModalHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowToastHandler extends ApiHandler {
  public String title;

  @Override public void parseParams(JSONObject params) throws JSONException {
    title = params.getString("title");
    String icon = params.optString("icon", "success");
    String image = params.optString("image");
    int duration = params.optInt("duration", 1500);
    boolean mask = params.optBoolean("mask", false);
  }

  @Override public void execute() {
    DialogHost host = dispatcher.host;
    if (host != null) {
      ModalHost h = (ModalHost) host;

      // Replaces any stored toast reference without cancelling the earlier toast.
      h.toast = Toast.makeText(h.activity, title, Toast.LENGTH_LONG);
      h.toast.show();

      callback("success", null);
    } else {
      super.execute();
    }
  }
}
