/*
 * Tracks the attached small-group chat with one lazily created shared instance: its GroupInfo, a
 * running member list and a layout listener. Group tip messages update that state.
 * attach(ChatInfo) requires a GroupInfo and empties the member list, and onMessageAdded then
 * applies member additions, member removals, and name or notice changes to it. The String
 * overloads of attach and detach only record or remove screen keys through the inherited
 * addTypingUser and removeTypingUser. release clears the keys and then runs detach().
 */
package com.jallazo.busniess.im.manager;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.im.callback.ChatLayoutListener;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.group.GroupMemberInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class SuperGroupChatManager extends BaseChatMessageListener {
    private static final String TAG = SuperGroupChatManager.class.getSimpleName();

    private GroupInfo groupInfo;
    private ChatLayoutListener layoutListener;
    private List<GroupMemberInfo> groupMembers = new ArrayList<>();

    private SuperGroupChatManager() {
        register();
    }

    private static SuperGroupChatManager instance;

    /**
     * The instance is created on the first call, and every later call returns that same object, so
     * all callers share its state.
     */
    public static SuperGroupChatManager getInstance() {
        if (instance == null) {
            instance = new SuperGroupChatManager();
        }
        return instance;
    }

    @Override
    public ChatInfo getChatInfo() {
        return groupInfo;
    }

    @Override
    public void attach(ChatInfo chatInfo) {
        super.attach(chatInfo);
        // A ChatInfo that is not a GroupInfo throws ClassCastException, after the base attach has
        // already run.
        this.groupInfo = (GroupInfo) chatInfo;
        // Members from a previously attached group are dropped.
        groupMembers.clear();
    }

    @Override
    protected void onMessageAdded(ChatMessage message) {
        // Only these five tip types go on, and the element must also be a V2TIMGroupTipsElem.
        if (!(message.getType() == 259
                || message.getType() == 260
                || message.getType() == 261
                || message.getType() == 262
                || message.getType() == 263)) {
            return;
        }
        V2TIMElem V2TIMElem = message.getElem();
        if (!(V2TIMElem instanceof V2TIMGroupTipsElem)) {
            return;
        }
        V2TIMGroupTipsElem tipsElement = (V2TIMGroupTipsElem) V2TIMElem;

        // For type 259, each non-null listed member is appended, or the operating member if the
        // list is empty. Entries are not checked for duplicates, and groupInfo must already be
        // attached.
        if (message.getType() == 259) {
            List<V2TIMGroupMemberInfo> memberList = tipsElement.getMemberList();
            if (memberList.size() > 0) {
                for (V2TIMGroupMemberInfo member : memberList) {
                    if (member != null) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.covertTIMGroupMemberInfo(member);
                        groupMembers.add(groupMemberInfo);
                    }
                }
            } else {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.covertTIMGroupMemberInfo(tipsElement.getOpMember());
                groupMembers.add(groupMemberInfo);
            }
            groupInfo.setMemberDetails(groupMembers);
        } else if (message.getType() == 260
                || message.getType() == 261) {
            // Each user id removes only the first entry with that account: from [a, b, a], a
            // change for a leaves [b, a]. With no change entries, the operating member's id is
            // removed instead.
            List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = tipsElement.getMemberChangeInfoList();
            if (memberChangeInfoList.size() > 0) {
                for (V2TIMGroupMemberChangeInfo memberChangeInfo : memberChangeInfoList) {
                    String userID = memberChangeInfo.getUserID();
                    for (int i = 0; i < groupMembers.size(); i++) {
                        if (groupMembers.get(i).getAccount().equals(userID)) {
                            groupMembers.remove(i);
                            break;
                        }
                    }
                }

            } else {
                V2TIMGroupMemberInfo memberInfo = tipsElement.getOpMember();
                for (int i = 0; i < groupMembers.size(); i++) {
                    if (groupMembers.get(i).getAccount().equals(memberInfo.getUserID())) {
                        groupMembers.remove(i);
                        break;
                    }
                }
            }
            groupInfo.setMemberDetails(groupMembers);
        } else if (message.getType() == 262
                || message.getType() == 263) {
            // Only the first change entry is read. Type 1 renames the group and tells the layout
            // listener, and type 3 sets the notice.
            List<V2TIMGroupChangeInfo> changeInfoList = tipsElement.getGroupChangeInfoList();
            if (changeInfoList.size() > 0) {
                V2TIMGroupChangeInfo changeInfo = changeInfoList.get(0);
                int type = changeInfo.getType();
                if (type == 1) {
                    groupInfo.setGroupName(changeInfo.getValue());
                    if (layoutListener != null) {
                        layoutListener.onGroupNameChanged(changeInfo.getValue());
                    }
                } else if (type == 3) {
                    groupInfo.setNotice(changeInfo.getValue());
                }
            }
        }

    }



    @Override
    public void detach() {
        super.detach();
        groupInfo = null;
        layoutListener = null;
        groupMembers.clear();
    }

    /**
     * A small-group chat screen opened (key: the screen's id); group messages are handled while
     * one is open.
     */
    public void attach(String screenKey) {
        // This overloads attach(ChatInfo) by parameter type and only records the screen key,
        // leaving groupInfo untouched.
        addTypingUser(screenKey);
    }

    public void detach(String screenKey) {
        // Only the key is removed. Unlike detach(), this keeps groupInfo and the member list.
        removeTypingUser(screenKey);
    }

    /**
     * The last small-group chat screen closed.
     */
    public void release() {
        // Screen keys are cleared first, and then detach() drops the group state and the listener.
        clearTypingUsers();
        detach();
    }

    public void setLayoutListener(ChatLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onMessageUpdated(ChatMessage message) {
        // Marks the message as a group message and sets its sender to the current account's user
        // id.
        message.setGroupMessage(true);
        message.setSenderId(AccountManager.getInstance(AppContext.getContext()).getUserId());
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }

}
