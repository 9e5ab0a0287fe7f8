package com.jallazo.busniess.login.manager;

/**
 * Carries the answer of a WeChat mini-program (its extMsg) back to whoever opened it. The
 * listener is dropped on release, when the WeChat callback page closes.
 */
public class MiniProgramLoginManager {
    private static volatile MiniProgramLoginManager instance;

    public interface Listener {
        void onMiniProgramResult(String extMsg);
    }

    private Listener listener;
    private String lastExtMsg;

    public static MiniProgramLoginManager getInstance() {
        if (instance == null) {
            synchronized (MiniProgramLoginManager.class) {
                if (instance == null) {
                    instance = new MiniProgramLoginManager();
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getLastExtMsg() {
        return lastExtMsg;
    }

    public void handleExtMsg(String extMsg) {
        lastExtMsg = extMsg;
        if (listener != null) {
            listener.onMiniProgramResult(extMsg);
        }
    }

    public void release() {
        listener = null;
    }
}
