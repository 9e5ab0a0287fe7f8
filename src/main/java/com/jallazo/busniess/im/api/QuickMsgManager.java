/*
 * Holds the quick-message data for chat: cached lists of common texts, audio clips and mixed
 * replies in a process-wide singleton. Static methods call the server to fetch, add, delete, pin,
 * sort and edit these entries. The three list fetches parse the response, store the parsed list
 * into the singleton through the matching setter when it is non-empty, and then hand that list to
 * the callback. The remaining calls only report success or failure and leave the cache untouched.
 * Every request treats a top-level "code" of "0" as success and reports anything else through
 * onError with code -1.
 */
package com.jallazo.busniess.im.api;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickMsgManager {

    /**
     * volatile makes the fully constructed instance visible to other threads once the
     * double-checked lock in getInstance publishes it.
     */
    private static volatile QuickMsgManager instance;
    /**
     * Copy-on-write lists let callers iterate what the getters return while a fetch on another
     * thread replaces the contents, without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<QuickMsgInfo> quickTexts = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<QuickMsgInfo> audioMsgs = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<QuickMsgInfo> mixedMsgs = new CopyOnWriteArrayList<>();

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static QuickMsgManager getInstance() {
        if (instance == null) {
            synchronized (QuickMsgManager.class) {
                if (instance == null) {
                    instance = new QuickMsgManager();
                }
            }
        }
        return instance;
    }

    public void setTexts(List<QuickMsgInfo> msgs) {
        // A null list is ignored and leaves the cache as it was; an empty list clears it.
        if (msgs != null) {
            quickTexts.clear();
            quickTexts.addAll(msgs);
        }
    }

    /**
     * Returns the cached list itself, not a copy, so later setTexts or clearAll calls show through
     * it, and changes the caller makes alter the cache.
     */
    public List<QuickMsgInfo> getTexts() {
        return quickTexts;
    }

    public void setAudios(List<QuickMsgInfo> msgs) {
        if (msgs != null) {
            audioMsgs.clear();
            audioMsgs.addAll(msgs);
        }
    }

    /**
     * Same live-list behaviour as getTexts.
     */
    public List<QuickMsgInfo> getAudios() {
        return audioMsgs;
    }

    public void setMixed(List<QuickMsgInfo> msgs) {
        if (msgs != null) {
            mixedMsgs.clear();
            mixedMsgs.addAll(msgs);
        }
    }

    public List<QuickMsgInfo> getMixed() {
        return mixedMsgs;
    }

    /**
     * Empties all three caches; they stay empty until a fetch returns a non-empty list.
     */
    public void clearAll() {
        quickTexts.clear();
        audioMsgs.clear();
        mixedMsgs.clear();
    }



    /**
     * -----------------------------------------文字消息相关api----------------------------------------
     */

    /**
     * 获取常用文字列表
     */
    public static void fetchTexts(final ResultCallback<List<QuickMsgInfo>> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The limit is always sent as the string "-1" here; fetchTextLimit is the variant that
        // sends a caller-chosen limit.
        paramsMap.put("limit", "-1");
        HttpClient.request(ApiUrls.QUICK_TEXT_LIST, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> infoList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuickMsgInfo info = new QuickMsgInfo();
                                // Each array element is read as a plain string and becomes the
                                // text of a new QuickMsgInfo; optString turns a non-string element
                                // into its string form.
                                info.setText(jsonArray.optString(i));
                                infoList.add(info);
                            }
                        }
                        // An empty result leaves the previous cache in place, yet the callback
                        // still receives the empty list, so what the caller gets and what getTexts
                        // returns can differ.
                        if (!infoList.isEmpty()) {
                            QuickMsgManager.getInstance().setTexts(infoList);
                        }
                        if (callback != null) {
                            callback.onSuccess(infoList);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Failure carries code -1 and an empty message, whether the server code was
                    // not "0" or the body did not parse.
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 添加文字到备注策
     * @param text 文字
     * @param callback 结果回调
     */
    public static void addText(final String text, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The text is sent under words, the same key deleteText uses to name the entry to remove.
        paramsMap.put("words", text);
        HttpClient.request(ApiUrls.QUICK_TEXT_ADD, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // The local fallback text survives a parse failure. Once the body parses, it is
                // replaced by the server's message, or by the same fallback when "message" is
                // absent.
                String msg = "添加失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message", "添加失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 删除文字到备注策
     * @param text 文字
     * @param callback 结果回调
     */
    public static void deleteText(final String text, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("words", text);
        HttpClient.request(ApiUrls.QUICK_TEXT_DELETE, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "删除失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    // A non-"0" reply reports the server's message, or this fallback when it has
                    // none.
                    msg = jsonObject.optString("message", "删除失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 置顶常用语
     * @param content content
     * @param callback 结果回调
     */
    public static void pinText(final String content, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // Pinning names the entry under the content key, unlike addText and deleteText, which use
        // words.
        paramsMap.put("content", content);
        HttpClient.request(ApiUrls.QUICK_TEXT_PIN, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "置顶失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message", "置顶失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }



    /**
     * -----------------------------------------语音消息相关api-----------------------------------------
     */

    /**
     * 获取语音消息列表
     */
    public static void fetchAudios(final ResultCallback<List<QuickMsgInfo>> callback) {
        // No parameters are sent; an empty map is still passed to the request.
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.request(ApiUrls.QUICK_AUDIO_LIST, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> infoList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry is an object whose id, url, time, words and check
                                // fields fill the audio side of QuickMsgInfo. All of them are kept
                                // as strings, so time is stored as the server wrote it.
                                JSONObject item = jsonArray.optJSONObject(i);
                                QuickMsgInfo info = new QuickMsgInfo();
                                info.setId(item.optString("id"));
                                info.setAudioUrl(item.optString("url"));
                                info.setAudioDuration(item.optString("time"));
                                info.setAudioRemark(item.optString("words"));
                                info.setAudioExamineStatus(item.optString("check"));
                                infoList.add(info);
                            }
                        }
                        // Same cache rule as fetchTexts: only a non-empty list replaces audioMsgs.
                        if (!infoList.isEmpty()) {
                            QuickMsgManager.getInstance().setAudios(infoList);
                        }
                        if (callback != null) {
                            callback.onSuccess(infoList);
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
     * 添加音频到备注策
     * @param url  音频url
     * @param duration  音频时长
     * @param callback 结果回调
     */
    public static void addAudio(String url, int duration, String words, final ResultCallback<QuickMsgInfo> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("url", url);
        // duration is sent as its decimal string; for example, 15 becomes "15".
        paramsMap.put("time", String.valueOf(duration));
        paramsMap.put("words", words);
        HttpClient.request(ApiUrls.QUICK_AUDIO_ADD, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "添加失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    // data is read before the code check. When code is "0" but data is absent, the
                    // first item.optString throws, and the catch reports the already-read server
                    // message through onError.
                    JSONObject item = jsonObject.optJSONObject("data");
                    msg = jsonObject.optString("message", "添加失败，稍后再试");
                    if ("0".equals(code)) {
                        // The entry is built from the response, so fields such as id come from the
                        // server's reply and not from the arguments.
                        QuickMsgInfo info = new QuickMsgInfo();
                        info.setId(item.optString("id"));
                        info.setAudioUrl(item.optString("url"));
                        info.setAudioDuration(item.optString("time"));
                        info.setAudioRemark(item.optString("words"));
                        info.setAudioExamineStatus(item.optString("check"));
                        // The new entry is only returned and is not added to audioMsgs, so
                        // getAudios shows it only after the next fetchAudios.
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 删除消息
     * @param id  消息id
     * @param callback 结果回调
     */
    public static void deleteAudio(String id, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The clip to delete is named by its id alone; the audioMsgs cache is not changed here.
        paramsMap.put("id", id);
        HttpClient.request(ApiUrls.QUICK_AUDIO_DELETE, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "删除失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message", "删除失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 更改常用语排序
     * @param content content
     * @param callback 结果回调
     */
    public static void sortText(final String content, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // content is sent as given, and any ordering format it carries is left to the caller; the
        // cached text list is not reordered.
        paramsMap.put("content", content);
        HttpClient.request(ApiUrls.QUICK_TEXT_SORT, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "排序失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message", "排序失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 修改文字（语音）消息内容
     * @param id id
     * @param text 文字内容
     * @param callback 结果回调
     */
    public static void editAudio(String id, String text, final ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The edit sends id with the new text under words and does not update any local cache.
        paramsMap.put("id", id);
        paramsMap.put("words", text);
        HttpClient.request(ApiUrls.QUICK_MSG_EDIT, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = "修改失败，稍后再试";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message", "修改失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }



    /**
     *---------------------------------------预览发送的文字List相关api---------------------------------
     */

    /**
     * 获取预览消息的常用文字列表
     */
    public static void fetchTextLimit(int limit, final ResultCallback<List<String>> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The caller's limit is sent as its decimal string; for example, 5 becomes "5".
        paramsMap.put("limit", String.valueOf(limit));
        HttpClient.request(ApiUrls.QUICK_TEXT_LIMIT_LIST, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        // optString gives the data value as JSON text, an array becoming its
                        // serialized form, which is handed to JsonUtils.parseList with
                        // String.class. This list is not cached.
                        List<String> list = JsonUtils.parseList(jsonObject.optString("data"), String.class);
                        if (callback != null) {
                            callback.onSuccess(list);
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
     * -------------------------------------快捷回复相关api----------------------------------------
     */

    /**
     * 获取快捷回复消息列表
     */
    public static void fetchMixed(final ResultCallback<List<QuickMsgInfo>> callback) {
        // As in fetchAudios, no parameters are sent.
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.request(ApiUrls.QUICK_MIXED_LIST, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> infoList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                QuickMsgInfo info = new QuickMsgInfo();
                                // Every entry gets both text and audio fields whatever its type.
                                // Keys the entry lacks become empty strings, and words fills both
                                // the text and the audio remark.
                                info.setType(item.optString("type"));
                                info.setText(item.optString("words"));

                                info.setId(item.optString("id"));
                                info.setAudioUrl(item.optString("url"));
                                info.setAudioDuration(item.optString("time"));
                                info.setAudioRemark(item.optString("words"));
                                info.setAudioExamineStatus(item.optString("check"));
                                infoList.add(info);
                            }
                        }
                        // Only a non-empty list replaces mixedMsgs.
                        if (!infoList.isEmpty()) {
                            QuickMsgManager.getInstance().setMixed(infoList);
                        }
                        if (callback != null) {
                            callback.onSuccess(infoList);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // As in the other list fetches, the failure message is empty.
                    callback.onError(-1, "");
                }
            }
        });
    }
}
