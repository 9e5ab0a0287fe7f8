/*
 * Shows one page of a gift grid, up to eight cells, taken from a list that spans every page by
 * adding page * 8 to each adapter position. Each bind first applies the theme colors, then takes
 * one of three paths: egg gifts, backpack gifts with a count and expiry text, or other gifts.
 * Other gifts are split by source into CP gifts with privilege info and regular gifts with a
 * fast-send count or up to two tags. A click on a fast-send gift advances its component index and
 * refreshes the previous and current cells before the listener is told, and a click also sets
 * clickPending so that the next bind of a checked gift plays a bounce on its icon. Each bound
 * holder is stored in holderMap under its absolute gift index.
 */
package com.jallazo.busniess.gift.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftDescFlipper;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTagInfo;
import com.jallazo.busniess.gift.entity.Privilege;
import com.jallazo.busniess.gift.listener.GiftItemClickListener;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the untyped RecyclerView.Adapter, so holders are cast to GiftHolder on bind; createHolder
 * only ever returns GiftHolder.
 */
public class GiftAdapter extends RecyclerView.Adapter {

    /**
     * Public and also set through setListener; while it is null, a tap does nothing at all, not
     * even the fast-send index change.
     */
    public GiftItemClickListener listener;
    private final Context context;
    private final List<GiftEntity> datas;
    /**
     * Zero-based page number; every absolute gift index here is page * 8 + position.
     */
    private final int page;
    /**
     * Compared with "_cp_gift" during bind to choose the CP layout over the regular one.
     */
    private final String source;
    /**
     * Passed to GiftTypes.isTypeOne to pick one of two color sets; a change through setTheme only
     * shows on cells bound afterwards.
     */
    private int theme;
    /**
     * Holds a page-relative position; as an int field it starts at 0, not NO_POSITION, so the
     * first fast-send click on any other cell also refreshes cell 0.
     */
    private int lastSelectedPosition;  // 用于记录上一个选中的位置
    // ObjectAnimator变量
    private ObjectAnimator scaleXAnimator;
    /**
     * Created once in animateScale and re-targeted on each call, so every cell's count pop shares
     * these two animators.
     */
    private ObjectAnimator scaleYAnimator;
    private AnimatorSet animatorSet;

    /**
     * Keyed by absolute gift index; bind adds or replaces entries and nothing here removes them.
     */
    private final HashMap<Integer, GiftHolder> holderMap = new HashMap<>();
    /**
     * Set on a tap and cleared by playClickAnimation, so only the first checked bind after a tap
     * gets the bounce.
     */
    private boolean clickPending = false;

