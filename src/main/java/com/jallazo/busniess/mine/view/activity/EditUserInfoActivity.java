/*
 * Shows a user's profile and, when it belongs to the signed-in account, lets the user change the
 * avatar, nickname, signature, birthday and voice signature. The profile comes from the launching
 * intent or is fetched by accid. showProfile then sets isSelf, and refreshProfileViews draws
 * either the editable layout or the read-only one. Edits go out through child activities, whose
 * results return in onActivityResult, or straight through saveProfileInfo, whose server reply
 * lands in onProfileUpdated. The avatar path chains picker, crop, background upload and profile
 * save, and those steps share cropImagePath.
 */
package com.jallazo.busniess.mine.view.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.ConfirmDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionChecker;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.utils.ImFileUtils;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.dialog.UploadAvatarHintDialog;
import com.jallazo.busniess.mine.view.widget.HeadFrameReviewView;
import com.jallazo.busniess.mine.view.widget.calendar.dialog.CalendarDialog;
import com.jallazo.busniess.mine.voicesignature.VoiceSignatureActivity;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.utils.ImagePickerUtils;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.common.utils.DateUtils;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the click listener for every editable row, and as a java.util.Observer that onCreate
 * registers with EventBus.getInstance() and onDestroy removes.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Intent extra keys read in initData: a serialized UserProfileBean, the account id to fetch
     * when no bean is passed, and a flag that opens the avatar picker once the own profile is
     * drawn.
     */
    public static String EXTRA_USER_BEAN = "taguserbean";
    public static String EXTRA_ACCID = "tag_user_accid";
    public static String EXTRA_EDIT_AVATAR = "edit_avatar";

    private TitleBar titleBar;

    private RelativeLayout selectPhotoLayout;//!<选择一个头像
    private TextView avatarDescText;//!<上传头像的描述
    private HeadFrameReviewView headFrameView;//!<当前头像

    //个人语音
    private RelativeLayout voiceSignLayout;
    private ImageView voiceSignIcon;
    private TextView voiceSignText;
    private TextView voiceSignStatusText;

    private RelativeLayout nickLayout;//!<用户昵称条
    private TextView nickText;//!<昵称
    private TextView nickReviewText;//!<昵称审核
    private ImageView nickArrow;//!<昵称箭头

    private RelativeLayout sexLayout;//!<性别
    private TextView sexText;
    private RelativeLayout birthdayLayout;//!<选择生日日期
    private TextView birthdayText;
    private RelativeLayout monologueLayout;//!<内心独白
    private TextView monologueText;//!<独白文本
    private TextView signerReviewText;//!<个性签名审核
    private TextView notSettingText;//!<未设置
    private ImageView monologueArrow;//!<内心独白箭头

    /**
     * Account id from the intent, used only to fetch the profile when no bean was passed. It
     * becomes empty when the bundle exists but lacks the extra.
     */
    private String accid;
    /**
     * Current profile, null until the intent bean or the fetch arrives; onClick ignores every tap
     * while it is null. Child-activity results and saves patch it in place, so later clicks see
     * the new review status.
     */
    private UserProfileBean userProfile;
    /**
     * True when the profile's accid equals the session accid. It decides the editable or read-only
     * layout, gates all click handling, and controls whether onDestroy and update act.
     */
    private boolean isSelf;
    /**
     * Stays set once read from the intent, so each refreshProfileViews call for the own profile
     * performs the avatar row click again, including refreshes triggered by update.
     */
    private boolean editAvatar;
    //定位裁剪路径
    private String cropImagePath;
    private int skinCareFlag;

    //声音播放状态：0 未播放，1 播放中，2 已暂停
    private int voiceState = 0;
    /**
     * Set when playback is requested and cleared only in the player's onComplete callback; while
     * it is set, a new play request from state 0 returns early.
     */
    private boolean voiceLoading;
    /**
     * Created lazily by showLoading and then reused for every later load.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, which installs the listeners and may render a
        // passed-in profile immediately. The observer is added only after that first render has
        // started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initViews();
        initData();
        EventBus.getInstance().addObserver(this);
    }

    /**
     * 获取各View的引用
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        selectPhotoLayout = (RelativeLayout) findViewById(R.id.rl_select_photo_id);
        avatarDescText = (TextView) findViewById(R.id.tv_avatar_desc);
        headFrameView = (HeadFrameReviewView) findViewById(R.id.iv_user_photo_id);
        voiceSignLayout = (RelativeLayout) findViewById(R.id.rl_voice_sign);
        voiceSignIcon = (ImageView) findViewById(R.id.iv_voice_sign);
        voiceSignText = (TextView) findViewById(R.id.tv_voice_sign);
        voiceSignStatusText = (TextView) findViewById(R.id.tv_voice_sign_status);

        nickLayout = (RelativeLayout) findViewById(R.id.rl_info_nick_id);
        nickText = (TextView) findViewById(R.id.tv_info_nick_id);
        nickReviewText = (TextView) findViewById(R.id.tv_nickname_review);
        nickArrow = (ImageView) findViewById(R.id.iv_info_nick_arrow_id);

        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex_bar);
        sexText = (TextView) findViewById(R.id.tv_usersex_id);

        monologueArrow = (ImageView) findViewById(R.id.iv_Inner_monologue_arrow_id);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday_id);
        birthdayText = (TextView) findViewById(R.id.tv_birthday_id);
        monologueLayout = (RelativeLayout) findViewById(R.id.rl_Inner_monologue_id);
        monologueText = (TextView) findViewById(R.id.tv_Inner_monologue_id);
        signerReviewText = (TextView) findViewById(R.id.tv_signer_review);
        notSettingText = (TextView) findViewById(R.id.tv_not_setting);

        EventTracker.trackPageView("");

        EventTracker.trackPageView("");
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The title's back action finishes the screen, and the right action is hidden.
        titleBar.setRightVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        selectPhotoLayout.setOnClickListener(this);
        voiceSignLayout.setOnClickListener(this);
        voiceSignIcon.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        monologueLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);

        // Extras are optional. With no bundle at all, userProfile and accid both stay null, and
        // that null accid is what the fetch below receives.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfile = (UserProfileBean) bundle.getSerializable(EXTRA_USER_BEAN);
            accid = bundle.getString(EXTRA_ACCID, "");
            editAvatar = bundle.getBoolean(EXTRA_EDIT_AVATAR, false);
        }

        // A bean passed in is drawn at once with no network call; otherwise the loading dialog
        // covers the fetch.
        if (userProfile != null) {
            showProfile(userProfile);
        } else {
            showLoading();
            UserProfileApi.getInstance().getUserProfile(accid, new ResultCallback<UserProfileBean>() {
                @Override
                public void onSuccess(UserProfileBean userProfileBean) {
                    // The callback can arrive after the user has left, and drawing then would
                    // touch the views of a destroyed activity.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    hideLoading();
                    showProfile(userProfileBean);
                }

                @Override
                public void onError(int errorNo, String message) {
                    // Without a profile the screen has nothing to show, so a failed fetch closes
                    // it after the toast.
                    hideLoading();
                    MessageToast.showMessage(message);
                    finish();
                }
            });
        }

    }

    private void showProfile(UserProfileBean userProfileBean) {
        // The bean is stored before isSelf is derived, because refreshProfileViews and onClick
        // read the field, not this argument.
        userProfile = userProfileBean;
        isSelf = TextUtils.equals(UserSession.getAccid(), userProfile.getAccid());
        refreshProfileViews();
    }

    /**
     * Rebuilds every row from userProfile. The own profile shows the value under review in place
     * of the live one wherever a status is "1". Another user's profile hides the photo, birthday
     * and arrow views and shows only the live nickname and signature. Both cases fill the sex row
     * the same way.
     */
    private void refreshProfileViews() {
        if (isSelf) {
            titleBar.setTitelText(ResourceUtils.getString(R.string.edit_profile));
            titleBar.setBackVisible(false);
            selectPhotoLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
            nickArrow.setVisibility(View.VISIBLE);
            monologueArrow.setVisibility(View.VISIBLE);
            voiceSignLayout.setBackground(DrawableUtils.createRoundDrawable(Color.GRAY, DimenUtils.dpToPx(16)));
            voiceSignStatusText.setVisibility(View.GONE);
            // Voice status decides what the duration and status label show. "2" shows the approved
            // duration with a gray label. "0" shows a red label and the live duration, falling
            // back to the examined duration when the live one is empty. "1" is the pending case.
            if ("".equals(userProfile.getVoiceSignatureStatus())) {
                voiceSignText.setText("");
            } else if ("2".equals(userProfile.getVoiceSignatureStatus())) {
                voiceSignStatusText.setVisibility(View.VISIBLE);
                voiceSignStatusText.setText("");
                voiceSignStatusText.setTextColor(Color.GRAY);
                voiceSignText.setText(UserProfileBean.parseDuration(userProfile.getVoiceDuration()));
            } else if ("0".equals(userProfile.getVoiceSignatureStatus())) {
                voiceSignStatusText.setVisibility(View.VISIBLE);
                voiceSignStatusText.setText("");
                voiceSignStatusText.setTextColor(Color.parseColor("#FFFE6163"));
                if (!StringUtils.isEmpty(userProfile.getVoiceDuration())) {
                    voiceSignText.setText(UserProfileBean.parseDuration(userProfile.getVoiceDuration()));
                } else {
                    voiceSignText.setText(UserProfileBean.parseDuration(userProfile.getVoiceDurationExamine()));
                }
            } else if ("1".equals(userProfile.getVoiceSignatureStatus())) {
                // 待审核
                voiceSignText.setText("");
            } else {
                voiceSignText.setText("");
            }
            // Head image status "1" shows the examined image in review mode; any other status
            // shows the live image.
            if ("1".equals(userProfile.getHeadImageStatus())) {
                headFrameView.setHeadImage(true, userProfile.getHeadImageExamine(), 1);
            } else {
                headFrameView.setHeadImage(false, userProfile.getHeadImage());
            }
            // The upload hint appears only when the account's upload status is "0" and the server
            // supplied hint text; this method never hides it again on a later refresh.
            if ("0".equals(AccountManager.getInstance(activity).getUploadStatus())
                    && !TextUtils.isEmpty(userProfile.getUnUploadText())) {
                avatarDescText.setVisibility(View.VISIBLE);
                avatarDescText.setText(userProfile.getUnUploadText());
            }
            // Nickname status "1" means an edit is in review, so the examined nickname is shown
            // together with the review badge.
            if ("1".equals(userProfile.getNickNameStatus())) {
                nickReviewText.setVisibility(View.VISIBLE);
                nickText.setText(userProfile.getNickNameExamine());
            } else {
                nickReviewText.setVisibility(View.GONE);
                nickText.setText(userProfile.getNickName());
            }
            String birthDay = userProfile.getBirthDay();
            birthdayText.setText(!StringUtils.isEmpty(birthDay) ? birthDay : "");
            monologueLayout.setVisibility(View.VISIBLE);
            // The signature has three display states. Under review, the examined text shows with a
            // badge. A non-empty live signature shows alone. Otherwise the not-set label replaces
            // the text.
            if ("1".equals(userProfile.getSignatureStatus())) {
                monologueText.setText(userProfile.getSignatureExamine());
                monologueText.setVisibility(View.VISIBLE);
                signerReviewText.setVisibility(View.VISIBLE);
                notSettingText.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(userProfile.getSignature())) {
                monologueText.setText(userProfile.getSignature());
                monologueText.setVisibility(View.VISIBLE);
                signerReviewText.setVisibility(View.GONE);
                notSettingText.setVisibility(View.GONE);
            } else {
                monologueText.setVisibility(View.GONE);
                signerReviewText.setVisibility(View.GONE);
                notSettingText.setVisibility(View.VISIBLE);
            }
            // performClick goes through onClick, so the throttle and the review check still apply,
            // and an avatar in review gives a toast instead of the picker.
            if (editAvatar) {
                selectPhotoLayout.performClick();
            }
        } else {
            //非本人
            titleBar.setTitelText(userProfile.getNickName());
            titleBar.setBackVisible(true);
            selectPhotoLayout.setVisibility(View.GONE);
            nickText.setText(userProfile.getNickName());
            nickReviewText.setVisibility(View.GONE);
            nickArrow.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            signerReviewText.setVisibility(View.GONE);
            notSettingText.setVisibility(View.GONE);
            monologueArrow.setVisibility(View.GONE);
            if (StringUtils.isEmpty(userProfile.getSignature())) {
                monologueLayout.setVisibility(View.GONE);
            } else {
                monologueLayout.setVisibility(View.VISIBLE);
                monologueText.setText(userProfile.getSignature());
                monologueText.setVisibility(View.VISIBLE);
                signerReviewText.setVisibility(View.GONE);
                notSettingText.setVisibility(View.GONE);
            }
        }
        // Sex "1" maps to the boy label and "0" to the girl label. Any other non-empty value is
        // shown raw, and an empty value falls back to the girl label.
        if (!StringUtils.isEmpty(userProfile.getSex())) {
            if (userProfile.getSex().equals("1")) {
                sexText.setText(getString(R.string.gender_boy));
            } else if (userProfile.getSex().equals("0")) {
                sexText.setText(getString(R.string.gender_girl));
            } else {
                sexText.setText(userProfile.getSex());
            }
        } else {
            sexText.setText(getString(R.string.gender_girl));
        }
    }

    /**
     * Posts the given fields to the profile API. The birthday is read before the request so the
     * success callback can mirror it into AccountManager. Birthday and avatar saves both end in
     * onProfileUpdated, which acts only on the avatar fields of the reply.
     */
    private void saveProfileInfo(HashMap<String, String> params) {
        showLoading();

        String birthDay = params.containsKey("birthDay") ? params.get("birthDay") : null;
        UserProfileApi.getInstance().requestWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Only a birthday save carries a value here; an avatar save skips this local
                // account update.
                if (!TextUtils.isEmpty(birthDay)) {
                    AccountManager.getInstance(AppContext.getContext()).setBirthday(birthDay);
                    AccountUtils.refresh();
                }
                onProfileUpdated(true, data);
            }

            @Override
            public void onError(int errorNo, String message) {
                onProfileUpdated(false, message);
            }
        });
    }


    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View v) {

        // Three guards run before any row is handled: no profile loaded yet, a tap inside the
        // ClickUtils throttle window, or a profile of another user. The read-only screen therefore
        // ignores all taps, even on the sex row.
        if (userProfile == null) {
            return;
        }

        if (!ClickUtils.canClick()) {
            return;
        }

        if (!isSelf) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_voice_sign:
                // Playback is offered only for an approved voice signature, status "2".
                if (userProfile != null && "2".equals(userProfile.getVoiceSignatureStatus())) {
                    toggleVoicePlay();
                }
                break;
            case R.id.rl_Inner_monologue_id: {  // 内心独白
                // A signature in review, status "1", cannot be edited. Otherwise the editor opens
                // with the live signature and reports back under request code 0x3002.
                if (isSelf && "1".equals(userProfile.getSignatureStatus())) {
                    MessageToast.showMessage("个性签名审核中，暂不能修改");
                } else {
                    Intent intent = new Intent(this, CharacterEditActivity.class);
                    intent.putExtra("charactertext", userProfile.getSignature());
                    startActivityForResult(intent, 0x3002);
                }
                EventTracker.trackClick("");
            }
            break;
            case R.id.rl_info_nick_id: {    // 更改昵称
                // A nickname in review is refused the same way. Otherwise the editor gets the live
                // nickname and returns under 0x3003, where the reply is parsed.
                if (isSelf && "1".equals(userProfile.getNickNameStatus())) {
                    MessageToast.showMessage("昵称审核中，暂不能修改");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, NickNameEditActivity.class);
                    intent.putExtra("nicknametext", userProfile.getNickName());
                    startActivityForResult(intent, 0x3003);
                }
            }
            break;
            case R.id.rl_birthday_id: //更改生日时间
            {
                // Rebuilds the stored birthday as a digits-only string with single-digit parts
                // zero-padded. For example, "1990-1-5" splits into 1990, 1 and 5 and becomes
                // "19900105"; hyphens are not put back. An empty or non-numeric part of at most
                // one character makes parseInt throw, and the catch gives the dialog an empty
                // date.
                String bir = "";
                if (!StringUtils.isEmpty(userProfile.getBirthDay())) {
                    bir = userProfile.getBirthDay();
                }
                try {
                    if (!StringUtils.isEmpty(bir)) {
                        String[] items = bir.split("-");
                        StringBuilder result = new StringBuilder();
                        for (String item : items) {
                            if (item.length() <= 1 && Integer.parseInt(item) < 10) {
                                item = "0" + Integer.parseInt(item);
                            }
                            result.append(item);
                        }
                        bir = result.toString();
                    }
                } catch (Exception e) {
                    bir = "";
                }

                CalendarDialog calendarDialog = new CalendarDialog(EditUserInfoActivity.this, bir);
                calendarDialog.show();
                calendarDialog.setOnDateSelectListener(new CalendarDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String selectYear, String selectMonth, String selectDay) {
                        // Parts are joined with hyphens as year-month-day, matching the
                        // "yyyy-MM-dd" pattern both checks below use.
                        String resultDate = selectYear + "-" + selectMonth + "-" + selectDay;

                        //出生日期在今天以后不能选择
                        long day = DateUtils.daysBetween(DateUtils.formatDateOffset("yyyy-MM-dd", 0), resultDate, "yyyy-MM-dd");

                        // A positive day count from today to the chosen date rejects the date
                        // before the age check runs.
                        if (day > 0) {
                            MessageToast.showMessage("出生日期选择有误");
                            return;
                        }

                        //年龄满18岁可以设置
                        int iAge = TimeFormatUtil.getAge(resultDate);
                        // Under 18, nothing is saved and the row keeps its previous text.
                        if (iAge < 18) {
                            MessageToast.showMessage("生日修改失败，年龄最小为18岁");
                            return;
                        }
                        // The row shows the new date before the save is sent, and only the
                        // "birthDay" field is posted.
                        birthdayText.setText(resultDate);
                        birthdayText.setTextColor(EditUserInfoActivity.this.getResources().getColor(com.m7.imkfsdk.R.color.color_333333));
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("birthDay", resultDate);
                        saveProfileInfo(params);
                    }
                });

            }
            break;
            case R.id.rl_sex_bar:
                // Sex cannot be changed here; tapping the row only shows a hint.
                MessageToast.showMessage(ResourceUtils.getString(R.string.tip_sex_not_chang));
                break;
            case R.id.rl_select_photo_id: {//开始选择头像
                // An avatar in review, status "1", blocks a new pick. When the account's upload
                // status is "0", the hint dialog must be agreed to first. In both cases picking
                // continues in checkPermissionAndPick.
                if (isSelf && "1".equals(userProfile.getHeadImageStatus())) {
                    MessageToast.showMessage("头像审核中，暂不能修改");
                } else {
                    if ("0".equals(AccountManager.getInstance(activity).getUploadStatus())) {
                        new UploadAvatarHintDialog(activity, new UploadAvatarHintDialog.AgreeCallback() {
                            @Override
                            public void onAgree() {
                                checkPermissionAndPick();
                            }
                        }).show();
                    } else {
                        checkPermissionAndPick();
                    }
                }
            }
            break;
            case R.id.rl_voice_sign: {
                EventTracker.trackClick("");
                // A voice signature in review cannot be replaced. Otherwise VoiceSignatureActivity
                // receives the current voice URI, or an empty one when there is none, and reports
                // back under 0x3004.
                if ("1".equals(userProfile.getVoiceSignatureStatus())) {
                    MessageToast.showMessage("正在审核中,暂时不能修改");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, VoiceSignatureActivity.class);
                String signatureUri = "";
                if (userProfile.getVoiceSignature() != null) {
                    signatureUri = userProfile.getVoiceSignature();
                } else {
                    signatureUri = "";
                }
                intent.putExtra("voiceuri", signatureUri);
                startActivityForResult(intent, 0x3004);
            }
            break;
            default:
                break;
        }
    }

    /******************** 头像选择 ********************/

    /**
     * 尝试开始选择图片
     */
    public void checkPermissionAndPick() {
        // Both storage permissions must be held before the picker opens. Otherwise they are
        // requested with request code 2, and a denial shows a dialog whose confirm button opens
        // this app's system settings page.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isHasPermission = PermissionChecker.hasPermissions(activity, permissions);
        if (isHasPermission) {
            launchImagePicker();
        } else {
            skinCareFlag = 0;
            PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                @Override
                public void onGranted() {
                    launchImagePicker();
                }

                @Override
                public void onDenied() {
                    ConfirmDialog dialog = ConfirmDialog.create(activity, " 请前往设置-应用-我C-权限中开启相关权限", "dialog_from_running_permission", new ConfirmDialog.ConfirmListener2() {
                        @Override
                        public void onConfirm(String type) {
                            openAppSettings();
                        }

                        @Override
                        public void onCancel(String type) {

                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    private void openAppSettings() {
        // Targets the app-details settings screen for this package. If no activity can handle it,
        // the exception is printed instead of crashing.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启图片选择
     */
    private void launchImagePicker() {
        // The picker is limited to one image, with crop and camera enabled. Its result arrives in
        // onActivityResult under request code 12289, which must match the check there.
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", true);
        intent.putExtra("key_take_pic", true);
        activity.startActivityForResult(intent, 12289);

    }


    /**
     * 开始裁剪 图片
     */
    private void cropImage(String cropPath, int skinCare, boolean skinCareOff) {
        // Prepares a fixed output file in the app's private Pictures directory and starts
        // ImageCropActivity with source and target. Every crop writes to the same IMG_CROP.jpg,
        // and cropImagePath remembers it for the REQUEST_CROP result.
        try {
            File file = new File(cropPath);
            File dir2 = new File(getFilesDir(), "Pictures");
            if (!dir2.exists()) {
                dir2.mkdir();
            }
            cropImagePath = dir2.getAbsolutePath() + "/IMG_CROP.jpg";
            File cameraNewFile = new File(cropImagePath);
            String fileUri = cropPath;
            // 在Android 7以上 需使用provider方案
            try {
                // fileUri starts as the plain path, so if building the content URI throws, the
                // crop still starts with the raw path. On API 24 and above the URI comes from the
                // "<package>.fileprovider" authority, which must match the FileProvider declared
                // for the app.
                Uri imgUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file);
                    fileUri = ImFileUtils.convertUri(imgUri);
                } else {
                    fileUri = ImFileUtils.convertUri(Uri.fromFile(file));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pathUri = Uri.fromFile(cameraNewFile).getPath();
            ImageCropActivity.start(EditUserInfoActivity.this, fileUri, pathUri, skinCare, skinCareOff);
            // The crop has already been launched at this point; this check only records empty URIs
            // through reportError.
            if (TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(pathUri)) {
                reportError("uriPath:" + fileUri + "  cropUrl:" + pathUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e.getMessage());
        }
    }


    /**
     * 结果返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker, editor or crop leaves the screen
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 12289) {
                //图片裁剪
                int skinCare = data.getIntExtra("key_skincare", 0);
                // Skin-care values from the picker are passed unchanged to the crop screen.
                boolean skinCareOff = data.getBooleanExtra("key_skincare_off", false);

                List<String> selectItems = data.getStringArrayListExtra("selectItems");
                // Only the first selected path is used, and a path that no longer exists on disk
                // ends the flow silently.
                if (selectItems != null && selectItems.size() > 0) {
                    String path = selectItems.get(0);
                    if (!(new File(path).exists())) {
                        return;
                    }
                    cropImage(path, skinCare, skinCareOff);

                }
            } else if (requestCode == 0x3003) {
                Bundle bundle = data.getExtras();
                // The nickname editor returns the server reply as result_msg. It is parsed and
                // copied into the view, userProfile and the stored AccountInfo. The live nickname
                // in AccountInfo is overwritten only when non-empty, while the review text and
                // status are always replaced.
                String resultMsg = bundle.getString("result_msg", "");
                if (!StringUtils.isEmpty(resultMsg)) {
                    UserProfileBean userInfo = UserProfileApi.getInstance().parseUserProfile(resultMsg);
                    if (userInfo != null) {
                        if ("1".equals(userInfo.getNickNameStatus())) {
                            nickText.setText(userInfo.getNickNameExamine());
                            nickReviewText.setVisibility(View.VISIBLE);
                        } else {
                            nickText.setText(userInfo.getNickName());
                            nickReviewText.setVisibility(View.GONE);
                        }
                        userProfile.setNickName(userInfo.getNickName());
                        userProfile.setNickNameExamine(userInfo.getNickNameExamine());
                        userProfile.setNickNameStatus(userInfo.getNickNameStatus());
                        AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();

                        if (null != accountInfo) {
                            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                                accountInfo.setNickName(userInfo.getNickName());
                            }
                            accountInfo.setNicknameReview(userInfo.getNickNameExamine());
                            accountInfo.setNicknameStatus(userInfo.getNickNameStatus());
                            AccountStorage.saveAccount(activity, accountInfo);
                        }

                    }
                }
            } else if (requestCode == 0x3002) {
                Bundle bundle = data.getExtras();
                // Signature results update the view and userProfile; unlike the nickname path,
                // nothing is written to AccountInfo here.
                String resultMsg = bundle.getString("result_msg", "");
                if (!StringUtils.isEmpty(resultMsg)) {
                    UserProfileBean userInfo = UserProfileApi.getInstance().parseUserProfile(resultMsg);

                    if (userInfo != null) {
                        if ("1".equals(userInfo.getSignatureStatus())) {
                            monologueText.setText(userInfo.getSignatureExamine());
                            monologueText.setVisibility(View.VISIBLE);
                            signerReviewText.setVisibility(View.VISIBLE);
                            notSettingText.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(userInfo.getSignature())) {
                            monologueText.setVisibility(View.GONE);
                            signerReviewText.setVisibility(View.GONE);
                            notSettingText.setVisibility(View.VISIBLE);
                        } else {
                            monologueText.setText(userInfo.getSignature());
                            monologueText.setVisibility(View.VISIBLE);
                            signerReviewText.setVisibility(View.GONE);
                            notSettingText.setVisibility(View.GONE);
                        }
                        userProfile.setSignature(userInfo.getSignature());
                        userProfile.setSignatureExamine(userInfo.getSignatureExamine());
                        userProfile.setSignatureStatus(userInfo.getSignatureStatus());
                    }
                }
            } else if (requestCode == ImageCropActivity.REQUEST_CROP) {
                if (data != null) {
                    // The crop's skin-care value is kept, and the upload reads the cropped file
                    // from cropImagePath, not from the result intent.
                    skinCareFlag = data.getIntExtra("key_skincare", 0);
                }
                if (!TextUtils.isEmpty(cropImagePath)) {
                    File cameraNewFile = new File(cropImagePath);
                    if (cameraNewFile.exists()) {
                        uploadAvatar(cameraNewFile.getAbsolutePath());
                    }
                }
            } else if (requestCode == 0x3004) {
                Bundle bundle = data.getExtras();
                // After a voice upload the row is reset and the local status becomes "1", so later
                // taps on the row hit the in-review toast until a refetch replaces userProfile.
                String voiceuri = bundle.getString("voiceuri");
                if (!StringUtils.isEmpty(voiceuri)) {
                    voiceSignText.setText("");
                    voiceSignStatusText.setVisibility(View.GONE);
                }
                userProfile.setVoiceSignatureStatus("1");
            }
        }
    }

    private void uploadAvatar(final String filePath) {
        showLoading();
        // Work runs on a ThreadUtils2 worker, which resolves cropImagePath through
        // ImagePickerUtils.getFile. A missing file posts the failure toast and hideLoading back to
        // the main thread. Otherwise the uploader's callbacks pass the URL, or null, to
        // onAvatarUploaded.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                File file = ImagePickerUtils.getFile(cropImagePath);
                if (file != null && file.exists()) {
                    final String path = file.getAbsolutePath();
                    FileUploader.getInstance().upload(path, new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            onAvatarUploaded(url, path);
                        }

                        @Override
                        public void onFailure() {
                            onAvatarUploaded(null, path);
                        }
                    });
                } else {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageToast.showMessage("上传失败，请重试");
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    private void onAvatarUploaded(String imageUrl, String filePath) {
        // The uploaded URL is saved as headImageExamine, so it enters review instead of replacing
        // the live avatar. The local crop is deleted after success or failure, but not when the
        // activity is already destroyed, because of this early return.
        if (isActivityDestroyed()) {
            return;
        }
        hideLoading();
        if (!StringUtils.isEmpty(imageUrl)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("headImageExamine", imageUrl);
            saveProfileInfo(params);
        } else {
            MessageToast.showMessage("上传失败,请重试");
        }
        deleteLocalFile(filePath);
    }

    /**
     * Parses the reply of any save but acts only when it carries a head image status. "1" shows
     * the image under review. "2" shows the approved image and pushes it into AccountManager. Any
     * other value shows the live image with an error toast. The reply then updates userProfile and
     * the stored AccountInfo. On failure the server message is shown, or a generic error when it
     * is empty.
     */
    private void onProfileUpdated(boolean success, String data) {
        hideLoading();
        if (success) {
            UserProfileBean userInfo = UserProfileApi.getInstance().parseUserProfile(data);
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getHeadImageStatus())) {
                if ("1".equals(userInfo.getHeadImageStatus())) {
                    headFrameView.setHeadImage(true, userInfo.getHeadImageExamine(), 1);
                } else if ("2".equals(userInfo.getHeadImageStatus())) {
                    headFrameView.setHeadImage(false, userInfo.getHeadImage());
                    if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
                        AccountManager.getInstance(AppContext.getContext()).setHeadImg(userInfo.getHeadImage());
                        AccountUtils.refresh();
                        MessageToast.showMessageRes(R.string.edituser_success);
                    }
                } else {
                    headFrameView.setHeadImage(false, userInfo.getHeadImage());
                    MessageToast.showMessageRes(R.string.edituser_error);
                }
                userProfile.setHeadImage(userInfo.getHeadImage());
                userProfile.setHeadImageExamine(userInfo.getHeadImageExamine());
                userProfile.setHeadImageStatus(userInfo.getHeadImageStatus());
                AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();

                if (null != accountInfo) {
                    if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
                        accountInfo.setHeadImg(userInfo.getHeadImage());
                    }
                    accountInfo.setAvatarReview(userInfo.getHeadImageExamine());
                    accountInfo.setAvatarStatus(userInfo.getHeadImageStatus());
                    AccountStorage.saveAccount(activity, accountInfo);
                }
            }
        } else {
            if (TextUtils.isEmpty(data)) {
                MessageToast.showMessageRes(R.string.edituser_error);
            } else {
                MessageToast.showMessage(data);
            }
        }

    }

    private void deleteLocalFile(String path) {
        // Empty paths are ignored, and delete failures are caught and printed.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void reportError(String filePath) {
        // Wraps the message in a StatEvent of type 14 for the analytics reporter; cropImage calls
        // it when the crop cannot be set up.
        StatEvent statEvent = new StatEvent();
        statEvent.setEventType(14);
        statEvent.setContent(filePath);
        AnalyticsReporter.report(statEvent);
    }

    /**
     * Cycles voiceState 0 to 1 to 2 to 1: from 0 it starts playing the voice URL, from 1 it
     * pauses, and from 2 it resumes, swapping the icon each time. Only a finished playback
     * reported to onComplete sets the state back to 0.
     */
    private void toggleVoicePlay() {
        if (voiceState == 0) {
            if (voiceLoading) {
                return;
            }
            if (userProfile == null || TextUtils.isEmpty(userProfile.getVoiceSignature())) {
                return;
            }
            // voiceLoading blocks a second play request while the first is still in flight.
            voiceLoading = true;
            // 开始播放音频
            AudioPlayerManager.getInstance().play(userProfile.getVoiceSignature(), new AudioPlayerManager.PlayListener() {
                @Override
                public void onComplete(Boolean isComplete) {
                    if (isActivityDestroyed()) {
                        return;
                    }
                    if (isComplete) {
                        AudioPlayerManager.getInstance().stop();
                        voiceState = 0;
                        voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
                    }
                    voiceLoading = false;
                }

                @Override
                public void onError(int errCode) {
                    if (isActivityDestroyed()) {
                        return;
                    }
                }
            });
            // State moves to 1 as soon as play is requested, before the player reports anything,
            // so a quick second tap pauses.
            voiceState = 1;
            ImageUtils.loadResourceIntoView(voiceSignIcon, R.drawable.voice_sign_play);
        } else if (voiceState == 1) {
            // 暂停播放
            voiceState = 2;
            AudioPlayerManager.getInstance().pause();
            voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
        } else if (voiceState == 2) {
            voiceState = 1;
            AudioPlayerManager.getInstance().resume();
            ImageUtils.loadResourceIntoView(voiceSignIcon, R.drawable.voice_sign_play);
        }
    }

    /******************** 等待提示 ********************/


    public void showLoading() {
        // Skipped for a destroyed activity. The single dialog instance is created once and shown
        // again on later calls, and exceptions from show are printed instead of thrown.
        if (isActivityDestroyed()) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(EditUserInfoActivity.this);
                loadingDialog.setMessage("");
            }
            loadingDialog.setMessage("");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        try {

            // Only a dialog that is currently showing is dismissed.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For the own profile an event of type 30 is posted before the observer is removed.
        // Playback is then stopped and the voice state reset, so the shared player does not keep
        // playing this signature.
        if (isSelf) {
            EventBus.getInstance().postEvent(30);
        }
        EventBus.getInstance().deleteObserver(this);
        AudioPlayerManager.getInstance().stop();
        voiceState = 0;
        voiceLoading = false;
        voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
    }

    @Override
    public void update(Observable o, Object arg) {
        // EventBus calls this for every posted object. For an AppEvent of type 30 or 35 on the own
        // profile, it refetches the session user's profile and redraws through showProfile. Fetch
        // errors are ignored, and the screen keeps its current data.
        if (arg instanceof AppEvent) {
            int eventId = ((AppEvent) arg).getType();

            if (eventId == 30 || eventId == 35) {
                if (!isSelf) {
                    return;
                }
                UserProfileApi.getInstance().getUserProfile(UserSession.getAccid(), new ResultCallback<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean userProfileBean) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        showProfile(userProfileBean);
                    }

                    @Override
                    public void onError(int errorNo, String message) {

                    }
                });
            }
        }
    }
}
