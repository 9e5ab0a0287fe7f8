// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall): install-params listener.
package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {
    void onGetInstallFinish(String info);
}
