/*
 * Shows FamilyFunctionBean entries as rows with an icon resource and a name, and opens a web page
 * when one is tapped. The click handler compares the entry's display name with eight fixed titles.
 * Seven of them append the id to an ApiUrls page and load it into a BottomH5Dialog sized to the
 * screen height. 部落资产 instead opens through H5Navigator and also adds the user's accid. The
 * handler casts the context to Activity, so the adapter must be built with one.
 */
package com.jallazo.busniess.family.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.family.bean.FamilyFunctionBean;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class FamilyDetailFunctionAdapter extends RecyclerView.Adapter<FamilyDetailFunctionAdapter.MemberViewHolder> {

    private Context context;
    private List<FamilyFunctionBean> functions;

    public FamilyDetailFunctionAdapter(Context context, List<FamilyFunctionBean> functions){
        this.context = context;
        this.functions = functions;
    }

    @NonNull
    @Override
    public FamilyDetailFunctionAdapter.MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout's own root params are not applied, and RecyclerView gives
        // the row default LayoutParams from its LayoutManager.
        return new FamilyDetailFunctionAdapter.MemberViewHolder(View.inflate(context, R.layout.item_family_detail_function, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyDetailFunctionAdapter.MemberViewHolder holder, final int position) {
        final FamilyFunctionBean function = functions.get(position);
        holder.icon.setImageResource(function.getResId());
        holder.title.setText(function.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; the (Activity) cast throws
                // ClassCastException if the adapter was given a non-Activity context. The 1 and
                // true are passed as they stand.
                BottomH5Dialog dialog = new BottomH5Dialog((Activity) context, ScreenUtils.getScreenHeight(context), 1, true);
                // Dispatch is by exact display name, so a name matching none of the eight titles
                // does nothing. 联盟 entries send the id as familyId and 部落 entries as smallGroupId,
                // both taken from getFamilyId. For an id of 88, this branch appends "familyId=88"
                // to FAMILY_LEVEL_URL through StringUtils.appendParams.
                if(TextUtils.equals("联盟等级", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.FAMILY_LEVEL_URL, "familyId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    // Each 联盟 branch and its 部落 counterpart send the same event id: level, task
                    // and rank share an id, and shop shares one with asset.
                    EventTracker.onEvent("100001001");
                }else if(TextUtils.equals("联盟任务", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.FAMILY_TASK_URL, "familyId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001002");
                }else if(TextUtils.equals("联盟榜单", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.FAMILY_RANK_URL, "familyId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001003");
                }else if(TextUtils.equals("联盟商店", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.FAMILY_SHOP_URL, "familyId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001004");
                }else if(TextUtils.equals("部落等级", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.GROUP_LEVEL_URL, "smallGroupId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001001");
                }else if(TextUtils.equals("部落任务", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.GROUP_TASK_URL, "smallGroupId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001002");
                }else if(TextUtils.equals("部落榜单", function.getName())){
                    String url = StringUtils.appendParams(ApiUrls.GROUP_RANK_URL, "smallGroupId=" + function.getFamilyId());
                    dialog.loadUrl(url);
                    EventTracker.onEvent("100001003");
                }else if(TextUtils.equals("部落资产", function.getName())){
                    // Two parameters go in one string, so id 88 and accid "u1" give
                    // "smallGroupId=88&accid=u1". This page opens through H5Navigator rather than
                    // the dialog.
                    String url = StringUtils.appendParams(ApiUrls.GROUP_ASSET_URL, "smallGroupId=" + function.getFamilyId()+"&accid="+ UserSession.getAccid());
                    H5Navigator.openH5((Activity)context, url);
                    EventTracker.onEvent("100001004");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    /**
     * Looks up the icon and title views once per row.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;

        public MemberViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_avatar);
            title = itemView.findViewById(R.id.tv_nick);
        }
    }
}
