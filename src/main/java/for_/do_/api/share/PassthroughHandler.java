/*
 * Adds no behaviour: execute defers entirely to the ApiHandler default.
 */
package for_.do_.api.share;

import minigame.runtime.api.ApiHandler;

public final class PassthroughHandler extends ApiHandler {
    @Override public void execute() {
        super.execute();
    }
}
