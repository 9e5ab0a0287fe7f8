/*
 * Builds a string-keyed parameter map for each server call and hands it to HttpClient.request, or
 * to HttpClient.requestAltServer for the endpoints that report success with code "0" instead of
 * "200". Each reply is parsed as JSON inside the HttpCallback and delivered through the caller's
 * callback as beans, lists, flags or raw codes. parseFamilyGroupInfo, parseSmallGroupOwner and
 * parseFamilyMember are shared by the detail, list and paging requests, so a change to one JSON
 * key affects every method that uses that parser. A few methods also show toasts, post EventBus
 * events, or read UserSession and FamilyGroupManager before sending. The class holds no fields, so
 * calls share no state here. Paged calls expect the cursor string returned by one page to be
 * passed back in for the next page.
 */
package com.jallazo.busniess.family;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.bean.FamilyPowerBean;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.bean.MemberInfoResult;
import com.jallazo.busniess.family.bean.SmallGroupOwnerInfo;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static methods and two nested callback interfaces live here. Every request method returns
 * at once and reports later through the callback it was given. Each callback is null-checked
 * before use, so passing null simply discards the result.
 */
public class FamilyRequests {

    /**
     * 获取家族详情
     */
    public static void getFamilyDetails(String familyGroupId, final DetailsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        String url = ApiUrls.FAMILY_DETAILS;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // errorMsg starts as the default network-error text, so a body that fails to parse
                // still reports something. Once the body parses it becomes the server's msg, which
                // optString turns into an empty string when the key is absent. The catch resets it
                // to the default.
                String errorMsg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    errorMsg = json.optString("msg");
                    // Only code "200" produces a bean. Any other code falls through to
                    // onDetailsFailed with the server message; for example
                    // {"code":"500","msg":"x"} ends as onDetailsFailed("x").
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        FamilyDetailsBean familyDetailsBean = new FamilyDetailsBean();

                        // parseFamilyGroupInfo dereferences its argument. A reply without data or
                        // without groupInfo therefore throws here and ends in onDetailsFailed with
                        // the default text, never in a partly filled bean.
                        familyDetailsBean.setFamilyGroupInfo(parseFamilyGroupInfo(data.optJSONObject("groupInfo")));
                        familyDetailsBean.setSmallGroupId(data.optString("smallGroupId"));
                        familyDetailsBean.setSmallGroupName(data.optString("smallGroupName"));
                        // memberRole falls back to 0 when the key is missing, and callers receive
                        // that 0 as the role.
                        familyDetailsBean.setMemberRole(data.optInt("memberRole", 0));
                        // inSmallGroup arrives as an int flag. Only 1 maps to true; 0, any other
                        // number or a missing key means false.
                        familyDetailsBean.setInSmallGroup(data.optInt("inSmallGroup") == 1);
                        familyDetailsBean.setFamilyMemberNum(data.optInt("familyMemberNum"));
                        familyDetailsBean.setSmallGroupNum(data.optInt("smallGroupNum"));

                        // Member and small-group lists are set only when their arrays are present.
                        // When an array is absent its setter is never called, so the bean keeps
                        // whatever default FamilyDetailsBean gives that field.
                        JSONArray members = data.optJSONArray("familyMemberInfos");
                        if (members != null) {
                            List<FamilyMemberInfo> memberList = new ArrayList<>();
                            for (int i = 0; i < members.length(); i++) {
                                // Passing false makes parseFamilyMember pick family-level role
                                // titles rather than small-group titles.
                                FamilyMemberInfo familyMemberInfo = parseFamilyMember(members.optJSONObject(i),
                                        false);
                                memberList.add(familyMemberInfo);
                            }
                            familyDetailsBean.setFamilyMemberList(memberList);
                        }

                        JSONArray smallGroupArray = data.optJSONArray("smallGroupInfos");
                        if (smallGroupArray != null) {
                            List<FamilyGroupInfo> groupInfoList = new ArrayList<>();
                            for (int i = 0; i < smallGroupArray.length(); i++) {
                                FamilyGroupInfo groupInfo = parseFamilyGroupInfo(smallGroupArray.optJSONObject(i));
                                groupInfoList.add(groupInfo);
                            }
                            familyDetailsBean.setGroupList(groupInfoList);
                        }

                        // The detail callback is only notified when non-null. The return below
                        // still runs, so the failure branch cannot fire after a successful parse.
                        if (callback != null) {
                            callback.onDetailsLoaded(familyDetailsBean);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorMsg = "网络异常!";
                }
                if (callback != null) {
                    callback.onDetailsFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 获取小组详情
     */
    public static void getSmallGroupDetails(String smallGroupId, final DetailsCallback callback) {
        // Requests one small group's details. The bean reuses FamilyDetailsBean, but only group
        // info, member role, member count and the member list are filled; the small-group list,
        // inSmallGroup and smallGroupNum are left untouched.
        Map<String, String> params = new HashMap<>();
        params.put("smallGroupId", smallGroupId);
        String url = ApiUrls.SMALL_GROUP_DETAILS;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String errorMsg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    errorMsg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        FamilyDetailsBean familyDetailsBean = new FamilyDetailsBean();
                        // The small group's own info becomes the bean's group info. The parent
                        // family's id and name are then copied into that same object, so one
                        // FamilyGroupInfo carries both levels.
                        familyDetailsBean.setFamilyGroupInfo(parseFamilyGroupInfo(data.optJSONObject("smallGroupInfo")));
                        // familyGroupInfo must be present in data. parseFamilyGroupInfo on a
                        // missing object throws, and the request ends in onDetailsFailed with the
                        // default text.
                        FamilyGroupInfo familyGroupInfo =
                                parseFamilyGroupInfo(data.optJSONObject("familyGroupInfo"));
                        familyDetailsBean.getFamilyGroupInfo().setFamilyGroupId(familyGroupInfo.getGroupId());
                        familyDetailsBean.getFamilyGroupInfo().setFamilyGroupName(familyGroupInfo.getGroupName());
                        familyDetailsBean.setMemberRole(data.optInt("memberRole", 0));
                        familyDetailsBean.setFamilyMemberNum(data.optInt("familyMemberNum"));

                        JSONArray members = data.optJSONArray("familyMemberInfos");
                        if (members != null) {
                            List<FamilyMemberInfo> memberList = new ArrayList<>();
                            for (int i = 0; i < members.length(); i++) {
                                // Members here are titled with family-level roles (false),
                                // matching getFamilyDetails, even though the request concerns a
                                // small group.
                                FamilyMemberInfo familyMemberInfo = parseFamilyMember(members.optJSONObject(i),
                                        false);
                                memberList.add(familyMemberInfo);
                            }
                            familyDetailsBean.setFamilyMemberList(memberList);
                        }

                        if (callback != null) {
                            callback.onDetailsLoaded(familyDetailsBean);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorMsg = "网络异常!";
                }
                if (callback != null) {
                    callback.onDetailsFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 获取群信息
     */
    public static void getFamilyGroupInfo(String groupType, String groupId, final ResultCallback<FamilyGroupInfo> callback) {
        // groupType and groupId are both sent. The reply nests the info under data.groupBaseInfo,
        // which must be present or the parse throws and the caller gets onError.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        String url = ApiUrls.GROUP_BASE_INFO;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String errorMsg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    errorMsg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        FamilyGroupInfo familyGroupInfo = parseFamilyGroupInfo(data.optJSONObject("groupBaseInfo"));
                        // When callback is null on a successful reply, control falls through. The
                        // null check further down also skips onError, so nothing is reported.
                        if (callback != null) {
                            callback.onSuccess(familyGroupInfo);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    // Failures always report -1 as the code. The server's code is not passed on
                    // here, unlike joinGroup and the other write requests.
                    callback.onError(-1, errorMsg);
                }
            }
        });
    }

    /**
     * 加入群聊
     */
    public static void joinGroup(String groupType,
                                 String groupId,
                                 Map<String, String> params,
                                 final ResultCallback<Boolean> callback) {
        // These three keys are written into the caller's own map. After the call, that map holds
        // groupType, groupId and the value from UserSession.getShumeiDeviceId(), and any existing
        // entries under those keys are replaced. The caller may preload extra keys, which are sent
        // along.
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("shumeiDeviceId", UserSession.getShumeiDeviceId());

        Map<String, String> postParams = new HashMap<>();
        postParams.putAll(params);
        HttpClient.request(ApiUrls.JOIN_GROUP, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    // The fallback keeps the default network-error text when the body carries no
                    // msg key.
                    msg = json.optString("msg", "网络异常!");
                    // Success needs both code "200" and a non-null callback. A null callback falls
                    // to the error branch, whose own null check then does nothing.
                    if (TextUtils.equals(code, "200") && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The server code string goes through StringUtils.toInt so callers can branch
                    // on specific server codes. The message is the server's msg or the default
                    // text.
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 分页获取家族成员列表
     *
     * @param familyId   家族ID
     * @param pageParams 翻页参数
     * @param queryType  查询类型
     */
    public static void getFamilyMembers(String familyId,
                                        String pageParams,
                                        String queryType,
                                        final ResultWithMessageCallback<List<FamilyMemberInfo>> callback) {
        // Builds the family-level page query and delegates to requestMemberPage with isSmallGroup
        // false. pageParams is the cursor returned by the previous page's onSuccess; queryType is
        // passed through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("pageParams", pageParams);
        params.put("queryType", queryType);
        String url = ApiUrls.FAMILY_MEMBER_PAGE;
        requestMemberPage(url, params, false, callback);
    }

    /**
     * 分页获取小组成员列表
     *
     * @param smallGroupId 小组ID
     * @param pageParams   翻页参数
     * @param queryType    查询类型
     */
    public static void getSmallGroupMembers(String smallGroupId,
                                            String pageParams,
                                            String queryType,
                                            final ResultWithMessageCallback<List<FamilyMemberInfo>> callback) {
        // Mirrors getFamilyMembers for a small group but passes isSmallGroup true, so members
        // receive small-group titles from parseFamilyMember.
        Map<String, String> params = new HashMap<>();
        params.put("smallGroupId", smallGroupId);
        params.put("pageParams", pageParams);
        params.put("queryType", queryType);
        String url = ApiUrls.SMALL_GROUP_MEMBER_PAGE;
        requestMemberPage(url, params, true, callback);
    }

    /**
     * 请求一页成员列表
     *
     * @param isSmallGroup 是否为小组成员，决定角色名称
     */
    public static void requestMemberPage(String url,
                                         Map<String, String> params,
                                         final boolean isSmallGroup,
                                         final ResultWithMessageCallback<List<FamilyMemberInfo>> callback) {
        // Each entry of data.list becomes one FamilyMemberInfo in server order. A missing data or
        // list, or a non-object element, throws, and the caller receives onError(-1, "") with no
        // server message.
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray list = data.optJSONArray("list");
                        List<FamilyMemberInfo> dataList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            FamilyMemberInfo memberInfo = parseFamilyMember(list.optJSONObject(i), isSmallGroup);
                            dataList.add(memberInfo);
                        }
                        // This cursor is handed to onSuccess as the message argument, and callers
                        // feed it back as pageParams for the next page. A missing key yields an
                        // empty string from optString.
                        String nextPageParams = data.optString("pageParams");
                        if (callback != null) {
                            callback.onSuccess(dataList, nextPageParams);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 查询被操作人的家族权限
     */
    public static void getFamilyPowers(String targetAccid,
                                       String groupType,
                                       final ResultCallback<List<FamilyPowerBean>> callback) {
        // Asks which family powers apply to targetAccid within groupType. The reply is read from
        // data.priorityInfos.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("groupType", groupType);
        String url = ApiUrls.MEMBER_PRIORITIES;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        List<FamilyPowerBean> list = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        JSONArray priorityArray = data.optJSONArray("priorityInfos");
                        // Each priorityInfos entry becomes one FamilyPowerBean, and the server's
                        // "desc" is stored as powerDsc. A missing array or a non-object element
                        // throws, and the caller receives onError(-1, "").
                        for (int i = 0; i < priorityArray.length(); i++) {
                            JSONObject priority = priorityArray.optJSONObject(i);
                            FamilyPowerBean powerBean = new FamilyPowerBean();
                            powerBean.setCode(priority.optString("code"));
                            powerBean.setName(priority.optString("name"));
                            powerBean.setPowerDsc(priority.optString("desc"));
                            list.add(powerBean);
                        }
                        if (callback != null) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 设置被操作人的家族权限
     *
     * @param targetAccid  被操作人
     * @param groupType    群类型
     * @param priorityCode 权限code
     * @param callback     回调
     */
    public static void setFamilyPriority(String targetAccid,
                                         String groupType,
                                         String priorityCode,
                                         final ResultCallback<Boolean> callback) {
        // Sends the chosen priorityCode for targetAccid. Only the outcome is reported, as
        // onSuccess(true) or onError with the server code.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("groupType", groupType);
        params.put("priorityCode", priorityCode);
        String url = ApiUrls.SET_MEMBER_PRIORITY;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "网络异常!";
                String code = "";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    // msg is read without a fallback. A failure reply lacking msg therefore yields
                    // an empty message, while a body that does not parse keeps the default text.
                    msg = json.optString("msg");
                    if ("200".equals(code) && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 发送群名片
     *
     * @param source 来源
     */
    public static void sendGroupCard(String groupType,
                                     String groupId,
                                     String fromAccid,
                                     String source,
                                     String cardId,
                                     final ResultCallback<Boolean> callback) {
        // All five values are sent as given; source and cardId are passed through without checks.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("fromAccid", fromAccid);
        params.put("source", source);
        params.put("cardId", cardId);
        String url = ApiUrls.SEND_GROUP_CARD;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "网络异常!";
                String code = "";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    if ("200".equals(code)) {
                        // EventBus event 46 is posted on every "200" reply, before the callback
                        // and whether or not one was given, so listeners are told even when the
                        // caller passes null.
                        EventBus.getInstance().postEvent(46);
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 退出群聊
     */
    public static void quitGroup(String groupType,
                                 String groupId,
                                 final ResultCallback<Boolean> callback) {
        // Sends groupType and groupId to the quit endpoint. Success is announced to the user and
        // to EventBus before the callback runs.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        String url = ApiUrls.QUIT_GROUP;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    // On success a toast tells the user they left the group, and event 43 is
                    // posted with groupId as its payload. Both happen even when callback is null.
                    if (TextUtils.equals(code, "200")) {
                        MessageToast.showMessage("你已退出该群组");
                        EventBus.getInstance().postEvent(43, groupId);
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 邀请成员进入群聊
     *
     * @param groupType groupType
     * @param groupId   groupId
     * @param toAccid   toAccid
     * @param source    source
     */
    public static void inviteGroupMember(String groupType, String groupId, String toAccid,
                                         String source, final ResultCallback<Boolean> callback) {
        // Passing empty strings makes addGroupMember leave out liveRoomImGroupId and roomId, so a
        // plain invitation sends only the four base keys.
        addGroupMember(groupType, groupId, toAccid, source, "", "", callback);
    }

    /**
     * 邀请成员进入群聊，可附带直播间信息
     *
     * @param groupType         groupType
     * @param groupId           groupId
     * @param toAccid           被邀请人Id
     * @param source            来源
     * @param liveRoomImGroupId 直播间IM群id
     * @param callback          callback
     */
    public static void addGroupMember(String groupType, String groupId, String toAccid,
                                      String source, String liveRoomImGroupId,
                                      String roomId, final ResultCallback<Boolean> callback) {
        // The four base keys are always sent. The room-related keys follow only when supplied.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("toAccid", toAccid);
        params.put("source", source);
        // TextUtils.isEmpty treats null and "" alike. Either value keeps the optional key out of
        // the request instead of sending an empty entry.
        if (!TextUtils.isEmpty(liveRoomImGroupId)) {
            params.put("liveRoomImGroupId", liveRoomImGroupId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        HttpClient.request(ApiUrls.INVITE_GROUP_MEMBER, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "网络异常!";
                String code = "";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    // The server's msg, or the default text when the key is absent, reaches
                    // onError together with the converted server code.
                    if ("200".equals(code) && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 查找群成员
     *
     * @param keyword   关键字
     * @param sex       搜索成员，筛选条件
     * @param groupType 传入群类型
     * @param groupId   群ID
     */
    public static void searchGroupMembers(String keyword,
                                          String sex,
                                          String groupType,
                                          String groupId,
                                          final ResultCallback<List<GroupMemberInfo>> callback) {
        // Delegates with source "1", the default the six-argument overload documents.
        searchGroupMembers(keyword, sex, groupType, groupId, "1", callback);
    }

    /**
     * 查找群成员
     *
     * @param keyword   关键字
     * @param sex       搜索成员，筛选条件
     * @param groupType 传入群类型
     * @param groupId   群ID
     * @param source    来源，默认1
     */
    public static void searchGroupMembers(String keyword,
                                          String sex,
                                          String groupType,
                                          String groupId,
                                          String source,
                                          final ResultCallback<List<GroupMemberInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // The sex filter is sent only when non-empty; otherwise the server receives no sex key at
        // all.
        if (!StringUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("source", source);
        HttpClient.request(ApiUrls.SEARCH_GROUP_MEMBERS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // dataList stays null on every failure path, and null is what routes to onError. A
                // "200" reply whose data has no list array also ends in onError, carrying the
                // server msg.
                List<GroupMemberInfo> dataList = null;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray list = data.optJSONArray("list");
                        if (list != null) {
                            dataList = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject dasJs = list.optJSONObject(i);
                                // Parsing of each entry is left to GroupMemberInfo.parse, so the
                                // keys it reads are defined there.
                                dataList.add(GroupMemberInfo.parse(dasJs));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    if (dataList != null) {
                        callback.onSuccess(dataList);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 创建家族
     */
    public static void createFamily(String targetAccid, String familyGroupId, final StringResultCallback<Boolean> callback) {
        // The reply is reported as a success flag plus the raw code string through
        // StringResultCallback. Toasts are shown here, so callers need not show the server message
        // again.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("familyGroupId", familyGroupId);
        HttpClient.request(ApiUrls.CREATE_FAMILY, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(value);
                    code = object.optString("code");
                    // "200" shows the created toast. Any other code shows the server msg when
                    // non-empty, except "20001", which stays silent. The callback still receives
                    // that code, so the caller can handle it itself.
                    if (TextUtils.equals("200", code)) {
                        MessageToast.showMessage("创建成功");
                        isSuccess = true;
                    } else if (!TextUtils.equals("20001", code)) {
                        String msg = object.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    // code is still "" when the body did not parse, and isSuccess is false on
                    // every path except "200".
                    callback.onCallback(isSuccess, code);
                }
            }
        });
    }

    /**
     * 设置小组
     */
    public static void setSmallGroup(String changeAccid, String smallGroupId, final StringResultCallback<Boolean> callback) {
        // Same response handling as createFamily: a success toast on "200", a silent "20001", and
        // the server msg toasted for other codes. The raw code always reaches the callback.
        Map<String, String> params = new HashMap<>();
        params.put("changeAccid", changeAccid);
        params.put("smallGroupId", smallGroupId);
        HttpClient.request(ApiUrls.SET_SMALL_GROUP, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(value);
                    code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        MessageToast.showMessage("设置成功");
                        isSuccess = true;
                    } else if (!TextUtils.equals("20001", code)) {
                        String msg = object.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(isSuccess, code);
                }
            }
        });
    }

    /**
     * 通过群id获取家族或者小组信息
     *
     * @param type     type
     * @param groupId  groupId
     * @param callback callback
     */
    public static void getJoinFamilyInfo(String type, String groupId, final SingleCallback<JoinFamilyInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        String url;
        // Type "1" selects the family endpoint. Any other value, including null, selects the
        // small-group endpoint, because TextUtils.equals accepts null.
        if (TextUtils.equals("1", type)) {
            // 家族
            url = ApiUrls.FAMILY_JOIN_INFO;
        } else {
            // 小组
            url = ApiUrls.SMALL_GROUP_JOIN_INFO;
        }
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                JoinFamilyInfo joinInfo = null;
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        // JoinFamilyInfo.parse receives data as found. Non-"200" replies toast the
                        // server msg, and the callback receives null on every failure, so null is
                        // the only failure signal.
                        joinInfo = JoinFamilyInfo.parse(object.optJSONObject("data"));
                    } else {
                        String msg = object.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(joinInfo);
                }
            }
        });
    }

    /**
     * 上报进入家族或小组
     *
     * @param type    type
     * @param groupId groupId
     */
    public static void reportGroupVisit(String type, String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        String url;
        // Routing by type follows getJoinFamilyInfo: "1" means family, anything else means small
        // group. The call is fire-and-forget; no callback exists and the outcome never reaches the
        // caller.
        if (TextUtils.equals("1", type)) {
            // 家族
            url = ApiUrls.REPORT_FAMILY_VISIT;
        } else {
            // 小组
            url = ApiUrls.REPORT_SMALL_GROUP_VISIT;
        }
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        // 上报成功
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 分页获取成员列表
     *
     * @param sex        性别
     * @param groupType  类型
     * @param groupId    组ID
     * @param pageParams 翻页参数
     * @param callback   callback
     */
    public static void getGroupMemberPage(String sex,
                                          String groupType,
                                          String groupId,
                                          String pageParams,
                                          final ResultCallback<MemberInfoResult> callback) {
        // sex is sent only when non-empty. groupType, groupId and the pageParams cursor are always
        // sent.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.GROUP_MEMBER_PAGE, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                MemberInfoResult result = null;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray list = data.optJSONArray("list");
                        String pageParams = data.optString("pageParams");
                        // result is created on every "200" reply, even one with an empty or
                        // missing list. The caller then gets onSuccess with the next cursor, and
                        // setList is never called for that page.
                        result = new MemberInfoResult();
                        result.setPageParams(pageParams);
                        if (list != null && list.length() > 0) {
                            List<GroupMemberInfo> infoList = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject memberObj = list.optJSONObject(i);
                                String accid = memberObj.optString("accid");
                                // The signed-in user is skipped by accid. For example, a page of
                                // 20 entries that includes the current user delivers 19 members,
                                // while pageParams still advances by the server's full page.
                                if (TextUtils.equals(UserSession.getAccid(), accid)) {
                                    continue;
                                }
                                infoList.add(GroupMemberInfo.parse(memberObj));
                            }
                            result.setList(infoList);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 通过accids获取成员信息
     *
     * @param accids   accids
     * @param callback callback
     */
    public static void getMembersByAccids(String accids, final ResultCallback<List<FamilyMemberInfo>> callback) {
        // accids is sent as one string exactly as given; any joining of several ids must happen
        // before the call.
        Map<String, String> params = new HashMap<>();
        params.put("accids", accids);
        HttpClient.request(ApiUrls.MEMBERS_BY_ACCIDS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "网络异常!";
                String code = "";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        String list = data.optString("list");
                        // The list is read as JSON text and converted by JsonUtils.parseList into
                        // FamilyMemberInfo objects, so field mapping follows that utility and the
                        // bean's field names.
                        List<FamilyMemberInfo> dataList = JsonUtils.parseList(list, FamilyMemberInfo.class);
                        // An empty parsed list counts as failure: it skips onSuccess and reaches
                        // onError with the converted "200" code and the server msg.
                        if (callback != null && dataList.size() > 0) {
                            callback.onSuccess(dataList);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 判断用户是否有家族
     *
     * @param callback callback
     */
    public static void hasFamily(final SingleCallback<Boolean> callback) {
        // Sends an empty parameter map. The answer depends only on the signed-in session that
        // HttpClient sends.
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.HAS_FAMILY, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                boolean hasFamily = false;
                try {
                    JSONObject json = new JSONObject(value);
                    if ("200".equals(json.optString("code"))) {
                        String data = json.optString("data");
                        // data is read as text. optString on a JSON object yields its JSON form,
                        // so an empty object becomes "{}". For example "data":{} gives false and
                        // "data":{"groupId":"9"} gives true. A missing data key, a non-"200" code
                        // or a parse failure also give false.
                        if (!StringUtils.isEmpty(data) && !TextUtils.equals("{}", data)) {
                            hasFamily = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(hasFamily);
                }
            }
        });
    }

    /**
     * 获取家族列表
     */
    public static void getFamilyGroupList(String pageParams, final ResultWithMessageCallback<List<FamilyGroupInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.FAMILY_GROUP_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                List<FamilyGroupInfo> dataList = null;
                String msg = "";
                String nextPageParams = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // Groups come from data.groups and the next cursor from data.pageParams.
                        // Both are read before the list is built, so a missing data object throws
                        // before dataList is set.
                        JSONArray jsonArray = data.optJSONArray("groups");
                        nextPageParams = data.optString("pageParams");
                        // dataList is created before the loop, so any "200" reply reaches
                        // onSuccess, possibly with an empty list. In the empty case msg is cleared
                        // below.
                        dataList = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FamilyGroupInfo familyGroupInfo = parseFamilyGroupInfo(jsonArray.optJSONObject(i));
                                dataList.add(familyGroupInfo);
                            }
                        } else {
                            // 没有数据
                            msg = "";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The data-error text replaces the server message whenever parsing throws.
                    // dataList then stays null, so onError reports -1 with that text.
                    msg = "数据异常";
                }
                if (callback != null) {
                    if (dataList != null) {
                        callback.onSuccess(dataList, nextPageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取CP房间列表
     *
     * @param familyGroupId 家族群ID
     * @param callback      回调
     */
    public static void getCpRoomList(String familyGroupId,
                                     final ResultCallback<List<FamilyCPRoomBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpClient.request(ApiUrls.CP_ROOM_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // cpRoomList is read as JSON text and converted by JsonUtils.parseList. When the
                // code is not "200", dataList stays null and onError reports -1 with the server
                // msg.
                List<FamilyCPRoomBean> dataList = null;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        String cpRoomList = data.optString("cpRoomList");
                        dataList = JsonUtils.parseList(cpRoomList, FamilyCPRoomBean.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    if (dataList != null) {
                        callback.onSuccess(dataList);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 查询与对方的CP房间，有房间时回调房间ID
     */
    public static void getCpRoomId(String targetAccid, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.CP_ROOM_ID, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // The key is read as spelled, hasCpRppm. Only "1" calls onSuccess with
                        // data.roomId. For any other value the return still runs, so a "200" reply
                        // without a room calls neither onSuccess nor onError.
                        String hasCpRppm = data.optString("hasCpRppm");
                        if ("1".equals(hasCpRppm)) {
                            if (callback != null) {
                                String roomId = data.optString("roomId");
                                callback.onSuccess(roomId);
                            }
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 获取游戏房间列表
     *
     * @param familyGroupId 家族群ID
     * @param smallGroupId  小组ID
     * @param callback      回调
     */
    public static void getGameRoomList(String familyGroupId,
                                       String smallGroupId,
                                       final ResultCallback<List<FamilyGameRoomBean>> callback) {
        // Both ids are sent as given. The game rooms are read from data.smallRoomList.
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        params.put("smallGroupId", smallGroupId);
        HttpClient.request(ApiUrls.GAME_ROOM_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                List<FamilyGameRoomBean> dataList = null;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // Handled like getCpRoomList: the text goes through JsonUtils.parseList,
                        // and a non-"200" reply leaves dataList null so onError carries the server
                        // msg.
                        String smallRoomList = data.optString("smallRoomList");
                        dataList = JsonUtils.parseList(smallRoomList, FamilyGameRoomBean.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    if (dataList != null) {
                        callback.onSuccess(dataList);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取剩余名额数
     *
     * @param familyGroupId familyGroupId
     * @param smallGroupId  smallGroupId
     * @param callback      callback
     */
    public static void getLeftCount(String familyGroupId, String smallGroupId, final ResultCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        params.put("smallGroupId", smallGroupId);
        HttpClient.request(ApiUrls.LEFT_COUNT, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // optInt gives 0 when leftCount is absent, so a "200" reply without the
                        // key reports onSuccess(0). A missing data object throws and reports
                        // onError with the data-error text.
                        int count = data.optInt("leftCount");
                        if (callback != null) {
                            callback.onSuccess(count);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 查询成员状态，status为1时回调true
     */
    public static void checkMemberStatus(String targetAccid, String familyGroupId, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("familyGroupId", familyGroupId);
        HttpClient.request(ApiUrls.MEMBER_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // result starts false and the callback is always invoked. Only a status of "1"
                // flips it; optString also turns a numeric 1 into "1", so {"status":1} gives true
                // and {"status":2} gives false.
                boolean result = false;
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            String status = data.optString("status");
                            result = TextUtils.equals("1", status);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * 查询入口是否展示，isText为true时返回文案，否则返回房间ID
     */
    public static void checkShowStatus(String familyId, final boolean isText, final ResultWithMessageCallback<Boolean> callback) {
        // isText selects which endpoint is called and which data field is returned as the result
        // text.
        Map<String, String> params = new HashMap<>();
        String url = "";
        if (isText) {
            url = ApiUrls.SHOW_STATUS_TEXT;
        } else {
            url = "";
        }
        params.put("familyId", familyId);
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                boolean show = false;
                String result = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // With isText true, data.text is returned; otherwise data.roomId. show
                            // is true only when data.show reads "1". onSuccess is called on every
                            // path, so a failed request arrives as (false, "") rather than as
                            // onError.
                            if (isText) {
                                result = data.optString("text");
                            } else {
                                result = data.optString("roomId");
                            }

                            String status = data.optString("show");
                            show = TextUtils.equals("1", status);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(show, result);
                }
            }
        });
    }

    /**
     * 查询是否已同意规则
     */
    public static void getRuleAgree(String ruleType, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ruleType", ruleType);
        HttpClient.request(ApiUrls.RULE_AGREE, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    // isAgree of "1", as a string or a number, maps to true; any other value or a
                    // missing key maps to false. Non-"200" replies and parse failures report
                    // onError(-1, "").
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            String isAgree = data.optString("isAgree");
                            callback.onSuccess(TextUtils.equals(isAgree, "1"));
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Searches family groups by keyword one page at a time. The reply handling mirrors
     * getFamilyGroupList: a "200" reply gives onSuccess with a possibly empty list and the next
     * cursor; a parse failure gives onError with the data-error text.
     */
    public static void searchFamilyGroups(String pageParams, String keyword,
                                          final ResultWithMessageCallback<List<FamilyGroupInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        params.put("keyword", keyword);
        HttpClient.request(ApiUrls.SEARCH_FAMILY_GROUPS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                List<FamilyGroupInfo> dataList = null;
                String msg = "";
                String nextPageParams = "";
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("groups");
                        nextPageParams = data.optString("pageParams");
                        dataList = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FamilyGroupInfo familyGroupInfo = parseFamilyGroupInfo(jsonArray.optJSONObject(i));
                                dataList.add(familyGroupInfo);
                            }
                        } else {
                            // 没有数据
                            msg = "";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    if (dataList != null) {
                        callback.onSuccess(dataList, nextPageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 查询能否一键退出家族
     */
    public static void fastQuitFamily(String groupType, String familyGroupId, final ResultWithMessageCallback<Boolean> callback) {
        // Only familyGroupId is sent to the endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpClient.request(ApiUrls.FAST_QUIT_FAMILY, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            // canFastQuit为1时可一键退出
                            int result = data.optInt("canFastQuit");
                            // canFastQuit of 1 gives true; 0 or a missing key gives false. The
                            // whole data object is passed as JSON text in the message slot, so
                            // callers can read other fields from it. A missing data object throws
                            // here and ends in onError.
                            callback.onSuccess(result == 1, data.toString());
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 删除群组
     */
    public static void deleteGroup(String groupType,
                                   String groupId,
                                   final ResultCallback<Boolean> callback) {
        // Sends groupType and groupId. The outcome is reported as onSuccess(true) on "200", or
        // onError with the converted server code and message.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        HttpClient.request(ApiUrls.DELETE_GROUP, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200") && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 判断是否有家族成员
     *
     * @param familyGroupId 家族群ID
     * @param callback      回调
     */
    public static void hasGroupMembers(String familyGroupId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpClient.request(ApiUrls.GROUP_MEMBER_COUNT, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // hasMembers stays false on every failure, and the callback always gets onSuccess.
                // A count of 0 and a failed request therefore look the same; only num > 0, for
                // example num 3, yields true.
                boolean hasMembers = false;
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            int num = data.optInt("num");
                            hasMembers = num > 0;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(hasMembers);
                }
            }
        });
    }

    /**
     * 分页获取家族用户列表
     *
     * @param familyGroupId 家族群ID
     * @param pageParams    翻页参数
     * @param callback      回调
     */
    public static void getFamilyUserList(String familyGroupId, String pageParams,
                                        final ResultWithMessageCallback<List<FamilyMemberInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        params.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.FAMILY_USER_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        List<FamilyMemberInfo> memberList = null;
                        if (data != null) {
                            // The member list is read from data.userInfoList as JSON text and
                            // converted by JsonUtils.parseList. data.desc is then passed as the
                            // message argument of onSuccess.
                            String list = data.optString("userInfoList");
                            memberList = JsonUtils.parseList(list, FamilyMemberInfo.class);
                        }
                        String desc = data.optString("desc");
                        if (callback != null) {
                            callback.onSuccess(memberList, desc);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 购买群组道具
     *
     * @param groupId   群组ID
     * @param groupType 群类型
     * @param itemId    道具ID
     * @param callback  回调
     */
    public static void buyGroupItem(String groupId,
                                    String groupType,
                                    String itemId,
                                    final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupType", groupType);
        params.put("itemId", itemId);
        HttpClient.request(ApiUrls.BUY_GROUP_ITEM, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                boolean result = false;
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    // Only "200" yields true. onError is never called: a rejected purchase and an
                    // unparseable body both arrive as onSuccess(false).
                    result = TextUtils.equals("200", code);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 使用群组道具
     *
     * @param groupId   群组ID
     * @param groupType 群类型
     * @param itemId    道具ID
     * @param callback  回调
     */
    public static void useGroupItem(String groupId,
                                    String groupType,
                                    String itemId,
                                    final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupType", groupType);
        params.put("itemId", itemId);
        HttpClient.request(ApiUrls.USE_GROUP_ITEM, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                boolean result = false;
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    // Same reporting as buyGroupItem: onSuccess(true) only for "200",
                    // onSuccess(false) for every other outcome, and onError is never used.
                    result = TextUtils.equals("200", code);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 获取亲密关系标签
     *
     * @param targetAccid 对方ID
     * @param callback    回调
     */
    public static void getIntimateTags(String targetAccid, final TagCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.INTIMATE_TAGS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                List<IntimateFriendTagBean> tagList = null;
                // These defaults matter only on failure paths. On a "200" reply with data,
                // configCost and freeStatus are overwritten by optString, which gives "" for a
                // missing key, so callers may receive an empty cost rather than "0".
                String freeStatus = "", configCost = "0", msg = "获取失败";
                try {
                    JSONObject json = new JSONObject(value);
                    if (TextUtils.equals("200", json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // tagList becomes non-null as soon as data exists, so a reply without
                            // configs still reaches onTagsLoaded with an empty list.
                            tagList = new ArrayList<>();
                            configCost = data.optString("configCost");
                            freeStatus = data.optString("freeStatus");
                            JSONArray configs = data.optJSONArray("configs");
                            if (configs != null) {
                                for (int i = 0; i < configs.length(); i++) {
                                    IntimateFriendTagBean tag = new IntimateFriendTagBean();
                                    // Each configs element is read with optString, so numeric
                                    // entries become text and each one becomes a tag bean in
                                    // server order.
                                    tag.setTag(configs.optString(i));
                                    tagList.add(tag);
                                }
                            }
                        }
                    } else {
                        msg = json.optString("msg");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    if (tagList != null) {
                        callback.onTagsLoaded(configCost, freeStatus, tagList);
                    } else {
                        // msg keeps the default fetch-failed text after a parse failure or a "200"
                        // reply without data. A non-"200" reply supplies the server's msg instead.
                        callback.onTagsFailed(msg);
                    }
                }
            }
        });
    }

    /**
     * 设置关系
     *
     * @param targetAccid  关系对象ID
     * @param relationName 关系名称
     * @param callback     callback
     */
    public static void setRelation(String targetAccid,
                                   String relationName,
                                   final ResultCallback<String> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("targetAccid", targetAccid);
        param.put("relationName", relationName);
        HttpClient.request(ApiUrls.SET_RELATION, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // The raw code is always delivered through onSuccess, and onError is never called.
                // It is "" when the body did not parse, so the caller decides what each code
                // means.
                String code = "";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(code);
                }
            }
        });
    }

    /**
     * 处理申请
     *
     * @param op          op
     * @param targetAccid targetAccid
     * @param applyId     applyId
     * @param callback    callback
     */
    public static void handleApply(String op, String targetAccid, String applyId, final ResultCallback<String> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("op", op);
        param.put("targetAccid", targetAccid);
        param.put("applyId", applyId);
        HttpClient.request(ApiUrls.HANDLE_APPLY, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String code = "";
                String msg = "操作失败";
                try {
                    JSONObject json = new JSONObject(value);
                    code = json.optString("code");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // "200", "100090" and "100091" all go to onSuccess with the code itself, so
                    // the caller can tell them apart. Any other code, including "" from a parse
                    // failure, goes to onError(-1, msg).
                    if (TextUtils.equals("200", code)
                            || TextUtils.equals("100090", code)
                            || TextUtils.equals("100091", code)) {
                        callback.onSuccess(code);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取家族百元卡信息
     *
     * @param groupId  groupId
     * @param familyId familyId
     * @param callback callback
     */
    public static void getHundredGoldCard(String groupId, String familyId, final ResultCallback<HundredGoldCardBean> callback) {
        Map<String, String> param = new HashMap<>();
        // These parameter names use snake_case and are sent through requestAltServer; success on
        // this server is code "0".
        param.put("group_id", groupId);
        param.put("family_id", familyId);
        HttpClient.requestAltServer(ApiUrls.HUNDRED_GOLD_CARD, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // The bean is parsed from the text of data.existing, not from data
                            // itself. When existing is absent, JsonUtils.parseObject receives an
                            // empty string.
                            HundredGoldCardBean bean = JsonUtils.parseObject(data.optString("existing"),
                                    HundredGoldCardBean.class);
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }


    /**
     * Sends family_id to the alternate server. On code "0" with a data object, the whole data text
     * is parsed into a HundredGoldCardBean, whereas getHundredGoldCard parses only data.existing.
     * Any other outcome reports onError(-1, "").
     */
    public static void getHundredGoldExisting(String familyId, final ResultCallback<HundredGoldCardBean> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("family_id", familyId);
        HttpClient.requestAltServer(ApiUrls.HUNDRED_GOLD_EXISTING, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            HundredGoldCardBean bean = JsonUtils.parseObject(json.optString("data"),
                                    HundredGoldCardBean.class);
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Sends a fixed origin_id of "3" with the group and family ids. The result is the after_num
     * count from data.
     */
    public static void getAfterNum(String groupId, String familyId, final ResultCallback<Integer> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("origin_id", "3");
        param.put("group_id", groupId);
        param.put("family_id", familyId);
        HttpClient.requestAltServer(ApiUrls.HUNDRED_GOLD_AFTER_NUM, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                // -1 marks "no count". A reply without data or without after_num keeps -1 and
                // routes to onError, while 0 is a valid count: {"after_num":0} gives onSuccess(0).
                int afterNum = -1;
                String message = "";
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            afterNum = data.optInt("after_num", -1);
                        }
                    } else {
                        // This server carries its error text under "message", not "msg". The
                        // message stays empty when the code was "0" but the count was missing.
                        message = json.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (afterNum > -1) {
                    if (callback != null) {
                        callback.onSuccess(afterNum);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, message);
                    }
                }
            }
        });
    }

    /**
     * Sends the fixed origin_id "3" together with orderId and both ids. Only code "0" counts as
     * success; every other outcome is onError(-1, "") without the server text.
     */
    public static void exchangeHundredGold(String orderId, String groupId, String familyId, final ResultCallback<Boolean> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("origin_id", "3");
        param.put("order_id", orderId);
        param.put("group_id", groupId);
        param.put("family_id", familyId);
        HttpClient.requestAltServer(ApiUrls.HUNDRED_GOLD_EXCHANGE, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Pages through records with the server's pagekey cursor. The next key from data.pagekey is
     * returned as the message argument of onSuccess.
     */
    public static void getHundredGoldRecords(String familyId, String pageKey, final ResultWithMessageCallback<List<HundredGoldCardBean>> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("family_id", familyId);
        param.put("pagekey", pageKey);
        HttpClient.requestAltServer(ApiUrls.HUNDRED_GOLD_RECORDS, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String nextPageKey = "";
                List<HundredGoldCardBean> dataList = null;
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            nextPageKey = data.optString("pagekey");
                            JSONArray info = data.optJSONArray("info");
                            if (info != null) {
                                dataList = new ArrayList<>();
                                HundredGoldCardBean bean = null;
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject dataJson = info.optJSONObject(i);
                                    bean = new HundredGoldCardBean();
                                    bean.setRecord_desc(dataJson.optString("memo2"));
                                    // crt_day and crt_time are joined with one space into
                                    // invalid_time; a missing part becomes an empty string on its
                                    // side of the space.
                                    bean.setInvalid_time(dataJson.optString("crt_day") + " " +
                                            dataJson.optString("crt_time"));
                                    // logtype为2时数量记为负数
                                    int logType = dataJson.optInt("logtype");
                                    // For example {"num":3,"logtype":2} stores -3 and
                                    // {"num":3,"logtype":1} stores 3, so totals can be summed
                                    // directly.
                                    if (logType == 2) {
                                        bean.setCard_num(dataJson.optInt("num") * -1);
                                    } else {
                                        bean.setCard_num(dataJson.optInt("num"));
                                    }
                                    dataList.add(bean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // dataList is non-null only when data.info was an array. An empty info array
                // therefore gives onSuccess with an empty list, while a missing one gives
                // onError(-1, "").
                if (dataList != null) {
                    if (callback != null) {
                        callback.onSuccess(dataList, nextPageKey);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                }
            }
        });
    }


    /**
     * 获取我的家族群组列表
     */
    public static void getMyFamilyGroups(String pageParams,
                                         final ResultWithMessageCallback<List<FamilyGroupInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        // Reads the locally known groups from FamilyGroupManager before sending, so the request
        // reflects that cache at call time.
        List<FamilyGroupInfo> groups = FamilyGroupManager.getInstance().getGroups();

        String myFamilyGroupId = "";
        // The loop does not stop at the first match, so the last group with type "1" wins. When
        // none exists, familyGroupId is sent as an empty string.
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groups.get(i).getGroupType(), "1")) {
                myFamilyGroupId = groups.get(i).getGroupId();
            }
        }

        params.put("familyGroupId", myFamilyGroupId);
        HttpClient.request(ApiUrls.MY_FAMILY_GROUPS, params, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                String msg = "";
                List<FamilyGroupInfo> groupList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(value);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("groups");
                        String nextPageParams = data.optString("pageParams");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FamilyGroupInfo familyGroupInfo = parseFamilyGroupInfo(jsonArray.optJSONObject(i));
                                groupList.add(familyGroupInfo);
                            }
                        }

                        // selfGroup is added only on the first page, when pageParams is null or
                        // empty. It is inserted at index 0 and flagged as the self group, so it
                        // appears once at the top across pagination.
                        JSONObject selfGroup = data.optJSONObject("selfGroup");
                        if (selfGroup != null && TextUtils.isEmpty(pageParams)) {
                            FamilyGroupInfo selfInfo = parseFamilyGroupInfo(selfGroup);
                            selfInfo.setSelfGroup(true);
                            groupList.add(0, selfInfo);
                        }

                        // groupList starts empty, so a "200" reply always reaches onSuccess,
                        // possibly with an empty list, together with the next cursor.
                        if (callback != null) {
                            callback.onSuccess(groupList, nextPageParams);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "数据异常";
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Sends tribe_id and group_id to the alternate server. On code "0" with a data object, the
     * existing object is passed through as is; optJSONObject gives null when it is absent, and
     * onSuccess still receives that null.
     */
    public static void getGroupExisting(String groupId, String tribeId, ResultCallback<JSONObject> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("tribe_id", tribeId);
        param.put("group_id", groupId);
        HttpClient.requestAltServer(ApiUrls.GROUP_EXISTING, param, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                try {
                    JSONObject json = new JSONObject(value);
                    String code = json.optString("code");
                    String msg = json.optString("msg");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONObject existing = data.optJSONObject("existing");
                            if (callback != null) {
                                callback.onSuccess(existing);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }


    /**
     * 将json中的内容解析成FamilyGroupInfo
     */
    public static FamilyGroupInfo parseFamilyGroupInfo(JSONObject group) {
        // group must be non-null, because every read dereferences it. Callers rely on the
        // resulting exception to route a missing object to their failure path. memberNum is stored
        // as memberCount, and missing keys become "" or 0 through optString and optInt.
        FamilyGroupInfo familyGroupInfo = new FamilyGroupInfo();
        familyGroupInfo.setFamilyGroupId(group.optString("familyGroupId"));
        familyGroupInfo.setGroupId(group.optString("groupId"));
        familyGroupInfo.setGroupName(group.optString("groupName"));
        familyGroupInfo.setGroupCover(group.optString("groupCover"));
        familyGroupInfo.setGroupNotice(group.optString("groupNotice"));
        familyGroupInfo.setGroupType(group.optString("groupType"));
        familyGroupInfo.setMemberCount(group.optInt("memberNum"));
        familyGroupInfo.setGroupWeekRank(group.optInt("groupWeekRank"));
        familyGroupInfo.setGroupLevel(group.optInt("groupLevel"));
        familyGroupInfo.setGroupLevelUrl(group.optString("groupLevelUrl"));
        // ownerUserInfo is optional; parseSmallGroupOwner returns null when it is absent, leaving
        // the owner unset.
        familyGroupInfo.setSmallGroupOwnerInfo(parseSmallGroupOwner(group.optJSONObject("ownerUserInfo")));
        familyGroupInfo.setGroupHeadFrame(PropHeadFrame.parse(group.optJSONObject("groupHeadFrame")));
        familyGroupInfo.setGroupLevel(group.optInt("groupLevel"));
        familyGroupInfo.setGroupLevelUrl(group.optString("groupLevelUrl"));
        return familyGroupInfo;
    }

    /**
     * 获取小组长信息
     *
     * @param smallGroupOwner 小组长信息
     * @return 解析结果，参数为null时返回null
     */
    public static SmallGroupOwnerInfo parseSmallGroupOwner(JSONObject smallGroupOwner) {
        if (smallGroupOwner != null) {
            SmallGroupOwnerInfo smallGroupOwnerInfo = new SmallGroupOwnerInfo();
            // Every field, including age and sex, is kept as a string; missing keys become ""
            // through optString.
            smallGroupOwnerInfo.setAccid(smallGroupOwner.optString("accid"));
            smallGroupOwnerInfo.setAge(smallGroupOwner.optString("age"));
            smallGroupOwnerInfo.setHeadImage(smallGroupOwner.optString("headImage"));
            smallGroupOwnerInfo.setInviteCode(smallGroupOwner.optString("inviteCode"));
            smallGroupOwnerInfo.setNickName(smallGroupOwner.optString("nickName"));
            smallGroupOwnerInfo.setSex(smallGroupOwner.optString("sex"));
            return smallGroupOwnerInfo;
        }
        return null;
    }

    /**
     * 将json对象解析成FamilyMemberInfo
     */
    private static FamilyMemberInfo parseFamilyMember(JSONObject memberJson, boolean isSmallGroup) {
        // memberJson must be non-null. Callers pass array elements directly, and a non-object
        // element makes this throw inside their try block.
        FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
        familyMemberInfo.setAccid(memberJson.optString("accid"));
        familyMemberInfo.setInviteCode(memberJson.optString("inviteCode"));
        familyMemberInfo.setNickName(memberJson.optString("nickName"));
        familyMemberInfo.setHeadImg(memberJson.optString("headImg"));
        familyMemberInfo.setAge(memberJson.optString("age"));
        familyMemberInfo.setSex(memberJson.optString("sex"));
        familyMemberInfo.setCpLevel(memberJson.optInt("cpLevel"));
        familyMemberInfo.setCpOtherHeadImg(memberJson.optString("cpOtherHeadImg"));
        familyMemberInfo.setHost(memberJson.optString("host"));
        familyMemberInfo.setSmallGroupName(memberJson.optString("smallGroupName"));

        // A missing role key reads as 0 and falls through to the plain member title in either
        // branch.
        int role = memberJson.optInt("role");
        if (isSmallGroup) {
            // In small-group mode only roles accepted by FamilyTypeUtil.isGroupTypeC get the
            // tribe-chief title; every other role becomes a member.
            if (FamilyTypeUtil.isGroupTypeC(role)) {
                familyMemberInfo.setRoleName("部落长");
            } else {
                familyMemberInfo.setRoleName("成员");
            }
        } else {
            // Role 1 is tested first, so it always gets the alliance-leader title even if
            // isGroupTypeA would also accept it. After that, isGroupTypeA gives the deputy title
            // and isGroupTypeB the elder title, and anything else is a member.
            if (role == 1) {
                familyMemberInfo.setRoleName("联盟长");
            } else if (FamilyTypeUtil.isGroupTypeA(role)) {
                familyMemberInfo.setRoleName("副联盟长");
            } else if (FamilyTypeUtil.isGroupTypeB(role)) {
                familyMemberInfo.setRoleName("长老");
            } else {
                familyMemberInfo.setRoleName("成员");
            }
        }
        // The numeric role is stored alongside the title, so callers can check permissions without
        // matching display text.
        familyMemberInfo.setRole(role);

        JSONObject propHeadFrame = memberJson.optJSONObject("propHeadFrame");
        // The head frame is set only when present; otherwise the bean keeps its own default for
        // that field.
        if (propHeadFrame != null) {
            familyMemberInfo.setPropHeadFrame(PropHeadFrame.parse(propHeadFrame));
        }
        return familyMemberInfo;
    }

    /**
     * Receives the outcome of getIntimateTags: the cost and free-status strings with the tag list
     * on success, or a message on failure. Exactly one of the two methods is called per reply when
     * a callback is given.
     */
    public interface TagCallback {
        void onTagsLoaded(String costNum, String freeStatus, List<IntimateFriendTagBean> tagList);

        void onTagsFailed(String msg);
    }

    /**
     * 家族详情获取回调
     */
    public interface DetailsCallback {
        /**
         * Shared by getFamilyDetails and getSmallGroupDetails. For each reply, when a callback is
         * given, either the filled bean or an error message is delivered, never both.
         */
        void onDetailsLoaded(FamilyDetailsBean detailsBean);

        void onDetailsFailed(String errorMsg);
    }
}
