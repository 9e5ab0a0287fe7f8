package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Create a room: from the home tab (a family member, HAS_FAMILY) the create page opens; a picked and
 * cropped cover is uploaded and passes the content check (a photo whose crop is cancelled is neither
 * uploaded nor deleted); a kind picked under one room type is dropped when the other type is chosen; with both
 * names typed the room is created as the chosen type and entered.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    @Test
    public void aRoomWithCoverAndNamesIsCreatedAndEntered() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-create-room");
        Intent toMain = Flow.waitStarted(login, MainActivity.class, 15000);
        String me = UserSession.getAccid();
        Flow.post("/api/family_seed", "groupId=fam-" + me + "&groupType=1&groupName=F&members=" + me + ":me:3");
        MainActivity main = Flow.open(toMain, MainActivity.class);
        View create = main.findViewById(R.id.tv_create_room);
        assertTrue("create entry shown for the room types of ROOM_TABS",
                Flow.waitUntil(() -> create.getVisibility() == View.VISIBLE, 15000));
        create.performClick();
        Intent toCreate = Flow.waitStarted(main, CreateCustomRoomActivity.class, 15000);
        assertNotNull("create page opened (caller is in a family)", toCreate);
        CreateCustomRoomActivity page = Flow.open(toCreate, CreateCustomRoomActivity.class);

        // the cover: the picker hands back a photo of the phone, the crop page squares it
        page.findViewById(R.id.iv_cover).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(page.getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> items = new ArrayList<>();
        items.add(photo.getPath());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        ShadowActivity.IntentForResult toCrop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        ImageCropActivity crop = Flow.open(toCrop.intent, ImageCropActivity.class);
        Flow.findText(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(page).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // the compressed cover went up (FILE_UPLOAD_URL) and its address passed the content check
        assertTrue("uploaded cover checked", Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/content_checks_list", "accid=" + me).contains("/h5/files/");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        assertTrue(Flow.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));

        // another photo is picked but its crop is cancelled: nothing is uploaded and the cover stays
        page.findViewById(R.id.iv_cover).performClick();
        ShadowActivity.IntentForResult pick2 = shadowOf(page).getNextStartedActivityForResult();
        File photo2 = new File(page.getCacheDir(), "photo2.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo2);
        items.set(0, photo2.getPath());
        shadowOf(page).receiveResult(pick2.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse("no upload after a cancelled crop", ShadowDialog.getLatestDialog().isShowing());

        // a kind of the first room type is picked, then the second type is chosen, where nothing is picked
        // (the page is taller than the test screen, so the list lays out no rows: the second row is bound by hand)
        RecyclerView options = page.findViewById(R.id.rv_game_option);
        assertTrue(Flow.waitUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2, 15000));
        RecyclerView.ViewHolder chat = options.getAdapter().createViewHolder(options, 0);
        options.getAdapter().bindViewHolder(chat, 1);
        assertNotNull(Flow.findText(chat.itemView, "聊天"));
        chat.itemView.findViewById(R.id.tv_name).performClick();
        page.findViewById(R.id.tv_room2).performClick();

        // both names typed, "create": the stand-in stores the room and the room page opens on it
        ((EditText) page.findViewById(R.id.et_comment)).setText("我的房间");
        ((EditText) page.findViewById(R.id.et_boy_comment)).setText("他的房间");
        page.findViewById(R.id.tv_create).performClick();
        Intent toRoom = Flow.waitStarted(page, ChatRoomAudioActivity.class, 15000);
        assertNotNull("room entered", toRoom);
        String roomId = ((AudioRoomEnterInfo) toRoom.getSerializableExtra("audio_room_enter_info")).getId();
        assertTrue("made as the second type, not as the kind picked under the first",
                Flow.post("/api/recommend_rooms", "recomandType=2").contains("\"roomId\":\"" + roomId + "\""));
        ChatRoomAudioActivity room = Flow.open(toRoom, ChatRoomAudioActivity.class);
        assertTrue(Flow.waitUntil(() -> Flow.findText(room.getWindow().getDecorView(), "我的房间") != null, 15000));
        assertTrue("the phone's photo is not deleted", photo2.exists());
    }
}
