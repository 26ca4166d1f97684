/*
 * Checks the error toasts of the login, register and forgot-password screens, and that none of
 * these failures leaves a user logged in. Each case goes through expectToast, which clears the
 * toast record, fills the fields, clicks, and waits for the expected message while the screen
 * stays open. Because of that, several cases can run in a row on one screen. The last test covers
 * a stored Weibo token for an account the app has no user for: tapping Weibo in the login dialog
 * registers it with the third-party name and source, and stores the login type this test expects
 * for Weibo.
 */
package com.albeno.yowo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.YowoForgetPwdActivty;
import com.albeno.yowo.activity.YowoLoginActivty;
import com.albeno.yowo.activity.YowoRegistActivity;

/** How the account screens answer what the server refuses and what the user gets wrong. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/** Fills the fields, taps the button and waits for the toast; the screen stays open. */
	static void expectToast(Activity screen, int email, int password, int button, String emailText, String passwordText, int toast) {
		// Resetting first keeps the wait from passing on a toast an earlier case left with the
		// same text.
		ShadowToast.reset();
		AccountTest.type(screen, email, emailText);
		// A password id of 0 means the screen has no password field, as on the forgot-password
		// screen.
		if (password != 0) {
			AccountTest.type(screen, password, passwordText);
		}
		screen.findViewById(button).performClick();
		AppDriver.waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void loginRefusalsShowWhyAndStayLoggedOut() {
		AppDriver.server().addUser("jon", "jon@example.com", "right");
		YowoLoginActivty login = Robolectric.buildActivity(YowoLoginActivty.class).setup().get();
		int email = R.id.et_login_yowo_email, password = R.id.et_login_yowo_pwd, button = R.id.tv_user_login_yowo;
		// Wrong password, unknown email, malformed email and empty password each expect their own
		// message; each case retypes both fields.
		expectToast(login, email, password, button, "jon@example.com", "wrong", R.string.view_login_faild_2);
		expectToast(login, email, password, button, "nobody@example.com", "right", R.string.view_login_faild_1);
		expectToast(login, email, password, button, "jon.example.com", "right", R.string.view_feed_back_email_error);
		expectToast(login, email, password, button, "jon@example.com", "", R.string.emai_or_pwd_not_null);
		// No current draft means none of the refused attempts logged anyone in.
		assertNull(AppDriver.app().getCurrentDraft());
	}

	@Test
	public void registeringATakenEmailIsRefused() {
		AppDriver.server().addUser("kim", "kim@example.com", "pw");
		YowoRegistActivity regist = Robolectric.buildActivity(YowoRegistActivity.class).setup().get();
		expectToast(regist, R.id.et_user_regist_email, R.id.et_user_regist_pwd, R.id.tv_user_regist_yowo, "kim@example.com", "pw2",
				R.string.view_register_faild_3);
		assertNull(AppDriver.app().getCurrentDraft());
	}

	@Test
	public void passwordMailForAnUnknownEmailIsRefused() {
		YowoForgetPwdActivty forget = Robolectric.buildActivity(YowoForgetPwdActivty.class).setup().get();
		// An empty email is refused before anything is sent; the null password text is never typed
		// because the password id is 0.
		expectToast(forget, R.id.et_user_forget_email, 0, R.id.tv_user_send_check_email, "", null, R.string.view_feed_back_email_null);
		expectToast(forget, R.id.et_user_forget_email, 0, R.id.tv_user_send_check_email, "lee@example.com", null, R.string.view_not_register_email);
		// The server must hold no password mail for the unknown address.
		assertFalse(AppDriver.server().passwordMails.contains("lee@example.com"));
	}

	@Test
	public void storedWeiboTokenOfANewAccountRegistersIt() {
		// The server knows this token's account, but the app has no user for it yet.
		AppDriver.server().addThirdPartyAccount("weibo", "wb-max", "max");
		AppDriver.saveWeiboToken("wb-max");
		HomeActivity home = AppDriver.startHome();
		AccountTest.tapInLoginDialog(home, R.id.tv_user_login_weibo);

		AppDriver.waitFor(() -> AppDriver.app().getCurrentDraft() != null);
		assertEquals("max", AppDriver.app().getCurrentDraft().name);
		assertEquals("weibo", AppDriver.app().getCurrentDraft().source);
		// login_type is stored separately from the draft, so the test waits for it on its own.
		AppDriver.waitFor(() -> AppDriver.app().getPreferences().getInt("login_type", 0) == 2);
	}
}
