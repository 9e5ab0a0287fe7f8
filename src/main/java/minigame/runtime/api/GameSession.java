package minigame.runtime.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.runtime.NativeRuntime;
import app.runtime.ui.GameViewHelper;
import for_.do_.api.apply.ApplyHandler;
import for_.do_.api.dialog.ModalHost;
import for_.do_.api.share.PassthroughHandler;
import for_.do_.api.share.ShareMessageHandler;
import for_.do_.api.share.ShareOptionsHandler;
import for_.do_.api.share.ShareTicketHandler;
import for_.do_.api.share.TemplateMessageHandler;
import for_.do_.api.payment.RequestPaymentHandler;
import for_.do_.api.ui.HideAllHandler;
import for_.do_.api.ui.HideToastHandler;
import for_.do_.api.ui.SetStyleHandler;
import for_.do_.api.ui.ShowActionSheetHandler;
import for_.do_.api.ui.ShowLoadingHandler;
import for_.do_.api.ui.ShowModalHandler;
import for_.do_.api.ui.ShowToastHandler;

/**
 * One running mini-game: its views (rootLayout holding the player frame, extraLayout and
 * overlayView), its native runtime and start options (filled by app.game.loader.GameLoader), and
 * its wx-style API. A call {@link #invoke(String, JSONObject, String)} goes to a command handler
 * registered by name, or to the built-in handler of that name (showToast, showModal, ...); the
 * result comes back through {@link #callback}.
 */
public class GameSession {

    /** Receives every API result: status "success" or "fail", result may be null. */
    public interface Callback {
        void onApiResult(String api, String callbackId, String status, JSONObject result);
    }

    public final Activity activity;
    public final FrameLayout rootLayout;
    public final View overlayView;
    public FrameLayout extraLayout;
    /** Null when there is no activity to run the native player in. */
    public final NativeRuntime runtime;
    public GameViewHelper viewHelper;
    public Callback callback;

    // start options
    public boolean started;
    public String loadPath = "";
    public boolean systemUiVisibility = true;
    public boolean activityLifecycle = true;
    public boolean jsLogcat = true;
    public boolean showFps;
    public boolean jsConsole;
    public String packHost = "";
    public String packExt = "";
    public String pluginPath = "";
    public String localStorageDb;
    public int runtimeMode;
    /** Requested screen orientation from game.json; -1 leaves the activity's own. */
    public int orientation = -1;
    public String systemLanguage = Locale.getDefault().toLanguageTag();

    private final Map<String, ApiDispatcher.DispatcherFactory> commandHandlers = new HashMap<>();
    private final Map<String, Class<? extends ApiHandler>> apiHandlers = new HashMap<>();
    private ModalHost modalHost;

    public GameSession(Context context) {
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.rootLayout = new FrameLayout(context);
        this.overlayView = new FrameLayout(context);
        this.runtime = activity == null ? null : new NativeRuntime(activity);

        apiHandlers.put("showToast", ShowToastHandler.class);
        apiHandlers.put("hideToast", HideToastHandler.class);
        apiHandlers.put("showLoading", ShowLoadingHandler.class);
        apiHandlers.put("hideLoading", HideAllHandler.class);
        apiHandlers.put("showModal", ShowModalHandler.class);
        apiHandlers.put("showActionSheet", ShowActionSheetHandler.class);
        apiHandlers.put("setStatusBarStyle", SetStyleHandler.class);
        apiHandlers.put("shareAppMessage", ShareMessageHandler.class);
        apiHandlers.put("showShareMenu", ShareOptionsHandler.class);
        apiHandlers.put("hideShareMenu", PassthroughHandler.class);
        apiHandlers.put("updateShareMenu", TemplateMessageHandler.class);
        apiHandlers.put("getShareInfo", ShareTicketHandler.class);
        apiHandlers.put("requestMidasPayment", RequestPaymentHandler.class);
        commandHandlers.put("apply", new ApplyHandler.ApplyHandlerFactory());
    }

    public FrameLayout getRootView() {
        return rootLayout;
    }

    /** Registers (or replaces) the dispatcher factory that serves the API or command name. */
    public void addCommandHandler(String name, ApiDispatcher.DispatcherFactory factory) {
        commandHandlers.put(name, factory);
    }

    /**
     * Runs one API call of the game. Returns false when no handler serves the name; the game is
     * then answered "fail".
     */
    public boolean invoke(String name, JSONObject params, String callbackId) {
        ApiDispatcher dispatcher = null;
        ApiDispatcher.DispatcherFactory factory = commandHandlers.get(name);
        if (factory != null) {
            dispatcher = factory.create(params);
        } else {
            Class<? extends ApiHandler> handlerClass = apiHandlers.get(name);
            if (handlerClass != null) {
                try {
                    dispatcher = new ApiDispatcher.HandlerDispatcher(name, handlerClass.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (dispatcher == null || !dispatcher.matches(name, params)) {
            JSONObject json = new JSONObject();
            try {
                json.put("errMsg", name + ": not supported");
            } catch (JSONException ignored) {
            }
            sendResult(name, callbackId, "fail", json);
            return false;
        }
        dispatcher.session = this;
        dispatcher.host = getModalHost();
        dispatcher.name = name;
        dispatcher.params = params;
        dispatcher.callbackId = callbackId;
        dispatcher.execute();
        return true;
    }

    private ModalHost getModalHost() {
        if (modalHost == null && activity != null) {
            modalHost = new ModalHost(activity, this);
        }
        return modalHost;
    }

    void sendResult(String api, String callbackId, String status, JSONObject data) {
        if (callback != null) {
            callback.onApiResult(api, callbackId, status, data);
        }
    }
}
