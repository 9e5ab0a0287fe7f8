/*
 * A settings screen for one group, identified by the id, type and role passed in as intent extras.
 * onCreate registers the screen on the EventBus singleton, binds the views and calls
 * applyGroupSettings. applyGroupSettings closes the screen if the id or type is missing. Otherwise
 * it shows, hides or locks each row by type and role, then starts an asynchronous load.
 * showGroupInfo fills the rows and caches the FamilyGroupInfo that the edit and team-leader clicks
 * pass on. Bus events can close the screen, push fresh info or trigger a reload; onDestroy removes
 * the observer.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.ConfirmDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.SmallGroupOwnerInfo;
import com.jallazo.busniess.family.dialog.LeaveFamilyDialog;
import com.jallazo.busniess.im.dialog.VerifyTipsDialog;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.bean.ValueBean;
import com.jallazo.busniess.mine.view.widget.FamilyHeadFrameView;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance handles clicks for all seven rows bound in findViews and receives EventBus
 * notifications through update.
 */
public class FamilySettingActivity extends BaseActivity implements View.OnClickListener,Observer {

    /**
     * groupId, groupType and groupRole are filled from the extras in applyGroupSettings; groupRole
     * falls back to 3 when the extra is absent.
     */
    private String groupId;
    private String groupType;
    private int groupRole;

    private TitleBar titleBar;
    private RelativeLayout coverLayout;
    private TextView coverTitle;//封面标题
    private ImageView coverImage;
    private ImageView coverArrow;
    private RelativeLayout propsLayout;
    private FamilyHeadFrameView headFrameView;
    private ImageView propsArrow;
    private RelativeLayout nameLayout;
    private TextView nameTitle;//名称标题
    private TextView nameText;
    private ImageView nameArrow;
    private RelativeLayout noticeLayout;
    private RelativeLayout leaveVerifyLayout;//离开审核
    private RelativeLayout smallLeaderLayout;//设置小队长
    private TextView noticeTitle;//公告标题
    private TextView noticeText;
    private ImageView noticeArrow;
    private TextView commitView;
    private ImageView smallLeaderAvatar;
    private TextView smallLeaderName;

    /**
     * This stays null until a load succeeds or a matching type-45 event arrives, so the edit rows
     * can forward null and the team-leader row then does nothing.
     */
    private FamilyGroupInfo groupInfo;


