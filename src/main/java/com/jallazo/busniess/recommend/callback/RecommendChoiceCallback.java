package com.jallazo.busniess.recommend.callback;

/**
 * The scheduler treats type 1 as acceptance and opens a chat. It reports 4 by itself when the view
 * could not be shown.
 */
public interface RecommendChoiceCallback {
    /**
     * 用户做出选择
     * @param operateType 操作类型，会上报给服务端
     */
    void onChoice(int operateType);
}
