package com.jallazo.business.app.params;

import com.jallazo.business.app.session.UserSession;

import java.util.Map;

/**
 * The params every client request carries (session and device), as a new mutable map.
 */
public class ClientParams {

    public static Map<String, String> create() {
        return UserSession.getCommonParams();
    }
}
