/*
 * Cancel-button handler for the modal dialog: it dismisses the dialog, then reports confirm=false,
 * cancel=true through the owning ShowModalHandler's finish.
 */
package for_.do_.api.dialog;

import android.content.DialogInterface;

import for_.do_.api.ui.ShowModalHandler;

public class CancelClickListener implements DialogInterface.OnClickListener {
  public final ShowModalHandler handler;
  public CancelClickListener(ModalHost host, ShowModalHandler handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.finish(false, true);
  }
}
