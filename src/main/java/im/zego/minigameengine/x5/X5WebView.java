/*
 * Provides a WebView on the X5/TBS engine from QbSdk, set up for game pages, plus static helpers
 * that make sure the X5 core is installed. initX5Core returns at once. When no core version exists
 * yet, it starts a thread that either verifies a saved core package or downloads one.
 * installLocalX5Core then copies the package, hands it to QbSdk and polls once a second until a
 * version appears. The static retryCount is shared by every polling timer. The constructor applies
 * the web settings and attaches the page and chrome clients held in instance fields.
 */
package im.zego.minigameengine.x5;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import im.zego.minigameengine.text.TextUtil;
import im.zego.minigameengine.core.AppLogger;
import im.zego.minigameengine.utils.TbsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public final class X5WebView extends WebView {

    /**
     * Set only after super.destroy() returns, so callers can test it before touching a view that
     * has been torn down.
     */
    public boolean destroyed;

    /**
     * Returns true only when QbSdk already reports a core version above zero. Every other path
     * returns false right away while any install work goes on in a new thread, so callers must
     * check again later.
     */
    public static boolean initX5Core() {
        Application context = TbsUtil.getApplication();

        //判断当前是否已经存在 Core
        if (QbSdk.getTbsVersion(context) > 0) {
            return true;
        }

        //不存在 Core, 需要下载 Core
        String localX5CoreUrl = TbsUtil.getCoreDir(context).getAbsolutePath() + File.separator + "x5.tbs64.apk";
        // installLocalX5Core copies the saved package to this separate path and installs from the
        // copy.
        String installedX5CoreUrl = TbsUtil.getCoreDir(context).getAbsolutePath() + File.separator + "install_x5.tbs64.apk";

        //本地有 x5_core, 安装即可
        if (new File(localX5CoreUrl).exists()) {

            // The expected digest depends on the device ABI: arm64-v8a uses the second value, and
            // every other ABI uses this one.
            String x5CoreHas = "5371f608b8ef2e0f286dc81597ca4ac7";

            if (Build.CPU_ABI.equals("arm64-v8a")) {
                x5CoreHas = "4b8c77de6e8ff8c6618db3f847e1eb46";
            }

            //验证文件哈希值
            try {
                // A matching hash installs from the saved file with no download. A mismatch
                // deletes the file so the next call downloads it again, and this call still
                // returns false.
                if (TbsUtil.fileHash(localX5CoreUrl).equals(x5CoreHas)) {
                    new Thread(() -> installLocalX5Core(context, localX5CoreUrl, installedX5CoreUrl)).start();
                } else {
                    new File(localX5CoreUrl).delete();
                    AppLogger.info("X5WebView", "qbs hash verify failed");
                }
            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is caught here, which covers the file vanishing
                // between the exists check and the hashing.
                AppLogger.info("X5WebView", TextUtil.newBuilder("qbs hash exception:").append(e.getMessage()).toString());
            }
        } else {
            // With no saved package, the download runs on a background thread, and that thread
            // also verifies and installs on success.
            new Thread(() -> downloadX5Core(localX5CoreUrl, context, installedX5CoreUrl)).start();
        }

        return false;
    }

    /**
     * The int argument is ignored; this delegates with a null second argument.
     */
    public X5WebView(Context context, int i) {
        this(context, null);
    }

    /**
     * The Object argument is not used; the view is built through the five-argument WebView
     * constructor with null attributes.
     */
    public X5WebView(Context context, Object a) {
        super(context, null, 0, null, false);

        // The layer type starts as software and is switched to hardware at the end of the
        // constructor, so hardware is what remains.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Color value 0 is fully transparent, so whatever lies behind the view shows through.
        setBackgroundColor(0); // 设置背景色
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true); // 设置支持Javascript
        webSetting.setAppCacheEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true); // localStorage
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setGeolocationEnabled(true);
        webSetting.setNeedInitialFocus(false);// 当webview调用requestFocus时为webview设置节点
        webSetting.setDatabaseEnabled(true);// 开启数据库功能
        webSetting.setAppCachePath(getContext().getCacheDir().getAbsolutePath());// 设置缓存路径
        // The database path is built by hand from the package name rather than taken from the
        // context.
        webSetting.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setMapTrackballToArrowKeys(false);
        webSetting.setUseWideViewPort(true); // Enable responsive layout
        webSetting.setLoadWithOverviewMode(true); // Zoom out if the content
        // width is greater than
        // the width of the
        // viewport

        webSetting.setSupportZoom(true);

        webSetting.setBuiltInZoomControls(true);

        webSetting.setDisplayZoomControls(false);

        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");


        // These calls come after the zoom settings above and override them, so zoom and its
        // controls end up disabled.
        webSetting.setBuiltInZoomControls(false);

        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);

        // 长按操作
        setLongClickable(true);
        // Returning true consumes every long press, so the page's default long-press handling
        // never runs even though the view stays long-clickable.
        setOnLongClickListener(v -> true);


        // Lets media start without a user tap, so page audio can play on its own.
        webSetting.setMediaPlaybackRequiresUserGesture(false);


        // Cached resources are used whenever present, even stale ones; the network is used only
        // for resources not in the cache.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // pageClient and chromeClient are field initializers, which run right after the super
        // constructor call and before this body, so they are non-null here.
        setWebViewClient(pageClient);
        setWebChromeClient(chromeClient);

        // This is a static switch, so it applies to every X5 WebView in the process, not only to
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(0);
    }

    @Override
    public final void destroy() {
        super.destroy();
        destroyed = true;
    }

    /**
     * Blocks the calling thread for the whole download, hash check and install; initX5Core calls
     * it from a background thread.
     */
    public static void downloadX5Core(String saveX5CoreUrl, Application context, String installedX5CoreUrl) {
        String urlStr = "http://downloads.example/game-sdk/tbs_x5_core/x5.tbs32.44275.apk";
        String tbs32x5CoreHas = "5371f608b8ef2e0f286dc81597ca4ac7";

        // Only arm64-v8a selects the 64-bit package and digest; every other ABI gets the 32-bit
        // ones.
        if (Build.CPU_ABI.equals("arm64-v8a")) {
            //64 位机型
            urlStr = "http://downloads.example/game-sdk/tbs_x5_core/x5.tbs64.44275.apk";
            tbs32x5CoreHas = "4b8c77de6e8ff8c6618db3f847e1eb46";
        }

        AppLogger.info("X5WebView", "qbs start download X5 core:" + urlStr + ", save to:" + saveX5CoreUrl);
        boolean success = true;

        File file = new File(saveX5CoreUrl);
        // A directory at the target path would block creating the file, so it is removed first;
        // File.delete only succeeds on an empty directory.
        if (file.exists() && file.isDirectory()) file.delete();
        int byteread = 0;
        // The parent directory is everything up to and including the last '/'. With no '/' in the
        // path, end is -1 and dir is the empty string.
        int end = saveX5CoreUrl.lastIndexOf('/');
        String dir = saveX5CoreUrl.substring(0, end + 1);
        File newdir = new File(dir);
        newdir.mkdirs();

        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            conn.getContentLength();
            try (InputStream inStream = conn.getInputStream();
                 OutputStream outStream = new FileOutputStream(saveX5CoreUrl)) {
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, and each write copies only the byteread bytes
                // actually filled.
                while ((byteread = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, byteread);
                }
            }

        } catch (Exception e) {
            // Any failure, such as a bad URL or a dropped connection, skips the hash check and
            // leaves any partial file on disk. The next initX5Core call finds that file, fails the
            // hash and deletes it.
            success = false;
        }

        AppLogger.info("X5WebView", "qbs download X5 core result:" + success);

        if (success) {
            //验证文件哈希值
            try {
                String hash = TbsUtil.fileHash(saveX5CoreUrl);
                AppLogger.info("X5WebView", "qbs hash:" + hash);
                if (hash.equals(tbs32x5CoreHas)) {
                    //安装包
                    installLocalX5Core(context, saveX5CoreUrl, installedX5CoreUrl);
                } else {
                    // Deleting the bad file makes a later call download again instead of reusing
                    // it.
                    new File(saveX5CoreUrl).delete();
                    AppLogger.info("X5WebView", "qbs hash verify failed");
                }
            } catch (Exception e) {
                AppLogger.error("X5WebView", TextUtil.newBuilder("qbs Exception:").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * If copying to installedX5CoreUrl fails, it logs and returns without installing or polling.
     */
    public static void installLocalX5Core(Context context, String saveX5CoreUrl, String installedX5CoreUrl) {
        try {
            try (InputStream is = new FileInputStream(saveX5CoreUrl);
                 OutputStream os = new FileOutputStream(installedX5CoreUrl)) {

                byte[] buf = new byte[1024];
                int len = 0;
                len = is.read(buf);
                // The loop stops when read returns -1 at end of file, and flush runs before the
                // streams close.
                while (len > 0) {
                    os.write(buf, 0, len);
                    len = is.read(buf);
                }
                os.flush();
            }

        } catch (IOException e) {
            AppLogger.error("X5WebView", TextUtil.newBuilder("qbs copy exception:").append(e.getMessage()).toString());
            return;
        }

        // The listener only logs its callbacks and changes no state.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                AppLogger.info("X5WebView", "qbs onDownloadFinish:" + i);
            }

            @Override
            public void onInstallFinish(int i) {

                AppLogger.info("X5WebView", "qbs onInstallFinish:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {

                AppLogger.info("X5WebView", "qbs onDownloadProgress:" + i);
            }
        });

        // Installs from the copy with a fixed version number; success is detected by the polling
        // below, since the call returns no result.
        QbSdk.installLocalTbsCore(context, 44275, installedX5CoreUrl);

        // retryCount is static, so this reset also restarts the count for any timer still running.
        // Starting from 10, ticks that see 10 down to 0 keep going, and the twelfth failed tick,
        // about eleven seconds after the first, sees -1 and cancels.
        retryCount = 10;
        final Timer timer = new Timer();
        // poll once a second until the core reports a version or the retries run out
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                QbSdk.initX5Environment(context, new InitTimer.InitCallback());
                int version = QbSdk.getTbsVersion(context);
                if (version > 0) {
                    AppLogger.info("X5WebView", "qbs core install success:" + version);
                    timer.cancel();
                } else {
                    AppLogger.info("X5WebView", "qbs core install check failed:");
                    // The post-decrement compares the old value, so the timer runs one more tick
                    // after retryCount reaches 0.
                    if (retryCount-- < 0) timer.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Shared by all instances and timers, and reset by every installLocalX5Core call.
     */
    public static int retryCount = 10;

    public PageClient pageClient = new PageClient();

    public ChromeClient chromeClient = new ChromeClient();

    public X5WebView() {
        super(null);
        if (true)
            throw null;
    }

    public void setLoadProgressCallback(WebChromeClient chromeClient2) {
        // Replaces the ChromeClient attached in the constructor with the given client.
        this.setWebChromeClient(chromeClient2);
    }
}
