/*
 * A horizontal strip of chat room seats, each shown as an avatar with a seat number, from which
 * the user checks which seat users get a gift, one at a time or all at once. bindSeats copies the
 * filtered seats from LiveRoomManager into the seats list, may preselect some, and builds a
 * GiftSeatUserAdapter around that same list object. refreshSeats later clears and refills that
 * list in place, so the adapter sees the new contents. Checked state lives on the Seat objects;
 * allSelected and the all-seat icon follow it, and getSelectedSeatUsers reads it back. bindSeats
 * must run before refreshSeats or a click on the all-seat icon, because both use seats and
 * adapter.
 */
package com.jallazo.busniess.gift.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.listener.CpGiftTabListener;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天室麦位列表 用于选麦位或全麦
 */
public class ChatRoomSeatGiftUserView extends RelativeLayout {
    private HorizontalFadingRecyclerView recyclerView;
    private ImageView allSeatIcon;
    /**
     * Set by the all-seat icon click and recomputed at the end of refreshSeats; true only when
     * every listed seat is checked.
     */
    private boolean allSelected = false;
    private String chatRoomId;
    /**
     * Null until bindSeats runs. The adapter holds this same list object, so it must be changed in
     * place with clear and addAll, never reassigned.
     */
    private List<Seat> seats;
    private GiftSeatUserAdapter adapter;
    /**
     * Only the two-argument constructor sets this; the XML constructors leave it false. It only
     * picks the unselected all-seat drawable.
     */
    private boolean upgradeStyle;
    private CpGiftTabListener cpGiftTabListener;

