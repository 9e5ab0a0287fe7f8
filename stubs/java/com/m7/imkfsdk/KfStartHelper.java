// Stand-in for the 7moor customer-service SDK (com.m7.imkfsdk.KfStartHelper): starts the chat
// screen for the given access id and user.
package com.m7.imkfsdk;

import android.content.Context;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.utils.YKFUtils;

public class KfStartHelper {
    private static final KfStartHelper INSTANCE = new KfStartHelper();
    private IMoorImageLoader imageLoader;
    private String accessId;

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(IMoorImageLoader loader) {
        this.imageLoader = loader;
    }

    public IMoorImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Unlike the real SDK, no 7moor login happens: the access id is only stored, and nothing opens
     * before YKFUtils.init.
     */
    public void initSdkChat(String accessId, String userName, String userId) {
        this.accessId = accessId;
        Context ctx = YKFUtils.getAppContext();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ChatActivity.EXTRA_NAME, userName);
        intent.putExtra(ChatActivity.EXTRA_USER_ID, userId);
        ctx.startActivity(intent);
    }
}
