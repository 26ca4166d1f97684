/*
 * Turns each server call made through the shared ApiClient2 into a model object, list, flag, count
 * or string for the app. Most methods follow one pattern: send the request, read the body into a
 * string, and parse the JSON into model types only on status 200. A null response, another status
 * or a parse error gives null, false or 0 instead of an exception, except register, which can
 * throw. Some methods also show a toast for certain error codes. Publishing a video runs in
 * stages: uploadVideo fetches an upload token, then uploadFile sends the file to Qiniu with
 * progress and completion handlers. The effect and music lists are cached by ETag in the
 * "yowo_etag" preferences.
 */
package com.albeno.yowo.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeno.common.http.DefaultFileCache;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.CommentInfo;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.model.InterestSummary;
import com.albeno.yowo.model.MessageInfo;
import com.albeno.yowo.model.MusicItem;
import com.albeno.yowo.model.PreviewInfo;
import com.albeno.yowo.model.ResultLists;
import com.albeno.yowo.model.InterestDetail;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.TextPattern;
import com.albeno.yowo.model.UserInfo;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YowoApiClient extends DefaultFileCache implements ApiClient {
	/**
	 * The one ApiClient2 instance through which every request in this class goes; it is the only
	 * field, so the methods share no other state.
	 */
	private ApiClient2 api = ApiClient2.getInstance();

	/**
	 * Hands the file to api.uploadToQiniu. DeviceInfo is built with resultCallback and
	 * uploadListener to handle completion, and UploadProgress is built with uploadListener to
	 * handle progress, so every upload event reaches the listener through these two handlers.
	 */
	private void uploadFile(String token, String videoPath,
			ResultCallback resultCallback, UploadListener uploadListener) {
		DeviceInfo handler = new DeviceInfo(this, resultCallback,
				uploadListener);
		// The options carry no extra params, no MIME type, CRC checking off and no cancellation
		// signal; only the progress handler is set.
		UploadOptions options = new UploadOptions(null, null, false,
				new UploadProgress(this, uploadListener), null);// 带进度设定
		api.uploadToQiniu(token, videoPath, handler, options);
	}

	/**
	 * Works like uploadFile, but uses the ResumeCompletion and ResumeProgress handlers and
	 * api.uploadVideoToQiniu instead of uploadToQiniu. It is package-visible and final, so
	 * subclasses cannot change this path.
	 */
	final void uploadFileDirect(String token, String videoPath,
			ResultCallback resultCallback, UploadListener uploadListener) {
		ResumeCompletion handler = new ResumeCompletion(this, resultCallback,
				uploadListener);
		UploadOptions options = new UploadOptions(null, null, false,
				new ResumeProgress(this, uploadListener), null);// 带进度设定
		api.uploadVideoToQiniu(token, videoPath, handler, options);
	}

	@Override
	public InterestDetail requestSession(String interestId, String isHot,
			String lastId, String showInterest) {

		// Passes the four strings unchanged to getInterestVideos and returns an InterestDetail
		// only for a 200 whose non-empty body parses as a JSON object; every other outcome returns
		// null.
		InterestDetail seans = null;
		HttpResponse response = api.getInterestVideos(interestId, isHot,
				lastId, showInterest);

		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			// The body is read before the status is checked, so it is consumed even on error
			// responses. A read failure leaves resWord null, and the isEmpty check below then
			// turns that into a null result.
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					try {
						seans = new InterestDetail(new JSONObject(resWord));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return seans;
	}

	@Override
	public UserInfo2 register(UserInfo2 userInfo, boolean showErrorTip) {

		// On 200 returns the server's user record. On failure it returns null and, if showErrorTip
		// is set, shows a toast chosen by status and userInfo.enabled. 400 gives faild_1 when
		// enabled and faild_2 otherwise, 409 gives faild_3, and 406 gives faild_3 when enabled and
		// faild_4 otherwise. Other statuses return null with no toast.
		UserInfo2 info = null;
		HttpResponse response = api.register(userInfo);

		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					try {
						info = new UserInfo2(new JSONObject(resWord));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (statusCode == 400) {// bad request
				if (showErrorTip) {
					if (userInfo.enabled) {
						ToastUtil
								.showShortToast(R.string.view_register_faild_1);
					} else {
						ToastUtil
								.showShortToast(R.string.view_register_faild_2);
					}
				}
			} else if (statusCode == 409) {// conflict
				if (showErrorTip) {
					ToastUtil.showShortToast(R.string.view_register_faild_3);
				}
			} else if (statusCode == 406) {// Not Acceptable
				if (showErrorTip) {
					if (userInfo.enabled) {
						ToastUtil
								.showShortToast(R.string.view_register_faild_3);
					} else {
						ToastUtil
								.showShortToast(R.string.view_register_faild_4);
					}
				}

				// When the account is not enabled, the body read above is thrown as an
				// IllegalArgumentException prefixed "user_exist@", which reaches the caller.
				if (!userInfo.enabled) {
					String exception = resWord;
					throw new IllegalArgumentException("user_exist@"
							+ exception);
				}
			}

		}

		return info;
	}

	@Override
	public List findFriends(int type, String lastId,
			String keyword) {
		// Returns null on any failure, an empty list for a 200 whose body is an empty JSON array,
		// and otherwise one UserInfo2 per array element in server order.
		List<UserInfo2> dataList = null;
		HttpResponse response = api.searchNewFollowers(type,
				lastId, keyword);

		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List<UserInfo2> items = new ArrayList<UserInfo2>(len);
						for (int i = 0; i < len; i++) {
							UserInfo2 item = new UserInfo2(
									jsonArray.getJSONObject(i));
							items.add(item);
						}
						// dataList is assigned only after the loop ends. If any element fails to
						// parse, the partly filled items list is dropped and the method returns
						// null rather than a partial list. The list methods below follow the same
						// rule.
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public List getVideoFavorUsers(String videoId, int showRelation,
			Long lastTime) {
		// Passes videoId, showRelation and lastTime to getFavorites. It builds UserInfo rather
		// than UserInfo2 for each array element, and it has the same null, empty and
		// partial-failure rules as findFriends.
		List<UserInfo> dataList = null;
		HttpResponse response = api.getFavorites(videoId, showRelation,
				lastTime);

		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List<UserInfo> items = new ArrayList<UserInfo>(len);
						for (int i = 0; i < len; i++) {
							UserInfo object = new UserInfo(jsonArray.getJSONObject(i));
							items.add(object);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public List getInterestUsersByPage(String interestId, int page) {
		// Unlike the methods above, the body is read only when the status is 200. Any read or
		// parse failure inside that block is caught together and leaves dataList null.
		List<UserInfo> dataList = null;
		HttpResponse response = api.getInterestFavorites(interestId, page);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;

			if (statusCode == 200) {
				try {
					resWord = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(resWord)) {
						JSONArray jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List<UserInfo> items = new ArrayList<UserInfo>(len);
						for (int i = 0; i < len; i++) {
							UserInfo object = new UserInfo(jsonArray.getJSONObject(i));
							items.add(object);
						}
						dataList = items;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return dataList;
	}

	@Override
	public List getInterestUsers(String interestId, Long lastTime) {
		// Same flow as getInterestUsersByPage, but it pages with lastTime through
		// getInterestReader instead of with a page number.
		List<UserInfo> dataList = null;
		HttpResponse response = api.getInterestReader(interestId, lastTime);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;

			if (statusCode == 200) {
				try {
					resWord = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(resWord)) {
						JSONArray jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List<UserInfo> items = new ArrayList<UserInfo>(len);
						for (int i = 0; i < len; i++) {
							UserInfo object = new UserInfo(jsonArray.getJSONObject(i));
							items.add(object);
						}
						dataList = items;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return dataList;
	}

	@Override
	public List getUserVideos(String userId, String key, String value) {
		// Passes the key and value strings through unchanged. A 403 shows the login-check toast
		// with no flag to turn it off; other non-200 statuses return null silently.
		List dataList = null;
		HttpResponse response = api.getUserVideos(userId, key,
				value);

		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List items = new ArrayList<VideoInfo>(len);
						for (int i = 0; i < len; i++) {
							VideoInfo item = new VideoInfo(jsonArray
									.getJSONObject(i));
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (statusCode == 403) {
				ToastUtil.showShortToast(R.string.msg_check_login_faild);
			}
		}

		return dataList;
	}

	@Override
	public void uploadVideo(int status, String desc, String title,
			String buffer, String favorite, String videoPath,
			String categoryType, String token, UploadListener listener,
			String recordId) {
		// Only the file name part of videoPath is sent when asking for the upload token. The full
		// path is used later for the upload itself.
		File mFile = new File(videoPath);
		// Nothing happens unless status equals 10000. Any other value returns without calling the
		// listener at all.
		if (status == 10000) {

			String uToken = fetchUploadToken(mFile.getName());
			// Progress 10 is reported after the token request returns, whether or not a token came
			// back. A failed token fetch therefore gives onProgress(10) followed by onError().
			listener.onProgress(10);

			if (!TextUtils.isEmpty(uToken)) {
				// VideoPublishCallback receives the upload token, every publish argument and the
				// listener before the upload starts, so the upload result and the publish data
				// travel together.
				ResultCallback callback = new VideoPublishCallback(this, uToken,
						desc, title, buffer, favorite, videoPath, categoryType,
						token, recordId, listener);
				uploadFile(uToken, videoPath, callback, listener);
			} else {
				listener.onError();
			}

		}
	}

	/**
	 * 上传视频成功后发布
	 */
	public void publishVideo(String uploadToken, String desc, String title,
			String buffer, String favorite, String videoPath,
			String categoryType, String token, String recordId,
			UploadListener listener) {
		// Sends the metadata together with the upload token. The listener gets onProgress(100) and
		// then onSuccess with the returned video_id only for a 200 whose body is a JSON object
		// holding video_id. Every other path falls through to onError at the end.
		HttpResponse response;
		response = api.uploadVideo(uploadToken, desc, title, buffer, favorite,
				videoPath, categoryType, token, recordId);
		String editVideo;
		if (response != null) {
			try {
				editVideo = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				editVideo = null;
				e.printStackTrace();
			} catch (IOException e) {
				editVideo = null;
				e.printStackTrace();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			// The log line with the status code is written before any status check, so each
			// response that arrives is logged, failures included. Nothing is logged when the
			// response is null.
			YowoApplication.getInstance().appendLog(
					"HomeActivity,publishVideo," + statusCode + ",finish;");
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(editVideo)) {
					try {
						JSONObject videoBean = new JSONObject(editVideo);
						if (listener != null) {
							// getString throws JSONException when video_id is missing; that
							// exception is caught below, so the method ends in onError instead of
							// onSuccess.
							String id = videoBean.getString("video_id");
							listener.onProgress(100);
							listener.onSuccess(id);
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		listener.onError();
	}

	@Override
	public boolean modifyUser(UserInfo2 info) {
		// Returns true only for status 200. The body is read and discarded, so the response
		// content is never looked at.
		HttpResponse response = api.updateProfile(info);

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean sendPasswordEmail(String email, boolean showErrorTip) {
		// Returns true only for 200. A 400 shows the unregistered-email toast when showErrorTip is
		// set; other statuses return false with no toast.
		HttpResponse response = api.forgetPassword(email);

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				return true;
			} else if (code == 400) {
				if (showErrorTip) {
					ToastUtil.showShortToast(R.string.view_not_register_email);
				}
			}
		}

		return false;
	}

	@Override
	public boolean changeFollow(boolean wasFollowing, String userId) {
		// wasFollowing picks the action rather than the target state. The result is true only on
		// 200, and the body is discarded.
		HttpResponse response;
		if (wasFollowing) {
			// Unfollowing is sent with 0, and following with 1.
			response = api.followUser(0, userId);
		} else {
			response = api.followUser(1, userId);
		}

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {

				return true;
			}
		}

		return false;
	}

	@Override
	public UserInfo2 login(UserInfo2 info, boolean showErrorTip) {
		// On 200 returns the parsed user record. When showErrorTip is set, 404 and 403 each show
		// their own login toast, and 400 reuses the register failure message faild_2. Any other
		// status or any parse failure returns null.
		HttpResponse response = api.login(info);
		UserInfo2 mBean = null;

		if (response != null) {
			String result = null;
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(result)) {
					try {
						mBean = new UserInfo2(new JSONObject(
								result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (statusCode == 404) {
				if (showErrorTip) {
					ToastUtil.showShortToast(R.string.view_login_faild_1);
				}
			} else if (statusCode == 403) {
				if (showErrorTip) {
					ToastUtil.showShortToast(R.string.view_login_faild_2);
				}
			} else if (statusCode == 400) {// bad request
				if (showErrorTip) {
					ToastUtil.showShortToast(R.string.view_register_faild_2);
				}
			}
		}

		return mBean;
	}

	@Override
	public List fetchHotVideos(String key, String lastId) {
		// Builds one VideoInfo per element of the JSON array returned by getHotVideos. It returns
		// null on any failure and gives no toast for error statuses.
		List dataList = null;
		HttpResponse response = api.getHotVideos(key, lastId);
		if (response != null) {
			String editVideo = null;
			try {
				editVideo = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(editVideo)) {
					JSONArray videoArr;
					try {
						videoArr = new JSONArray(editVideo);
						int len = videoArr.length();
						List items = new ArrayList<VideoInfo>(len);
						for (int i = 0; i < len; i++) {
							VideoInfo item = new VideoInfo(videoArr.getJSONObject(i));
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public boolean logout() {
		// True only on 200, and the success is logged at debug level. A null response or any other
		// status returns false.
		HttpResponse response = api.logout();

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				Logger.logDebug("logout success");
				return true;
			}
		}

		return false;

	}

	@Override
	public boolean updatePushBinding(int status, String channelId, String userId) {
		// Passes status, channelId and userId straight to initPush and reports only whether the
		// server answered 200.
		HttpResponse response = api.initPush(status, channelId,
				userId);

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean postComment(String videoId, String content, String replyUser) {
		// True only for a 200 with a non-empty body, so a 200 with an empty body still counts as
		// failure. 404 shows the video-missing toast and 403 shows the login-check toast, with no
		// flag to silence either.
		HttpResponse response = api.postComment(videoId, content, replyUser);
		String cocde = null;
		if (response != null) {
			try {
				cocde = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(cocde)) {
					return true;
				}
			} else if (statusCode == 404) {// 视频不存在或已删除
				ToastUtil.showShortToast(R.string.msg_video_not_exist);
			} else if (statusCode == 403) {
				ToastUtil.showShortToast(R.string.msg_check_login_faild);
			}
		}
		return false;
	}

	@Override
	public boolean toggleInterestFavor(String interestId, boolean isFavor) {

		HttpResponse response;
		// isFavor true sends 0 and false sends 1, which matches toggleFavor and changeFollow. Only
		// the status line is checked; the body is not read in this method.
		if (isFavor) {
			response = api.favorInterest(interestId, 0);
		} else {
			response = api.favorInterest(interestId, 1);
		}

		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean toggleFavor(boolean isFavorite, String videoId) {

		HttpResponse response;
		// isFavorite true sends 0 and false sends 1, so the flag describes the current state and
		// the request asks for the opposite one.
		if (isFavorite) {
			response = api.favoriteVideo(0, videoId);
		} else {
			response = api.favoriteVideo(1, videoId);
		}
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int fetchUnreadCount() {
		// The result is the count field of the JSON body. Any failure, including a missing count
		// field, leaves 0, so callers cannot tell a failed request from no unread messages.
		int count = 0;
		HttpResponse response = api.getNewMessages();
		String result = null;
		if (response != null) {
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						count = object.getInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return count;
	}

	@Override
	public UserInfo2 getUserInfo(String userId) {
		// Returns the parsed UserInfo2 only for a 200 with a non-empty JSON object body; every
		// other outcome gives null, with no toast.
		UserInfo2 info = null;
		HttpResponse response = api.getUserInfo(userId);
		if (response != null) {
			String videoDetail = null;
			try {
				videoDetail = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(videoDetail)) {
					try {
						info = new UserInfo2(new JSONObject(videoDetail));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return info;
	}

	@Override
	public List fetchHistory(String key, String lastId) {
		List dataList = null;
		// Builds a VideoInfo list from getRecommendVideos. A 403 shows the login-check toast, and
		// other non-200 statuses return null silently.
		HttpResponse response = api.getRecommendVideos(key, lastId);
		if (response != null) {
			String editVideo = null;
			try {
				editVideo = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(editVideo)) {
					JSONArray videoArr;
					try {
						videoArr = new JSONArray(editVideo);
						int len = videoArr.length();
						List items = new ArrayList<VideoInfo>(len);
						for (int i = 0; i < len; i++) {
							VideoInfo item = new VideoInfo(videoArr.getJSONObject(i));
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (statusCode == 403) {
				ToastUtil.showShortToast(R.string.msg_check_login_faild);
			}
		}

		return dataList;
	}

	@Override
	public boolean sendFeedback(String email, String content, String name) {
		// Passes email, content and name to sendFeedback and reports only whether the status was
		// 200; the body is discarded.
		HttpResponse response = api.sendFeedback(email, content, name);

		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}
		return false;
	}

	@Override
	public HomeData loadInterests(String showUnread, String showExt,
			String lastId) {

		// Builds a HomeData from a JSON object body, not an array. The three strings are passed to
		// getInterests unchanged, and any failure gives null.
		HomeData data = null;
		HttpResponse response = api.getInterests(showUnread, showExt,
				lastId);

		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(resBean)) {
					try {
						data = new HomeData(new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return data;
	}

	@Override
	public String uploadPhoto(String path) {
		// On 200 returns the raw response body as a string, without parsing it. An empty body, a
		// read failure or any other status returns null.
		String videoInfo = null;
		HttpResponse response = api.uploadLogo(path);
		if (response != null) {
			try {
				videoInfo = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(videoInfo)) {
					return videoInfo;
				}
			}
		}

		return null;
	}

	@Override
	public List fetchInterests() {

		List modeArr = null;
		SharedPreferences sp = YowoApplication.getInstance()
				.getSharedPreferences("yowo_etag", Context.MODE_PRIVATE);
		// Sends the tag saved by the last successful parse so the server can answer 304 when the
		// effect list has not changed.
		String eTag = sp.getString("eTag_effect", "");

		HttpResponse response = api.getEffects(eTag);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String faceBean;
			if (statusCode == 200) {
				try {
					faceBean = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(faceBean)) {
						JSONArray faceArr = new JSONArray(faceBean);
						int len = faceArr.length();
						List items = new ArrayList<EffectGroup>(len);
						JSONObject baseFace;
						for (int i = 0; i < len; i++) {
							baseFace = faceArr.getJSONObject(i);
							EffectGroup item = new EffectGroup(baseFace);
							items.add(item);
						}
						modeArr = items;
						// The new ETag is saved only after the body is parsed. If parsing fails,
						// the old tag stays and the next call gets the list again.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("eTag_effect", response
								.getFirstHeader("Etag").getValue());
						editor.commit();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (statusCode == 304) {
				return null;
			}

		}
		return modeArr;
	}

	@Override
	public List getRecommendList(String keyword, String lastId) {
		List dataList = null;
		HttpResponse response = api.findNewFollows(keyword, lastId);
		if (response != null) {
			String userBean = null;
			try {
				userBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(userBean)) {
					try {
						JSONArray userArr = new JSONArray(userBean);
						JSONObject baseUser;
						int len = userArr.length();
						List items = new ArrayList<UserInfo2>(len);
						for (int i = 0; i < len; i++) {
							baseUser = userArr.getJSONObject(i);
							UserInfo2 item = new UserInfo2(baseUser);
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public List fetchMusic() {

		SharedPreferences sp = YowoApplication.getInstance()
				.getSharedPreferences("yowo_etag", Context.MODE_PRIVATE);
		// Uses the music tag, stored separately from the effect tag in the same preferences file,
		// so the two lists are versioned independently.
		String eTag = sp.getString("eTag_music", "");
		List ptList = null;

		HttpResponse response = api.getEffectMusics(eTag);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String faceBean;
			if (statusCode == 200) {
				try {
					faceBean = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(faceBean)) {
						JSONArray faceArr = new JSONArray(faceBean);
						int len = faceArr.length();
						List items = new ArrayList<MusicItem>(len);
						JSONObject baseFace;
						for (int i = 0; i < len; i++) {
							baseFace = faceArr.getJSONObject(i);
							MusicItem item = new MusicItem(baseFace);
							items.add(item);
						}
						ptList = items;
						// Same ETag scheme as fetchEffectsList, but under its own key so effects and
						// music are versioned separately. Here too the tag is saved only after the
						// body is parsed.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("eTag_music", response
								.getFirstHeader("Etag").getValue());
						editor.commit();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (statusCode == 304) {
				return null;
			}
		}

		return ptList;
	}

	@Override
	public List getUserMessages(String lastId) {
		// Builds one MessageInfo per element of the JSON array body. It returns null on any
		// failure, and an empty list for an empty array.
		List dataList = null;
		HttpResponse response = api.getMessages(lastId);
		if (response != null) {
			String userBean = null;
			try {
				userBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(userBean)) {
					try {
						JSONArray userArr = new JSONArray(userBean);
						JSONObject baseUser;
						int len = userArr.length();
						List items = new ArrayList<MessageInfo>(len);
						for (int i = 0; i < len; i++) {
							baseUser = userArr.getJSONObject(i);
							MessageInfo item = new MessageInfo(baseUser);
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public List getFollowings(String userId, String lastId) {
		// Same list rules as getFans: the result is null on failure, empty for an empty array, and
		// otherwise one UserInfo2 per element in server order.
		List dataList = null;
		HttpResponse response = api.getFollowList(userId,
				lastId);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List items = new ArrayList<UserInfo2>(len);
						for (int i = 0; i < len; i++) {
							UserInfo2 item = new UserInfo2(jsonArray.getJSONObject(i));
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return dataList;
	}

	@Override
	public ShareImages fetchEvent() {
		ShareImages seans = null;
		HttpResponse response = api.getEvents();
		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				// A body of exactly "{}" is treated as no event, so the method returns null
				// instead of building an empty ShareImages. Any other text, even "{ }" with a
				// space, is parsed.
				if(!TextUtils.isEmpty(resBean) && !resBean.equals("{}")){
					try {
						seans = new ShareImages(new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}

		return seans;
	}

	@Override
	public VideoInfo getVideo(String videoId) {
		VideoInfo info = null;
		HttpResponse response = api.getVideoDetail(videoId);
		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			// On 200 parses a single VideoInfo. A 404 shows the video-missing toast, and other
			// statuses return null silently.
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resBean)) {
					try {
						info = new VideoInfo(new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (statusCode == 404) {// 视频不存在或已删除
				ToastUtil.showShortToast(R.string.msg_video_not_exist);
			}

		}

		return info;
	}

	@Override
	public List getFans(String userId, String lastId) {
		// Builds the fan list with the same rules as getFollowings, including a null result when
		// any single element fails to parse.
		List dataList = null;
		HttpResponse response = api.getFanList(userId, lastId);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;
			try {
				resWord = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (statusCode == 200) {
				if (!TextUtils.isEmpty(resWord)) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						List items = new ArrayList<UserInfo2>(len);
						for (int i = 0; i < len; i++) {
							UserInfo2 item = new UserInfo2(jsonArray.getJSONObject(i));
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return dataList;
	}

	@Override
	public ResultLists fetchResultLists() {
		ResultLists results = null;
		HttpResponse response = api.getShareText();
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			String resWord = null;

			// The body is read only on 200. Any read or parse failure in this block is caught
			// together and leaves results null.
			if (statusCode == 200) {
				try {
					resWord = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(resWord)) {
						JSONArray jsonArray = new JSONArray(resWord);
						int len = jsonArray.length();
						// An empty array still returns a non-null ResultLists with nothing added
						// to it.
						ResultLists lists = new ResultLists();
						for (int i = 0; i < len; i++) {
							TextPattern patterns = new TextPattern(jsonArray.getJSONObject(i));
							// Each pattern goes to one list by its type: 1 goes to items, 2 to
							// entries and 3 to records, and any other type is dropped. For two
							// elements of types 2 and 5, the result holds one entry and nothing
							// else.
							switch (patterns.type) {
							case 1:
								lists.getItems().add(patterns.pattern);
								break;
							case 2:
								lists.getEntries().add(patterns.pattern);
								break;
							case 3:
								lists.getRecords().add(patterns.pattern);
								break;
							}
						}
						results = lists;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return results;
	}

	@Override
	public List getComments(String videoId, String lastId) {
		List dataList = null;
		HttpResponse response = api.getComments(videoId, lastId);

		if (response != null) {
			String strBean = null;
			try {
				strBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				if (!TextUtils.isEmpty(strBean)) {
					try {
						// This body is a JSON object holding a comments array, not a bare array. A
						// missing comments key throws JSONException, which is caught, and the
						// method returns null.
						JSONObject curdown = new JSONObject(strBean);
						JSONArray cmtArr = curdown.getJSONArray("comments");
						JSONObject baseObject;
						int len = cmtArr.length();
						List items = new ArrayList<CommentInfo>(len);
						for (int i = 0; i < len; i++) {
							baseObject = cmtArr.getJSONObject(i);
							CommentInfo item = new CommentInfo(baseObject);
							items.add(item);
						}
						dataList = items;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (statusCode == 404) {// 视频不存在或已删除
				ToastUtil.showShortToast(R.string.msg_video_not_exist);
			} else if (statusCode == 403) {
				ToastUtil.showShortToast(R.string.msg_check_login_faild);
			}

		}
		return dataList;
	}

	@Override
	public boolean deleteMessage(String msgId) {
		// errorCode holds the success flag and becomes true only on 200. A 404 reuses the
		// video-missing toast, and a 403 shows the login-check toast.
		boolean errorCode = false;
		HttpResponse response = api.deleteMessage(msgId);
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				errorCode = true;
			} else if (statusCode == 404) {// 视频不存在或已删除
				ToastUtil.showShortToast(R.string.msg_video_not_exist);
			} else if (statusCode == 403) {
				ToastUtil.showShortToast(R.string.msg_check_login_faild);
			}

		}
		return errorCode;
	}

	@Override
	public AccessToken fetchAccessToken(String code) {
		AccessToken info = null;
		// Exchanges code for an AccessToken parsed from a JSON object body. Any failure returns
		// null, with no toast.
		HttpResponse response = api.getWeixinAccessToken(code);
		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(resBean)) {
					try {
						info = new AccessToken(new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return info;
	}

	@Override
	public List getInterests() {
		HttpResponse response = api.getSelectInterests();
		if (response != null) {
			// The body is read only on 200, and the list is returned from inside the try block. If
			// any element fails to parse, the exception skips that return and the method ends with
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONArray videoArr;
				try {
					String result = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(result)) {
						videoArr = new JSONArray(result);
						int len = videoArr.length();
						JSONObject baseVideo;
						List modeArr = new ArrayList<InterestSummary>(len);
						for (int i = 0; i < len; i++) {
							baseVideo = videoArr.getJSONObject(i);
							InterestSummary item = new InterestSummary(
									baseVideo);
							modeArr.add(item);
						}
						return modeArr;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return null;
	}

	@Override
	public boolean notifyShare(String videoId, String source) {

		// Reports only whether the server answered 200; the body is read and discarded.
		HttpResponse response = api.shareVideo(videoId, source);
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		}

		return false;
	}

	@Override
	public AccessToken refreshWechatToken(String refreshToken) {
		AccessToken stats = null;
		// Same parsing as fetchAccessToken, but it starts from refreshToken through
		// refreshWeixinToken.
		HttpResponse response = api.refreshWeixinToken(refreshToken);
		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(resBean)) {
					try {
						stats = new AccessToken(
								new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return stats;
	}

	@Override
	public boolean deleteVideo(String videoId) {
		// errorCode is true only on 200. Unlike deleteMessage, no status shows a toast here.
		boolean errorCode = false;
		HttpResponse response = api.deleteVideo(videoId);
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				errorCode = true;
			}

		}

		return errorCode;
	}

	@Override
	public boolean reportVideo(String videoId) {
		// errorCode is true only on 200, and no toast is shown for any failure.
		boolean errorCode = false;
		HttpResponse response = api.reportVideo(videoId);
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				errorCode = true;
			}

		}

		return errorCode;
	}

	@Override
	public boolean deleteComment(String commentId) {
		// errorCode is true only on 200, and no toast is shown for any failure.
		boolean errorCode = false;
		HttpResponse response = api.deleteComment(commentId);
		if (response != null) {
			try {
				EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				errorCode = true;
			}

		}

		return errorCode;
	}

	@Override
	public PreviewInfo getPreviewInfo(String effectId) {
		// Parses a PreviewInfo from a JSON object body. It returns null on any failure, with no
		// toast.
		PreviewInfo user = null;
		HttpResponse response = api.getEffectPreview(effectId);
		if (response != null) {
			String resBean = null;
			try {
				resBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(resBean)) {
					try {
						user = new PreviewInfo(
								new JSONObject(resBean));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return user;
	}

	public String fetchUploadToken(String fileName) {

		// Returns the token field of the JSON body. The has() check makes a missing key give null
		// without an exception. A non-200 status, an empty or unparsable body also give null, and
		// uploadVideo treats null as an error.
		String token = null;
		HttpResponse response = api.getQiniuToken(fileName);
		if (response != null) {
			String strBean = null;
			try {
				strBean = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (!TextUtils.isEmpty(strBean)) {
					try {
						JSONObject curdown = new JSONObject(strBean);
						if (curdown.has("token")) {
							token = curdown.getString("token");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}

		return token;
	}

}
