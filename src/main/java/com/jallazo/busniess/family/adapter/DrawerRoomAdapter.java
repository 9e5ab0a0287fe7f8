/*
 * Binds a list of FamilyGameRoomBean entries into RecyclerView rows, one inflated
 * item_famliy_game_room_list layout per room. The ViewHolder looks up each row's views once, and
 * onBindViewHolder then fills them from rooms.get(position): a game banner when the room has a
 * game toast, the name, a two-color ID, any playing KTV song, the cover, and up to five mic-user
 * avatars. Tapping a row passes the room id through ChatRoomAudioActivity's mic check and room
 * entry. On a true result it calls onExtraInit when the context is a GroupChatBaseActivity. The
 * adapter keeps the caller's list by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class DrawerRoomAdapter extends RecyclerView.Adapter<DrawerRoomAdapter.ViewHolder> {

    /**
     * Used for image loading and room entry; the click callback also checks it with instanceof to
     * decide whether onExtraInit runs.
     */
    private Context context;
    private final List<FamilyGameRoomBean> rooms;

    public DrawerRoomAdapter(Context context, List<FamilyGameRoomBean> rooms){
        this.context = context;
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public DrawerRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrawerRoomAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famliy_game_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerRoomAdapter.ViewHolder holder, final int position) {
        final FamilyGameRoomBean room = rooms.get(position);
        // The banner appears only when getGameBaseInfo is non-null and its toast is non-empty, so
        // a game info with an empty toast is drawn as a plain room. Both branches set visibility
        // because holders are recycled; without the GONE branch, a reused row would keep the
        // previous room's banner.
        if(room.getGameBaseInfo() != null && !TextUtils.isEmpty(room.getGameBaseInfo().getToast())){
            //游戏房
            holder.gameBackground.setBackgroundResource(R.drawable.game_item_bg5);
            holder.gameBackground.setVisibility(View.VISIBLE);
            holder.gameDesc.setText(room.getGameBaseInfo().getToast());
            ImageUtils.loadImageFitCenter(holder.gameIcon.getContext(), holder.gameIcon, room.getGameBaseInfo().getGameIcon());
        }else{
            //普通房
            holder.gameBackground.setVisibility(View.GONE);
        }

        // Only the final row shows the trailing spacer. For example, with 5 rooms position 4 shows
        // it and positions 0 to 3 hide it. Both branches are needed because a recycled holder may
        // have been the last row before.
        if(position == rooms.size()-1){
            holder.lastSpace.setVisibility(View.VISIBLE);
        }else{
            holder.lastSpace.setVisibility(View.GONE);
        }

        holder.roomName.setText(room.getRoomName());
        // Cleared first so a recycled row does not keep an old song when this room has no
        // KtvInfoVo or no playing song.
        holder.song.setText("");
        if (room.getKtvInfoVo() != null) {
            KtvSongInfo playSong = room.getKtvInfoVo().getPlaySongVo();
            if (playSong != null) {
                holder.song.setText("正在唱：" + playSong.getSongName());
                holder.song.requestFocus();
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder("ID:" + room.getRoomId());
        // The span covers indices 0 to 3, which is exactly the three-character "ID:" prefix. For
        // "ID:12345", only "ID:" turns grey and the number keeps the view's own text color.
        style.setSpan(new ForegroundColorSpan(0xFFC3C7CB), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.roomId.setText(style);

        ImageUtils.loadImageWithError(context, holder.cover, room.getRoomCover(), R.drawable.default_head);
        List<FamilyGameRoomBean.MikeUserList> mikeUserList = room.getMikeUserList();
        // All five avatars are hidden first so a recycled row never shows a previous room's mic
        // users; the checks below show only as many slots as the list fills.
        holder.user1Avatar.setVisibility(View.GONE);
        holder.user2Avatar.setVisibility(View.GONE);
        holder.user3Avatar.setVisibility(View.GONE);
        holder.user4Avatar.setVisibility(View.GONE);
        holder.user5Avatar.setVisibility(View.GONE);
        // Slots fill by list size. With 3 users, the size>2 check loads index 2 into avatar 3,
        // then index 1 and index 0 fill avatars 2 and 1, while avatars 4 and 5 stay hidden. Users
        // past the fifth are not shown, and a null or empty list leaves every slot hidden.
        if (mikeUserList != null && mikeUserList.size() > 0) {
            if (mikeUserList.size() > 4) {
                holder.user5Avatar.setVisibility(View.VISIBLE);
                ImageUtils.loadBorderedImage(context, holder.user5Avatar, mikeUserList.get(4).getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            if (mikeUserList.size() > 3) {
                holder.user4Avatar.setVisibility(View.VISIBLE);
                ImageUtils.loadBorderedImage(context, holder.user4Avatar, mikeUserList.get(3).getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            if (mikeUserList.size() > 2) {
                holder.user3Avatar.setVisibility(View.VISIBLE);
                ImageUtils.loadBorderedImage(context, holder.user3Avatar, mikeUserList.get(2).getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            if (mikeUserList.size() > 1) {
                holder.user2Avatar.setVisibility(View.VISIBLE);
                ImageUtils.loadBorderedImage(context, holder.user2Avatar, mikeUserList.get(1).getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            holder.user1Avatar.setVisibility(View.VISIBLE);
            ImageUtils.loadBorderedImage(context, holder.user1Avatar, mikeUserList.get(0).getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        }


        // A new listener is set on each bind and captures this bind's room, so a recycled row
        // always opens the room it currently shows. enterRoomGuarded runs only when checkMicState
        // returns true for the room id, and 14 is passed as it stands.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChatRoomAudioActivity.checkMicState(room.getRoomId()))
                    ChatRoomAudioActivity.enterRoomGuarded(context, room.getRoomId(), 14, new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean obj) {
                            // onExtraInit runs only on a true result and only when the adapter was
                            // built with a GroupChatBaseActivity; with any other context the room
                            // is just entered.
                            if(obj && context instanceof GroupChatBaseActivity){
                                ((GroupChatBaseActivity)context).onExtraInit();
                            }
                        }
                    });
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }


    /**
     * Holds the row's views, looked up once in the constructor so each bind reuses them instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover, gameIcon;
        TextView roomName, roomId, song, gameDesc;
        private TextView pkStatus;
        ImageView user1Avatar, user2Avatar, user3Avatar, user4Avatar, user5Avatar;
        View lastSpace;
        LinearLayout gameBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_room_cover);
            roomName = itemView.findViewById(R.id.tv_room_name);
            roomId = itemView.findViewById(R.id.tv_room_id);
            song = itemView.findViewById(R.id.tv_song);
            user1Avatar = itemView.findViewById(R.id.iv_user1);
            user2Avatar = itemView.findViewById(R.id.iv_user2);
            user3Avatar = itemView.findViewById(R.id.iv_user3);
            user4Avatar = itemView.findViewById(R.id.iv_user4);
            user5Avatar = itemView.findViewById(R.id.iv_user5);
            lastSpace = itemView.findViewById(R.id.v_last_space);

            gameBackground = itemView.findViewById(R.id.ll_game_bg);
            gameIcon = itemView.findViewById(R.id.im_game_icon);
            gameDesc = itemView.findViewById(R.id.tv_game_dsc);
            pkStatus = itemView.findViewById(R.id.tv_pk_status);
        }
    }
}
