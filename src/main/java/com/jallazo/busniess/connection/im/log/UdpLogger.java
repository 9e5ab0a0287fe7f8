/*
 * Holds a bounded, thread-safe log of timestamped event lines and posts it, together with a
 * message, as JSON to the server's report endpoint. record and getRecords share the object's lock;
 * report works on a copy, so recording can continue while the body is built.
 */
package com.jallazo.busniess.connection.im.log;

import com.jallazo.busniess.connection.socket.client.SocketManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps the last long-link events (connect, auth, drop) in memory and reports messages that the
 * server marks with isReport "1" back to the server, together with those events.
 */
public class UdpLogger {

    private static final int MAX_RECORDS = 50;
    private final LinkedList<String> records = new LinkedList<>();

    public synchronized void record(String event) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        records.addLast(time + " " + event);
        // Beyond 50 entries the oldest are dropped first.
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    public void report(String message) {
        StringBuilder body = new StringBuilder();
        // JSONObject.quote escapes each string and wraps it in quotes, giving a body of the form
        // {"message":"m","records":["a","b"]}.
        body.append("{\"message\":").append(org.json.JSONObject.quote(message)).append(",\"records\":[");
        List<String> list = getRecords();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                body.append(',');
            }
            body.append(org.json.JSONObject.quote(list.get(i)));
        }
        body.append("]}");
        Request request = new Request.Builder()
                .url(SocketManager.getServerUrl() + "/longlink/report")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        // Sent asynchronously; failures are ignored, and a response is only closed to release the
        // connection.
        SocketManager.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
