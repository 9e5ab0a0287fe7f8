// Stand-in for the 7moor customer-service SDK's chat screen (com.m7.imkfsdk.chat.ChatActivity).
// There is no 7moor cloud here, so no agent ever joins: the screen shows who is asking and that
// the service is offline. Started by KfStartHelper.initSdkChat (needs a manifest entry).
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String EXTRA_NAME = "moor_user_name";
    public static final String EXTRA_USER_ID = "moor_user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra(EXTRA_NAME));
        TextView state = new TextView(this);
        state.setText("customer service offline");
        root.addView(name);
        root.addView(state);
        setContentView(root);
    }
}
