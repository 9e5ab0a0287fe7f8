/*
 * Builds a bottom-anchored dialog with a five-column grid of room function entries. It picks the
 * entries from the room's cached LiveInfo, the current user's account and role, and remote config
 * flags. The constructor fills the list once in buildFunctionMenu and then sizes the window. The
 * adapter and the click callback share that list, so an adapter position always maps to the same
 * FunctionMenuBean. A tap goes from the adapter to onFunctionClicked, which either opens the room
 * notice for type 11 or passes the bean to the FunctionSelectListener, and then dismisses the
 * dialog.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.OnItemClickListener;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.FunctionMenuBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu is fixed when the dialog is built. Nothing here rebuilds it if the room's mode, role or
 * config changes while the dialog is open.
 */
public class RoomMoreFunctionDialog extends BaseDialog {

    /**
     * Stays null until setListener is called. While it is null, onFunctionClicked ignores every
     * tap and the dialog stays open.
     */
    private FunctionSelectListener listener;
    /**
     * Kept so that a type 11 tap can call RoomApi.showRoomNotice after construction.
     */
    private String roomId;

    /**
     * Same as calling the constructor. Call setListener on the result before showing it, or taps
     * do nothing.
     */
    public static RoomMoreFunctionDialog newInstance(Context context, String roomId) {
        return new RoomMoreFunctionDialog(context, roomId);
    }

    public RoomMoreFunctionDialog(Context context, String roomId) {
        super(context, R.style.WeslyDialog);
        // The content view is set inside buildFunctionMenu before setupWindow changes the window
        // attributes. This holds even when buildFunctionMenu returns early.
        this.buildFunctionMenu(context, roomId);
        setupWindow();
    }

    private void buildFunctionMenu(Context context, String roomId) {
        this.roomId = roomId;
        // Inflated with a null parent, so the layout's root params are ignored. Width, height and
        // gravity come from setupWindow instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_more_functio, null);
        setContentView(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_recycler);
        // Five columns, so entries wrap in insertion order. For example, 7 entries fill one row of
        // 5 and a second row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        final List<FunctionMenuBean> menuItems = new ArrayList<>();
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // With no cached LiveInfo for this room, the dialog dismisses itself and returns before
        // any adapter is set. The grid stays empty, and the constructor still goes on to
        // setupWindow.
        if(null==liveInfo){
            dismiss();
            return;
        }
        // TextUtils.equals is null-safe, so a null role makes this false rather than throwing.
        boolean isRoomOwner = TextUtils.equals("40", liveInfo.getRole());
        // This seat check is keyed by liveInfo.getId(). Most later LiveRoomManager calls use the
        // roomId argument instead.
        boolean isCompereSeat = LiveRoomManager.getInstance().isCompereSeat(liveInfo.getId(), UserSession.getAccid());
        // True when the current account matches the room's accid or the role is "30".
        // TextUtils.equals also returns true when both accids are null.
        boolean isRoomManager = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid()) || TextUtils.equals("30", liveInfo.getRole());

