package com.jallazo.busniess.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.wockaihei.R;

/**
 * The title-bar button of a one-to-one chat with someone who is not yet a friend: a tap asks for
 * the friend gift dialog (event 51), whose gift makes the two friends.
 */
public class AddFriendView extends FrameLayout {

    private String accid;
    private String headUrl;

    public AddFriendView(Context context) {
        this(context, null);
    }

    public AddFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.im_btn_add_friend);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(13);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().postEvent(51, accid);
            }
        });
    }

    public void setUser(String accid, String headUrl) {
        this.accid = accid;
        this.headUrl = headUrl;
    }

    public String getAccid() {
        return accid;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
