/*
 * Turns the polling JSON into stored settings. Only `polling_interval` goes into the returned
 * object. Every other field is written straight into `ConfigManager` or `WocPrefs`, or starts skin
 * and face downloads. Most switches are objects whose `onoff` boolean is read by `isSwitchOn`.
 * Lists of sites or tips are flattened into comma-joined strings. Writes run in a fixed order, and
 * any exception stops the remaining ones, is printed, and does not reach the caller. `EventBus`
 * event 9 is posted only when every write has completed.
 */
package com.jallazo.busniess.polling.parser;

import android.text.TextUtils;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.common.theme.SkinManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Always returns a non-null object. If the text is not valid JSON, its interval stays at the
     * default 0.
     */
    public PollingConfigInfo parse(String result) {
        PollingConfigInfo config = new PollingConfigInfo();
        try {
            JSONObject json = new JSONObject(result);
            // `optLong` yields 0 when the key is missing or not numeric.
            config.setPolling_interval(json.optLong("polling_interval"));
            // The skin update runs only when the key is present, so a response without it leaves
            // the current skin state alone.
            if (json.has("app_skin_conf")) {
                JSONArray skinJson = json.optJSONArray("app_skin_conf");
                SkinManager.getInstance().updateFromConfig(skinJson);
            }
            // `isSwitchOn(null)` is false, so an absent or non-object switch is stored as false
            // rather than left unchanged.
            ConfigManager.getInstance().put("polling_improve_info_switch", isSwitchOn(json.optJSONObject("improve_info_switch")));
            // When the tips array is missing or empty, the previously stored tips remain.
            saveSystemTips(json.optJSONArray("system_tips_txt"));
            JSONObject autoMicSwitch = json.optJSONObject("auto_mic_switch");
            // The site is stored only while the switch is on. Otherwise it is reset to an empty
            // string.
            if (isSwitchOn(autoMicSwitch)) {
                ConfigManager.getInstance().put("polling_auto_mic_site", autoMicSwitch.optString("site"));
            } else {
                ConfigManager.getInstance().put("polling_auto_mic_site", "");
            }
            ConfigManager.getInstance().put("game_loads_default_switch", isSwitchOn(json.optJSONObject("game_loads_default_switch")));
            ConfigManager.getInstance().put("polling_host_traffic_card_switch", isSwitchOn(json.optJSONObject("host_traffic_card_switch")));
            // Stored as raw text: a nested object becomes its JSON text, and an absent key becomes
            // "".
            ConfigManager.getInstance().put("polling_room5_exposure_card_switch", json.optString("room5_exposure_card_switch"));
            ConfigManager.getInstance().put("polling_world_boss_switch", isSwitchOn(json.optJSONObject("world_boss_switch")));
            ConfigManager.getInstance().put("polling_toggle_mode_switch", isSwitchOn(json.optJSONObject("toggle_mode_switch")));
            ConfigManager.getInstance().put("polling_ktv_mode_switch_list", json.optString("ktv_mode_switch"));
            // Has its own try block, so a failure inside it does not stop the writes that follow.
            saveMiscSwitches(json);
            // If the key exists but is not an object, `celue` is null and the resulting exception
            // ends the whole parse through the outer catch. A missing `celue_id` falls back to
            // "3".
            if (json.has("sex_celue")) {
                JSONObject celue = json.optJSONObject("sex_celue");
                ConfigManager.getInstance().put("polling_sex_celue_id", celue.optString("celue_id", "3"));
            } else {
                ConfigManager.getInstance().put("polling_sex_celue_id", "");
            }
            ConfigManager.getInstance().put("polling_reg_bind_mobile_switch", isSwitchOn(json.optJSONObject("reg_bind_mobile_switch")));
            ConfigManager.getInstance().put("polling_verify_code_onff", isSwitchOn(json.optJSONObject("app_audit")));
            if (json.has("love_ring_privacy_switch")) {
                // Same pattern as above: the key must hold an object. A missing `sex` field stores
                // "".
                JSONObject jo = json.optJSONObject("love_ring_privacy_switch");
                ConfigManager.getInstance().put("polling_love_ring_privacy_switch", jo.optString("sex", ""));
            } else {
                ConfigManager.getInstance().put("polling_love_ring_privacy_switch", "");
            }
            ConfigManager.getInstance().put("polling_h5err", isSwitchOn(json.optJSONObject("repair_h5_switch")));
            if (json.has("invite_friend_switch")) {
                // The value is passed as text and parsed again in `parseInviteFriend`. Its errors
                // are caught there, leaving the four invite values as they were.
                parseInviteFriend(json.optString("invite_friend_switch"));
            } else {
                // A missing `invite_friend_switch` resets all four invite values to off and empty.
                ConfigManager.getInstance().put("polling_invite_friend_man_onff", false);
                ConfigManager.getInstance().put("polling_invite_friend_woman_onff", false);
                ConfigManager.getInstance().put("polling_invite_friend_man_des", "");
                ConfigManager.getInstance().put("polling_invite_friend_woman_des", "");
            }
            ConfigManager.getInstance().put("polling_data_center_switch", isSwitchOn(json.optJSONObject("data_center_switch")));

            if (json.has("bind_mobile_popup_switch")) {
                JSONObject bindMobilePopupSwitch = json.optJSONObject("bind_mobile_popup_switch");
                ConfigManager.getInstance().put("polling_bind_mobile_popup_switch", isSwitchOn(bindMobilePopupSwitch));
                // The popup delay is written only when the key is present. When the key is
                // missing, the switch is turned off but the old delay stays stored.
                ConfigManager.getInstance().put("polling_bind_mobile_popup_time", bindMobilePopupSwitch.optLong("second"));
            } else {
                ConfigManager.getInstance().put("polling_bind_mobile_popup_switch", false);
            }

            ConfigManager.getInstance().put("polling_cp_list_switch", isSwitchOn(json.optJSONObject("cp_rank_switch")));
            ConfigManager.getInstance().put("polling_intimates_switch", isSwitchOn(json.optJSONObject("intimates_switch")));
            ConfigManager.getInstance().put("polling_huawei_switch", isSwitchOn(json.optJSONObject("huawei_audit_switch")));
            ConfigManager.getInstance().put("polling_memorial_day_switch", isSwitchOn(json.optJSONObject("memorial_day_switch")));
            ConfigManager.getInstance().put("polling_game_circle_bubble_switch", isSwitchOn(json.optJSONObject("guide_bubble_switch")));
            ConfigManager.getInstance().put("polling_intimacy_h5_switch", isSwitchOn(json.optJSONObject("intimacy_h5_switch")));
            // The same field is read twice: its `onoff` flag goes to the switch key, and its full
            // text goes here for readers to take the size from.
            ConfigManager.getInstance().put("polling_intimacy_h5_size", json.optString("intimacy_h5_switch"));
            ConfigManager.getInstance().put("polling_airdrop_switch", isSwitchOn(json.optJSONObject("airdrop_switch")));
            ConfigManager.getInstance().put("polling_min_red_switch", isSwitchOn(json.optJSONObject("min_red_switch")));
            ConfigManager.getInstance().put("polling_cp_space_switch", isSwitchOn(json.optJSONObject("cp_space_switch")));
            ConfigManager.getInstance().put("polling_family_auth_switch", isSwitchOn(json.optJSONObject("family_auth_switch")));
            ConfigManager.getInstance().put("polling_temp_match_switch", isSwitchOn(json.optJSONObject("index_matching_switch")));
            ConfigManager.getInstance().put("polling_free_on_mai_switch", isSwitchOn(json.optJSONObject("free_on_mai_switch")));
            ConfigManager.getInstance().put("polling_main_tab_order", json.optString("home_subtab_conf"));
            ConfigManager.getInstance().put("polling_chat_group_game", json.optString("group_chat_game"));
            // This key and the next end in a space, so any reader must use the identical string.
            ConfigManager.getInstance().put("polling_enlist_room5_car_mode_switch ", isSwitchOn(json.optJSONObject("enlist_room5_car_mode_switch")));
            ConfigManager.getInstance().put("polling_enlist_room3_switch ", isSwitchOn(json.optJSONObject("enlist_room3_switch")));
            if (json.has("wedding_mode_switch")) {
                // Stored as raw text. An absent key is reset to "".
                ConfigManager.getInstance().put("wedding_mode_switch", json.optString("wedding_mode_switch"));
            } else {
                ConfigManager.getInstance().put("wedding_mode_switch", "");
            }
            JSONObject gameRankEntranceSwitch = json.optJSONObject("game_rank_entrance_switch");
            if (gameRankEntranceSwitch != null) {
                // Sites are joined in array order. `["a","b","c"]` becomes "a,b,c", and a missing
                // or empty array stores "".
                JSONArray gameRankEntranceSwitchArray = gameRankEntranceSwitch.optJSONArray("site");
                if (gameRankEntranceSwitchArray != null && gameRankEntranceSwitchArray.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < gameRankEntranceSwitchArray.length(); i++) {
                        stringBuilder.append(gameRankEntranceSwitchArray.optString(i));
                        if (i != gameRankEntranceSwitchArray.length() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    ConfigManager.getInstance().put("polling_game_rank_entrance_switch", stringBuilder.toString());
                } else {
                    ConfigManager.getInstance().put("polling_game_rank_entrance_switch", "");
                }
            } else {
                ConfigManager.getInstance().put("polling_game_rank_entrance_switch", "");
            }
            // The download is triggered only for a non-empty `url`. If the key is absent, nothing
            // is requested and nothing is cleared. A non-object value makes `commonWord` null and
            // ends the parse in the outer catch.
            if (json.has("common_word")) {
                JSONObject commonWord = json.optJSONObject("common_word");
                String face = commonWord.optString("url");
                if (!TextUtils.isEmpty(face)) {
                    SeriesFaceManager.getInstance().pollFaceData(face);
                }
            }
            // Same rule as `common_word`, but this one feeds the series face data.
            if (json.has("fight_image")) {
                JSONObject commonWord = json.optJSONObject("fight_image");
                String face = commonWord.optString("url");
                if (!TextUtils.isEmpty(face)) {
                    SeriesFaceManager.getInstance().pollSeriesFaceData(face);
                }
            }
            // Written to `WocPrefs` rather than `ConfigManager`. A readable value needs an object
            // with a non-empty `site` array, and any other form stores "".
            if (json.has("voice_room_game_switch")) {
                JSONObject voiceRoomGameSwitch = json.optJSONObject("voice_room_game_switch");
                JSONArray voiceRoomGameSwitchArray = voiceRoomGameSwitch.optJSONArray("site");
                if (voiceRoomGameSwitchArray != null && voiceRoomGameSwitchArray.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < voiceRoomGameSwitchArray.length(); i++) {
                        stringBuilder.append(voiceRoomGameSwitchArray.optString(i));
                        if (i != voiceRoomGameSwitchArray.length() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    WocPrefs.putString2("polling_voice_room_game_switch", stringBuilder.toString());
                } else {
                    WocPrefs.putString2("polling_voice_room_game_switch", "");
                }
            } else {
                WocPrefs.putString2("polling_voice_room_game_switch", "");
            }
            // Raw text again: an absent key stores "".
            ConfigManager.getInstance().put("live_car_mode_switch", json.optString("live_car_mode_switch"));

            if (json.has("voice_room_game")) {
                WocPrefs.putString2("polling_voice_room_game", json.optString("voice_room_game"));
            } else {
                WocPrefs.putString2("polling_voice_room_game", "");
            }
            // Same rule as `common_word`, feeding the chat room face data.
            if (json.has("chat_room_v2")) {
                JSONObject commonWord = json.optJSONObject("chat_room_v2");
                String face = commonWord.optString("url");
                if (!TextUtils.isEmpty(face)) {
                    SeriesFaceManager.getInstance().pollChatroomFaceData(face);
                }
            }
            if (json.has("full_screen")) {
                JSONObject fullScreen = json.optJSONObject("full_screen");
                // This switch uses an integer flag: only `onoff` equal to 1 counts as on.
                int onoff = fullScreen.optInt("onoff");
                boolean isOn = onoff == 1;
                String specialIcon = fullScreen.optString("special_icon");
                // Video icons are not used for the festival animation.
                if (isOn && !TextUtils.isEmpty(specialIcon) && !specialIcon.endsWith(".mp4")) {
                    WocPrefs.putString2("polling_main_festival_anim", specialIcon);
                } else {
                    WocPrefs.putString2("polling_main_festival_anim", "");
                }
            } else {
                WocPrefs.putString2("polling_main_festival_anim", "");
            }
            // Both flags are integers, where 1 means on. If the key is missing, the earlier values
            // are kept.
            if (json.has("task_center")) {
                JSONObject jo = json.optJSONObject("task_center");
                ConfigManager.getInstance().put("polling_man_task_center_switch", jo.optInt("man_onoff") == 1);
                ConfigManager.getInstance().put("polling_woman_task_center_switch", jo.optInt("woman_onoff") == 1);
            }
            ConfigManager.getInstance().put("polling_ddz_game_switch", isSwitchOn(json.optJSONObject("ddz_game_switch")));
            ConfigManager.getInstance().put("polling_family_palaz_switch", isSwitchOn(json.optJSONObject("family_palaz_switch")));
            ConfigManager.getInstance().put("polling_snatch_mic_cp_switch", isSwitchOn(json.optJSONObject("snatch_mic_cp_switch")));
            ConfigManager.getInstance().put("polling_snatch_mic_black_switch", isSwitchOn(json.optJSONObject("snatch_mic_black_switch")));
            ConfigManager.getInstance().put("polling_snatch_mic_room_3_switch", isSwitchOn(json.optJSONObject("snatch_mic_room_3_switch")));
            ConfigManager.getInstance().put("polling_snatch_mic_room_5_switch", isSwitchOn(json.optJSONObject("snatch_mic_room_5_switch")));
            ConfigManager.getInstance().put("polling_game_room_black_switch", isSwitchOn(json.optJSONObject("game_room_black_switch")));
            ConfigManager.getInstance().put("polling_game_room_cp_switch", isSwitchOn(json.optJSONObject("game_room_cp_switch")));
            ConfigManager.getInstance().put("polling_game_room_room_5 ", isSwitchOn(json.optJSONObject("game_room_room_5")));
            ConfigManager.getInstance().put("polling_intimacy_rule_switch", isSwitchOn(json.optJSONObject("intimacy_popover_switch")));
            // Written only when the key is present, so the last stored value persists when it is
            // missing.
            if (json.has("gift_catch_switch")) {
                ConfigManager.getInstance().put("gift_catch_switch", isSwitchOn(json.optJSONObject("gift_catch_switch")));
            }
            // Each of these seven values is stored as text, defaulting to "" when its key is
            // missing.
            ConfigManager.getInstance().put("polling_bind_mobile_popup_private_chat", json.optString("bind_mobile_popup_private_chat", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_chatroom", json.optString("bind_mobile_popup_chatroom", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_post_article", json.optString("bind_mobile_popup_post_article", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_reply_article", json.optString("bind_mobile_popup_reply_article", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_on_mike", json.optString("bind_mobile_popup_on_mike", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_family_group", json.optString("bind_mobile_popup_family_group", ""));
            ConfigManager.getInstance().put("polling_bind_mobile_popup_playmate", json.optString("bind_mobile_popup_playmate", ""));
            // Reached only when every write above completed without throwing.
            EventBus.getInstance().postEvent(9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Expects a JSON object given as text. Malformed text skips all four writes, because the puts
     * come after every read.
     */
    private static void parseInviteFriend(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // `optBoolean` accepts true or the string "true". Any other value, including 1, gives
            // false.
            boolean menOpen = json.optBoolean("man_onoff");
            boolean womenOpen = json.optBoolean("female_onoff");
            String menDes = json.optString("man_txt");
            String womenDes = json.optString("female_txt");
            ConfigManager.getInstance().put("polling_invite_friend_man_onff", menOpen);
            ConfigManager.getInstance().put("polling_invite_friend_woman_onff", womenOpen);
            ConfigManager.getInstance().put("polling_invite_friend_man_des", menDes);
            ConfigManager.getInstance().put("polling_invite_friend_woman_des", womenDes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSystemTips(JSONArray systemTipsTxt) {
        // Tips are joined in order with commas. For example, `["x","y"]` becomes "x,y". A null or
        // empty array writes nothing.
        if (systemTipsTxt != null && systemTipsTxt.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < systemTipsTxt.length(); i++) {
                stringBuilder.append(systemTipsTxt.optString(i));
                if (i != systemTipsTxt.length() - 1) {
                    stringBuilder.append(",");
                }
            }
            ConfigManager.getInstance().put("polling_system_tips_txt", stringBuilder.toString());
        }
    }

    /**
     * Reads the boolean `onoff` field. For example, `{"onoff":true}` and `{"onoff":"true"}` give
     * true, while `{"onoff":1}`, a missing field or a null object give false.
     */
    private static boolean isSwitchOn(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            return json.optBoolean("onoff");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void saveMiscSwitches(JSONObject json) {
        try {
            // Absent keys differ here: a missing domain or `badge_switch` leaves the stored value,
            // but a missing `appinfolist_switch` turns the upload switch off.
            if (json.has("protocol_validates_domain")) {
                String domain = json.optString("protocol_validates_domain");
                ConfigManager.getInstance().put("polling_protocol_validates_domain", domain);
            }
            if (json.has("appinfolist_switch")) {
                WocPrefs.putBoolean2("key_app_list_upload_switch", isSwitchOn(json.optJSONObject("appinfolist_switch")));
            } else {
                WocPrefs.putBoolean2("key_app_list_upload_switch", false);
            }
            if (json.has("badge_switch")) {
                WocPrefs.putBoolean2("polling_badge_switch", isSwitchOn(json.optJSONObject("badge_switch")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
