/*
 * Shows a tip for a room and lets the user enter that room with one tap. loadRoomInfo() asks the
 * server for the room, keeps its id, and shows the view only on a successful response. The go
 * button then enters that room with the enter source given to the most recent load. Any failed or
 * unusable response hides the view.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.wockaihei.R;

import java.util.HashMap;

import org.json.JSONObject;

public class SmallFamilyPkTipsView extends RelativeLayout {
    private Context context;
    private TextView goButton;

    /**
     * Set only by a successful load. Before that, the go button passes a null room id.
     */
    private String roomId;
    private int enterSource;

    public SmallFamilyPkTipsView(Context context) {
        super(context);
        init(context);
    }

    public SmallFamilyPkTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_small_pk_tips, this);
        goButton = (TextView) findViewById(R.id.tv_go);

        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioRoomEnterInfo roomEnterInfo = new AudioRoomEnterInfo();
                roomEnterInfo.setId(roomId);
                roomEnterInfo.setEnterSource(enterSource);
                // The id and source are read when the button is clicked, so a later load changes
                // where the next tap leads.
                ChatRoomAudioActivity.enterAudioRoomChecked(SmallFamilyPkTipsView.this.context, roomEnterInfo);
            }
        });
    }

    public void loadRoomInfo(int enterSource) {
        this.enterSource = enterSource;
        HashMap<String, String> params = new HashMap<>();
        // Sends no parameters, so the server response alone decides the room.
        HttpClient.sendRequest(ApiUrls.SMALL_FAMILY_PK_TIPS, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success needs code "200" and a data object. Any other code, a missing data
                    // object or a parse error falls through to hiding the view.
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            roomId = data.optString("roomId");
                            setVisibility(VISIBLE);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setVisibility(GONE);
            }
        });
    }
}
