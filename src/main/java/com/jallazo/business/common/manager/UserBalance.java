/*
 * Keeps the user's balances in memory: a bonus amount and three integer counts. refresh posts to
 * the balance endpoint only while a session is logged in and parses the JSON reply. It stores all
 * four values through update and passes three of them to the listener. The setters and reset
 * change the fields directly without any request.
 */
package com.jallazo.business.common.manager;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户余额管理
 *
 */

public class UserBalance {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile UserBalance instance;
    private double bonus;
    private int gold;
    private int giftCoin;
    private int pkd;

    public interface BalanceListener {
        void onBalanceUpdated(double bonus, int gold, int giftCoin);
    }

    public static UserBalance getInstance() {
        if (instance == null) {
            synchronized (UserBalance.class) {
                if (instance == null) {
                    instance = new UserBalance();
                }
            }
        }
        return instance;
    }

    public void refresh(final BalanceListener listener) {
        // When logged out nothing is sent and the listener is never called.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        HttpClient.post(ApiUrls.balanceUrl, param, new HttpCallback() {
            @Override
            public void onResponse(String serverData) {
                // An empty reply, a code other than "0", a missing data object or a parse
                // exception each leave the stored balances unchanged and skip the listener.
                if (TextUtils.isEmpty(serverData)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(serverData);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            // Absent fields become 0, so data of {"gold_balance":5} sets gold to 5
                            // and the other three balances to 0.
                            double bonus = dataObj.optDouble("bonus_balance", 0);
                            int gold = dataObj.optInt("gold_balance", 0);
                            int giftCoin = dataObj.optInt("gift_coin_balance", 0);
                            int pkd = dataObj.optInt("pkd_balance", 0);
                            update(bonus, gold, giftCoin, pkd);
                            if (listener != null) {
                                // The listener gets bonus, gold and giftCoin but not pkd, which is
                                // read through getPkd.
                                listener.onBalanceUpdated(bonus, gold, giftCoin);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Overwrites all four balances together; refresh calls it with the parsed values.
     */
    public void update(double bonus, int gold, int giftCoin, int pkd) {
        this.bonus = bonus;
        this.gold = gold;
        this.giftCoin = giftCoin;
        this.pkd = pkd;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void reset() {
        this.bonus = 0;
        this.gold = 0;
        this.giftCoin = 0;
        this.pkd = 0;
    }

    public int getGold() {
        return gold;
    }

    public int getGiftCoin() {
        return giftCoin;
    }

    public void setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
    }

    public int getPkd() {
        return pkd;
    }

    public void setPkd(int pkd) {
        this.pkd = pkd;
    }


}
