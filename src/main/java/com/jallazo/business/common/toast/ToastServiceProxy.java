/*
 * Dynamic proxy that forwards every call to a wrapped service object. After an enqueueToast call
 * with three arguments, it patches the second argument's handler with a Handler.Callback that runs
 * the original handling inside a try-catch. If that route fails, it wraps the mShow runnable the
 * same way.
 */
package com.jallazo.business.common.toast;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastServiceProxy implements InvocationHandler {
    private Object target;

    public ToastServiceProxy(Object target) {
        this.target = target;
    }

    public Object createProxy() {
        // The proxy implements each interface the target's class declares directly, so it can
        // stand in wherever one of those types is expected.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object returnValue = null;
        try {
            // Forwarding happens first, so the toast is queued before its handler is patched.
            returnValue = method.invoke(target, args);
            String method_name = method.getName();
            if ("enqueueToast".equals(method_name) && args != null && args.length == 3) {
                Object tn = args[1];
                hookCallback(tn);
            }
        } catch (Exception e) {
            // A failure in the target or in patching is logged, and the caller gets null instead
            // of an exception.
            e.printStackTrace();
        }
        return returnValue;
    }

    private static void hookCallback(Object tn) {
        if (tn == null) return;
        try {
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Object handler = handlerField.get(tn);
            if (handler != null && handler instanceof Handler) {
                Field callbackField = Handler.class.getDeclaredField("mCallback");
                if(callbackField != null) {
                    callbackField.setAccessible(true);
                    callbackField.set(handler, new SafeHandlerCallback((Handler) handler));
                    // Returning here means the mShow fallback runs only when the handler route
                    // throws or finds no Handler.
                    return;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            Field showField = tn.getClass().getDeclaredField("mShow");
            showField.setAccessible(true);
            Object runnable = showField.get(tn);
            if(runnable != null && runnable instanceof Runnable) {
                showField.set(tn, new SafeRunnable((Runnable) runnable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafeRunnable implements Runnable {
        private final Runnable target;

        SafeRunnable(Runnable target) {
            this.target = target;
        }

        @Override
        public void run() {
            // Only Exception subclasses are caught; Errors still propagate.
            try {
                target.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class SafeHandlerCallback implements Handler.Callback {
        private Handler target;

        SafeHandlerCallback(Handler target) {
            this.target = target;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
