/*
 * Shows the members picked as gift recipients: a count label and up to five overlapping avatars
 * aligned to the right. Tapping the view opens GroupMemberActivity with the current group id,
 * group type and selectAccIds, so setGroupInfo should run first, and a picked result comes back
 * through setSelectMember(SelectMemberResult). requestSelfAsMember preselects the signed-in
 * account when the listener reports the CP tab and the member check returns true. It then
 * dispatches an AppEvent of type 39 carrying that result.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.busniess.gift.listener.CpGiftTabListener;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftMemberView extends RelativeLayout {

    /**
     * Fixed at construction; it chooses between the transparent look and the white background in
     * initView.
     */
    private boolean transparentStyle;
    private TextView memberCountText;
    private RelativeLayout memberContainer;
    private String groupId;
    private String groupType;
    private String selectAccIds;
    private CpGiftTabListener cpGiftTabListener;
    private SelectMemberResult selectGroupMemberResult;

    public SelectGiftMemberView(Context context, boolean transparentStyle) {
        super(context);
        this.transparentStyle = transparentStyle;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gift_select_member, this);
        int radius = DimenUtils.dp2px(16);
        // The transparent style tints the bottom line, clears the background and makes the title
        // white. Otherwise a white drawable is built with the radius in the first four of its
        // eight corner values and 0 in the rest.
        if (transparentStyle) {
            findViewById(R.id.v_bottom_line).setBackgroundColor(Color.parseColor("#12A4C7FF"));
            setBackgroundColor(Color.TRANSPARENT);
            TextView textView = (TextView) findViewById(com.svglibrary.R.id.tv_title);
            textView.setTextColor(Color.WHITE);
        } else {
            int color = Color.parseColor("#FFFFFF");
            setBackground(DrawableUtils.createRoundDrawable(color, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, 255));
        }
        memberCountText = (TextView) findViewById(R.id.tv_member);
        memberContainer = (RelativeLayout) findViewById(R.id.rl_member_body);
        memberCountText.setText("0人");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever groupId, groupType and selectAccIds hold at click time. Any of
                // them is null if setGroupInfo or a selection has not happened yet.
                GroupMemberActivity.start(getContext(), groupId, groupType, selectAccIds);
            }
        });
    }

    /**
     * Does nothing unless a CpGiftTabListener is set and reports the CP tab, and nothing when
     * there is no account id.
     */
    public void requestSelfAsMember() {
        if (!isSelectEnabled()) {
            return;
        }
        String accountId = AccountManager.getInstance(getContext()).getAccId();
        if (StringUtils.isEmpty(accountId)) {
            return;
        }
        FamilyRequests.checkMemberStatus(accountId, groupId, new SingleCallback() {
            @Override
            public void onCallback(Object o) {
                handleResult((Boolean) o);
            }

            // On a true result the signed-in account becomes the only selection, using its stored
            // avatar and nickname. Only selectAccIds and the avatar row change here;
            // selectGroupMemberResult keeps its earlier value, and the built result goes out
            // through EventBus.
            public void handleResult(Boolean aBoolean) {
                if (aBoolean) {
                    selectAccIds = accountId;
                    List<GroupMemberInfo> members = new ArrayList<>();
                    GroupMemberInfo memberInfo = new GroupMemberInfo();
                    memberInfo.setAccId(accountId);
                    memberInfo.setHeadImg(AccountManager.getInstance(getContext()).getHeadImg());
                    memberInfo.setNickName(AccountManager.getInstance(getContext()).getNickName());
                    members.add(memberInfo);
                    setSelectMember(members);
                    SelectMemberResult result = new SelectMemberResult();
                    result.setToAccId(accountId);
                    result.setResult(members);
                    AppEvent event = new AppEvent();
                    event.setType(39);
                    event.setData(result);
                    EventBus.getInstance().dispatch(event);
                }
            }
        });

    }

    public void setGroupInfo(String groupId, String groupType) {
        this.groupId = groupId;
        this.groupType = groupType;
    }

    /**
     * Null is ignored. A result with a null member list still stores the ids and the result
     * object, but clears the avatars and resets the count to 0人.
     */
    public void setSelectMember(SelectMemberResult groupMemberResult) {
        if (groupMemberResult == null) {
            return;
        }
        selectAccIds = groupMemberResult.getToAccId();
        selectGroupMemberResult = groupMemberResult;
        List<GroupMemberInfo> members = groupMemberResult.getResult();
        if (members == null) {
            memberContainer.removeAllViews();
            memberCountText.setText("0人");
        } else {
            setSelectMember(members);
        }
    }

    /**
     * The count shows the full list size while at most five avatars are drawn. Each avatar is
     * right-aligned and shifted left by i × (22 − 5) dp, so neighbours overlap by 5 dp; index 2,
     * for example, gets a 34 dp right margin. With more than five members the rightmost slot shows
     * the more icon, so for 7 members the label reads 7人 and members 1–4 fill the other slots.
     */
    private void setSelectMember(List<GroupMemberInfo> members) {
        memberContainer.removeAllViews();
        int offsetW = DimenUtils.dp2px(5);
        int avatarW = DimenUtils.dp2px(22);
        int size = Math.min(members.size(), 5);

        memberCountText.setText(members.size() + "人");
        for (int i = 0; i < size; i++) {
            GroupMemberInfo info = members.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.default_circle_head);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(avatarW, avatarW);
            imageView.setLayoutParams(lp);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = i == 0 ? 0 : (i * avatarW) - (i * offsetW);
            if (members.size() > 5 && i == 0) {
                imageView.setImageResource(R.drawable.ic_select_member_more);
            } else {
                int strokeColor = Color.parseColor("#FFFFFF");
                ImageUtils.loadCircleWithBorder(getContext(), imageView, info.getHeadImg(), R.drawable.default_circle_head, strokeColor, DimenUtils.dp2px(1));
            }
            memberContainer.addView(imageView);
        }

    }

    public String getSelectAccIds() {
        return selectAccIds;
    }

    public SelectMemberResult getSelectGroupMemberResult() {
        return selectGroupMemberResult;
    }

    /**
     * Both conditions are required; with no listener set, requestSelfAsMember is a no-op.
     */
    private boolean isSelectEnabled() {
        return cpGiftTabListener != null && cpGiftTabListener.isCpTab();
    }

    public void setOnSelectedCpGiftTabListener(CpGiftTabListener cpGiftTabListener) {
        this.cpGiftTabListener = cpGiftTabListener;
    }
}
