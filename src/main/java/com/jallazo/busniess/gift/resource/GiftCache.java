/*
 * A single shared instance keeps gift entities by id and tracks the effect files of big gifts in
 * concurrent sets. downloadResources checks each big gift with isResourceCached, which looks for
 * the file on disk, and downloads the missing ones through downloadBigGift. The downloading set
 * allows one download per url at a time. A completed download marks the url in cachedIcons.
 */
package com.jallazo.busniess.gift.resource;

import com.jallazo.business.common.download.ResourceDownloader;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide gift cache (gift id -> entity) and downloader of the big gifts' effect files
 * (saved at GiftHelper.getGiftFilePath).
 */
public class GiftCache {

    private static final GiftCache INSTANCE = new GiftCache();

    /**
     * getAllGifts hands out this live map, not a copy.
     */
    private final ConcurrentHashMap<String, GiftEntity> gifts = new ConcurrentHashMap<>();
    /** Effect urls whose file has been downloaded in this process. */
    private final Set<String> cachedIcons = ConcurrentHashMap.newKeySet();
    /** Effect urls being downloaded now. */
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    public static GiftCache getInstance() {
        return INSTANCE;
    }

    public GiftEntity getGift(String giftId) {
        // An empty id returns null without touching the map.
        if (StringUtils.isEmpty(giftId)) {
            return null;
        }
        return gifts.get(giftId);
    }

    public GiftEntity getGiftById(String giftId) {
        return getGift(giftId);
    }

    public ConcurrentHashMap<String, GiftEntity> getAllGifts() {
        return gifts;
    }

    public void putGift(GiftEntity gift) {
        // A later gift with the same id replaces the earlier entry.
        if (gift != null && !StringUtils.isEmpty(gift.getGiftId())) {
            gifts.put(gift.getGiftId(), gift);
        }
    }

    public void saveGifts(List<GiftEntity> list) {
        if (list == null) {
            return;
        }
        for (GiftEntity gift : list) {
            putGift(gift);
        }
    }

    public void clearCache() {
        // Only the entities are cleared; both url sets are kept.
        gifts.clear();
    }

    public boolean isIconCached(String url) {
        // Reflects only downloads completed in this process or files already found by
        // isResourceCached. A file on disk that was never checked reads false.
        return !StringUtils.isEmpty(url) && cachedIcons.contains(url);
    }

    public boolean isResourceCached(GiftEntity gift) {
        if (gift == null) {
            return false;
        }
        // The disk is checked on every call, and a found file also records its url in cachedIcons.
        boolean exists = new File(GiftHelper.getGiftFilePath(gift)).exists();
        if (exists && !StringUtils.isEmpty(gift.getSpecialIcon())) {
            cachedIcons.add(gift.getSpecialIcon());
        }
        return exists;
    }

    /**
     * Downloads the big gifts' effect files that are not on disk yet.
     */
    public void downloadResources(List<GiftEntity> list) {
        if (list == null) {
            return;
        }
        for (GiftEntity gift : list) {
            if (gift != null && gift.isBigGift() && !isResourceCached(gift)) {
                downloadBigGift(gift);
            }
        }
    }

    public void downloadBigGift(GiftEntity gift) {
        if (gift == null) {
            return;
        }
        final String url = gift.getSpecialIcon();
        // Set.add returns false for a url already being fetched, so a second call for it returns
        // at once.
        if (StringUtils.isEmpty(url) || !downloading.add(url)) {
            return;
        }
        File file = new File(GiftHelper.getGiftFilePath(gift));
        ResourceDownloader.download(url, file, new DownloadListener() {
            @Override
            public void onComplete() {
                // The url is cleared on every outcome so a failed or cancelled download can be
                // retried. Only completion marks it cached.
                downloading.remove(url);
                cachedIcons.add(url);
            }

            @Override
            public void onError() {
                downloading.remove(url);
            }

            @Override
            public void onCancel() {
                downloading.remove(url);
            }
        });
    }
}
