/*
 * Converts IM SDK messages (V2TIMMessage) into the app's ChatMessage model, giving each one a
 * display text (extra), an app msgType code, a send or file status and local media paths. Each
 * public entry point creates a fresh ChatMessage and passes it to fillMessage. fillMessage copies
 * the base fields, branches on the element type, applies revoke and send-status overrides, and
 * attaches any extra custom data. Custom elements go through handleCustomElem, which parses the
 * JSON payload and maps its msgType field to an app code. Only toAppMessageListWithAt turns on
 * triggerActions, which lets that parsing open a dialog or send tracking events. The class keeps
 * no state of its own, but a voice download callback can set the data path on a ChatMessage after
 * it has been returned.
 */
package com.jallazo.busniess.im.convert;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.im.group.ChatGroupStore;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.jallazo.busniess.im.utils.ImFileUtils;
import com.jallazo.busniess.im.utils.ImImageUtils;
import com.jallazo.busniess.im.utils.ImLogger;
import com.jallazo.busniess.im.utils.ImTimeUtils;
import com.jallazo.busniess.im.utils.ImVideoUtils;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * V2 消息转换类
 * <p>
 * 将 V2TIMMessage 转换为应用内部的自定义 ChatMessage 数据模型。
 */
public class V2MessageConverter {

    /**
     * 将 TIM 消息转换为 ChatMessage
     *
     * @param msg TIM 消息对象
     * @return 转换后的 ChatMessage 对象，如果消息无效则返回 null
     */
    public static ChatMessage convertMessage(V2TIMMessage msg, boolean isGroup) {
        // Null and deleted messages give null instead of an empty ChatMessage. fillMessage repeats
        // this check and also rejects messages whose element type is NONE.
        if (msg == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        // fillMessage casts this element according to msg.getElemType(), so the element that
        // getElem returns must be of that type.
        V2TIMElem elem = ChatMessage.getElem(msg);
        ChatMessage chatMessage = new ChatMessage();
        // fillMessage fills chatMessage in place and returns it, or returns null when it rejects
        // the message. Examples are a group tip that produced no text, or a face element with no
        // data or no URL.
        if (fillMessage(chatMessage, msg, elem, isGroup, false) != null) {
            return chatMessage;
        }
        return null;
    }

    /**
     * Only group messages are converted. A one-to-one message returns null even when it is valid,
     * so null here does not by itself mean the message was invalid.
     */
    public static ChatMessage toAppMessage(V2TIMMessage msg, boolean isGroup) {
        if (msg == null) {
            return null;
        }
        if (isGroup) {
            return convertMessage(msg, true);
        }

        return null;

    }


    /**
     * Returns null only for a null or deleted message. A message that fillMessage rejects gives an
     * empty list instead, and that empty list is how convertMessages tells the two cases apart.
     * removeWithdraw is passed on to fillMessage unchanged.
     */
    public static List<ChatMessage> convertMessageList(V2TIMMessage msg, boolean isGroup, boolean removeWithdraw) {
        if (msg != null && msg.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            List<ChatMessage> msgList = new ArrayList<>();
            V2TIMElem elem = ChatMessage.getElem(msg);
            ChatMessage chatMessage = new ChatMessage();
            if (fillMessage(chatMessage, msg, elem, isGroup, false, removeWithdraw) != null) {
                msgList.add(chatMessage);
            }
            return msgList;
        }
        return null;
    }


    /**
     * Short form that passes removeWithdraw as false. The public single-message entry points call
     * this form.
     */
    private static ChatMessage fillMessage(ChatMessage chatMessage, V2TIMMessage msg, V2TIMElem elem, boolean isGroup, boolean triggerActions) {
        return fillMessage(chatMessage, msg, elem, isGroup, triggerActions, false);
    }

    /**
     * 将 V2TIMMessage 填充到 ChatMessage 中
     *
     * @param chatMessage    目标ChatMessage对象
     * @param msg            TIM消息
     * @param elem           消息元素
     * @param isGroup        是否群聊
     * @param triggerActions 是否触发附带操作（埋点、弹窗）
     * @return 填充后的ChatMessage对象
     */
    private static ChatMessage fillMessage(ChatMessage chatMessage, V2TIMMessage msg, V2TIMElem elem, boolean isGroup, boolean triggerActions, boolean removeWithdraw) {
        // This is the last filter every entry point relies on. A null, deleted or element-less
        // message never reaches the field copying below.
        if (msg == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        // Precondition: getSender() must not return null, because equals is called on it when
        // isSelf is computed.
        String buddyUid = msg.getSender();
        // 设置基础字段
        chatMessage.setTimMessage(msg);
        chatMessage.setTimElem(elem);
        chatMessage.setGroup(isGroup);

        chatMessage.setMsgId(msg.getMsgID());
        chatMessage.setPeerRead(msg.isPeerRead());
        chatMessage.setSender(buddyUid);

        // 群聊时设置群名片
        if (isGroup && !TextUtils.isEmpty(msg.getNameCard())) {
            chatMessage.setNameCard(msg.getNameCard());
        }
        chatMessage.setMsgTime(msg.getTimestamp());
        // isSelf compares the sender with the logged-in user's id. It decides the status mapping,
        // which media path is used and which text variant is chosen, so it must be set before the
        // type branches.
        chatMessage.setSelf(buddyUid.equals(AccountManager.getInstance(AppContext.getContext()).getUserId()));

        // Maps the SDK send state to an app status: SENDING gives 1, SEND_SUCC gives 2 and
        // SEND_FAIL gives 3. Any other state leaves the status as it was. Messages from other
        // users get no status from this block.
        if (chatMessage.isSelf()) {
            if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                chatMessage.setStatus(1);
            } else if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                chatMessage.setStatus(2);
            } else if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                chatMessage.setStatus(3);
            }
        }

