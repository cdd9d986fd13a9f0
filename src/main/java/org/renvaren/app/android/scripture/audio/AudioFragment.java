/*
 * A fragment without a layout holds the audio state of the chapter on screen. attach finds it, or
 * adds it, under the tag "audio". setChapter stops playback and records the book info for the
 * chapter. togglePlay moves between OFF, PLAYING and PAUSED. From OFF, play starts a MediaPlayer
 * on a local file, or, for a download source, offers a download and plays once
 * AudioFileDownloadTask reports success. Every state change redraws the options menu.
 */
package org.renvaren.app.android.scripture.audio;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.File;
import java.io.IOException;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.b.BaseFragment;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.Segment;

/**
 * Audio of the chapter shown: finds its file (or downloads it when its source is a download),
 * plays and pauses it, and loads its timings. Its only view is the play/pause item it adds to the
 * action bar for a chapter with audio.
 */
public class AudioFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {
	public static final String TAG = "audio";

	private AudioFinder finder = null;
	private Book project;
	private Reference book;
	private Chapter chapter;
	private BookInfo info;
	private MediaPlayer player = null;
	private PlaybackState state = PlaybackState.OFF;

	/**
	 * Returns the activity's audio fragment, adding it first when there is none.
	 */
	public static AudioFragment attach(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		AudioFragment fragment = (AudioFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new AudioFragment();
			// commitNow adds the fragment at once, so the caller can use it straight away and the
			// next call finds it by tag.
			fm.beginTransaction().add(fragment, TAG).commitNow();
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.audio, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_play);
		boolean playing = (state == PlaybackState.PLAYING);
		// The item is hidden for a chapter without audio info. It shows pause only while playing.
		item.setVisible(hasAudio());
		item.setIcon(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		item.setTitle(playing ? R.string.audio_pause : R.string.audio_play);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_play)
			return super.onOptionsItemSelected(item);
		togglePlay();
		return true;
	}

	/**
	 * Called when a chapter is shown: stops the previous audio, loads the chapter's timings and,
	 * for a new book, checks in the background that its audio files can be found.
	 */
	public void setChapter(AudioFolderManager loader, Book project, Reference book, Chapter chapter) {
		stop();
		if (finder == null)
			finder = new AudioFinder(activity, project, loader);
		// Books are compared by identity before the fields are overwritten, so the background
		// search runs once per new book, not once per chapter.
		boolean newBook = (book != this.book);
		this.project = project;
		this.book = book;
		this.chapter = chapter;
		// A null book, or a chapter without book info, leaves info null; that hides the play item
		// and makes play return at once.
		info = (book != null) ? book.getBookInfoFor(chapter) : null;
		if (info != null) {
			finder.processBookEntry(book, chapter);
			if (newBook) {
				AudioSearchTask task = new AudioSearchTask();
				task.setFinder(finder);
				task.setProject(project);
				task.setBook(book);
				task.execute();
			}
		}
	}

	public boolean hasAudio() {
		return info != null;
	}

	public PlaybackState getState() {
		return state;
	}

	public BookInfo getBookInfo() {
		return info;
	}

	/**
	 * Plays when off, pauses when playing and goes on when paused.
	 */
	public void togglePlay() {
		switch (state) {
		case PLAYING:
			// A player exists in PLAYING and PAUSED, because only start sets PLAYING and stop
			// releases the player as it sets OFF.
			player.pause();
			setState(PlaybackState.PAUSED);
			break;
		case PAUSED:
			player.start();
			setState(PlaybackState.PLAYING);
			break;
		default:
			play();
			break;
		}
	}

	/**
	 * Moves the audio that is on to the start of the verse's timing.
	 */
	public void playVerse(int verse) {
		// Seeking happens only while playing or paused, and only when the chapter has timings; an
		// unknown verse is ignored. The segment start goes to seekTo, which takes milliseconds.
		if (state != PlaybackState.OFF && info.hasSegments()) {
			Segment segment = info.getSegments().findByVerse(Integer.toString(verse));
			if (segment != null)
				player.seekTo(segment.getStartIndex());
		}
	}

	private void play() {
		if (info == null)
			return;
		DownloadItem item = project.findItem(info);
		String fileName = info.getText();
		String path = finder.buildFilePath(book, item, fileName);
		// The choice runs in this order. A local file plays. Otherwise a download source asks to
		// download, or asks for a connection when offline. Anything else is reported as missing.
		if (path != null) {
			start(path);
		} else if (item != null && item.getSource() == DownloadSource.DOWNLOAD) {
			if (!isNetworkAvailable())
				showError(localize("Audio_Download_Connect"));
			else
				confirmDownload(item, fileName);
		} else {
			showError(localize("Audio_File_Not_Found"));
		}
	}

	private void confirmDownload(final DownloadItem item, final String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		createDialogTitle(builder, localize("Audio_Download_Title"));
		builder.setMessage(localize("Audio_Download_Confirm"));
		builder.setPositiveButton(localize("Button_Yes"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				download(item, fileName);
			}
		});
		builder.setNegativeButton(localize("Button_No"), null);
		AlertDialog dialog = builder.create();
		showDialog(dialog);
		dialog.show();
	}

	/**
	 * Asks DownloadManager for the file, into the source's folder on storage, and watches it.
	 */
	private void download(DownloadItem item, String fileName) {
		String url = buildUrl(item, fileName);
		// A URL already downloading is not enqueued again.
		if (getAppContext().isDownloading(url))
			return;
		String folder = finder.getDownloadFolder(item);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(new File(folder, fileName)));
		long downloadId = getDownloadManager().enqueue(request);
		getAppContext().addDownload(url);

		String message = localize("Audio_Downloading").replace("%book", book.getName())
				.replace("%chapter", Integer.toString(chapter.getChapterNumber()));
		showProgressDialog(project, message, "ui.message-box");
		new AudioFileDownloadTask(this, downloadId).execute(url, folder);
	}

	void onDownloadFinished() {
		// If the download ends after the fragment has left its activity, nothing plays.
		if (activity != null)
			play();
	}

	private void start(String path) {
		// The old player is released first. If prepare fails, the new player is released and the
		// state is left unchanged.
		releasePlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IOException e) {
			releasePlayer();
			showError(localize("Audio_File_Not_Found"));
			return;
		}
		player.setOnCompletionListener(this);
		player.start();
		setState(PlaybackState.PLAYING);
	}

	private void stop() {
		releasePlayer();
		setState(PlaybackState.OFF);
	}

	/**
	 * The action bar item shows the new state.
	 */
	private void setState(PlaybackState value) {
		state = value;
		if (activity != null)
			activity.invalidateOptionsMenu();
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of the file the player is released, so the next toggle starts from the
		// beginning.
		stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (finder != null)
			finder.closeFileIndex();
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}
}
