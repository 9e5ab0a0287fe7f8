/*
 * Runs the screen for creating a custom chat room: it pre-fills the cover and two captions from
 * the server, lets the user choose a room type and a game, and sends a create request. Launch goes
 * through start, which first checks family membership asynchronously. onCreate reads the room-type
 * list from the intent, and that list decides which game list (normal or alternate) feeds the
 * shared gameOptions list behind the grid adapter. Picking a cover runs picker, then crop, then a
 * background compress and upload, then a content check before coverUrl changes. The activity is
 * its own create-room callback: success opens the audio room, and error code 100004 opens a verify
 * dialog that can click the create button again.
 */
package com.jallazo.busniess.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.im.utils.UriUtils;
import com.jallazo.busniess.main.adapter.CreateRoomGameOptionAdapter;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.mine.view.dialog.EditGameCardDialog;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements MainRoomApi.CreateRoomCallback itself, so the createRoom call in onClick passes this
 * and lands in onSuccess or onFailure below.
 */
public class CreateCustomRoomActivity extends BaseActivity implements View.OnClickListener, MainRoomApi.CreateRoomCallback {

    /**
     * Type codes compared with the sorted intent list; ROOM_TYPE_1 selects normalGameOptions in
     * showGameOptions, and any other selected type selects alternateGameOptions.
     */
    private final String ROOM_TYPE_1 = "1";
    private final String ROOM_TYPE_2 = "2";

    private ImageView closeButton;//关闭按钮
    private ImageView coverImage;//封面
    private EditText commentInput;//评论输入框
    private TextView commentCountText;//评论字数统计
    private EditText boyCommentInput;//哥哥评论输入框
    private TextView boyCommentCountText;//哥哥评论字数统计
    private TextView roomTypeTitle;//房间类型标题
    private LinearLayout roomTypeLayout;//房间类型布局
    private TextView roomType1Text;//房间类型1
    private ImageView roomType1Selected;//房间类型1选中标识
    private View roomGapView;//房间类型间隔线
    private TextView roomType2Text;//房间类型2
    private ImageView roomType2Selected;//房间类型2选中标识
    private TextView gameOptionTitle;//游戏选项标题
    private RecyclerView gameOptionList;//游戏选项列表
    private TextView createButton;//创建按钮
    private CreateRoomGameOptionAdapter gameOptionAdapter;//游戏选项列表适配器

    /**
     * Backing list handed once to the adapter; showGameOptions refills it in place, so the adapter
     * and the click listener always read the current contents.
     */
    private List<RoomGameBean> gameOptions = new ArrayList<>();//游戏选项列表
    /**
     * Filled by loadGameOptions with the first and second lists from the server callback; either
     * may be null, which showGameOptions treats like an empty list.
     */
    private List<RoomGameBean> normalGameOptions = new ArrayList<>();
    private List<RoomGameBean> alternateGameOptions = new ArrayList<>();

    private GradientDrawable inputBackground;//输入框背景
    private GradientDrawable roomTypeSelectedBackground;//房间类型选中背景
    private GradientDrawable roomTypeUnselectedBackground;//房间类型未选中背景
    private GradientDrawable createButtonBackground;

    /**
     * Caps both caption inputs through the LengthFilter and the watchers, and is shown as the
     * denominator of the counters, e.g. "7/15".
     */
    private int maxLength = 15;//最大字数
    /**
     * Sorted copy of the intent's type list; index 0 backs the first type button and index 1 the
     * second.
     */
    private ArrayList<String> roomTypeList = new ArrayList<>();//房间类型列表
    /**
     * Starts as ROOM_TYPE_1 when two or more types are given, otherwise as the single given type;
     * sent as areaType unless a selected game overrides it.
     */
    private String selectedRoomType;//选中的房间类型
    /**
     * Reset to null each time the options are shown, then set either by a preselected item or by a
     * tap.
     */
    private RoomGameBean selectedGame;//选中的游戏

    /**
     * Server-side cover address; it must be non-empty before a room can be created, and only a
     * successful upload plus content check replaces it.
     */
    private String coverUrl;//封面地址
    /**
     * Path of the file that was actually uploaded (the compressed copy, or the cropped file if
     * compression returned null); it is deleted after the room is created.
     */
    private String localCoverPath;//本地封面地址
    /**
     * Fixed crop target under files/Pictures; onActivityResult reads it back when the crop screen
     * returns.
     */
    public String cropImagePath;