        // Share entry (type 9). In a KTV room only users who are not owner, compere or manager get
        // it. Special rooms never get it. All other rooms show it only to those three groups.
        if (LiveRoomManager.getInstance().isKtvLive(liveInfo.getId())) {
            if (isRoomOwner || isCompereSeat || isRoomManager) {
            } else {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(9);
                functionMenuBean.setTopDrawable(R.drawable.ic_menu_share);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }
        } else if(LiveRoomManager.getInstance().isSpecialLive(liveInfo.getId())){
        }else {
            if (isRoomOwner || isCompereSeat || isRoomManager) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(9);
                functionMenuBean.setTopDrawable(R.drawable.ic_menu_share);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }
        }

        // Type 11 entry. For liveType "2" only owner or manager qualify, and a compere seat alone
        // is not enough. In other live types a compere also qualifies. onFunctionClicked handles
        // this type itself instead of forwarding it.
        if (TextUtils.equals("2", liveInfo.getLiveType())) {
            if (isRoomOwner || isRoomManager) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(11);
                functionMenuBean.setTopDrawable(R.drawable.ic_menu_clear_seat);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }
        } else {
            if (isRoomOwner || isCompereSeat || isRoomManager) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(11);
                functionMenuBean.setTopDrawable(R.drawable.ic_menu_clear_seat);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }
        }

        // This if/else-if chain (audio, group, dating, KTV, other) stops at the first predicate
        // that matches. A room that passes isAudioLive never reaches the group, dating or KTV
        // branches.
        if (LiveRoomManager.getInstance().isAudioLive(roomId)) {
            // Mode toggle (type 10) for voice rooms when config mode "3" is on, or video rooms
            // when mode "5" is on. The icon shows which mode a tap switches to, and a tracking
            // event fires only when offering the switch into mode 7.
            if ((LiveRoomManager.getInstance().isVoiceLive(roomId) && isKtvModeThreeEnabled()) || (LiveRoomManager.getInstance().isVideoLive(roomId) && isKtvModeFiveEnabled())) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(10);
                if (LiveRoomManager.getInstance().isMode7Live(roomId)) {
                    //切换为普通模式
                    functionMenuBean.setTopDrawable(R.drawable.ic_function_normal_mode);
                    functionMenuBean.setName("");
                } else {
                    //切换为娱乐模式
                    functionMenuBean.setTopDrawable(R.drawable.ic_function_ktv);
                    functionMenuBean.setName("");
                    if(LiveRoomManager.getInstance().isVoiceLive(roomId)) {
                        EventTracker.trackEvent("");
                    }else {
                        EventTracker.trackEvent("");
                    }
                }
                menuItems.add(functionMenuBean);
            } else if (LiveRoomManager.getInstance().isMode7Live(roomId)) {
                //娱乐模式自定义关闭时可以切换为普通模式
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                // Reached when the config gate above is off. A room already in mode 7 still gets a
                // way back out.
                functionMenuBean.setType(10);
                functionMenuBean.setTopDrawable(R.drawable.ic_function_normal_mode);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }

            // Snatch-mic gate, gated by per-room-type booleans. When the room is already in mode
            // 12, two entries (types 1 and 2) are offered instead of type 17.
            if ((LiveRoomManager.getInstance().isVoiceLive(roomId) && isSnatchMicRoom3Enabled()) || (LiveRoomManager.getInstance().isVideoLive(roomId) && isSnatchMicRoom5Enabled())) {
                //抢唱模式
                if(LiveRoomManager.getInstance().isMode12Live(roomId)){
                    //添加3C和5C
                    FunctionMenuBean functionMenuBean3 = new FunctionMenuBean();
                    functionMenuBean3.setType(1);
                    functionMenuBean3.setTopDrawable(R.drawable.ic_function_three_cp);
                    functionMenuBean3.setName("");
                    FunctionMenuBean functionMenuBean5 = new FunctionMenuBean();
                    functionMenuBean5.setType(2);
                    functionMenuBean5.setTopDrawable(R.drawable.ic_function_five_cp);
                    functionMenuBean5.setName("");
                    menuItems.add(functionMenuBean3);
                    menuItems.add(functionMenuBean5);
                }else {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(17);
                    functionMenuBean.setTopDrawable(R.drawable.ic_grab_song_model);
                    functionMenuBean.setName("");
                    menuItems.add(functionMenuBean);
                }
            } else if (LiveRoomManager.getInstance().isMode12Live(roomId)) {
                //添加3C和5C
                FunctionMenuBean functionMenuBean3 = new FunctionMenuBean();
                // Even with the snatch-mic flags off, a room already in mode 12 still gets the
                // type 1 and type 2 entries.
                functionMenuBean3.setType(1);
                functionMenuBean3.setTopDrawable(R.drawable.ic_function_three_cp);
                functionMenuBean3.setName("");
                FunctionMenuBean functionMenuBean5 = new FunctionMenuBean();
                functionMenuBean5.setType(2);
                functionMenuBean5.setTopDrawable(R.drawable.ic_function_five_cp);
                functionMenuBean5.setName("");
                menuItems.add(functionMenuBean3);
                menuItems.add(functionMenuBean5);
            }

            // Sub-type 6 adds a type 2 entry whatever mode or flag applies.
            if (liveInfo.getSubLiveType() == 6) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(2);
                functionMenuBean.setTopDrawable(R.drawable.ic_function_five_cp);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }

            // Game entry (type 18) only for video audio-rooms, and only when its config flag is
            // on.
            if (LiveRoomManager.getInstance().isVideoLive(roomId) && isGameRoom5Enabled()) {
                //游戏
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(18);
                functionMenuBean.setTopDrawable(R.drawable.ic_function_game_model);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }

            //座驾
            String livCarModeSwitch = ConfigManager.getInstance().getString("live_car_mode_switch", "");
            // The config string is checked by substring: "3" enables voice rooms and "5" enables
            // video rooms. For example, "1,3" gives the car entry to voice rooms but not video
            // rooms.
            if (!StringUtils.isEmpty(livCarModeSwitch) && ((LiveRoomManager.getInstance().isVoiceLive(roomId) && livCarModeSwitch.contains("3")) || (LiveRoomManager.getInstance().isVideoLive(roomId) && livCarModeSwitch.contains("5")))) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(14);
                functionMenuBean.setTopDrawable(R.drawable.ic_black_fleet);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }

        } else if (LiveRoomManager.getInstance().isGroupLive(roomId)) {
            // Group rooms get the game entry only when the flag is on, the room is not in mode 13,
            // and the user has role "30" or owns the room accid.
            if (isGameRoomBlackEnabled() && !LiveRoomManager.getInstance().isMode13Live(roomId)) {
                if (TextUtils.equals("30", liveInfo.getRole()) || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(18);
                    functionMenuBean.setTopDrawable(R.drawable.ic_function_game_model);
                    functionMenuBean.setName("");
                    menuItems.add(functionMenuBean);
                }
            }
        }

        // A second chain, separate from the one above. A group room gets entries from both the
        // group branch above and this one.
        if (LiveRoomManager.getInstance().isGroupLive(roomId) || LiveRoomManager.getInstance().isRadioLive(roomId)) {
            if (TextUtils.equals("30", liveInfo.getRole()) || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                // The background entry (type 6) is hidden in any custom-layout room, but the other
                // entries in this block still apply.
                if (!LiveRoomManager.getInstance().isAnyCustomLive(roomId)) {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(6);
                    functionMenuBean.setTopDrawable(R.drawable.ic_menu_room_bg);
                    functionMenuBean.setName("");
                    menuItems.add(functionMenuBean);
                }

                // Same type 10 toggle as in audio rooms, gated by config mode "2". No tracking
                // event is sent here.
                if(isKtvModeTwoEnabled()) {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(10);
                    if (LiveRoomManager.getInstance().isMode7Live(roomId)) {
                        //切换为普通模式
                        functionMenuBean.setTopDrawable(R.drawable.ic_function_normal_mode);
                        functionMenuBean.setName("");
                    } else {
                        //切换为娱乐模式
                        functionMenuBean.setTopDrawable(R.drawable.ic_function_ktv);
                        functionMenuBean.setName("");
                    }
                    menuItems.add(functionMenuBean);
                }

                if (isSnatchMicBlackEnabled()) {
                    // Both cases add type 17. Only the icon differs, depending on whether mode 12
                    // is already active.
                    if(LiveRoomManager.getInstance().isMode12Live(roomId)){
                        FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                        functionMenuBean.setType(17);
                        functionMenuBean.setTopDrawable(R.drawable.ic_function_normal_mode);
                        functionMenuBean.setName("");
                        menuItems.add(functionMenuBean);
                    }else {
                        FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                        functionMenuBean.setType(17);
                        functionMenuBean.setTopDrawable(R.drawable.ic_grab_song_model);
                        functionMenuBean.setName("");
                        menuItems.add(functionMenuBean);
                    }
                }

                String livCarModeSwitch = ConfigManager.getInstance().getString("live_car_mode_switch", "");
                // Group and radio rooms use the digit "2" in the shared car-mode config string.
                if (!StringUtils.isEmpty(livCarModeSwitch) && livCarModeSwitch.contains("2")) {
                    //座驾
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(14);
                    functionMenuBean.setTopDrawable(R.drawable.ic_black_fleet);
                    functionMenuBean.setName("");
                    menuItems.add(functionMenuBean);
                }

                // The boss entry (type 15) needs the world-boss config flag and a group room that
                // is not radio. A tracking event fires each time the entry is added.
                if (isRoomManager && LiveRoomManager.getInstance().isGroupLive(roomId) && ConfigManager.getInstance().getBoolean("polling_world_boss_switch",false) && !LiveRoomManager.getInstance().isRadioLive(roomId)) {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(15);
                    functionMenuBean.setTopDrawable(R.drawable.ic_menu_boss);
                    functionMenuBean.setName("");
                    menuItems.add(functionMenuBean);
                    EventTracker.trackEvent("");
                }
            }
            // Checked outside the role block above, so role "40" also qualifies here. The toggle
            // (type 4) and room-pass (type 5) entries are always added together.
            if (ConfigManager.getInstance().getBoolean("polling_toggle_mode_switch",false)) {
                if (TextUtils.equals("40", liveInfo.getRole()) || TextUtils.equals("30", liveInfo.getRole()) || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                    FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                    functionMenuBean.setType(4);
                    // The icon reflects the current layout. For example, subLiveType 2 selects
                    // ic_function_five_nine, and any other value selects ic_function_nine_five.
                    if (2 == liveInfo.getSubLiveType()) {
                        functionMenuBean.setTopDrawable(R.drawable.ic_function_five_nine);
                        functionMenuBean.setName("");
                    } else {
                        functionMenuBean.setTopDrawable(R.drawable.ic_function_nine_five);
                        functionMenuBean.setName("");
                    }

                    menuItems.add(functionMenuBean);

                    FunctionMenuBean functionMenuBeanRoomPass = new FunctionMenuBean();
                    functionMenuBeanRoomPass.setType(5);
                    functionMenuBeanRoomPass.setTopDrawable(R.drawable.ic_room_pass);
                    functionMenuBeanRoomPass.setName("");
                    menuItems.add(functionMenuBeanRoomPass);

                    // Two tracking calls run each time the toggle and room-pass pair is shown.
                    EventTracker.trackEvent("", "");
                    EventTracker.trackEvent("", "");
                }
            }
        } else if (LiveRoomManager.getInstance().isDatingLive(roomId)) {
            // Dating rooms let either the room's accid or its owner accid manage. Role strings are
            // not checked here.
            if (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid()) || TextUtils.equals(UserSession.getAccid(), liveInfo.getOwnerAccid())) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(7);
                functionMenuBean.setTopDrawable(R.drawable.ic_cp_room_style);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
                EventTracker.trackEvent("");

                if (isKtvModeOneEnabled()) {
                    FunctionMenuBean functionMenuBeanKtv = new FunctionMenuBean();
                    functionMenuBeanKtv.setType(10);
                    // This branch picks the icon from SeatMapper.mapPosition(...) == 7, not from
                    // isMode7Live as the other branches do.
                    if (SeatMapper.mapPosition(liveInfo.getLiveType(),liveInfo.getSubLiveType())==7) {
                        //切换为普通模式
                        functionMenuBeanKtv.setTopDrawable(R.drawable.ic_function_normal_mode);
                        functionMenuBeanKtv.setName("");
                    } else {
                        //切换为娱乐模式
                        functionMenuBeanKtv.setTopDrawable(R.drawable.ic_function_ktv);
                        functionMenuBeanKtv.setName("");
                    }
                    menuItems.add(functionMenuBeanKtv);
                }

                // Type 17 is added whenever the flag is on. Being in mode 12 only changes the icon
                // to the normal-mode one.
                if (isSnatchMicCpEnabled()) {
                    //抢唱
                    FunctionMenuBean functionMenuBeanSnatch = new FunctionMenuBean();
                    functionMenuBeanSnatch.setType(17);
                    if(LiveRoomManager.getInstance().isMode12Live(roomId)){
                        functionMenuBeanSnatch.setTopDrawable(R.drawable.ic_function_normal_mode);
                        functionMenuBeanSnatch.setName("");
                    }else {
                        functionMenuBeanSnatch.setTopDrawable(R.drawable.ic_grab_song_model);
                        functionMenuBeanSnatch.setName("");
                    }
                    menuItems.add(functionMenuBeanSnatch);
                }

                String livCarModeSwitch = ConfigManager.getInstance().getString("live_car_mode_switch", "");
                // Dating rooms use the digit "1" in the shared car-mode config string.
                if (!StringUtils.isEmpty(livCarModeSwitch) && livCarModeSwitch.contains("1")) {
                    //座驾
                    FunctionMenuBean functionMenuBeanCar = new FunctionMenuBean();
                    functionMenuBeanCar.setType(14);
                    functionMenuBeanCar.setTopDrawable(R.drawable.ic_black_fleet);
                    functionMenuBeanCar.setName("");
                    menuItems.add(functionMenuBeanCar);
                }
            }

            // Added for any user in a dating room, outside the ownership check, when the flag is
            // on and the room is not in mode 13.
            if (isGameRoomCpEnabled() && !LiveRoomManager.getInstance().isMode13Live(roomId)) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(18);
                functionMenuBean.setTopDrawable(R.drawable.ic_function_game_model);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);
            }

            // Every dating-room viewer gets the room-pass entry, with one tracking call per build.
            FunctionMenuBean functionMenuBeanRoomPass = new FunctionMenuBean();
            functionMenuBeanRoomPass.setType(5);
            functionMenuBeanRoomPass.setTopDrawable(R.drawable.ic_room_pass);
            functionMenuBeanRoomPass.setName("");
            menuItems.add(functionMenuBeanRoomPass);

            EventTracker.trackEvent("", "");
        }else if(LiveRoomManager.getInstance().isKtvLive(roomId)){
            // Lock toggle (type 8) for role "40", role "30" or the room's accid. A public room
            // shows the unlock icon and a private room shows the lock icon.
            if (TextUtils.equals("40", liveInfo.getRole())
                    || TextUtils.equals("30", liveInfo.getRole())
                    || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(8);
                if(liveInfo.isPublicRoom()){
                    //公开房
                    functionMenuBean.setName("");
                    functionMenuBean.setTopDrawable(R.drawable.ic_audio_pk_unlock);
                }else {
                    functionMenuBean.setName("");
                    functionMenuBean.setTopDrawable(R.drawable.ic_audio_pk_lock);
                }
                menuItems.add(functionMenuBean);
            }

            //是否开启pk礼物
            boolean pkSwitch = WocPrefs.getBoolean3("pk_gift_switch",true);
            // Reads the local pk-gift preference, which defaults to on. Name, icon and selected
            // state all follow the same value, so the listener can read the current state from
            // isSelected.
            FunctionMenuBean functionMenuGift = new FunctionMenuBean();
            functionMenuGift.setName(pkSwitch?"":"");
            functionMenuGift.setTopDrawable(pkSwitch?R.drawable.ic_gift_on:R.drawable.ic_gift_off);
            functionMenuGift.setSelected(pkSwitch);
            functionMenuGift.setType(12);
            menuItems.add(functionMenuGift);
            EventTracker.trackEvent("");


            //是否开启座驾
            boolean vehicleSwitch = WocPrefs.getBoolean3("",true);
            // Vehicle toggle (type 13), built the same way as the gift toggle. Both KTV toggles
            // are shown to every user in the room.
            FunctionMenuBean functionMenuCar = new FunctionMenuBean();
            functionMenuCar.setName(vehicleSwitch?"":"");
            functionMenuCar.setTopDrawable(vehicleSwitch?R.drawable.ic_car_on:R.drawable.ic_car_off);
            functionMenuCar.setSelected(vehicleSwitch);
            functionMenuCar.setType(13);
            menuItems.add(functionMenuCar);
            EventTracker.trackEvent("");
        } else {
            //如果普通模式自定义某个坑位和3c 5c 时隐藏;
            if (LiveRoomManager.getInstance().isCompereSeat(roomId, UserSession.getAccid()) && !LiveRoomManager.getInstance().isAnyCustomLive(roomId) && !LiveRoomManager.getInstance().isMode14Live(roomId)) {
                // Only a compere in a room that is neither custom nor mode 14 gets background,
                // type 1 and type 2. This seat check uses roomId.
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(6);
                functionMenuBean.setTopDrawable(R.drawable.ic_menu_room_bg);
                functionMenuBean.setName("");
                menuItems.add(functionMenuBean);

                FunctionMenuBean functionMenuBean5 = new FunctionMenuBean();
                functionMenuBean5.setType(1);
                functionMenuBean5.setTopDrawable(R.drawable.ic_function_three_cp);
                functionMenuBean5.setName("");
                FunctionMenuBean functionMenuBean2_5 = new FunctionMenuBean();
                functionMenuBean2_5.setType(2);
                functionMenuBean2_5.setTopDrawable(R.drawable.ic_function_five_cp);
                functionMenuBean2_5.setName("");
                menuItems.add(functionMenuBean5);
                menuItems.add(functionMenuBean2_5);
            }
        }

        // Forbidden-manage (type 3) is appended last, after every branch. In custom rooms only
        // owner or manager get it.
        if (LiveRoomManager.getInstance().isAnyCustomLive(roomId)) {
            if (isRoomOwner || isRoomManager) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(3);
                functionMenuBean.setTopDrawable(R.drawable.ic_forbidden_manage);
                functionMenuBean.setName(ResourceUtils.getString(R.string.forbidden_manage));
                menuItems.add(functionMenuBean);
            }
        } else {
            if (TextUtils.equals("2", liveInfo.getLiveType())) {
                // Changes only the local flag, so the check below drops a compere in liveType "2".
                // The type 11 entry above has already been decided.
                isCompereSeat = false;
            }
            if (isRoomOwner || isCompereSeat || isRoomManager) {
                FunctionMenuBean functionMenuBean = new FunctionMenuBean();
                functionMenuBean.setType(3);
                functionMenuBean.setTopDrawable(R.drawable.ic_forbidden_manage);
                functionMenuBean.setName(ResourceUtils.getString(R.string.forbidden_manage));
                menuItems.add(functionMenuBean);
            }
        }

        // The adapter holds the same list instance, so positions in the adapter and in menuItems
        // stay aligned. The list is not changed after this point.
        FunctionAdapter adapter = new FunctionAdapter(menuItems);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter's bind. Because the list is never changed,
                // get(position) returns the bean that was displayed.
                FunctionMenuBean item = menuItems.get(position);
                onFunctionClicked(item);
            }
        });
    }

    /**
     * Ignores every tap until a listener is set. With a listener, each tap ends with dismiss.
     */
    private void onFunctionClicked(FunctionMenuBean item) {
        if (listener != null) {
            // A type 11 tap opens the room notice through RoomApi for the stored roomId, and the
            // listener never sees it.
            if (item.getType() == 11) {
                RoomApi.showRoomNotice(roomId);
            } else {
                listener.onFunctionSelected(item);
            }
            dismiss();
        }
    }

    /**
     * Substring test on the mode list, so order and separators do not matter. For example, "1,3"
     * makes modes one and three enabled and two disabled, and "15" enables both one and five.
     */
    public boolean isKtvModeOneEnabled(){
        String mode = ConfigManager.getInstance().getString("polling_ktv_mode_switch_list","");
        if(!TextUtils.isEmpty(mode) && mode.contains("1")){
            return true;
        }
        return false;
    }

    /**
     * Same list as the other mode checks, looking for "2". This gates the group and radio toggle.
     */
    public boolean isKtvModeTwoEnabled(){
        String mode = ConfigManager.getInstance().getString("polling_ktv_mode_switch_list","");
        if(!TextUtils.isEmpty(mode) && mode.contains("2")){
            return true;
        }
        return false;
    }

    /**
     * Looks for "3". This gates the toggle in voice audio-rooms.
     */
    public boolean isKtvModeThreeEnabled(){
        String mode = ConfigManager.getInstance().getString("polling_ktv_mode_switch_list","");
        if(!TextUtils.isEmpty(mode) && mode.contains("3")){
            return true;
        }
        return false;
    }

    /**
     * Looks for "5". This gates the toggle in video audio-rooms.
     */
    public boolean isKtvModeFiveEnabled(){
        String mode = ConfigManager.getInstance().getString("polling_ktv_mode_switch_list","");
        if(!TextUtils.isEmpty(mode) && mode.contains("5")){
            return true;
        }
        return false;
    }

    /**
     * These boolean config flags default to false, so a missing key hides the related entry.
     */
    public boolean isSnatchMicRoom3Enabled(){
        return ConfigManager.getInstance().getBoolean("polling_snatch_mic_room_3_switch",false);
    }

    public boolean isSnatchMicRoom5Enabled(){
        return ConfigManager.getInstance().getBoolean("polling_snatch_mic_room_5_switch",false);
    }

    public boolean isSnatchMicBlackEnabled(){
        return ConfigManager.getInstance().getBoolean("polling_snatch_mic_black_switch",false);
    }

    public boolean isSnatchMicCpEnabled(){
        return ConfigManager.getInstance().getBoolean("polling_snatch_mic_cp_switch",false);
    }

    /**
     * Gates the game entry for video rooms inside the audio branch.
     */
    public boolean isGameRoom5Enabled(){
        return ConfigManager.getInstance().getBoolean("polling_game_room_room_5 ",false);
    }

    /**
     * Gates the game entry for group rooms.
     */
    public boolean isGameRoomBlackEnabled(){
        return ConfigManager.getInstance().getBoolean("polling_game_room_black_switch",false);
    }

    /**
     * Gates the game entry for dating rooms.
     */
    public boolean isGameRoomCpEnabled(){
        return ConfigManager.getInstance().getBoolean("polling_game_room_cp_switch",false);
    }

    /**
     * Makes the dialog full-width, sized to its content and pinned to the bottom. If there is no
     * window, nothing changes.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // The animation is set before the attributes are written back with setAttributes.
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(params);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns taps back into no-ops.
     */
    public void setListener(FunctionSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the caller's list reference as given, so getItemCount and binding reflect that same
     * list.
     */
    private static class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

        private final List<FunctionMenuBean> items;
        private OnItemClickListener itemClickListener;

        public FunctionAdapter(List<FunctionMenuBean> items) {
            this.items = items;
        }

        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            bindFunctionItem(holder, position);
        }

        public FunctionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, the same as the dialog root, so the item's root layout
            // params are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_view, null);
            return new FunctionViewHolder(view);
        }

        public void bindFunctionItem(FunctionViewHolder holder, int position) {
            FunctionMenuBean item = items.get(position);
            // Draws the entry's icon above its text as a compound drawable. Index 0 in the other
            // slots means no drawable.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, item.getTopDrawable(), 0, 0);
            holder.nameView.setText(item.getName());
            // A new click listener is created on each bind and captures that bind's position. This
            // stays correct because the list is never reordered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Taps are forwarded only after setItemClickListener has been called. The
                        // dialog sets it right after attaching the adapter.
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public static class FunctionViewHolder extends RecyclerView.ViewHolder {


            private final TextView nameView;
            private TextView unreadView;

            /**
             * Looks up both child views by id from the inflated item layout.
             */
            public FunctionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                unreadView = itemView.findViewById(R.id.conversation_unread);
            }
        }
    }

    /**
     * Receives every tapped entry except type 11. Callers tell entries apart by getType and, for
     * the KTV toggles, by isSelected.
     */
    public interface FunctionSelectListener {
        void onFunctionSelected(FunctionMenuBean bean);
    }
}
