// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core.ISudListenerInitSDK).
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int code, String msg);
}
