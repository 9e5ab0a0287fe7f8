// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.IZegoGameEngineHandler): events from the running game.
package im.zego.minigameengine;

import java.util.List;

public interface IZegoGameEngineHandler {
    void onGameStateUpdate(ZegoGameState state);

    void onGameLoadStateUpdate(ZegoGameLoadState state);

    void onGameError(int errorCode, String message);

    ZegoGameRobotConfig onRobotConfigRequire(String robotId);

    void onSpeakerStateChange(List<String> userIds, boolean speaking);

    void onMicStateChange(boolean open);

    void onChargeRequire(String data);

    void onActionEventUpdate(int actionId, String data);

    void onPlayerStateUpdate(ZegoGamePlayerState state);

    void onGameSoundPlay(String name, boolean isPlay, String url, boolean isLoop, int volume);

    void onGameSoundVolumeChange(String name, int volume);

    void onGameResult(String data);

    void onTokenWillExpire();

    void onUnloaded(String gameID);
}
