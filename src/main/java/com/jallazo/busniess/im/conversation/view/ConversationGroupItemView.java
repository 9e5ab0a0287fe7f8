/*
 * Shows two GroupItemView rows, found as group_family and group_group, stacked vertically in one
 * inflated layout. setFamily picks from a list of group records what header each row shows and
 * hides any row left without a record. setConversations routes each conversation to a row by
 * asking FamilyGroupManager about its id. setEnterSource is passed to both rows so that a tap can
 * carry it into the opened chat.
 */
package com.jallazo.busniess.im.conversation.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * @describe 圈子会话内容
 */
public class ConversationGroupItemView extends LinearLayout {


    //家族
    private GroupItemView familyView;
    //小群
    private GroupItemView groupView;

    public ConversationGroupItemView(Context context) {
        super(context);

        initView(context);
    }

    public ConversationGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.conversation_group_item, this);

        familyView = findViewById(R.id.group_family);
        groupView = findViewById(R.id.group_group);
        setOrientation(VERTICAL);


    }

    public void setEnterSource(String enterSource) {
        familyView.setEnterSource(enterSource);
        groupView.setEnterSource(enterSource);
    }

    /**
     * Every conversation is checked against both FamilyGroupManager tests, so an id that passes
     * both is bound to both rows. When several conversations match the same row, the last one in
     * list order wins, because each bind overwrites the one before. An empty list leaves both rows
     * unchanged.
     */
    public void setConversations(List<ConversationInfo> conversationInfos) {
        for (int i = 0; i < conversationInfos.size(); i++) {
            if (FamilyGroupManager.getInstance().isFamilyGroup(conversationInfos.get(i).getId())) {
                familyView.bindConversation(conversationInfos.get(i));
            }
            if (FamilyGroupManager.getInstance().isSmallGroup(conversationInfos.get(i).getId())) {
                groupView.bindConversation(conversationInfos.get(i));
            }

        }
    }

    ;

    public void setFamily(List<FamilyGroupInfo> familyGroupInfos) {
        FamilyGroupInfo family = null;
        FamilyGroupInfo group = null;
        // Entries whose groupType is exactly "1" go to group, and all others, including a null
        // type, go to family. When there are duplicates, a later entry replaces an earlier one.
        for (int i = 0; i < familyGroupInfos.size(); i++) {
            if (TextUtils.equals(familyGroupInfos.get(i).getGroupType(),"1")) {
                group = familyGroupInfos.get(i);
            } else {
                family = familyGroupInfos.get(i);
            }
        }
        groupView.bindFamilyGroup(family);
        familyView.bindFamilyGroup(group);

        // A row with no entry is set to GONE so it takes no space. Its binder was called with null
        // just before, which cleared the row's badge and preview.
        if (family != null) {
            groupView.setVisibility(VISIBLE);
        } else {
            groupView.setVisibility(GONE);
        }
        if (group != null) {
            familyView.setVisibility(VISIBLE);
        } else {
            familyView.setVisibility(GONE);
        }
    }
}
