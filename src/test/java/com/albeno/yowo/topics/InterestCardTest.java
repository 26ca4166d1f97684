/*
 * Exercises the topic cards in the home interest list. Tapping a card's icon downloads its preview
 * and plays it in a loop in the adapter's single MediaPlayer, which is released when home is
 * destroyed. The favour badge flips as soon as it is tapped and takes taps again once the server
 * has answered; the stored state is read back through the API client. Anonymous users get the
 * login dialog instead.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.app;
import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.widget.CXListView;

@RunWith(RobolectricTestRunner.class)
public class InterestCardTest {

	@Test
	public void previewDownloadsAndLoopsOnTheCard() {
		// Every source reports 3000 ms, so the shadow player can prepare and start on any preview.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		String creator = server().addUser("previewhost", "previewhost@example.com", "pw");
		// A 4096-byte file stands as the preview; the card shows 100 % once it is fully
		// downloaded.
		server().addInterest("Preview", "", creator, Topics.image("p"), server().putFile("p.mp4", new byte[4096]));
		ActivityController<HomeActivity> controller = AppDriver.startHomeController();
		CXListView list = Topics.openInterestTab(controller.get());
		View card = Topics.card(list, "Preview");
		card.findViewById(R.id.iv_interest_item_icon).performClick();
		assertEquals(View.GONE, card.findViewById(R.id.ib_interest_item_play).getVisibility());
		View surface = card.findViewById(R.id.sv_interest_item_video);
		waitFor(() -> surface.getVisibility() == View.VISIBLE);
		// The adapter's private mediaPlayer field is read by reflection; the test does not drive
		// the player directly.
		MediaPlayer player = ReflectionHelpers.getField(Topics.adapter(list), "mediaPlayer");
		waitFor(player::isPlaying);
		assertTrue(player.isLooping());
		assertEquals(View.GONE, card.findViewById(R.id.pgb_interest_item_progress).getVisibility());
		assertEquals("100 %", ((TextView) card.findViewById(R.id.tv_interest_item_progress)).getText().toString());

		// closing home frees the card's player
		controller.pause().stop().destroy();
		// The END state shows that the player was released when home was destroyed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static int badge(View card) {
		// The badge's state is read as the resource id its drawable was built from.
		return shadowOf(((ImageView) card.findViewById(R.id.iv_interest_text_follow)).getDrawable()).getCreatedFromResId();
	}

	private static boolean favored(String interestId) {
		// The topic's session from the server tells whether the logged-in user now favours it.
		return app().getApiClient().requestSession(interestId, "1", "", "1").info.isFavor;
	}

	@Test
	public void favourFromTheCardFlipsTheBadgeAndIsStored() {
		AppDriver.loginAs("cardfan");
		String id = server().addInterest("Favour me", "", server().addUser("favhost", "favhost@example.com", "pw"), "", "");
		HomeActivity home = AppDriver.startHome();
		View card = Topics.card(Topics.openInterestTab(home), "Favour me");
		View badge = card.findViewById(R.id.iv_interest_text_follow);
		Topics.tap(badge);
		// The badge flips before the server answers, and it keeps that state once it is clickable
		// again.
		assertEquals(R.drawable.bg_interest_favor, badge(card));
		waitFor(badge::isClickable);
		assertEquals(R.drawable.bg_interest_favor, badge(card));
		assertTrue(favored(id));
		Topics.tap(badge);
		waitFor(badge::isClickable);
		assertEquals(R.drawable.bg_interest_normal, badge(card));
		assertFalse(favored(id));
	}

	/** The server answers while home is paused: the favour is kept and the badge takes taps again. */
	@Test
	public void aFavourAnsweredWhileHomeIsPausedIsKept() {
		AppDriver.loginAs("pausefan");
		String id = server().addInterest("Favour paused", "", server().addUser("pausehost", "pausehost@example.com", "pw"), "", "");
		ActivityController<HomeActivity> controller = AppDriver.startHomeController();
		View card = Topics.card(Topics.openInterestTab(controller.get()), "Favour paused");
		View badge = card.findViewById(R.id.iv_interest_text_follow);
		// The server's monitor is held over the tap and the pause, so the favour's answer can only
		// land once home is paused.
		synchronized (server()) {
			Topics.tap(badge);
			controller.pause();
		}
		waitFor(badge::isClickable);
		assertEquals(R.drawable.bg_interest_favor, badge(card));
		assertTrue(favored(id));
		Topics.tap(badge);
		waitFor(badge::isClickable);
		assertFalse(favored(id));
	}

	@Test
	public void favourWithoutLoginAsksToLogIn() {
		server().addInterest("Favour anon", "", server().addUser("anonhost", "anonhost@example.com", "pw"), "", "");
		HomeActivity home = AppDriver.startHome();
		View card = Topics.card(Topics.openInterestTab(home), "Favour anon");
		Topics.tap(card.findViewById(R.id.iv_interest_text_follow));
		assertTrue(Topics.loginDialogShown(home));
		// The badge stays in its normal state when the favour is turned down for lack of a login.
		assertEquals(R.drawable.bg_interest_normal, badge(card));
	}
}
