package com.jallazo.business.invite;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the server the invite code that brought this user (the inviter's code), so the two
 * accounts are linked.
 */
public class InviteCodeManager {

    public static void handleInviteCode(String inviteCode) {
        Map<String, String> params = new HashMap<>();
        params.put("other_invitecode", inviteCode);
        HttpClient.post(ApiUrls.INVITE_BIND_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }
}