    /**
     * Created lazily on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * Checks family membership before launching; the activity starts only when the async result is
     * true, otherwise a non-cancelable notice dialog is shown.
     */
    public static void start(Context context, ArrayList<String> roomTypeList) {
        FamilyRequests.hasFamily(new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
            if (result) {
                        Intent intent = new Intent(context, CreateCustomRoomActivity.class);
                        intent.putStringArrayListExtra("bundle_key_room_type_list", roomTypeList);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context such as the application context.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        // The dialog cannot be dismissed by back or an outside tap, so the confirm
                        // button is the only way out, and it reports a click event.
                        DialogBuilder.create(context)
                                .setCancelable(false)
                                .setTitle("")
                                .setMessage("\u9700\u8981\u52a0\u5165\u8054\u76df\u540e\u624d\u53ef\u5f00\u64ad\u54e6~")
                                .setConfirmText("")
                                .setOnConfirmListener(new DialogBuilder.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(View itemView) {
                                        EventTracker.reportClick("");
                                    }
                                }).show();

                        EventTracker.reportShow("");
                    }
        }
        });
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_custom_room_activity);
        setStatusBarDarkFont(true);
        bindViews();
        // loadRoomTypes returns true when the intent has no room types, and in that case the
        // screen is closed.
        boolean isFinish = loadRoomTypes();
        if (isFinish) {
            finish();
        }
        initView();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        // The view lookups must run before loadRoomTypes and initView, because both touch these
        // fields.
        closeButton = findViewById(R.id.iv_close);
        coverImage = findViewById(R.id.iv_cover);
        commentInput = findViewById(R.id.et_comment);
        commentCountText = findViewById(R.id.tv_num);
        boyCommentInput = findViewById(R.id.et_boy_comment);
        boyCommentCountText = findViewById(R.id.tv_boy_num);
        roomTypeTitle = findViewById(R.id.tv_room_type_title);
        roomTypeLayout = findViewById(R.id.ll_room_type);
        roomType1Text = findViewById(R.id.tv_room1);
        roomType1Selected = findViewById(R.id.iv_room1_sel);
        roomGapView = findViewById(R.id.v_room_gap);
        roomType2Text = findViewById(R.id.tv_room2);
        roomType2Selected = findViewById(R.id.iv_room2_sel);
        gameOptionTitle = findViewById(R.id.tv_game_option_title);
        gameOptionList = findViewById(R.id.rv_game_option);
        createButton = findViewById(R.id.tv_create);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Builds the drawables once so the room-type buttons can swap the same selected and
        // unselected instances on each tap.
        inputBackground = DrawableUtils.createSolid(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F7F8F9), DimenUtils.dp2px(23));
        roomTypeSelectedBackground = DrawableUtils.createStroke(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFFAD2), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DimenUtils.dp2px(16), DimenUtils.dp2px(1));
        roomTypeUnselectedBackground = DrawableUtils.createStroke(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F7F8F9), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1D979797), DimenUtils.dp2px(16), DimenUtils.dp2px(0.5f));
        // Both gradient stops use the same color, so the button gets a flat fill with 25dp
        // corners.
        createButtonBackground = DrawableUtils.createGradient(DimenUtils.dp2px(25), new int[]{0xFFFED322, 0xFFFED322}, GradientDrawable.Orientation.LEFT_RIGHT);
        commentInput.setBackground(inputBackground);
        boyCommentInput.setBackground(inputBackground);
        roomTypeLayout.setVisibility(View.VISIBLE);
        roomTypeTitle.setVisibility(View.VISIBLE);
        // Starts with the first type button highlighted, which matches selectedRoomType after
        // loadRoomTypes in both the one-type and the two-type case.
        roomType1Text.setBackground(roomTypeSelectedBackground);
        roomType2Text.setBackground(roomTypeUnselectedBackground);
        createButton.setBackground(createButtonBackground);
        commentCountText.setText("0/" + maxLength);
        // Keeps the counter in sync and trims overflow; onTextChanged stores the new text so
        // afterTextChanged can compare its length with maxLength.
        commentInput.addTextChangedListener(new TextWatcher() {
            private int selStart;
            private CharSequence lastText;
            private int selEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            public void afterTextChanged(Editable editable) {
                try {
                    // Skips the first callback if onTextChanged has not yet stored any text.
                    if (editable != null && editable.toString() != null && null != lastText) {
                        int number = editable.length();//输入框中字数
                        commentCountText.setText(number + "/" + maxLength);
                        selStart = commentInput.getSelectionStart();
                        selEnd = commentInput.getSelectionEnd();
                        // Example: with maxLength 15 and the cursor at 16 after typing, delete(15,
                        // 16) removes the character just typed, setText writes the text back, and
                        // the cursor moves to 15.
                        if (lastText.length() > maxLength) {//输入长度超过了限制
                            editable.delete(selStart - 1, selEnd);
                            commentInput.setText(editable);
                            commentInput.setSelection(maxLength);
                            MessageToast.show("\u5df2\u8d85\u51fa\u6700\u5927\u5b57\u6570\u9650\u5236");
                        }

                        // Called on every edit so the create button's opacity follows the required
                        // fields.
                        updateCreateButton();
                    }
                } catch (Exception e) {
                }
            }
        });
        // The LengthFilter drops characters beyond 15; the second filter rejects any inserted
        // chunk that contains a surrogate-pair character in the matched range or a symbol from
        // U+2600 to U+27FF.
        commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    MessageToast.show("");
                    // Returning an empty string discards the whole inserted source, so a paste
                    // with one emoji is rejected completely, not just the emoji.
                    return "";
                }
                // Returning null tells the framework to accept the source unchanged.
                return null;
            }
        }});

        boyCommentCountText.setText("0/" + maxLength);
        // Same counting and trimming logic as the first caption input, applied to the second input
        // and its own counter.
        boyCommentInput.addTextChangedListener(new TextWatcher() {
            private int selStart;
            private CharSequence lastText;
            private int selEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            public void afterTextChanged(Editable editable) {
                try {
                    if (editable != null && editable.toString() != null && null != lastText) {
                        int number = editable.length();//输入框中字数
                        boyCommentCountText.setText(number + "/" + maxLength);

                        selStart = boyCommentInput.getSelectionStart();
                        selEnd = boyCommentInput.getSelectionEnd();
                        if (lastText.length() > maxLength) {//输入长度超过了限制
                            editable.delete(selStart - 1, selEnd);
                            boyCommentInput.setText(editable);
                            boyCommentInput.setSelection(maxLength);
                            MessageToast.show("\u5df2\u8d85\u51fa\u6700\u5927\u5b57\u6570\u9650\u5236");
                        }

                        updateCreateButton();
                    }
                } catch (Exception e) {
                }
            }
        });
        // Same length cap and emoji rejection as the first input.
        boyCommentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    MessageToast.show("");
                    return "";
                }
                return null;
            }
        }});

        // The cover image and the change label open the same picker flow; every click on these
        // views goes to onClick.
        coverImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        roomType1Text.setOnClickListener(this);
        roomType2Text.setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        createButton.setOnClickListener(this);
        // Both loads are async and update views from their callbacks; the game options use
        // selectedRoomType, which loadRoomTypes has already set.
        loadRoomInfo();
        loadGameOptions();
    }

    /**
     * 加载房间类型
     */
    private boolean loadRoomTypes() {
        // Hides both type buttons first, then shows only as many as the list supports.
        ArrayList<String> roomTypes = getIntent().getStringArrayListExtra("bundle_key_room_type_list");
        roomType1Text.setVisibility(View.GONE);
        roomType2Text.setVisibility(View.GONE);
        if (null == roomTypes || roomTypes.size() <= 0) {
            return true;
        }
        else {
            // Sorting makes the order independent of the caller: for example ["2","1"] becomes
            // ["1","2"], so button one always maps to the lower code.
            Collections.sort(roomTypes);
            roomTypeList.clear();
            roomTypeList.addAll(roomTypes);
            roomType1Text.setVisibility(View.VISIBLE);
            // With two or more types both buttons are shown and the first type is selected; any
            // entries after the second have no button.
            if (roomTypeList.size() > 1) {
                roomType2Text.setVisibility(View.VISIBLE);
                selectedRoomType = ROOM_TYPE_1;
            } else {
                // With a single type only the first button is visible, and its label is set
                // according to which code it holds.
                String type = roomTypeList.get(0);
                if (ROOM_TYPE_1.equals(type)) {
                    roomType1Text.setText("");
                } else if (ROOM_TYPE_2.equals(type)) {
                    roomType1Text.setText("");
                }
                selectedRoomType = roomTypeList.get(0);
            }
            return false;
        }
    }

    /**
     * 加载房间信息
     */
    private void loadRoomInfo() {
        // On success the server's cover and captions pre-fill the form; on error the account
        // avatar becomes the cover, and the captions stay empty.
        MainRoomApi.loadRoomCover(new MainRoomApi.RoomCoverCallback() {
            @Override
            public void onSuccess(String cover, String padding1, String padding2) {
                if (!TextUtils.isEmpty(cover)) {
                    ImageUtils.loadImage(activity, coverImage, cover);
                }
                // coverUrl is assigned even when the cover is empty, and then updateCreateButton
                // shows the button dimmed.
                coverUrl = cover;
                try {
                    // Moves the cursor to the end of each restored caption; a null caption throws
                    // at the length call, and the catch then clears both inputs.
                    commentInput.setText(padding1);
                    commentInput.setSelection(padding1.length());
                    boyCommentInput.setText(padding2);
                    boyCommentInput.setSelection(padding2.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    commentInput.setText("");
                    boyCommentInput.setText("");
                }
                updateCreateButton();
            }

            @Override
            public void onError(String message) {
                // Falls back to the user's avatar so a cover can exist without an upload;
                // updateCreateButton is not called on this path.
                coverUrl = AccountManager.getInstance(activity).getAvatar();
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageUtils.loadImage(activity, coverImage, coverUrl);
                }
            }
        });
    }

    /**
     * 加载游戏选项
     */
    private void loadGameOptions() {
        // The section stays hidden until the lists arrive and at least one option exists for the
        // current type.
        gameOptionTitle.setVisibility(View.GONE);
        gameOptionList.setVisibility(View.GONE);
        MainRoomApi.loadFriendAndEntertainmentRooms(new BiCallback() {
            @Override
            public void onCallback(Object result1, Object result2) {
                // The callback passes untyped objects; they are cast to lists of RoomGameBean, and
                // items of another type would fail only when read.
                handleGameOptions((List) result1, (List) result2);
            }

            public void handleGameOptions(List<RoomGameBean> normalGames, List<RoomGameBean> alternateGames) {
                // Replaces the lists by reference, so either field can become null if the callback
                // delivers null.
                normalGameOptions = normalGames;
                alternateGameOptions = alternateGames;
                showGameOptions();
            }
        });
    }

    /**
     * 显示游戏选项
     */
    private void showGameOptions() {
        selectedGame = null;
        // Any selectedRoomType other than "1", including null, picks the alternate list.
        List<RoomGameBean> options = normalGameOptions;
        if (!ROOM_TYPE_1.equals(selectedRoomType)) {
            options = alternateGameOptions;
        }
        // With no options the section is hidden and selectedGame stays null, so createRoom is sent
        // with empty game fields.
        if (null == options || options.size() <= 0) {
            gameOptionTitle.setVisibility(View.GONE);
            gameOptionList.setVisibility(View.GONE);
            return;
        }
        gameOptionTitle.setVisibility(View.VISIBLE);
        gameOptionList.setVisibility(View.VISIBLE);
        gameOptions.clear();
        gameOptions.addAll(options);
        // The adapter, the 4-column grid and the spacing decoration are built only once; adding
        // the decoration again on later calls would stack the spacing.
        if (null == gameOptionAdapter) {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
            gameOptionList.setLayoutManager(layoutManager);
            gameOptionList.addItemDecoration(new GridSpaceItemDecoration(4, DimenUtils.dp2px(6), DimenUtils.dp2px(8)));
            gameOptionAdapter = new CreateRoomGameOptionAdapter(activity, gameOptions, new ItemClickListener<RoomGameBean>() {
                @Override
                public void onItemClick(int position, RoomGameBean bean) {
                    // A tap marks exactly one item as selected and clears the rest; positions
                    // outside the list are ignored.
                    if (position >= 0 && position < gameOptions.size()) {
                        for (int i = 0; i < gameOptions.size(); i++) {
                            if (position == i) {
                                gameOptions.get(i).setSelected(1);
                                selectedGame = gameOptions.get(i);
                            } else {
                                gameOptions.get(i).setSelected(0);
                            }
                        }
                        // Refreshes the whole grid, since up to two items change state on each
                        // tap.
                        gameOptionAdapter.notifyDataSetChanged();
                    }
                }
            });
            gameOptionList.setAdapter(gameOptionAdapter);
        } else {
            gameOptionAdapter.notifyDataSetChanged();
        }
        // Restores selectedGame from the first item already flagged 1, so a server-side
        // preselection or an earlier tap on the same bean stays in effect.
        for (int i = 0; i < gameOptions.size(); i++) {
            if (gameOptions.get(i).getSelected() == 1) {
                selectedGame = gameOptions.get(i);
                break;
            }
        }
    }

    @Override
    public void onSuccess(String roomId) {
        hideLoading();
        if (isActivityDestroyed()) {
            return;
        }
        // Deletes the compressed or cropped cover file that was uploaded; a failure here is logged
        // and does not stop the room from opening.
        if (!TextUtils.isEmpty(localCoverPath)) {
            try {
                File file = new File(localCoverPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AudioRoomEnterInfo enterInfo = new AudioRoomEnterInfo();
        enterInfo.setId(roomId);
        // Game info is attached only when the selected game has a non-empty game id.
        if (null != selectedGame && !TextUtils.isEmpty(selectedGame.getGameId())) {
            enterInfo.setRoomGameInfo(selectedGame);
        }
        enterInfo.setEnterSource(6);
        ChatRoomAudioActivity.start(activity, enterInfo);
        // Closes this form so going back from the room does not return to it.
        finish();
    }

    @Override
    public void onFailure(int code, String message) {
        hideLoading();
        if (isActivityDestroyed()) {
            return;
        }
        // Code 100004 opens the verify dialog instead of a toast; other failures show the server
        // message if there is one.
        if (code == 100004) {
            showVerifyDialog();
        } else if (!TextUtils.isEmpty(message)) {
            MessageToast.show(message);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids decide the action; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.iv_close://关闭
                finish();
                break;
            case R.id.iv_cover://封面
            case R.id.tv_change://更换
                // Requests a single image with cropping enabled; the result returns under request
                // code 2.
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                intent.putExtra("key_max_image_select_num", 1);
                intent.putExtra("key_need_crop", true);
                activity.startActivityForResult(intent, 2);
                break;
            case R.id.tv_create://创建
                // ClickUtils throttles repeated taps, which also applies to the performClick made
                // by the verify dialog.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // Validation order is cover, then first caption, then second caption, and only the
                // first failing check shows a toast.
                if (TextUtils.isEmpty(coverUrl)) {
                    MessageToast.show("头像不可为空!");
                    return;
                }
                String comment1 = commentInput.getText().toString();
                if (TextUtils.isEmpty(comment1)) {
                    MessageToast.show("");
                    return;
                }
                String comment2 = boyCommentInput.getText().toString();
                if (TextUtils.isEmpty(comment2)) {
                    MessageToast.show("");
                    return;
                }
                String areaType = selectedRoomType;
                String gameId = "";
                String gameTypeId = "";
                String gameName = "";
                // A selected game overrides the room type: its subType becomes areaType, and
                // gameTypeId comes from its room type id; gameName is always sent empty.
                if (null != selectedGame) {
                    gameId = selectedGame.getGameId();
                    areaType = selectedGame.getSubType();
                    gameTypeId = selectedGame.getRoomTypeId();
                }
                showLoading();
                // The result comes back through this activity's onSuccess or onFailure, which hide
                // the loading dialog.
                MainRoomApi.createRoom("", areaType, gameTypeId, "", comment1, comment2, coverUrl, gameId, gameName, this);
                break;
            // Highlights the first button, selects list index 0 and reloads the options, which
            // clears any previous game choice.
            case R.id.tv_room1:
                roomType1Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
                roomType1Text.setBackground(roomTypeSelectedBackground);
                roomType2Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
                roomType2Text.setBackground(roomTypeUnselectedBackground);
                if (roomTypeList.size() > 0) {
                    selectedRoomType = roomTypeList.get(0);
                }
                showGameOptions();
                break;
            case R.id.tv_room2:
                roomType1Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
                roomType1Text.setBackground(roomTypeUnselectedBackground);
                roomType2Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
                roomType2Text.setBackground(roomTypeSelectedBackground);
                // The guard keeps the earlier type when the list has only one entry; the colors
                // change and the options reload either way.
                if (roomTypeList.size() > 1) {
                    selectedRoomType = roomTypeList.get(1);
                }
                showGameOptions();
                break;
        }
    }

    /**
     * 更新创建按钮
     */
    private void updateCreateButton() {
        // Only the opacity reflects whether cover and both captions are filled; clicks are still
        // accepted at 0.5, and onClick does its own checks.
        boolean flag = !TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(commentInput.getText()) && !TextUtils.isEmpty(boyCommentInput.getText());
        createButton.setAlpha(flag ? 1.0f : 0.5f);
    }

    /**
     * 选择结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the picker result and leads into cropping; request 10000 with RESULT_OK is
        // the crop result and leads into the upload.
        if (requestCode == 2) {//选择照片
            if (null != data) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
                if (null != imagePaths && imagePaths.size() > 0) {
                    // Only the first selected path is used, matching the single-select limit sent
                    // to the picker.
                    cropImage(imagePaths.get(0), false);
                }
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {//裁剪照片
            // Uploads only if the crop screen actually wrote the target file.
            File image = new File(cropImagePath);
            if (image.exists()) {
                uploadCover(3, cropImagePath);
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImage(String imagePath, boolean selectFromAlbum) {
        try {
            File image = new File(imagePath);
            // Creates files/Pictures on first use; the crop output is then always IMG_CROP.jpg
            // there, so each crop overwrites the previous one.
            File tmpPicturesDir = new File(activity.getFilesDir(), "Pictures");
            if (!tmpPicturesDir.exists()) {
                tmpPicturesDir.mkdir();
            }

            cropImagePath = tmpPicturesDir.getAbsolutePath() + "/IMG_CROP.jpg";
            File cropImageFile = new File(cropImagePath);

            Uri sourceUri = null;
            try {
                // From API 24 the file is wrapped in a FileProvider content URI with authority
                // packageName + ".fileprovider", and then turned back into a path by UriUtils; if
                // either step throws, the original path is kept.
                if (Build.VERSION.SDK_INT >= 24) {
                    sourceUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", image);
                } else {
                    sourceUri = Uri.fromFile(image);
                }
                imagePath = UriUtils.getPath(sourceUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The crop screen receives plain file paths for both source and target; its result
            // returns to onActivityResult.
            Uri targetUri = Uri.fromFile(cropImageFile);
            ImageCropActivity.start(activity, imagePath, targetUri.getPath(), 0, selectFromAlbum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传封面
     */
    public void uploadCover(int entrance, String localImagePath) {
        // The loading dialog is shown on the calling thread; compression and the upload start run
        // on a worker from ThreadUtils2.
        showLoading();
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                // If compression returns null, the uncompressed crop file is uploaded instead, and
                // localCoverPath then names that file.
                File compressFile = ImageCompressUtils.compress(localImagePath, 100, 500);
                localCoverPath = compressFile != null ? compressFile.getAbsolutePath() : localImagePath;
                // The uploaded address is sent to a content check, and the cover changes only when
                // the check returns true.
                FileUploader.getInstance().upload(localCoverPath, new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String uploadImagePath) {
                        MainRoomApi.checkContentValid(uploadImagePath, "",
                                new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        hideLoading();
                                        if (result) {
                                            // The preview uses the local crop file, while coverUrl
                                            // stores the uploaded address that createRoom will
                                            // send.
                                            ImageUtils.loadLocalImage(activity, coverImage, localImagePath, true, 0);
                                            coverUrl = uploadImagePath;
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        hideLoading();
                                        if (!TextUtils.isEmpty(message)) {
                                            MessageToast.show(message);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailure() {
                        // Upload failure hides the loading dialog on the UI thread, because this
                        // callback is not assumed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 显示Loading框
     */
    public void showLoading() {
        // Returns without doing anything once the activity is destroyed, so a dialog is never
        // created or shown for a finished screen.
        if (isActivityDestroyed()) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (!ActivityUtils.isDestroyed(activity)) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏Loading框
     */
    public void hideLoading() {
        // Safe to call repeatedly: it dismisses only a dialog that exists and is showing.
        if (isActivityDestroyed()) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    /**
     * Chooses the label passed to the game-card dialog from the selected game's room type id: 2,
     * 3, or any other parsed value; without a selected game or id the label stays empty.
     */
    private void showVerifyDialog() {
        String roomType = "";
        if (null != selectedGame && !TextUtils.isEmpty(selectedGame.getRoomTypeId())) {
            if (2 == StringUtils.parseInt(selectedGame.getRoomTypeId())) {
                roomType = "";
            } else if (3 == StringUtils.parseInt(selectedGame.getRoomTypeId())) {
                roomType = "";
            } else {
                roomType = "";
            }
        }
        EditGameCardDialog cardNumberDialog = new EditGameCardDialog(activity);
        cardNumberDialog.openWithCallback(roomType, new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                handleVerifyResult((Boolean) result);
            }

            public void handleVerifyResult(Boolean verifyResult) {
                if (verifyResult) {
                    // After a successful verification the create button is clicked again, so the
                    // whole create flow and all its checks run once more.
                    createButton.performClick();
                }
            }
        });
    }

}
