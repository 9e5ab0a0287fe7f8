package app.game.loader;

/**
 * Stages report here. onStageDone moves the loader to its next stage.
 */
public interface StageListener {

    void onStageDone(LoadStage id);

    void onLoadingText(String text);

    void onLoadFailed(LoadStage id, int code, String reason);
}
