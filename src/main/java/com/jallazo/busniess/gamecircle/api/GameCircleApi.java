/*
 * Wraps the game-circle HTTP endpoints as static helpers, each following the same steps: build a
 * parameter map, send it with HttpClient.request, parse the JSON reply in the anonymous
 * HttpCallback, and report to a caller-supplied callback. Every reply is read as an envelope with
 * "code", "msg" and "data", and only the string code "200" counts as success. The list fetches
 * hold their list as null until parsing succeeds and report onFailure while it stays null. The
 * option, tag and popup fetches always call back, falling back to empty lists, an empty string or
 * false. No state is kept between calls, so the methods can be called in any order.
 */
package com.jallazo.busniess.gamecircle.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCircleApi {

    /**
     * The pageParams and batchId it delivers have the same names as fetchPage's inputs, so a
     * caller can pass them back on a later call; page is handed through as the raw string from the
     * reply.
     */
    public interface DataPageCallback {
        void onPagesLoaded(List<GameCircleDataBean> dataList, String pageParams, String batchId, String page);

        void onFailure(String errorMsg);
    }

    /**
     * Sends the paging cursor and filters to one of three list endpoints chosen by type, then
     * reports the parsed entries with the next cursor values, or the server's msg when the code is
     * not "200" or parsing fails.
     */
    public static void fetchPage(String pageParams, String batchId, String type, String selectGameType, String selectFreeStage, final DataPageCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageParams", pageParams);
        paramsMap.put("batchId", batchId);
        // The game-type and free-stage filters are each sent under two keys, gameType/queryGameId
        // and timeStage/queryFreeStage, with identical values.
        paramsMap.put("gameType", selectGameType);
        paramsMap.put("timeStage", selectFreeStage);
        paramsMap.put("queryGameId", selectGameType);
        paramsMap.put("queryFreeStage", selectFreeStage);
        // For example, type "3" selects PAGE_URL_TYPE_3; any type other than "1", "2" or "3",
        // including null, gives an empty URL.
        String url = "1".equals(type) ? ApiUrls.PAGE_URL_TYPE_1
                : "3".equals(type) ? ApiUrls.PAGE_URL_TYPE_3
                : "2".equals(type) ? ApiUrls.PAGE_URL_TYPE_2 : "";
        HttpClient.request(url, paramsMap, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                // These defaults are what the callback receives for any field the reply does not
                // supply.
                String pageParam = "";
                // This local shadows the batchId parameter, so inside onResponse the name refers
                // only to the value read from the reply.
                String batchId = "";
                String page = "";
                String errorMsg = "";
                List<GameCircleDataBean> dataList = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        pageParam = jsonData.optString("pageParams");
                        // For types "1" and "3" the returned batchId comes from "requestId"; type
                        // "2" overwrites it below with the reply's own "batchId" field.
                        batchId = jsonData.optString("requestId");
                        page = jsonData.optString("page");
                        if ("2".equals(type)) {
                            // Type "2" replies list their entries under "datas", while the other
                            // types use "gameInvitors".
                            dataList = JsonUtils.parseList(jsonData.optString("datas"), GameCircleDataBean.class);
                            batchId = jsonData.optString("batchId");
                        } else
                            dataList = JsonUtils.parseList(jsonData.optString("gameInvitors"), GameCircleDataBean.class);
                    }
                } catch (Exception e) {
                    // A malformed body, or a "200" reply without a "data" object (optJSONObject
                    // returns null and the next call throws), ends up here, which leaves dataList
                    // null and leads to onFailure.
                    e.printStackTrace();
                }
                if (callback != null) {
                    // A null list means the code was not "200" or parsing threw; errorMsg is then
                    // whatever "msg" held, or an empty string if the body could not be parsed.
                    if (dataList != null) {
                        callback.onPagesLoaded(dataList, pageParam, batchId, page);
                    } else
                        callback.onFailure(errorMsg);
                }
            }
        });
    }

    /**
     * remainMatchTimes is 0 when the reply omits it or the request fails before it is read.
     */
    public interface PlayerListCallback {
        void onPlayersLoaded(List<GameCirclePlayer> playerList, int remainMatchTimes);

        void onFailure(String errorMsg);
    }

    /**
     * Sends an empty parameter map and reports the player list with the remaining match count.
     */
    public static void fetchPlayers(final PlayerListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.PLAYER_LIST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "";
                List<GameCirclePlayer> playerList = null;
                int remainMatchTimes = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // optInt with default 0 keeps a missing or non-numeric value from
                        // throwing.
                        remainMatchTimes = jsonData.optInt("remainMatchTimes", 0);
                        // Players are read from the "boyInvitorInfos" array inside "data".
                        playerList = JsonUtils.parseList(jsonData.optString("boyInvitorInfos"), GameCirclePlayer.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count is passed only with a list; on failure the caller gets just the
                // message.
                if (callback != null) {
                    if (playerList != null) {
                        callback.onPlayersLoaded(playerList, remainMatchTimes);
                    } else
                        callback.onFailure(errorMsg);
                }
            }
        });
    }

    public interface UserListCallback {
        void onUsersLoaded(List<GameCircleUserBean> userList);

        void onFailure(String errorMsg);
    }

    /**
     * Sends an empty parameter map and reports the users found under "togetherDatas", or the
     * server message on failure.
     */
    public static void fetchUsers(final UserListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.USER_LIST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "";
                List<GameCircleUserBean> userList = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");

                        // A missing "data" object makes this line throw, which the catch absorbs,
                        // so the caller gets onFailure.
                        userList = JsonUtils.parseList(jsonData.optString("togetherDatas"), GameCircleUserBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (userList != null) {
                        callback.onUsersLoaded(userList);
                    } else
                        callback.onFailure(errorMsg);
                }
            }
        });
    }

    /**
     * Asks the server to delete the entry with this id and reports true with an empty message on a
     * "200" reply, otherwise false with the server's msg.
     */
    public static void deleteEntry(String id, StringResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("id", id);
        HttpClient.request(ApiUrls.DELETE_ENTRY_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // This fallback text survives only if the body cannot be parsed; a parsed reply
                // without "msg" gets the same text through optString's default.
                String errorMsg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg", "网络异常");
                    // The early return stops the false callback below from also firing after a
                    // success.
                    if (TextUtils.equals("200", code) && callback != null) {
                        callback.onCallback(true, "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, errorMsg);
                }
            }
        });
    }

    /**
     * Sends the chosen time stage and reports success or failure through the same flow as
     * deleteEntry.
     */
    public static void setTimeStage(String timeStage, StringResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("timeStage", timeStage);
        HttpClient.request(ApiUrls.SET_TIME_STAGE_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code) && callback != null) {
                        callback.onCallback(true, "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, errorMsg);
                }
            }
        });
    }

    /**
     * Submits a match request with the time stage, play type and comma-free string of personality
     * ids as given, plus the device id read from UserSession at call time.
     */
    public static void submitMatchRequest(String timeStage, String palyTypeId, String userCharacterIds, StringResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("timeStage", timeStage);
        paramsMap.put("shumeiDeviceId", UserSession.getShumeiDeviceId());
        paramsMap.put("palyTypeId", palyTypeId);
        paramsMap.put("userCharacterIds", userCharacterIds); //用户性格id
        HttpClient.request(ApiUrls.SUBMIT_MATCH_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    errorMsg = jsonObject.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code) && callback != null) {
                        callback.onCallback(true, "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, errorMsg);
                }
            }
        });
    }

    /**
     * Saves the user's tag ids and reports onSuccess(true) or onError with a fixed code of -1.
     */
    public static void saveUserTags(String tagIds, ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        // An empty or null tagIds leaves "tags" out of the request entirely instead of sending an
        // empty value.
        if (!StringUtils.isEmpty(tagIds))
            paramsMap.put("tags", tagIds);
        HttpClient.request(ApiUrls.SAVE_USER_TAGS_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else
                        msg = jsonObject.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reports the exception's message, which may itself be null.
                    msg = e.getMessage();
                }
                if (callback != null) {
                    // Every failure, whether a server code or an exception, uses error code -1, so
                    // callers can tell them apart only by the message.
                    if (success)
                        callback.onSuccess(true);
                    else
                        callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Has no failure method: a failed request arrives as two empty lists.
     */
    public interface OptionsCallback {
        void onOptionsLoaded(List<GameCircleOptionBean> gameTypeList, List<GameCircleOptionBean> personalityTypeList);
    }

    /**
     * Loads the selectable play types and personality types, building an option bean for each
     * array entry in server order.
     */
    public static void fetchOptions(final OptionsCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.request(ApiUrls.OPTIONS_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<GameCircleOptionBean> gameTypeList = new ArrayList<>();
                List<GameCircleOptionBean> personalityTypeList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            JSONArray gameTypeArray = jsonData.optJSONArray("palyTypeConfigs");
                            if (gameTypeArray != null && gameTypeArray.length() > 0) {
                                for (int i = 0; i < gameTypeArray.length(); i++) {
                                    JSONObject gameTypeJson = gameTypeArray.optJSONObject(i);
                                    GameCircleOptionBean optionBean = new GameCircleOptionBean();
                                    optionBean.setId(gameTypeJson.optString("id"));
                                    optionBean.setName(gameTypeJson.optString("name"));
                                    // Only the first play type starts selected; personality
                                    // options are left with the bean's default selection.
                                    optionBean.setSelect(i == 0);
                                    gameTypeList.add(optionBean);
                                }
                            }
                            JSONArray personalityArray = jsonData.optJSONArray("userCharacterConfigs");
                            if (personalityArray != null && personalityArray.length() > 0) {
                                for (int i = 0; i < personalityArray.length(); i++) {
                                    // optJSONObject yields null for a non-object element, which
                                    // makes the next line throw; the catch then leaves both lists
                                    // holding what was added so far, and the callback still
                                    // receives them.
                                    JSONObject personalityJson = personalityArray.optJSONObject(i);
                                    GameCircleOptionBean optionBean = new GameCircleOptionBean();
                                    optionBean.setId(personalityJson.optString("id"));
                                    optionBean.setName(personalityJson.optString("name"));
                                    personalityTypeList.add(optionBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called on every reply, so empty lists are the only sign of failure.
                if (callback != null) {
                    callback.onOptionsLoaded(gameTypeList, personalityTypeList);
                }
            }
        });
    }

    /**
     * sign carries the reply's "voiceSignature" string, and selectIds holds the ids the user
     * already chose out of tagList.
     */
    public interface TagsCallback {
        void onTagsLoaded(List<String> selectIds, List<UserTagBean> tagList, String sign);
    }

    /**
     * Loads the user's chosen tag ids, the full tag catalogue and the voice signature, with empty
     * defaults for anything missing.
     */
    public static void fetchUserTags(final TagsCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.request(ApiUrls.USER_TAGS_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<String> selectIds = new ArrayList<>();
                List<UserTagBean> tagList = new ArrayList<>();
                String voiceSignature = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            voiceSignature = jsonData.optString("voiceSignature");
                            JSONArray tagIdsArray = jsonData.optJSONArray("tagIds");
                            if (tagIdsArray != null && tagIdsArray.length() > 0) {
                                for (int i = 0; i < tagIdsArray.length(); i++) {
                                    // Selected ids are kept as strings, so they can be compared
                                    // with the string ids set on each UserTagBean below.
                                    selectIds.add(tagIdsArray.optString(i));
                                }
                            }
                            JSONArray tagsArray = jsonData.optJSONArray("tags");
                            if (tagsArray != null && tagsArray.length() > 0) {
                                for (int i = 0; i < tagsArray.length(); i++) {
                                    JSONObject tagJson = tagsArray.optJSONObject(i);
                                    UserTagBean tagBean = new UserTagBean();
                                    // The numeric id is turned into a string; a missing id becomes
                                    // "0" through optInt's default.
                                    tagBean.setId(String.valueOf(tagJson.optInt("id")));
                                    tagBean.setTag(tagJson.optString("name"));
                                    tagList.add(tagBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onTagsLoaded(selectIds, tagList, voiceSignature);
                }
            }
        });
    }

    /**
     * Asks the server whether a popup should be forced and reports true only when "forcePop"
     * equals 1.
     */
    public static void fetchPopupFlag(final SingleCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.request(ApiUrls.POPUP_FLAG_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean show = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            // A missing or non-numeric forcePop reads as 0, which leaves show
                            // false.
                            int forcePop = jsonData.optInt("forcePop"); //1:开启弹窗
                            if (forcePop == 1) {
                                show = true;
                            } else show = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Called on every reply, so a failed request cannot be told apart from a
                    // server answer of no popup.
                    callback.onCallback(show);
                }
            }
        });
    }
}
