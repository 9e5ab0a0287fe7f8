/*
 * Fills one page of the summon dialog with airdrop kinds and lets the user summon one. loadData
 * stores the chat context and requests the kinds, and showKinds builds one row per kind with a
 * price button. A tap runs summon, which checks the local gold balance and then sends the summon
 * request using the context loadData stored. On success it posts the new airdrop as event 115,
 * refreshes the dialog's balance, notifies the listener and dismisses the dialog. loadData must
 * run before any tap, since summon reads the fields it sets.
 */
package com.jallazo.busniess.airdrops.pager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.dialog.SendAirdropsDialog;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.main.view.pager.BasePager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * "召唤空投" page: the airdrop kinds with their price and gift count. Summoning one costs gold;
 * with too little gold the top-up flow opens instead. The summoned airdrop goes to the listener.
 */
public class SendAirdropsPager extends BasePager {

    private final Activity activity;
    private final SendAirdropsDialog dialog;
    private final LinearLayout listLayout;
    private SendAirdropsDialog.AirdropsListener listener;
    /**
     * Set only by a config reply with code 0; a failed or unparsable reply leaves it unchanged.
     */
    private boolean loaded;
    /**
     * These chat-context fields are written by loadData and reused unchanged by every later summon
     * request.
     */
    private String groupId;
    private String tagId;
    private String airdropsGroupId;
    private String chatSource;
    private String extra;

    public SendAirdropsPager(Activity activity, SendAirdropsDialog dialog) {
        super(activity);
        this.activity = activity;
        this.dialog = dialog;
        ScrollView scrollView = new ScrollView(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        // Kind rows stack vertically inside a scroll view that fills the pager.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAirdropsListener(SendAirdropsDialog.AirdropsListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @param groupId         the chat's id
     * @param tagId           the family (or group) the airdrop belongs to
     * @param airdropsGroupId the small group's id, "" for a family chat
     * @param chatSource      "3" family chat, "4" small group
     */
    public void loadData(String groupId, String tagId, String airdropsGroupId, String chatSource, String extra) {
        // The context is saved before the request because summon runs later from a click and
        // builds its parameters from these fields.
        this.groupId = groupId;
        this.tagId = tagId;
        this.airdropsGroupId = airdropsGroupId;
        this.chatSource = chatSource;
        this.extra = extra;
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("chat_source", chatSource);
        HttpClient.request(ApiUrls.AIRDROPS_CONFIG_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 0) {
                        loaded = true;
                        // loaded is set before the rows are built; a reply without a "data" array
                        // just leaves the list empty.
                        showKinds(object.optJSONArray("data"));
                    } else {
                        MessageToast.showMessage(object.optString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showKinds(JSONArray kinds) {
        // Clearing first makes a repeated loadData replace the rows instead of appending to them.
        listLayout.removeAllViews();
        if (kinds == null) {
            return;
        }
        // Rows use half this padding vertically and the price button a quarter, e.g. a 48px pad
        // gives rows 24px and the button 12px.
        int pad = DimenUtils.dp2px(16);
        for (int i = 0; i < kinds.length(); i++) {
            final JSONObject kind = kinds.optJSONObject(i);
            // Entries that are not objects are skipped instead of aborting the whole list.
            if (kind == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView nameView = new TextView(activity);
            // A missing gift_num reads as 0, giving text like "name  0个礼物".
            nameView.setText(kind.optString("name") + "  " + kind.optInt("gift_num") + "个礼物");
            nameView.setTextColor(0xFF222222);
            // Zero width with weight 1 lets the name take the remaining space, pushing the price
            // button to the row's end.
            row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView sendView = new TextView(activity);
            sendView.setText(String.valueOf(kind.optInt("price")));
            sendView.setTextColor(0xFFFFFFFF);
            sendView.setGravity(Gravity.CENTER);
            sendView.setBackgroundColor(0xFFFF5D8A);
            sendView.setPadding(pad, pad / 4, pad, pad / 4);
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type and price are read from the kind at click time; missing values
                    // become 0, and a price of 0 passes the balance check.
                    summon(kind.optInt("type"), kind.optInt("price"));
                }
            });
            row.addView(sendView);
            listLayout.addView(row);
        }
    }

    private void summon(final int type, int price) {
        // Local balance check: a price of 500 with 300 gold opens the top-up flow and sends
        // nothing, while an equal balance proceeds.
        if (UserBalance.getInstance().getGold() < price) {
            ChargeHelper.recharge("airdrops");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("tag_id", tagId);
        params.put("airdrops_group_id", airdropsGroupId);
        params.put("chat_source", chatSource);
        params.put("type", String.valueOf(type));
        params.put("extra", extra);
        HttpClient.request(ApiUrls.AIRDROPS_SEND_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 0) {
                        JSONObject data = object.optJSONObject("data");
                        // The bean is built locally from the reply plus the summon type and the
                        // current user's accid; without a "data" object it has no order id and an
                        // active time of 0.
                        AirdropsNodeBean bean = new AirdropsNodeBean();
                        if (data != null) {
                            bean.setOrder_id(data.optString("order_id"));
                            bean.setActive_time(data.optInt("active_time"));
                        }
                        bean.setAirdropsType(type);
                        bean.setAccid(UserSession.getAccid());
                        // The group's airdrop entry and animation pick it up like one pushed by the group.
                        EventBus.getInstance().postEvent(115, bean);
                        // Order after success: refresh the balance, tell the listener, then
                        // dismiss the dialog.
                        dialog.refreshBalance();
                        if (listener != null) {
                            listener.onAirdropSelected(bean);
                        }
                        dialog.dismiss();
                    } else if (object.optInt("code") == 103) {
                        ChargeHelper.recharge("airdrops");
                    } else {
                        MessageToast.showMessage(object.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
