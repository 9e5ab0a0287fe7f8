/*
 * Binds FamilyCPRoomBean rooms into RecyclerView rows, one item_famliy_cp_room_list layout per
 * room. Each bind paints the row in the room's own color or the default, and shows a game banner
 * when the room has a toast. It also fills the ID, any playing KTV song over a dark gradient, and
 * small avatars plus an at-home count taken from getInRoomCpInfos. Large avatars with shortened
 * nicknames come from getCpUserInfos. Tapping a row checks the mic state and enters the room, then
 * calls onExtraInit on a GroupChatBaseActivity context after a true result.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class FamilyCpRoomAdapter extends RecyclerView.Adapter<FamilyCpRoomAdapter.ViewHolder> {

    /**
     * Default row color, used when a room supplies none. The value goes through
     * Color.parseColor, so a room color must be a valid color string such as "#FFE4EBFF" or
     * parsing throws.
     */
    private String backgroundColor = "#FFE4EBFF";
    private Context context;
    /**
     * Kept by reference; the adapter reads it on every bind and for getItemCount.
     */
    private final List<FamilyCPRoomBean> rooms;

    public FamilyCpRoomAdapter(Context context, List<FamilyCPRoomBean> rooms){
        this.context = context;
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public FamilyCpRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FamilyCpRoomAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famliy_cp_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyCpRoomAdapter.ViewHolder holder, final int position) {
        // Both drawables are built on every bind, so each row gets its own instances. grid1 is a
        // 12dp rounded box in black at 0x4D alpha placed behind the info area. grid2 fades from
        // transparent to 0x99 black, top to bottom, and is used only when a song is playing.
        GradientDrawable grid1 = DrawableUtils.createRoundRect(Color.parseColor("#4D000000"), DimenUtils.dp2px(12));
        GradientDrawable grid2 = DrawableUtils.createGradient(DimenUtils.dp2px(0), new int[]{0x00000000, 0x99000000}, GradientDrawable.Orientation.TOP_BOTTOM);
        final FamilyCPRoomBean room = rooms.get(position);
        // A null or empty room color falls back to the default. A non-empty one goes straight to
        // Color.parseColor further down, which throws IllegalArgumentException for a string it
        // cannot parse.
        String roomColor = backgroundColor;
        if(!TextUtils.isEmpty(room.getBackgroundColor()))
            roomColor = room.getBackgroundColor();
        if(room.getGameBaseInfo() != null && !TextUtils.isEmpty(room.getGameBaseInfo().getToast())){
            //游戏房
            if(position % 2 == 0) {
                holder.gameBackground.setBackgroundResource(R.drawable.game_item_bg6);
            }else{
                holder.gameBackground.setBackgroundResource(R.drawable.game_item_bg5);
            }
            holder.gameBackground.setVisibility(View.VISIBLE);
            holder.gameDesc.setText(room.getGameBaseInfo().getToast());
            ImageUtils.loadImageFitCenter(holder.gameIcon.getContext(), holder.gameIcon, room.getGameBaseInfo().getGameIcon());
        }else{
            //普通房
            holder.gameBackground.setVisibility(View.GONE);
        }

        // A 0dp radius gives a square-cornered fill in the chosen room color; it is set on every
        // bind, so a recycled row never keeps a previous room's color.
        GradientDrawable backRoom = DrawableUtils.createRoundRect(Color.parseColor(roomColor), DimenUtils.dp2px(0));
        holder.roomBackground.setBackground(backRoom);
        // The text and the mask are cleared first so a recycled row drops an old song; the
        // gradient mask returns only when this room has a playing song.
        holder.song.setText("");
        holder.songMask.setBackground(null);
        if (room.getKtvInfoVo() != null) {
            KtvSongInfo playSong = room.getKtvInfoVo().getPlaySongVo();
            if (playSong != null) {
                holder.song.setText("正在唱：" + playSong.getSongName());
                holder.songMask.setBackground(grid2);
                holder.song.requestFocus();
            }
        }

        holder.roomId.setText("ID："+room.getRoomId());

        ImageUtils.loadImageWithError(context, holder.roomCover, room.getRoomCover(), R.drawable.default_head);
        List<UserProfileBean.CPUserInfo> cpInfos = room.getInRoomCpInfos();
        // Both small avatars are hidden first; the branch below shows only as many as the in-room
        // list holds.
        holder.smallAvatar1.setVisibility(View.GONE);
        holder.smallAvatar2.setVisibility(View.GONE);

        // This is the view's live LayoutParams object, so setting leftMargin changes it in place.
        // Both branches set the margin: 2dp when avatars sit before the text and 7dp when none do.
        RelativeLayout.LayoutParams descParam = (RelativeLayout.LayoutParams) holder.desc.getLayoutParams();
        // The in-room list sets the count text. Null or empty gives "不在家"; one entry shows the
        // first small avatar with "1人在家"; two or more show both avatars with "2人在家". Entries past
        // the second are neither shown nor counted.
        if (cpInfos != null && cpInfos.size() > 0) {
            descParam.leftMargin = DimenUtils.dp2px(2);
            holder.smallAvatar1.setVisibility(View.VISIBLE);
            ImageUtils.loadCircleImageSized(context, holder.smallAvatar1, cpInfos.get(0).getHeadImage(), R.drawable.default_head);
            if(cpInfos.size() > 1){
                holder.smallAvatar2.setVisibility(View.VISIBLE);
                ImageUtils.loadCircleImageSized(context, holder.smallAvatar2, cpInfos.get(1).getHeadImage(), R.drawable.default_head);
                holder.desc.setText("2人在家");
            }else {
                holder.desc.setText("1人在家");
            }

        }else{
            descParam.leftMargin = DimenUtils.dp2px(7);
            holder.desc.setText("不在家");
        }
        holder.roomInfo.setBackground(grid1);

        // Nicknames longer than three UTF-16 characters are cut to three plus "...", so "abcde"
        // becomes "abc..."; null names and names of up to three characters pass unchanged.
        List<UserProfileBean.CPUserInfo> cpInfoList = room.getCpUserInfos();
        if(cpInfoList != null && !cpInfoList.isEmpty()){
            ImageUtils.loadBorderedImageSized(context, holder.bigAvatar1, cpInfoList.get(0).getHeadImage(), R.drawable.default_head, DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            String nick1 = cpInfoList.get(0).getNickName();
            if(nick1 != null && nick1.length() > 3){
                nick1 = nick1.substring(0, 3) + "...";
            }
            holder.nick1.setText(nick1);
            if(cpInfoList.size() > 1){
                holder.bigAvatar2.setVisibility(View.VISIBLE);
                holder.nick2.setVisibility(View.VISIBLE);
                ImageUtils.loadBorderedImageSized(context, holder.bigAvatar2, cpInfoList.get(1).getHeadImage(), R.drawable.default_head, DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                String nick2 = cpInfoList.get(1).getNickName();
                if(nick2 != null && nick2.length() > 3){
                    nick2 = nick2.substring(0, 3) + "...";
                }
                holder.nick2.setText(nick2);
            }else{
                // INVISIBLE rather than GONE keeps the second slot's space, so with a single CP
                // user the first avatar stays in the same place.
                holder.bigAvatar2.setVisibility(View.INVISIBLE);
                holder.nick2.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener on each bind captures this room; room entry runs only when checkMicState
        // returns true, and 21 is passed as it stands.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChatRoomAudioActivity.checkMicState(room.getRoomId()))
                    ChatRoomAudioActivity.enterRoomGuarded(context, room.getRoomId(), 21, new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean obj) {
                            // onExtraInit runs only after a true result and only for a
                            // GroupChatBaseActivity context.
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
     * Looks up every row view once in the constructor so each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View roomBackground, songMask;
        ImageView roomCover, smallAvatar1, smallAvatar2, bigAvatar1, bigAvatar2, gameIcon;
        TextView roomId, song, desc, nick1, nick2, gameDesc;
        RelativeLayout roomInfo;
        LinearLayout gameBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            roomBackground = itemView.findViewById(R.id.v_room_bg);
            roomCover = itemView.findViewById(R.id.iv_room_cover);
            roomInfo = itemView.findViewById(R.id.rl_room_info);
            smallAvatar1 = itemView.findViewById(R.id.iv_small_avatar1);
            smallAvatar2 = itemView.findViewById(R.id.iv_small_avatar2);
            desc = itemView.findViewById(R.id.tv_desc);
            bigAvatar1 = itemView.findViewById(R.id.iv_big_avatar1);
            nick1 = itemView.findViewById(R.id.tv_nick1);
            bigAvatar2 = itemView.findViewById(R.id.iv_big_avatar2);
            nick2 = itemView.findViewById(R.id.tv_nick2);
            roomId = itemView.findViewById(R.id.tv_room_id);
            song = itemView.findViewById(R.id.tv_song);
            songMask = itemView.findViewById(R.id.v_song_mask);

            gameBackground = itemView.findViewById(R.id.ll_game_bg);
            gameIcon = itemView.findViewById(R.id.im_game_icon);
            gameDesc = itemView.findViewById(R.id.tv_game_dsc);
        }
    }
}
