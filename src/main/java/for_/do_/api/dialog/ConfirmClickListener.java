/*
 * Confirm-button handler for the modal dialog: it dismisses the dialog, then reports confirm=true,
 * cancel=false through ShowModalHandler.finish, mirroring CancelClickListener.
 */
package for_.do_.api.dialog;

import android.content.DialogInterface;

import for_.do_.api.ui.ShowModalHandler;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final ShowModalHandler handler;
  public ConfirmClickListener(ModalHost host, ShowModalHandler handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.finish(true, false);
  }
}
