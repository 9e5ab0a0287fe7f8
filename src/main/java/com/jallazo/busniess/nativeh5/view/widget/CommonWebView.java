/*
 * Gives web pages a two-way bridge to native code. init turns on JavaScript and DOM storage,
 * exposes a Bridge object under BRIDGE_NAME, and, for an Activity context, registers WebJsApi in
 * the default namespace. Page calls enter Bridge.call on the WebView's JavaBridge thread. Call
 * resolves a namespace and method in jsApis, a map shared with addJavascriptObject and
 * removeJavascriptObject, and invokes the method by reflection. Native-to-page traffic
 * (callHandler, PageCallback, the EventBus socket relay) all goes through evaluate, which moves
 * the script onto the main thread. The view observes EventBus only from attach until detach or
 * destroy.
 */
package com.jallazo.busniess.nativeh5.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;
import com.jallazo.busniess.nativeh5.dsbridge.jsapi.WebJsApi;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The app's WebView. It carries the DSBridge-style JS bridge: the page calls
 * {@code window._dsbridge.call(method, '{"data":msg,"_dscbstub":cbName}')}; the method is looked up
 * on the registered API objects (WebJsApi for an activity context), invoked with the msg as a
 * JSONObject, and answered either as the return value ({"code":0,"data":...}) or, for methods that
 * take a DsBridgeCallback (run on the main thread), later through {@code window[cbName]}.
 * Socket messages re-posted on the EventBus (event 24) are handed to the page's "onSocketMessage"
 * handler.
 */
