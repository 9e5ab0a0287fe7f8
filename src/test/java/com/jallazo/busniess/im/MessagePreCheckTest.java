/*
 * Runs MessagePreCheck against a local HttpServer that stands in for the check endpoint. Each test
 * points an ApiUrls check address at that server and puts the canned reply in answer. It then
 * reads the URL-decoded form body the client sent from posted. check turns the callback into a
 * string such as "pass 100" or "fail 102 <reason>". answer and posted are static and are read and
 * written by the server thread, so answer must be set before each check call.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;

import com.jallazo.business.ApiUrls;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.callback.MessageCheckCallback;
import com.jallazo.busniess.im.convert.MessageFactory;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.precheck.MessagePreCheck;
import com.jallazo.wockaihei.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/** The single-chat pre-check's answer (risk level) decides pass, refusal or "not enough money". */
@RunWith(RobolectricTestRunner.class)
public class MessagePreCheckTest {

    /**
     * Reply body the fake server returns to the next request, whatever its path.
     */
    private static String answer;
    /**
     * Last request body, URL-decoded, so asserts can see which form fields the client sent.
     */
    private static String posted;

    /**
     * Wraps plain text in a text message addressed to peer-check and checks it.
     */
    private static String check(String text) {
        IMMessageParams params = new IMMessageParams();
        params.setData(text);
        params.setToAccId("peer-check");
        return check(MessageFactory.buildTextMessage(params), params);
    }

    private static String check(ChatMessage msg, IMMessageParams params) {
        // Stays null until a callback fires; if neither fires within 5 seconds, check returns
        // null.
        final String[] result = new String[1];
        MessagePreCheck.checkAndSend(msg, params, new MessageCheckCallback() {
            @Override
            public void onCheckPass(ChatMessage message, String content, int code, String err, String hit) {
                result[0] = "pass " + code;
            }

            @Override
            public void onCheckFail(int code, String err, String conversationId) {
                result[0] = "fail " + code + " " + err;
            }
        });
        Flow.waitUntil(() -> result[0] != null, 5000);
        return result[0];
    }

    private static HttpServer serve() throws Exception {
        Flow.agreedBefore();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // check URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is read and decoded on the server thread before replying. Decoding is what
            // lets asserts match text such as content=@a @b hi.
            posted = java.net.URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
            byte[] b = answer.getBytes("UTF-8");
            // Content length is the byte count of the UTF-8 reply, not the string's char count.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void riskLevelsDecide() throws Exception {
        HttpServer server = serve();
        try {
            // The check URL is a static field pointed at this run's server; the handler serves
            // every path, so the path part is not checked here.
            ApiUrls.SINGLE_MESSAGE_CHECK = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/single_message_check";
            String money = RuntimeEnvironment.getApplication().getString(R.string.im_str_lack_of_money);
            String illegal = RuntimeEnvironment.getApplication().getString(R.string.im_str_message_illegal);
            // Risk level 100 passes with code 100. Level 102 fails with the illegal-message text,
            // and 201 fails with the lack-of-money text.
            answer = "{\"code\":200,\"data\":{\"riskLevel\":100,\"mId\":\"m9\"}}";
            assertEquals("pass 100", check("hello"));
            answer = "{\"code\":200,\"data\":{\"riskLevel\":102}}";
            assertEquals("fail 102 " + illegal, check("bad"));
            answer = "{\"code\":200,\"data\":{\"riskLevel\":201}}";
            assertEquals("fail 201 " + money, check("pay"));
            // A non-200 code fails with that code and the server's own msg.
            answer = "{\"code\":500,\"msg\":\"muted\"}";
            assertEquals("fail 500 muted", check("muted"));
        } finally {
            // Stops the server at once, whether or not the asserts passed.
            server.stop(0);
        }
    }

    /** A family @ message is checked as msgType 4 with the mentioned accids; a refusal passes the server's reason on. */
    @Test
    public void groupAtMessageAndRefusal() throws Exception {
        HttpServer server = serve();
        try {
            ApiUrls.GROUP_MESSAGE_CHECK = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/group_message_check";
            IMMessageParams params = new IMMessageParams();
            // Two mentions sit in atUserInfo under keys 1 and 2, with toAccIds a1 and b2.
            params.setData("{\"msgType\":11,\"content\":\"@a @b hi\",\"atUserInfo\":{\"1\":{\"toAccId\":\"a1\"},\"2\":{\"toAccId\":\"b2\"}}}");
            params.setFamilyId("f1");
            ChatMessage msg = MessageFactory.buildCustomMessage(params);
            // Marked as a group message; the request is then expected at the group check address
            // set above, with the family fields.
            msg.setGroupMessage(true);
            // Level 300 with a msg of its own: the refusal should carry that msg as its reason.
            answer = "{\"code\":200,\"data\":{\"riskLevel\":300,\"msg\":\"muted in family\"}}";
            assertEquals("fail 300 muted in family", check(msg, params));
            // The custom msgType 11 goes out as msgType=4, and the mention accids are joined by a
            // comma as a1,b2.
            org.junit.Assert.assertTrue(posted, posted.contains("msgType=4") && posted.contains("atAccid=a1,b2")
                    && posted.contains("familyId=f1") && posted.contains("content=@a @b hi"));
        } finally {
            server.stop(0);
        }
    }
}
