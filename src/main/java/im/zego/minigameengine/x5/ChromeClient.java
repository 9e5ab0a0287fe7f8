package im.zego.minigameengine.x5;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the mini-game web view: keeps the last load progress.
 */
public class ChromeClient extends WebChromeClient {

    public int progress;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progress = newProgress;
    }
}
