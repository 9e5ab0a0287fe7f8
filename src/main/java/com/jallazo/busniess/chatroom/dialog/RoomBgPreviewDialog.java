/*
 * Shows a full-screen preview of one room background, drawn behind a seat-layout mockup chosen by
 * room type, with buttons to apply it or close. The constructor inflates the views, binds the
 * background and mockup, then sizes the window. System bars are hidden in onStart and again after
 * each apply request returns. Applying calls RoomApi.enablePersonality for type 5 and
 * RoomApi.applyRoomResource for any other type. On success it posts an EventBus event carrying the
 * bean, passes the bean to the listener (RoomBgDialog uses this to update its grid) and closes; on
 * failure the dialog stays open.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.svgaplayer.SVGAImageView;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.callback.ValueCallback;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * Both buttons use this class as their click listener, and onClick tells them apart by view id.
 */
public class RoomBgPreviewDialog extends BaseDialog implements View.OnClickListener {
    private SVGAImageView bgImage;
    private ImageView previewImage;
    private TextView selectButton;
    private TextView closeButton;
    private String accid;
    private int type;
    private RoomBgBean bgBean;
    private ValueCallback<RoomBgBean> listener;
    private Context context;
    public RoomBgPreviewDialog(Context context, String accid, int type, RoomBgBean bgBean, ValueCallback<RoomBgBean> listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.accid = accid;
        this.type = type;
        this.bgBean = bgBean;
        this.listener = listener;
        initViews();
        bindBg();
        setupWindow();
    }

    private void initViews() {
        View dialogView = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_room_bg_preview, null);
        setContentView(dialogView);
        bgImage = dialogView.findViewById(com.jallazo.wockaihei.R.id.iv_bg);
        previewImage = dialogView.findViewById(com.jallazo.wockaihei.R.id.iv_preview_bg);
        selectButton = dialogView.findViewById(com.jallazo.wockaihei.R.id.tv_select);
        closeButton = dialogView.findViewById(com.jallazo.wockaihei.R.id.tv_close);
        // The close button gets a rounded background with a 50dp corner radius built in code.
        closeButton.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.parseColor(""), DimenUtils.dp2px(50)));
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindBg() {
        if (bgBean != null) {
            String bgUrl = bgBean.getBackgroundImg();
            // The loader is chosen by URL: SVGA URLs are passed to com.svgaplayer.h.b, GIF URLs go
            // to loadImageIntoView, and anything else loads as a fit-center image.
            if (StringUtils.isSvga(bgUrl)) {
                com.svgaplayer.h.b(bgImage, bgUrl, new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                    }
                });
            } else if (StringUtils.isGif(bgUrl)) {
                ImageUtils.loadImageIntoView(bgImage, bgUrl);
            } else {
                ImageUtils.loadImageFitCenter(context, bgImage, bgBean.getBackgroundImg());
            }
        }
        // Types 2 and 3 share the _five mockup, 4 uses _nine, 5 uses the seat preview, and any
        // other type, including 0 and 1, falls back to _three.
        if (type == 2 || type == 3) {
            previewImage.setImageResource(com.jallazo.wockaihei.R.drawable.bg_room_bg_preview_five);
        } else if (type == 4){
            previewImage.setImageResource(com.jallazo.wockaihei.R.drawable.bg_room_bg_preview_nine);
        } else if (type == 5){
            // For type 5, the bean's own seat preview image is used when present. The _cp drawable
            // is shown when there is no bean, the URL is empty, or the load fails.
            String seatPreviewImg = bgBean!=null ? bgBean.getSeatPreviewImg() : "";
            if (StringUtils.isEmpty(seatPreviewImg)) {
                previewImage.setImageResource(com.jallazo.wockaihei.R.drawable.bg_room_bg_preview_cp);
            } else {
                ImageUtils.loadImageWithError(context,previewImage, seatPreviewImg, com.jallazo.wockaihei.R.drawable.bg_room_bg_preview_cp);
            }
        } else {
            previewImage.setImageResource(com.jallazo.wockaihei.R.drawable.bg_room_bg_preview_three);
        }
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Matches the whole screen with no dimming, so the preview covers the room.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setDimAmount(0.0f);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
    }

    /**
     * Sets immersive flags that hide the status and navigation bars and lay content out behind
     * them. This does nothing until the window exists.
     */
    private void hideSystemUi() {
        if (getWindow() !=null) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jallazo.wockaihei.R.id.tv_close) {
            dismiss();
        } else if (v.getId() == com.jallazo.wockaihei.R.id.tv_select) {
            // With a null bean the select button does nothing, so no request is made.
            if (bgBean != null) {
                showLoading();
                // The two APIs use different callbacks. enablePersonality reports only success,
                // while applyRoomResource also returns a message that is toasted on failure when
                // it is not empty.
                if (type == 5) {
                    RoomApi.enablePersonality(accid, bgBean.getId(), new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {
                            hideLoading();
                            hideSystemUi();
                            if (result) {
                                // Event 60 is posted for the type-5 path and event 53 for the
                                // other path below, each carrying the applied bean.
                                EventBus.getInstance().postEvent(60,bgBean);
                                if (listener != null) {
                                    listener.accept(bgBean);
                                }
                                // The dialog closes only on success; a failed request leaves it
                                // open so the user can try again or close it.
                                dismiss();
                            }
                        }
                    });
                } else {
                    RoomApi.applyRoomResource(accid, bgBean.getId(), new StringResultCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result, String msg) {
                            hideLoading();
                            hideSystemUi();
                            if (result) {
                                EventBus.getInstance().postEvent(53,bgBean);
                                if (listener != null) {
                                    listener.accept(bgBean);
                                }
                                dismiss();
                            } else if (!TextUtils.isEmpty(msg)) {
                                MessageToast.showMessage(msg);
                            }
                        }
                    });
                }
            }
        }
    }
}
