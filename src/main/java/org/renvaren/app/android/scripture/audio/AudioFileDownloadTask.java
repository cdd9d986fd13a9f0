package org.renvaren.app.android.scripture.audio;

import org.renvaren.app.android.common.b.AudioDownloadTask;

/**
 * Watches the download of one chapter's audio file and plays it once it has arrived.
 */
public class AudioFileDownloadTask extends AudioDownloadTask {
	private final AudioFragment owner;
	private final long downloadId;

	public AudioFileDownloadTask(AudioFragment owner, long downloadId) {
		super(owner);
		this.owner = owner;
		this.downloadId = downloadId;
	}

	@Override
	protected long getDownloadId() {
		return downloadId;
	}

	@Override
	protected void onDownloadSuccess() {
		owner.onDownloadFinished();
	}
}
