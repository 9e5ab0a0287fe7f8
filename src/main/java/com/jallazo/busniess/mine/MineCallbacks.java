/*
 * Holds ActionCallback, which reports an action's success flag and a message.
 */
package com.jallazo.busniess.mine;

/**
 * 我的模块相关回调
 */
public interface MineCallbacks {

    interface ActionCallback{
        void onResult(boolean isSuccess, String msg);
    }

}
