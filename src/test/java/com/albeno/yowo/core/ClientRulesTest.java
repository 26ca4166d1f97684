package com.albeno.yowo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.CommentInfo;
import com.albeno.yowo.model.ResultLists;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.server.ApiClient;
import com.albeno.yowo.server.PersistentCookieStore;
import com.albeno.yowo.server.UploadListener;
import com.albeno.yowo.server.YowoApiClient;

import stubs.server.StandInServer;

/** The API client's rules against the stand-in server: status codes, parsing, the session. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

	static ApiClient api() {
		return AppDriver.app().getApiClient();
	}

	static StandInServer server() {
		return AppDriver.server();
	}

	/** The toast a call posted, once the main looper has shown it. */
	static String toast() {
		// Toasts are not cleared between calls, so this reads whichever one was shown most
		// recently.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return AppDriver.app().getString(id);
	}

	static UserInfo2 account(String email, String password) {
		UserInfo2 user = new UserInfo2();
		user.email = email;
		// The password travels in nickname, the same field that AppDriver.loginAs fills with its
		// password.
		user.nickname = password;
		return user;
	}

	/** A new process: the client singleton and the cookie store are built again from preferences. */
	static void restart() throws Exception {
		YowoApplication app = AppDriver.app();
		Field instance = Class.forName("com.albeno.yowo.server.ApiClient2").getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the static instance means the next lookup of ApiClient2 builds a new one.
		instance.set(null, null);
		set(app, "cookieStore", new PersistentCookieStore(app));
		set(app, "apiClient", new YowoApiClient());
	}

	static void set(Object target, String name, Object value) throws Exception {
		// The fields are looked up on YowoApplication itself because getDeclaredField does not see
		// inherited fields, and the target is a subclass instance.
		Field field = YowoApplication.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@After
	public void newClientForNextTest() throws Exception {
		restart();
	}

	@Test
	public void loginSurvivesRestartAndLogoutEndsIt() throws Exception {
		server().addUser("keeper", "keeper@example.com", "pw");
		UserInfo2 me = api().login(account("keeper@example.com", "pw"), true);
		assertEquals("keeper", me.name);
		// The cookie store must already hold the session before the restart for the next step to
		// mean anything.
		assertTrue(AppDriver.app().getCookieStore().hasStore());
		restart();
		// This call succeeds only if the rebuilt client picks up the session from the stored
		// cookies.
		assertNotNull(api().fetchHistory("last_id", ""));
		assertTrue(api().logout());
		// Once logged out, the same call returns null and shows the login-check message.
		assertNull(api().fetchHistory("last_id", ""));
		assertEquals(text(R.string.msg_check_login_faild), toast());
	}

	@Test
	public void loginAndRegisterFailuresShowTheirMessages() {
		server().addUser("wrongpw", "wrongpw@example.com", "pw");
		// A wrong password and an unknown email map to different messages, and registering an
		// existing email maps to a third.
		assertNull(api().login(account("wrongpw@example.com", "nope"), true));
		assertEquals(text(R.string.view_login_faild_2), toast());
		assertNull(api().login(account("nobody@example.com", "pw"), true));
		assertEquals(text(R.string.view_login_faild_1), toast());
		assertNull(api().register(account("wrongpw@example.com", "pw"), true));
		assertEquals(text(R.string.view_register_faild_3), toast());
		UserInfo2 weibo = new UserInfo2();
		weibo.enabled = false;
		weibo.source = "weibo";
		weibo.avatar = "token1";
		weibo.name = "wrongpw";
		try {
			// A Weibo registration whose name is taken throws instead of returning null; the
			// message starts with "user_exist@" followed by the server's JSON, and a toast is
			// still shown.
			api().register(weibo, true);
			// This throw lies outside the catch, which only takes IllegalArgumentException, so it
			// fails the test if no exception was raised.
			throw new AssertionError("no user_exist");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("user_exist@{\"msg\""));
		}
		assertEquals(text(R.string.view_register_faild_4), toast());
	}

	@Test
	public void videoDetailAndCommentsParseAndDeletedVideoIsReported() {
		UserInfo2 me = AppDriver.loginAs("commenter");
		String owner = server().addUser("owner", "owner@example.com", "pw");
		String id = server().addVideo(owner, server().url() + "/files/v.mp4", "", "a clip", null, "t1", "t2");
		assertTrue(api().toggleFavor(false, id));
		assertTrue(api().postComment(id, "nice", ""));
		// The second comment is a reply addressed to the owner's id.
		assertTrue(api().postComment(id, "thanks", owner));
		VideoInfo video = api().getVideo(id);
		assertEquals("owner", video.user.name);
		assertEquals("[t1, t2]", video.tags.toString());
		assertTrue(video.isFavorite);
		assertEquals(2, video.commentCount);
		List<CommentInfo> comments = api().getComments(id, "");
		// The reply comes first in the list, with type 31 and the owner's name in contents[0]; the
		// plain comment follows it.
		assertEquals(31, comments.get(0).commentType);
		assertEquals("owner", comments.get(0).contents[0]);
		assertEquals(me.userId, comments.get(1).userId);
		// The logged-in commenter does not own this video, so deleting it fails.
		assertFalse(api().deleteVideo(id));
		// An unknown id makes the comment post fail and shows the video-not-exist toast.
		assertFalse(api().postComment("999999", "gone", ""));
		assertEquals(text(R.string.msg_video_not_exist), toast());
	}

	@Test
	public void effectListIsFetchedOnceThenAnswered304() {
		assertNotNull(api().fetchInterests());
		// The second fetch returns null because the server answers 304 for a list the client
		// already has.
		assertNull(api().fetchInterests());
		assertNotNull(api().fetchMusic());
		assertNull(api().fetchMusic());
	}

	@Test
	public void shareTextsAreSortedByType() {
		server().addShareText(1, "watch %s");
		server().addShareText(3, "by %s");
		// Types 1 and 3 land in items and records; type 9 must not appear in entries.
		server().addShareText(9, "dropped");
		ResultLists texts = api().fetchResultLists();
		assertTrue(texts.getItems().contains("watch %s"));
		assertTrue(texts.getRecords().contains("by %s"));
		assertFalse(texts.getEntries().contains("dropped"));
	}

	@Test
	public void uploadsNeedTheSession() throws Exception {
		// Logging out first ensures that the video upload runs without a session.
		api().logout();
		UploadListener[] listener = new UploadListener[1];
		List<String> events = DataJobsTest.events(listener);
		String clip = DataJobsTest.file("clip.mp4", 100).getPath();
		api().uploadVideo(10000, "d", "", "", "1", clip, clip, clip, listener[0], "");
		// Without a session, the events recorded by the listener end in error.
		assertEquals("[10, error]", events.toString());
		AppDriver.loginAs("avatar");
		// With a session, the photo upload answers JSON whose photo field is a URL under the
		// server's /files/ path.
		String photo = new JSONObject(api().uploadPhoto(DataJobsTest.file("me.jpg", 10).getPath())).getString("photo");
		assertTrue(photo, photo.startsWith(server().url() + "/files/"));
	}
}
