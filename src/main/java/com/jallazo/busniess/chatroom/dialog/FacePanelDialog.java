/*
 * Shows the chat-room face set as a five-column grid of images in a full-width window anchored to
 * the bottom of the screen. Each show rebuilds the grid from SeriesFaceManager and loads each face
 * image with Glide. It also wires a tap that closes the panel and then hands the face to the
 * listener.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;

import java.util.List;

/**
 * The room's emoji panel (dice, rock-paper-scissors...) at the bottom of the screen; a tap sends
 * that face to the room and closes the panel.
 */
public class FacePanelDialog extends BaseDialog {

    public interface FaceSelectListener {
        void onFaceSelected(SeriesFace face, SeriesFaceManager.FaceAnimationListener listener);
    }

    private final FaceSelectListener listener;
    private final GridLayout grid;

    public FacePanelDialog(Context context, FaceSelectListener listener) {
        super(context);
        this.listener = listener;
        grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setBackgroundColor(0xFF1E2540);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        grid.setPadding(pad, pad, pad, pad);
        setContentView(grid);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Rebuilding before each show picks up any change to the face list since the last time.
     */
    @Override
    public void show() {
        bindFaces();
        super.show();
    }

    private void bindFaces() {
        // Cleared first so that repeated shows do not add the faces twice.
        grid.removeAllViews();
        List<SeriesFace> faces = SeriesFaceManager.getInstance().getChatroomFaces();
        // With no face list the panel still shows, just empty.
        if (faces == null) {
            return;
        }
        // Each cell is 56 dp square, e.g. 168 px at density 3.
        int size = (int) (56 * getContext().getResources().getDisplayMetrics().density);
        for (final SeriesFace face : faces) {
            ImageView item = new ImageView(getContext());
            Glide.with(getContext().getApplicationContext()).load(face.getUrl()).into(item);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    // No animation listener is passed along; the receiver gets null for it.
                    listener.onFaceSelected(face, null);
                }
            });
            grid.addView(item, new ViewGroup.LayoutParams(size, size));
        }
    }
}
