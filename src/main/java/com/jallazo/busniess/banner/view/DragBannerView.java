/*
 * A floating banner that the user can drag up and down inside a full-size parent, wrapping a
 * FloatBannerView in a movable frame. setData stores the banners and shows or hides the view; on
 * first show it waits for layout to fix the lower drag limit. Touches are caught through
 * onInterceptTouchEvent. A press inside the frame starts tracking, and movement past the touch
 * slop becomes a drag that moves the frame vertically and pauses auto-scroll. Release or cancel
 * restarts auto-scroll. setDisableTouch stops dragging, but presses are still recorded.
 */
package com.jallazo.busniess.banner.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jallazo.business.AppContext;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class DragBannerView extends RelativeLayout {
    private FloatBannerView bannerView;
    private FrameLayout moveFrame;
    private float lastY;
    private float downX, downY;
    private float startX, startY;
    private float dragWidth, dragHeight;
    private int screenWidth, screenHeight;
    /**
     * Drag limits are in this view's coordinates. The top is fixed at 75dp, and the bottom is
     * filled in once the view has a height.
     */
    private Rect bounds = new Rect();
    private String source;
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * Space kept free at the bottom: the frame never follows the finger below the view height
     * minus this value.
     */
    private int bottomOffset = DimenUtils.dp(60);
    private int touchSlop;
    private boolean pressed;
    private boolean dragStarted;
    private boolean disableTouch;
    private String familyId;

    public DragBannerView(Context context) {
        super(context);
        init(context);
    }

    public DragBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.drag_banner_view, this);
        setVisibility(GONE);
        bannerView = (FloatBannerView) findViewById(R.id.banner_view);
        moveFrame = (FrameLayout) findViewById(R.id.frg_move);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bounds.left = screenWidth / 3;
        bounds.top = DimenUtils.dp(75);
    }

    /**
     * 设置浮动视图距离屏幕底部距离
     */
    public void setBottomMargin(int margin) {
        // Margins of zero or less, or at least the screen height, are ignored. The layout params
        // are reapplied only when the value changes.
        if (margin > 0 && margin < ScreenUtils.getScreenHeight(AppContext.getContext())) {
            RelativeLayout.LayoutParams lp = (LayoutParams) moveFrame.getLayoutParams();
            if (lp.bottomMargin != margin) {
                lp.bottomMargin = margin;
                moveFrame.setLayoutParams(lp);
            }
        }
    }

    public void setData(List<BannerBean> banners, String source) {
        this.source = source;
        this.banners.clear();
        this.banners.addAll(banners);
        // Visibility is updated before the banners are handed to the inner view.
        updateVisibility();
        bannerView.setBanners(this.banners, source);
    }

    public void startAutoScroll() {
        bannerView.startAutoScroll();
    }

    public void stopAutoScroll() {
        bannerView.stopAutoScroll();
    }

    private void updateVisibility() {
        if (banners.size() > 0) {
            setVisibility(VISIBLE);
            // A bottom of zero means no limit has been computed yet. The one-shot listener sets it
            // to the height minus bottomOffset after the next layout, then removes itself.
            if (bounds.bottom == 0) {
                //第一次添加
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Checked again because a press may have set the limit before layout
                        // finished.
                        if (bounds.bottom == 0) {
                            bounds.bottom = getHeight() - bottomOffset;
                        }
                    }
                });
            }
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down is passed to onTouchEvent only to record the press. Returning false
                // leaves the down and the following events with the children until a move is
                // claimed.
                onTouchEvent(event);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once onTouchEvent returns true for a move, this view intercepts and the inner
                // banner loses the gesture. That happens while a press is tracked and touch is
                // enabled.
                return onTouchEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (pressed && !disableTouch) {
                    float newY = event.getY();
                    float newX = event.getX();
                    int deltaY = (int) (newY - downY);
                    int deltaX = (int) (newX - downX);
                    // A drag starts only after the finger has moved more than the system touch
                    // slop from the down point along either axis. Smaller moves still return true
                    // but move nothing.
                    if (!dragStarted && (Math.abs(deltaY) > touchSlop || Math.abs(deltaX) > touchSlop)) {
                        dragStarted = true;
                        //拖动触发
                        bannerView.setIsDrag(true);
                    }
                    if (dragStarted) {
                        // The frame follows only strictly between the top and bottom limits, and
                        // is centred on the finger. With a frame height of 120 and a finger at
                        // 500, its Y becomes 440.
                        if (newY > bounds.top && newY < bounds.bottom && newY < getHeight() - bottomOffset) {
                            lastY = newY;
                            moveFrame.setY(newY - dragHeight / 2);
                            bannerView.stopAutoScroll();
                        }
                    }
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                // Only a down on the frame's visible area starts tracking. The frame size is saved
                // for centring, and the bottom limit is filled in here if layout has not done it
                // yet.
                if (isTouchInView(moveFrame, event)) {
                    dragStarted = false;
                    downY = event.getY();
                    downX = event.getX();
                    startX = moveFrame.getX();
                    startY = moveFrame.getY();
                    dragWidth = moveFrame.getWidth();
                    dragHeight = moveFrame.getHeight();
                    pressed = true;
                    if (bounds.bottom == 0) {
                        bounds.bottom = getHeight() - bottomOffset;
                    }
                    //触摸触发
                    bannerView.setIsDrag(false);
                    return true;
                }
                // A down outside the frame clears the press, so the moves that follow are not
                // treated as drags.
                pressed = false;
            }
            break;
            // After a cancel or a release the inner banner resumes auto-scroll, whether or not a
            // drag took place.
            case MotionEvent.ACTION_CANCEL: {
                //触摸触发
                bannerView.startAutoScroll();
            }
            break;
            case MotionEvent.ACTION_UP: {
                //触摸触发
                bannerView.startAutoScroll();
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares raw screen coordinates with the view's visible rectangle in screen space. The right
     * edge is exclusive and the other edges are inclusive.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        return isPointInRect(bounds, event);
    }

    private boolean isPointInRect(Rect rect, MotionEvent event) {
        float tmpx = event.getRawX();
        float tmpy = event.getRawY();
        if (tmpy >= rect.top && tmpy <= rect.bottom
                && tmpx >= rect.left && tmpx < rect.right) {
            return true;
        } else {
            return false;
        }
    }


    public void updateDots(int enableId, int disableId) {
        bannerView.setDotImages(enableId, disableId);
    }

    public void setDisableTouch(boolean disableTouch) {
        // While this is set, moves no longer drag the frame, but a down on it is still recorded.
        this.disableTouch = disableTouch;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
