/*
 * Wraps V2TIMManager calls for joining and leaving groups and for setting a group's receive
 * option. Join and quit pass results to the caller's callback. When the caller gives no callback,
 * a failure goes to AnalyticsReporter instead, with category 4 for joins and 5 for quits.
 * muteGroupNotifications sets receive option 2 and, on error 10010, drops the group's conversation
 * from ConversationManager. restoreGroupNotifications sets option 0 and ignores the outcome.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.busniess.im.conversation.ConversationManager;

public class GroupManager {
    /**
     * Joins with an empty reason string.
     */
    public static void joinGroup2(String groupId, V2TIMCallback callback) {
        joinGroupWithReason(groupId, "", callback);
    }

    public static void joinGroupWithReason(final String groupId, String reason, final V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupId, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                } else {
                    // Failures are reported only when no callback exists, so a caller's callback
                    // is the sole place its errors surface.
                    AnalyticsReporter.report(4, code, desc, "Failed to join group " + groupId);
                }
            }
        });
    }

    /**
     * Passes no callback, so every failed quit through this entry is sent to analytics.
     */
    public static void quitGroup2(String groupId) {
        quitGroupWithCallback(groupId, null);
    }

    public static void quitGroupWithCallback(final String groupId, final V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                } else {
                    AnalyticsReporter.report(5, code, desc, "exit group " + groupId + " failed");
                }
            }
        });
    }

    public static void muteGroupNotifications(final String groupId) {
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, 2, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                // Only this error code removes the group conversation; any other failure, and any
                // success, changes nothing locally.
                if (code == 10010) {
                    ConversationManager.getInstance().removeGroupConversation(groupId);
                }
            }
        });
    }

    public static void restoreGroupNotifications(String groupId) {
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, 0, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
