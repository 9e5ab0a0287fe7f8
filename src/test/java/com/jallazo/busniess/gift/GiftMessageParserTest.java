/*
 * Unit tests for GiftMessageParser.parseGiftMessage, observed through the app's EventBus: each
 * test registers an observer that records every posted AppEvent, then feeds JSON built from one
 * template. The template takes origin_id as %d and extra top-level fields as %s, so each case
 * varies only the source and the optional cheer or animation data. Assertions check event types,
 * 29 for the gift and 214 for the cheer, and the GiftMessageBean carried as data.
 */
package com.jallazo.busniess.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.message.GiftMessageParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A GIFT_NOTIFY body as the long link hands it over becomes the gift event (29) every panel filters. */
@RunWith(RobolectricTestRunner.class)
public class GiftMessageParserTest {

    /**
     * %s is spliced in just before the closing brace, so a non-empty value must begin with a
     * comma.
     */
    private static final String BODY = "{\"senderInfo\":{\"accid\":\"s1\",\"nickName\":\"Sender\"},"
            + "\"receiverInfo\":{\"accid\":\"r1\",\"nickName\":\"Receiver\"},"
            + "\"giftInfo\":{\"gift_id\":\"3\",\"item_name\":\"gift 3\",\"static_icon\":\"i.png\",\"special_icon\":\"s.svga\",\"mike_animation\":1,\"gift_num\":5,\"origin_id\":%d},"
            + "\"luckyRes\":{\"luck_times\":500,\"luck_reward\":2600},\"chatId\":\"room_9\"%s}";

    /**
     * The shown code never removes these observers, so each test reads only the list it created.
     */
    private static List<AppEvent> listen() {
        List<AppEvent> events = new ArrayList<>();
        EventBus.getInstance().addObserver((o, arg) -> events.add((AppEvent) arg));
        return events;
    }

    @Test
    public void aRoomGiftReachesThePanelsWithSenderCountLuckAndChat() throws Exception {
        List<AppEvent> events = listen();
        // origin_id 2 with no extras should produce exactly one event.
        GiftMessageParser.parseGiftMessage(new JSONObject(String.format(BODY, 2, "")));
        assertEquals(1, events.size());
        assertEquals(29, events.get(0).getType());
        GiftMessageBean gift = (GiftMessageBean) events.get(0).getData();
        assertEquals("3", gift.getGiftId());
        assertEquals(5, gift.getGiftCount());
        // The source asserted here is the origin_id put into the body.
        assertEquals(2, gift.getGiftSource());
        assertEquals("room_9", gift.getTargetChatId());
        assertEquals("Sender", gift.getSendUserInfo().nickName);
        assertEquals(500, gift.getGiftLuckTimes());
        // gift 3 is not in the cache: the message's own entity goes out
        assertEquals("s.svga", gift.getGiftEntity().getSpecialIcon());
        assertEquals(1, gift.getGiftEntity().getMikeAnimation());
    }

    @Test
    public void parsingRules() throws Exception {
        List<AppEvent> events = listen();
        // no sender/receiver/gift: dropped
        GiftMessageParser.parseGiftMessage(new JSONObject("{\"giftInfo\":{}}"));
        assertTrue(events.isEmpty());
        // cheerAnimation "1" posts 214 before the gift itself
        GiftMessageParser.parseGiftMessage(new JSONObject(String.format(BODY, 1, ",\"cheerAnimation\":\"1\"")));
        assertEquals(214, events.get(0).getType());
        assertEquals(29, events.get(1).getType());
        assertEquals(1, ((GiftMessageBean) events.get(1).getData()).getGiftEntity().getMikeAnimation());
        // an animation list without the gift's own icon: only the effect goes out, counted once
        events.clear();
        GiftMessageParser.parseGiftMessage(new JSONObject(String.format(BODY, 2,
                ",\"animationList\":[{\"url\":\"fx.svga\"}]")));
        assertEquals(1, events.size());
        assertEquals(1, ((GiftMessageBean) events.get(0).getData()).getGiftCount());
    }
}
