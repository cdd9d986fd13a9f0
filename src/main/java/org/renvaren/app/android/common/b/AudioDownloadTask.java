/*
 * Background task that waits for a DownloadManager download and then checks the file it wrote.
 * doInBackground polls the subclass's download id every 500 ms and publishes percent progress to
 * the fragment's progress dialog. When polling ends, it treats params[0] as the URL and params[1]
 * as the folder to check the file in. It returns a localized error or null, which onPostExecute
 * turns into a toast or an onDownloadSuccess call.
 */
package org.renvaren.app.android.common.b;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import org.renvaren.app.android.common.util.FileUtils;
import org.renvaren.app.lib.common.util.StringUtils;

abstract public class AudioDownloadTask extends AsyncTask<String, Integer, String> {
	final BaseFragment fragment;

	public AudioDownloadTask(BaseFragment fragment) {
		this.fragment = fragment;
	}

	protected abstract long getDownloadId();

	protected String downloadFile(String... params) {
		boolean done = false;
		while (!done) {
			// If the download has been cancelled then break.
			if (isCancelled())
				return null;

			// Here we check to see if the download is done.
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(getDownloadId());
			Cursor cursor = fragment.getDownloadManager().query(query);
			// With no row for the id, the loop sleeps and polls again; it ends only on success,
			// failure or cancellation.
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = cursor.getInt(columnIndex);

				switch (status) {
				case DownloadManager.STATUS_PENDING:
					break;

				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PAUSED:
					int columnTotal = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
					int columnBytes = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					long total = cursor.getInt(columnTotal);
					long bytes = cursor.getInt(columnBytes);
					double progress = 0;
					// A total of -1 means the size is not known yet, and progress then stays 0.
					// For example, 250 of 1000 bytes gives 25.
					if (total != -1)
						progress = (double) bytes * 100 / total;
					publishProgress((int) progress);
					break;

				case DownloadManager.STATUS_SUCCESSFUL:
				// A failed download ends polling just as a successful one does; the file checks
				// below turn it into the connection error.
				case DownloadManager.STATUS_FAILED:
					done = true; // Done with the loop.
					break;
				}

			}
			cursor.close();

			if (!done && !isCancelled()) { // after above cases, still not done
				// Sleep a bit, then check again
				try {
					Thread.sleep(500);
				} catch (InterruptedException ignore) {
				}
			}
		}

		if (!isCancelled()) {
			// make sure the download looks realistic
			url = params[0];
			// Reverses the space encoding of BaseFragment.buildUrl, so a URL ending in
			// My%20Song.mp3 is looked for as My Song.mp3 in params[1].
			String fileName = StringUtils.getFileName(url).replaceAll("%20", " ");
			filePath = FileUtils.joinPath(params[1], fileName);
			if (!FileUtils.fileExists(filePath)) { // nothing downloaded
				return fragment.localize("Audio_Check_Connection");
			}
			long size = FileUtils.getFileLength(filePath);
			// A file smaller than getMinimumSize (100 bytes unless overridden) is deleted and
			// reported the same way as a missing file.
			if (size < getMinimumSize()) {
				String error = fragment.localize("Audio_Check_Connection");
				FileUtils.deleteFile(filePath);
				return error;
			}
		}

		return null;
	}

	protected void onDownloadFinished(String error) {
		if (wakeLock != null)
			wakeLock.release();

		if (fragment.progressDialog != null)
			fragment.progressDialog.dismiss();

		// url was set by downloadFile. The entry is removed whether or not an error occurred.
		fragment.getAppContext().removeDownload(url);

		if (error != null) {
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(fragment.getActivity(), fragment.localize("Audio_Download_Error") + " " + error, duration);
			toast.show();
			Log.e("AB-Audio", "Download failed: " + error);
		} else {
			Log.i("AB-Audio", "Download success: " + filePath);
			onDownloadSuccess();
		}
	}

	/**
	 * Called on the UI thread through onProgressUpdate with one percentage from downloadFile.
	 */
	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);

		// if we get here, length is known, now set indeterminate to false
		if (fragment.progressDialog != null) {
			fragment.progressDialog.setIndeterminate(false);
			fragment.progressDialog.setMax(100);
			fragment.progressDialog.setProgress(progress[0]);
		}
	}

	protected abstract void onDownloadSuccess();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fragment.progressDialog != null)
			fragment.progressDialog.show();
	}

	private PowerManager.WakeLock wakeLock;
	// Maintain local variables of the most recently downloaded file info.
	private String url;
	/**
	 * url and filePath are written on the background thread in downloadFile and read in
	 * onDownloadFinished on the UI thread, after doInBackground has returned.
	 */
	private String filePath;

	@Override
	protected String doInBackground(String... params) {
		return downloadFile(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}

	@Override
	protected void onPostExecute(String error) {
		onDownloadFinished(error);
	}

	protected long getMinimumSize() {
		return 100;
	}

}
