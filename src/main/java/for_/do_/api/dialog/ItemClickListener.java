/*
 * Reports a tapped action-sheet entry to the owning ShowActionSheetHandler as a "success"
 * callback.
 */
package for_.do_.api.dialog;

import android.content.DialogInterface;

import for_.do_.api.ui.ShowActionSheetHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemClickListener implements DialogInterface.OnClickListener {
  public final ShowActionSheetHandler handler;
  public ItemClickListener(ModalHost host, ShowActionSheetHandler handler) {
    this.handler = handler;
  }
  /**
   * which is the zero-based item position, so tapping the second entry sends {"tapIndex":1}; on a
   * JSONException no callback is sent.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    try {
      JSONObject json = new JSONObject();
      json.put("tapIndex", which);
      handler.callback("success", json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
