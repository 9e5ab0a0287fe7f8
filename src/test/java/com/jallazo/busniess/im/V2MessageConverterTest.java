/*
 * Checks how V2MessageConverter turns a received IM message into a list item. Each message is
 * built with the SDK's message manager: a text message, or a custom message whose JSON payload
 * carries msgType 2 to 5. Each one gets a sender set by reflection and goes through convertMessage
 * with false. The test then compares the item's msgType, and for two payloads its extra, with
 * fixed values.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;

import com.jallazo.busniess.im.convert.V2MessageConverter;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A received message's msgType picks the view type the list renders it with. */
@RunWith(RobolectricTestRunner.class)
public class V2MessageConverterTest {

    /** The message as it arrives from another user (the relay fills in the sender). */
    private static ChatMessage received(V2TIMMessage msg) {
        try {
            // The sender field is written reflectively because the message manager builds the
            // message locally. The converter then sees it as one that came from another account.
            java.lang.reflect.Field sender = V2TIMMessage.class.getDeclaredField("sender");
            sender.setAccessible(true);
            sender.set(msg, "peer-u9");
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test outright instead of converting a message
            // that has no sender.
            throw new AssertionError(e);
        }
        return V2MessageConverter.convertMessage(msg, false);
    }

    private static ChatMessage custom(String json) {
        return received(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes()));
    }

    @Test
    public void msgTypeMapsToViewType() {
        assertEquals(0, received(V2TIMManager.getMessageManager().createTextMessage("hi")).getMsgType());
        // The custom payloads differ only in their JSON, so the converter's msgType value alone
        // selects the view type here.
        assertEquals(2050, custom("{\"msgType\":2}").getMsgType());
        ChatMessage face = custom("{\"msgType\":3,\"faceUrl\":\"http://127.0.0.1:18080/f.png\",\"faceName\":\"smile\"}");
        assertEquals(112, face.getMsgType());
        // The face message's extra is its faceName wrapped in square brackets; the face URL plays
        // no part in it.
        assertEquals("[smile]", face.getExtra());
        ChatMessage notice = custom("{\"msgType\":4,\"content\":\"notice\"}");
        assertEquals(2051, notice.getMsgType());
        // For a notice the extra is the payload's content field, unchanged.
        assertEquals("notice", notice.getExtra());
        assertEquals(256, custom("{\"msgType\":5,\"tips\":\"t\"}").getMsgType());
    }
}
