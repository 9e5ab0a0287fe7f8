/*
 * Requires a style string, so parseParams throws without one. Reports success whenever a dialog
 * host exists, without changing any view; otherwise the ApiHandler default runs.
 */
package for_.do_.api.ui;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.ModalHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetStyleHandler extends ApiHandler {
  @Override public void parseParams(JSONObject params) throws JSONException {
    String style = params.getString("style");
  }

  @Override public void execute() {
    DialogHost host = dispatcher.host;
    if (host != null) {
      ModalHost h = (ModalHost) host;

      callback("success", null);
    } else {
      super.execute();
    }
  }
}
