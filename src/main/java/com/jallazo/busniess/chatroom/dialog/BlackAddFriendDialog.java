/*
 * Shows a bottom-anchored dialog that lets the user open the other person's profile or add them as
 * a friend. The constructor inflates the layout, sizes the window and wires the tips link.
 * showSuccess then fills in the nickname and avatar and attaches the avatar and add-button
 * handlers, using the two account ids it is given. The add button shows a loading dialog and calls
 * RoomApi.checkTargetRelation. On success the OnAddedListener is told and the dialog closes; on
 * error the message is toasted and the dialog stays open.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class BlackAddFriendDialog extends BaseDialog {
    public static BlackAddFriendDialog create(Context context) {
        return new BlackAddFriendDialog(context);
    }

    private TextView titleText;
    private TextView addFriendButton;

    private ImageView avatarView;
    private TextView nickNameText;

    private final Context context;
    /**
     * The context is kept in a field because the click handlers cast it to Activity and use it to
     * check whether it has been destroyed.
     */
    public BlackAddFriendDialog(Context context) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_black_add_friend, null);
        setContentView(rootView);
        titleText = rootView.findViewById(com.svglibrary.R.id.tv_title);
        addFriendButton = rootView.findViewById(R.id.tv_add_friend);
        // These three views are looked up through the dialog rather than rootView, which only
        // works because setContentView has already run just above.
        TextView tvTipsLink = findViewById(R.id.tv_tips_link);
        nickNameText = findViewById(R.id.tv_nick_name);
        avatarView = findViewById(R.id.iv_avatar);
        setupWindow();
        tvTipsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precondition: the dialog must be built with an Activity context, or this cast
                // throws a ClassCastException when the link is tapped.
                Activity activity = (Activity)context;
                int screenWidth = ScreenUtils.getScreenWidth(context);
                BottomH5Dialog dialog = new BottomH5Dialog(activity,screenWidth,1,true);
                dialog.showUrl(ApiUrls.BLACK_TIPS_URL);
            }
        });
    }

    /**
     * Call this before the user taps anything, because the avatar and add-button handlers only
     * exist after it runs. Calling it again replaces both handlers with ones bound to the new ids.
     */
    public void showSuccess(String accid,String tagAccid, String nickname, String avatar) {
        titleText.setText("恭喜你完成开黑！");
        nickNameText.setText(nickname);
        ImageUtils.loadBorderedImageSized(context, avatarView, avatar, R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid", tagAccid);
                // Only tagAccid is passed to the profile screen, under the key "tagaccid".
                ActivityLauncher.start(mContext, UserDetailActivity.class, bundle);
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                // accid and tagAccid are passed to the server in this order. The loading dialog
                // stays up until one of the two callbacks hides it.
                RoomApi.checkTargetRelation(accid, tagAccid, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // If the hosting Activity is already destroyed, the callback returns early
                        // so no toast, listener call or dismiss runs against it.
                        if( (context instanceof Activity) && ActivityUtils.isDestroyed((Activity) context)){
                            return;
                        }
                        MessageToast.showMessage("");
                        // The listener runs before the dialog is dismissed, so it still sees the
                        // dialog showing.
                        if (listener != null) {
                            listener.onAdded();
                        }
                        hideLoading();
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the dialog is left open, so the user can tap the add button
                        // again.
                        MessageToast.showMessage(msg);
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Makes the window full width and as tall as its content, pins it to the bottom, and uses the
     * AnimBottom window animation.
     */
    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            dialogWindow.setAttributes(lp);
        }
    }

    public OnAddedListener listener;
    public void setListener(OnAddedListener listener) {
        this.listener = listener;
    }

    public interface OnAddedListener {
        void onAdded();
    }

    /**
     * Created lazily on the first showLoading and reused on later taps.
     */
    private LoadingDialog loadingDialog;
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing check makes a call before showLoading, or a second call, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
