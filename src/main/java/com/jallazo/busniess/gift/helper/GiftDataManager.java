package com.jallazo.busniess.gift.helper;

import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.listener.GiftLoadCallback;
import com.jallazo.busniess.gift.listener.GiftLoadListener;
import com.jallazo.busniess.gift.resource.GiftListLoader;

import java.util.List;

/**
 * Loads the list of one gift panel tab for the tab pagers, through GiftListLoader.
 */
public class GiftDataManager {

    /**
     * @param source    gift source, sent as origin_id
     * @param panelType tab tag: "_gift", "_diamond_gift", "_cp_gift" or "_backpack_gift"
     * @param fromCache true reads the cached response only, false asks the server
     */
    public static void loadGifts(int source, String panelType, boolean fromCache, final GiftLoadCallback callback) {
        GiftListLoader.loadGifts(source, panelType, fromCache, new GiftLoadListener() {
            @Override
            public void onLoaded(List<GiftEntity> gifts, String batchSign) {
                if (callback != null) {
                    callback.onSuccess(gifts, batchSign);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Keeps the tab's gifts in the gift cache and fetches the effects of its big gifts.
     */
    public static void cacheGifts(String panelType, List<GiftEntity> gifts) {
        GiftListLoader.preloadBigGifts(panelType, gifts);
    }
}
