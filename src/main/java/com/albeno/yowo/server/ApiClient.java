/*
 * Declares the server calls the pages make: user, follow, video, interest, and effect and music
 * calls. It also extends FileCacheData. Lists come back untyped, and callers cast the items, for
 * example fetchHotVideos and fetchHistory items to VideoInfo. For those two calls, an empty last
 * id asks for the first page.
 */
package com.albeno.yowo.server;

import com.albeno.common.cache.FileCacheData;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.model.InterestDetail;
import com.albeno.yowo.model.PreviewInfo;
import com.albeno.yowo.model.ResultLists;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * The calls the pages make to the server, implemented by YowoApiClient. Every call is
 * synchronous, so it must run off the UI thread.
 */
public interface ApiClient extends FileCacheData {

	/* 用户 */
	UserInfo2 register(UserInfo2 userInfo, boolean showErrorTip);

	/**
	 * The flag chooses whether a failure shows an error tip. Null means login failed, and
	 * auto-login then leaves the current user unchanged.
	 */
	UserInfo2 login(UserInfo2 info, boolean showErrorTip);

	boolean logout();

	boolean modifyUser(UserInfo2 info);

	boolean sendPasswordEmail(String email, boolean showErrorTip);

	boolean sendFeedback(String email, String content, String name);

	AccessToken fetchAccessToken(String code);

	/**
	 * Takes the stored refresh token. Auto-login sends the returned accessToken in avatar and the
	 * returned openId in signature.
	 */
	AccessToken refreshWechatToken(String refreshToken);

	boolean updatePushBinding(int status, String channelId, String userId);

	UserInfo2 getUserInfo(String userId);

	String uploadPhoto(String path);

	/* 关注 */
	boolean changeFollow(boolean wasFollowing, String userId);

	List getFans(String userId, String lastId);

	List getFollowings(String userId, String lastId);

	List findFriends(int type, String lastId, String keyword);

	List getRecommendList(String keyword, String lastId);

	List getUserMessages(String lastId);

	boolean deleteMessage(String msgId);

	/**
	 * The home badge is shown only when this is above zero.
	 */
	int fetchUnreadCount();

	/* 视频 */
	List fetchHotVideos(String key, String lastId);

	List fetchHistory(String key, String lastId);

	List getUserVideos(String userId, String key, String value);

	/**
	 * Null means no such video, and the push task then opens nothing.
	 */
	VideoInfo getVideo(String videoId);

	boolean deleteVideo(String videoId);

	boolean reportVideo(String videoId);

	List getComments(String videoId, String lastId);

	boolean postComment(String videoId, String content, String replyUser);

	boolean deleteComment(String commentId);

	boolean toggleFavor(boolean isFavorite, String videoId);

	List getVideoFavorUsers(String videoId, int showRelation, Long lastTime);

	boolean notifyShare(String videoId, String source);

	/**
	 * Reports progress through the listener, not a return value. The retry task passes status
	 * 10000 and an empty recordId.
	 */
	void uploadVideo(int status, String desc, String title, String buffer, String favorite,
			String videoPath, String categoryType, String token, UploadListener listener,
			String recordId);

	/* 兴趣 */
	HomeData loadInterests(String showUnread, String showExt, String lastId);

	InterestDetail requestSession(String interestId, String isHot, String lastId,
			String showInterest);

	List getInterestUsers(String interestId, Long lastTime);

	List getInterestUsersByPage(String interestId, int page);

	boolean toggleInterestFavor(String interestId, boolean isFavor);

	List getInterests();

	ShareImages fetchEvent();

	ResultLists fetchResultLists();

	/* 特效和音乐 */
	List fetchInterests();

	List fetchMusic();

	PreviewInfo getPreviewInfo(String effectId);
}
