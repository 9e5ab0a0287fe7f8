/*
 * Hides the shared overlay through ModalHost.reset and reports success; without a host it falls
 * back to the ApiHandler default.
 */
package for_.do_.api.ui;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.ModalHost;

public final class HideAllHandler extends ApiHandler {
  @Override public void execute() {
    DialogHost host = dispatcher.host;
    if (host != null) {
      ModalHost h = (ModalHost) host;

      h.reset();

      callback("success", null);
    } else {
      super.execute();
    }
  }
}
