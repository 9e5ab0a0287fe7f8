package app.game.loader;

/**
 * The loading stages of a mini-game, in the order GameLoader runs them.
 */
public enum LoadStage {
    GetMGInfo,
    LoadCore,
    LoadPackage
}
