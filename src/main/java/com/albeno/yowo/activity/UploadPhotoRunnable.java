/*
 * Uploads the temporary photo file on a worker thread and copies the photo URL from the JSON
 * response into the current draft user.
 */
package com.albeno.yowo.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传修改后的头像
 *
 */
class UploadPhotoRunnable implements Runnable {

	final PersonalDataActivity activity;

	UploadPhotoRunnable(PersonalDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String responseStr = activity.getApp2().getApiClient()
				.uploadPhoto(activity.getTempPhotoFile().getAbsolutePath());
		// A null response, a missing photo key or malformed JSON all leave the draft's photo
		// unchanged.
		if (responseStr != null) {
			// 解析返回的json结构，并获取其中的头像URL
			try {
				JSONObject json = new JSONObject(responseStr);
				if (json.has("photo")) {
					String photo = json.getString("photo");
					activity.getApp2().getCurrentDraft().photo = photo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
