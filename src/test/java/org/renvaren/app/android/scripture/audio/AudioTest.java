/*
 * Starts the main activity with a temporary folder as external storage and drives chapter audio
 * through the play menu item. It checks the playback state, the file handed to the shadow media
 * player, the download question and request, and the messages shown when a file is missing, the
 * device is offline or a download is bad. Background tasks wait in a paused executor until
 * finishDownload runs them, after it has set the download's status.
 */
package org.renvaren.app.android.scripture.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Reference;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.valbelio.haj.baybel.AppMainActivity;

/**
 * Chapter audio on the sample project: Ruth 1 has RUT_01.mp3 from the download source "s1"
 * (folder SampleAudio, address https://example.org/audio) and the timing file RUT_01.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/**
	 * setUp routes AsyncTasks here, and they stay queued until runAll, which lets a test decide
	 * when the task watching a download ends.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<AppMainActivity> controller;
	private ScriptureMainActivity main;
	private AudioFragment audio;
	/**
	 * Set by the create listener to the shadow of the latest MediaPlayer the app makes, so it
	 * stays null until the app first creates one.
	 */
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		// a test folder stands as the external storage; background tasks run when the test says
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		main = controller.get();
		audio = (AudioFragment) main.getSupportFragmentManager().findFragmentByTag(AudioFragment.TAG);
	}

	/**
	 * Writes size zero bytes to RUT_01.mp3 under folder, making the folder if needed, and
	 * registers the path with the media player shadow as a 60000 ms clip with no preparation
	 * delay, so the player can open it.
	 */
	private File audioFile(String folder, int size) throws IOException {
		File file = new File(storage.getRoot(), folder + "/RUT_01.mp3");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	/**
	 * Taps Play as a user would and runs the main looper so that the click's work completes.
	 */
	private void clickPlay() {
		shadowOf(main).clickMenuItem(R.id.menu_play);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DownloadManager downloads() {
		return (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** Answers Yes to the download question and returns the latest request made. */
	private ShadowDownloadManager.ShadowRequest confirmDownload() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads every row of the download queue and keeps the id of the last one, the newest
		// request; with no rows the id stays -1.
		Cursor cursor = downloads().query(new DownloadManager.Query());
		long id = -1;
		while (cursor.moveToNext())
			id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		return shadowOf(shadowOf(downloads()).getRequest(id));
	}

	/** The download ends with the given status; the task watching it then finishes. */
	private void finishDownload(ShadowDownloadManager.ShadowRequest request, int status) {
		// The status is set before the queued tasks run, so the task watching the download sees
		// it; idle then delivers the task's result on the main thread.
		request.setStatus(status);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Builds a fresh menu and prepares it, so the item's visibility and title reflect the current
	 * chapter and playback state.
	 */
	private MenuItem playItem() {
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu.findItem(R.id.menu_play);
	}

	@Test
	public void audioIsFoundInStorageAndItsFolderIsRememberedFirst() throws Exception {
		File file = audioFile("Music/Ruth", 1000);
		clickPlay();
		assertSame(PlaybackState.PLAYING, audio.getState());
		assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());

		// leaving the screen saves the folders used; next time they are searched first
		controller.pause();
		Book book = (Book) main.getAppApplication().getScriptureApp();
		Reference ruth = book.getReference();
		// A copy also sits in the source's own folder SampleAudio, yet the new finder returns the
		// Music/Ruth path, so the remembered folder is searched first.
		audioFile("SampleAudio", 1000);
		AudioFinder next = new AudioFinder(main, book, new AudioFolderManager(main, book));
		assertEquals(file.getPath(), next.buildFilePath(ruth, book.findItem(audio.getBookInfo()), "RUT_01.mp3"));
	}

	@Test
	public void missingFileIsDownloadedThenPlayed() throws Exception {
		clickPlay();
		// No copy exists anywhere in storage, so Play asks whether to download.
		assertEquals("Download audio file?", latestMessage());
		ShadowDownloadManager.ShadowRequest request = confirmDownload();
		// The request address is the source's address, a slash and the file name; the destination
		// is that name under the source's folder in storage.
		assertEquals("https://example.org/audio/RUT_01.mp3", request.getUri().toString());
		File target = new File(storage.getRoot(), "SampleAudio/RUT_01.mp3");
		assertEquals(target.getPath(), request.getDestination().getPath());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Downloading Ruth 1...", shadowOf(progress).getMessage().toString());

		// Creates the downloaded file with 1000 bytes before success is reported, so playback
		// finds it.
		audioFile("SampleAudio", 1000);
		finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
		assertFalse(progress.isShowing());
		assertSame(PlaybackState.PLAYING, audio.getState());
		assertEquals(DataSource.toDataSource(target.getPath()), player.getDataSource());
	}

	@Test
	public void downloadIsRefusedWithTheOfflineMessage() {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the offline message takes the place of the download question and
		// no request is made.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		clickPlay();
		assertEquals("To download audio files, please connect to the internet.", latestMessage());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertSame(PlaybackState.OFF, audio.getState());
	}

	@Test
	public void playAndPauseChangeThePlaybackState() throws Exception {
		audioFile("SampleAudio", 1000);
		assertSame(PlaybackState.OFF, audio.getState());
		clickPlay();
		assertSame(PlaybackState.PLAYING, audio.getState());
		assertSame(ShadowMediaPlayer.State.STARTED, player.getState());
		clickPlay();
		assertSame(PlaybackState.PAUSED, audio.getState());
		assertSame(ShadowMediaPlayer.State.PAUSED, player.getState());
		clickPlay();
		assertSame(PlaybackState.PLAYING, audio.getState());
		// a verse link moves the audio to the verse's timing
		main.onLinkClicked("V-2");
		shadowOf(Looper.getMainLooper()).idle();
		// 9800 ms is the start of verse 2's segment from the timing file, as
		// timingsFillTheChapterSegments checks.
		assertEquals(9800, player.getCurrentPositionRaw());
	}

	@Test
	public void timingsFillTheChapterSegments() {
		// The timing file gives Ruth 1 eight segments, each found by its verse, with its start as
		// a player position in milliseconds.
		assertEquals(8, audio.getBookInfo().getSegments().size());
		assertEquals(9800, audio.getBookInfo().getSegments().findByVerse("2").getStartIndex());
		assertEquals(17500, audio.getBookInfo().getSegments().findByVerse("3").getStartIndex());
	}

	@Test
	public void downloadsThatFailOrAreTooSmallAreReportedAndCanBeRetried() throws Exception {
		String error = "Download Error: Please check your internet connection.";
		clickPlay();
		ShadowDownloadManager.ShadowRequest request = confirmDownload();
		// A 50 byte file at the target is reported as a failed download and deleted, while the
		// 1000 byte files in the other tests play.
		File small = audioFile("SampleAudio", 50);
		finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertFalse(small.exists());
		assertSame(PlaybackState.OFF, audio.getState());

		// the same file may be asked for again
		clickPlay();
		ShadowDownloadManager.ShadowRequest retry = confirmDownload();
		assertEquals(2, shadowOf(downloads()).getRequestCount());
		// Cleared so that the next assertion sees the toast of the failed retry, not the one left
		// from the first try.
		ShadowToast.reset();
		finishDownload(retry, DownloadManager.STATUS_FAILED);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playItemShowsOnlyForChaptersWithAudioAndNotFoundFilesAreReported() throws Exception {
		assertTrue(playItem().isVisible());
		assertEquals("Play", playItem().getTitle().toString());
		audioFile("SampleAudio", 1000);
		clickPlay();
		assertEquals("Pause", playItem().getTitle().toString());

		Book book = (Book) main.getAppApplication().getScriptureApp();
		// 3 John 1 has no audio, so the play item hides and playback switches off when the chapter
		// changes.
		main.showChapter(book.getFirstCollection().getBook("3JN"), 1);
		assertFalse(playItem().isVisible());
		assertSame(PlaybackState.OFF, audio.getState());

		// a source that is not a download: a missing file is only reported
		main.showChapter(book.getFirstCollection().getBook("RUT"), 1);
		// With the file removed and the source set to FOLDER, Play reports the missing file
		// instead of asking to download, and playback stays off.
		new File(storage.getRoot(), "SampleAudio/RUT_01.mp3").delete();
		book.findItem(audio.getBookInfo()).setSource(DownloadSource.FOLDER);
		clickPlay();
		assertEquals("Audio file not found", latestMessage());
		assertSame(PlaybackState.OFF, audio.getState());
	}
}
