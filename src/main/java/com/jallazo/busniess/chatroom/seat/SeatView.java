/*
 * Renders one chat-room seat. bindSeat stores the Seat and then takes one of two paths: for an
 * empty seat it resets every widget to the empty look, and for an occupied seat it runs a fixed
 * chain of updates for nickname, avatar, badges, CP info, friend, gift and leave-seat icons, and
 * head-frame skill. Child views are looked up once in initViews; subclasses can swap the layout
 * through inflateLayout and add lookups in initExtra. The sound wave runs separately:
 * updateSoundWave reads the last bound seat through getData and fades waveView in, while hideWave
 * and stopWave fade it out and stop playback. Many visibility rules compare the seat user with the
 * session user and with the room's LiveInfo from LiveRoomManager.
 */
package com.jallazo.busniess.chatroom.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropSoundWave;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.CpUserInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.ktv.FriendRelationCache;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.gift.message.ResourceCache;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashSet;

public class SeatView extends AbstractSeatView {

    protected RelativeLayout seatBackground;
    protected HeadFrameView avatar;
    protected LinearLayout cpLevelLayout;
    protected ImageView cpAvatar;
    protected TextView cpLevelText;
    protected TextView defaultSexText;
    protected TextView nickNameText;
    protected ImageView cpIcon;
    protected ImageView riseCpIcon;
    protected ImageView friendIcon;
    protected ImageView giftIcon;
    protected ImageView downSeatIcon;
    protected ImageView newSisterIcon;
    protected SVGAImageView waveView;
    /**
     * Seat from the latest bindSeat call. getData returns it and updateSoundWave reads it, so it
     * is null until the first bind.
     */
    protected Seat seat;
    /**
     * Accids for which updateGiftIcon already sent its tracking event. Entries are only ever
     * added, so each seat user is tracked at most once for the life of this view.
     */
    protected HashSet<String> sentTipAccids;
    protected SVGAImageView seatCoverAnim;
    protected ImageView cpTagIcon;

    public SeatView(Context context) {
        super(context);
        initViews();
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Id-to-view cache used only by findViewCached. A null lookup result is stored too, but get
     * returns null for it, so that id is searched again on the next call.
     */
    private SparseArray<View> viewCache;

    /**
     * Shared by all three constructors. The layout must be inflated before the findViewById calls,
     * and initExtra runs last so an override sees the base fields already set. cpLevelLayout,
     * cpTagIcon, defaultSexText and cpAvatar are null-checked later, so an overriding layout may
     * leave them out.
     */
    private void initViews() {
        viewCache = new SparseArray<>();
        sentTipAccids = new HashSet<>();
        inflateLayout();
        seatBackground = findViewById(R.id.seat_background);
        waveView = findViewById(R.id.viewWave);
        avatar = findViewById(R.id.iv_head_frame_view_default);
        cpLevelLayout = findViewById(R.id.ll_cp_level);
        cpAvatar = findViewById(R.id.iv_cp_avatar);
        cpLevelText = findViewById(R.id.tv_cp_level);
        defaultSexText = findViewById(R.id.tv_default_sex);
        nickNameText = findViewById(R.id.tv_nick_name);
        cpIcon = findViewById(R.id.iv_seat_cp);
        riseCpIcon=findViewById(R.id.iv_seat_rise_cp);
        friendIcon = findViewById(R.id.iv_seat_friend);
        giftIcon = findViewById(R.id.iv_seat_gift);
        downSeatIcon = findViewById(R.id.iv_down_seat);
        newSisterIcon = findViewById(R.id.im_new_sister);
        seatCoverAnim = (SVGAImageView) findViewById(R.id.seatCoverAnim);
        cpTagIcon=findViewById(R.id.iv_cp_tag);
        initExtra();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this seat and
     * findViewById on this view finds them. An override must keep the ids that initViews looks up.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seat_view, this, true);
    }