    /**
     * Reused by every checked cell that needs a flipper; it is cleared and refilled on each such
     * bind.
     */
    private final List<GiftDescFlipper> flipperItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns createHolder's GiftHolder for every
        // view type.
        bindHolder((GiftHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every cell uses the same layout.
        return createHolder(parent, viewType);
    }

    public void setTheme(int theme) {
        // Does not rebind anything; the caller must notify the adapter for visible cells to
        // change.
        this.theme = theme;
    }

    public GiftAdapter(Context context, List<GiftEntity> gifts, int page, int theme, String source) {
        this.context = context;
        // Holds the gift list for all pages, not only this page; getItemCount and getGift slice it
        // by page.
        this.datas = gifts;
        this.page = page;
        this.theme = theme;
        this.source = source;
    }

    public List<GiftEntity> getGifts() {
        // Returns the whole list across pages, not only the eight gifts of this page.
        return this.datas;
    }

    public HashMap<Integer, GiftHolder> getHolderMap() {
        return holderMap;
    }

    public GiftHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_item_layout, parent, false);
        return new GiftHolder(view);
    }

    public void bindHolder(final GiftHolder holder, int position) {
        // gift is captured by the click listener below, so the tap handler works on the same
        // entity this bind drew.
        final GiftEntity gift = getGift(position);
        // 主题适配
        if (GiftTypes.isTypeOne(theme)) {
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.moneyText.setTextColor(Color.parseColor("#999999"));
            // A checked gift gets a selector border, and the second theme uses its own selected
            // border.
            holder.itemRoot.setBackgroundResource(gift.isChecked() ? R.drawable.gift_selector_border : R.drawable.gift_unselector_border);
        } else {
            holder.name.setTextColor(Color.parseColor("#E6FAFF"));
            holder.moneyText.setTextColor(Color.parseColor("#99FFFFFF"));
            holder.itemRoot.setBackgroundResource(gift.isChecked() ? R.drawable.gift_room_selector_border : R.drawable.gift_unselector_border);
        }
        // 礼物图标
        loadIcon(holder.icon, gift);
        // 礼物名称
        holder.name.setText(gift.getGiftName());
        // Holders are recycled, so the head-image frames and second tag are hidden first; only the
        // regular-gift path shows them again.
        holder.headFrame.setVisibility(View.GONE);
        holder.tagText2.setVisibility(View.GONE);
        holder.headFrame2.setVisibility(View.GONE);
        // 彩蛋礼物
        if (gift.isGiftEggs()) {
            // Egg gifts show their package count in tagText and clear both the money text and its
            // icon.
            holder.fastNumText.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackground(GiftTypes.isTypeOne(theme) ?
                    DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DimenUtils.dp2px(7)) :
                    DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DimenUtils.dp2px(7)));
            holder.tagText.setText(String.valueOf(gift.getPackageNum()));
            holder.tagText.setTextColor(Color.parseColor(GiftTypes.isTypeOne(theme) ? "#999999" : "#CEDEFF"));
            holder.moneyText.setText("");
            // Passing 0 for every side removes a price icon left by an earlier bind of this
            // holder.
            holder.moneyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (gift.isBackpackGift()) {
            // 背包礼物
            holder.tagText.setVisibility(View.VISIBLE);
            // Backpack gifts always show their package count in the first tag.
            holder.tagText.setBackground(GiftTypes.isTypeOne(theme) ?
                    DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DimenUtils.dp2px(7)) :
                    DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DimenUtils.dp2px(7)));
            holder.tagText.setText(String.valueOf(gift.getPackageNum()));
            holder.tagText.setTextColor(Color.parseColor(GiftTypes.isTypeOne(theme) ? "#999999" : "#CEDEFF"));

            String packageExpireValue = gift.getPackageExpireValue();
            if (gift.isDiamondGift()) {
                // If the gift is unchecked and has an expiry text, that text is shown with no
                // icon; otherwise the price is shown, using getPkd with the diamond icon for
                // diamond gifts and getTextPrice with the money icon for others.
                holder.moneyText.setText(!(gift.isChecked()) && !StringUtils.isEmpty(packageExpireValue) ? packageExpireValue : gift.getPkd());
                holder.moneyText.setCompoundDrawablesWithIntrinsicBounds(!(gift.isChecked()) && !StringUtils.isEmpty(packageExpireValue) ? 0 : R.drawable.ic_gift_item_diamond, 0, 0, 0);
            } else {
                holder.moneyText.setText(!(gift.isChecked()) && !StringUtils.isEmpty(packageExpireValue) ? packageExpireValue : gift.getTextPrice());
                holder.moneyText.setCompoundDrawablesWithIntrinsicBounds(!(gift.isChecked()) && !StringUtils.isEmpty(packageExpireValue) ? 0 : R.drawable.ic_gift_item_money, 0, 0, 0);
            }
            // A checked gift with an expiry text alternates between that text and its price in the
            // flipper while moneyText is hidden; with no expiry text only moneyText shows.
            if (gift.isChecked()) {
                // 无说明时隐藏轮播
                if (StringUtils.isEmpty(packageExpireValue)) {
                    holder.looperFlipper.stopFlipping();
                    holder.looperFlipper.setVisibility(View.GONE);
                    holder.moneyText.setVisibility(View.VISIBLE);
                } else {
                    // The list is shared by all cells, so it is emptied before the two entries for
                    // this gift are added.
                    flipperItems.clear();
                    flipperItems.add(new GiftDescFlipper(packageExpireValue, 0));
                    // The second entry carries the price with its icon; the first uses 0, meaning
                    // no icon.
                    flipperItems.add(new GiftDescFlipper(gift.isDiamondGift() ? gift.getPkd() : gift.getTextPrice(), gift.isDiamondGift() ? R.drawable.ic_gift_item_diamond : R.drawable.ic_gift_item_money));
                    holder.looperFlipper.setVisibility(View.VISIBLE);
                    holder.moneyText.setVisibility(View.GONE);
                    holder.looperFlipper.setAdapter(new GiftDescFlipperAdapter(holder.moneyText.getContext(), flipperItems));
                    // showNext moves from entry 0 to entry 1, so the price shows first;
                    // startFlipping then alternates the two entries.
                    holder.looperFlipper.showNext();
                    holder.looperFlipper.startFlipping();
                }
            } else {
                // A recycled holder may still be flipping from an earlier checked gift, so it is
                // stopped and moneyText is shown again.
                holder.looperFlipper.stopFlipping();
                holder.looperFlipper.setVisibility(View.GONE);
                holder.moneyText.setVisibility(View.VISIBLE);
            }
        } else {
            // CP gifts show a count badge, the CP price text, a privilege mark and, when checked,
            // a flipper of privilege text and price.
            if (TextUtils.equals(source, "_cp_gift")) {
                // CP礼物：选中时轮播特权说明与价格
                Privilege privilege = gift.getPrivilege();
                // A missing privilege gives an empty text and a count of 0, so a checked gift then
                // shows only moneyText.
                String desc = privilege != null ? privilege.getText() : "";
                int privilegeNum = privilege != null ? privilege.getNum() : 0;
                int privilegeOption = gift.getPrivilegeOption();
                // CP盲盒礼物显示数量
                if (gift.isCpBlindBox() || gift.isNewCpBlindBox() || gift.isIntimateCpBlindBox()) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setBackground(GiftTypes.isTypeOne(theme) ?
                            DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DimenUtils.dp2px(7)) :
                            DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DimenUtils.dp2px(7)));
                    holder.tagText.setText(String.valueOf(gift.getCpNum()));
                    holder.tagText.setTextColor(Color.parseColor(GiftTypes.isTypeOne(theme) ? "#999999" : "#CEDEFF"));
                } else if (privilegeOption == 4) {
                    // 特权选项为4时显示特权数量
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setBackground(GiftTypes.isTypeOne(theme) ?
                            DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DimenUtils.dp2px(7)) :
                            DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DimenUtils.dp2px(7)));
                    holder.tagText.setText(String.valueOf(privilegeNum));
                    holder.tagText.setTextColor(Color.parseColor(GiftTypes.isTypeOne(theme) ? "#999999" : "#CEDEFF"));
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }
                // CP cells always show getCpText, whatever the diamond flag, with the matching
                // currency icon.
                holder.moneyText.setText(gift.getCpText());
                holder.moneyText.setCompoundDrawablesWithIntrinsicBounds(gift.isDiamondGift() ? R.drawable.ic_gift_item_diamond : R.drawable.ic_gift_item_money, 0, 0, 0);
                if (gift.isPrivilegeOption()) {
                    holder.privilegeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.privilegeIcon.setVisibility(View.GONE);
                }
                // Same flipper rules as backpack gifts, with the privilege text in place of the
                // expiry text.
                if (gift.isChecked()) {
                    // 无说明时隐藏轮播
                    if (StringUtils.isEmpty(desc)) {
                        holder.looperFlipper.stopFlipping();
                        holder.looperFlipper.setVisibility(View.GONE);
                        holder.moneyText.setVisibility(View.VISIBLE);
                    } else {
                        flipperItems.clear();
                        flipperItems.add(new GiftDescFlipper(desc, 0));
                        flipperItems.add(new GiftDescFlipper(gift.getCpText(), gift.isDiamondGift() ? R.drawable.ic_gift_item_diamond : R.drawable.ic_gift_item_money));
                        holder.looperFlipper.setVisibility(View.VISIBLE);
                        holder.moneyText.setVisibility(View.GONE);
                        holder.looperFlipper.setAdapter(new GiftDescFlipperAdapter(holder.moneyText.getContext(), flipperItems));
                        holder.looperFlipper.showNext();
                        holder.looperFlipper.startFlipping();
                    }
                } else {
                    holder.looperFlipper.stopFlipping();
                    holder.looperFlipper.setVisibility(View.GONE);
                    holder.moneyText.setVisibility(View.VISIBLE);
                }
            } else {
                //显示   免费标识
                holder.freeIcon.setVisibility(gift.isFree() ? View.VISIBLE : View.GONE);

                // Regular gifts show getPkd for diamond gifts and getTextPrice for others.
                holder.moneyText.setText(gift.isDiamondGift() ? gift.getPkd() : gift.getTextPrice());
                holder.tagText.setTextColor(Color.parseColor("#FFFFFF")); // 白色字体
                holder.tagText2.setTextColor(Color.parseColor("#FFFFFF")); // 白色字体
                holder.moneyText.setCompoundDrawablesWithIntrinsicBounds(gift.isDiamondGift() ? R.drawable.ic_gift_item_diamond : R.drawable.ic_gift_item_money, 0, 0, 0);
                // True only for a fast-send gift with at least one component, since the count is
                // read from the component list.
                boolean giftFastShowNum = gift.isGiftFastSend() && gift.getGiftComponents() != null && gift.getGiftComponents().size() > 0;
                if (gift.isChecked() && giftFastShowNum) {
                    // Shows the component at curGiftFastIndex, which the click handler keeps in
                    // range; for example, with components of 1, 10 and 66 and index 1, the badge
                    // reads "x10" and replaces the first tag.
                    GiftComponent giftComponent = gift.getGiftComponents().get(gift.curGiftFastIndex);
                    holder.tagText.setVisibility(View.GONE);
                    holder.fastNumText.setVisibility(View.VISIBLE);
                    holder.fastNumText.setText("x" + giftComponent.getNum());
                    holder.fastNumText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FF5D8A"), DimenUtils.dp2px(7)));
                } else {
                    holder.fastNumText.setVisibility(View.GONE);
                    // An unchecked gift, or one with no fast-send components, shows its first tag;
                    // head images take priority over tag text.
                    GiftTagInfo tagInfo = gift.getGiftTagInfo();
                    if (tagInfo != null) {
                        List<String> headImg = tagInfo.getHeadImageList();
                        if (headImg != null && headImg.size() > 0) {
                            holder.tagText.setVisibility(View.GONE);
                            holder.headFrame.setVisibility(View.VISIBLE);
                            // Only the first two images are used; an empty second image hides the
                            // right icon.
                            String left = headImg.get(0);
                            String right = "";
                            if (headImg.size() > 1) {
                                right = headImg.get(1);
                            }
                            // Each head image gets a 0.57dp white border.
                            ImageUtils.loadBorderedImage(holder.leftIcon.getContext(), holder.leftIcon, left, DimenUtils.dp2px(0.57f), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            // 判断右侧图是否存在
                            if (!TextUtils.isEmpty(right)) {
                                holder.rightIcon.setVisibility(View.VISIBLE);
                                ImageUtils.loadBorderedImage(holder.rightIcon.getContext(), holder.rightIcon, right, DimenUtils.dp2px(0.57f), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            } else {
                                holder.rightIcon.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tagText.setVisibility(View.VISIBLE);
                            String szBuff = tagInfo.getGiftTagText();
                            // Text longer than six characters keeps its first six plus "..."; for
                            // example, an eight-character tag shows six characters and the
                            // ellipsis.
                            if (szBuff != null && szBuff.length() > 6) {
                                szBuff = szBuff.substring(0, 6) + "...";
                            }
                            holder.tagText.setText(szBuff);
                            // 设置标签背景色或渐变色
                            if (TextUtils.isEmpty(tagInfo.getGiftTagColor())) {
                                holder.tagText.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                            } else {
                                String[] colorBuff = tagInfo.getGiftTagColor().split(",");
                                GradientDrawable bg = null;
                                if (colorBuff.length == 1) {
                                    int color = ResourceUtils.parseColor(colorBuff[0]);
                                    // -1 is read as a failed parse; because -1 is also opaque
                                    // white as an ARGB int, a white tag color takes the fallback
                                    // as well.
                                    if (color != -1)  // 不是默认值
                                    {
                                        // A 360dp radius is far more than half the tag height, and
                                        // GradientDrawable caps the corner at that half, so the
                                        // ends come out fully round.
                                        bg = DrawableUtils.createRoundDrawable(color, DimenUtils.dp2px(360));
                                    }
                                } else if (colorBuff.length == 2) {
                                    int start = ResourceUtils.parseColor(colorBuff[0]);
                                    int end = ResourceUtils.parseColor(colorBuff[1]);
                                    if (start != -1 && end != -1)  // 不是默认值
                                    {
                                        bg = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(360), new int[]{start, end}, GradientDrawable.Orientation.LEFT_RIGHT);
                                    }
                                }
                                if (bg == null) // 颜色错误
                                {
                                    holder.tagText.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                                } else {
                                    holder.tagText.setBackground(bg);
                                }
                            }
                        }
                    } else {
                        holder.tagText.setVisibility(View.GONE);
                    }
                    // 第二个标签
                    GiftTagInfo tagInfo2 = gift.getGiftTagInfo2();
                    // The second tag follows exactly the same rules as the first, using tagText2,
                    // headFrame2 and its own icons.
                    if (tagInfo2 != null) {
                        List<String> headImg = tagInfo2.getHeadImageList();
                        if (headImg != null && headImg.size() > 0) {
                            holder.tagText2.setVisibility(View.GONE);
                            holder.headFrame2.setVisibility(View.VISIBLE);
                            String left = headImg.get(0);
                            String right = "";
                            if (headImg.size() > 1) {
                                right = headImg.get(1);
                            }
                            ImageUtils.loadBorderedImage(holder.leftIcon2.getContext(), holder.leftIcon2, left, DimenUtils.dp2px(0.57f), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            // 判断右侧图是否存在
                            if (!TextUtils.isEmpty(right)) {
                                holder.rightIcon2.setVisibility(View.VISIBLE);
                                ImageUtils.loadBorderedImage(holder.rightIcon2.getContext(), holder.rightIcon2, right, DimenUtils.dp2px(0.57f), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            } else {
                                holder.rightIcon2.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tagText2.setVisibility(View.VISIBLE);
                            String szBuff = tagInfo2.getGiftTagText();
                            if (szBuff != null && szBuff.length() > 6) {
                                szBuff = szBuff.substring(0, 6) + "...";
                            }
                            holder.tagText2.setText(szBuff);
                            // 设置标签背景色或渐变色
                            if (TextUtils.isEmpty(tagInfo2.getGiftTagColor())) {
                                holder.tagText2.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                            } else {
                                String[] colorBuff = tagInfo2.getGiftTagColor().split(",");
                                GradientDrawable bg = null;
                                if (colorBuff.length == 1) {
                                    int color = ResourceUtils.parseColor(colorBuff[0]);
                                    if (color != -1)  // 不是默认值
                                    {
                                        bg = DrawableUtils.createRoundDrawable(color, DimenUtils.dp2px(360));
                                    }
                                } else if (colorBuff.length == 2) {
                                    int start = ResourceUtils.parseColor(colorBuff[0]);
                                    int end = ResourceUtils.parseColor(colorBuff[1]);
                                    if (start != -1 && end != -1)  // 不是默认值
                                    {
                                        bg = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(360), new int[]{start, end}, GradientDrawable.Orientation.LEFT_RIGHT);
                                    }
                                }
                                if (bg == null) // 颜色错误
                                {
                                    holder.tagText2.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                                } else {
                                    holder.tagText2.setBackground(bg);
                                }
                            }
                        }
                    } else {
                        holder.tagText2.setVisibility(View.GONE);
                    }
                }

            }
        }
        // Set again on every bind so the handler captures this bind's gift and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Set before any refresh, so the rebind of the checked cell triggered below
                    // plays the icon bounce.
                    clickPending = true;
                    if (gift.isGiftFastSend()) {
                        List<GiftComponent> giftComponents = gift.getGiftComponents();
                        if (giftComponents != null && giftComponents.size() > 0) {
                            // At the last component the index wraps to 0; otherwise it advances
                            // only if the gift is already checked, so the first tap on an
                            // unselected gift starts at 0. With three components, checked index 2
                            // becomes 0, checked index 0 becomes 1, and unchecked index 1 becomes
                            // 0.
                            if (gift.curGiftFastIndex == giftComponents.size() - 1) {
                                gift.curGiftFastIndex = 0;
                            } else {
                                if (gift.isChecked()) {
                                    gift.curGiftFastIndex = gift.curGiftFastIndex + 1;
                                } else {
                                    gift.curGiftFastIndex = 0;
                                }
                            }
                            GiftComponent giftComponent = giftComponents.get(gift.curGiftFastIndex);
                            // The new count is written straight to the view so the pop animation
                            // runs on it before the rebind.
                            holder.fastNumText.setText("x" + giftComponent.getNum());
                            animateScale(holder.fastNumText);
                            // 检查上一个位置是否有效且与当前位置不同
                            if (lastSelectedPosition != RecyclerView.NO_POSITION && lastSelectedPosition != holder.getAdapterPosition()) {
                                // 触发上一个位置的刷新
                                notifyItemChanged(lastSelectedPosition);
                            }
                            // Rebinding this cell redraws its border, icon and count for the new
                            // selection.
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    } else {
                        // Non-fast-send gifts always keep index 0, so a later switch to fast-send
                        // would start from the first component.
                        gift.curGiftFastIndex = 0;
                    }
                    // The position passed is page-relative; add page * 8 for the index in the full
                    // list.
                    listener.onItemClick(v, gift, holder.getAdapterPosition());
                    // 更新最后选中的位置
                    lastSelectedPosition = holder.getAdapterPosition();
                }
            }
        });
        // onBindViewHolder执行时 添加当前的GiftHolder到Map中
        holderMap.put(this.page * 8 + position, holder);
    }

    @Override
    public int getItemCount() {
        // When the list ends on this page, only the rest is shown; for example, 20 gifts on page 2
        // gives 20 - 16 = 4 cells, while page 0 or 1 gives 8.
        return datas.size() <= (this.page + 1) * 8 ? datas.size() - (this.page * 8) : 8;
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute gift index; the 8L makes the multiplication use long arithmetic.
        return position + this.page * 8L;
    }

    /**
     * Plays a quick pop from 0.8 to 1.0 scale over 150ms; both animators and their set are built
     * on the first call and only re-targeted after that.
     */
    private void animateScale(View view) {
        // 创建或重用ObjectAnimator
        if (scaleXAnimator == null) {
            scaleXAnimator = new ObjectAnimator();
            scaleXAnimator.setPropertyName("scaleX"); // 设置属性名
            scaleXAnimator.setFloatValues(0.8f, 1.0f); // 设置值
            scaleXAnimator.setInterpolator(new LinearInterpolator()); // 设置插值器
            scaleXAnimator.setDuration(150); // 设置动画持续时间
        }
        scaleXAnimator.setTarget(view); // 设置目标视图

        if (scaleYAnimator == null) {
            scaleYAnimator = new ObjectAnimator();
            scaleYAnimator.setPropertyName("scaleY"); // 设置属性名
            scaleYAnimator.setFloatValues(0.8f, 1.0f); // 设置值
            scaleYAnimator.setInterpolator(new LinearInterpolator()); // 设置插值器
            scaleYAnimator.setDuration(150); // 设置动画持续时间
        }
        scaleYAnimator.setTarget(view); // 设置目标视图

        // 创建或重用AnimatorSet来同时播放两个ObjectAnimator
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // playTogether is applied once when the set is built, and the set keeps using the same
            // two animators on later calls.
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        }

        // 开始动画
        animatorSet.start();
    }

    /**
     * Takes a page-relative position and returns null for NO_POSITION or an index past the end of
     * the list; any exception is printed and also gives null.
     */
    public GiftEntity getGift(int click) {
        if (click == RecyclerView.NO_POSITION) return null;
        try {
            int index = click + page * 8;
            if (datas.size() > index) {
                return datas.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a fallback from GiftHelper when the gift has no static icon, then bounces a checked
     * icon or resets a recycled icon's scale.
     */
    private void loadIcon(final ImageView imageView, final GiftEntity gift) {
        //没有静态图时使用默认图标
        if (StringUtils.isEmpty(gift.getStaticIcon())) {
            String firstFrame = GiftHelper.getStaticIconOf(gift);
            ImageUtils.loadImageFitCenter(context, imageView, firstFrame);
        } else {
            ImageUtils.loadImageFitCenter(context, imageView, gift.getStaticIcon());
        }

        if (gift.isChecked()) {
            playClickAnimation(imageView);
        } else {
            // An earlier ObjectAnimator may have left the view scaled, so the scale is set back to
            // 1 for unchecked cells.
            imageView.setScaleX(1.0f);
            imageView.setScaleY(1.0f);
            imageView.clearAnimation();
        }
    }

    /**
     * The bounce runs through 0.7, 0.5, 1.1, 0.9 and 1.0 scale over 800ms, but only when a tap is
     * pending; the flag is cleared either way, so later binds do not bounce.
     */
    public void playClickAnimation(View view) {
        if (clickPending) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 0.5f, 1.1f, 0.9f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 0.5f, 1.1f, 0.9f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(800);
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
        clickPending = false;
    }

    public void setListener(GiftItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each view of adapter_gift_item_layout once, so bind can reach them directly.
     */
    public static class GiftHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView moneyText;
        public TextView tagText;
        public TextView tagText2;
        public TextView fastNumText;
        public RelativeLayout itemRoot;
        private FrameLayout headFrame;
        private FrameLayout headFrame2;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private ImageView leftIcon2;
        private ImageView rightIcon2;
        public ImageView freeIcon;  //免费标识
        public ImageView privilegeIcon;  //特权标识
        public AdapterViewFlipper looperFlipper;

        GiftHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.ivGiftPic);
            this.name = view.findViewById(R.id.tvGiftName);
            this.moneyText = view.findViewById(R.id.tvMoney);
            this.tagText = view.findViewById(R.id.tvGiftTag);
            this.tagText2 = view.findViewById(R.id.tvGiftTag2);
            this.fastNumText = view.findViewById(R.id.tv_fast_num);
            this.itemRoot = view.findViewById(R.id.item_root);
            this.headFrame = view.findViewById(R.id.fr_head_img);
            this.headFrame2 = view.findViewById(R.id.fr_head_img2);
            this.leftIcon = view.findViewById(R.id.im_left_icon);
            this.rightIcon = view.findViewById(R.id.im_right_icon);
            this.leftIcon2 = view.findViewById(R.id.im_left_icon2);
            this.rightIcon2 = view.findViewById(R.id.im_right_icon2);
            this.freeIcon = view.findViewById(R.id.iv_gift_free);
            this.privilegeIcon = view.findViewById(R.id.iv_gift_privilege);
            this.looperFlipper = view.findViewById(R.id.rv_looper);
        }
    }

}