public class CommonWebView extends WebView implements Observer {

    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Read on the JavaBridge thread while registration happens on the UI thread, hence a
     * concurrent map. It rejects null keys and values, so a null namespace is stored as "" and api
     * must not be null.
     */
    private final Map<String, Object> jsApis = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gives each callHandler message its own callbackId: it is pre-incremented, so the first id is
     * 1.
     */
    private int callId;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Settings are applied before any page is loaded, so every page sees the bridge and the DOM
     * storage.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        // Fills whatever container it is added to (the H5 activity's LinearLayout included).
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Lets an HTTPS page load some plain-HTTP subresources, such as images and media, instead
        // of blocking them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Only call() is annotated, so it is the page's single entry point, and every registered
        // API is reached through it.
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        if (context instanceof Activity) {
            addJavascriptObject(new WebJsApi((Activity) context), null);
        }
    }

    /**
     * Registers an API object under a namespace (null or "" for the default one). Its public
     * methods annotated with @JavascriptInterface can be called from the page as "namespace.method".
     */
    public void addJavascriptObject(Object api, String namespace) {
        // A second object under the same namespace replaces the first.
        jsApis.put(namespace == null ? "" : namespace, api);
    }

    public void removeJavascriptObject(String namespace) {
        jsApis.remove(namespace == null ? "" : namespace);
    }

    /**
     * Calls the page's handler registered with dsBridge.register(name, fn).
     */
    public void callHandler(String name, Object... args) {
        // Each argument becomes one element of the array; the array is then sent as its JSON text
        // under "data", not as a nested array.
        org.json.JSONArray array = new org.json.JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(arg);
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", name);
            info.put("callbackId", ++callId);
            info.put("data", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The && guard makes this a no-op on pages that have not defined the receiving function.
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")");
    }

    public void onHostResume() {
        onResume();
        // WebView timers are process-wide, so this resumes JavaScript timers for every WebView,
        // not only this one.
        resumeTimers();
    }

    public void onHostPause() {
        onPause();
    }

    public void resumeWebView() {
        onHostResume();
    }

    public void pauseWebView() {
        onHostPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach so socket messages reach the page only while the view is on screen.
        EventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        // Removed again here in case destroy runs without a detach; Observable ignores removing an
        // absent observer. Clearing jsApis makes later page calls answer "no api".
        EventBus.getInstance().deleteObserver(this);
        jsApis.clear();
        super.destroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent type 24 whose data is a JSONObject is relayed; every other event is
        // ignored.
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 24) {
            Object data = ((AppEvent) arg).getData();
            if (data instanceof JSONObject) {
                callHandler("onSocketMessage", data);
            }
        }
    }

    private void evaluate(final String script) {
        // evaluateJavascript must run on the UI thread, but bridge calls and EventBus
        // notifications can arrive on other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Builds the reply envelope. A null data is left out, so an acknowledgement is just
     * {"code":0}.
     */
    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            if (data != null) {
                ret.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Answers an asynchronous call through the page's one-shot callback function.
     */
    private class PageCallback implements DsBridgeCallback {
        /**
         * Null when the page sent no "_dscbstub"; in that case send does nothing and the result is
         * dropped.
         */
        private final String cbName;

        PageCallback(String cbName) {
            this.cbName = cbName;
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void complete(Object result) {
            send(result(0, result));
        }

        @Override
        public void fail(String message) {
            send(result(-1, message));
        }

        private void send(String json) {
            if (cbName == null) {
                return;
            }
            String encoded;
            try {
                // URLEncoder writes spaces as "+", but decodeURIComponent would keep "+"
                // literally, so "a b" becomes "a+b" and then "a%20b".
                encoded = URLEncoder.encode(json, "UTF-8").replace("+", "%20");
            } catch (Exception e) {
                encoded = "";
            }
            // The page callback receives only the "data" field, so a failure message arrives the
            // same way as a result. Deleting window[cbName] makes the callback one-shot, and the
            // try/catch hides an already-deleted callback.
            evaluate("try{" + cbName + "(JSON.parse(decodeURIComponent(\"" + encoded + "\")).data);delete window."
                    + cbName + ";}catch(e){}");
        }
    }

    private class Bridge {

        /**
         * WebView calls this on its JavaBridge thread, not the main thread, and its return string
         * is the page's synchronous result.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            String name = methodName == null ? "" : methodName.trim();
            // The split uses the last dot: "a.b.fn" gives namespace "a.b" and method "fn". A name
            // starting with a dot keeps the whole name in the default namespace.
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                namespace = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            Object api = jsApis.get(namespace);
            if (api == null) {
                return result(-1, "no api for namespace " + namespace);
            }
            JSONObject msg = new JSONObject();
            String cbName = null;
            try {
                // If argStr is not a JSON object, or "data" is neither an object nor a string
                // starting with "{", the method still gets an empty JSONObject.
                JSONObject args = new JSONObject(argStr);
                cbName = args.optString("_dscbstub", null);
                Object data = args.opt("data");
                if (data instanceof JSONObject) {
                    msg = (JSONObject) data;
                } else if (data instanceof String && ((String) data).startsWith("{")) {
                    msg = new JSONObject((String) data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The (JSONObject, DsBridgeCallback) overload takes precedence, so a method declared
            // both ways always runs asynchronously.
            Method method = find(api, name, true);
            boolean async = method != null;
            if (method == null) {
                method = find(api, name, false);
            }
            // Only methods annotated @JavascriptInterface are callable; getMethod also finds
            // inherited public methods, which this check filters out.
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                return result(-1, "method " + methodName + " not found");
            }
            try {
                if (async) {
                    // Asynchronous APIs open dialogs and activities: they run on the main thread
                    // and answer later through the page callback.
                    final Method asyncMethod = method;
                    final Object target = api;
                    final JSONObject asyncMsg = msg;
                    final PageCallback callback = new PageCallback(cbName);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                asyncMethod.invoke(target, asyncMsg, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.fail(String.valueOf(e.getCause() != null ? e.getCause() : e));
                            }
                        }
                    });
                    // The immediate {"code":0} only acknowledges the call; the real answer comes
                    // later through PageCallback.
                    return result(0, null);
                }
                // Synchronous methods run here on the JavaBridge thread, and their return value
                // becomes "data".
                Object ret = method.invoke(api, msg);
                return result(0, ret);
            } catch (Exception e) {
                e.printStackTrace();
                // Reflection wraps exceptions thrown by the API in InvocationTargetException, so
                // the cause is reported when there is one.
                return result(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        }

        private Method find(Object api, String name, boolean async) {
            try {
                return async ? api.getClass().getMethod(name, JSONObject.class, DsBridgeCallback.class)
                        : api.getClass().getMethod(name, JSONObject.class);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
