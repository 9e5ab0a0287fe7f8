package app.game.loader;

/**
 * Stages report here. onStageDone moves the loader to its next stage.
 */
public interface StageListener {

    void onStageDone(LoadStage id);

    void onLoadingText(String text);

    void onLoadFailed(LoadStage id, int code, String reason);

    /** The stage finished; same as onStageDone (name used by CoreLoader and PackageLoader). */
    default void onStageStart(LoadStage id) {
        onStageDone(id);
    }

    /** Same as onLoadFailed (name used by CoreLoader and PackageLoader). */
    default void onStageError(LoadStage id, int code, String reason) {
        onLoadFailed(id, code, reason);
    }

    /** Same as onLoadingText (name used by CoreLoader and PackageLoader). */
    default void onStatus(String text) {
        onLoadingText(text);
    }

    /** Download progress of a stage; nothing by default. */
    default void onStageProgress(LoadStage id, long progress, long total) {
    }
}
