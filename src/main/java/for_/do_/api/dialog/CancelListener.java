/*
 * Reacts to the action-sheet dialog being cancelled by sending "fail" with no payload through the
 * ShowActionSheetHandler that built it.
 */
package for_.do_.api.dialog;

import android.content.DialogInterface;

import for_.do_.api.ui.ShowActionSheetHandler;

public class CancelListener implements DialogInterface.OnCancelListener {
  public final ShowActionSheetHandler handler;
  public CancelListener(ModalHost host, ShowActionSheetHandler handler) {
    this.handler = handler;
  }
  @Override public void onCancel(DialogInterface dialog) {
    handler.callback("fail", null);
  }
}
