/*
 * Keeps a persistent notification on screen for a live room by running this service.
 * startNotification cancels any pending stop, checks the room and the network, and passes a title
 * and room id as extras to start the service. onCreate shows a default notification right away,
 * and onStartCommand replaces it with the room's own title. stopNotification does not stop the
 * service at once: it posts the stop 2000 ms later on a shared main-thread handler. A
 * startNotification call inside that window clears the posted stop, so the service keeps running.
 */
package com.jallazo.busniess.push.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.lib.common.utils.NetworkUtils;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.push.PushManager2;

/**
 * 通知栏常住推送服务
 */
public class LocalPushNotificationService extends Service {

    /**
     * Shared by both static entry points; the delayed stop posted here is what startNotification
     * removes with removeCallbacksAndMessages(null).
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so returning null means no client can bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no room extras, so the notification shown in onCreate is left
        // unchanged.
        if (intent!=null) {
            String name = intent.getStringExtra("name");
            String id = intent.getStringExtra("id");
            PushManager2.getInstance().showForegroundNotification(this, name, id);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows a notification as soon as the service is created, with a fixed title and an empty
        // id, before onStartCommand delivers the real extras.
        PushManager2.getInstance().showForegroundNotification(this, "语音房", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void startNotification(LiveInfo liveInfo){

        try {
            // Runs before the null and network checks, so even a call that returns early still
            // cancels a stop that stopNotification has already queued.
            mainHandler.removeCallbacksAndMessages(null);

            if (liveInfo == null) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                return;
            }
            Intent intent = new Intent(AppContext.getContext(), LocalPushNotificationService.class);
            String name = liveInfo.getName();

            // When the account gender is "1", the title is the room's boy room name; any other
            // gender, including null, uses getName().
            intent.putExtra("name", TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getGender()) ? liveInfo.getBoyRoomName() : name);
            intent.putExtra("id", liveInfo.getId());
            // From API 26 on, a service started this way must use startForegroundService; older
            // versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContext.getContext().startForegroundService(intent);
            } else {
                AppContext.getContext().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopNotification(){
        try {
            // Example: stop at t=0 and start at t=1500 ms, and the service survives; start at
            // t=2500 ms, and the service has already stopped and is started again.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppContext.getContext().stopService(new Intent(AppContext.getContext(), LocalPushNotificationService.class));
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