        // 根据消息类型处理内容
        int elemType = msg.getElemType();
        // Custom elements get their msgType and extra only from handleCustomElem.
        // mapElemTypeToFlag is not applied on this path.
        if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            handleCustomElem(chatMessage, msg, elem, isGroup, triggerActions);

        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            // Builds the tip text from the affected members' names plus a suffix chosen by
            // tipsType. Each tipsType handled below also sets msgType.
            V2TIMGroupTipsElem groupTipsElem = msg.getGroupTipsElem();
            int tipsType = groupTipsElem.getType();
            List<V2TIMGroupMemberInfo> members = groupTipsElem.getMemberList();
            StringBuilder name = new StringBuilder();
            // Takes the first member, then the next ones. When the list has more than three
            // members, the loop stops at index 2 and appends the "etc" string instead. Example:
            // members A, B, C, D give A, B and then etc; members A, B, C give all three names.
            if (groupTipsElem.getMemberList().size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    V2TIMGroupMemberInfo info = members.get(i);
                    if (i == 0) {
                        name.append(getMemberDisplayName(info));
                    } else {
                        if (i == 2 && members.size() > 3) {
                            name.append(ResourceUtils.getString(R.string.im_str_etc));
                            break;
                        } else {
                            name.append("");
                            name.append(getMemberDisplayName(info));
                        }
                    }
                }
            }
            V2TIMGroupMemberInfo opMember = groupTipsElem.getOpMember();
            // The operator's display name is used only by the ownership-transfer change (infoType
            // 5) below.
            String opMemberName = getMemberDisplayName(opMember);
            // ImFileUtils.formatNickNames formats the joined names. Each tip suffix below is
            // appended to its result.
            String resultStr = ImFileUtils.formatNickNames(name.toString());
            // 成员加入
            if (tipsType == 1) {
                chatMessage.setMsgType(259);
                resultStr += ResourceUtils.getString(R.string.im_str_tips_add_group);
            }
            // 成员退出
            if (tipsType == 3) {
                chatMessage.setMsgType(260);
                resultStr += ResourceUtils.getString(R.string.im_str_tips_exit_group);
            }
            // 成员被踢出
            if (tipsType == 4) {
                chatMessage.setMsgType(261);
                resultStr += ResourceUtils.getString(R.string.im_str_tips_t_group);
            }
            // 设置管理员
            if (tipsType == 5) {
                chatMessage.setMsgType(263);
                resultStr += ResourceUtils.getString(R.string.im_str_tips_setting_admin);
            }
            // 取消管理员
            if (tipsType == 6) {
                chatMessage.setMsgType(263);
                resultStr += ResourceUtils.getString(R.string.im_str_tips_cancel_admin);
            }
            // 群资料变更
            if (tipsType == 7) {
                // Each change entry adds its own phrase in list order, and the last entry that
                // matches decides msgType. infoType 5 instead wraps all text built so far in
                // quotes after the operator's name. Example: names "A" with infoType 5 give opName
                // + transfer text + "\"A\"".
                List<V2TIMGroupChangeInfo> changeInfoList = groupTipsElem.getGroupChangeInfoList();
                for (int i = 0; i < changeInfoList.size(); i++) {
                    V2TIMGroupChangeInfo info = changeInfoList.get(i);
                    int infoType = info.getType();
                    if (infoType == 1) {
                        chatMessage.setMsgType(262);
                        resultStr += ResourceUtils.getString(R.string.im_str_group_modify_name) + "\"" + info.getValue() + "\"";
                    } else if (infoType == 3) {
                        chatMessage.setMsgType(263);
                        resultStr += ResourceUtils.getString(R.string.im_str_group_modify_notice) + "\"" + info.getValue() + "\"";
                    } else if (infoType == 5) {
                        chatMessage.setMsgType(263);
                        resultStr = opMemberName + ResourceUtils.getString(R.string.im_str_group_transfer) + "\"" + resultStr + "\"";
                    } else if (infoType == 4) {
                        chatMessage.setMsgType(263);
                        resultStr += ResourceUtils.getString(R.string.im_str_group_update_head);
                    } else if (infoType == 2) {
                        chatMessage.setMsgType(263);
                        resultStr += ResourceUtils.getString(R.string.im_str_group_update_introduce) + "\"" + info.getValue() + "\"";
                    }
                    if (i < changeInfoList.size() - 1) {
                        resultStr += "";
                    }
                }
            }

            if (tipsType == 8) {
                // 处理成员禁言相关的系统消息
                List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = groupTipsElem.getMemberChangeInfoList();
                // Only the first entry's mute time is read; any other entries are ignored. msgType
                // is 263 for both banning and unbanning.
                if (memberChangeInfoList.size() > 0) {
                    // 获取禁言时间，如果 muteTime > 0 说明是被禁言，否则是解除禁言
                    long muteTime = memberChangeInfoList.get(0).getMuteTime();
                    chatMessage.setMsgType(263);
                    if (muteTime > 0) {
                        resultStr += ResourceUtils.getString(R.string.im_str_banned) + ImTimeUtils.formatMuteTime(muteTime);
                    } else {
                        resultStr += ResourceUtils.getString(R.string.im_str_unbanned);
                    }
                }
            }

            // If no text was built, the whole message is dropped: fillMessage returns null, and
            // the list entry points leave it out of their result.
            if (TextUtils.isEmpty(resultStr)) {
                return null;
            }
            chatMessage.setExtra(resultStr);
        } else {
            // Branches for plain element types. Each one sets a summary text in extra, plus media
            // fields where needed. msgType is derived from the element type at the end of this
            // block.
            if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                V2TIMTextElem textElem = (V2TIMTextElem) elem;
                chatMessage.setExtra(textElem.getText());
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                //表情消息
                V2TIMFaceElem faceEle = (V2TIMFaceElem) elem;
                // A face element without data is dropped with a log line instead of becoming an
                // empty bubble.
                if (faceEle.getData() == null) {
                    ImLogger.error("V2MessageConvertAppMessage", "faceEle data is null");
                    return null;
                } else {
                    try {
                        // The face data is read as JSON with faceUrl and faceName. A missing URL
                        // drops the message. A faceName of "smile" is shown as "[smile]". A JSON
                        // parse error is only printed, so the message is kept with no extra set.
                        JSONObject jo = new JSONObject(new String(faceEle.getData()));
                        String faceUrl = jo.optString("faceUrl");
                        if (TextUtils.isEmpty(faceUrl)) {
                            ImLogger.error("V2MessageConvertAppMessage", "faceEle url is null");
                            return null;
                        }
                        chatMessage.setFaceUrl(faceUrl);
                        String faceName = jo.optString("faceName");
                        if (TextUtils.isEmpty(faceName)) {
                            chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_custom_emoji));
                        } else {
                            chatMessage.setExtra("[" + faceName + "]");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                V2TIMSoundElem sound = (V2TIMSoundElem) elem;
                // Your own voice messages use the SDK's local path. Received ones are cached under
                // SOUND_DIR, named after the UUID.
                boolean isSelf = chatMessage.isSelf();
                if (isSelf) {
                    chatMessage.setDataPath(sound.getPath());
                } else {
                    // toLocalFileName keeps only the last path segment, so a UUID that contains
                    // slashes or backslashes still lands directly in SOUND_DIR.
                    final String path = ImFileUtils.SOUND_DIR + toLocalFileName(sound.getUUID());
                    File file = new File(path);
                    if (!file.exists()) {
                        // downloadSound runs asynchronously. This method returns before the path
                        // is known, and onSuccess sets it later on the same ChatMessage. On error
                        // the failure is only logged and no path is set.
                        sound.downloadSound(path, new V2TIMDownloadCallback() {
                            @Override
                            public void onSuccess() {
                                chatMessage.setDataPath(path);
                            }

                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                ImLogger.error("V2MessageConvertAppMessage getSoundToFile", errorCode + ":" + message);
                            }
                        });
                    } else {
                        chatMessage.setDataPath(path);
                    }
                }
                // The voice summary text is set whatever happens with the download.
                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_tag_voice));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                V2TIMImageElem imgElem = (V2TIMImageElem) elem;
                String path = imgElem.getPath();
                // For your own image with a local path, ImImageUtils.getImageSize is read as
                // [width, height].
                if (chatMessage.isSelf() && !TextUtils.isEmpty(path)) {
                    chatMessage.setDataPath(path);
                    int[] ints = ImImageUtils.getImageSize(path);
                    chatMessage.setImageWidth(ints[0]);
                    chatMessage.setImageHeight(ints[1]);
                } else {
                    // For received or pathless images, each list entry of type 1 supplies the
                    // width and height. IMAGE_DIR plus its UUID becomes the path only if that file
                    // already exists; no download is started here. If several entries have type 1,
                    // the last one wins.
                    List<V2TIMImageElem.V2TIMImage> imgList = imgElem.getImageList();
                    for (int i = 0; i < imgList.size(); i++) {
                        V2TIMImageElem.V2TIMImage image = imgList.get(i);
                        if (image.getType() == 1) {
                            String filePath = ImFileUtils.IMAGE_DIR + image.getUUID();
                            chatMessage.setImageWidth(image.getWidth());
                            chatMessage.setImageHeight(image.getHeight());
                            File file = new File(filePath);
                            if (file.exists()) {
                                chatMessage.setDataPath(filePath);
                            }
                        }
                    }
                }
                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_tag_image));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                V2TIMVideoElem vElem = (V2TIMVideoElem) elem;
                // For your own video with a snapshot, the snapshot gives the size and dataPath,
                // and ImVideoUtils.parseVideoUri turns the local video path into the data URI.
                if (chatMessage.isSelf() && !TextUtils.isEmpty(vElem.getSnapshotPath())) {
                    int[] snapShortRes = ImImageUtils.getImageSize(vElem.getSnapshotPath());
                    chatMessage.setImageWidth(snapShortRes[0]);
                    chatMessage.setImageHeight(snapShortRes[1]);
                    chatMessage.setDataPath(vElem.getSnapshotPath());
                    chatMessage.setDataUri(ImVideoUtils.parseVideoUri(vElem.getVideoPath()));
                } else {
                    // For received videos, the data URI is VIDEO_DIR plus the video UUID parsed as
                    // a URI string, and the size comes from the element's snapshot dimensions.
                    // dataPath is set from IMAGE_DIR plus the video UUID only when that file
                    // exists.
                    Uri uri = Uri.parse(ImFileUtils.VIDEO_DIR + vElem.getVideoUUID());
                    chatMessage.setDataUri(uri);
                    chatMessage.setImageWidth(vElem.getSnapshotWidth());
                    chatMessage.setImageHeight(vElem.getSnapshotHeight());
                    String videoPath = ImFileUtils.IMAGE_DIR + vElem.getVideoUUID();
                    File file = new File(videoPath);
                    if (file.exists()) {
                        chatMessage.setDataPath(videoPath);
                    }
                }
                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_tag_video));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                V2TIMFileElem fileElem = (V2TIMFileElem) elem;
                String filename;
                // The local name is the UUID when there is one; otherwise the current time in
                // milliseconds is put in front of the file name. Example: time 12345 and name
                // a.pdf give 12345a.pdf. That fallback name differs on every conversion.
                if (TextUtils.isEmpty(fileElem.getUUID())) {
                    filename = System.currentTimeMillis() + fileElem.getFileName();
                } else {
                    filename = fileElem.getUUID();
                }
                // toLocalFileName strips any directory parts, so the file always sits directly in
                // FILE_DIR.
                String localPath = ImFileUtils.FILE_DIR + toLocalFileName(filename);
                File file = new File(localPath);
                // File status: a cached file gives 2 for your own messages and 6 for others. With
                // no cached file, your own message whose original path exists gets 2 and that
                // path. Every other case gets 5, with the cache path as the target.
                if (file.exists()) {
                    if (chatMessage.isSelf()) {
                        chatMessage.setStatus(2);
                    } else {
                        chatMessage.setStatus(6);
                    }
                    chatMessage.setDataPath(localPath);
                } else {
                    if (chatMessage.isSelf()) {
                        if (TextUtils.isEmpty(fileElem.getPath())) {
                            chatMessage.setStatus(5);
                            chatMessage.setDataPath(localPath);
                        } else {
                            File tempFile = new File(fileElem.getPath());
                            if (tempFile.exists()) {
                                chatMessage.setStatus(2);
                                chatMessage.setDataPath(fileElem.getPath());
                            } else {
                                chatMessage.setStatus(5);
                                chatMessage.setDataPath(localPath);
                            }
                        }
                    } else {
                        chatMessage.setStatus(5);
                        chatMessage.setDataPath(localPath);
                    }
                }
                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_tag_file));
            }
            // 设置消息类型
            chatMessage.setMsgType(mapElemTypeToFlag(elemType));
        }
        // A revoked message gets status, msgType and revokeType 275, whatever its element type. In
        // a group, the withdraw text names the sender's nickname, or an empty name for yourself,
        // so getSenderInfo() must be non-null for others' group messages. One-to-one chats use the
        // fixed admin-withdraw text.
        if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            chatMessage.setStatus(275);
            chatMessage.setMsgType(275);
            chatMessage.setRevokeType(275);
            if (chatMessage.isGroup()) {
                if (chatMessage.isSelf()) {
                    chatMessage.setExtra(ResourceUtils.formatString(R.string.im_str_withdraw_msg, ""));
                } else {
                    chatMessage.setExtra(ResourceUtils.formatString(R.string.im_str_withdraw_msg,
                            chatMessage.getSenderInfo().getNickName()));
                }

            } else {
                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_admin_withdraw));
            }

        } else if (chatMessage.isSelf()) {
            if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                chatMessage.setStatus(3);
            } else if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                chatMessage.setStatus(2);
            } else if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                chatMessage.setStatus(1);
            }
        }
        // Custom data is applied last for every element type, so text and media messages can also
        // carry customInfo and customTipInfo. Any failure is handled inside applyCustomData.
        applyCustomData(chatMessage, msg);
        return chatMessage;
    }

    /**
     * 将消息列表转换为ChatMessage列表
     *
     * @param msgList  TIM消息列表
     * @param isGroup  是否群聊
     * @param buddyUid 对方用户ID
     * @return ChatMessage列表
     */
    public static List<ChatMessage> convertMessages(List<V2TIMMessage> msgList, boolean isGroup, String buddyUid, boolean removeWithdraw) {
        // A null list gives null; an empty list gives an empty result.
        if (msgList == null) {
            return null;
        }

        List<ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            V2TIMMessage msg = msgList.get(i);

            // 检查消息是否属于当前会话
            boolean shouldProcess = isMessageForUser(msg, buddyUid);
            if (isGroup) {
                shouldProcess = true;
            }
            if (!shouldProcess) {
                continue;
            }

            // Null or deleted messages give null and are skipped. Rejected messages give an empty
            // list. The result therefore holds only converted messages, in input order.
            List<ChatMessage> msgs = convertMessageList(msg, isGroup, removeWithdraw);
            if (msgs != null) {
                chatMessages.addAll(msgs);
            }
        }
        return chatMessages;
    }

    /**
     * 注意：返回 null 表示消息无效或不支持，调用方需要处理 null 值
     */
    public static List<ChatMessage> toAppMessageList(V2TIMMessage msg, boolean isGroup) {
        // Behaves like convertMessageList with removeWithdraw false, but also returns null at once
        // for element-less messages. Messages that fillMessage rejects give an empty list.
        if (msg == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        List<ChatMessage> msgList = new ArrayList<>();
        V2TIMElem elem = ChatMessage.getElem(msg);
        ChatMessage chatMessage = new ChatMessage();
        if (fillMessage(chatMessage, msg, elem, isGroup, false) != null) {
            msgList.add(chatMessage);
        }
        return msgList;
    }

    /**
     * 将 TIM 消息转换为 ChatMessage 列表，群聊时处理@消息
     */
    public static List<ChatMessage> toAppMessageListWithAt(V2TIMMessage msg, boolean isGroup) {
        if (msg == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        List<ChatMessage> msgList = new ArrayList<>();
        V2TIMElem elem = ChatMessage.getElem(msg);
        ChatMessage chatMessage = new ChatMessage();
        // triggerActions is true here, so handleCustomElem may open the gift-bag dialog and send
        // tracking events. Calling this again for the same message repeats those side effects.
        if (fillMessage(chatMessage, msg, elem, isGroup, true) != null) {
            // 处理@消息逻辑
            if (chatMessage.isGroup()) {
                processAtMessage(chatMessage);
            }
            msgList.add(chatMessage);
        }
        return msgList;
    }


    /**
     * 处理@消息逻辑
     * <p>
     * 检查消息中的@用户信息，如果包含当前用户的@，则将消息添加到@消息列表
     */
    private static void processAtMessage(ChatMessage chatMessage) {
        // Reads the payload stored by handleCustomElem. Only msgType 11 with an atUserInfo object
        // is examined further.
        JSONObject data = chatMessage.getCustomJson();
        int msgType = data.optInt("msgType");

        if (msgType == 11) {
            JSONObject atUserInfo = data.optJSONObject("atUserInfo");
            if (atUserInfo != null) {
                String content = data.optString("content");
                // StringUtils.parseAtNames pulls the mentioned ids out of content. Each id is
                // looked up in atUserInfo by its trimmed value. When the id read from that entry
                // equals the current account id, the message is added to ChatGroupStore's @ list.
                // This happens once per matching mention, so two matching mentions add it twice.
                List<String> userIds = StringUtils.parseAtNames(content);

                for (String userId : userIds) {
                    String atStr = "@" + userId;
                    int startIndex = content.indexOf(atStr);
                    // Example: content "hi @42" with id 42 gives startIndex 3 and endIndex 6.
                    // Because endIndex adds the length to startIndex, the check in effect only
                    // requires "@id" to appear in content.
                    int endIndex = atStr.length() + startIndex;

                    if (startIndex >= 0 && endIndex >= 0) {
                        JSONObject userInfo = atUserInfo.optJSONObject(userId.trim());
                        if (userInfo != null) {
                            String uid = userInfo.optString("");
                            if (TextUtils.equals(uid, AccountManager.getInstance(AppContext.getContext()).getAccountId())) {
                                ChatGroupStore.addAtMessage(chatMessage);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取群成员的显示名称
     * <p>
     * 优先级：nameCard > friendRemark > nickName > userID
     */
    public static String getMemberDisplayName(V2TIMGroupMemberInfo info) {
        // Null in gives null out. Each empty level falls through to the next, and the user ID is
        // returned as it is, even when empty.
        if (info == null) {
            return null;
        }

        if (!TextUtils.isEmpty(info.getNameCard())) {
            return info.getNameCard();
        }

        if (!TextUtils.isEmpty(info.getFriendRemark())) {
            return info.getFriendRemark();
        }

        if (!TextUtils.isEmpty(info.getNickName())) {
            return info.getNickName();
        }

        return info.getUserID();
    }

    /**
     * 应用自定义数据到消息
     * <p>
     * 处理消息的自定义数据元素
     */
    private static void applyCustomData(ChatMessage chatMessage, V2TIMMessage msg) {
        try {
            // getCustomDataElem picks the element that holds attached custom data. Its bytes are
            // decoded with the platform default charset and parsed by ImMessageHandler.parseJson
            // into customInfo.
            V2TIMElem element = ChatMessage.getCustomDataElem(msg);
            if (element instanceof V2TIMCustomElem) {
                V2TIMCustomElem customElem = (V2TIMCustomElem) element;
                byte[] customData = customElem.getData();
                String customStr = new String(customData);
                chatMessage.setCustomInfo(ImMessageHandler.parseJson(customStr));
            }

            // A custom tip element is looked for only when the message has more than two elements.
            if (ChatMessage.getElemCount(msg) > 2) {
                V2TIMElem customTip = ChatMessage.getCustomTipElem(msg);
                if (customTip instanceof V2TIMCustomElem) {
                    V2TIMCustomElem customElem = (V2TIMCustomElem) customTip;
                    byte[] customData = customElem.getData();
                    String customStr = new String(customData);
                    chatMessage.setCustomTipInfo(ImMessageHandler.parseJson(customStr));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查消息是否属于当前用户
     */
    public static boolean isMessageForUser(V2TIMMessage msg, String buddyUid) {
        // 空消息和自己发送的消息总是返回 true
        if (msg == null || msg.isSelf()) {
            return true;
        }

        // An empty buddyUid means no filtering, so every message counts as belonging to the chat.
        if (StringUtils.isEmpty(buddyUid)) {
            return true;
        }
        // 检查发送者是否是当前会话对象
        return TextUtils.equals(msg.getSender(), buddyUid);
    }

    /**
     * 处理自定义类型消息
     * <p>
     * 解析并处理各种自定义消息类型
     *
     * @param triggerActions 是否触发附带操作（埋点、弹窗）
     */
    private static void handleCustomElem(ChatMessage chatMessage, V2TIMMessage msg, V2TIMElem elem, boolean isGroup, boolean triggerActions) {
        // The cast assumes the chosen element is custom. Its bytes are decoded with the platform
        // default charset before JSON parsing.
        V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
        String jsonStr = new String(customElem.getData());
        try {
            // 128 is set before parsing, so a payload that is not valid JSON keeps msgType 128 and
            // gets the generic custom-message text in the catch block.
            chatMessage.setMsgType(128);
            JSONObject data = new JSONObject(jsonStr);
            chatMessage.setCustomJson(data);
            String messageContent = "";
            // subType and msgType default to 0 when missing. A msgType of 0 falls through to the
            // default case.
            int subType = data.optInt("subType");
            chatMessage.setSubType(subType);

            int msgType = data.optInt("msgType");
            // Each case sets an app msgType and a summary text. If a case reads a nested object
            // that is missing, the exception is caught below: extra becomes the generic text,
            // while msgType keeps whatever the case had set before the failure.
            switch (msgType) {
                case 1: {
                    // 礼物消息
                    chatMessage.setMsgType(2049);
                    JSONObject giftData = data.optJSONObject("data");
                    String giftName = giftData.optString("giftName");
                    String giftNum = giftData.optString("giftNum");
                    // The group gift text needs both the sender and the target objects. Without
                    // them, extra is set to the still-empty messageContent.
                    if (chatMessage.isGroup()) {
                        // 群聊礼物消息
                        JSONObject sendUserInfo = giftData.optJSONObject("sendUserInfo");
                        JSONObject targetUserInfo = giftData.optJSONObject("targetUserInfo");
                        if (sendUserInfo != null && targetUserInfo != null) {
                            messageContent = ResourceUtils.formatString(R.string.gift_str_group_tag,
                                    sendUserInfo.optString("nickName"), targetUserInfo.optString("nickName"), giftName, giftNum);
                        }
                    } else {
                        // 单聊礼物消息
                        messageContent = chatMessage.isSelf()
                                ? ResourceUtils.formatString(R.string.gift_str_send, giftName, giftNum)
                                : ResourceUtils.formatString(R.string.gift_str_receive, giftName, giftNum);
                    }
                    chatMessage.setExtra(messageContent);

                    // Only with triggerActions: extendType 1 with status 0 opens a full-height
                    // bottom H5 dialog on the top activity, loading GIFT_BAG_URL with the uuid
                    // appended as a query parameter. Nothing opens when there is no valid top
                    // activity.
                    if (triggerActions) {
                        // 扩展数据
                        int extendType = giftData.optInt("extendType");
                        JSONObject extendData = giftData.optJSONObject("extendData");
                        if (extendType == 1 && extendData != null && extendData.optInt("status") == 0) {
                            Activity activity = ActivityStack.top();
                            if (!ActivityUtils.isInvalid(activity)) {
                                String uuid = extendData.optString("uuid");
                                BottomH5Dialog dialog = new BottomH5Dialog(activity, ScreenUtils.getScreenHeight(activity), 1, true);
                                dialog.showUrl(ApiUrls.GIFT_BAG_URL + "&uuid=" + uuid);
                            }
                        }
                    }
                }
                break;
                case 2: {
                    // 游戏卡片消息
                    chatMessage.setMsgType(2050);
                    messageContent = chatMessage.isSelf() ? ResourceUtils.getString(R.string.game_card_send) :
                            ResourceUtils.getString(R.string.game_card_receive);
                    chatMessage.setExtra(messageContent);
                }
                break;
                case 3: {
                    // 固定表情消息
                    chatMessage.setMsgType(112);
                    chatMessage.setFaceUrl(data.optString("faceUrl"));
                    String faceName = data.optString("faceName");
                    // A missing faceName, or the literal "[]", falls back to the generic
                    // custom-emoji text instead of showing empty brackets.
                    if (TextUtils.isEmpty(faceName) || TextUtils.equals(faceName, "[]")) {
                        chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_custom_emoji));
                    } else {
                        chatMessage.setExtra("[" + faceName + "]");
                    }
                }
                break;
                case 4:
                    chatMessage.setExtra(data.optString("content"));
                    chatMessage.setMsgType(2051);
                    break;
                case 5: {
                    // 提示消息
                    chatMessage.setMsgType(256);
                    chatMessage.setExtra(data.optString("tips"));
                    int childTipsType = data.optInt("childTipsType");
                    chatMessage.setChildTipsType(childTipsType);
                    if (StringUtils.isEmpty(data.optString("tips"))) {
                        String senderTips = data.optString("senderTips");
                        String receiverTips = data.optString("receiverTips");
                        if (chatMessage.isSelf()) {
                            if (StringUtils.isEmpty(senderTips)) {
                                chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_custom_msg));
                            } else {
                                chatMessage.setExtra(senderTips);
                            }
                        } else if (StringUtils.isEmpty(receiverTips)) {
                            chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_custom_msg));
                        } else {
                            chatMessage.setExtra(receiverTips);
                        }
                    }
                    if (childTipsType == 1) {
                        chatMessage.setExtra("");
                    } else if (childTipsType == 2) {
                        String roleTips = data.optString(chatMessage.isSelf() ? "senderTips" : "receiverTips");
                        if (!StringUtils.isEmpty(roleTips)) {
                            chatMessage.setExtra(roleTips);
                        }
                    }
                }
                break;
                case 6:
                    chatMessage.setExtra(data.optString("content"));
                    chatMessage.setMsgType(2052);
                    break;
                case 7: {
                    // CP升级提示消息
                    chatMessage.setMsgType(2053);
                    // Needs the data, sendUserInfo and targetUserInfo objects; if one is missing
                    // the catch block handles it. Success text names the target for your own
                    // message and the sender otherwise. cpType is turned into a number by
                    // StringUtils.toInt and named by CpLevelUtils.getCpTypeName.
                    JSONObject cp_upgrade_data = data.optJSONObject("data");
                    // 升级完成状态：true-完成、false-未完成
                    boolean upgradeSuccess = cp_upgrade_data.optBoolean("upgradeSuccess");
                    // 礼物名称
                    String giftName = cp_upgrade_data.optString("giftName");
                    // CP类型
                    String cpType = cp_upgrade_data.optString("cpType");
                    JSONObject sendUserInfo = cp_upgrade_data.optJSONObject("sendUserInfo");
                    String sendUserNickName = sendUserInfo.optString("nickName");
                    JSONObject targetUserInfo = cp_upgrade_data.optJSONObject("targetUserInfo");
                    String targetUserNickName = targetUserInfo.optString("nickName");

                    if (upgradeSuccess) {
                        // 升级成功
                        chatMessage.setExtra(chatMessage.isSelf()
                                ? ResourceUtils.formatString(R.string.cp_upgrade_success,
                                targetUserNickName, CpLevelUtils.getCpTypeName(StringUtils.toInt(cpType)))
                                : ResourceUtils.formatString(R.string.cp_upgrade_success,
                                sendUserNickName, CpLevelUtils.getCpTypeName(StringUtils.toInt(cpType))));
                    } else {
                        // 正在升级中
                        chatMessage.setExtra(chatMessage.isSelf()
                                ? ResourceUtils.formatString(R.string.cp_upgrade_send,
                                giftName, CpLevelUtils.getCpTypeName(StringUtils.toInt(cpType)))
                                : ResourceUtils.formatString(R.string.cp_upgrade_receive,
                                giftName, CpLevelUtils.getCpTypeName(StringUtils.toInt(cpType))));
                    }
                }
                break;
                case 9: {
                    // 家族邀请消息
                    chatMessage.setMsgType(2054);
                    String groupTypeName;
                    // Requires a nested data object; without one the catch block sets the generic
                    // text.
                    if (TextUtils.equals(data.optJSONObject("data").optString("groupType"), "2")) {
                        groupTypeName = "";
                    } else {
                        groupTypeName = "";
                    }
                    chatMessage.setExtra(chatMessage.isSelf()
                            ? ResourceUtils.formatString(R.string.family_invite_send, groupTypeName)
                            : ResourceUtils.formatString(R.string.family_invite_receive, groupTypeName));
                }
                break;
                case 10: {
                    chatMessage.setMsgType(2055);
                    String groupType = data.optString("groupType");
                    // The text is chosen by whether the top-level groupType equals "1". Any other
                    // value, including missing, takes the second text.
                    chatMessage.setExtra(TextUtils.equals("1", groupType)
                            ? "\u606d\u559c\u60a8\u7684\u8054\u76df\u521b\u5efa\u6210\u529f\uff01"
                            : "\u606d\u559c\u60a8\u7684\u90e8\u843d\u521b\u5efa\u6210\u529f\uff01");
                    // Tracking events are sent only when triggerActions is set, and they follow
                    // the same groupType test.
                    if (triggerActions) {
                        if (TextUtils.equals("1", groupType)) {
                            EventTracker.onEvent("");
                        } else {
                            EventTracker.onEvent("");
                        }
                        if (TextUtils.equals("1", groupType)) {
                            EventTracker.onEvent("");
                        } else {
                            EventTracker.onEvent("");
                        }
                    }
                }
                break;
                case 11:
                    chatMessage.setExtra(data.optString("content"));
                    chatMessage.setMsgType(2056);
                    break;
                case 12: {
                    // 分享消息
                    int shareSource = data.optInt("share_source");
                    // share_source values 5, 9 and 10 each have their own fixed text. Any other
                    // value, including a missing one read as 0, uses the last text.
                    if (shareSource == 5) {
                        chatMessage.setExtra("\u6211\u6b63\u5728K\u6b4c\u623f\u55e8\u5531\uff0c\u5feb\u6765\u52a0\u5165\u5427\u2026");
                    } else if (shareSource == 9) {
                        chatMessage.setExtra("\u6211\u5728\u5f00\u9ed1\u623f\u95f4\u7ec4\u961f\u6e38\u620f\uff0c\u5feb\u6765\u52a0\u5165\u5427");
                    } else if (shareSource == 10) {
                        chatMessage.setExtra("\u6211\u6b63\u5728\u73a9\u6e38\u620f\uff0c\u5feb\u6765\u52a0\u5165\u5427\u2026");
                    } else {
                        chatMessage.setExtra("\u6211\u6b63\u5728\u8bed\u97f3\u623f\u91cc\u804a\u5929\uff0c\u5feb\u6765\u52a0\u5165\u5427\u2026");
                    }
                    chatMessage.setMsgType(2057);
                }
                break;
                case 13: {
                    // CP升级提示消息（群聊）
                    chatMessage.setMsgType(2064);
                    // Group form of the upgrade notice. Both nicknames are always shown. Success
                    // adds the CP type name, and in-progress adds the gift name.
                    JSONObject cp_upgrade_data = data.optJSONObject("data");
                    boolean upgradeSuccess = cp_upgrade_data.optBoolean("upgradeSuccess");
                    String giftName = cp_upgrade_data.optString("giftName");
                    String cpType = cp_upgrade_data.optString("cpType");
                    JSONObject sendUserInfo = cp_upgrade_data.optJSONObject("sendUserInfo");
                    String sendUserNickName = sendUserInfo.optString("nickName");
                    JSONObject targetUserInfo = cp_upgrade_data.optJSONObject("targetUserInfo");
                    String targetUserNickName = targetUserInfo.optString("nickName");
                    if (upgradeSuccess) {
                        // 升级成功
                        chatMessage.setExtra(ResourceUtils.formatString(R.string.cp_upgrade_success_group,
                                sendUserNickName, targetUserNickName, CpLevelUtils.getCpTypeName(StringUtils.toInt(cpType))));
                    } else {
                        // 正在升级中
                        chatMessage.setExtra(ResourceUtils.formatString(R.string.cp_upgrade_group,
                                sendUserNickName, targetUserNickName, giftName));
                    }
                }
                break;
                case 14: {
                    chatMessage.setMsgType(2065);
                    // Requires data and sendUserInfo. extra is the sender's nickname followed by
                    // the title.
                    JSONObject voice_room_share_data = data.optJSONObject("data");
                    JSONObject sendUserInfo = voice_room_share_data.optJSONObject("sendUserInfo");
                    String sendUserNickName = sendUserInfo.optString("nickName");
                    String title = voice_room_share_data.optString("title");
                    chatMessage.setExtra(sendUserNickName + "" + title);
                }
                break;
                case 16: {
                    JSONObject dataAirdrops = data.optJSONObject("data");
                    // Missing data leaves extra unset, but msgType is still 2070.
                    if (dataAirdrops != null) {
                        chatMessage.setExtra(dataAirdrops.optString("airdropsTitle"));
                    }
                    chatMessage.setMsgType(2070);
                }
                break;
                case 17: {
                    JSONObject matchData = data.optJSONObject("data");
                    if (matchData != null) {
                        // A missing data object, or a matchType other than 1 or 2, leaves extra
                        // unset while msgType is still 2071.
                        int matchType = matchData.optInt("matchType");
                        if (matchType == 1) {
                            chatMessage.setExtra("");
                        } else if (matchType == 2) {
                            chatMessage.setExtra("\u6e38\u620f\u5f00\u9ed1\u5339\u914d");
                        }
                    }
                    chatMessage.setMsgType(2071);
                }
                break;
                case 18:
                    chatMessage.setExtra(data.optString("content"));
                    chatMessage.setMsgType(2072);
                    break;
                case 19: {
                    String content_text = chatMessage.isSelf() ? ""
                            : "\u9080\u8bf7\u4f60\u7ec4\u6210\u5bc6\u53cb";
                    chatMessage.setExtra(content_text);
                    chatMessage.setMsgType(2073);
                }
                break;
                case 20:
                    chatMessage.setExtra("");
                    chatMessage.setMsgType(2080);
                    break;
                case 21:
                    // The explicit fallback makes a missing content give an empty text.
                    chatMessage.setExtra(data.optString("content", ""));
                    chatMessage.setMsgType(2081);
                    break;
                case 22:
                    chatMessage.setExtra("");
                    chatMessage.setMsgType(2082);
                    break;
                case 23:
                    chatMessage.setExtra("");
                    chatMessage.setMsgType(2083);
                    break;
                default:
                    // 未知类型消息，显示默认文案
                    messageContent = ResourceUtils.getString(R.string.im_str_custom_msg);
                    chatMessage.setExtra(messageContent);
                    break;
            }

        } catch (Exception e) {
            // 消息解析失败，但还是要添加到消息列表中
            chatMessage.setExtra(ResourceUtils.getString(R.string.im_str_custom_msg));
            e.printStackTrace();
        }
    }


    /**
     * 取名称中的最后一段作为本地文件名，不带目录部分
     */
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        // Backslashes are first turned into slashes, so both separators are stripped. Example:
        // "a\\b/c.amr" becomes "a/b/c.amr" and then "c.amr". Null passes through as null.
        return new File(name.replace('\\', '/')).getName();
    }

    /**
     * 将元素类型映射到消息标记
     */
    private static int mapElemTypeToFlag(int elemType) {
        // Turns an SDK element type into the app msgType. Location gives 96 and merger gives 129
        // even though fillMessage has no content branch for them. Any other type gives -1.
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return 0;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return 128;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return 32;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return 48;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return 64;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return 80;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return 96;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return 112;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return 256;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return 129;
        }
        return -1;
    }

}
