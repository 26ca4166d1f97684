/*
 * Tests the personal-data screen, reached from the personal tab's settings. It checks the
 * nickname, sex and email shown for the logged-in user. It drives the camera path for a new
 * avatar: a capture request, the captured bitmap handed to a crop request, and the cropped JPEG
 * uploaded until the server and the app's current user hold the same photo. It also edits the
 * nickname in its dialog and checks both screen and server. personalData() logs in and walks the
 * screens, and pickPhoto taps through the head-photo dialog and returns the request the app
 * recorded.
 */
package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PersonalDataActivity;
import com.albeno.yowo.activity.SettingActivity;

/** The own personal data, from the personal tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

	static PersonalDataActivity personalData() {
		AppDriver.loginAs(name("me"));
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		// The settings icon is looked up again on each poll because the tab's view may not exist
		// yet; the null check guards that case.
		AppDriver.waitFor(() -> home.findViewById(R.id.iv_user_detail_title_set) != null
				&& home.findViewById(R.id.iv_user_detail_title_set).isShown());
		home.findViewById(R.id.iv_user_detail_title_set).performClick();
		SettingActivity settings = AppDriver.startNext(home, SettingActivity.class);
		settings.findViewById(R.id.tv_set_item_personal).performClick();
		return AppDriver.startNext(settings, PersonalDataActivity.class);
	}

	/** Taps the head row, then a button of the photo dialog; the request the app sent. */
	static ShadowActivity.IntentForResult pickPhoto(PersonalDataActivity data, int button) {
		data.findViewById(R.id.ll_personal_data_head).performClick();
		AppDriver.idle(100);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Robolectric records the intent and request code without running any other app, so the
		// test answers each request itself.
		return shadowOf(data).getNextStartedActivityForResult();
	}

	@Test
	public void shown() {
		PersonalDataActivity data = personalData();
		String me = AppDriver.app().getCurrentDraft().name;
		assertEquals(me, text(data, R.id.tv_personal_data_nick));
		// A freshly made user is expected to show the male label.
		assertEquals(data.getString(R.string.view_personal_data_male), text(data, R.id.tv_personal_data_sex));
		// The account row shows the email, which is the name plus @example.com.
		assertEquals(me + "@example.com", text(data, R.id.tv_personal_data_type));
	}

	/** The camera's picture goes to the crop app; the cropped photo is uploaded and becomes the user's. */
	@Test
	public void avatarFromTheCamera() throws IOException {
		PersonalDataActivity data = personalData();
		ShadowActivity.IntentForResult camera = pickPhoto(data, R.id.tv_head_photo_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// ACTION_IMAGE_CAPTURE with no output location returns its picture as a Bitmap under the
		// data extra, so the result is delivered that way.
		shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));

		ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request's data points at a file the app wrote from the captured bitmap; a
		// non-empty length shows it was saved.
		assertTrue(new File(crop.intent.getData().getPath()).length() > 0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the 250 by 250 JPEG to the crop request's EXTRA_OUTPUT path, where a crop app
		// would leave its result.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			file.write(jpeg.toByteArray());
		}
		// The result carries an empty bundle, so the app has to read the cropped photo from that
		// file.
		shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));

		String id = AppDriver.app().getCurrentDraft().userId;
		// Two waits: first for the server's photo field to contain logo_, then for the app's
		// current user to hold the same value, which may come later.
		AppDriver.waitFor(() -> AppDriver.server().user(id).optString("photo").contains("logo_"));
		AppDriver.waitFor(() -> AppDriver.server().user(id).optString("photo").equals(AppDriver.app().getCurrentDraft().photo));
	}

	@Test
	public void nickname() {
		PersonalDataActivity data = personalData();
		String id = AppDriver.app().getCurrentDraft().userId;
		String nick = name("nick");
		data.findViewById(R.id.ll_personal_data_nick).performClick();
		AppDriver.idle(100);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_personal_modify_nick)).setText(nick);
		dialog.findViewById(R.id.btn_personal_modify_confirm).performClick();
		// The dialog closing shows the confirm was handled; the screen and the server are checked
		// after that.
		AppDriver.waitFor(() -> !dialog.isShowing());
		assertEquals(nick, text(data, R.id.tv_personal_data_nick));
		assertEquals(nick, AppDriver.server().user(id).optString("name"));
	}
}
