/*
 * Builds a bottom-anchored KTV tuning panel. On open it reads the saved voice settings from
 * KtvVoiceSettings and pushes them into KtvSongManager, and every user change is written to both.
 * setupViews runs from the constructor: it inflates the layout, registers the dialog as an
 * EventBus observer, applies play/pause, original-sing, ear-monitor, tone and volume state, wires
 * the click and seek-bar listeners, and sizes the window. Clicks go through onClick by view id,
 * and play, pause and next-song requests go through RoomApi with a loading indicator around them.
 * EventBus notifications reach update, which resyncs the ear-monitor and play/pause views or
 * dismisses the dialog; the dismiss listener removes the observer.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioKtvSoundEffectAdapter;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.KtvSoundEffectMode;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomActivityInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.ktv.KtvSongManager;
import com.jallazo.busniess.chatroom.ktv.KtvVoiceSettings;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so EventBus can call update while the dialog is registered, which lasts from
 * construction until dismissal.
 */
public class TuningSettingDialog extends BaseDialog implements View.OnClickListener, Observer {

    private SeekBar accompanyVolumeSeekBar;
    private SeekBar peopleVolumeSeekBar;
    /**
     * Seat key passed unchanged to the LiveRoomManager lookups, the RoomApi calls, the
     * sound-effect adapter and the song picker.
     */
    private final String mikeId;
    private TextView musicDurationText;
    private TextView peopleVolumeText;
    private TextView accompanyVolumeText;
    private TextView singingSwitchText;
    private TextView playStopText;
    private ImageView earSwitchImage;
    private ImageView toneImage;
    /**
     * Filled once by initSoundEffects, and only when sound effects are enabled, then handed to the
     * adapter; otherwise it stays empty.
     */
    private final List<KtvSoundEffectMode> soundEffectModes = new ArrayList<>();

    /**
     * Builds with the default dialog theme, shows at once and returns the instance so the caller
     * can dismiss it or push duration updates.
     */
    public static TuningSettingDialog createAndShow(Context context,String mikeId){
        TuningSettingDialog dialog = new TuningSettingDialog(context,mikeId);
        dialog.show();
        return dialog;
    }

    public TuningSettingDialog(Context context, String mikeId) {
        this(context, R.style.WeslyDialog, mikeId);
    }

    /**
     * All views and listeners are set up here, before show, so the dialog observes EventBus events
     * from construction rather than from display.
     */
    public TuningSettingDialog(Context context, int themeResId, String mikeId) {
        super(context, themeResId);
        this.mikeId = mikeId;
        setupViews();
    }

