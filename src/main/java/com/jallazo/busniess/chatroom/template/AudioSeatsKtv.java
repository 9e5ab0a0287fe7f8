/*
 * KTV seat template: eight seats plus a stage that shows the current song, a progress bar, the
 * timed lyric line and the ordered-song count. refreshPlayback pulls the song and count from
 * LiveRoomManager's cached LiveInfo. It routes them through updateSong and setProgress, and
 * setProgress also picks the lyric line. The seat-refresh, reset and status-push methods end up in
 * these same paths. The stage methods rely on the views that initView finds.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV template: eight seats and the stage: the song being sung (name, singer), its progress, the
 * lyric line at that progress and the number of songs ordered.
 */
public class AudioSeatsKtv extends SeatsLayout {

    protected List<KtvOrderTabListBean> orderTabs;
    private TextView songView;
    private TextView orderCountView;
    private ProgressBar progressBar;
    private TextView lyricView;
    /** A timed lyric line: [mm:ss.xx]text */
    private static final java.util.regex.Pattern LYRIC_LINE = java.util.regex.Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\](.*)$");

    public AudioSeatsKtv(Context context, String roomId, List<KtvOrderTabListBean> orderTabs, int joinSource) {
        super(context, roomId, joinSource);
        // A null tab list becomes an empty one, so orderTabs is not null after either constructor.
        this.orderTabs = orderTabs != null ? orderTabs : new ArrayList<>();
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.orderTabs = new ArrayList<>();
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_ktv, 8);
        songView = findViewById(R.id.tv_ktv_song);
        orderCountView = findViewById(R.id.tv_ktv_order_count);
        progressBar = findViewById(R.id.pb_ktv_progress);
        lyricView = findViewById(R.id.tv_ktv_lyric);
    }

    public void setProgress(KtvSongInfo songInfo) {
        // No song, or a duration of zero or less, hides the bar and leaves the lyric line as it
        // was.
        if (songInfo == null || songInfo.getDuration() <= 0) {
            hideProgress();
            return;
        }
        progressBar.setMax(songInfo.getDuration());
        // The bar's max is the duration and its progress is the current time cast to int, so both
        // must use the same unit.
        progressBar.setProgress((int) songInfo.getCurrentTimeMillis());
        progressBar.setVisibility(VISIBLE);
        showLyricLine(songInfo);
    }

    /** The line of the song's lyric (held once it was fetched) sung at its current time. */
    private void showLyricLine(KtvSongInfo songInfo) {
        String line = "";
        if (songInfo.getLyricMessage() != null) {
            // Every line is checked, and the last one whose time has passed wins; for lines in
            // time order, that is the line being sung.
            for (String text : songInfo.getLyricMessage().split("\n")) {
                java.util.regex.Matcher m = LYRIC_LINE.matcher(text.trim());
                // Minutes and seconds become milliseconds: [01:02.50] gives 1*60000 + 2.5*1000 =
                // 62500, so it shows once the current time reaches 62500.
                if (m.find() && Long.parseLong(m.group(1)) * 60000 + (long) (Double.parseDouble(m.group(2)) * 1000)
                        <= songInfo.getCurrentTimeMillis()) {
                    line = m.group(3);
                }
            }
        }
        // No lyric text, or no timestamp passed yet, leaves an empty line.
        lyricView.setText(line);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void updateSong(boolean playing, KtvSongInfo songInfo) {
        if (songInfo == null) {
            showNoSongState();
            return;
        }
        songView.setText(songInfo.getSongName() + " - " + songInfo.getSinger());
        // When not playing, only the title changes; progress and lyric stay as they were.
        if (playing) {
            setProgress(songInfo);
        }
    }

    /** The stage from the cached room song. */
    public void refreshPlayback() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        KtvSongInfo songInfo = liveInfo != null ? liveInfo.getSongInfo() : null;
        // A cached song always counts as playing here, so its progress and lyric are refreshed.
        updateSong(songInfo != null, songInfo);
        // Without a cached room, the order count keeps its last value.
        if (liveInfo != null) {
            updateOrderCount(liveInfo.getSongOrderedCount());
        }
    }

    public void refreshKtvSongs() {
        refreshPlayback();
    }

    public void refreshKtvSeats() {
        refreshSeats();
    }

    public void resetKtvSeats() {
        clearKtvState();
        refreshSeats();
    }

    public void clearKtvState() {
        showNoSongState();
        updateOrderCount(0);
    }

    public void showNoSongState() {
        songView.setText("");
        lyricView.setText("");
        hideProgress();
    }

    /** KTV status push: action 1 plays, 2 ends, others pause. */
    public void onKtvStatus(int action, String songId, String songUrl) {
        // Only action 2 clears the stage; play, pause and any other value re-read the cached song.
        if (action == 2) {
            showNoSongState();
        } else {
            refreshPlayback();
        }
    }

    public void updateOrderCount(int count) {
        // A count of zero or below shows nothing.
        orderCountView.setText(count > 0 ? String.valueOf(count) : "");
    }
}
