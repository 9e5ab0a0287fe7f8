/*
 * Thin factory over the Tencent IM message manager that creates text, image, sound and custom
 * messages. Custom messages carry their data and extension as byte arrays, while the description
 * is passed as a string.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.lib.common.utils.StringUtils;

public class MessageCreator {

    public static V2TIMMessage createTextMessage2(String txt) {
        return V2TIMManager.getMessageManager().createTextMessage(txt);
    }

    public static V2TIMMessage createImageMessage2(String path) {
        return V2TIMManager.getMessageManager().createImageMessage(path);
    }

    /**
     * MessageFactory passes the duration in whole seconds.
     */
    public static V2TIMMessage createSoundMessage2(String audioPath, int duration) {
        return V2TIMManager.getMessageManager().createSoundMessage(audioPath, duration);
    }

    public static V2TIMMessage createCustomMessage2(String content) {
        return createCustomMessageWithExt(content, "", "");
    }

    public static V2TIMMessage createCustomMessageWithExt(String data, String desc, String ext) {
        // The extension goes through StringUtils.isEmpty so that an empty value is passed on as ""
        // before its bytes are taken.
        if (StringUtils.isEmpty(ext))
            ext = "";
        // data must be non-null; both byte arrays use the platform default charset.
        return V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), desc, ext.getBytes());
    }
}
