/*
 * Rebuilds its rows of RoomCpTagSelectView on each bindTags call and then shows itself. Each row
 * keeps its own RoomCpTagInfo; on click it passes that tag to the listener and then hides the
 * layer. The default tag is always the first row. The room's own tag comes from LiveRoomManager's
 * cached LiveInfo and is added second only when it qualifies.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

/**
 * The CP tag picker of three-CP rooms, dropped below the title: the room's tag and the default
 * tag (code 1, 组玩伴); picking one hands it to the TagSelectListener and closes the picker.
 */
public class ThreeCpTagLayer extends LinearLayout {

    public interface TagSelectListener {
        void onTagSelect(RoomCpTagInfo details);
    }

    private TagSelectListener tagSelectListener;

    public ThreeCpTagLayer(Context context) {
        this(context, null);
    }

    public ThreeCpTagLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setOnTagSelectListener(TagSelectListener listener) {
        tagSelectListener = listener;
    }

    /** Shows the tags with selectedTag marked. */
    public void bindTags(int selectedTag, String roomId) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        removeAllViews();
        RoomCpTagInfo defaultTag = new RoomCpTagInfo();
        defaultTag.setTagCode(1);
        addTag(defaultTag, selectedTag == 1);
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // The room tag is skipped when the room is not cached, when its code is 1 (already the
        // default row) or when it has no name, so at most two rows appear.
        if (liveInfo != null && liveInfo.getCp3Tag() != 1 && !TextUtils.isEmpty(liveInfo.getCp3TagName())) {
            RoomCpTagInfo roomTag = new RoomCpTagInfo();
            roomTag.setTagCode(liveInfo.getCp3Tag());
            roomTag.setName(liveInfo.getCp3TagName());
            roomTag.setDrawableSmallUrl(liveInfo.getCp3TagSmallIcon());
            addTag(roomTag, selectedTag == liveInfo.getCp3Tag());
        }
        setVisibility(VISIBLE);
    }

    private void addTag(final RoomCpTagInfo tag, boolean selected) {
        RoomCpTagSelectView view = new RoomCpTagSelectView(getContext());
        view.bindTag(tag);
        view.setSelected(selected);
        view.setOnClickListener(v -> {
            if (tagSelectListener != null) {
                tagSelectListener.onTagSelect(tag);
            }
            // The picker closes even when no listener is set.
            dismiss();
        });
        addView(view);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
