/*
 * Shows a game profile card in a chat message. Its fields are read from the top level of the
 * custom JSON, not from a "data" object. The system, area and grade strings are each turned into a
 * title/name pair by GameCardApi.parseSimpleInfo, and these fill three rows. The nickname line
 * shows either the name under review or the current name, and a copy button puts the shown name on
 * the clipboard and then shows a toast with the result.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class CustomMessageGameCardHolder extends MessageContentHolder {

    private ImageView iconView;
    private TextView nickNameView;
    private TextView reviewTagView;
    private TextView copyView;
    private TextView title1View;
    private TextView value1View;
    private TextView title2View;
    private TextView value2View;
    private TextView title3View;
    private TextView value3View;

    public CustomMessageGameCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        iconView = itemView.findViewById(R.id.iv_icon);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        reviewTagView = itemView.findViewById(R.id.tv_name_review_tag);
        copyView = itemView.findViewById(R.id.tv_name_copy);
        title1View = itemView.findViewById(R.id.tv_title_1);
        value1View = itemView.findViewById(R.id.tv_value_1);
        title2View = itemView.findViewById(R.id.tv_title_2);
        value2View = itemView.findViewById(R.id.tv_value_2);
        title3View = itemView.findViewById(R.id.tv_title_3);
        value3View = itemView.findViewById(R.id.tv_value_3);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        // The transparent 1px background and zero padding let the card fill the content area.
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        try {
            JSONObject dataObj = message.getCustomJson();
            String icon = dataObj.optString("gameIcon");
            String status = dataObj.optString("nickNameStatus");
            String examine = dataObj.optString("nickNameExamine");
            String nickName = dataObj.optString("nickName");

            String systemStr = dataObj.optString("systems");
            String areaStr = dataObj.optString("areas");
            String gradeStr = dataObj.optString("grades");

            // Each key is passed with its raw string. If a parse returns null, the getTitle call
            // below throws, the catch prints it, and the rows from that point on keep their
            // previous text.
            GameInfoBean gameSystem = GameCardApi.parseSimpleInfo("systems", systemStr);
            GameInfoBean gameArea = GameCardApi.parseSimpleInfo("areas", areaStr);
            GameInfoBean gameGrade = GameCardApi.parseSimpleInfo("grades", gradeStr);

            ImageUtils.loadImageFitCenter(context, iconView, icon);

            final String copyText;
            // nickNameStatus "1" shows the review tag, hides the copy button and displays
            // nickNameExamine. Any other value, empty included, shows nickName together with the
            // copy button.
            if (TextUtils.equals("1", status)) {
                reviewTagView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.GONE);
                copyText = examine;
            } else {
                reviewTagView.setVisibility(View.GONE);
                copyView.setVisibility(View.VISIBLE);
                copyText = nickName;
            }
            nickNameView.setText(copyText);

            title1View.setText(gameSystem.getTitle());
            value1View.setText(gameSystem.getName());

            title2View.setText(gameArea.getTitle());
            value2View.setText(gameArea.getName());

            title3View.setText(gameGrade.getTitle());
            value3View.setText(gameGrade.getName());

            // The rounded background with its 15dp radius is rebuilt and set again on every bind.
            copyView.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.parseColor("#E8EBEE"), DimenUtils.dp2px(15), 1));
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // copyText is captured at bind time, so the copied text is the name shown for
                    // this message. The boolean from ChatUtils.copyText picks the success or the
                    // failure toast.
                    boolean success = ChatUtils.copyText(context, copyText);
                    MessageToast.showMessageRes(success ? R.string.copy_success : R.string.copy_fail);
                }
            });


        } catch (Exception e) {
            // Any parse or view error ends binding here and is printed, not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_game_card;
    }
}
