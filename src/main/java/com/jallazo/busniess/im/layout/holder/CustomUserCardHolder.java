/*
 * Shows a user profile card inside the chat: avatar, nickname, sex and age, match percentage,
 * interest tags, game tags, signature and photo album. The profile comes from `setUserInfo`, not
 * from the message; `bindData` reads that stored field and shrinks the whole item to zero size
 * when it is null. `bindViews` builds three horizontal lists and wires each tag, photo and card
 * tap to `openUserDetail`, which opens `UserDetailActivity` for the stored profile's accid.
 * `setUserInfo` must therefore be called before `bindData` for the card to appear, and taps use
 * whichever profile is stored at the time of the tap.
 */
package com.jallazo.busniess.im.layout.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.adapter.ChatUserCardGameAdapter;
import com.jallazo.busniess.im.adapter.ChatUserCardInterestAdapter;
import com.jallazo.busniess.im.adapter.ChatUserCardPhotoAdapter;
import com.jallazo.busniess.im.bean.UserProfile;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class CustomUserCardHolder extends CustomMessageEmptyHolder {

    /**
     * Set from outside through `setUserInfo`; while it is null the card is hidden and taps do
     * nothing.
     */
    private UserProfile userInfo;
    private TextView nicknameText;
    private ImageView headerImage;
    private LiveSexAgeView sexAgeView;
    private TextView matchNumText;
    private ChatUserCardInterestAdapter interestAdapter;
    private RecyclerView interestList;
    private RecyclerView gameTagList;
    private ChatUserCardGameAdapter gameTagAdapter;
    private TextView signText;
    private RecyclerView photoList;
    private ChatUserCardPhotoAdapter photoAdapter;
    private TextView signTitleView;
    private View gameTagTitleView;
    private View photoTitleView;

    public CustomUserCardHolder(View itemView) {
        super(itemView);
    }

    public void setUserInfo(UserProfile userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void bindViews() {
        headerImage = rootView.findViewById(R.id.iv_user_header);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        sexAgeView = rootView.findViewById(R.id.sex_view);
        matchNumText = rootView.findViewById(R.id.tv_user_match_num);
        // The match percentage sits on a left-to-right gradient from light gray to gray.
        matchNumText.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dp(20.0F), new int[]{Color.LTGRAY, Color.GRAY}, GradientDrawable.Orientation.LEFT_RIGHT));

        interestList = rootView.findViewById(R.id.rv_interest_list);
        // Interest tags scroll horizontally, with `dp(6)` spacing between items.
        interestList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        interestList.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp(6)));
        interestAdapter = new ChatUserCardInterestAdapter();
        TextView emptyView = new TextView(rootView.getContext());
        emptyView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
        emptyView.setTextSize(12);
        emptyView.setText("");
        // The empty view is registered but kept off until `bindData` turns it on along with the
        // tag data, so no placeholder shows before a profile is bound.
        interestAdapter.setUseEmpty(false);
        interestAdapter.setEmptyView(emptyView);
        interestList.setAdapter(interestAdapter);
        // The position is not used; every interest tag opens the same profile detail.
        interestAdapter.setOnItemClickListener((OnItemClickListener) (adapter, view, position) -> {
            onInterestItemClick(adapter, view, position);
        });

        gameTagList = rootView.findViewById(R.id.rv_game_tag);
        gameTagList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        gameTagList.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp(6)));
        gameTagAdapter = new ChatUserCardGameAdapter();
        gameTagList.setAdapter(gameTagAdapter);
        gameTagAdapter.setOnItemClickListener((OnItemClickListener) (adapter, view, position) -> {
            onGameTagItemClick(adapter, view, position);
        });

        signText = rootView.findViewById(R.id.tv_user_sign);
        photoList = rootView.findViewById(R.id.rv_user_photo_list);
        photoList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Photos are spaced by `dp(10)`, wider than the `dp(6)` between tags.
        photoList.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp(10)));
        photoAdapter = new ChatUserCardPhotoAdapter();
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener((OnItemClickListener) (adapter, view, position) -> {
            onPhotoItemClick(adapter, view, position);
        });

        // `tv_title_2` heads the signature, `tv_title_1` the game tags and `tv_title_3` the
        // photos; `bindData` hides each title together with its section.
        signTitleView = rootView.findViewById(R.id.tv_title_2);
        gameTagTitleView = rootView.findViewById(R.id.tv_title_1);
        photoTitleView = rootView.findViewById(R.id.tv_title_3);

        ConstraintLayout cardContainer = rootView.findViewById(R.id.cl_card_container);
        cardContainer.setBackground(DrawableUtils.createRoundDrawable(Color.WHITE, DimenUtils.dp(10.0F)));
        cardContainer.setOnClickListener(v -> {
            onCardClick(cardContainer, v);
        });
        int padding = DimenUtils.dp(12.0F);
        // Padding of `dp(12)` on the start, top and end; the current bottom padding is kept.
        contentLayout.setPaddingRelative(padding, padding, padding, contentLayout.getPaddingBottom());
    }

    /**
     * The three item handlers ignore adapter, view and position and open the profile detail using
     * `photoList`'s context.
     */
    private void onInterestItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 点击标签跳转个人信息详情
        openUserDetail(photoList.getContext());
    }

    private void onGameTagItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 点击标签跳转个人信息详情
        openUserDetail(photoList.getContext());
    }

    private void onPhotoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 点击照片 跳转个人详情
        openUserDetail(photoList.getContext());
    }

    private void onCardClick(ConstraintLayout cardContainer, View v) {
        openUserDetail(cardContainer.getContext());
    }

    /**
     * Passes the profile's accid under the key "tagaccid"; it does nothing while `userInfo` is
     * null.
     */
    private void openUserDetail(Context context) {
        //跳转UserDetailActivity
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", userInfo.getAccid());
            ActivityLauncher.startActivity(context, UserDetailActivity.class, bundle);
            EventTracker.trackClick("");
        }
    }

    @Override
    public void bindData(ChatMessage msgInfo, int position) {
        // This card never shows the message time header.
        timeView.setVisibility(View.GONE);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        if (userInfo != null) {
            EventTracker.trackShow("");
            // Restores full width and wrapped height, because an earlier bind with no profile may
            // have shrunk this recycled item to 0×0.
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            rootView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageNoCache(headerImage.getContext(), headerImage, userInfo.getHeadImage());
            nicknameText.setText(userInfo.getNickName());
            // Age and sex are turned into strings by appending "".
            sexAgeView.setSexAge(userInfo.getAge() + "", userInfo.getSex() + "");
            // For example, a matching degree of 85 is shown as "85%".
            matchNumText.setText(userInfo.getMatchingDegree() + "%");
            // Enables the empty view now, so a profile with no tags shows the placeholder instead
            // of an empty row.
            interestAdapter.setUseEmpty(true);
            interestAdapter.setList(userInfo.getTags());

            String signature = userInfo.getSignature();
            // An empty signature hides both the signature text and its title.
            if (StringUtils.isEmpty(signature)) {
                signText.setVisibility(View.GONE);
                signTitleView.setVisibility(View.GONE);
            } else {
                signTitleView.setVisibility(View.VISIBLE);
                signText.setVisibility(View.VISIBLE);
                signText.setText(signature);
            }
            List<String> albums = userInfo.getAlbums();
            // A null or empty album hides the photo section; the adapter keeps the previous list
            // but is not visible.
            if (albums != null && albums.size() > 0) {
                photoAdapter.setList(albums);
                photoList.setVisibility(View.VISIBLE);
                photoTitleView.setVisibility(View.VISIBLE);
            } else {
                photoTitleView.setVisibility(View.GONE);
                photoList.setVisibility(View.GONE);
            }
            List<UserProfile.GameTag> gameTags = userInfo.getGameTags();
            if (gameTags != null && gameTags.size() > 0) {
                gameTagList.setVisibility(View.VISIBLE);
                gameTagTitleView.setVisibility(View.VISIBLE);
                // The list is fetched from the profile a second time rather than reusing
                // `gameTags`.
                gameTagAdapter.setList(userInfo.getGameTags());
            } else {
                gameTagTitleView.setVisibility(View.GONE);
                gameTagList.setVisibility(View.GONE);
            }
        } else {
            // Zero size plus GONE makes the recycled item take no space in the chat list.
            layoutParams.height = 0;
            layoutParams.width = 0;
            rootView.setVisibility(View.GONE);
        }
        // The changed layout params are applied in both branches.
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_user_detail;
    }
}
