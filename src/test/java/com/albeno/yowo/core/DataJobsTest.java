package com.albeno.yowo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.model.Effect;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.MusicItem;
import com.albeno.yowo.server.UploadListener;
import com.albeno.yowo.util.ZipExtractor;

import stubs.server.StandInServer;

/** The data layer's jobs: the local cache, the effect and music lists, the upload and publish. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

	/**
	 * Runs after each test, because the tests below leave entries in the app's shared lists and on
	 * the server that a later test would otherwise see.
	 */
	@After
	public void newClientForNextTest() throws Exception {
		ClientRulesTest.restart();
	}

	/**
	 * Writes size zero bytes to a file in the app cache dir, replacing any file of that name;
	 * file("clip.mp4", 5000) gives a 5000-byte file, and only the length matters to the upload.
	 */
	static File file(String name, int size) throws Exception {
		File file = new File(AppDriver.app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	@Test
	public void cacheIsSeededFromTheArrays() {
		// The first cached group must match the first entry of R.array.effect_group, whose
		// comma-separated fields hold the group name at index 1.
		List<EffectGroup> groups = AppDriver.app().getDatabase().getEffectGroups();
		String[] group = AppDriver.app().getResources().getStringArray(R.array.effect_group)[0].split(",");
		assertEquals(group[1], groups.get(0).groupName);
		Effect effect = (Effect) groups.get(0).effects.get(0);
		MusicItem music = AppDriver.app().getDatabase().getMusic(effect.effectMusicId);
		assertEquals(AppDriver.app().getResources().getStringArray(R.array.music_type)[0], music.musicType);
		// An unknown music id must give null, not an exception.
		assertNull(AppDriver.app().getDatabase().getMusic("no such music"));
		// Icons and music are copied under this root as icon/<effectIcon>.png and
		// music/<musicUrl>.mp3; waitFor polls because the files can appear after the calls above
		// return.
		File files = AppDriver.app().getExternalFilesDir("");
		AppDriver.waitFor(() -> new File(files, "icon/" + effect.effectIcon + ".png").exists()
				&& new File(files, "music/" + music.musicUrl + ".mp3").exists());
	}

	@Test
	public void recordButtonLoadsEffectAndMusicListsFromServerThenFromCacheOn304() throws Exception {
		StandInServer server = AppDriver.server();
		server.addMusic(new JSONObject().put("effect_music_id", "m7").put("music_type", "Pop").put("music_name", "Song")
				.put("music_url", server.putFile("song.mp3", new byte[] { 1 })).put("is_new_music", 1));
		server.addEffectGroup(new JSONObject().put("effect_group_id", "g7").put("group_name", "Fun")
				.put("group_icon", server.putFile("g7.png", new byte[] { 1 })).put("effects", new org.json.JSONArray()
						.put(new JSONObject().put("effect_id", "e7").put("effect_name", "Fire").put("effect_icon", "shape1")
								.put("config", server.url() + "/files/e7.zip").put("effect_music_id", "m7"))));
		HomeActivity home = AppDriver.startHome();
		// Tapping the record tab starts the first load of both lists from the server.
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		AppDriver.waitFor(() -> AppDriver.app().getCacheList().size() > 0);
		assertTrue(AppDriver.app().getDownloadList().contains(groupWithId("g7")));
		// The group icon URL must now map to a local copy in the database.
		assertNotNull(AppDriver.app().getDatabase().getUrlLocal(server.url() + "/files/g7.png"));
		// Emptying both in-memory lists makes ensureListLoaded rebuild them; the second server
		// answer is a 304, so the lists must come back from the cache.
		AppDriver.app().getDownloadList().clear();
		AppDriver.app().getCacheList().clear();
		home.ensureListLoaded();
		AppDriver.waitFor(() -> AppDriver.app().getCacheList().size() > 0);
		assertTrue(AppDriver.app().getDownloadList().contains(groupWithId("g7")));
		// A probe that holds only the id; the contains check passes only if the cache list's
		// equality matches on that id.
		MusicItem song = new MusicItem();
		song.effectMusicId = "m7";
		assertTrue(AppDriver.app().getCacheList().contains(song));
	}

	/** A group icon URL without a file extension is stored under its last path segment. */
	/** An effect archive whose files have no folder unpacks into the effect folder itself. */
	@Test
	public void anArchiveWithoutAFolderUnpacksIntoItsTarget() throws Exception {
		File zip = new File(AppDriver.app().getCacheDir(), "flat.zip");
		// Builds an archive whose single entry, 2 bytes long, sits at the root with no folder.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("flat.png"));
			out.write(new byte[] { 1, 2 });
		}
		File target = new File(AppDriver.app().getCacheDir(), "effect");
		assertEquals("", ZipExtractor.extractZip(zip.getPath(), target.getPath()));
		// The entry must land directly in target, not in a subfolder, with its 2 bytes intact.
		assertEquals(2, new File(target, "flat.png").length());
	}

	@Test
	public void groupIconWithoutExtensionIsSaved() throws Exception {
		StandInServer server = AppDriver.server();
		server.addEffectGroup(new JSONObject().put("effect_group_id", "g8").put("group_name", "Ice")
				.put("group_icon", server.putFile("g8", new byte[] { 1 })).put("effects", new org.json.JSONArray()
						.put(new JSONObject().put("effect_id", "e8").put("effect_name", "Snow").put("effect_icon", "shape1")
								.put("config", server.url() + "/files/e8.zip"))));
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		AppDriver.waitFor(() -> AppDriver.app().getDownloadList().contains(groupWithId("g8")));
		// The extensionless icon URL must still map to a saved local file.
		assertNotNull(AppDriver.app().getDatabase().getUrlLocal(server.url() + "/files/g8"));
	}

	/**
	 * Builds a probe group holding only an id; the download list's contains finds it only if group
	 * equality compares groupId.
	 */
	static EffectGroup groupWithId(String id) {
		EffectGroup group = new EffectGroup();
		group.groupId = id;
		return group;
	}

	/** Records what an upload reports, from the main thread and the task executor. */
	static List<String> events(final UploadListener[] listener) {
		// Synchronized so that adds from the listener's threads do not corrupt the list while the
		// test polls it; entries are "error", the percent as digits, or "id:" plus the new id.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		// The listener goes out through the one-element array the caller passes in, while the
		// event list is the return value.
		listener[0] = new UploadListener() {
			public void onError() {
				events.add("error");
			}

			public void onProgress(int percent) {
				events.add(String.valueOf(percent));
			}

			public void onSuccess(String id) {
				events.add("id:" + id);
			}
		};
		return events;
	}

	@Test
	public void videoIsUploadedThroughQiniuAndPublishedWithItsFields() throws Exception {
		// Uploading needs a logged-in user and an interest that exists on the server.
		AppDriver.loginAs("uploader");
		String interest = AppDriver.server().addInterest("Cats", "", "", "", "");
		UploadListener[] listener = new UploadListener[1];
		final List<String> events = events(listener);
		AppDriver.app().getApiClient().uploadVideo(10000, "my clip", "[\"cat\"]", interest, "1",
				file("clip.mp4", 5000).getPath(), file("clip.jpg", 100).getPath(), file("track.txt", 10).getPath(), listener[0], "");
		// Stops waiting on either outcome, so an error fails the asserts below rather than the
		// wait.
		AppDriver.waitFor(() -> events.contains("error") || events.toString().contains("id:"));
		// Progress starts at 10, reaches 100 just before the last event, and the last event is
		// "id:..."; substring(3) strips that prefix to get the video id.
		assertEquals("10", events.get(0));
		assertEquals("100", events.get(events.size() - 2));
		JSONObject video = AppDriver.server().video(events.get(events.size() - 1).substring(3));
		assertEquals("my clip", video.getString("video_info"));
		assertEquals(interest, video.getString("interest_id"));
		assertEquals("cat", video.getJSONArray("tags").getString(0));
		assertTrue(video.getString("thumb_url").startsWith(AppDriver.server().url() + "/files/upload_"));
		assertTrue(video.getString("video_url").startsWith(AppDriver.server().url() + "/files/upload_"));
	}
}
