/*
 * Implements a chat input bar that switches among a text box with the soft keyboard, a
 * hold-to-talk voice button, and bottom panels (faces, more actions, quick messages), all hosted
 * as fragments in one container, and turns user input into chat messages. The integer currentState
 * records which mode is active. Click handlers set the target state and hide the keyboard, and the
 * keyboard-hide callback then opens the panel that matches that state, so a panel appears only
 * after the keyboard has gone. Text, @-mention, image, voice and quick-message sends first fetch
 * the conversation's round attribute asynchronously, copy the last message's type, ids, time and
 * sender into IMMessageParams along with the chat and family fields, build a ChatMessage through
 * MessageFactory, and pass it to the MessageHandler. Series faces go straight to MessageSender and
 * group invites go to FamilyRequests, so callers must set chat info, handlers and family fields
 * before any send.
 */
package com.jallazo.busniess.im.input;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.download.ResourceDownloader;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.dialog.HundredGoldCardStoreDialog;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.adapter.InputQuickMsgAdapter;
import com.jallazo.busniess.im.adapter.KeyFaceAdapter;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.convert.ConversationUtils;
import com.jallazo.busniess.im.convert.MessageFactory;
import com.jallazo.busniess.im.convert.MessageSender;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.CustomInputLayoutUI;
import com.jallazo.busniess.im.layout.base.ValueCallback;
import com.jallazo.busniess.im.menu.CustomEmptyFragment;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.im.menu.CustomMoreFragment;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.im.message.MessageRoundAttribute;
import com.jallazo.busniess.im.utils.ImFilePaths;
import com.jallazo.busniess.im.utils.ImLogger;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.HashUtil;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class CustomInputLayout extends CustomInputLayoutUI implements TextWatcher, View.OnClickListener, KeyboardHelper.KeyboardListener {
    private static final String TAG2 = CustomInputLayout.class.getSimpleName();

    /**
     * Receives voice-button states and layout-change notices. The touch listener sends 1 while
     * release would send, 3 while release would cancel and 2 after release, and onRecordComplete
     * sends 2, 3, 4 or 5. Every call is null-guarded, so the bar works without it.
     */
    private ChatInputHandler chatInputHandler;
    /**
     * Consumer of every message built here except series faces, which MessageSender sends
     * directly. While it is null, text, quick-message and voice sends return before building
     * anything, and an image message is built but not handed off.
     */
    private MessageHandler messageHandler;

    /**
     * Resolved lazily from the activity's support fragment manager by the first panel method that
     * runs. hideFragments reads it without a null check; this works because every caller assigns
     * it first.
     */
    private FragmentManager fragmentManager;
    /**
     * The four panel fragments share the more_groups container. Each is created on first show and
     * afterwards only shown or hidden, so listeners and state set on it persist between openings.
     */
    private CustomFaceFragment faceFragment;
    private CustomMoreFragment moreFragment;
    private CustomEmptyFragment emptyFragment;
    private QuickMsgFragment quickMsgFragment;
    /**
     * True while the trimmed text is non-empty, as set by afterTextChanged. The random-face emoji
     * path forces it to true before a programmatic send click. The send click does nothing while
     * it is false.
     */
    private boolean sendEnabled;
    private ChatInfo chatInfo;
    /**
     * Handed to the more fragment each time it opens, so a new list takes effect on the next
     * opening.
     */
    private List<FamilyGroupInfo> myFamilyList;
    /**
     * Passed to the more fragment as its owner flag each time it opens.
     */
    private boolean isCp;
    /**
     * Mode codes used here: 0 is text entry, 1 is voice, 2 is the face panel, 4 is the
     * quick-message panel and 5 is the more panel. -1 is a transient value set while leaving one
     * mode before a toggle decides the next one. onKeyboardHide opens the panel for 1, 2, 4 or 5.
     */
    private int currentState;

    /**
     * Line count last seen by afterTextChanged. When the count differs, onLayoutChanged is called
     * so the host can relayout as the box grows or shrinks.
     */
    private int lastLineCount;
    protected boolean isGroup;
    /**
     * Whether the current voice gesture ends as a cancel. It is recomputed from the final finger
     * position on up or cancel, and onRecordComplete reads it afterwards.
     */
    private boolean voiceCancelled;
    /**
     * Y of the press that started the voice gesture, in the voice view's own coordinates. A finger
     * more than 100 px above it means cancel.
     */
    private float touchStartY;
    /**
     * Text before the latest edit, captured in beforeTextChanged. afterTextChanged uses it to
     * detect a single appended '@' and to skip emoji re-rendering when the text did not change.
     */
    private String lastText;

    private KeyboardHelper keyboardHelper;
    /**
     * Follows the KeyboardHelper callbacks, not the show or hide requests made here. showSoftInput
     * acts only while it is false and hideSoftInput only while it is true.
     */
    private boolean softInputShown;

    /**
     * The family and group fields are copied into every outgoing message, and into the more
     * fragment when that fragment is created.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;
    protected String groupType;

    private OnSendGiftCallbackListener giftCallback;
    private OnFaceViewListener faceViewListener;
    private OnAirdropsClickListener airdropsListener;

    public CustomInputLayout(Context context) {
        super(context);
    }

    public CustomInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers this view as the click listener for every button and as the text watcher, then
     * adds the empty fragment and builds both horizontal suggestion strips. The empty fragment
     * must exist before a photo pick or capture, because both launch their activity through it.
     */
    @Override
    protected void initEvents() {
        // Creates the helper only once; later calls keep the first helper and its listener.
        initKeyboardHelper();
        voiceInputSwitch.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputText.addTextChangedListener(this);
        chatFaceButton.setOnClickListener(this);
        quickMsgButton.setOnClickListener(this);
        giftClickLayout.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        voiceText.setOnClickListener(this);
        gameCardButton.setOnClickListener(this);
        airdropButton.setOnClickListener(this);
        skillButton.setOnClickListener(this);
        storeIcon.setOnClickListener(this);
        inputText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Touching the box returns the bar to keyboard mode. Returning false lets the text
                // view still place the cursor and take focus.
                showSoftInput();
                return false;
            }
        });
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returns false, so key events, including delete, keep their default handling.
                return false;
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false, so IME actions keep the text view's default behaviour and nothing
                // is sent from the keyboard's action key.
                return false;
            }
        });
        /**
         * 长按语音输入
         */
        voiceText.setOnTouchListener(new OnTouchListener() {
            // Per-gesture flag, set only once the audio grant has started recording. An up event
            // that arrives before the grant, or after a denial, therefore does not stop a recorder
            // that never ran.
            boolean recordStarted;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts as cancelled. The first move that stays within 100 px clears it
                        // and restores the send prompt.
                        voiceCancelled = true;
                        touchStartY = event.getY();
                        voiceText.setBackground(inputBackground);
                        if (chatInputHandler != null) {
                            chatInputHandler.setVoiceState(1);
                            voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                        }
                        // Storage is requested first and the microphone second, and recording
                        // starts only when both are granted. The permission dialogs can finish
                        // after the finger has already lifted, in which case recording starts
                        // without a gesture to stop it.
                        String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        recordStarted = false;
                        PermissionManager.getInstance().requestPermissions(activity, per, 2, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 5, new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        recordStarted = true;
                                        // The room audio engine's microphone is muted while
                                        // recording and unmuted again in the result callback,
                                        // whichever way the recording ends.
                                        RoomRtcManager.getInstance().applyMicMute(true);
                                        AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.PlayStateCallback() {
                                            @Override
                                            public void onResult(Boolean aBoolean) {
                                                RoomRtcManager.getInstance().applyMicMute(false);
                                                // aBoolean is the recorder's end flag.
                                                // onRecordComplete uses it to choose among failure,
                                                // cancel, too-short and send.
                                                onRecordComplete(aBoolean);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionManager.getInstance().showPermissionDenied(activity, 5);
                                    }
                                });
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance().showPermissionDenied(activity, 2);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y grows downward, so a negative difference is an upward drag. From a
                        // press at 500, a move to 380 gives -120 and shows the cancel prompt.
                        if (event.getY() - touchStartY < -100) {
                            voiceCancelled = true;
                            if (chatInputHandler != null) {
                                chatInputHandler.setVoiceState(3);
                                voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_cancel));
                            }
                        } else if (voiceCancelled) {
                            if (chatInputHandler != null) {
                                chatInputHandler.setVoiceState(1);
                                voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                            }
                            voiceCancelled = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Decided from the lift position alone. Pressing at 500 and lifting at 420
                        // gives -80, so the recording is sent even if the finger passed above the
                        // line earlier.
                        voiceCancelled = (event.getY() - touchStartY < -100);
                        voiceText.setBackground(ResourceUtils.getDrawable(R.drawable.radius_20_f6f7f8_bg));
                        if (chatInputHandler != null) {
                            chatInputHandler.setVoiceState(2);
                            voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_hold_down_text));
                        }
                        // The recorder is stopped only if this gesture started it.
                        // onRecordComplete reads the voiceCancelled value set above.
                        if (recordStarted) {
                            AudioPlayerManager.getInstance().stop();
                            recordStarted = false;
                        }
                        break;
                }
                // Returning false leaves each event to the view's own handling. Because voiceText
                // has a click listener, it is clickable and consumes the down event, which keeps
                // move and up events coming to this listener.
                return false;
            }
        });

        // Adds the empty fragment to the panel container up front and leaves the container hidden.
        // Photo picking and capture later receive their results through this fragment.
        showInputMoreLayout();
        LinearLayoutManager mKeyFaceListManager = new LinearLayoutManager(activity);
        mKeyFaceListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        keyFaceList.setLayoutManager(mKeyFaceListManager);
        // Tapping a suggested face sends it with the flag "1", then clears the typed word and
        // hides the suggestion strip.
        keyFaceAdapter = new KeyFaceAdapter(activity, seriesFaces, new KeyFaceAdapter.OnFaceClickListener() {
            @Override
            public void onFaceClick(SeriesFace seriesFace) {
                sendFace(seriesFace, "1");
                inputText.setText("");
                clearFaceList();
            }
        });
        keyFaceList.setAdapter(keyFaceAdapter);

        LinearLayoutManager quickMsgListManager = new LinearLayoutManager(activity);
        quickMsgListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quickMsgList.setLayoutManager(quickMsgListManager);
        // Spaces the quick-message chips 12 dp apart using a transparent divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(0, ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent), DimenUtils.dp(12));
        quickMsgList.addItemDecoration(dividerItemDecoration);
        // A quick message of type "2" is sent as text and one of type "1" as audio fetched from
        // its URL. Any other type is ignored.
        quickMsgAdapter = new InputQuickMsgAdapter(quickMsgs, new QuickMsgFragment.QuickMsgListener() {
            @Override
            public void onQuickMsgSelected(QuickMsgInfo quickMsgInfo) {
                if (TextUtils.equals(quickMsgInfo.getType(), "2")) {
                    sendQuickText(quickMsgInfo.getText());
                    EventTracker.trackClick("100000382");
                } else if (TextUtils.equals(quickMsgInfo.getType(), "1")) {
                    // The duration arrives as a string and is converted with StringUtils.toLong
                    // before sending.
                    sendAudioFromUrl(quickMsgInfo.getAudioUrl(), StringUtils.toLong(quickMsgInfo.getAudioDuration()));
                }
            }
        });
        quickMsgList.setAdapter(quickMsgAdapter);
    }

    /**
     * Stores the family and group ids carried by every later message and by the more fragment.
     * Call this before any send or before the more panel is first opened, or those messages go out
     * without the ids.
     */
    public void setFamilyInfo(String familyId, String userFamilyId, String smallGroupId, String type) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = type;
    }

    /**
     * Switches to the family-group layout. It hides the camera, game card, quick-message, skill
     * and store buttons and the plain face button, keeps the chat face button, and leaves the more
     * button and its badge to checkGameEnabled.
     */
    public void setFamilyInputLayout(String hasAirDrop) {
        takePhotoButton.setVisibility(GONE);
        gameCardButton.setVisibility(GONE);
        quickMsgButton.setVisibility(GONE);
        skillButton.setVisibility(GONE);
        chatFaceButton.setVisibility(VISIBLE);
        faceButton.setVisibility(GONE);
        storeIcon.setVisibility(GONE);
        // The airdrop button depends only on this remote switch, which defaults to false when the
        // key is absent. hasAirDrop only chooses which exposure event is recorded.
        boolean isShowAirDrop = ConfigManager.getInstance().getBoolean3("polling_airdrop_switch", false);
        if (isShowAirDrop) {
            EventTracker.track(TextUtils.equals("1", hasAirDrop) ? "100000444" : "100000445");
            airdropButton.setVisibility(VISIBLE);
        } else {
            airdropButton.setVisibility(GONE);
        }
        // Results arrive through a generic two-object callback and are cast to Boolean before use.
        // The more button and the game badge are set independently.
        CustomMoreFragment.checkGameEnabled(hasAirDrop, new BiCallback() {
            @Override
            public void onCallback(Object hasMore, Object hasGame) {
                applyStates((Boolean) hasMore, (Boolean) hasGame);
            }

            public void applyStates(Boolean hasMore, Boolean hasGame) {
                if (hasMore) {
                    // Resets the more icon to its closed look before showing the button.
                    updateMoreIcon(true);
                    moreLayout.setVisibility(VISIBLE);
                } else {
                    moreLayout.setVisibility(GONE);
                }
                if (hasGame) {
                    gameUnreadBadge.setVisibility(VISIBLE);
                } else {
                    gameUnreadBadge.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Sets the button layout with game card, more, skill and chat-face entries, and records an
     * exposure event for each. An extra event is recorded only when groupType is "1" or "2".
     */
    public void initViews() {
        takePhotoButton.setVisibility(GONE);
        gameCardButton.setVisibility(VISIBLE);
        moreLayout.setVisibility(VISIBLE);
        airdropButton.setVisibility(GONE);
        skillButton.setVisibility(VISIBLE);
        chatFaceButton.setVisibility(VISIBLE);
        faceButton.setVisibility(GONE);
        EventTracker.track("100000184");
        EventTracker.track("100000186");
        EventTracker.track("100000188");
        EventTracker.track("100000190");
        EventTracker.track("100000192");
        EventTracker.track("100000194");
        EventTracker.track("100000599");
        if (TextUtils.equals("1", groupType)) {
            EventTracker.track("100000097");
        } else if (TextUtils.equals("2", groupType)) {
            EventTracker.track("100000121");
        }
    }

    private void initKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(activity);
            keyboardHelper.setListener(this);
        }
    }

    /**
     * Detaches this view as the listener but keeps the helper object. initKeyboardHelper creates
     * and registers a helper only while it is null, so it does not register the listener again.
     */
    private void releaseKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the text watcher and the keyboard listener so that neither calls into this view
        // after it leaves the window.
        super.onDetachedFromWindow();
        inputText.removeTextChangedListener(this);
        releaseKeyboardHelper();
    }

    /**
     * Opens the image picker for a single image, with the camera entry enabled, once storage
     * access is granted. The chosen path comes back through the empty fragment's listener and is
     * sent with sendImage.
     */
    @Override
    protected void initData() {
        ImLogger.debug(TAG2, "startSendPhoto");
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent ite = new Intent(getContext(), ImagePickerActivity.class);
                ite.putExtra("key_max_image_select_num", 1);
                ite.putExtra("key_take_pic", true);
                ite.putExtra("key_is_for_send", true);
                // The listener is replaced on every launch, so only the most recent pick or
                // capture is handled. An empty or null path is ignored.
                emptyFragment.setListener(new ValueCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ImLogger.debug(TAG2, "onSuccess: " + data);
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        sendImage(data);
                    }
                });
                // Launched from the empty fragment so that its activity result reaches that
                // fragment's listener.
                emptyFragment.startActivityForResult(ite, 1012);
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showPermissionDenied(activity, 2);
            }
        });
    }

    /**
     * Asks for storage and then camera permission, launches the system camera to write into a
     * timestamped file, and sends that file as an image when it exists afterwards.
     */
    private void startTakePhoto() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 4, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            // Photos go into a Pictures folder in external storage, named by the
                            // current time, for example IMG_<millis>.jpg. mkdir creates only that
                            // single folder level.
                            File f = new File(Environment.getExternalStorageDirectory(), "Pictures");
                            if (!f.exists()) {
                                f.mkdir();
                            }
                            String path = f.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(path);
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            emptyFragment.setListener(new ValueCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    ImLogger.debug(TAG2, "onSuccess: " + data);
                                    // path is fixed before launch, so this check reads the planned
                                    // file and not the returned data. The existence check below
                                    // decides between sending the image and showing the error
                                    // toast.
                                    if (TextUtils.isEmpty(path)) {
                                        return;
                                    }
                                    // Broadcasts a media scan for the new file so that the system
                                    // media store picks it up.
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.parse("file://" + path);
                                    mediaScanIntent.setData(uri);
                                    activity.sendBroadcast(mediaScanIntent);
                                    if (new File(path).exists()) {
                                        sendImage(path);
                                    } else {
                                        MessageToast.showMessage("图片异常");
                                    }
                                }
                            });
                            emptyFragment.startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageToast.showMessage("相机打开失败");
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showPermissionDenied(activity, 4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showPermissionDenied(activity, 2);
            }
        });
    }

    /**
     * Builds an image message that uses the local path both as its data and as its image path.
     * Nothing happens when chat info is missing, and the keyboard is hidden only when a handler
     * accepted the message.
     */
    private void sendImage(String data) {
        ChatInfo info = getChatInfo();
        if (info == null) {
            return;
        }
        ConversationUtils.getConversationAttribute(info.getId(), false, new SingleCallback() {
            @Override
            public void onCallback(Object var) {
                handleAttribute((MessageRoundAttribute) var);
            }

            public void handleAttribute(MessageRoundAttribute messageRoundAttribute) {
                // The round attribute supplies the last message's type, the send message type and
                // the last v2 message id. The last message, when present, adds its id, timestamp
                // and sender.
                int lastType = messageRoundAttribute.getLastMessageType();
                IMMessageParams params = new IMMessageParams();
                params.setData(data);
                params.setImagePath(data);
                params.setLastMType(lastType);
                params.setMessageType(messageRoundAttribute.getSendMessageType());
                params.setToInviteCode(info.getId());
                params.setToAccId(info.getAccId());
                params.setOtherSex(info.getGender());
                params.setLastMId2(messageRoundAttribute.getLastV2Mid());
                params.setRoomId(info.getRoomId());
                params.setFamilyId(familyId);
                params.setUserFamilyId(userFamilyId);
                params.setSmallGroupId(smallGroupId);
                params.setGroupType(groupType);
                V2TIMMessage message = messageRoundAttribute.getLastMessage();
                if (message != null) {
                    // The last sender is the current user for the user's own messages and the chat
                    // peer otherwise.
                    params.setLastAccId(message.isSelf() ? UserSession.getAccId() : info.getAccId());
                    params.setLastMId(message.getMsgID());
                    params.setLastMTime(message.getTimestamp());
                }
                ChatMessage srcMessage = MessageFactory.buildImageMessage(params);
                if (messageHandler != null) {
                    messageHandler.onMessageReady(srcMessage);
                    hideSoftInput();
                }
            }
        });
    }

    public void setChatInputHandler(ChatInputHandler chatInputHandler) {
        this.chatInputHandler = chatInputHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setChatInfo(ChatInfo info) {
        this.chatInfo = info;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * Read each time the more panel opens, not when it is set.
     */
    public void setMyFamily(List<FamilyGroupInfo> data) {
        this.myFamilyList = data;
    }

    /**
     * A family leader's input bar shows the hundred-gold-card store button.
     */
    public void setManagerMode(boolean managerMode) {
        setStoreVisible(managerMode);
    }

    /**
     * The gift button shows once the chat's gift list has loaded.
     */
    public void setGiftEnabled(boolean enabled) {
        giftButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setIsCp(boolean isCp) {
        this.isCp = isCp;
    }

    /**
     * Routes each registered button by view id. Panel buttons change currentState and, when the
     * keyboard is up, leave the opening of the panel to onKeyboardHide.
     */
    @Override
    public void onClick(View v) {
        ImLogger.debug(TAG2, "onClick id:" + v.getId() + "|voice_input_switch:" + R.id.voice_input_switch + "|face_btn:" + R.id.face_btn + "|send_btn:" + R.id.send_btn + "|mCurrentState:" + currentState + "|mSendEnable:" + sendEnabled + "|mMoreInputEvent:" + extra);
        if (v.getId() == R.id.voice_input_switch) {
            // The first tap only requests permissions; the switch to voice mode happens in
            // showVoiceInput once storage and audio are granted. A second tap returns to text
            // entry and opens the keyboard.
            if (currentState != 1) {
                startVoiceRecord();
            } else {
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                currentState = 0;
                voiceText.setVisibility(GONE);
                // The send button reappears only if the box already holds non-blank text.
                sendButton.setVisibility(StringUtils.isBlank(inputText.getText().toString()) ? GONE : VISIBLE);
                inputText.setVisibility(VISIBLE);
                if (!softInputShown) {
                    showSoftInput();
                }
            }
            EventTracker.trackClick("100000184");
        } else if (v.getId() == R.id.face_btn || v.getId() == R.id.chat_face) {
            // Leaving voice, more or quick mode passes through -1, so the check below then opens
            // the face panel. Only a state that is already 2 closes the panel and goes back to the
            // keyboard.
            if (currentState == 1) {
                currentState = -1;
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(GONE);
                inputText.setVisibility(VISIBLE);
            } else if (currentState == 5) {
                currentState = -1;
                updateMoreIcon(true);
            } else if (currentState == 4) {
                currentState = -1;
                quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
            }
            if (currentState == 2) {
                currentState = -1;
                hideTipView();
                faceButton.setImageResource(R.drawable.im_ic_emoji);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
                inputText.setVisibility(VISIBLE);
                showSoftInput();
            } else {
                currentState = 2;
                faceButton.setImageResource(R.drawable.im_ic_emoji_press);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji_press);
                // With the keyboard up, hideSoftInput starts the close and onKeyboardHide sees
                // state 2 and shows the panel. With the keyboard down, the panel opens right here.
                hideSoftInput();
                if (!softInputShown) {
                    showFaceView();
                }
            }
            EventTracker.trackClick("100000192");
        } else if (v.getId() == R.id.rl_input_more) {
            toggleMoreMenu();
            if (!isGroup) {
                EventTracker.trackClick("100000188");
            }
            // The first press on the more button hides the game badge and stores the current time
            // in preferences under the group-chat game key.
            if (gameUnreadBadge.getVisibility() == VISIBLE) {
                gameUnreadBadge.setVisibility(GONE);
                WocPrefs.putLong2("key_group_chat_game", System.currentTimeMillis());
            }
        } else if (v.getId() == R.id.send_btn) {
            if (sendEnabled) {
                // quickText holds a pending face string set by the random-face emoji path. The
                // send goes ahead if either that string or the trimmed text is non-empty.
                final String quickText = inputText.getFaceStr();
                if (TextUtils.isEmpty(quickText) && StringUtils.isBlank(inputText.getText().toString().trim())) {
                    return;
                }
                // Only single-chat screens are told that typing has stopped.
                if (activity instanceof SingleChatActivity) {
                    ((SingleChatActivity) activity).sendTypingStop();
                }
                if (messageHandler != null) {
                    final ChatInfo info = getChatInfo();
                    if (info == null) {
                        return;
                    }
                    // The box is read inside this callback, so the message carries the text
                    // present when the attribute arrives, not at the moment of the tap.
                    ConversationUtils.getConversationAttribute(info.getId(), false, new SingleCallback() {
                        @Override
                        public void onCallback(Object var) {
                            handleAttribute((MessageRoundAttribute) var);
                        }

                        public void handleAttribute(MessageRoundAttribute messageRoundAttribute) {
                            int lastType = messageRoundAttribute.getLastMessageType();
                            IMMessageParams params = new IMMessageParams();
                            params.setToAccId(info.getAccId());
                            params.setToInviteCode(info.getId());
                            params.setOtherSex(info.getGender());
                            params.setLastMType(lastType);
                            params.setMessageType(messageRoundAttribute.getSendMessageType());
                            params.setLastMId2(messageRoundAttribute.getLastV2Mid());
                            params.setRoomId(info.getRoomId());
                            params.setFamilyId(familyId);
                            params.setUserFamilyId(userFamilyId);
                            params.setSmallGroupId(smallGroupId);
                            params.setGroupType(groupType);
                            V2TIMMessage message = messageRoundAttribute.getLastMessage();
                            if (message != null) {
                                params.setLastAccId(message.isSelf() ? UserSession.getAccId() : info.getAccId());
                                params.setLastMId(message.getMsgID());
                                params.setLastMTime(message.getTimestamp());
                            }
                            ChatMessage srcMessage = null;
                            // 含 @ 的消息以自定义消息发送
                            if (inputText.isAt()) {
                                try {
                                    JSONObject object = new JSONObject();
                                    // An @ message is a custom message whose JSON holds msgType
                                    // 11, the raw untrimmed text and, when present, the at-span
                                    // data; the built message then gets subtype 2056.
                                    object.put("msgType", 11);
                                    object.put("content", inputText.getText().toString());
                                    if (inputText.getAtSpanData() != null) {
                                        object.put("atUserInfo", inputText.getAtSpanData());
                                    }
                                    params.setData(object.toString());
                                    srcMessage = MessageFactory.buildCustomMessage(params);
                                    srcMessage.setSubType(2056);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!TextUtils.isEmpty(inputText.getFaceStr())) {
                                params.setData(inputText.getFaceStr().trim());
                                srcMessage = MessageFactory.buildTextMessage(params);
                            } else {
                                params.setData(inputText.getText().toString().trim());
                                srcMessage = MessageFactory.buildTextMessage(params);
                            }
                            // Blank data is not handed off; for example, text of only spaces trims
                            // to empty. The box is still cleared below.
                            if (params.getData() != null && !TextUtils.isEmpty(params.getData().trim())) {
                                messageHandler.onMessageReady(srcMessage);
                            }
                            // Clears whichever source was sent and drops the @ flag, so the next
                            // send is plain text unless someone is mentioned again.
                            if (!TextUtils.isEmpty(inputText.getFaceStr())) {
                                inputText.setFaceStr("");
                            } else {
                                inputText.setText("");
                            }
                            resetAt();
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.rl_gift_click) {
            // The reset and keyboard hide happen before the throttle check. A rapid second tap
            // therefore still closes the panels but does not trigger the gift callback or the
            // events again.
            resetInputState();
            hideSoftInput();
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            if (giftCallback != null) {
                giftCallback.onSendGift();
            }
            if (isGroup) {
                if (TextUtils.equals("1", groupType)) {
                    EventTracker.trackClick("100000097");
                } else if (TextUtils.equals("2", groupType)) {
                    EventTracker.trackClick("100000121");
                }
            } else {
                EventTracker.trackClick("100000190");
            }
        } else if (v.getId() == R.id.ivPhoto) {
            // ActionGuard.check returning true stops the action. Group chats and private chats
            // pass different config keys.
            if (isGroup) {
                if (ActionGuard.check("polling_bind_mobile_popup_family_group")) {
                    return;
                }
            } else {
                if (ActionGuard.check("polling_bind_mobile_popup_private_chat")) {
                    return;
                }
            }
            // Starts the image picker and then returns the bar to text mode without opening the
            // keyboard.
            initData();
            resetInputState();
            EventTracker.trackClick("100000186");
        } else if (v.getId() == R.id.ivTakePhoto) {
            if (isGroup) {
                if (ActionGuard.check("polling_bind_mobile_popup_family_group")) {
                    return;
                }
            } else {
                if (ActionGuard.check("polling_bind_mobile_popup_private_chat")) {
                    return;
                }
            }
            startTakePhoto();
            resetInputState();
        } else if (v.getId() == R.id.iv_game_card) {
            // The game card screen needs chat info, so the tap does nothing without it.
            if (chatInfo == null) {
                return;
            }
            Intent intent = new Intent(activity, GameCardActivity.class);
            intent.putExtra("key_chat_info", chatInfo);
            intent.putExtra("key_source", "1000");
            activity.startActivity(intent);
            resetInputState();
            EventTracker.trackClick("100000194");
        } else if (v.getId() == R.id.ivQuickMsg) {
            // A new dialog is built on every tap. Its selection follows the same type dispatch as
            // the strip, and an edit in it refetches the mixed list into the strip, leaving the
            // strip unchanged on error.
            QuickMsgDialog quickMsgDialog = new QuickMsgDialog(activity);
            quickMsgDialog.setSendListener(new QuickMsgFragment.QuickMsgListener() {
                @Override
                public void onQuickMsgSelected(QuickMsgInfo quickMsg) {
                    if (TextUtils.equals(quickMsg.getType(), "2")) {
                        sendQuickText(quickMsg.getText());
                    } else if (TextUtils.equals(quickMsg.getType(), "1")) {
                        sendAudioFromUrl(quickMsg.getAudioUrl(), StringUtils.toLong(quickMsg.getAudioDuration()));
                    }
                }
            });
            quickMsgDialog.setUpdateListener(new QuickMsgFragment.ChangeListener() {
                @Override
                public void onChanged() {
                    QuickMsgManager.fetchMixed(new ResultCallback<List<QuickMsgInfo>>() {
                        @Override
                        public void onSuccess(List<QuickMsgInfo> results) {
                            updateQuickMsgs(results);
                        }

                        @Override
                        public void onError(int code, String errMsg) {

                        }
                    });
                }
            });
            quickMsgDialog.show();
            EventTracker.trackClick("100000290");
        } else if (v.getId() == R.id.iv_airdrop) {
            if (airdropsListener != null) {
                airdropsListener.onAirdropsClick();
            }
        } else if (v.getId() == R.id.ivSkill) {
            // Opens a full-screen-height bottom web dialog on the skill URL, with the peer's
            // account id and originId=1 appended.
            new BottomH5Dialog(activity, ScreenUtils.getScreenHeight(activity), 1, true).showUrl(StringUtils.appendParams(ApiUrls.skillUrl, "toAccid=" + chatInfo.getAccId() + "&originId=1"));
            EventTracker.trackClick("100000599");
        } else if (v.getId() == R.id.iv_store) {
            HundredGoldCardStoreDialog dialog = new HundredGoldCardStoreDialog(activity);
            // The store dialog loads its content for the current chat id before showing.
            dialog.loadAndShow(chatInfo.getId());
        }
    }

    /**
     * Follows the same toggle pattern as the face button. Leaving voice, face or quick mode passes
     * through -1 so that the menu opens, and only state 5 closes it back to the keyboard.
     */
    private void toggleMoreMenu() {
        if (currentState == 1) {
            currentState = -1;
            voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
            voiceText.setVisibility(GONE);
            inputText.setVisibility(VISIBLE);
        } else if (currentState == 2) {
            currentState = -1;
            faceButton.setImageResource(R.drawable.im_ic_emoji);
            chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
        } else if (currentState == 4) {
            currentState = -1;
            quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
        }
        if (currentState == 5) {
            currentState = -1;
            hideTipView();
            updateMoreIcon(true);
            inputText.setVisibility(VISIBLE);
            showSoftInput();
        } else {
            currentState = 5;
            updateMoreIcon(false);
            hideSoftInput();
            if (!softInputShown) {
                showMoreFragment();
            }
        }
    }

    /**
     * true shows the closed-menu icon and false the open-menu icon. Group chats and private chats
     * use separate drawables.
     */
    private void updateMoreIcon(boolean state) {
        if (state) {
            if (isGroup) {
                moreButton.setImageResource(R.drawable.group_game_hide);
            } else {
                moreButton.setImageResource(R.drawable.im_ic_more_normal);
            }
        } else {
            if (isGroup) {
                moreButton.setImageResource(R.drawable.group_game_show);
            } else {
                moreButton.setImageResource(R.drawable.im_ic_more_press);
            }
        }
    }

    /**
     * Does nothing while the keyboard is already reported up. Otherwise it returns every control
     * to text mode with state 0 before asking for the keyboard.
     */
    private void showSoftInput() {
        if (!softInputShown) {
            ImLogger.info(TAG2, "showSoftInput");
            hideTipView();
            currentState = 0;
            voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
            voiceText.setVisibility(GONE);
            inputText.setVisibility(VISIBLE);
            faceButton.setImageResource(R.drawable.im_ic_emoji);
            chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
            quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
            updateMoreIcon(true);
            // Clearing focus first makes requestFocus a real focus change on the box, even if it
            // already had focus.
            inputText.clearFocus();
            inputText.requestFocus();
            ScreenUtils.showSoftInput(inputText);
            if (chatInputHandler != null) {
                // The layout notice is posted 200 ms later instead of being sent right away.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatInputHandler.onLayoutChanged();
                    }
                }, 200);
            }
            if (faceViewListener != null) {
                // Reports an open bottom area, since the keyboard now occupies it.
                faceViewListener.onFaceViewChanged(true);
            }
        }
    }

    /**
     * Host callbacks. setVoiceState receives the voice codes listed on chatInputHandler, and
     * onLayoutChanged is sent whenever the bar's height may have changed.
     */
    public interface ChatInputHandler {
        void setVoiceState(int state);

        void onLayoutChanged();
    }

    public interface MessageHandler {
        void onMessageReady(ChatMessage message);
    }

    /**
     * Acts only while the keyboard is reported up. The face-view listener hears false only from
     * text mode; when a panel was requested, the panel opens next and keeps the bottom area
     * occupied.
     */
    public void hideSoftInput() {
        if (softInputShown) {
            if (currentState == 0) {
                if (faceViewListener != null) {
                    faceViewListener.onFaceViewChanged(false);
                }
            }
            ImLogger.debug(TAG2, "hideSoftInput");
            // Hides the keyboard through the box's window token, then hides the panel container
            // and the face suggestions. onKeyboardHide shows a requested panel again afterwards.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            inputText.clearFocus();
            hideTipView();
            clearFaceList();
        }
    }

    /**
     * Showing the button also fills the strip from the manager's cached mixed list and records its
     * exposure. Hiding it leaves the strip as it was.
     */
    public void setQuickMsgVisible(boolean visible) {
        if (visible) {
            quickMsgButton.setVisibility(VISIBLE);
            updateQuickMsgs(QuickMsgManager.getInstance().getMixed());
            EventTracker.track("100000290");
        } else {
            quickMsgButton.setVisibility(GONE);
        }
    }

    /**
     * Shows at most 5 entries: a list of 8 keeps its first 5, and a null or empty list hides the
     * strip. The adapter is refreshed in every case because the backing list was cleared.
     */
    private void updateQuickMsgs(List<QuickMsgInfo> data) {
        quickMsgs.clear();
        if (data == null || data.isEmpty()) {
            quickMsgList.setVisibility(GONE);
        } else {
            quickMsgList.setVisibility(VISIBLE);
            quickMsgs.addAll(data.size() > 5 ? data.subList(0, 5) : data);
            EventTracker.track("100000382");
        }
        quickMsgAdapter.notifyDataSetChanged();
    }

    public void setBottomVisible(boolean isVisible) {
        if (isVisible) {
            newGiftTip.setVisibility(VISIBLE);
        } else {
            newGiftTip.setVisibility(GONE);
        }
    }

    /**
     * Top padding is height minus 94 dp, and 0 below that. For example, if 94 dp is 282 px, a
     * height of 400 gives 118. The face suggestions are hidden as well.
     */
    public void setRootPaddingTop(int height) {
        inputRoot.setPadding(0, height >= DimenUtils.dp(94) ? height - DimenUtils.dp(94) : 0, 0, 0);
        keyFaceList.setVisibility(GONE);
    }

    /**
     * Resets only while the face, quick-message or more panel is active. Text and voice modes are
     * left untouched.
     */
    public void resetStateIfNeeded() {
        if (currentState == 2 || currentState == 5 || currentState == 4) {
            resetInputState();
        }
    }

    /**
     * Returns every control to text mode with state 0 and hides the panel container. It neither
     * opens nor closes the keyboard, and it does not touch the fragments.
     */
    public void resetInputState() {
        currentState = 0;
        hideTipView();
        faceButton.setImageResource(R.drawable.im_ic_emoji);
        chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
        quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
        voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
        updateMoreIcon(true);
        voiceText.setVisibility(GONE);
        inputText.setVisibility(VISIBLE);
        if (faceViewListener != null) {
            faceViewListener.onFaceViewChanged(false);
        }
    }

    /**
     * Words longer than 8 characters return early and leave the current suggestions as they were;
     * "hahahahaha" (10 characters) changes nothing. Otherwise the matching faces replace the list,
     * or the strip is cleared when nothing matches.
     */
    public void filterFaces(String data) {
        if (data.length() > 8) {
            return;
        }
        List<SeriesFace> temp = SeriesFaceManager.getInstance().getFacesForWord(data);
        if (temp == null || temp.isEmpty()) {
            clearFaceList();
        } else {
            keyFaceList.setVisibility(VISIBLE);
            seriesFaces.clear();
            seriesFaces.addAll(temp);
            keyFaceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the backing list, refreshes the adapter and hides the strip, so a later filter
     * starts from an empty list.
     */
    private void clearFaceList() {
        seriesFaces.clear();
        keyFaceAdapter.notifyDataSetChanged();
        keyFaceList.setVisibility(GONE);
    }

    /**
     * showVoiceInput runs only after both grants. onKeyboardHide also calls this method in state
     * 1, and in that case showVoiceInput returns at once.
     */
    private void startVoiceRecord() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showVoiceInput();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showPermissionDenied(activity, 5);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showPermissionDenied(activity, 2);
            }
        });
    }

    /**
     * Hides every panel fragment, then shows or adds the face fragment, shows the container and
     * focuses the box. The fragment receives the current trimmed text, and a new face listener is
     * attached on each call.
     */
    private void showFaceView() {
        ImLogger.debug(TAG2, "showFaceViewGroup");
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        showTipView();
        inputText.requestFocus();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments();
        if (faceFragment != null) {
            transaction.show(faceFragment);
        } else {
            faceFragment = CustomFaceFragment.newInstance();
            transaction.add(R.id.more_groups, faceFragment);
        }
        transaction.commitAllowingStateLoss();
        faceFragment.setInputText(inputText.getText().toString().trim());
        faceFragment.setFaceListener(new CustomFaceFragment.FaceListener() {
            @Override
            public void onEmojiSelected(Emoji key) {
                if (key == null) {
                    return;
                }
                // These two filters send a random local face rather than inserting text. With 9
                // entries, a draw of 7 becomes 7 % 3 = 1 for the first filter and stays 7 for the
                // second, while a draw of 1 becomes 4 for the second.
                if (TextUtils.equals(key.getFilter(), "[猜拳]") || TextUtils.equals(key.getFilter(), "[骰子]")) {
                    String[] emojiLocalFile = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
                    Random random = new Random();
                    int emojiLocalIndex = random.nextInt(emojiLocalFile.length);
                    // 猜拳取前三个结果，骰子取其后的结果
                    if (TextUtils.equals(key.getFilter(), "[猜拳]")) {
                        emojiLocalIndex = emojiLocalIndex % 3;
                    } else if (TextUtils.equals(key.getFilter(), "[骰子]")) {
                        if (emojiLocalIndex < 3) {
                            emojiLocalIndex = emojiLocalIndex + 3;
                        }
                    }
                    String msg = emojiLocalFile[emojiLocalIndex];
                    // The picked entry is sent as a face string through a programmatic send click.
                    // sendEnabled is forced to true because the box may be empty.
                    inputText.setFaceStr(msg);
                    sendEnabled = true;
                    sendButton.performClick();
                } else {
                    // Other emojis insert their filter text at the cursor, and the whole text is
                    // then re-rendered with emoji images.
                    int index = inputText.getSelectionStart();
                    Editable editable = inputText.getText();
                    editable.insert(index, key.getFilter());
                    EmojiManager.setEmojiText(inputText, editable.toString(), true);
                }
            }

            @Override
            public void onSeriesFaceSelected(SeriesFace face) {
                sendFace(face, "0");
            }

            @Override
            public void onBackspace() {
                // Example: in "ab[ok]" with the cursor at 6, index 5 is ']'. The scan from 4
                // backward finds '[' at 2, and if "[ok]" is a cached emoji, positions 2 to 6 are
                // deleted, leaving "ab". Only the nearest '[' is examined; if that tag is not
                // cached, only the ']' is removed.
                int index = inputText.getSelectionStart();
                Editable editable = inputText.getText();
                if (index <= 0) {
                    return;
                }
                // 光标前是完整的 [表情] 时整体删除
                boolean isDeleted = false;
                if (editable.charAt(index - 1) == ']') {
                    for (int i = index - 2; i >= 0; i--) {
                        if (editable.charAt(i) == '[') {
                            String successFilter = editable.subSequence(i, index).toString();
                            if (EmojiManager.isCached(successFilter)) {
                                editable.delete(i, index);
                                isDeleted = true;
                            }
                            break;
                        }
                    }
                }
                if (!isDeleted) {
                    editable.delete(index - 1, index);
                }
            }
        });
        // The layout notice is posted 100 ms later.
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
        if (faceViewListener != null) {
            faceViewListener.onFaceViewChanged(true);
        }
    }

    /**
     * Unlike the other send paths, this one skips the round attribute and the MessageHandler and
     * hands the params, the group flag and the face to MessageSender. It returns without sending
     * when chat info is missing.
     */
    private void sendFace(SeriesFace face, String isRecom) {
        ChatInfo info = getChatInfo();
        if (info == null) {
            return;
        }
        IMMessageParams params = new IMMessageParams();
        params.setToAccId(info.getAccId());
        params.setToInviteCode(info.getId());
        params.setOtherSex(info.getGender());
        params.setRoomId(info.getRoomId());
        params.setFamilyId(familyId);
        params.setUserFamilyId(userFamilyId);
        params.setSmallGroupId(smallGroupId);
        params.setGroupType(groupType);
        MessageSender.sendFaceMessage(isGroup, params, face);
    }

    /**
     * Sends quick text as a text message with subtype 1 and then clears the box. It needs both a
     * handler and chat info, and otherwise returns silently.
     */
    private void sendQuickText(String data) {
        if (messageHandler != null) {
            final ChatInfo info = getChatInfo();
            if (info == null) {
                return;
            }
            ConversationUtils.getConversationAttribute(info.getId(), false, new SingleCallback() {
                @Override
                public void onCallback(Object var) {
                    handleAttribute((MessageRoundAttribute) var);
                }

                public void handleAttribute(MessageRoundAttribute messageRoundAttribute) {
                    int lastType = messageRoundAttribute.getLastMessageType();
                    IMMessageParams params = new IMMessageParams();
                    params.setToAccId(info.getAccId());
                    params.setToInviteCode(info.getId());
                    params.setOtherSex(info.getGender());
                    params.setLastMType(lastType);
                    params.setMessageType(messageRoundAttribute.getSendMessageType());
                    params.setSubType(1);
                    params.setLastMId2(messageRoundAttribute.getLastV2Mid());
                    params.setRoomId(info.getRoomId());
                    params.setFamilyId(familyId);
                    params.setUserFamilyId(userFamilyId);
                    params.setSmallGroupId(smallGroupId);
                    params.setGroupType(groupType);
                    params.setData(data);
                    V2TIMMessage message = messageRoundAttribute.getLastMessage();
                    if (message != null) {
                        params.setLastAccId(message.isSelf() ? UserSession.getAccId() : info.getAccId());
                        params.setLastMId(message.getMsgID());
                        params.setLastMTime(message.getTimestamp());
                    }
                    ChatMessage srcMessage = MessageFactory.buildTextMessage(params);
                    messageHandler.onMessageReady(srcMessage);
                    inputText.setText("");
                }
            });
        }
    }

    private void sendAudioFromUrl(String url, long duration) {
        // The cache name is the hash of the URL plus the extension after its last dot, so a URL
        // ending in "/a.mp3" maps to AUDIO_DIR + hash + ".mp3". Repeated sends of the same URL
        // therefore reuse the downloaded file.
        String fileName = HashUtil.hash(url);
        String extension = url.substring(url.lastIndexOf("."));
        String localPath = ImFilePaths.AUDIO_DIR + fileName + extension;
        final File localFile = new File(localPath);
        if (localFile.exists()) {
            sendAudioMessage(localFile.getAbsolutePath(), duration);
        } else {
            // A missing file is downloaded to the cache path and sent on success. On failure a
            // toast is shown and nothing is sent.
            ResourceDownloader.download(url, localFile, new DownloadListener() {
                @Override
                public void onSuccess() {
                    sendAudioMessage(localFile.getAbsolutePath(), duration);
                }

                @Override
                public void onFailure() {
                    MessageToast.showMessage("发送失败，稍后再试");
                }
            });
        }
    }

    /**
     * Sends a local audio file as a voice message with subtype 1 and the given duration, using the
     * same round-attribute steps as the other sends.
     */
    private void sendAudioMessage(String audioPath, long duration) {
        if (messageHandler != null) {
            final ChatInfo info = getChatInfo();
            if (info == null) {
                return;
            }
            ConversationUtils.getConversationAttribute(info.getId(), false, new SingleCallback() {
                @Override
                public void onCallback(Object var) {
                    handleAttribute((MessageRoundAttribute) var);
                }

                public void handleAttribute(MessageRoundAttribute messageRoundAttribute) {
                    IMMessageParams params = new IMMessageParams();
                    params.setAudioPath(audioPath);
                    params.setDuration(duration);
                    params.setLastMType(messageRoundAttribute.getLastMessageType());
                    params.setMessageType(messageRoundAttribute.getSendMessageType());
                    params.setSubType(1);
                    params.setToInviteCode(info.getId());
                    params.setToAccId(info.getAccId());
                    params.setOtherSex(info.getGender());
                    params.setLastMId2(messageRoundAttribute.getLastV2Mid());
                    params.setRoomId(info.getRoomId());
                    params.setFamilyId(familyId);
                    params.setUserFamilyId(userFamilyId);
                    params.setSmallGroupId(smallGroupId);
                    params.setGroupType(groupType);
                    V2TIMMessage message = messageRoundAttribute.getLastMessage();
                    if (message != null) {
                        params.setLastAccId(message.isSelf() ? UserSession.getAccId() : info.getAccId());
                        params.setLastMId(message.getMsgID());
                        params.setLastMTime(message.getTimestamp());
                    }
                    ChatMessage srcMessage = MessageFactory.buildVoiceMessage(params);
                    messageHandler.onMessageReady(srcMessage);
                }
            });
        }
    }

    /**
     * Puts the empty fragment in the container and hides the container, so this fragment stays
     * attached but out of sight to receive activity results.
     */
    private void showInputMoreLayout() {
        ImLogger.debug(TAG2, "showInputMoreLayout");
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments();
        if (emptyFragment != null) {
            transaction.show(emptyFragment);
        } else {
            emptyFragment = CustomEmptyFragment.newInstance();
            transaction.add(R.id.more_groups, emptyFragment);
        }
        transaction.commitAllowingStateLoss();
        hideTipView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
    }

    /**
     * Already in voice mode, it returns at once. Otherwise it resets the controls, switches to
     * voice, and hides the keyboard; the hide fires onKeyboardHide in state 1, which loops back
     * here and stops at the first check.
     */
    public void showVoiceInput() {
        if (currentState == 1) {
            return;
        }
        resetInputState();
        voiceInputSwitch.setImageResource(R.drawable.im_ic_input);
        currentState = 1;
        voiceText.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
        inputText.setVisibility(GONE);
        if (softInputShown) {
            hideSoftInput();
        }
    }

    private void onRecordComplete(boolean audioEnded) {
        int duration = AudioPlayerManager.getInstance().getRecordDuration();
        ImLogger.debug(TAG2, "recordComplete duration:" + duration);
        if (chatInputHandler != null) {
            // Failure comes first when the recorder did not end normally or recorded nothing, then
            // cancel, then length. For example, 800 gives state 4 and no message, while 1500 gives
            // state 2 and a send.
            if (!audioEnded || duration == 0) {
                chatInputHandler.setVoiceState(5);
                return;
            } else {
                if (voiceCancelled) {
                    chatInputHandler.setVoiceState(3);
                    return;
                } else if (duration < 1000) {
                    chatInputHandler.setVoiceState(4);
                    return;
                } else {
                    chatInputHandler.setVoiceState(2);
                }
            }
        }
        if (messageHandler != null && audioEnded) {
            final ChatInfo info = getChatInfo();
            if (info == null) {
                return;
            }
            ConversationUtils.getConversationAttribute(info.getId(), false, new SingleCallback() {
                @Override
                public void onCallback(Object var) {
                    handleAttribute((MessageRoundAttribute) var);
                }

                public void handleAttribute(MessageRoundAttribute messageRoundAttribute) {
                    IMMessageParams params = new IMMessageParams();
                    // The record path is read from the recorder when the attribute arrives, not
                    // when recording stops.
                    params.setAudioPath(AudioPlayerManager.getInstance().getRecordPath());
                    params.setDuration(duration);
                    params.setLastMType(messageRoundAttribute.getLastMessageType());
                    params.setMessageType(messageRoundAttribute.getSendMessageType());
                    params.setToInviteCode(info.getId());
                    params.setToAccId(info.getAccId());
                    params.setOtherSex(info.getGender());
                    params.setLastMId2(messageRoundAttribute.getLastV2Mid());
                    params.setRoomId(info.getRoomId());
                    params.setFamilyId(familyId);
                    params.setUserFamilyId(userFamilyId);
                    params.setSmallGroupId(smallGroupId);
                    params.setGroupType(groupType);
                    V2TIMMessage message = messageRoundAttribute.getLastMessage();
                    if (message != null) {
                        params.setLastAccId(message.isSelf() ? UserSession.getAccId() : info.getAccId());
                        params.setLastMId(message.getMsgID());
                        params.setLastMTime(message.getTimestamp());
                    }
                    ChatMessage srcMessage = MessageFactory.buildVoiceMessage(params);
                    messageHandler.onMessageReady(srcMessage);
                }
            });
        }
    }

    /**
     * Shows or adds the quick-message fragment and shows the container. It attaches the same type
     * dispatch as the strip and refetches the strip when the fragment reports a change.
     */
    private void showQuickMsgFragment() {
        ImLogger.debug(TAG2, "showQuickMsgFragment");
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments();
        if (quickMsgFragment != null) {
            transaction.show(quickMsgFragment);
        } else {
            quickMsgFragment = QuickMsgFragment.newInstance();
            transaction.add(R.id.more_groups, quickMsgFragment);
        }
        transaction.commitAllowingStateLoss();
        showTipView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
        quickMsgFragment.setQuickMsgListener(new QuickMsgFragment.QuickMsgListener() {
            @Override
            public void onQuickMsgSelected(QuickMsgInfo quickMsg) {
                if (TextUtils.equals(quickMsg.getType(), "2")) {
                    sendQuickText(quickMsg.getText());
                } else if (TextUtils.equals(quickMsg.getType(), "1")) {
                    sendAudioFromUrl(quickMsg.getAudioUrl(), StringUtils.toLong(quickMsg.getAudioDuration()));
                }
            }
        });
        quickMsgFragment.setChangeListener(new QuickMsgFragment.ChangeListener() {
            @Override
            public void onChanged() {
                QuickMsgManager.fetchMixed(new ResultCallback<List<QuickMsgInfo>>() {
                    @Override
                    public void onSuccess(List<QuickMsgInfo> results) {
                        updateQuickMsgs(results);
                    }

                    @Override
                    public void onError(int code, String errMsg) {

                    }
                });
            }
        });

        if (faceViewListener != null) {
            faceViewListener.onFaceViewChanged(true);
        }
    }

    /**
     * Needs chat info and returns without any change when it is missing. It hides the other
     * panels, shows or creates the more fragment, and refreshes the family list, owner flag and
     * action listener on each opening.
     */
    private void showMoreFragment() {
        if (getChatInfo() == null) {
            return;
        }
        ImLogger.debug(TAG2, "showMoreFragment");
        updateMoreIcon(false);
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments();
        if (moreFragment != null) {
            // An existing fragment is shown and refreshed by calling onResume directly. Group
            // params are passed in only when the fragment is first created.
            transaction.show(moreFragment);
            moreFragment.onResume();
        } else {
            moreFragment = CustomMoreFragment.newInstance();
            moreFragment.setGroupParams(familyId, userFamilyId, smallGroupId, groupType, isGroup);
            transaction.add(R.id.more_groups, moreFragment);
        }
        moreFragment.setFamilyGroups(myFamilyList);
        moreFragment.setOwner(isCp);
        moreFragment.setListener(new CustomMoreFragment.MenuActionListener() {
            @Override
            public void onGameClick(String name) {
                // The game named "猜拳" sends face type 4 with a result from 1 to 3, and "骰子" sends
                // face type 5 with a result from 1 to 6. Any other name is sent with just its name
                // set.
                SeriesFace face = new SeriesFace();
                face.setName(name);
                if (TextUtils.equals(name, "猜拳")) {
                    face.setFaceType(4);
                    Random random = new Random();
                    face.setFaceResult(random.nextInt(3) + 1);
                } else if (TextUtils.equals(name, "骰子")) {
                    face.setFaceType(5);
                    Random random = new Random();
                    face.setFaceResult(random.nextInt(6) + 1);
                }
                sendFace(face, "0");
            }

            @Override
            public void onCameraClick() {
                if (isGroup) {
                    if (ActionGuard.check("polling_bind_mobile_popup_family_group")) {
                        return;
                    }
                } else {
                    if (ActionGuard.check("polling_bind_mobile_popup_private_chat")) {
                        return;
                    }
                }
                startTakePhoto();
            }

            @Override
            public void onAlbumClick() {
                if (isGroup) {
                    if (ActionGuard.check("polling_bind_mobile_popup_family_group")) {
                        return;
                    }
                } else {
                    if (ActionGuard.check("polling_bind_mobile_popup_private_chat")) {
                        return;
                    }
                }
                initData();
            }

            @Override
            public void onTribeCardClick(FamilyGroupInfo info) {
                sendGroupInvite(info);
            }

            @Override
            public void onAllianceCardClick(FamilyGroupInfo info) {
                sendGroupInvite(info);
            }
        });
        transaction.commitAllowingStateLoss();
        showTipView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
        if (faceViewListener != null) {
            faceViewListener.onFaceViewChanged(true);
        }
    }

    /**
     * Invites the chat peer into the chosen tribe or alliance group, after the same guard check
     * used for photos. A missing group shows a toast, while missing chat info returns silently.
     */
    private void sendGroupInvite(FamilyGroupInfo info) {
        if (isGroup) {
            if (ActionGuard.check("polling_bind_mobile_popup_family_group")) {
                return;
            }
        } else {
            if (ActionGuard.check("polling_bind_mobile_popup_private_chat")) {
                return;
            }
        }
        if (info == null) {
            MessageToast.showMessage("发送失败");
            return;
        }
        if (chatInfo == null) {
            return;
        }
        // Success needs no action here. An error shows its message only when the message is not
        // empty.
        FamilyRequests.inviteGroupMember(info.getGroupType(), info.getGroupId(), chatInfo.getAccId(), "2", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onError(int code, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    MessageToast.showMessage(errMsg);
                }
            }
        });
    }

    /**
     * Hides each fragment in the panel container, each in its own transaction committed with state
     * loss allowed. The caller's transaction then shows or adds its target, so the hides and the
     * show are separate commits.
     */
    private void hideFragments() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.more_groups) {
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void hideTipView() {
        // moreGroups is the container that all panel fragments live in, so hiding it hides
        // whichever panel is current.
        moreGroups.setVisibility(GONE);
    }

    private void showTipView() {
        moreGroups.setVisibility(VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Stored before every edit, including edits made by this class itself, so afterTextChanged
        // always compares against the text just before the latest edit.
        lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty or whitespace-only box disables send, hides the send button, drops the @ flag
        // and clears the face suggestions.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            sendEnabled = false;
            sendButton.setVisibility(GONE);
            resetAt();
            clearFaceList();
        } else {
            // 群聊中输入 @ 时打开成员列表
            if (isGroup) {
                // A single "@" just typed at the end of the text is removed before the member
                // picker opens. The delete re-enters this watcher, and this pass returns before the
                // send button or suggestions are updated.
                boolean disPlayText = editable.length() == 1 && TextUtils.equals(editable.toString(), "@");
                boolean disPlayAted = editable.toString().endsWith("@");
                // True only when exactly one character was appended at the end. From "hi" to
                // "hi@", the length goes from 2 to 3 and the text still starts with "hi", so the
                // member picker opens; inserting '@' in the middle fails this check.
                boolean typedAtEnd = editable.length() == lastText.length() + 1 && editable.toString().startsWith(lastText);
                if ((disPlayText || disPlayAted) && typedAtEnd) {
                    if (disPlayText) {
                        inputText.getText().delete(0, editable.length());
                    } else {
                        inputText.getText().delete(editable.length() - 1, editable.length());
                    }
                    ChatInfo info = getChatInfo();
                    if (info instanceof GroupInfo) {
                        GroupInfo groupInfo = (GroupInfo) info;
                        // The member picker opens only when the chat info is a GroupInfo. Other
                        // chats just lose the typed '@'.
                        GroupMemberActivity.start(getContext(), groupInfo.getId(), groupInfo.getGroupType(), "", true);
                    }
                    return;
                }
            }
            // Suggestions come from the whole trimmed text, so they appear only while it is at
            // most 8 characters.
            filterFaces(editable.toString().trim());
            sendEnabled = true;
            sendButton.setVisibility(VISIBLE);
            if (inputText.getLineCount() != lastLineCount) {
                lastLineCount = inputText.getLineCount();
                if (chatInputHandler != null) {
                    chatInputHandler.onLayoutChanged();
                }
            }
            // Re-renders emoji images only when the text really changed relative to lastText.
            if (!TextUtils.equals(lastText, inputText.getText().toString())) {
                EmojiManager.setEmojiText(inputText, inputText.getText().toString(), true);
            }
        }
        // The face fragment, once created, is kept in sync with the trimmed text on every pass
        // that reaches this point.
        if (faceFragment != null) {
            faceFragment.setInputText(editable.toString().trim());
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        // The keyboard height becomes bottom padding on the menu so that it stays above the
        // keyboard, except while the quick-message panel is active.
        softInputShown = true;
        if (currentState != 4) {
            inputMenu.setPadding(0, 0, 0, keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        // Clears the padding and opens the panel for the pending state. This is how a tap made
        // while the keyboard was up finally opens its panel.
        softInputShown = false;
        inputMenu.setPadding(0, 0, 0, 0);
        if (currentState == 2) {
            showFaceView();
        } else if (currentState == 1) {
            startVoiceRecord();
        } else if (currentState == 5) {
            showMoreFragment();
        } else if (currentState == 4) {
            showQuickMsgFragment();
        }
    }

    private void resetAt() {
        // Clears the box's @ flag, so the next send is built as plain text.
        inputText.setAt(false);
    }

    /**
     * The group flag selects more-button icons, tracking events, guard keys, @ handling and the
     * group flag passed with series faces.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setOnSendGiftCallbackListener(OnSendGiftCallbackListener listener) {
        this.giftCallback = listener;
    }

    public void setOnFaceViewListener(OnFaceViewListener listener) {
        this.faceViewListener = listener;
    }

    public void setOnAirdropsClickListener(OnAirdropsClickListener listener) {
        this.airdropsListener = listener;
    }

    public interface OnSendGiftCallbackListener {
        void onSendGift();
    }

    public interface OnFaceViewListener {
        /**
         * true when the keyboard or a panel occupies the bottom area, and false when the bar
         * returns to plain text mode or is reset.
         */
        void onFaceViewChanged(boolean isOpen);
    }

    public interface OnAirdropsClickListener {
        void onAirdropsClick();
    }

}
