package com.albeno.yowo.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.albeno.yowo.frag.dlg.ActionListener;

/**
 * Head photo source picked in HeadPhotoFragment: onGalleryChosen opens the gallery (request 1000, the
 * picked image's uri in the data), onCameraChosen the camera (request 1001, a bitmap in extras
 * "data").
 */
class HeadPhotoListener implements ActionListener {

	final PersonalDataActivity activity;

	HeadPhotoListener(PersonalDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGalleryChosen() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1000);
	}

	@Override
	public void onCameraChosen() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, 1001);
	}
}
