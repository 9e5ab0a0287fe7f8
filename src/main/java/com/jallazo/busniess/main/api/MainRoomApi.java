/*
 * Calls the server endpoints behind the main page's room features: recommended rooms, room
 * creation, content checks, default covers, top tabs, room tags, room lists, room lookup by type,
 * game entries and CP and wedding news. Each static method puts its arguments into a string map
 * and sends it through HttpClient.post or HttpClient.get. It then parses the JSON body inside the
 * HttpCallback and reports to the caller's callback. Every POST method here treats code "200" as
 * success and every GET method treats "0" as success. The methods share no state and need no call
 * order; loadMainTopTabs only writes its result to WocPrefs.
 */
package com.jallazo.busniess.main.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.chatroom.bean.MainGameEntryBean;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.bean.NoticeBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页房间API
 */
public class MainRoomApi {

    //主页推荐房间更多
    public static void requestRecommendRooms(String pageParams, String recommendType, String familyGroupId, String roomTypeId, String smallGroupId, final RecommendRoomCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        // The recommendType argument is sent under the key "recomandType", so renaming either side
        // changes what the server receives.
        params.put("recomandType", recommendType);
        params.put("familyGroupId", familyGroupId);
        params.put("roomTypeId", roomTypeId);
        params.put("smallGroupId", smallGroupId);
        HttpClient.post(ApiUrls.RECOMMEND_ROOMS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                String pageParamsValue = "";
                String page = "";
                String requestId = "";
                // data stays null unless the code is "200" and the list parses, and that null is
                // what selects onError below. A response without a "data" object throws at
                // dataObj.optString, and the catch turns that into the same error path.
                List<MainCPRoomBean> data = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if("200".equals(code)){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        pageParamsValue = dataObj.optString("pageParams");
                        requestId = dataObj.optString("requestId");
                        page = dataObj.optString("page");
                        data = JsonUtils.parseList(dataObj.optString("liveRoomDto"), MainCPRoomBean.class);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Success is decided by a non-null list rather than by the code, so a "200"
                // response whose list could not be parsed still reaches onError.
                if(callback != null) {
                    if(data != null) {
                        // pageParamsValue, requestId and page are read from the same data object
                        // as the list and are passed back as strings, "" when a field is absent.
                        callback.onSuccess(data, pageParamsValue, requestId, page);
                    } else {
                        // msg is the server's top-level message, or "" when the body was not valid
                        // JSON.
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    //主页创建房间
    public static void createRoom(String liveType, String subLiveType, String roomTypeId, String familyGroupId, String roomName, String boyRoomName, String cover, String boyId, String smallGroupId, final CreateRoomCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("liveType", liveType);
        params.put("subLiveType", subLiveType);
        params.put("roomTypeId", roomTypeId);
        params.put("familyGroupId", familyGroupId);
        params.put("roomName", roomName);
        params.put("boyRoomName", boyRoomName);
        params.put("cover", cover);
        // The boyId argument is sent under the key "gameId".
        params.put("gameId", boyId);
        params.put("smallGroupId", smallGroupId);
        // The device ID is read from UserSession at call time and is sent with every create
        // request.
        params.put("shumeiDeviceId", UserSession.getShumeiDeviceId());
        HttpClient.post(ApiUrls.CREATE_ROOM, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                String roomId = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if("200".equals(code)){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        roomId = dataObj.optString("roomId");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null) {
                    // Only a non-empty roomId counts as success, so a "200" response without a
                    // roomId goes to onFailure with code "200" converted by StringUtils.toInt.
                    if(!TextUtils.isEmpty(roomId)) {
                        callback.onSuccess(roomId);
                    } else {
                        callback.onFailure(StringUtils.toInt(code), msg);
                    }
                }
            }
        });
    }

    //输入检测
    public static void checkContentValid(String content, String source, final ResultCallback<Boolean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("source", source);
        HttpClient.post(ApiUrls.CHECK_CONTENT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // valid starts false, so a parse failure, a non-"200" code or a missing flag are
                // all reported the same way as rejected content.
                boolean valid = false;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if("200".equals(code)){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        valid = dataObj.optBoolean("valid");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null) {
                    if(valid) {
                        callback.onSuccess(true);
                    } else {
                        // The fixed -1 means the caller cannot tell rejected content from a failed
                        // request except through msg. For example, code "200" with valid false and
                        // msg "x" gives onError(-1, "x").
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //主页获取创建房间封面等信息
    public static void loadRoomCover(final RoomCoverCallback callback){
        // The endpoint takes no inputs, so an empty map is posted.
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.ROOM_COVER, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                String cover = "", name = "", boyRoomName = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if("200".equals(code)){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        cover = dataObj.optString("cover");
                        name = dataObj.optString("name");
                        boyRoomName = dataObj.optString("boyRoomName");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null){
                    // Both cover and name must be non-empty, but boyRoomName may be empty. For
                    // example, cover "a" with name "" gives onError(msg).
                    if(!TextUtils.isEmpty(cover) && !TextUtils.isEmpty(name)) {
                        callback.onSuccess(cover, name, boyRoomName);
                    } else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Receives the default cover, room name and boy room name that loadRoomCover reads from the
     * server.
     */
    public interface RoomCoverCallback {
        void onSuccess(String cover, String name, String boyName);
        void onError(String msg);
    }

    /**
     * Takes no callback. The only result is the two WocPrefs entries written below, which other
     * code must read after this request finishes.
     */
    public static void loadMainTopTabs(){
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get(ApiUrls.MAIN_TOP_TABS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");

                    if ("0".equals(code)) {
                        // Unlike the opt calls, getJSONArray throws when "data" is missing or not
                        // an array, and the catch then leaves both prefs unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The entry with id "1" fills the CP tab key and the entry with id "2"
                            // fills the game tab key. Other ids are ignored, and a repeated id
                            // overwrites the value stored by the earlier entry. A non-object
                            // element throws here, and the catch stops the loop while keeping the
                            // writes already made.
                            if ("1".equals(jsonArray.optJSONObject(i).optString("id"))) {
                                // The "child" value is stored as its raw string, without parsing.
                                WocPrefs.putString2("main_cp_top_tab", jsonArray.optJSONObject(i).optString("child"));
                            } else if ("2".equals(jsonArray.optJSONObject(i).optString("id"))) {
                                WocPrefs.putString2("main_game_top_tab", jsonArray.optJSONObject(i).optString("child"));
                            }
                        }

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //获取房间标签列表
    public static void loadRoomTabs(final RoomTabCallback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get(ApiUrls.ROOM_TABS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                // tabList stays null unless the code is "0" and parsing succeeds, and that null is
                // what routes to onError.
                ArrayList<String> tabList = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if("0".equals(code)){
                        // The whole "data" value is handed to JsonUtils.parseStringList as a
                        // string.
                        tabList = JsonUtils.parseStringList(jsonObject.optString("data"));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null) {
                    if(tabList != null) {
                        callback.onSuccess(tabList);
                    } else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    //房间列表 - 好友专属和娱乐房间
    public static void loadFriendAndEntertainmentRooms(final BiCallback<List<RoomGameBean>, List<RoomGameBean>> callback){
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.FRIEND_ENTERTAINMENT_ROOMS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<RoomGameBean> friendRooms = null;
                // entertainmentRooms has no initializer, so Java's definite-assignment rule
                // requires the else branch and the catch to assign it before the callback reads
                // it.
                List<RoomGameBean> entertainmentRooms;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if("200".equals(jsonObject.optString("code"))){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        dataObj.optString("msg");
                        // If "friendRoomInfos" is missing, the call throws and both lists stay
                        // null. If only "entertainmentRoomInfos" is missing, friendRooms is
                        // already set when the catch nulls entertainmentRooms.
                        friendRooms = JsonUtils.parseList(dataObj.optJSONObject("friendRoomInfos").optString("roomSubTypeInfos"), RoomGameBean.class);
                        entertainmentRooms = JsonUtils.parseList(dataObj.optJSONObject("entertainmentRoomInfos").optString("roomSubTypeInfos"), RoomGameBean.class);
                    } else {
                        entertainmentRooms = null;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    entertainmentRooms = null;
                }
                if(callback != null) {
                    // No separate error path exists, so the callback always fires and either list
                    // may be null.
                    callback.onCallback(friendRooms, entertainmentRooms);
                }
            }
        });
    }

    //按类型查找房间
    public static void findRoomByType(String type, final ResultCallback<String> callback){
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpClient.post(ApiUrls.FIND_ROOM_BY_TYPE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                // roomId is reset to "" on the non-"200" branch, and that empty value routes to
                // onError.
                String roomId = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if("200".equals(jsonObject.optString("code"))){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        roomId = dataObj.optString("roomId");
                        // The message is read from inside the data object, not from the top level,
                        // so it is only set on a "200" response.
                        msg = dataObj.optString("msg");
                    } else {
                        roomId = "";
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null) {
                    if(!TextUtils.isEmpty(roomId)) {
                        callback.onSuccess(roomId);
                    } else {
                        // The fallback text is used whenever the server supplied no message, which
                        // covers every non-"200" response and any parse failure.
                        String errorMsg = TextUtils.isEmpty(msg) ? "没有房间啦，逛逛房间列表看看哦~" : msg;
                        callback.onError(-1, errorMsg);
                    }
                }
            }
        });
    }

    //主页获取游戏入口列表
    public static void loadGameEntries(final ResultCallback<List<MainGameEntryBean>> callback){
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get(ApiUrls.GAME_ENTRIES, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // entries stays null unless the code is "0" and the list parses.
                List<MainGameEntryBean> entries = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if("0".equals(jsonObject.optString("code"))){
                        entries = JsonUtils.parseList(jsonObject.optString("data"), MainGameEntryBean.class);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(callback != null) {
                    if(entries != null) {
                        callback.onSuccess(entries);
                    } else {
                        // Failure carries -1 and an empty message, so the caller must supply its
                        // own text.
                        callback.onError(-1, "");
                    }
                }
            }
        });
    }

    //主页获取CP和婚礼最新信息
    public static void loadCpNews(final BiCallback<List<NoticeBean>, List<NoticeBean>> callback){
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.CP_NEWS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Both lists start empty and are never null, so a failed request reaches the
                // callback as two empty lists rather than as an error.
                List<NoticeBean> noticeNews = new ArrayList<>();
                List<NoticeBean> weddingNews = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if("200".equals(code)){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if(dataObj != null) {
                            JSONArray jsonArray = dataObj.optJSONArray("cpNews");
                            if(jsonArray != null){
                                int len = jsonArray.length();
                                for(int i=0; i < len; i++){
                                    // CP items go through NoticeBean.parseNotice, while wedding
                                    // items below go through parseRoomNotice.
                                    noticeNews.add(NoticeBean.parseNotice(jsonArray.optJSONObject(i)));
                                }
                            }
                            JSONArray jsonArray1 = dataObj.optJSONArray("weddingNews");
                            if(jsonArray1 != null){
                                int len = jsonArray1.length();
                                for(int i=0; i < len; i++){
                                    weddingNews.add(NoticeBean.parseRoomNotice(jsonArray1.optJSONObject(i)));
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                if(callback != null) {
                    // The wedding list is passed first and the CP list second, the reverse of the
                    // order in which they were parsed.
                    callback.onCallback(weddingNews, noticeNews);
                }
            }
        });
    }

    /**
     * Receives the room tag strings from loadRoomTabs, or the server message when the request
     * fails.
     */
    public interface RoomTabCallback {
        void onSuccess(List<String> tabList);
        void onError(String msg);
    }

    public interface RecommendRoomCallback {
        /**
         * Besides the rooms, onSuccess returns the pageParams, requestId and page values from the
         * response, all as strings.
         */
        void onSuccess(List<MainCPRoomBean> list, String pageParams, String requestId, String page);
        void onError(String msg);
    }

    /**
     * onFailure takes the server code as an int alongside its message.
     */
    public interface CreateRoomCallback {
        void onSuccess(String roomId);
        void onFailure(int code, String msg);
    }
}
