/*
 * Saves one AccountInfo as a Gson JSON string under the key "account" in a private
 * SharedPreferences file, and reads it back. loadAccount returns null when nothing is stored or
 * the JSON cannot be parsed.
 */
package com.jallazo.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallazo.business.app.account.bean.AccountInfo;

/**
 * 用户信息本地持久化
 */
public class AccountStorage {

    /**
     * Opened lazily by whichever method runs first and then reused, so the Context passed to later
     * calls is not used.
     */
    private static SharedPreferences prefs;

    public static void saveAccount(Context context, AccountInfo accountInfo) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        try {
            String json = new Gson().toJson(accountInfo);
            // commit writes synchronously. Serialization errors are only printed, so a failed save
            // leaves the previously stored JSON in place.
            prefs.edit().putString("account", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountInfo loadAccount(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        AccountInfo accountInfo = null;
        String json = prefs.getString("account", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                accountInfo = gson.fromJson(json, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountInfo;
    }

}
