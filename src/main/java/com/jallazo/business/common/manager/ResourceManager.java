/*
 * Singleton that fetches each listed resource whose version is newer than the one saved in
 * WocPrefs. checkResources schedules one RxJava task per item on an io thread. In that task,
 * startDownload claims the item under the manager's lock, the old cached file is deleted and
 * ResourceFetcher downloads it. On success the done flag and the version are saved, and each
 * StringCallback in the list receives the item's done key.
 */
package com.jallazo.business.common.manager;

import android.content.Context;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.model.ResourceItem;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.StringCallback;
import com.jallazo.business.ijk.loader.ResourceFetcher;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;

public class ResourceManager {

    private static ResourceManager instance;
    private CopyOnWriteArrayList<ResourceItem> resourceList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<StringCallback> callbacks = new CopyOnWriteArrayList<>();

    private ResourceManager() {
        clearCallbacks();
    }

    private void clearCallbacks() {
        callbacks.clear();
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Synchronized only around the loop; each download runs later on an io thread, so this returns
     * before any fetch finishes.
     */
    public synchronized void checkResources(Context context) {
        for (int i = 0; i < resourceList.size(); i++) {
            checkAndDownload(context, resourceList.get(i));
        }
    }

    private void checkAndDownload(final Context context, final ResourceItem resource) {
        Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (startDownload(resource)) {
                    // The done flag is cleared before the delete and refetch, so a failed fetch
                    // leaves it false until a later success sets it.
                    WocPrefs.putBoolean2(resource.getDoneKey(), false);
                    deleteCachedFile(resource.getUrl());
                    ResourceFetcher.fetch(context, resource.getDir(), resource.getName(), resource.getUrl(), resource.getMd5(), new ResourceFetcher.Listener() {
                        @Override
                        public void onSuccess(String dir) {
                            WocPrefs.putBoolean2(resource.getDoneKey(), true);
                            // Saving the version makes startDownload skip this item until a higher
                            // version appears.
                            WocPrefs.putInt2(resource.getPrefKey(), resource.getVersion());
                            resource.setDownloading(false);
                            // Callbacks are called from the end of the list to the start, on the
                            // thread that delivers onSuccess.
                            for (int i = (callbacks.size() - 1); i >= 0; i--) {
                                callbacks.get(i).onResult(resource.getDoneKey());
                            }
                        }

                        @Override
                        public void onError() {
                            // Only the downloading flag is reset; the version is not saved, so the
                            // next check tries again.
                            resource.setDownloading(false);
                        }
                    });
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    private synchronized boolean startDownload(ResourceItem resource) {
        int localVersion = WocPrefs.getInt2(resource.getPrefKey(), 0);
        // Example: saved version 3 and item version 4, not downloading, claims the item and
        // returns true; a version of 3 or a running fetch returns false. A missing saved version
        // counts as 0.
        if (resource.getVersion() > localVersion && !resource.isDownloading()) {
            resource.setDownloading(true);
            return true;
        }
        return false;
    }

    private void deleteCachedFile(String url) {
        try {
            String cacheFilePath = ResourceFetcher.resolvePath(AppContext.getContext(), url);
            ResourceFetcher.delete(new File(cacheFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
