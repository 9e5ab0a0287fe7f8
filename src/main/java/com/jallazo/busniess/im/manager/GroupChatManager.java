/*
 * Keeps the state of the attached group chat: its GroupInfo, a running member list and a layout
 * listener. It updates that state from incoming group tip messages. getInstance lazily builds one
 * shared instance, whose constructor calls the inherited register(). attach must receive a
 * GroupInfo and empties the member list. onMessageAdded then posts event 115 for type-2070
 * messages and applies member additions, member removals, and name or notice changes to the
 * attached GroupInfo. detach and release clear this state, while register(String) and
 * unregister(String) record screen keys through the inherited addTypingUser and removeTypingUser.
 */
package com.jallazo.busniess.im.manager;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.im.callback.ChatLayoutListener;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.group.GroupMemberInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupChatManager extends BaseChatMessageListener {
    private static final String TAG = GroupChatManager.class.getSimpleName();

    private GroupInfo groupInfo;
    private ChatLayoutListener layoutListener;
    /**
     * Holds the members learned from tip messages since the last attach. It is passed to
     * groupInfo.setMemberDetails after each change.
     */
    private List<GroupMemberInfo> groupMembers = new ArrayList<>();

    private GroupChatManager() {
        register();
    }

    private static GroupChatManager instance;

    /**
     * The instance is created on the first call, and every later call returns the same object, so
     * all callers share its state.
     */
    public static GroupChatManager getInstance() {
        if (instance == null) {
            instance = new GroupChatManager();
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
        // The cast requires a GroupInfo or null. Any other ChatInfo throws ClassCastException, and
        // by then the base attach has already run.
        this.groupInfo = (GroupInfo) chatInfo;
        // Members from a previously attached group are dropped, so each attach starts from an
        // empty list.
        groupMembers.clear();
    }

    @Override
    protected void onMessageAdded(ChatMessage message) {
        //空投消息
        if(message.getType() == 2070){
            // The values data.airdropsId, data.airdropsType and data.activeTime go into an
            // AirdropsNodeBean, which is posted with event id 115. If the JSON body or its data
            // object is missing, nothing is posted. Absent fields take the optString and optInt
            // defaults.
            JSONObject object = message.getJsonData();
            if(object == null){
                return;
            }
            JSONObject data1=object.optJSONObject("data");
            if (data1 == null) {
                return;
            }
            String airdropsId=data1.optString("airdropsId");
            int airdropsType=data1.optInt("airdropsType");
            int activeTime = data1.optInt("activeTime");
            AirdropsNodeBean bean = new AirdropsNodeBean();
            bean.setOrder_id(airdropsId);
            bean.setAirdropsType(airdropsType);
            bean.setActive_time(activeTime);
            EventBus.getInstance().postEvent(115,bean);
        }
        // Every other type, including the 2070 type handled above, stops here. The remaining
        // branches also need a V2TIMGroupTipsElem.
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

        // For type 259, each non-null member in the tip's list is appended, and if the list is
        // empty the operating member is appended instead. No check is made for an existing entry.
        // groupInfo must be attached by this point.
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
            // Each listed user id removes at most one entry, the first one with that account: from
            // [a, b, a], a change for a leaves [b, a]. With no change entries, the operating
            // member's id is removed the same way. Ids that are not in the list change nothing.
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
            // Only the first change entry is read. Type 1 sets the group name and tells the layout
            // listener, and type 3 sets the notice. Other types, or an empty list, change nothing.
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
        // After the base detach, this clears everything that attach and setLayoutListener set.
        groupInfo = null;
        layoutListener = null;
        groupMembers.clear();
    }

    /**
     * A family chat screen opened (key: the screen's id); group messages are handled while one is
     * open.
     */
    public void register(String screenKey) {
        addTypingUser(screenKey);
    }

    public void unregister(String screenKey) {
        removeTypingUser(screenKey);
    }

    /**
     * The last family chat screen closed.
     */
    public void release() {
        // Screen keys are cleared before detach, so none remains recorded once the group state is
        // gone.
        clearTypingUsers();
        detach();
    }

    public void setLayoutListener(ChatLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onMessageUpdated(ChatMessage message) {
        // Marks the message as a group message and sets its sender to the current account's user
        // id from AccountManager.
        message.setGroupMessage(true);
        message.setSenderId(AccountManager.getInstance(AppContext.getContext()).getUserId());
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }

}
