// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core.ISudFSMStateHandle): how the app answers a game-to-app message.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
