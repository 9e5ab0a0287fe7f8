/*
 * Clickable user name span drawn without underline in one of two fixed colours, chosen by the
 * highlighted flag. A click does nothing when targetAccid is empty. Otherwise, if accid equals the
 * signed-in user's accid, it opens UserDetailActivity with that accid under "tagaccid", and for
 * anyone else it posts event 27 with accid through the app EventBus.
 */
package com.jallazo.busniess.im.span;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.StringUtils;

public class UserNameSpan extends ClickableSpan {
    private final String targetAccid;
    private final String accid;
    private final boolean highlighted;

    public UserNameSpan(String accid, String targetAccid, boolean highlighted) {
        this.accid = accid;
        this.targetAccid = targetAccid;
        this.highlighted = highlighted;
    }

    @Override
    public void onClick(View widget) {
        // The emptiness check is on targetAccid, while the branch below and the posted event use
        // accid.
        if (!StringUtils.isEmpty(targetAccid)) {
            if (TextUtils.equals(accid, UserSession.getAccid())) {
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid", UserSession.getAccid());
                ActivityLauncher.startActivity(widget.getContext(), UserDetailActivity.class, bundle);
            } else {
                EventBus.getInstance().postEvent(27, accid);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // Highlighted names use "#EE4E2E"; all others use "#FEB822".
        ds.setColor(Color.parseColor(highlighted ? "#EE4E2E" : "#FEB822"));
    }
}
