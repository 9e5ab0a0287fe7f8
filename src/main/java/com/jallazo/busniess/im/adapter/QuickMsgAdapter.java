/*
 * Shows a list of quick messages, each with a one-based index and its text rendered by
 * EmojiManager, and reports taps, long-press deletes and list changes to an OnQuickMsgListener.
 * bindHolder wires each row: a tap goes straight to the listener, and a long press opens an
 * ItemActionPopup whose single entry asks the listener to delete that item. The popup closes
 * itself 5000 ms later through dismissTask. As a ChatAdapterCallback, the adapter also receives
 * row moves and data changes, which close the popup and cancel its timer or forward the new list
 * before redrawing.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.callback.ChatAdapterCallback;
import com.jallazo.busniess.im.component.ItemActionPopup;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class QuickMsgAdapter extends RecyclerView.Adapter implements ChatAdapterCallback{
    private Context context;
    /**
     * The caller's list object is stored here as given. bindHolder reads it by position and
     * getItemCount by size, so it must be non-null, and any change made to it only shows after a
     * notify call.
     */
    private ArrayList<QuickMsgInfo> msgList;
    private OnQuickMsgListener listener;
    /**
     * Holds only the most recent popup, since each long press replaces it. Both dismissTask and
     * onItemMoved act on whichever popup is stored here at the moment they run.
     */
    private ItemActionPopup popupMenu;
    public QuickMsgAdapter(Context context, ArrayList<QuickMsgInfo> msgList ){
        this.context=context;
        this.msgList=msgList;
    }

    public interface OnQuickMsgListener {
        void onItemClick(QuickMsgInfo quickMsgInfo);

        void onDataUpdated(List<QuickMsgInfo> list);
        void onItemDelete(QuickMsgInfo quickMsgInfo);
        void onItemAction(QuickMsgInfo quickMsgInfo);
    }
    /**
     * showMenu posts this to run 5000 ms after a popup opens, and onItemMoved cancels it.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            popupMenu.dismiss();
        }
    };

    @Override
    public int getItemCount() {
        return msgList.size();
    }


    public static class QuickMsgHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView contentView;

        public QuickMsgHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.msg_index);
            contentView = itemView.findViewById(R.id.msg_content);
        }

    }
    public void bindHolder(QuickMsgHolder holder, final int position) {
        final QuickMsgInfo info = msgList.get(position);
        // Index labels count from one: position 0 shows "1" and position 11 shows "12". Both
        // branches yield the same digits.
        String index=position<9?""+(position+1):String.valueOf(position+1);
        holder.indexView.setText(index);
        EmojiManager.setEmojiText(holder.contentView,info.getText(),false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });

        // Returning true consumes the long press, so the row's click listener does not also fire
        // for that gesture.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v,info);
                return true;
            }
        });
    }

    /**
     * Each call builds a fresh popup with a one-entry menu, anchors it to the pressed row and
     * schedules it to close after 5000 ms.
     */
    private void showMenu( View view,QuickMsgInfo info) {
        popupMenu = new ItemActionPopup(context);
        List<String> menuItems = new ArrayList<>();
        menuItems.add("");
        popupMenu.show(view, menuItems, new ItemActionPopup.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(View menuView, int menuPosition, int itemPosition) {
                // Deletion is reported only when the tapped index lies inside the menu and its
                // entry equals the label added above. msgList is not changed here, so removing the
                // item is left to the listener.
                if (itemPosition>=0&&itemPosition< menuItems.size() &&TextUtils.equals(menuItems.get(itemPosition),"")) {
                    if(listener!=null){
                        listener.onItemDelete(info);
                    }
                    EventTracker.trackClick("");
                }
            }

            @Override
            public boolean onPopupItemLongClick(View menuView, View anchorView, int menuPosition) {
                return true;
            }
        });
        MainThreadExecutor.getInstance().postDelayed(dismissTask,5000);
        EventTracker.trackShow("");
    }

    public void setListener(OnQuickMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((QuickMsgHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is only one row layout, so the view type i is not used.
        return createHolder(viewGroup,i);
    }
    public QuickMsgHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_msg, viewGroup, false);
        return new QuickMsgHolder(view);
    }
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if(popupMenu!=null){
            popupMenu.dismiss();
        }
        MainThreadExecutor.getInstance().removeCallbacks(dismissTask);
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public void onDataChanged(List<QuickMsgInfo> list) {
        if(listener!=null){
            listener.onDataUpdated(list);
        }
        notifyDataSetChanged();
    }
}