    protected void initExtra() {

    }

    @Override
    public SVGAImageView getSeatCoverAnim() {
        return seatCoverAnim;
    }

    public RelativeLayout getSeatBackground() {
        return seatBackground;
    }

    public TextView getTextViewNickName() {
        return nickNameText;
    }

    /**
     * The view may be reused for a different seat, so both paths set every widget. Without the
     * empty-seat branch, icons from a previous occupant would stay visible.
     */
    @Override
    public void bindSeat(int position, Seat seat) {
        this.seat = seat;
        if (seat.getUser() == null) {
            newSisterIcon.setVisibility(GONE);
            if (cpLevelLayout != null) {
                cpLevelLayout.setVisibility(GONE);
            }
            nickNameText.setVisibility(View.INVISIBLE);
            friendIcon.setVisibility(GONE);
            giftIcon.setVisibility(GONE);
            cpIcon.setVisibility(GONE);
            riseCpIcon.setVisibility(GONE);
            downSeatIcon.setVisibility(View.INVISIBLE);
            hideCpTag();

            // With no user, getSeatPositionRes returns 0, so this clears the left drawable from a
            // previous occupant.
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(getSeatPositionRes(position, seat, false), 0, 0, 0);
            setDefaultSeat(seat);
            hideWave();
            // Head frame, layer and skill are all cleared so no prop from an earlier occupant
            // remains next to the default seat image that setDefaultSeat already set.
            avatar.setIvHeadFrame("");
            avatar.setLayer(false, 0);
            avatar.setSkill(null);
        } else {
            // onSeatBound and onSeatUpdated run after the icon updates, so a subclass hook can
            // still change their visibility. updateHeadFrame runs last.
            updateNickName(seat, position);
            updateAvatar(seat);
            updateNewSister(seat);
            updateCpInfo(seat);
            updateFriendIcons(seat);
            updateGiftIcon(seat);
            updateDownSeatIcon(seat);
            onSeatBound(seat);
            onSeatUpdated(seat);
            updateHeadFrame(seat);
        }
    }


    protected void onSeatBound(Seat seat) {

    }

    protected void onSeatUpdated(Seat seat) {

    }

    /**
     * In a voice room the method returns before setSkill, so the avatar keeps whatever skill it
     * had. Only the empty-seat path in bindSeat clears it.
     */
    protected void updateHeadFrame(Seat seat) {
        if(LiveRoomManager.getInstance().isVoiceRoom(seat.getRoomId())){
            return;
        }
        avatar.setSkill(seat.getPropSkill());
    }

    /**
     * defaultSexText is optional in the layout, hence the null check. Its text is cleared and it
     * is shown next to the default seat image.
     */
    protected void setDefaultSeat(Seat seat) {
        if(defaultSexText!=null){
            defaultSexText.setVisibility(VISIBLE);
            defaultSexText.setText("");
        }
        avatar.setIvHeadImg(R.drawable.ic_seat_default);
    }

    protected void updateNickName(Seat seat, int position) {
        if (defaultSexText != null) {
            defaultSexText.setVisibility(View.INVISIBLE);
        }
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setTextColor(Color.parseColor("#FFFFFF"));
        CpUserInfo cpUserInfo = seat.getOppositeUser();
        // Same test as setCpTagInfo: the show flag is 1 and the style URL is non-empty. The
        // word-style position drawable therefore appears exactly when the CP tag image is shown.
        boolean showCpTagPic = cpUserInfo != null && cpUserInfo.getShowRoomCpIcon() == 1
                && !StringUtils.isEmpty(cpUserInfo.getLiveRoomStyle());
        nickNameText.setCompoundDrawablesWithIntrinsicBounds(getSeatPositionRes(position, seat, showCpTagPic), 0, 0, 0);
        String name = seat.getUser().getNickName();
        // Names longer than the view's maxEms are cut to that many characters. For example, with
        // maxEms 5 a 7-character name keeps its first 5 characters.
        if (StringUtils.isEmpty(name)) {
            nickNameText.setText("");
        } else if (name.length() > nickNameText.getMaxEms()) {
            nickNameText.setText(name.substring(0, nickNameText.getMaxEms()) + "");
        } else {
            nickNameText.setText(name);
        }
    }

