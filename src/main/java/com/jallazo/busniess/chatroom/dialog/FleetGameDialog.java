/*
 * Shows a bottom sheet where the user picks one game from a four-column grid, and reports that
 * pick when the user confirms. A caller builds the dialog, then calls showGames with a room id,
 * the game list and a listener. showGames refills the games list, wires a fresh adapter and shows
 * the window. Tapping a cell marks only that game as selected and stores it in selectedGame. The
 * confirm button hands selectedGame to the listener before dismissing.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.adapter.FleetGameAdapter;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class FleetGameDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView cancelButton;
    private RecyclerView gameList;
    private TextView confirmButton;
    /**
     * Backing list for the grid. showGames refills it on each call, and the item click handler
     * indexes it, so positions reported by the adapter must match this list.
     */
    private List<RoomGameBean> games = new ArrayList<>();
    /**
     * Last tapped game. It stays null until a cell is tapped, and showGames does not reset it, so
     * a pick from an earlier call remains until a new tap.
     */
    private RoomGameBean selectedGame;
    private FleetGameDialog.OnGameSelectedListener listener;

    public FleetGameDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_fleet_game, null);
        setContentView(view);
        cancelButton = findViewById(com.svglibrary.R.id.tv_cancel);
        gameList = findViewById(R.id.rv_game);
        confirmButton = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed height of 364 + 30 = 394 dp, converted to pixels. The width spans the screen and
        // the gravity above pins the window to the bottom.
        layoutParams.height = DimenUtils.dp2px(364 + 30);
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    public void showGames(String roomId, List<RoomGameBean> data, FleetGameDialog.OnGameSelectedListener listener) {
        // Without a room id the method shows a toast and returns before it stores the listener,
        // fills the list or shows the dialog.
        if (TextUtils.isEmpty(roomId)) {
            MessageToast.showMessage("");
            return;
        }

        this.listener = listener;
        games.clear();
        if (data != null) {
            games.addAll(data);
        }

        // A new layout manager and adapter are created on every call, so a repeated call replaces
        // the previous grid setup.
        gameList.setLayoutManager(new GridLayoutManager(context, 4));
        FleetGameAdapter adapter = new FleetGameAdapter(games);
        adapter.setListener(new ItemClickListener<RoomGameBean>() {
            @Override
            public void onItemClick(int position, RoomGameBean roomGameBean) {
                // The bounds check drops positions outside the list, e.g. position 5 when only 5
                // games exist.
                if (position > -1 && position < games.size()) {

                    // Clearing every flag before setting one keeps at most one game marked. With
                    // games at positions 0 to 3 and a tap on 2, only item 2 ends with selected =
                    // 1.
                    for (int i = 0; i < games.size(); i++) {
                        games.get(i).setSelected(0);
                    }

                    games.get(position).setSelected(1);
                    selectedGame = games.get(position);
                    // A full refresh is needed so the previously selected cell also redraws as
                    // unselected.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        gameList.setAdapter(adapter);

        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.svglibrary.R.id.tv_cancel:
                dismiss();
                break;
            case com.m7.imkfsdk.R.id.tv_confirm:
                if (listener != null) {
                    // selectedGame is passed as it is, so it is null when no cell was tapped.
                    // Cancel dismisses without calling the listener.
                    listener.onGameSelected(selectedGame);
                }
                dismiss();
                break;
        }
    }

    public interface OnGameSelectedListener {
        void onGameSelected(RoomGameBean game);
    }
}
