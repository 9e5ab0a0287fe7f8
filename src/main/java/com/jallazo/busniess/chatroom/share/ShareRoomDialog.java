/*
 * Lists share targets in a bottom sheet and hands the chosen one to ShareConfirmDialog.
 * showShareList refills roomList, which the adapter holds by reference, and shows the sheet. It
 * then fetches missing user profiles and refreshes the rows when they arrive. The click callback
 * opens the confirm dialog for the tapped conversation and dismisses this sheet.
 */
package com.jallazo.busniess.chatroom.share;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享房间弹窗
 */
public class ShareRoomDialog extends BaseDialog {

    private RoundCornerRelativeLayout rootLayout;
    private XRecyclerView recyclerView;
    private ShareRoomListAdapter adapter;
    /**
     * This instance is shared with ShareRoomListAdapter; it is only changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<ConversationInfo> roomList = new ArrayList<>();

    public ShareRoomDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_share,null);
        this.setContentView(view);
        initWindow();
        rootLayout = view.findViewById(R.id.rl_root);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 去闪烁
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        adapter = new ShareRoomListAdapter(roomList);
        recyclerView.setAdapter(adapter);
        int radius = DimenUtils.toPx(30);
        int bgColor = ResourceUtils.getColor(R.color.color_201F3D);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top corners get 30dp.
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(bgColor, new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, 255);
        rootLayout.setBackground(gradientDrawable);
    }

    /**
     * Full-width sheet at the bottom, 70% of the screen height (1400px on a 2000px screen), with
     * no dimming behind it.
     */
    private void initWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int)(ScreenUtils.getScreenHeight(getContext()) * 0.7f);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    /**
     * Rows appear before profiles are fetched, so sex and age fill in later. Setting the callback
     * after show still works because each row reads it only when clicked.
     */
    public void showShareList(LiveInfo liveInfo) {
        roomList.clear();
        roomList.addAll(loadConversations());
        adapter.notifyDataSetChanged();
        show();
        fetchUserProfiles(roomList);
        adapter.setCallback(new SingleCallback<ConversationInfo>() {
            @Override
            public void onCallback(ConversationInfo data) {
                // 弹出分享二次确认弹窗
                shareTo(data);
            }

            // Opens a new confirm dialog for the tapped row with the room given to showShareList,
            // then closes this sheet.
            public void shareTo(ConversationInfo v2TIMConversation) {
                new ShareConfirmDialog(getContext()).bindShareInfo(v2TIMConversation,liveInfo);
                ShareRoomDialog.this.dismiss();
            }
        });
    }

    /**
     * Returns the family groups first, in FamilyGroupManager order, followed by the sorted
     * conversations that ChatUtils does not filter out.
     */
    private List<ConversationInfo> loadConversations() {
        // 加载会话列表
        List<ConversationInfo> list = ConversationManager.getInstance().getSortedConversations();
        // 添加过滤逻辑
        for(int i = list.size() -1; i >= 0; i--) {
            if (ChatUtils.isFilteredConversation(list.get(i).getId())) {
                list.remove(i);
            }
        }
        // 获取家族信息列表
        List<FamilyGroupInfo> groups = new ArrayList<>(FamilyGroupManager.getInstance().getGroups());
        for (int i=0; i<groups.size();i++) {
            FamilyGroupInfo familyGroupInfo = groups.get(i);
            ConversationInfo groupConversationInfo = new ConversationInfo();
            groupConversationInfo.setGroup(true);
            groupConversationInfo.setTitle(familyGroupInfo.getGroupName());
            groupConversationInfo.setGroupType(familyGroupInfo.getGroupType());
            List<Object> iconList = new ArrayList<>();
            iconList.add(familyGroupInfo.getGroupCover());
            groupConversationInfo.setIconUrlList(iconList);
            groupConversationInfo.setId(familyGroupInfo.getGroupId());
            // Inserting at i puts group 0 at index 0, group 1 at index 1 and so on, so the groups
            // stay in order ahead of the chats.
            list.add(i,groupConversationInfo);
        }

        return list;
    }

    /**
     * Requests full user info in one call for the id of every entry without a profile,
     * family-group entries included. Each result is attached to the conversation with the same id.
     * On error nothing changes, and rows stay without sex and age.
     */
    private void fetchUserProfiles(final List<ConversationInfo> conversations) {
        // 加载用户信息，展示性别年龄
        final List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo info = conversations.get(i);
            if (info.getUserProfile() == null) {
                userIdList.add(info.getId());
            }
        }
        AccountUtils.fetchUserFullInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                for (int i = 0; i < conversations.size(); i++) {
                    ConversationInfo info = conversations.get(i);
                    for (int j = 0; j < v2TIMUserFullInfos.size(); j++) {
                        V2TIMUserFullInfo userFullInfo = v2TIMUserFullInfos.get(j);
                        if (TextUtils.equals(info.getId(), userFullInfo.getUserID())) {
                            info.setUserProfile(userFullInfo);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {

            }
        });

    }
}