    public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Constructor for creating the view from code instead of from a layout.
     */
    public ChatRoomSeatGiftUserView(Context context,boolean upgradeStye) {
        super(context);
        this.upgradeStyle=upgradeStye;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_chat_room_seat_gift_user, this);
        recyclerView = findViewById(R.id.recyclerView);
        allSeatIcon = findViewById(R.id.iv_all_seat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        allSeatIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads seats and adapter, so this needs bindSeats to have run first.
                int size = seats.size();

                // With no seats the click changes nothing; the icon is also hidden in that case.
                if (size > 0) {
                    if (allSelected) {
                        for (int i = 0; i < size; ++i) {
                            Seat seat = seats.get(i);
                            seat.setChecked(false);
                        }
                        allSelected = false;
                        allSeatIcon.setImageResource(upgradeStyle ? R.drawable.ic_chatroom_seat_unall_upgrade : R.drawable.ic_chatroom_seat_unall);


                    } else {
                        for (int i = 0; i < size; ++i) {
                            Seat seat = seats.get(i);
                            seat.setChecked(true);
                        }
                        allSelected = true;
                        // The selected drawable is the same in both styles; only the unselected
                        // one depends on upgradeStyle.
                        allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
                    }
                    // Rebinds every row so backgrounds, text colours, wave icons and avatar scale
                    // follow the new flags.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void bindSeats(String chatRoomId, boolean isMultiGift) {
        this.chatRoomId = chatRoomId;
        List<Seat> seats = LiveRoomManager.getInstance().getFilteredSeatUsers(chatRoomId);
        // A shallow copy: later clear and addAll calls hit this view's own list, but setChecked
        // still changes the Seat objects the manager returned.
        this.seats = new ArrayList<>(seats);

        //选中所有非主持人的女嘉宾，若没有则选中主持人
        if (isMultiGift) {
            boolean isCheck = false;
            for (int i = 0; i < this.seats.size(); i++) {
                Seat seat = this.seats.get(i);
                SeatUser user = seat.getUser();
                // Example: a compere plus two non-compere seats whose sex is "0" ends with just
                // those two checked, and the compere stays unchecked.
                if (!seat.isCompere() && TextUtils.equals("0", user.getSex())) {
                    seat.setChecked(true);
                    isCheck = true;
                }
            }

            // Fallback: only the first compere seat found is checked, because the loop breaks
            // there.
            if (!isCheck) {
                for (int i = 0; i < this.seats.size(); i++) {
                    Seat seat = this.seats.get(i);
                    if (seat.isCompere()) {
                        seat.setChecked(true);
                        break;
                    }
                }
            }
        }
        // A new adapter and click listener are made on each bind, replacing the old ones.
        adapter = new GiftSeatUserAdapter(this.seats);
        recyclerView.setAdapter(adapter);
        allSeatIcon.setVisibility(this.seats.isEmpty() ? GONE : VISIBLE);


        adapter.setOnSeatClickListener(new OnSeatClickListener() {
            @Override
            public void onSeatClick(View view, int index, Seat seat) {
                // Flips the tapped seat, then refreshSeats reloads the seats and carries each
                // checked flag over by seat id.
                seat.setChecked(!seat.isChecked());
                refreshSeats();

            }
        });
    }


    /**
     * Returns null before bindSeats, otherwise a list that may be empty. Checked seats with no
     * user are left out.
     */
    public List<SeatUser> getSelectedSeatUsers() {
        if (adapter != null && adapter.getSeats() != null) {
            List<SeatUser> result = new ArrayList<>();
            List<Seat> seats = adapter.getSeats();
            for (int i = 0; i < seats.size(); ++i) {
                Seat seat = seats.get(i);
                SeatUser seatUser = seat.getUser();
                if (seatUser != null && seat.isChecked()) {
                    result.add(seatUser);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Fetches the seats again, carries over the checked flags, sorts by mike number and puts the
     * result into the shared list, then updates the all-seat icon.
     */
    public void refreshSeats() {
        List<Seat> seats = LiveRoomManager.getInstance().getFilteredSeatUsers(chatRoomId);
        int selectedCount = 0;

        if (isSelectionEnabled()) {//只选中自己
            for (int i = 0; i < seats.size(); i++) {
                Seat seat = seats.get(i);
                seat.setChecked(isSelf(seat.getUser().getAccid()));
                if (seat.isChecked()) {
                    selectedCount++;
                }
            }
        } else {
            // Copies the flag from the old entry with the same id. Example: old seat "a" checked
            // and the fetched list holds "a", so the fetched "a" is checked and counted. A fetched
            // seat with no old match keeps its own flag but is not counted.
            if (this.seats.size() > 0) {//沿用当前列表中的选中状态
                Seat temp;
                for (int i = 0; i < seats.size(); i++) {
                    Seat seat = seats.get(i);

                    for (int index = 0; index < this.seats.size(); ++index) {
                        temp = this.seats.get(index);
                        if (TextUtils.equals(seat.getId(), temp.getId())) {
                            seat.setChecked(temp.isChecked());
                            if (seat.isChecked()) {
                                selectedCount++;
                            }
                        }
                    }

                }

            } else {
                // With no current list, counts the flags already stored on the fetched Seat
                // objects.
                for (int i = 0; i < seats.size(); ++i) {
                    if (seats.get(i).isChecked()) {
                        ++selectedCount;
                    }
                }
            }
        }

        this.seats.clear();
        // Sorts the fetched list in place, ascending by mike number, so mike numbers 3, 1, 2 come
        // out as 1, 2, 3.
        Collections.sort(seats, new Comparator<Seat>() {
            @Override
            public int compare(Seat seat, Seat t1) {
                return Integer.compare(seat.getMikeNo(), t1.getMikeNo());
            }
        });
        // Only after this refill is the adapter told to rebind, so it never draws a half-updated
        // list.
        this.seats.addAll(seats);

        adapter.notifyDataSetChanged();
        // The all icon shows selected only if the count is above zero and equals the seat count: 4
        // of 4 is all, 3 of 4 is not, and 0 of 0 is not.
        if (selectedCount > 0 && selectedCount == this.seats.size()) {
            allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
            allSelected = true;
        } else {
            allSeatIcon.setImageResource(upgradeStyle ? R.drawable.ic_chatroom_seat_unall_upgrade : R.drawable.ic_chatroom_seat_unall);
            allSelected = false;
        }
        allSeatIcon.setVisibility(this.seats.isEmpty() ? GONE : VISIBLE);
    }

    private boolean isSelf(String accid) {
        // Compares the logged-in account's accid with the given one.
        return TextUtils.equals(AccountManager.getInstance(getContext()).getAccid(), accid);
    }

    private boolean isSelectionEnabled() {
        return false;
    }

    /**
     * Reflects the last icon toggle or refresh, not a fresh count of the flags.
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    public void setOnSelectedCpGiftTabListener(CpGiftTabListener listener) {
        this.cpGiftTabListener = listener;
    }

    public interface OnSeatClickListener {
        void onSeatClick(View view, int position, Seat seat);
    }

    //麦位列表适配器
    public static class GiftSeatUserAdapter extends RecyclerView.Adapter<GiftSeatUserAdapter.GiftSeatUserViewHolder> {
        /**
         * Each is built once per adapter and used as the seat-number background of every row.
         */
        private final GradientDrawable normalBackground;
        private final GradientDrawable checkedBackground;

        public void setOnSeatClickListener(OnSeatClickListener listener) {
            this.listener = listener;
        }

        private final List<Seat> seats;
        private OnSeatClickListener listener;

        public GiftSeatUserAdapter(List<Seat> seats) {
            this.seats = seats;
            // A radius of 360 dp, far beyond a small badge's size, gives fully rounded ends.
            normalBackground = DrawableUtils.
                    createRoundRect(Color.parseColor("#FFFFFF"), DimenUtils.dpToPx(360));

            checkedBackground = DrawableUtils.createGradientRect(DimenUtils.dpToPx(360),
                    new int[]{0xFFFF49E3, 0xFFFE3D9C}, GradientDrawable.Orientation.LEFT_RIGHT);
        }

        public List<Seat> getSeats() {
            return seats;
        }
        @NonNull
        @Override
        public GiftSeatUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View seatItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_seat_member_layout,
                    parent, false);
            return new GiftSeatUserViewHolder(seatItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GiftSeatUserViewHolder holder, int position) {
            Seat seat = seats.get(position);
            // In a KTV room the compere seat shows "主" and the others show mike number minus one,
            // so mike number 5 shows "4". In other rooms the raw mike number is shown.
            if (LiveRoomManager.getInstance().isCurrentKtvLive()) {
                holder.seatNum.setTextSize(7);
                holder.seatNum.setBackground(seat.isChecked() ? checkedBackground : normalBackground);
                holder.seatNum.setText(seat.isCompere() ? "主" : String.valueOf(seat.getMikeNo() - 1));
            } else {
                holder.seatNum.setTextSize(8);
                holder.seatNum.setBackground(seat.isChecked() ? checkedBackground : normalBackground);
                holder.seatNum.setText(String.valueOf(seat.getMikeNo()));
            }
            holder.seatNum.setTextColor(Color.parseColor(seat.isChecked() ?
                    "#FFFFFF" : "#69686E"));
            // Unchecked rows get a one-pixel transparent drawable from another package's
            // resources, which blanks the wave icon.
            holder.wave.setImageResource(seat.isChecked() ? R.drawable.ic_seat_user_gift :
                    com.m7.imkfsdk.R.drawable.trans_1px);
            animateScale(seat.isChecked(), holder.avatar);
            SeatUser seatUser = seat.getUser();
            // A seat with no user passes an empty URL to the loader, along with the default circle
            // head drawable.
            String avatarUrl = seatUser == null ? "" : seatUser.getHeadImg();
            ImageUtils.loadCircleImageSized(holder.itemView.getContext(), holder.avatar, avatarUrl,
                    R.drawable.default_circle_head);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the position and seat captured at bind time; the full rebinds
                        // after each change keep them current.
                        listener.onSeatClick(view, position, seat);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        /**
         * Checked avatars shrink from 1.0 to 0.95 and unchecked ones grow back, both over 100 ms.
         * If the view is already at the target scale it returns at once, so a rebind with no
         * change does not replay the animation.
         */
        private void animateScale(boolean selected, View view) {
            float fromScale;
            float toScale;
            if (selected) {
                fromScale = 1.0f;
                toScale = 0.95f;
            } else {
                fromScale = 0.95f;
                toScale = 1.0f;
            }
            if (view.getScaleX() == toScale && view.getScaleY() == toScale) {
                return;
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);
            scaleX.setDuration(100);
            scaleX.start();
            scaleY.setDuration(100);
            scaleY.start();
        }

        /**
         * Holds the avatar, seat number and wave views, looked up once when the row is created.
         */
        public static class GiftSeatUserViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView seatNum;
            ImageView wave;

            public GiftSeatUserViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.ivAvatar);
                seatNum = itemView.findViewById(R.id.tvSeatNum);
                wave = itemView.findViewById(R.id.iv_avatar_wave);
            }
        }
    }
}
