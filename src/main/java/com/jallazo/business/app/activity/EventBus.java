/*
 * Process-wide Observable that wraps an integer type code and an optional payload in an AppEvent
 * and notifies its observers. Observers are always notified on the main thread: calls made on the
 * main thread notify synchronously, and calls from other threads are queued through
 * MainThreadExecutor. Observers register through the inherited Observable methods.
 */
package com.jallazo.business.app.activity;

import android.os.Looper;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import java.util.Observable;

public class EventBus extends Observable {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventBus instance;

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void postEvent(final int eventCode) {
        AppEvent event = new AppEvent();
        event.setType(eventCode);
        dispatch(event);
    }

    public void postEvent(final int eventCode, Object object) {
        AppEvent event = new AppEvent();
        event.setType(eventCode);
        event.setData(object);
        dispatch(event);
    }

    public void dispatch(final AppEvent event) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            // notifyObservers skips observers unless setChanged ran first, so the two calls must
            // stay together on the same thread.
            setChanged();
            notifyObservers(event);
        }else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    setChanged();
                    notifyObservers(event);
                }
            });
        }
    }
}
