package com.albeno.common.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.albeno.common.config.TemplateConfig;
import com.albeno.common.util.Logger;

/**
 * Uploads the crash and behaviour logs, fetches the start-up configuration and downloads files
 * through NetworkClient.
 */
public class DefaultFileCache extends NetworkClient implements FileTransfer {

	/**
	 * The configuration from /api/resource/init; an empty one when the request fails.
	 */
	@Override
	public TemplateConfig fetch() {
		HttpResponse response = initResource();
		try {
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				return new TemplateConfig(new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")));
			}
		} catch (Exception e) {
			Logger.logError("fetch config failed: " + e);
		}
		return new TemplateConfig(new JSONObject());
	}

	/**
	 * Uploads a crash report.
	 */
	@Override
	public boolean upload(String filePath) {
		return isOk(uploadErrorLog(filePath));
	}

	/**
	 * Uploads the behaviour log.
	 */
	@Override
	public boolean uploadError(String filePath) {
		return isOk(uploadLog(filePath));
	}

	private static boolean isOk(HttpResponse response) {
		if (response == null) {
			return false;
		}
		try {
			EntityUtils.consume(response.getEntity());
		} catch (Exception e) {
			Logger.logError("consume failed: " + e);
		}
		return response.getStatusLine().getStatusCode() == 200;
	}
}
