/*
 * Handles the "apply" API name: matches accepts only that name, the nested factory builds a fresh
 * instance for each call, execute only logs an error under the "WXGame" tag, and reset does
 * nothing.
 */
package for_.do_.api.apply;

import android.util.Log;

import minigame.runtime.api.ApiDispatcher;

import org.json.JSONObject;

public final class ApplyHandler extends ApiDispatcher {

    @Override public final boolean matches(String name, JSONObject params) {
        switch (name) {
            case "apply":
                return true;
        }
        return false;
    }

    @Override public void execute() {
        Log.e("WXGame", "未找到更新监听器");
    }

    @Override public void reset() {

    }

    public static class ApplyHandlerFactory extends ApiDispatcher.DispatcherFactory {
        @Override public final ApiDispatcher create(JSONObject params) {
            return new ApplyHandler();
        }
    }
}
