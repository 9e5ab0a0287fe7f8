// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall): init result listener.
package com.sh.sdk.shareinstall.listener;

public interface SDKInitListener {
    void onSuccess();

    void onError(String msg);
}
