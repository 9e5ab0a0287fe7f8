/*
 * Static helpers for the dynamic feed: they format times, durations, counts and aspect ratios for
 * display. They also wrap DynamicInfo and CommentBean lists into the item types the lists render,
 * and open the publish screen. Publishing reads lastPublishTime to enforce a 60-second gap, and
 * restores any saved draft for the current user into the launch Intent.
 */
package com.jallazo.busniess.community.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.item.BaseItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.ForwardDynamicItem;
import com.jallazo.busniess.community.bean.item.ShareDynamicItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentSingleItem;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动态工具方法
 */
public class DynamicHelper {
    /**
     * "#.#" keeps at most one decimal and drops a trailing zero, so 1000 becomes "1" and 1530
     * becomes "1.5" before the "k" suffix is added.
     */
    static DecimalFormat countFormat = new DecimalFormat("#.#");

    // 最后一次发布时间：防刷，每次发布有60秒时间间隔
    public static long lastPublishTime = 0;


    // 格式化时间戳，无效时间返回空串
    public static String formatTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        return TimeFormatUtil.formatDateTime(timestamp);
    }

    /**
     * 时间格式展示
     */
    public static String formatRelativeTime(long originTime) {
        if (originTime <= 0) {
            return "未知";
        }
        Date curDate = new Date();
        // Times outside the current month skip the relative form and show only a date.
        boolean isInMonth = TimeFormatUtil.isInMonth(originTime);
        if (!isInMonth) {
            return TimeFormatUtil.formatDate(originTime);
        }
        // Whole minutes since originTime: 90 seconds ago gives 1, shown as "1分钟前". A time in the
        // future gives a negative count, which falls into "刚刚".
        int min = (int) ((curDate.getTime() - originTime) / (60 * 1000));
        if (min < 1) {
            return "刚刚";
        } else if (min < 60) {
            return min + "分钟前";
        } else {
            return TimeFormatUtil.formatTime(originTime);
        }
    }

    /**
     * 格式化时长为 mm:ss，入参为毫秒数字符串
     */
    public static String formatDuration(String originMS) {
        String result = "";
        try {
            int ms = StringUtils.parseInt(originMS);
            // Sub-second remainders are truncated. "125000" gives s = 125, min = 2, mm = 5, so the
            // result is "02:05". Minutes over 99 simply print with more digits.
            int s = ms / 1000;
            int mm = s % 60;
            int min = s / 60;

            String minStr = min > 9 ? min + "" : "0" + min;
            String msStr = mm > 9 ? mm + "" : "0" + mm;
            result = minStr + ":" + msStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化次数显示，1000及以上以k为单位：1000 -> 1k
     */
    public static String formatCount(long originCount) {
        if (originCount < 1000) {
            return String.valueOf(originCount);
        }
        // The double division keeps the fraction, for example 2500 → 2.5 → "2.5k".
        return countFormat.format(originCount * 1.0 / 1000) + "k";
    }

    /**
     * 动态列表数据结构转为item显示需要结构
     */
    public static List<BaseItem> toItemList(List<DynamicInfo> list) {
        return toItemListWithType(list, -1);
    }

    /**
     * 动态列表数据结构转为item显示需要结构
     */
    public static List<BaseItem> toItemListWithType(List<DynamicInfo> list, int type) {
        List<BaseItem> dataList = new ArrayList<>();
        if (list != null) {
            for (DynamicInfo dy : list) {
                // A dynamic with a wedding object becomes a share item (type 8). Inside a type-7
                // list it becomes a forward item (type 9) instead.
                if (dy.getWedding() != null) {
                    if (type == 7) {
                        ForwardDynamicItem forwardDynamicItem = new ForwardDynamicItem();
                        forwardDynamicItem.setDynamicInfo(dy);
                        forwardDynamicItem.setType(9);
                        dataList.add(forwardDynamicItem);
                    } else {
                        ShareDynamicItem item = new ShareDynamicItem();
                        item.setDynamicInfo(dy);
                        item.setType(8);
                        dataList.add(item);
                    }
                } else {
                    DynamicItem item = new DynamicItem();
                    item.setDynamicInfo(dy);
                    // The default -1 leaves the DynamicItem's own type untouched, so only a
                    // caller-supplied type overrides it.
                    if (type > -1) {
                        item.setType(type);
                    }
                    dataList.add(item);
                }
            }
        }
        return dataList;
    }

    /**
     * 评论列表转为Item显示所需结构
     */
    public static List<DetailCommentItem> toDetailCommentItems(DynamicInfo dy, List<CommentBean> list) {
        List<DetailCommentItem> resultList = new ArrayList<>();
        if (list != null) {
            for (CommentBean comment : list) {
                DetailCommentItem item = new DetailCommentItem();
                // Every item holds the same DynamicInfo, so a row can reach its parent dynamic.
                item.setDynamicInfo(dy);
                item.setCommentBean(comment);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * 评论列表转为Item显示所需结构
     */
    public static List<DetailCommentSingleItem> toDetailCommentSingleItems(DynamicInfo dy, List<CommentBean> list) {
        List<DetailCommentSingleItem> resultList = new ArrayList<>();
        if (list != null) {
            for (CommentBean comment : list) {
                DetailCommentSingleItem item = new DetailCommentSingleItem();
                item.setDynamicInfo(dy);
                item.setCommentBean(comment);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Starts from the plain float value of ratio. A "w:h" form such as "16:9" replaces it with 16
     * / 9 ≈ 1.78, unless h is 0, in which case the first value is kept.
     */
    public static float parseRatio(String ratio) {
        float ratioFloatValue = StringUtils.parseFloat(ratio);
        if (!TextUtils.isEmpty(ratio)) {
            String[] strs = ratio.split(":");
            if (strs.length >= 2) {
                int w = StringUtils.parseInt(strs[0]);
                int h = StringUtils.parseInt(strs[1]);
                if (h != 0) {
                    ratioFloatValue = w * 1.0f / h;
                }
            }
        }
        return ratioFloatValue;
    }

    public static String getVisibilityText(int visibility) {
        String visibilityText = "";
        // 2：陌生人可见
        if (visibility == 2) {
            visibilityText = ResourceUtils.getString(R.string.stranger_visible);
        }
        return visibilityText;
    }

    /**
     * 无预选话题
     */
    public static void openPublish(Activity act) {
        openPublishWithTopic(act, null);
    }

    /**
     * 包含预选话题
     */
    public static void openPublishWithTopic(Activity act, TopicBean topicBean) {
        final String POLLING_KEY = "polling_bind_mobile_popup_post_article";
        // Publishing is refused with a toast if the last publish was under 60 000 ms ago.
        if (System.currentTimeMillis() - lastPublishTime < 60 * 1000) {
            MessageToast.showMessage("您发布太频繁啦，休息一会儿再来吧");
        } else if (!ActionGuard.shouldIntercept(POLLING_KEY)) {
            PublishScriptBean scriptBean = null;
            // Drafts are stored per user: the pref key ends with the current user's id.
            String str = AppPrefs.getString("dynamic_publish_script" + AccountManager.getInstance(act).getUserId(), "");
            if (!TextUtils.isEmpty(str)) {
                scriptBean = JsonUtils.parseObject(str, PublishScriptBean.class);
            }
            Intent intent = new Intent(act, PublishDynamicDetailActivity.class);
            if (scriptBean != null) {
                intent.putExtra("script_content", scriptBean.getContent());
                intent.putExtra("key_type", scriptBean.getType());
                // Type 1 restores image paths and type 2 restores video paths. Any other draft
                // type passes only its content and type.
                if (scriptBean.getType() == 1) {
                    intent.putStringArrayListExtra("selectItems", scriptBean.getImagePaths());
                } else if (scriptBean.getType() == 2) {
                    intent.putExtra("selectItems_video", scriptBean.getVideoPaths());
                }
            } else {
                // Without a saved draft the screen is opened with type 3.
                intent.putExtra("key_type", 3);
            }
            if (topicBean != null) {
                intent.putExtra("key_topic_bean", topicBean);
            }
            act.startActivity(intent);
        }
    }
}
