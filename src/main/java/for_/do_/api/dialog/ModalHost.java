/*
 * Owns the overlay that the UI handlers draw into: a full-size FrameLayout added to the session's
 * root view. Its child views and the toast are created lazily by the handlers and reused across
 * calls.
 */
package for_.do_.api.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import minigame.runtime.api.GameSession;
import for_.do_.api.ui.DialogHost;

public class ModalHost implements DialogHost {
  public final Activity activity;
  public final GameSession session;

  public final FrameLayout container;
  public TextView messageView;
  public Button confirmButton;
  public ProgressBar progressBar;
  public Toast toast;

  public ModalHost(Activity activity, GameSession session) {
    this.activity = activity;
    this.session = session;

    container = new FrameLayout(activity);
    session.getRootView().addView(container, new FrameLayout.LayoutParams(-1, -1));
    reset();
  }

  /**
   * The child views stay null until ShowLoadingHandler creates them. The progress bar is not
   * touched here, because hiding the container hides it too.
   */
  public final void reset() {
    if (messageView != null) {
      messageView.setText("");
      messageView.setVisibility(View.INVISIBLE);
    }
    if (confirmButton != null) {
      confirmButton.setVisibility(View.INVISIBLE);
    }
    container.setVisibility(View.INVISIBLE);
  }
}
