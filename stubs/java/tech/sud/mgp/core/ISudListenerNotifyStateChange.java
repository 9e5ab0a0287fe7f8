// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core.ISudListenerNotifyStateChange): answer to an app-to-game state message.
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int code, String msg);
}