    /**
     * Without an Activity context, Android requires FLAG_ACTIVITY_NEW_TASK to start an activity,
     * so the flag is added only in that case.
     */
    public static void start(Context context, String groupId, String groupType, int groupRole){
        Intent intent = new Intent(context,FamilySettingActivity.class);
        intent.putExtra("key_group_id",groupId);
        intent.putExtra("key_group_type",groupType);
        intent.putExtra("key_group_role",groupRole);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_setting_activity);
        // The singleton keeps this observer until onDestroy deletes it; without that call it would
        // keep calling update on a finished screen.
        EventBus.getInstance().addObserver(this);
        // findViews must run first, because applyGroupSettings dereferences every view field it
        // assigns.
        findViews();
        applyGroupSettings();
    }

    /**
     * Every clickable row is wired to this activity, so all taps end up in the single onClick
     * switch.
     */
    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_item_cover);
        coverTitle = (TextView) findViewById(R.id.tv_cover_title);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        coverArrow = (ImageView) findViewById(R.id.iv_cover_arrow);
        propsLayout = (RelativeLayout) findViewById(R.id.rl_item_props);
        headFrameView = (FamilyHeadFrameView) findViewById(R.id.iv_props);
        propsArrow = (ImageView) findViewById(R.id.iv_props_arrow);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_item_name);
        nameTitle = (TextView) findViewById(R.id.tv_name_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameArrow = (ImageView) findViewById(R.id.iv_name_arrow);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_item_notice);
        leaveVerifyLayout = (RelativeLayout) findViewById(R.id.rl_leave_verify);
        smallLeaderLayout = (RelativeLayout) findViewById(R.id.rl_set_small_leader);
        noticeTitle = (TextView) findViewById(R.id.tv_notice_title);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        noticeArrow = (ImageView) findViewById(R.id.iv_notice_arrow);
        commitView = findViewById(R.id.tv_commit);
        smallLeaderAvatar = (ImageView) findViewById(R.id.iv_small_leader_avatar);
        smallLeaderName = (TextView) findViewById(R.id.tv_small_leader_name);
        coverLayout.setOnClickListener(this);
        propsLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        leaveVerifyLayout.setOnClickListener(this);
        smallLeaderLayout.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * Reads the extras, sets which rows are visible and editable for this type and role, and only
     * then requests the group data.
     */
    private void applyGroupSettings() {
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        groupRole = getIntent().getIntExtra("key_group_role",3);
        // finish() does not stop this method by itself, so the return is what keeps the row setup
        // and the network request from running with a missing id or type.
        if (TextUtils.isEmpty(groupType)||TextUtils.isEmpty(groupId)){
            finish();
            return;
        }
        String title = "";
        if (TextUtils.equals(groupType, "1")){
           title = "";
        }else if (TextUtils.equals(groupType,"2")){
            title = "";
        }else {
            title ="";
        }


        coverTitle.setText(title+"");
        nameTitle.setText(title+"");
        noticeTitle.setText(title+"");
        titleBar.setTitelText(title+"");
        titleBar.setTitleTextSize(17f);
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The small-leader row needs all three: the remote config flag (false when it is unset),
        // type "2" and role 1.
        if (ConfigManager.getInstance().getBoolean("polling_family_auth_switch",false)
               && TextUtils.equals(groupType,"2")
               && groupRole == 1){
            smallLeaderLayout.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
        }else {
            smallLeaderLayout.setVisibility(View.GONE);
        }

        //角色1可编辑，部落（类型2）中 isGroupTypeA 的角色也可编辑
        if (groupRole == 1
                || TextUtils.equals(groupType,"2")
                && FamilyTypeUtil.isGroupTypeA(groupRole)){
            coverLayout.setClickable(true);
            coverArrow.setVisibility(View.VISIBLE);
            nameLayout.setClickable(true);
            nameArrow.setVisibility(View.VISIBLE);
            noticeLayout.setClickable(true);
            noticeArrow.setVisibility(View.VISIBLE);
            // Editors get no commit button, so the leave flow in onClick is reachable only from
            // the two read-only branches below.
            commitView.setVisibility(View.GONE);
        } else if (TextUtils.equals(groupType,"1")
                   && FamilyTypeUtil.isGroupTypeA(groupRole)){
                coverLayout.setClickable(false);
                coverArrow.setVisibility(View.GONE);
                nameLayout.setClickable(false);
                nameArrow.setVisibility(View.GONE);
                noticeLayout.setClickable(false);
                noticeArrow.setVisibility(View.GONE);
                commitView.setVisibility(View.GONE);
        } else {
            coverLayout.setClickable(false);
            coverArrow.setVisibility(View.GONE);
            nameLayout.setClickable(false);
            nameArrow.setVisibility(View.GONE);
            noticeLayout.setClickable(false);
            noticeArrow.setVisibility(View.GONE);
            commitView.setText(""+title);
            commitView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(groupType,"2")){
                EventTracker.trackShow("");
            }else {
                EventTracker.trackShow("");
            }
        }


        // The props row appears only for type "1", and only role 1 can open it.
        if (TextUtils.equals(groupType,"1")){
            propsLayout.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
            if (1 == groupRole){
                propsLayout.setClickable(true);
                propsArrow.setVisibility(View.VISIBLE);
            }else {
                propsLayout.setClickable(false);
                propsArrow.setVisibility(View.GONE);
            }
        }else {
            propsLayout.setVisibility(View.GONE);
        }
        //离开审核
        if (TextUtils.equals(groupType,"1")
                && groupRole == 1){
            leaveVerifyLayout.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
        }else {
            leaveVerifyLayout.setVisibility(View.GONE);
        }
        loadGroupInfo();
    }

    private void loadGroupInfo(){
        // Failures are ignored, so on error the rows keep their layout defaults and groupInfo
        // stays null.
        FamilyRequests.getFamilyGroupInfo(groupType, groupId, new ResultCallback<FamilyGroupInfo>() {
            @Override
            public void onSuccess(FamilyGroupInfo familyGroupInfo) {
                showGroupInfo(familyGroupInfo);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * A null info changes nothing. Otherwise the info is cached before the views are filled, so
     * later clicks see the same data the screen shows.
     */
    private void showGroupInfo(FamilyGroupInfo info){
        if (info != null){
            this.groupInfo = info;
            ImageUtils.loadImage(context,coverImage,groupInfo.getGroupCover());
            // The head frame is drawn at 55dp, converted to pixels for the current screen density.
            headFrameView.setHeadFrame("", groupInfo.getGroupHeadFrame(), DimenUtils.dpToPx(55),0);
            nameText.setText(groupInfo.getGroupName());
            noticeText.setText(groupInfo.getGroupNotice());

            // The owner block is optional. When it is null, the avatar and name keep whatever an
            // earlier call set.
            SmallGroupOwnerInfo smallGroupOwnerInfo = info.getSmallGroupOwnerInfo();
            if (smallGroupOwnerInfo != null){
                ImageUtils.loadHeadImage(this,smallLeaderAvatar,smallGroupOwnerInfo.getHeadImage());
                smallLeaderName.setText(smallGroupOwnerInfo.getNickName());
            }

        }
    }

    /**
     * Success is not handled here. Only a non-empty error message is shown as a toast, and an
     * empty message fails silently.
     */
    private void quitGroup(){
        FamilyRequests.quitGroup(groupType, groupId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(int i, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)){
                    MessageToast.showMessage(errMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cover and name open the same editor. Both editors receive the cached groupInfo, which
        // may still be null if the load has not finished.
        switch (v.getId()){
            case R.id.rl_item_cover:
            case R.id.rl_item_name: {
                Intent intent = new Intent(context, FamilyCoverEditActivity.class);
                intent.putExtra("key_group_info", groupInfo);
                context.startActivity(intent);
                break;
            }
            case R.id.rl_item_notice: {
                Intent intent = new Intent(context, FamilyNoticeEditActivity.class);
                intent.putExtra("key_group_info", groupInfo);
                context.startActivity(intent);
                break;
            }
            case R.id.rl_item_props:
                // The group id is appended directly to the end of the props URL.
                H5Navigator.openH5(context,ApiUrls.FAMILY_PROPS_URL+""+groupId);
                EventTracker.trackClick("");
                break;
            case R.id.rl_leave_verify:
                FamilyLeaveMemberActivity.start(context,groupId,"1");
                EventTracker.trackClick("");
                break;
            case R.id.rl_set_small_leader:
                // The auth lookup is asynchronous, so the callback first checks that the screen
                // has not been destroyed before touching it or opening anything.
                RelationManager.getInstance().fetchAuthInfo(new RelationManager.AuthInfoCallback() {
                    @Override
                    public void onAuthInfoLoaded(ValueBean bean) {
                        if (isActivityDestroyed()){
                            return;
                        }
                        //值为1时可设置小队长，否则提示认证
                        if (TextUtils.equals("1",bean.getValue())){
                            if (groupInfo != null){
                                // The team-leader screen receives both the family group id from
                                // the loaded info and this screen's own group id and type.
                                FamilyTeamLeaderActivity.start(context,groupInfo.getFamilyGroupId(),FamilySettingActivity.this.groupId,"2",FamilySettingActivity.this.groupType);
                                EventTracker.trackClick("");
                            }
                        }else {
                            new VerifyTipsDialog(FamilySettingActivity.this).show();
                        }
                    }

                    @Override
                    public void onAuthInfoEmpty() {

                    }
                });

                break;
            case R.id.tv_commit:
                // Prefixing "" turns getFamilyRole() into a string, so the comparison with "0"
                // works whatever type it returns. Only type "1" with account role "0" takes this
                // fast-quit path.
                if (TextUtils.equals(groupType,"1")
                        && "0".equals("" + AccountManager.getInstance(context).getFamilyRole())){
                    // A tap rejected by isValidClick returns from onClick entirely, so no request
                    // is sent for that tap.
                    if (!ClickUtils.isValidClick()){
                        return;
                    }
                    //退出联盟前先查询剩余次数和冷却天数
                    FamilyRequests.fastQuitFamily(groupType, groupId, new ResultWithMessageCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isAllowed, String data) {
                            String quitTimes = "";
                            String num = "";
                            try {
                                // optString returns "" for a missing key, and a parse failure
                                // leaves both values at "", so the dialog always receives non-null
                                // strings.
                                JSONObject object = new JSONObject(data);
                                // 剩余次数
                                quitTimes = object.optString("remainTimes");
                                // 冷却天数
                                num = object.optString("quitCoolingDays");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The remaining-times value reaches the dialog only when the Boolean
                            // is true; otherwise an empty string is passed in its place.
                            String cooldownText = isAllowed ? quitTimes : "";
                            new LeaveFamilyDialog(context).showConfirm(cooldownText, num, new LeaveFamilyDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // When the Boolean is true, confirming calls quitGroup;
                                    // otherwise it calls deleteGroup, which also toasts only
                                    // non-empty error messages.
                                    if (isAllowed){
                                        quitGroup();
                                    }else {
                                        FamilyRequests.deleteGroup(groupType, groupId, new ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                            }

                                            @Override
                                            public void onError(int i, String errMsg) {
                                                if (!TextUtils.isEmpty(errMsg)){
                                                    MessageToast.showMessage(errMsg);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (!TextUtils.isEmpty(message)){
                                MessageToast.showMessage(message);
                            }
                        }
                    });

                    // This break sits inside the if, so any other type or role falls through to
                    // the confirm dialog below.
                    break;
                }
                // The generic path picks a tip text by type: type "2" uses the first string, and
                // every other type uses the second.
                String tips = "";
                if (TextUtils.equals(groupType,"2")){
                    EventTracker.trackClick("");
                    tips = "\u9000\u51fa\u90e8\u843d\u540e\uff0c\u4e0d\u4f1a\u540c\u65f6\u9000\u51fa\u8054\u76df\uff0c \u786e\u8ba4\u9000\u51fa\u90e8\u843d\u5417\uff1f";
                }else {
                    EventTracker.trackClick("");
                    tips = "\u9000\u51fa\u8054\u76df\u540e\uff0c\u4e5f\u4f1a\u540c\u65f6\u9000\u51fa\u90e8\u843d\uff0c \u786e\u8ba4\u9000\u51fa\u8054\u76df\u5417\uff1f";
                }
                // Confirming calls quitGroup; cancelling leaves everything unchanged.
                ConfirmDialog.create(context, tips, "", "", "", new ConfirmDialog.ConfirmListener2() {
                    @Override
                    public void onConfirm(String selectId) {
                         quitGroup();

                    }

                    @Override
                    public void onCancel(String selectId) {

                    }
                }).show();
                break;
            default:
                break;
        }
    }


    /**
     * Only AppEvent arguments are handled, and each case casts getData() without checking. Type 43
     * must carry a String id, and type 45 must carry a non-null FamilyGroupInfo.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent){
            AppEvent event = (AppEvent) arg;
            switch (event.getType()){
                case 43:
                    String id = (String) event.getData();
                    // Events for other groups are ignored; a type-43 event for this group closes
                    // the screen.
                    if (TextUtils.equals(id,groupId)){
                        finish();
                    }
                    break;
                case 45:
                    FamilyGroupInfo info = (FamilyGroupInfo) event.getData();
                    // Pushed info is applied directly without a network round trip, as long as its
                    // group id matches this screen's group id.
                    if (TextUtils.equals(info.getGroupId(),groupId)) {
                        showGroupInfo(info);
                    }
                    break;
                // Types 123 and 210 carry no data that is used here; both simply refetch the group
                // info from the server.
                case 123:
                case 210:
                    loadGroupInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the addObserver call in onCreate, so the bus stops notifying the screen
        // once it is destroyed.
        EventBus.getInstance().deleteObserver(this);
    }
}
