/*
 * Holds the single active audio/video engine and replaces it when a different SDK type is
 * requested. switchEngine keeps the current engine if its getSdkType matches. Otherwise
 * releaseEngine destroys it, and only after destruction is reported does createEngine build and
 * initialize the new one. Ready and released notifications are both posted to the main thread.
 */
package com.jallazo.busniess.rtc;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.busniess.rtc.agora.AgoraRtcEngine;
import com.jallazo.busniess.rtc.zego.ZegoRtcEngine;

/**
 * 音视频引擎管理器
 */
public class RtcEngineManager {

    private static volatile RtcEngineManager instance;
    /**
     * Null until the first switch completes, and null again between release and recreation.
     */
    private BaseRtcEngine engine;

    private RtcEngineManager() {

    }

    public static RtcEngineManager getInstance() {
        if (instance == null) {
            synchronized (RtcEngineManager.class) {
                if (instance == null) {
                    instance = new RtcEngineManager();
                }
            }
        }
        return instance;
    }


    public BaseRtcEngine getEngine() {
        return engine;
    }


    /**
     * 创建引擎，"2" 为即构，其余为声网
     */
    private synchronized void createEngine(String sdkType) {
        // Synchronized together with this null check, so two destroy callbacks cannot both build
        // an engine.
        if (engine == null) {
            // "2" selects ZegoRtcEngine; any other value, null included, selects AgoraRtcEngine.
            if ("2".equals(sdkType)) {
                engine = new ZegoRtcEngine();
            } else {
                engine = new AgoraRtcEngine();
            }
            engine.initializeEngine();
        }
    }

    /**
     * 切换所选音视频SDK，如果与当前SDK不一致，则先释放引擎，再初始化引擎
     */
    public void switchEngine(final String sdkType, final EngineCallback callback) {
        // TextUtils.equals treats two nulls as equal. Example: the engine reports "2" and "2" is
        // requested, so the callback gets the same engine with no re-initialization.
        if (engine != null && TextUtils.equals(sdkType, engine.getSdkType())) {
            notifyEngineReady(callback);
        } else {
            releaseEngine(new DestroyCallback() {
                @Override
                public void onDestroyed() {
                    // Creation waits for the destroy callback, so the old engine is finished
                    // before the new one initializes.
                    createEngine(sdkType);
                    notifyEngineReady(callback);
                }
            });
        }
    }

    /**
     * 释放引擎
     */
    private void releaseEngine(final DestroyCallback callback) {
        if (engine == null) {
            notifyReleased(callback);
        } else {
            engine.destroyEngine(new DestroyCallback() {
                @Override
                public void onDestroyed() {
                    notifyReleased(callback);
                }
            });

            // Cleared right after destroyEngine is called, without waiting for its callback, so
            // getEngine returns null meanwhile.
            engine = null;
        }

    }

    private void notifyReleased(final DestroyCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDestroyed();
                }
            }
        });
    }


    private void notifyEngineReady(final EngineCallback callback) {
        // onEngineReady reads engine when the posted task runs, not when it was posted.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEngineReady(engine);
                }
            }
        });
    }


}
