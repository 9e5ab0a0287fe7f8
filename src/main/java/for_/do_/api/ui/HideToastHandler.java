/*
 * Cancels and clears any toast stored on ModalHost, then reports success even when none was
 * showing; without a host the ApiHandler default runs.
 */
package for_.do_.api.ui;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.ModalHost;

public final class HideToastHandler extends ApiHandler {

  @Override public void execute() {
    DialogHost host = dispatcher.host;
    if (host != null) {
      ModalHost h = (ModalHost) host;

      if (h.toast != null) {
        h.toast.cancel();
        h.toast = null;
      }
      callback("success", null);

    } else {
      super.execute();
    }
  }
}
