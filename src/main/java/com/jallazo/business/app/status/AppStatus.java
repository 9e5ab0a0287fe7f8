package com.jallazo.business.app.status;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.main.manager.PrivacyStorage;

/**
 * App-wide status checks: privacy consent and login.
 */
public class AppStatus {

    /** The consent that PrivacyPolicy records through PrivacyStorage when the user agrees. */
    public static boolean isPrivacyAgreed() {
        return PrivacyStorage.isAgreed(AppContext.getContext());
    }

    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }
}
