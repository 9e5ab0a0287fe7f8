package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.mine.view.activity.CharacterEditActivity;
import com.jallazo.busniess.mine.view.activity.NickNameEditActivity;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Editing the own nickname goes to the server (PARAMS_REQUEST) and comes back into the profile and
 * account; so does the signature; a new avatar is uploaded and approved; a birthday is taken only for an age of 18 or more.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** The tap guard (ClickUtils) keeps its last tap time from an earlier test of this class; the clock restarts. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        Flow.forgetTaps();
    }


    @Test
    public void nicknameEditReachesServerAndAccount() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-edit-profile");
        Flow.waitNextStarted(login, 8000);
        Intent open = new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, UserSession.getAccid());
        EditUserInfoActivity edit = Flow.open(open, EditUserInfoActivity.class);
        Flow.waitUntil(() -> Flow.findText(edit.getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);

        edit.findViewById(R.id.rl_info_nick_id).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        NickNameEditActivity nick = Flow.open(forResult.intent, NickNameEditActivity.class);
        String name = "新昵称" + (System.nanoTime() % 1000);
        ((EditText) nick.findViewById(R.id.et_text_edit)).setText(name);
        nick.findViewById(R.id.tv_text_edit_save).performClick();
        Flow.waitUntil(nick::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        shadowOf(edit).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals(name, UserSession.getNickName());
        assertEquals(name, Flow.findText(edit.getWindow().getDecorView(), name) == null ? null : name);
    }

    /** Another user's profile screen keeps that user when an own-profile editor above it closes (it posts event 30). */
    @Test
    public void anotherUsersScreenKeepsThemWhenTheOwnEditorCloses() throws Exception {
        String[] other = RoomSteps.otherUser();
        String nick = other[1];
        LoginActivity login = Flow.signInWithWeChat("code-edit-other");
        Flow.waitNextStarted(login, 8000);
        EditUserInfoActivity theirs = Flow.open(new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, other[0]),
                EditUserInfoActivity.class);
        assertTrue(Flow.waitUntil(() -> Flow.findText(theirs.getWindow().getDecorView(), nick) != null, 8000));
        ActivityController<EditUserInfoActivity> own = Robolectric.buildActivity(EditUserInfoActivity.class,
                new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, UserSession.getAccid())).setup();
        Flow.waitUntil(() -> Flow.findText(own.get().getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);
        own.pause().stop().destroy();
        Flow.waitUntil(() -> Flow.findText(theirs.getWindow().getDecorView(), UserSession.getNickName()) != null, 3000);
        assertNull(Flow.findText(theirs.getWindow().getDecorView(), UserSession.getNickName()));
        assertNotNull(Flow.findText(theirs.getWindow().getDecorView(), nick));
    }

    private static EditUserInfoActivity openOwnProfileEditor(String code) throws Exception {
        LoginActivity login = Flow.signInWithWeChat(code);
        Flow.waitNextStarted(login, 8000);
        Intent open = new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, UserSession.getAccid());
        EditUserInfoActivity edit = Flow.open(open, EditUserInfoActivity.class);
        Flow.waitUntil(() -> Flow.findText(edit.getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);
        return edit;
    }

    @Test
    public void signatureEditShowsOnTheProfile() throws Exception {
        EditUserInfoActivity edit = openOwnProfileEditor("code-edit-signature");
        Flow.waitUntil(() -> false, 700);
        edit.findViewById(R.id.rl_Inner_monologue_id).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        CharacterEditActivity character = Flow.open(forResult.intent, CharacterEditActivity.class);
        String text = "爱唱歌" + (System.nanoTime() % 1000);
        ((EditText) character.findViewById(R.id.et_text_edit)).setText(text);
        character.findViewById(R.id.tv_text_edit_save).performClick();
        Flow.waitUntil(character::isFinishing, 8000);
        shadowOf(edit).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(character).getResultIntent());
        assertEquals(text, Flow.findText(edit.getWindow().getDecorView(), text) == null ? null : text);
    }

    @Test
    public void avatarUploadIsTakenAsApproved() throws Exception {
        EditUserInfoActivity edit = openOwnProfileEditor("code-edit-avatar");
        shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flow.waitUntil(() -> false, 700);
        edit.findViewById(R.id.rl_select_photo_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(edit.getCacheDir(), "face.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> items = new ArrayList<>();
        items.add(photo.getPath());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        ImageCropActivity crop = Flow.open(toCrop.intent, ImageCropActivity.class);
        Flow.findText(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        shadowOf(edit).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // the server approves the new avatar (state "2"): the app takes it, not its error toast
        assertTrue(Flow.waitUntil(() -> edit.getString(R.string.edituser_success).equals(Flow.toastText()), 15000));
        String me = UserSession.getAccid();
        assertTrue(Flow.post("/api/user_profile", "accid=" + me + "&targetAccid=" + me).contains("\"headImageStatus\":\"2\""));
    }

    @Test
    public void birthdayUnder18IsRefusedAndAnAdultOneIsSaved() throws Exception {
        EditUserInfoActivity edit = openOwnProfileEditor("code-edit-birthday");
        TextView birthday = edit.findViewById(R.id.tv_birthday_id);
        String before = birthday.getText().toString();
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

        Flow.waitUntil(() -> false, 700); // taps closer than 500 ms apart are dropped (ClickUtils)
        edit.findViewById(R.id.rl_birthday_id).performClick();
        Dialog young = ShadowDialog.getLatestDialog();
        ((NumberPicker) young.findViewById(R.id.np_calendar_year)).setValue(thisYear - 10);
        young.findViewById(R.id.tv_calendar_confirm).performClick();
        assertEquals("生日修改失败，年龄最小为18岁", Flow.toastText());
        assertEquals(before, birthday.getText().toString());

        Flow.waitUntil(() -> false, 700);
        edit.findViewById(R.id.rl_birthday_id).performClick();
        Dialog adult = ShadowDialog.getLatestDialog();
        ((NumberPicker) adult.findViewById(R.id.np_calendar_year)).setValue(thisYear - 30);
        adult.findViewById(R.id.tv_calendar_confirm).performClick();
        String date = birthday.getText().toString();
        assertEquals((thisYear - 30) + "-01-01", date);
        String me = UserSession.getAccid();
        assertTrue("saved on the server", Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/user_profile", "accid=" + me + "&targetAccid=" + me).contains("\"birthDay\":\"" + date + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }
}
