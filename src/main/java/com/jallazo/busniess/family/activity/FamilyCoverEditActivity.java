/*
 * Lets a user change a family group's cover image and name, starting from the FamilyGroupInfo
 * passed in the intent. Tapping the change-cover text opens an ImagePicker, and the picked image
 * is compressed and uploaded; the returned URL is kept in coverUrl. A TextWatcher holds the name
 * box to six characters. The title bar's right button runs saveChanges, which sends only the
 * fields that differ from the starting values through FamilyRequests.joinGroup. On a true result
 * it updates the shared FamilyGroupInfo, posts it as event 45 on EventBus and closes; the loading
 * dialog covers each upload.
 */
package com.jallazo.busniess.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.common.imagepicker.picker.ImagePicker;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FamilyCoverEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView coverImage;
    private TextView changeCoverText;
    private EditText nameEdit;
    private TextView limitText;

    private ImagePicker imagePicker;
    private LoadingDialog loadingDialog;

    /**
     * Group being edited; set in initData and changed after a successful save, just before it is
     * posted as an event.
     */
    private FamilyGroupInfo groupInfo;
    /**
     * Name as it was on entry; saveChanges compares the edit box against it to decide whether the
     * name is sent.
     */
    private String groupName = "";
    /**
     * URL of the last successful cover upload; it stays empty until one succeeds, and only a
     * non-empty value is sent on save.
     */
    private String coverUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_cover_edit_activity);
        // Views must be bound first, because initData writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        coverImage = findViewById(R.id.iv_cover);
        changeCoverText = findViewById(R.id.tv_change_cover);
        nameEdit = findViewById(R.id.et_name);
        limitText = findViewById(R.id.tv_name_limit);

        changeCoverText.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        groupInfo = (FamilyGroupInfo) intent.getSerializableExtra("key_group_info");
        // Without the group there is nothing to edit; returning right after finish() keeps the
        // rest of the setup from dereferencing null.
        if (groupInfo == null) {
            finish();
            return;
        }

        titleBar.setTitelText("更换名称和头像");
        titleBar.setTitleTextSize(17.0F);
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnText("");

        ImageLoader.loadImageWithError(activity, coverImage, groupInfo.getGroupCover(), R.drawable.default_circle_head);

        String name = groupInfo.getGroupName();
        groupName = name;
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
            // The counter shows current length over the cap, so a four-character name gives "4/6".
            limitText.setText(name.length() + "/6");
        } else {
            limitText.setText("0/6");
        }

        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(R.color.color_FED322));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveChanges();
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (null != s) {
                        String str = s.toString();
                        if (null != str && null != temp) {
                            int count = s.length();
                            // The counter is refreshed on every change, including the change that
                            // the trimming below causes.
                            limitText.setText(count + "/6");
                            editStart = nameEdit.getSelectionStart();
                            editEnd = nameEdit.getSelectionEnd();
                            // Past six characters, the one character just before the caret is
                            // deleted. For example, typing a seventh character at the end deletes
                            // range 6..7 and puts the caret back at 6. Setting the text again
                            // re-enters this watcher, but the text is then six long, so no second
                            // deletion happens.
                            if (temp.length() > 6) {
                                s.delete(editStart - 1, editEnd);
                                nameEdit.setText(s);
                                nameEdit.setSelection(6);
                                MessageToast.showMessage("已超出最大字数限制");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compression and upload run inside the Runnable handed to ThreadUtils2.execute; the loading
     * dialog is shown before and hidden in both upload outcomes.
     */
    private void uploadCover(final String imagePath) {
        showLoading();
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                File coverFile = ImageCompressUtils.compress(imagePath, 100, 500);
                // If compression yields null, the original picked file is uploaded instead.
                FileUploader.getInstance().upload(coverFile != null ? coverFile.getAbsolutePath() : imagePath, new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        coverUrl = url;
                        // Posting through runOnUiThread keeps the view update on the main thread,
                        // whatever thread the upload callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.loadImage(activity, coverImage, url);
                            }
                        });
                        hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        // On failure coverUrl keeps its previous value, so a later save sends the
                        // last successful upload, or no cover at all.
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Builds a body holding only what changed: cover when an upload succeeded, groupName when the
     * edited text differs from the starting name. An empty name aborts with a toast before any
     * request, even if a new cover was uploaded. With nothing changed the screen simply closes,
     * and a false result leaves it open with no message.
     */
    private void saveChanges() {
        Map<String, String> body = new HashMap<>();
        if (!TextUtils.isEmpty(coverUrl)) {
            body.put("cover", coverUrl);
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            String typeName = "";
            // The toast text is prefixed with a label chosen by group type "1" or "2".
            if (TextUtils.equals(groupInfo.getGroupType(), "1")) {
                typeName = "";
            } else if (TextUtils.equals(groupInfo.getGroupType(), "2")) {
                typeName = "";
            }
            MessageToast.showMessage(typeName + "名称不可为空");
            return;
        }
        if (!TextUtils.equals(groupName, nameEdit.getText().toString())) {
            body.put("groupName", nameEdit.getText().toString());
        }
        if (!body.isEmpty()) {
            FamilyRequests.joinGroup(groupInfo.getGroupType(), groupInfo.getGroupId(), body, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Copying the saved values into groupInfo before posting lets observers of
                    // event 45, such as the details screen, show the new cover and name without
                    // reloading.
                    if (result) {
                        if (!TextUtils.isEmpty(coverUrl)) {
                            groupInfo.setGroupCover(coverUrl);
                        }
                        if (!TextUtils.equals(groupName, nameEdit.getText().toString())) {
                            groupInfo.setGroupName(nameEdit.getText().toString());
                        }
                        EventBus.getInstance().postEvent(45, groupInfo);
                        MessageToast.showMessage("");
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
        } else {
            finish();
        }
    }

    /**
     * Returns early once the activity is destroyed; the dialog is created on first use and reused
     * for later uploads.
     */
    private void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, and does nothing after the activity is
     * destroyed.
     */
    private void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker exists only after the change-cover text has been tapped, so results are
        // forwarded only from then on.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_cover: {
                // One picker is kept for the activity's life so that onActivityResult forwards
                // results to the same instance; the listener is set again on each tap.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                }
                imagePicker.setOnPickListener(new ImagePicker.OnPickListener() {
                    @Override
                    public void onPicked(int type, String data) {
                        // data is used as a local image path and handed straight to uploadCover.
                        uploadCover(data);
                    }
                });
                imagePicker.showPicker(true, true);
            }
            break;
            default:
                break;
        }
    }
}
