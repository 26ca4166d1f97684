/*
 * Drives account flows end to end: email login, registration, sign-in through Weibo and WeChat,
 * the forgotten-password mail, restoring a stored session at start and after the network returns,
 * and logging out from an event web page. Robolectric records started activities instead of
 * running them. So each test builds the next screen with AppDriver.startNext and hands its result
 * back to the host with returnResult. tapInLoginDialog reaches the login dialog from the
 * logged-out personal tab. Success is judged by the name the personal tab shows, the app's current
 * draft, the cookie store and the stored login_type preference.
 */
package com.albeno.yowo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.EventActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.ModifyNickActivity;
import com.albeno.yowo.activity.YowoForgetPwdActivty;
import com.albeno.yowo.activity.YowoLoginActivty;
import com.albeno.yowo.activity.YowoRegistActivity;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The logged-out personal tab's login button opens the login dialog; its button is tapped. */
	static void tapInLoginDialog(HomeActivity home, int button) {
		// The personal tab is selected first, because its logged-out view holds the login button.
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		home.findViewById(R.id.btn_user_unlogin_login).performClick();
		AppDriver.idle(100);
		Dialog dialog = null;
		// Scans every fragment and keeps the dialog of the last LoginFragment found.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			dialog = f instanceof LoginFragment ? ((LoginFragment) f).getDialog() : dialog;
		}
		assertTrue(dialog.isShowing());
		// The dialog's button is clicked directly; the caller picks email, register, Weibo or
		// WeChat by id.
		dialog.findViewById(button).performClick();
		AppDriver.idle(100);
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The screen's work ends in finish(); its result goes back to the host. */
	static void returnResult(Activity host, Activity screen) {
		// The result is only final once the screen finishes, so the wait comes before reading it.
		AppDriver.waitFor(screen::isFinishing);
		// receiveResult finds the host's recorded start that matches the screen's own intent and
		// passes the result to the host's onActivityResult.
		shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppDriver.idle(100);
	}

	/** The name the personal tab shows, once it shows one. */
	static String shownName(HomeActivity home) {
		TextView name = home.findViewById(R.id.tv_home_personal_name);
		// Returns an empty string while the view is missing or hidden, so waits can compare with
		// equals and need no null check.
		return name == null || !name.isShown() ? "" : name.getText().toString();
	}

	@Test
	public void emailLoginShowsTheUserOnThePersonalTab() {
		AppDriver.server().addUser("ann", "ann@example.com", "pw1");
		HomeActivity home = AppDriver.startHome();
		tapInLoginDialog(home, R.id.tv_user_login_yowo);
		YowoLoginActivty login = AppDriver.startNext(home, YowoLoginActivty.class);
		type(login, R.id.et_login_yowo_email, "ann@example.com");
		type(login, R.id.et_login_yowo_pwd, "pw1");
		login.findViewById(R.id.tv_user_login_yowo).performClick();
		returnResult(home, login);

		AppDriver.waitFor(() -> shownName(home).equals("ann"));
		// A successful login leaves a session cookie and stores 1 as the login type for email.
		assertTrue(AppDriver.app().getCookieStore().hasStore());
		assertEquals(1, AppDriver.app().getPreferences().getInt("login_type", 0));
	}

	@Test
	public void registerLogsTheNewAccountInAndKeepsItAtTheNextStart() {
		HomeActivity home = AppDriver.startHome();
		tapInLoginDialog(home, R.id.tv_yowo_regist);
		YowoRegistActivity regist = AppDriver.startNext(home, YowoRegistActivity.class);
		type(regist, R.id.et_user_regist_email, "bea@example.com");
		type(regist, R.id.et_user_regist_pwd, "pw2");
		// The option clicked here must show up as sex 1 on the new draft.
		regist.findViewById(R.id.ll_user_regist_mail_girl).performClick();
		regist.findViewById(R.id.tv_user_regist_yowo).performClick();
		returnResult(home, regist);

		AppDriver.waitFor(() -> shownName(home).equals("bea"));
		assertEquals(1, AppDriver.app().getCurrentDraft().sex);

		// the next start: a new process keeps only the saved state
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.albeno.yowo.server.ApiClient2"), "instance", null);
		// With the client instance above cleared, dropping the draft means the name can only come
		// from saved state.
		AppDriver.app().setCurrentDraft(null);
		HomeActivity next = AppDriver.startHome();
		next.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.waitFor(() -> shownName(next).equals("bea"));
	}

	@Test
	public void weiboNameTakenAsksForAnotherName() {
		AppDriver.server().addUser("cat", "cat@example.com", "pw3");
		AppDriver.server().addThirdPartyAccount("weibo", "wb-token", "cat");
		AppDriver.saveWeiboToken("wb-token");
		HomeActivity home = AppDriver.startHome();
		tapInLoginDialog(home, R.id.tv_user_login_weibo);

		// The nickname screen only starts after the server has refused the name, so the test waits
		// until a start is recorded.
		AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		ModifyNickActivity nick = AppDriver.startNext(home, ModifyNickActivity.class);
		// The screen is prefilled with the taken Weibo name.
		assertEquals("cat", ((EditText) nick.findViewById(R.id.et_modify_nick_name)).getText().toString());
		type(nick, R.id.et_modify_nick_name, "cat2");
		nick.findViewById(R.id.tv_modify_nick_sure).performClick();
		// the worker saves the login type after it finishes the screen
		AppDriver.waitFor(() -> nick.isFinishing() && AppDriver.app().getPreferences().getInt("login_type", 0) != 0);
		// The account is created under the new name, with the Weibo login type.
		assertEquals("cat2", AppDriver.app().getCurrentDraft().name);
		assertEquals(2, AppDriver.app().getPreferences().getInt("login_type", 0));
	}

	@Test
	public void forgottenPasswordMailsTheUser() {
		AppDriver.server().addUser("dan", "dan@example.com", "pw4");
		HomeActivity home = AppDriver.startHome();
		tapInLoginDialog(home, R.id.tv_user_login_yowo);
		YowoLoginActivty login = AppDriver.startNext(home, YowoLoginActivty.class);
		login.findViewById(R.id.tv_user_login_forgetPwd).performClick();
		YowoForgetPwdActivty forget = AppDriver.startNext(login, YowoForgetPwdActivty.class);
		type(forget, R.id.et_user_forget_email, "dan@example.com");
		forget.findViewById(R.id.tv_user_send_check_email).performClick();

		// The server records the mail first; the success toast follows it.
		AppDriver.waitFor(() -> AppDriver.server().passwordMails.contains("dan@example.com"));
		AppDriver.waitFor(() -> AppDriver.app().getString(R.string.view_password_geted_to_email).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void storedSessionLogsInAtStart() {
		String id = AppDriver.loginAs("eve").userId;
		// The saved login preference is what the start reads; clearing the draft then leaves only
		// that to log in from.
		FileUtils.saveLoginPreference(true, 1);
		AppDriver.app().setCurrentDraft(null);

		AppDriver.startHome();
		AppDriver.waitFor(() -> AppDriver.app().getCurrentDraft() != null);
		assertEquals(id, AppDriver.app().getCurrentDraft().userId);
	}

	@Test
	public void reconnectLogsTheStoredSessionIn() {
		String id = AppDriver.loginAs("gus").userId;
		FileUtils.saveLoginPreference(true, 1);
		AppDriver.app().setCurrentDraft(null);
		ConnectivityManager manager = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored later.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network, so the start cannot log in.
		shadowOf(manager).setActiveNetworkInfo(null);
		// the device delivers the last connectivity change to each new receiver
		AppDriver.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		// After a second without a network, no one may be logged in yet.
		AppDriver.idle(1000);
		assertNull(AppDriver.app().getCurrentDraft());

		// Restoring the network and broadcasting the change is what triggers the stored login.
		shadowOf(manager).setActiveNetworkInfo(network);
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.waitFor(() -> shownName(home).equals("gus"));
		assertEquals(id, AppDriver.app().getCurrentDraft().userId);
	}

	@Test
	public void weiboSignInCancelledStaysLoggedOut() {
		HomeActivity home = AppDriver.startHome();
		// No Weibo token is saved in this test, so the sign-in ends without starting any screen.
		tapInLoginDialog(home, R.id.tv_user_login_weibo);
		AppDriver.idle(1000);
		assertNull(shadowOf(home).peekNextStartedActivity());
		assertNull(AppDriver.app().getCurrentDraft());
		assertTrue(home.findViewById(R.id.btn_user_unlogin_login).isShown());
	}

	@Test
	public void wechatSignInCancelledStaysLoggedOut() {
		HomeActivity home = AppDriver.startHome();
		tapInLoginDialog(home, R.id.tv_user_login_wechat);
		WXEntryActivity entry = AppDriver.startNext(home, WXEntryActivity.class);
		// The WeChat entry screen finishes at once, and no code is received.
		assertTrue(entry.isFinishing());
		AppDriver.idle(1000);
		assertNull(AppDriver.app().getWxCode());
		assertNull(AppDriver.app().getCurrentDraft());
		assertTrue(home.findViewById(R.id.btn_user_unlogin_login).isShown());
	}

	@Test
	public void logoutFromTheEventPage() {
		AppDriver.loginAs("fay");
		ShareImages event = new ShareImages();
		event.url = AppDriver.server().url() + "/event";
		Intent intent = new Intent(AppDriver.app(), EventActivity.class).putExtra("event_info", event);
		// The event page is built with the event URL passed as its extra.
		EventActivity page = org.robolectric.Robolectric.buildActivity(EventActivity.class, intent).setup().get();
		android.webkit.WebView web = page.findViewById(R.id.wv_activity_event_container);
		// Calling the WebView client's shouldOverrideUrlLoading with the logout URL acts as if the
		// page had navigated there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppDriver.server().url() + "/user/logout");

		// the worker clears the cookies after the user
		AppDriver.waitFor(() -> AppDriver.app().getCurrentDraft() == null && !AppDriver.app().getCookieStore().hasStore());
		// The success toast is checked only after the draft and cookies are gone.
		AppDriver.waitFor(() -> AppDriver.app().getString(R.string.view_set_logout_success).equals(ShadowToast.getTextOfLatestToast()));
	}
}
