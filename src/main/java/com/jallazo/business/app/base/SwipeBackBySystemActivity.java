/*
 * Base FragmentActivity that adds swipe-to-go-back. setContentView inflates the layout and places
 * it as the second child of a CustomSlidingPaneLayout, above a transparent full-size placeholder.
 * Dragging the content right past one third of its width finishes the Activity with a slide-out
 * animation. The status bar is styled before content is set. On API 26 with a translucent or
 * floating window theme, a fixed orientation is cleared and later orientation requests are
 * ignored, because that platform version rejects this combination. Subclasses can turn off
 * wrapping or styling through two hooks.
 */
package com.jallazo.business.app.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.jallazo.business.R;
import com.jallazo.business.app.BackController;
import com.jallazo.business.permission.PermissionCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SwipeBackBySystemActivity extends FragmentActivity implements SlidingPaneLayout.PanelSlideListener, BackController, CustomSlidingPaneLayout.InterceptBlocker {
    @Override
    public void setPermissionsResultAction(PermissionCallback callback) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the Activity's info already has no fixed orientation when
        // the base onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()){
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutID) {
        if (shouldApplyStatusBar()){
            applyStatusBarStyle();
        }
        if (shouldWrapContent()){
            // Inflating with a null root discards the layout root's own LayoutParams.
            View child = LayoutInflater.from(this).inflate(layoutID, null);
            super.setContentView(wrapWithSlidingPane(child));
        }else{
            super.setContentView(layoutID);
        }
    }

    /**
     * Override to return false to use the plain layout without swipe-back.
     */
    protected boolean shouldWrapContent(){
        return true;
    }

    protected boolean shouldApplyStatusBar(){
        return true;
    }

    protected void applyStatusBarStyle() {
        try {
            if(Build.VERSION.SDK_INT >= 21){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.main_background));
            }
            if(Build.VERSION.SDK_INT >= 23){//android 6.0以上通过状态栏字体黑色模式调整状态栏
                // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR
                // switches its icons to dark.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else if(Build.VERSION.SDK_INT >= 21){//android5.x至少让状态栏为黑色
                // Below API 23 the icons can't be made dark, so a black bar keeps the white icons
                // readable.
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View wrapWithSlidingPane(View childView) {
        CustomSlidingPaneLayout slidingPage = new CustomSlidingPaneLayout(this);
        slidingPage.setListener(this);
        //使SlidingPaneLayout占满屏幕
        try {
            // Reflection sets the library's private overhang to 0 so the sliding pane spans the
            // full width; if the field is not found, the error is printed and the default overhang
            // stays.
            Field mOverhangSizeField = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            mOverhangSizeField.setAccessible(true);
            mOverhangSizeField.set(slidingPage, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPage.setPanelSlideListener(this);
        // Transparent, so no fade color is drawn over the lower pane while dragging.
        slidingPage.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        //占位view
        View bgView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bgView.setLayoutParams(params);
        // Index 0 is the fixed lower pane and index 1 is the pane that slides; the order decides
        // which view moves.
        slidingPage.addView(bgView, 0);
        //设置背景色
        childView.setBackgroundColor(getResources().getColor(R.color.main_background));
        slidingPage.addView(childView, 1);
        return slidingPage;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The threshold is one third as a float: dragging 400 px across a 1080 px pane gives about
        // 0.37, which finishes the Activity before the drag ends.
        if (slideOffset > 0.33333334f) {
            onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        finish();
        // No enter animation; the exit uses slide_out_right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelClosed(View panel) {}

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, orientation requests from translucent or floating activities are dropped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()){
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isTranslucentActivity(){
        boolean result = false;
        try{
            // Reads the internal Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating through reflection; any failure returns false,
            // so the Activity is treated as opaque.
            Class styleClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleClass.getField("Window");
            int[] cls = (int[]) field.get(null);
            TypedArray typedArray =  obtainStyledAttributes(cls);
            try {
                Class<ActivityInfo> ai = ActivityInfo.class;
                Method method = ai.getMethod("isTranslucentOrFloating", TypedArray.class);
                method.setAccessible(true);
                result = (boolean) method.invoke(null, typedArray);
                method.setAccessible(false);
            } finally {
                typedArray.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private boolean clearFixedOrientation(){
        boolean result = true;
        try{
            // Sets the Activity's private ActivityInfo to SCREEN_ORIENTATION_UNSPECIFIED; returns
            // false if the reflection fails.
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo)activityInfo.get(SwipeBackBySystemActivity.this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
        }catch(Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean shouldBlockIntercept() {
        return false;
    }
}
