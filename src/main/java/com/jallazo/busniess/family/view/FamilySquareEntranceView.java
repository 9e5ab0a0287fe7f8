/*
 * A tappable entrance that opens the family square. If the account already has a family it opens
 * the list screen, otherwise the open-list screen. The family check runs on each click, so the
 * choice follows the account's current state rather than its state at construction.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.family.activity.FamilySquareListActivity;
import com.jallazo.busniess.family.activity.FamilySquareOpenListActivity;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.wockaihei.R;

public class FamilySquareEntranceView extends RelativeLayout{
    /**
     * Context saved for starting activities from the click listener.
     */
    private Context context;
    public FamilySquareEntranceView(Context context) {
        super(context);
        init(context);
    }

    public FamilySquareEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.view_family_square_entrance, this);
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The account lookup uses the application context, while the activity is started
                // from this view's own context.
                if (AccountManager.getInstance(AppContext.getContext()).hasFamily()){
                    ActivityLauncher.start(FamilySquareEntranceView.this.context, FamilySquareListActivity.class);
                }else {
                    ActivityLauncher.start(FamilySquareEntranceView.this.context, FamilySquareOpenListActivity.class);
                }

            }
        });
    }
}
