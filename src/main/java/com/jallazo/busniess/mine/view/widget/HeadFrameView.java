/*
 * Builds a layered user avatar: a round avatar image, a frame drawn as a static image or an SVGA
 * animation, an optional border ring, a tinted overlay layer and a small skill badge, all inflated
 * from one layout. setFrameAndAvatar does most of the work. It sizes the frame and avatar, clears
 * and reloads the frame, then loads the avatar with or without the border. setFrame and
 * setFrameHideBorder pass through it, and setFrameStyle wraps a bare style string in a new
 * PropHeadFrame to use the same path. All state lives in the child views cached once by initView.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SvgaLoader;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

/**
 * description:自定义 用户头像控件
 * <p>
 * 用户头像
 * 用户头像挂件
 */
public class HeadFrameView extends RelativeLayout {

    private ImageView frameImage;
    private ImageView layerImage;
    private ImageView avatarImage;
    private ImageView skillImage;
    private View maskView;
    private View borderView;
    private SVGAImageView svgaFrame;

    public HeadFrameView(Context context) {
        super(context);
        initView(context);
    }

    public HeadFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates into this RelativeLayout and caches every child that the public setters use, so
     * each of the seven ids must exist in head_frame_layout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.head_frame_layout, this);
        svgaFrame = findViewById(R.id.iv_head_frame_svg);
        frameImage = findViewById(R.id.iv_head_frame);
        avatarImage = findViewById(R.id.cwbi_head_img);
        borderView = findViewById(R.id.viewBorderWhiteLine);
        layerImage = findViewById(R.id.iv_layer);
        maskView = findViewById(R.id.viewMask);
        skillImage = findViewById(R.id.iv_skill);
    }

    public ImageView getIvAvatar(){
        return avatarImage;
    }

    public void setSkill(PropSkill propSkill){
        // Hiding the badge first means a null skill, or one with no URL, removes a badge shown by
        // an earlier call.
        skillImage.setVisibility(View.GONE);
        if(propSkill != null){
            String url = PropSkill.getPropSkillUrl(propSkill);
            if(!StringUtils.isEmpty(url)){
                skillImage.setVisibility(VISIBLE);
                // A failed load falls back to the trans_1px drawable instead of a placeholder
                // image.
                ImageUtils.loadImageWithError(getContext(), skillImage, url, com.m7.imkfsdk.R.drawable.trans_1px);
            }
        }
    }

    /**
     * @param widthDp 单位dp
     * @param heightDp  单位dp
     */
    public void setSize(int widthDp, int heightDp){
        // The frame fills the whole requested box, and the avatar is that box divided by 1.382 and
        // centred. For example, if dp2px(70) returns 140, the avatar gets round(140 / 1.382) = 101
        // px each way and the layer padding is 101 / 3 = 33 px.
        int width = DimenUtils.dp2px(widthDp);
        int height = DimenUtils.dp2px(heightDp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        frameImage.setLayoutParams(layoutParams);
        svgaFrame.setLayoutParams(layoutParams);
        int childViewWidth = StringUtils.roundToInt(width / 1.382f);
        int childViewHeight = StringUtils.roundToInt(height / 1.382f);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(childViewWidth, childViewHeight);
        layoutParams1.addRule(CENTER_IN_PARENT);
        avatarImage.setLayoutParams(layoutParams1);
        // Integer division, taken from the avatar width only, and applied to all four sides of the
        // layer image.
        int padding = childViewWidth / 3;
        layerImage.setPadding(padding, padding, padding, padding);

    }


    public void setIvHeadFrame(String url){
        // With a null or empty URL both frame views are hidden, and trans_1px is loaded into the
        // static one so an earlier frame bitmap is replaced.
        if(TextUtils.isEmpty(url)) {
            frameImage.setVisibility(View.INVISIBLE);
            ImageUtils.loadImageIntoView(frameImage, ResourceHelper.getResourceUrl(com.m7.imkfsdk.R.drawable.trans_1px));
            svgaFrame.setVisibility(View.INVISIBLE);
        }else if(url.endsWith("")){
            frameImage.setVisibility(View.INVISIBLE);
            svgaFrame.setVisibility(VISIBLE);
            SvgaLoader.loadSvga(svgaFrame, url);
        }else{
            svgaFrame.setVisibility(View.INVISIBLE);
            frameImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImageIntoView(frameImage, url);
        }
    }

    public void setIvHeadImg(String url){
        ImageUtils.loadCircleImageSized(getContext(), avatarImage, url, R.drawable.default_circle_head);
    }

    /**
     * isshow only controls visibility. The stroke drawable (transparent fill, shapeWidthDp wide,
     * 360 as the third argument, in the given color) is rebuilt and the avatar is reloaded on
     * every call either way.
     */
    public void showBorder(String url, boolean isshow, int color, int shapeWidthDp) {
        borderView.setVisibility(isshow ? VISIBLE : GONE);
        GradientDrawable drawable = DrawableUtils.createStrokeGradientDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent)
                , shapeWidthDp, 360, color);
        borderView.setBackground(drawable);
        ImageUtils.loadCircleImageSized(getContext(), avatarImage, url, R.drawable.default_circle_head);
    }
    public void setIvHeadImg(int res){
        ImageUtils.loadCircleImageSized(getContext(), avatarImage, "", res);
    }
    /**
     * Loads the resource avatar and also hides any border an earlier showBorder left visible.
     */
    public void setIvHeadImgAndHideBorder(int res){
        ImageUtils.loadCircleImageSized(getContext(), avatarImage, "", res);
        borderView.setVisibility(GONE);
    }

    public void setLayer(boolean isShow, int res) {
        if(isShow){
            layerImage.setVisibility(View.VISIBLE);
            // The translucent color_4d000000 background with radius dp2px(360) sits behind the
            // layer icon. A res of zero or less loads trans_1px, so an icon from an earlier call
            // does not stay.
            GradientDrawable drawable = DrawableUtils.createGradientDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_4d000000)
                    , DimenUtils.dp2px(360));
            layerImage.setBackground(drawable);
            if(res > 0){
                layerImage.setImageResource(res);
            } else{
                layerImage.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
            }
        }else{
            layerImage.setVisibility(View.GONE);
        }
    }

    public void setFrameStyle(String headImgUrl, String style, int sizeDp){
        // A new PropHeadFrame that carries only the dynamic style, so the frame URL comes from
        // whatever PropHeadFrame.getHeadFrameUrl derives from that style.
        PropHeadFrame propHeadFrame = new PropHeadFrame();
        propHeadFrame.setDynamicStyle(style);
        setFrame(headImgUrl, propHeadFrame, sizeDp);
    }

    public void setFrame(String headImgUrl, PropHeadFrame propHeadFrame, int sizeDp){
        setFrameAndAvatar(headImgUrl, propHeadFrame, sizeDp, 0, 0);
    }

    public void setFrameHideBorder(String headImgUrl, PropHeadFrame propHeadFrame, int sizeDp){
        setFrameAndAvatar(headImgUrl, propHeadFrame, sizeDp, 0, 0);
        // setFrameAndAvatar with a color of 0 never turns the border on, but it also never turns
        // off one made visible earlier, so it is hidden here.
        borderView.setVisibility(GONE);
    }

    /**
     * A borderColor of 0 means no border, and shapeWidthDp is then ignored. The size is set before
     * the frame so both frame views already have their final layout params when loading starts.
     */
    public void setFrameAndAvatar(String headImgUrl, PropHeadFrame propHeadFrame, int sizeDp, int borderColor, int shapeWidthDp){
        setSize(sizeDp, sizeDp);
        setIvHeadFrame(propHeadFrame);
        if(borderColor != 0){
            showBorder(headImgUrl, true, borderColor, shapeWidthDp);
        }else{
            setIvHeadImg(headImgUrl);
        }
    }

    public void setIvHeadFrame(PropHeadFrame headFace) {
        // Clearing first makes sure a null frame, or one with no URL, leaves no old frame on
        // screen. A real URL then replaces the cleared state.
        setIvHeadFrame("");
        String frameUrl = PropHeadFrame.getHeadFrameUrl(headFace);
        if(!TextUtils.isEmpty(frameUrl)){
            setIvHeadFrame(frameUrl);
        }

    }

}
