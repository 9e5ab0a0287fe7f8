/*
 * Shows a bottom sheet where the user reports a problem with one song by picking one of three
 * reasons and confirming. The song is fixed at construction and the view is built at once.
 * selectReason keeps the three reason icons and seleectedReason in step. Confirming checks that
 * both a song and a reason exist, then sends the song's singer, name and id, plus the reason
 * number, through RoomApi.reportSongFeedback. The sheet closes only when the request succeeds.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

public class SongSingingFeedbackDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Stored before initView runs, because initView inflates the layout with it.
     */
    private Context context;
    private KtvSongInfo song;
    private TextView reason1View;
    private TextView reason2View;
    private TextView reason3View;
    private TextView confirmView;
    /**
     * Reason number sent to the server: 1 to 3 for the three rows, or 0 for none. Starting at 1
     * makes the first row preselected when the dialog opens.
     */
    private int seleectedReason = 1;

    public SongSingingFeedbackDialog(@NonNull Context context, KtvSongInfo song) {
        // The theme and the confirm button id come from com.m7.imkfsdk.R, while the layout, reason
        // ids and icons come from com.jallazo.wockaihei.R.
        super(context, R.style.common_dialog);
        this.context = context;
        this.song = song;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_song_singing_feedback, null);
        setContentView(view);

        reason1View = view.findViewById(com.jallazo.wockaihei.R.id.tv_reason_1);
        reason2View = view.findViewById(com.jallazo.wockaihei.R.id.tv_reason_2);
        reason3View = view.findViewById(com.jallazo.wockaihei.R.id.tv_reason_3);
        confirmView = view.findViewById(R.id.tv_confirm);

        reason1View.setOnClickListener(this);
        reason2View.setOnClickListener(this);
        reason3View.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        initWindow();

        // Runs after the views are looked up, since selectReason sets drawables on all three rows.
        selectReason(seleectedReason);
    }

    /**
     * Puts the selected icon on row pos and the unselected icon on the other two rows. Any pos
     * outside 1 to 3 clears all three rows and stores 0, which confirm then rejects.
     */
    private void selectReason(int pos) {
        this.seleectedReason = pos;
        if (pos == 1) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_selected, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
        } else if (pos == 2) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_selected, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
        } else if (pos == 3) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_selected, 0, 0, 0);
        } else {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.jallazo.wockaihei.R.drawable.ic_song_feed_unselected, 0, 0, 0);
            seleectedReason = 0;
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, 290 dp high, anchored to the bottom and using the slide animation style.
            lp.height = DimenUtils.dp2px(290);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jallazo.wockaihei.R.id.tv_reason_1:
                selectReason(1);
                break;
            case com.jallazo.wockaihei.R.id.tv_reason_2:
                selectReason(2);
                break;
            case com.jallazo.wockaihei.R.id.tv_reason_3:
                selectReason(3);
                break;
            case R.id.tv_confirm:
                // Without a song the dialog shows a toast and sends nothing, and it stays open.
                if (song == null) {
                    MessageToast.showMessage("");
                    return;
                }
                // Rejects the 0 state that selectReason stores for any position outside 1 to 3.
                if (seleectedReason <= 0) {
                    MessageToast.showMessage("");
                    return;
                }
                // The reason is sent as text, e.g. reason 2 becomes "2". The song id fills the
                // fourth argument.
                RoomApi.reportSongFeedback(song.getSinger(), song.getSongName(), "", song.getSongId(), seleectedReason +"", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        MessageToast.showMessage("");
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // A failed request leaves the sheet open with the same selection, so
                        // confirm can be pressed again.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            MessageToast.showMessage(errorMsg);
                        }
                    }
                });
                break;
        }
    }
}
