/*
 * Keeps gift effect resources as local files. A throttled request fetches a CDN list address, the
 * list is downloaded, and each non-empty listed URL not already on disk is saved under a hashed
 * file name in an EffectsResource directory. The map of URL to downloaded path and the last sync
 * time are static and shared by all calls. Lookups hash the URL the same way: they return the
 * local file when it exists, and otherwise start a download and hand back the remote URL
 * unchanged.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.common.download.ResourceDownloader;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.utils.HashUtil;
import com.jallazo.lib.common.util.StorageUtil;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 素材资源缓存
 */
public class ResourceCache
{
    /**
     * Filled when a download completes and cleared on error or cancel. It is only used to skip a
     * download whose recorded file still exists.
     */
    private static final ConcurrentHashMap<String, String> downloadedPaths = new ConcurrentHashMap<>();
    /**
     * Set only after a successful CDN config reply, so a failed request is retried on the next
     * refresh call.
     */
    private static long lastSyncTime = 0;

    /**
     * 加载CDN资源地址到本地
     */
    static void loadCdnUrl(String url)
    {
        fetchResourceList(url);
    }

    /**
     * 五分钟进行一次CDN刷新
     */
    public static void refreshCdnIfStale()
    {
        long now = System.currentTimeMillis();
        // The throttle window is 5 × 60 × 1000 = 300000 ms; e.g. a call 299 seconds after the last
        // successful sync returns without sending a request.
        if (now - lastSyncTime < 5 * 60 * 1000L)
        {
            return;
        }
        requestCdnConfig();
    }

    /**
     * 请求CDN配置
     */
    private static void requestCdnConfig()
    {
        Map<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.giftResourceCdnUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                try
                {
                    JSONObject root = new JSONObject(json);
                    String code = root.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null)
                        {
                            // The sync time is recorded before the list is fetched, so a failing
                            // list fetch still counts as a sync for the next five minutes.
                            lastSyncTime = System.currentTimeMillis();
                            String cdn = data.optString("cdn");
                            loadCdnUrl(cdn);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求资源列表
     */
    private static void fetchResourceList(String url)
    {
        if (StringUtils.isEmpty(url))
        {
            return;
        }
        // The list is fetched with GET, response caching off and retry count 2, tagged "e_p".
        HttpClient.execute(new HttpRequest.Builder()
                .url(url)
                .cache(false)
                .retryCount(2)
                .get().tag("e_p")
                .build(), new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                try
                {
                    JSONObject root = new JSONObject(json);
                    int code = root.optInt("code");
                    if (code == 0)
                    {
                        // data is an array of URL strings. Empty entries are skipped, and each
                        // remaining one is downloaded without a prefix.
                        JSONArray array = root.optJSONArray("data");
                        if (array != null)
                        {
                            // The directory is resolved once for the whole list.
                            String dir = getResourceDir();
                            for (int i = 0; i < array.length(); i++)
                            {
                                String jumpUrl = array.optString(i);
                                if (!StringUtils.isEmpty(jumpUrl))
                                {
                                    downloadResource(dir, "", jumpUrl);
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载资源
     */
    private static void downloadResource(String dir, String prefx, String url)
    {
        if (StringUtils.isEmpty(url)) return;
        String cachedPath = downloadedPaths.get(url);
        // A download is skipped when a recorded path for this URL still exists on disk.
        if (cachedPath != null && new File(cachedPath).exists()) return;

        // The local name is the URL hash plus everything from the URL's last dot, with an optional
        // prefix; e.g. prefix "gift" and a URL ending ".svga" give gift_<hash>.svga.
        // getResourcePathWithPrefix builds the same name, so the two must stay identical or
        // lookups miss downloaded files.
        String name = HashUtil.hash(url);
        // A URL with no dot makes lastIndexOf return -1 and substring throw; the callers' catch
        // blocks absorb that exception.
        String ext = url.substring(url.lastIndexOf("."));
        String shortName = StringUtils.isEmpty(prefx) ? name + ext : prefx + "_" + name + ext;
        File file = new File(dir + File.separator, shortName);
        // A file already on disk counts as downloaded even when the in-memory map has no entry for
        // it, such as after the process restarts.
        if (file.exists()) return;
        ResourceDownloader.download(url, file, new DownloadListener()
        {
            @Override
            public void onComplete()
            {
                // The absolute path is recorded so later calls can skip this URL while the file
                // exists.
                downloadedPaths.put(url, file.getAbsolutePath());
            }

            @Override
            public void onError()
            {
                downloadedPaths.remove(url);
            }

            @Override
            public void onCancel()
            {
                downloadedPaths.remove(url);
            }
        });
    }

    /**
     * Looks up a resource saved without a prefix.
     */
    public static String getResourcePath(String url)
    {
        return getResourcePathWithPrefix("", url);
    }

    /**
     * 获取素材Resource正确本地地址
     */
    public static String getResourcePathWithPrefix(String prefx, String url)
    {
        try
        {
            String name = HashUtil.hash(url);
            String resourceDir = getResourceDir();
            String ext = url.substring(url.lastIndexOf("."));
            File file =
                    new File(resourceDir + File.separator, StringUtils.isEmpty(prefx) ? name + ext : prefx + "_" + name + ext);
            // The file is looked up by the same hashed name that downloadResource writes.
            if (file.exists())
            {
                return file.getAbsolutePath();
            }
            else
            {// 丢失需要重新下载
                // A missing file starts a download, and control falls through to return the remote
                // url.
                downloadResource(resourceDir, prefx, url);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The remote url is also returned when hashing or extracting the extension throws.
        return url;
    }

    /**
     * 获取Resource缓存目录，自动检测文件分区
     */
    private static String getResourceDir()
    {
        // The external files directory is used only when external storage is available and the
        // directory exists. Otherwise an EffectsResource folder under the internal files directory
        // is used, and it is created if absent.
        if (StorageUtil.isExternalStorageAvailable())
        {
            File file = AppContext.getContext().getExternalFilesDir("EffectsResource");
            if (file != null && file.exists())
            {
                return file.getAbsolutePath();
            }
        }
        File file = new File(AppContext.getContext().getFilesDir() + File.separator + "EffectsResource");
        if (!file.exists())
        {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


}
