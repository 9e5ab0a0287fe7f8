/*
 * Edits a group's notice text, capped at 200 characters, and saves it to the server. initView
 * takes the FamilyGroupInfo passed in the intent, builds the title bar with a save button and
 * fills the editor. It also attaches a watcher that keeps the counter current and trims overflow.
 * saveNotice closes without a request when the text is unchanged. Otherwise it sends the text
 * through FamilyRequests.joinGroup, and on a true result updates groupInfo, posts it on the
 * EventBus and closes.
 */
package com.jallazo.busniess.family.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

public class FamilyNoticeEditActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText noticeEdit;
    private TextView limitText;

    private FamilyGroupInfo groupInfo;
    /**
     * Text loaded when the screen opens; saveNotice compares against it to skip a request when
     * nothing changed.
     */
    private String originalNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_notice_edit_activity);
        findViews();
        initView();
    }


    private void findViews() {
        titleBar = findViewById(R.id.titleBar);
        noticeEdit = findViewById(R.id.et_notice);
        limitText = findViewById(R.id.tv_notice_limit);
    }

    private void initView() {

        groupInfo = (FamilyGroupInfo)getIntent().getSerializableExtra("key_group_info");
        // The screen needs the group's type, id and notice, so it closes at once if no
        // FamilyGroupInfo was passed.
        if (groupInfo == null) {
            finish();
            return;
        }

        String type = "";
        if (TextUtils.equals(groupInfo.getGroupType(), "1")) {
            type = "联盟";
        } else if (TextUtils.equals(groupInfo.getGroupType(), "2")) {
            type = "部落";
        }

        titleBar.setTitelText(type + "公告");
        titleBar.setTitleTextSize(17);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveNotice();
            }
        });

        originalNotice = groupInfo.getGroupNotice();
        if (!TextUtils.isEmpty(originalNotice)) {
            noticeEdit.setText(originalNotice);
            // The cursor goes to the end of the loaded notice and the counter starts at its
            // length; for example, a 35-character notice shows 35/200.
            noticeEdit.setSelection(originalNotice.length());
            limitText.setText(originalNotice.length()+"/200");
        } else {
            limitText.setText("0/200");
        }



        noticeEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    if (s != null && s.toString() != null) {
                        if (temp != null) {
                            int length = s.length();
                            limitText.setText(length + "/200");
                            selectionStart = noticeEdit.getSelectionStart();
                            selectionEnd = noticeEdit.getSelectionEnd();
                            // Typing a 201st character at the end leaves the cursor at 201, so the
                            // delete removes range 200 to 201 and leaves 200 characters. setText
                            // then runs the watcher again, which rewrites the counter to 200/200.
                            if (temp.length() > 200) {
                                s.delete(selectionStart - 1, selectionEnd);
                                noticeEdit.setText(s);
                                noticeEdit.setSelection(200);
                                MessageToast.showMessage("已超出最大字数限制");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the trimming, such as from the delete or setSelection, is
                    // caught and only printed, so typing carries on.
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveNotice() {

        // An unchanged notice closes the screen without sending anything.
        if (TextUtils.equals(originalNotice, noticeEdit.getText().toString())) {
            finish();
            return;
        }

        Map<String, String> info = new HashMap<>();
        info.put("notice", noticeEdit.getText().toString());

        // The notice is sent in a map under the key "notice", addressed by the group's type and
        // id.
        FamilyRequests.joinGroup(groupInfo.getGroupType(), groupInfo.getGroupId(), info, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result leaves the screen open without a message; only an error that
                // carries text shows a toast.
                if (result) {
                    groupInfo.setGroupNotice(noticeEdit.getText().toString());
                    // groupInfo is updated before it is posted under event code 45, so the posted
                    // object carries the new notice when the screen closes.
                    EventBus.getInstance().postEvent(45, groupInfo);
                    MessageToast.showMessage("修改成功");
                    finish();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    MessageToast.showMessage(errMsg);
                }
            }
        });
    }
}