    protected void updateAvatar(Seat seat) {
        avatar.setFrame(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 79);
    }


    /**
     * The badge shows only when the seat is flagged cute-sister and has no opposite user. On the
     * session user's own seat, hiding it also sets the stored cute-sister flag in AccountManager
     * to false.
     */
    private void updateNewSister(Seat seat) {
        if (seat.isCuteSister() && seat.getOppositeUser() == null) {
            newSisterIcon.setVisibility(VISIBLE);
        } else {
            newSisterIcon.setVisibility(GONE);
            if (TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())) {
                AccountManager.getInstance(AppContext.getContext()).setCuteSister(false);
            }
        }
    }

    /**
     * On the session user's own seat, a non-compere gets ic_down_seat. On another user's seat,
     * ic_please_down_seat appears when the session user holds the compere seat or the room role
     * matches the compared constants. On a compere's seat the icon is hidden in every case.
     */
    protected void updateDownSeatIcon(Seat seat) {
        // 自己
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            // 房主
            if (seat.isCompere()) {
                downSeatIcon.setVisibility(GONE);
            } else {
                downSeatIcon.setVisibility(VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_down_seat);
            }
            // 非自己
        } else {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
            boolean isCompereSeat = LiveRoomManager.getInstance().isCompereSeat(seat.getRoomId(), UserSession.getAccid());
            // role stays at its initial value when the room has no LiveInfo.
            String role = "";
            if (liveInfo != null) {
                role = liveInfo.getRole();
            }
            if (isCompereSeat || TextUtils.equals("", role)
                    || TextUtils.equals("", role)
                    || TextUtils.equals("", role)) {
                if (seat.isCompere()) {
                    downSeatIcon.setVisibility(GONE);
                } else {
                    downSeatIcon.setVisibility(VISIBLE);
                    downSeatIcon.setImageResource(R.drawable.ic_please_down_seat);
                }
            } else {
                downSeatIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Without an opposite user, the level text, layout background and CP avatar are reset to a
     * transparent 1px drawable from the im SDK resources, so nothing from a previous CP stays.
     * With one, the level layout gets a background chosen by level type, and the CP avatar loads
     * as a circle with a default head placeholder.
     */
    protected void updateCpInfo(Seat seat) {
        CpUserInfo cpUserInfo = seat.getOppositeUser();
        if (cpUserInfo == null) {
            // cpLevelText is set inside this check without its own null check, so a layout that
            // has ll_cp_level must also have tv_cp_level.
            if (cpLevelLayout != null) {
                cpLevelText.setText("");
                cpLevelLayout.setVisibility(GONE);
                cpLevelLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            }
            hideCpTag();
            if (cpAvatar != null) {
                cpAvatar.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
            }
        } else {
            if (cpLevelLayout != null) {
                cpLevelLayout.setVisibility(VISIBLE);
                cpLevelLayout.setBackgroundResource(CpLevelUtils.getLevelBackground(cpUserInfo.getLevelType()));
                cpLevelText.setText(cpUserInfo.getLevel());
            }
            if (cpAvatar != null) {
                ImageUtils.loadCircleImageSized(getContext(), cpAvatar, cpUserInfo.getHeadImg(), R.drawable.default_circle_head);
            }
            setCpTagInfo(cpUserInfo);
        }
    }


    /**
     * The tag shows only when the show flag is exactly 1 and the style URL is non-empty; for
     * example, flag 0 with a URL hides it. The click listener is set again on each bind and opens
     * the CP tag H5 page. When the tag is hidden, a listener from an earlier bind stays attached
     * to the gone view.
     */
    private void setCpTagInfo(CpUserInfo cpUserInfo) {
        if (cpTagIcon != null) {
            String tagUrl = cpUserInfo.getLiveRoomStyle();
            if (cpUserInfo.getShowRoomCpIcon() == 1 && !StringUtils.isEmpty(tagUrl)) {
                cpTagIcon.setVisibility(VISIBLE);
                ImageUtils.loadImageFitCenter(getContext(), cpTagIcon, tagUrl);
                cpTagIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5Navigator.openH5(getContext(), ApiUrls.CP_TAG_URL);
                    }
                });
            } else {
                cpTagIcon.setVisibility(GONE);
            }
        }
    }

    private void hideCpTag() {
        if (cpTagIcon != null) {
            cpTagIcon.setVisibility(GONE);
        }
    }

    /**
     * On the session user's own seat the icon is hidden and the method returns early. The
     * remaining checks depend on both users' sex values, the session user's compere status and the
     * room role.
     */
    protected void updateGiftIcon(Seat seat) {
        SeatUser seatUser = seat.getUser();
        //本人隐藏
        String mySex = AccountManager.getInstance(getContext()).getSex();
        if (TextUtils.equals(seatUser.getAccid(), UserSession.getAccid())
                || TextUtils.equals("", mySex)) {
            giftIcon.setVisibility(GONE);
            return;
        }

        if (TextUtils.equals("", mySex)) {
            if (TextUtils.equals("", seatUser.getSex())) {
                giftIcon.setVisibility(GONE);
            } else {
                if (TextUtils.equals(seatUser.getSex(), "")) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                    String role = "";
                    if (liveInfo != null) {
                        role = liveInfo.getRole();
                    }

                    // The tracking event is sent once per seat user per view, and only when
                    // LiveInfo exists. Its tag comes from getSubLiveTypeTag for the room's
                    // sub-live type.
                    if (!sentTipAccids.contains(seatUser.getAccid()) && liveInfo != null) {
                        EventTracker.onEventWithTag("", getSubLiveTypeTag(liveInfo.getSubLiveType()));
                        sentTipAccids.add(seatUser.getAccid());
                    }
                    // uService is the session user's own seat in this room, found by accid. Being
                    // compere there hides the gift icon.
                    Seat uService = LiveRoomManager.getInstance().getSeatById(seat.getRoomId(), UserSession.getAccid());
                    if ((uService != null && uService.isCompere())
                            || TextUtils.equals("", role)
                            || TextUtils.equals("", role)
                            || TextUtils.equals("", role)) {
                        giftIcon.setVisibility(GONE);
                    } else {
                        giftIcon.setVisibility(VISIBLE);
                    }
                } else {
                    giftIcon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Chooses among the friend, cp and rise-cp icons from the cached relation with the seat user.
     * A null relation hides all three. Status 1 shows the friend icon and sends a tracking event,
     * and status 2 shows the cp icon. Status 3 shows the rise-cp icon unless the highest level
     * matches the compared constant; it sends an event for sub-live type 1 or 2. Any other status
     * leaves the icons as they were.
     */
    protected void updateFriendIcons(Seat seat) {
        String sex = seat.getUser().getSex();
        String defaultTag = "";
        if (TextUtils.equals("", sex)) {
            if (TextUtils.equals("", AccountManager.getInstance(getContext()).getSex())) {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            } else {
                // The relation is looked up by the seat user's accid in FriendRelationCache.
                RoomFriendRelation interaction = FriendRelationCache.getRelation(seat.getUser().getAccid());
                if (interaction == null) {
                    friendIcon.setVisibility(GONE);
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else if (1 == interaction.getStatus()) {
                    friendIcon.setVisibility(VISIBLE);
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                    // The tracking tag depends on the session user type and falls back to
                    // defaultTag.
                    String role = !TextUtils.equals(UserSession.getUserType(), "") ? "" : defaultTag;
                    EventTracker.onEventWithTag("", role);

                } else if (2 == interaction.getStatus()) {
                    friendIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                    cpIcon.setVisibility(VISIBLE);

                } else if (3 == interaction.getStatus()) {
                    if (TextUtils.equals("", interaction.getHighestLevel())) {
                        friendIcon.setVisibility(GONE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else {
                        friendIcon.setVisibility(GONE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(VISIBLE);
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                        if (liveInfo != null) {
                            if (liveInfo.getSubLiveType() == 1) {
                                EventTracker.onEvent("");
                            } else if (liveInfo.getSubLiveType() == 2) {
                                EventTracker.onEvent("");
                            }
                        }
                    }
                }
            }
        } else {
            // Repeats the relation logic for another user's seat. On the session user's own seat
            // the three icons are hidden through the final else.
            String mySex = AccountManager.getInstance(getContext()).getSex();
            if (!TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())
                    && !TextUtils.equals("", mySex)) {
                if (TextUtils.equals("", mySex)) {
                    if (TextUtils.equals(seat.getUser().getSex(), "")) {
                        RoomFriendRelation interaction = FriendRelationCache.getRelation(seat.getUser().getAccid());
                        if (interaction == null) {
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else if (1 == interaction.getStatus()) {
                            friendIcon.setVisibility(VISIBLE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                            String role = !TextUtils.equals(UserSession.getUserType(), "") ? "" : defaultTag;
                            EventTracker.onEventWithTag("", role);
                        } else if (2 == interaction.getStatus()) {
                            friendIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                            cpIcon.setVisibility(VISIBLE);

                        } else if (3 == interaction.getStatus()) {
                            if (TextUtils.equals("", interaction.getHighestLevel())) {
                                friendIcon.setVisibility(GONE);
                                cpIcon.setVisibility(GONE);
                                riseCpIcon.setVisibility(GONE);
                            } else {
                                friendIcon.setVisibility(GONE);
                                cpIcon.setVisibility(GONE);
                                riseCpIcon.setVisibility(VISIBLE);
                                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                                if (liveInfo != null) {
                                    if (liveInfo.getSubLiveType() == 1) {
                                        EventTracker.onEvent("");

                                    } else if (liveInfo.getSubLiveType() == 2) {
                                        EventTracker.onEvent("");
                                    }
                                }
                            }
                        }
                    } else {
                        friendIcon.setVisibility(GONE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    }
                }
            } else {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Maps the position to the drawable numbered one higher: position 1 gives _2 and 4 gives _5,
     * and 0 or any other value falls to the default _1. hasCpTag switches to the word-style
     * variant; for example, position 2 with a tag gives ic_seat_word_position_3.
     */
    protected int getSeatPositionRes(int position, Seat seat, boolean hasCpTag) {
        //没人无标识
        if (seat.getUser() == null) {
            return 0;
        }
        switch (position) {
            case 1:
                return hasCpTag ? R.drawable.ic_seat_word_position_2 : R.drawable.ic_seat_position_2;
            case 2:
                return hasCpTag ? R.drawable.ic_seat_word_position_3 : R.drawable.ic_seat_position_3;
            case 3:
                return hasCpTag ? R.drawable.ic_seat_word_position_4 : R.drawable.ic_seat_position_4;
            case 4:
                return hasCpTag ? R.drawable.ic_seat_word_position_5 : R.drawable.ic_seat_position_5;
            default:
                return hasCpTag ? R.drawable.ic_seat_word_position_1 : R.drawable.ic_seat_position_1;
        }
    }


    /**
     * The cast is unchecked: if the caller's target type does not match the view's class, a
     * ClassCastException surfaces at the call site. A view found once stays cached even if it is
     * later removed from the hierarchy.
     */
    public <T extends View> T findViewCached(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return (T) view;
    }

    @Override
    public HeadFrameView getAvatar() {
        return avatar;
    }


    /**
     * Works from the last bound seat. For an empty seat or one whose speech is closed, nothing
     * happens and the wave keeps its current state. Without a prop URL, the static wave is shown.
     * Otherwise ResourceCache maps the URL to a path: paths passing the endsWith check load as
     * images and fade in, and other paths go through the SVGA calls, with the callback variant for
     * paths StringUtils.isUrl accepts.
     */
    @Override
    public void updateSoundWave() {
        Seat seat = getData();
        if (seat != null) {
            SeatUser tUser = seat.getUser();
            if (tUser != null && !seat.isCloseSpeak()) {
                PropSoundWave propSoundWave = tUser.getPropSoundWave();
                String propSoundWaveUrl = PropSoundWave.getPropSoundWaveUrl(propSoundWave);
                if (StringUtils.isEmpty(propSoundWaveUrl)) {
                    showStaticWave();
                } else {
                    String filePath = ResourceCache.getResourcePath(propSoundWaveUrl);
                    if (filePath.endsWith("")) {
                        // Paths accepted by isUrl load fit-center; other paths use plain
                        // loadImage.
                        if (StringUtils.isUrl(filePath)) {
                            ImageUtils.loadImageFitCenter(waveView.getContext(), waveView, filePath);
                        } else {
                            ImageUtils.loadImage(waveView.getContext(), waveView, filePath);
                        }
                        showWaveView();
                    } else if (StringUtils.isUrl(filePath)) {
                        playWaveSvgaWithCallback(filePath);
                    } else {
                        playWaveSvga(filePath);
                    }
                }
            }
        }
    }

    /**
     * Fades the wave in after the h.b call. It is also the fallback when the callback in
     * playWaveSvgaWithCallback receives false.
     */
    private void showStaticWave() {
        h.b(waveView, "");
        showWaveView();
    }

    private void playWaveSvga(String url) {
        h.a(waveView, url, null);
        showWaveView();
    }

    /**
     * The callback result is cast to boolean. true fades the wave in, and false falls back to
     * showStaticWave.
     */
    private void playWaveSvgaWithCallback(String url) {
        h.b(waveView, url, new SingleCallback() {
            @Override
            public void onCallback(Object obj) {
                boolean showWaveView = (boolean) obj;
                if (showWaveView) {
                    showWaveView();
                } else {
                    showStaticWave();
                }
            }
        });
    }


    /**
     * A 10 ms fade to full alpha. waveView.animate() returns the same animator every time, so the
     * end listener set by hideWave would otherwise stay attached and stop playback after this
     * fade-in. Setting it to null prevents that.
     */
    private void showWaveView() {
        ViewPropertyAnimator va = waveView.animate().alpha(1).setDuration(10);
        va.setListener(null);
        va.start();
    }

    /**
     * A 500 ms fade to alpha 0. Playback stops in onAnimationEnd, so the wave stays running until
     * it is invisible.
     */
    @Override
    public void hideWave() {
        ViewPropertyAnimator va = waveView.animate().alpha(0).setDuration(500);
        va.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                waveView.stopAnimation();
            }
        });
        va.start();
    }


    @Override
    public Seat getData() {
        return seat;
    }

    /**
     * Starts the fade-out, then stops playback at once instead of waiting 500 ms. clearAnimation
     * removes view Animations, not the property animator, so the alpha fade still runs to the end.
     */
    @Override
    public void stopWave() {
        hideWave();
        waveView.clearAnimation();
        waveView.stopAnimation();
    }

    /**
     * 获取子直播类型的统计标识
     */
    private String getSubLiveTypeTag(int subLiveType) {
        // Sub-live types 1 and 2 have their own branches, and any other value takes the last one.
        if (1 == subLiveType) {
            return "";
        }
        else if (2 == subLiveType) {
            return "";
        }
        else {
            return "";
        }
    }
}