    private void setupViews() {
        // Inflated with a null parent, so the root's layout params are dropped; width, height and
        // gravity come from setupWindow instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tuning_setting, null);
        setContentView(contentView);

        MediumBoldTextView songMusicText = contentView.findViewById(R.id.tv_song_music);
        musicDurationText = contentView.findViewById(R.id.tv_music_duration);
        //人耳音量
        peopleVolumeSeekBar = contentView.findViewById(R.id.seek_bar_people_volume);
        //伴奏音量
        accompanyVolumeSeekBar = contentView.findViewById(R.id.seek_bar_accompany_volume);
        peopleVolumeText = contentView.findViewById(R.id.tv_people_volume_num);
        accompanyVolumeText = contentView.findViewById(R.id.tv_accompany_volume_num);
        ImageView accompanySubView = contentView.findViewById(R.id.iv_accompany_sub); //降调
        ImageView accompanyAddView = contentView.findViewById(R.id.iv_accompany_add); //升调
        singingSwitchText = contentView.findViewById(R.id.tv_singing_switch); //原唱，伴唱切换
        RelativeLayout earSwitchLayout = contentView.findViewById(R.id.rl_ear_switch); //耳返切换
        playStopText = contentView.findViewById(R.id.tv_play_stop);
        TextView nextMusicView = contentView.findViewById(R.id.tv_next_music);
        earSwitchImage = contentView.findViewById(R.id.iv_ear_switch);
        toneImage = contentView.findViewById(R.id.iv_tone);

        // Registered before any state is applied; the dismiss listener added at the end of this
        // method is the only place that removes it, so a dialog that is built but never dismissed
        // stays registered.
        EventBus.getInstance().addObserver(this);
        EventTracker.trackExposure("");

        // The icon shows the action a tap will take: paused shows the play icon and playing shows
        // the pause icon, matching the branches in onClick.
        if (KtvSongManager.getInstance().isPaused()) {
            playStopText.setText("");
            playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_play_song,0,0);
        }else {
            playStopText.setText("");
            playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_pause_song,0,0);
        }

        EventTracker.trackExposure("");

        //选择音乐播放效果
        RecyclerView recycleView = contentView.findViewById(R.id.recycle);
        // The effect list is built only when PollingHelper enables it; otherwise the RecyclerView
        // is hidden and the saved effect is not re-applied to the player.
        if(PollingHelper.isSoundEffectEnabled()){
            recycleView.setVisibility(View.VISIBLE);
            recycleView.setLayoutManager(new WrapContentLinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            recycleView.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(16),DimenUtils.dp2px(16)));
            initSoundEffects();
            AudioKtvSoundEffectAdapter adapter = new AudioKtvSoundEffectAdapter(soundEffectModes,mikeId);
            recycleView.setAdapter(adapter);
            // Re-applies the saved effect on every open so the player matches the item
            // initSoundEffects marked as checked.
            KtvSongManager.getInstance().setAudioEffect(KtvVoiceSettings.getAudioEffect());
            adapter.setListener(new AudioKtvSoundEffectAdapter.SoundEffectSelectListener() {
                @Override
                public void onSelect(KtvSoundEffectMode data) {
                    // Applies the effect to the player first, then saves it, so the next open
                    // re-applies the same effect.
                    KtvSongManager.getInstance().setAudioEffect(data.getAudioEffect());
                    KtvVoiceSettings.setAudioEffect(data.getAudioEffect());
                }
            });
        }else {
            recycleView.setVisibility(View.GONE);
        }

        //原唱，伴唱切换
        if (KtvVoiceSettings.isOriginalSing()){
            // The saved original-sing flag is pushed to the player on each open; when the flag is
            // on the off drawable is shown and when it is off the on drawable is shown, the same
            // pairing onClick uses.
            singingSwitchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_original_sing_off, 0);
            KtvSongManager.getInstance().setOriginalSing(true);
            singingSwitchText.setText("");
        }else {
            singingSwitchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_original_sing_on, 0);
            KtvSongManager.getInstance().setOriginalSing(false);
            singingSwitchText.setText("");
        }

        EventTracker.trackExposure("");

        //耳返开关
        Seat seat = LiveRoomManager.getInstance().getMySeat(mikeId);
        // A seat whose speech is closed counts as muted; a null seat, when there is no seat of
        // mine for this key, counts as unmuted.
        boolean mute = seat != null && seat.isCloseSpeak();
        // The ear monitor is on only if it is saved on, defaultMode equals 2 and the seat is not
        // muted; in every other case the player is forced off, but the saved flag is left
        // unchanged.
        if (KtvVoiceSettings.isEarMonitorOn() && KtvVoiceSettings.defaultMode == 2
                && !mute) {
            earSwitchImage.setImageResource(R.drawable.ic_original_sing_on);
            KtvSongManager.getInstance().setEarMonitor(true);
        } else {
            earSwitchImage.setImageResource(R.drawable.ic_original_sing_off);
            KtvSongManager.getInstance().setEarMonitor(false);
        }

        EventTracker.trackExposure("");
        refreshToneIcon();

        songMusicText.setOnClickListener(this);
        accompanySubView.setOnClickListener(this);
        accompanyAddView.setOnClickListener(this);
        earSwitchLayout.setOnClickListener(this);
        nextMusicView.setOnClickListener(this);
        playStopText.setOnClickListener(this);
        singingSwitchText.setOnClickListener(this);
        // Besides the listeners, this also writes the starting vocal and accompaniment levels to
        // the player.
        setupVolumeSeekBars();
        // Passes the current song progress, which updateMusicDuration places beside the song
        // duration.
        updateMusicDuration(KtvSongManager.getInstance().getSongProgress());
        setupWindow();
        // Unregistering here stops update from touching views after the dialog is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getInstance().deleteObserver(TuningSettingDialog.this);
            }
        });
    }

    /**
     * 更新时长
     */
    public void updateMusicDuration(long totalMusic) {
        // The right segment comes from getSongDuration and the left from the argument; each is
        // cast to int, divided by 1000 and formatted, e.g. 215000 becomes formatTime(215). When
        // the duration is 0 or less, the argument's segment is left out.
        long playTime = KtvSongManager.getInstance().getSongDuration();
        String currentTimeShow = "" + TimeFormatUtil.formatTime((int) playTime / 1000);
        String totalTimeShow = playTime > 0 ? TimeFormatUtil.formatTime((int) totalMusic / 1000) : "";
        String content = totalTimeShow + currentTimeShow;
        int index = content.indexOf(currentTimeShow);
        int indexEnd = index + currentTimeShow.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // SPAN_INCLUSIVE_EXCLUSIVE colors only the duration segment located by indexOf, leaving
        // the progress part in the default text color.
        builder.setSpan(new ForegroundColorSpan(0xff767e9e), index, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        musicDurationText.setText(builder);
    }

    private void setupVolumeSeekBars() {
        // mute is read once here, so the vocal listener keeps the seat state from when the dialog
        // opened. When muted, the player's vocal volume is set to 0 but the saved level is kept,
        // so it comes back the next time the dialog opens unmuted.
        Seat seat = LiveRoomManager.getInstance().getMySeat(mikeId);
        boolean mute = seat != null && seat.isCloseSpeak();
        if (mute) {
            peopleVolumeSeekBar.setProgress(0);
            peopleVolumeText.setText(String.valueOf(0));
            KtvSongManager.getInstance().setVocalVolume(0);
        } else {
            int peopleVolume = KtvVoiceSettings.getVocalVolume();
            peopleVolumeSeekBar.setProgress(peopleVolume);
            peopleVolumeText.setText(String.valueOf(peopleVolume));
            KtvSongManager.getInstance().setVocalVolume(peopleVolume);
        }
        peopleVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags act. The programmatic setProgress calls, including the reset to
                // 0 below, arrive with b false and are ignored, which stops that reset from
                // looping.
                if (b) {
                    if (mute) {
                        MessageToast.showMessage("");
                        // Snaps the bar back to 0 after the toast; the saved vocal level is not
                        // touched.
                        peopleVolumeSeekBar.setProgress(0);
                    } else {
                        peopleVolumeText.setText(String.valueOf(progress));
                        KtvSongManager.getInstance().setVocalVolume(progress);
                        KtvVoiceSettings.setVocalVolume(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Accompaniment volume ignores mute, so it is always restored from the saved value and
        // pushed to the player.
        int accompanyVolume = KtvVoiceSettings.getAccompanyVolume();
        accompanyVolumeSeekBar.setProgress(accompanyVolume);
        accompanyVolumeText.setText(String.valueOf(accompanyVolume));
        KtvSongManager.getInstance().setAccompanyVolume(accompanyVolume);
        accompanyVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // As with the vocal bar, only user changes update the label, the player and the
                // saved value.
                if (b) {
                    accompanyVolumeText.setText(String.valueOf(progress));
                    KtvSongManager.getInstance().setAccompanyVolume(progress);
                    KtvVoiceSettings.setAccompanyVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds eight modes for i = 1..8. Effect ids are i + 1 for the first seven (2..8) and the
     * last takes 1, so list order differs from id order. A mode is checked when its id equals the
     * saved effect, so at most one starts checked, and none does if the saved value is outside
     * 1..8.
     */
    private void initSoundEffects() {
        for (int i = 1; i < 9; i++) {
            KtvSoundEffectMode soundEffectMode = new KtvSoundEffectMode();
            int audioEffect = KtvVoiceSettings.getAudioEffect();
            switch (i) {
                case 1:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_original_sound);
                    soundEffectMode.setAudioEffect(2);
                    break;
                case 2:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_record);
                    soundEffectMode.setAudioEffect(3);
                    break;
                case 3:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_solid);
                    soundEffectMode.setAudioEffect(4);
                    break;
                case 4:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_audio_studio);
                    soundEffectMode.setAudioEffect(5);
                    break;
                case 5:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_concert);
                    soundEffectMode.setAudioEffect(6);
                    break;
                case 6:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_ktv);
                    soundEffectMode.setAudioEffect(7);
                    break;
                case 7:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_hall);
                    soundEffectMode.setAudioEffect(8);
                    break;
                case 8:
                    soundEffectMode.setSoundEffectName("");
                    soundEffectMode.setSoundEffectCover(R.drawable.ic_sound_effect_large);
                    soundEffectMode.setAudioEffect(1);
                    break;
                default:
                    break;
            }
            soundEffectMode.setCheck(audioEffect == soundEffectMode.getAudioEffect());
            soundEffectModes.add(soundEffectMode);
        }
    }

    private void refreshToneIcon() {
        toneImage.setImageResource(getToneIconRes());
    }

    /**
     * Maps pitch levels -4..4 to nine icons, with 0 and any other value falling to the default,
     * e.g. -2 gives ic_ktv_tone_3. onClick keeps the level within -4..4.
     */
    private int getToneIconRes() {
        int pitchLevel = KtvVoiceSettings.getPitch();
        switch (pitchLevel) {
            case -4:
                return R.drawable.ic_ktv_tone_1;
            case -3:
                return R.drawable.ic_ktv_tone_2;
            case -2:
                return R.drawable.ic_ktv_tone_3;
            case -1:
                return R.drawable.ic_ktv_tone_4;
            case 1:
                return R.drawable.ic_ktv_tone_6;
            case 2:
                return R.drawable.ic_ktv_tone_7;
            case 3:
                return R.drawable.ic_ktv_tone_8;
            case 4:
                return R.drawable.ic_ktv_tone_9;
            default:
                return R.drawable.ic_ktv_tone_default;
        }
    }

    /**
     * Anchors the dialog to the bottom edge at full width and content height, with the bottom
     * slide animation.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
            windowParams.dimAmount = 0;
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; ids not listed do nothing.
        int viewId = view.getId();
        // The song picker is built from the context cast to FragmentActivity, so this dialog must
        // be created with such an activity or the cast throws.
        if (viewId == R.id.tv_song_music) {
            //点歌
            new SongPickerDialog((FragmentActivity) context).open(mikeId,null);
        } else if (viewId == R.id.rl_ear_switch) {
            //耳返
            if (KtvVoiceSettings.defaultMode == 2) {
                //闭麦或者禁麦，不能开耳返
                Seat seat = LiveRoomManager.getInstance().getMySeat(mikeId);
                // A muted seat blocks switching the ear monitor either on or off: a toast is shown
                // and no state changes.
                boolean mute = seat != null && seat.isCloseSpeak();
                if (mute) {
                    MessageToast.showMessage("");
                    return;
                }
                // The player, the saved flag and the icon change together, so update and the next
                // open agree with what was chosen.
                if (KtvVoiceSettings.isEarMonitorOn()){
                    KtvSongManager.getInstance().setEarMonitor(false);
                    KtvVoiceSettings.setEarMonitorOn(false);
                    earSwitchImage.setImageResource(R.drawable.ic_original_sing_off);
                }else {
                    KtvSongManager.getInstance().setEarMonitor(true);
                    KtvVoiceSettings.setEarMonitorOn(true);
                    earSwitchImage.setImageResource(R.drawable.ic_original_sing_on);
                }
                EventTracker.trackClick("");
            }else {
                // Outside defaultMode 2 the switch only shows a toast and changes nothing.
                MessageToast.showMessage("");
            }
        } else if (viewId == R.id.tv_singing_switch) {
            // Turning original sing off always succeeds. Turning it on is refused only when the
            // current song's activity info exists and has a null original URL; missing live info,
            // song info or activity info all let it through.
            if (KtvVoiceSettings.isOriginalSing()){
                KtvVoiceSettings.setOriginalSing(false);
                singingSwitchText.setText("");
                singingSwitchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_original_sing_on, 0);
            }else {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(mikeId);
                if (liveInfo != null && liveInfo.getSongInfo() != null){
                    KtvSongInfo info = liveInfo.getSongInfo();
                    RoomActivityInfo mActivityInfo = KtvSongManager.getInstance()
                            .getActivityInfo(info.getSongId());
                    if (mActivityInfo != null && mActivityInfo.getOriginalUrl() == null){
                        MessageToast.showMessage("");
                        return;
                    }
                }
                KtvVoiceSettings.setOriginalSing(true);
                singingSwitchText.setText("");
                singingSwitchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_original_sing_off, 0);
            }
            EventTracker.trackClick("");
            // Runs after either branch, but not after the early return: the player takes the saved
            // flag and event 118 is posted on EventBus.
            KtvSongManager.getInstance().setOriginalSing(KtvVoiceSettings.isOriginalSing());
            EventBus.getInstance().postEvent(118);
        } else if (viewId == R.id.iv_accompany_sub) {
            //降调
            int level = KtvVoiceSettings.getPitch();
            // Lowers the pitch by one step but not below -4; at the limit the tap does nothing.
            // The saved value, the player and the icon update together.
            if (level > -4) {
                level = level - 1;
                KtvVoiceSettings.setPitch(level);
                KtvSongManager.getInstance().setPitch(level);
                refreshToneIcon();
            }
        } else if (viewId == R.id.iv_accompany_add) {
            //升调
            int level = KtvVoiceSettings.getPitch();
            // Raises the pitch by one step but not above 4, mirroring the lowering branch.
            if (level < 4) {
                level = level + 1;
                KtvVoiceSettings.setPitch(level);
                KtvSongManager.getInstance().setPitch(level);
                refreshToneIcon();
            }
        } else if (viewId == R.id.tv_play_stop) {
            // The request is chosen from the player's paused state at tap time. The icon changes
            // only on success, so a failed request leaves it as it was.
            if (KtvSongManager.getInstance().isPaused()) {
                //开始播放
                showLoading();
                RoomApi.resumeSong(mikeId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        hideLoading();
                        playStopText.setText("");
                        playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_pause_song,0,0);
                        EventTracker.trackClick("");
                    }

                    @Override
                    public void onError(int code, String message) {
                        hideLoading();
                        // An error toast appears only when the message is non-empty; otherwise the
                        // failure only hides the loader.
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                });
            } else {
                //暂停播放
                showLoading();
                RoomApi.pauseSong(mikeId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        hideLoading();
                        playStopText.setText("");
                        playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_play_song,0,0);
                        EventTracker.trackClick("");
                    }

                    @Override
                    public void onError(int code, String message) {
                        hideLoading();
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                });
            }
        } else if (viewId == R.id.tv_next_music) {
            //下一首
            EventTracker.trackClick("");
            showLoading();
            // A success toast appears only when the result is true; a false result just hides the
            // loader.
            RoomApi.playNextSong(mikeId, "", new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    hideLoading();
                    if (aBoolean) {
                        MessageToast.showMessage("");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    if (!StringUtils.isEmpty(message)) {
                        MessageToast.showMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by EventBus for each posted event; only AppEvent payloads are handled, by type,
        // and others are ignored.
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            switch (appEvent.getType()) {
                case 64:
                    // Event 64 resyncs the ear monitor from the saved flag and defaultMode, like
                    // setupViews but without the mute check.
                    if (KtvVoiceSettings.defaultMode == 2){
                        //耳返
                        if (KtvVoiceSettings.isEarMonitorOn()){
                            earSwitchImage.setImageResource(R.drawable.ic_original_sing_on);
                            KtvSongManager.getInstance().setEarMonitor(true);
                        }else {
                            earSwitchImage.setImageResource(R.drawable.ic_original_sing_off);
                            KtvSongManager.getInstance().setEarMonitor(false);
                        }
                    }else {
                        earSwitchImage.setImageResource(R.drawable.ic_original_sing_off);
                        KtvSongManager.getInstance().setEarMonitor(false);
                    }
                    break;
                case 119:
                    if (appEvent.getData() != null) {
                        // Event 119's data is parsed with StringUtils.toInt: 1 shows the same icon
                        // as the paused state in setupViews, and any other value shows the pause
                        // icon. Null data leaves the icon unchanged.
                        if (StringUtils.toInt(appEvent.getData()) == 1){
                            playStopText.setText("");
                            playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_play_song,0,0);
                        }else {
                            playStopText.setText("");
                            playStopText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tuning_pause_song,0,0);
                        }
                    }
                    break;
                case 63:
                    // Event 63 closes the dialog, which also fires the dismiss listener and
                    // unregisters the observer.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
