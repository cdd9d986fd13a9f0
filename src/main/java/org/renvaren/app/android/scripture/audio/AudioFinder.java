/*
 * Locates a book's audio file by trying three sources in order: folders used before, the book's
 * download folder under each audio storage root, and finally a search anywhere through
 * AudioFolderManager. The parent folder of each file found is recorded as a used folder, and
 * closeFileIndex saves those folders. The stored list of used folders is loaded at most once, and
 * only when the in-memory list is empty. The folderSearchEnabled flag turns the storage-root step
 * off after a search finds the book's folder under no root; getDownloadFolder or
 * setFolderSearchEnabled turns it back on.
 */
package org.renvaren.app.android.scripture.audio;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.util.FileUtils;
import org.renvaren.app.android.common.util.StorageInfo;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.render.BookRenderer;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Reference;

public class AudioFinder extends BookRenderer {

	private AudioFolderManager fileFinder;
	private Context context;
	private boolean foldersScanned = false;
	private boolean folderSearchEnabled = true;

	public AudioFinder(Context context, Book book, AudioFolderManager fileFinder) {
		super(book, fileFinder);
		this.context = context;
		this.fileFinder = fileFinder;
	}

	/**
	 * Searches depth-first at each level. It first tries subfolders whose name contains the book's
	 * id, name or short code, then any subfolder that holds bookFile directly, and then recurses
	 * into each subfolder in listed order. It returns the first path found, or null when the
	 * listing is null or nothing matches.
	 */
	private String findAudioRecursive(Reference bookRef, String bookFile, String parentPath) {
		String path = null;
		List<String> folderNames = FileUtils.listFiles(parentPath);
		if (folderNames != null) {
			// First try folders whose name matches the book
			if (bookRef != null) {
				for (String name : folderNames) {
					// A folder named "01_GEN" matches a book with id "GEN", but it counts as a
					// match only if bookFile exists directly inside it.
					if (name.contains(bookRef.getId()) || name.contains(bookRef.getName()) || name.contains(bookRef.getShortCode())) {
						path = FileUtils.joinPath(parentPath, name, bookFile);
						if (!FileUtils.fileExists(path))
							path = null;
						if (path != null)
							break;
					}
				}
			}
			// If name matching failed, try each folder...
			if (path == null) {
				for (String name : folderNames) {
					path = FileUtils.joinPath(parentPath, name, bookFile);
					if (!FileUtils.fileExists(path))
						path = null;
					if (path != null)
						break;
				}
			}
			// If none of the files were a match, search each subfolder...
			if (path == null) {
				for (String name : folderNames) {
					String folder = FileUtils.joinPath(parentPath, name);
					// Every subtree is searched until a hit, so a tree without the file is scanned
					// completely.
					path = findAudioRecursive(bookRef, bookFile, folder);
					if (path != null)
						break;
				}
			}
		}
		return path;
	}

	/**
	 * For each storage root, joins the book item's folder name; where that directory exists, it
	 * checks for the file there and then searches below it. It stops at the first root that yields
	 * the file. found records that at least one root had the folder, even if the file was not in
	 * it.
	 */
	private String searchStorageFolders(Reference bookRef, DownloadItem bookItem, String bookFile) {
		String path = null;
		boolean found = false;
		String folder = null;

		List<StorageInfo> allFolders = fileFinder.getAudioFolders();
		if (allFolders != null) {
			for (StorageInfo si : allFolders) {
				folder = FileUtils.joinPath(si.getPath(), bookItem.getFolder());
                if (FileUtils.directoryExists(folder)) {
					Log.i("Audio", "Looking in folder: " + folder);
					found = true;
					path = FileUtils.joinPath(folder, bookFile);
					if (!FileUtils.fileExists(path))
						path = null;
					if (path == null)
						path = findAudioRecursive(bookRef, bookFile, folder);
					if (path != null)
						break;
				}
				else {
					Log.i("Audio", "Folder not found: " + folder);
				}
			}
		}
		// If no root had that folder, storage search stays off until getDownloadFolder or
		// setFolderSearchEnabled turns it back on.
		if (!found)
			folderSearchEnabled = false;

        return path;
	}

	private List<String> getSearchFolders() {
	    return fileFinder.getUsedFolders();
    }

    @Override
	public String toProjectPath(String path) {
		return FileUtils.resolvePath(this.context, path, "audio");
	}

	/**
	 * Looks for an audio file that matches the given parameters.
     */
	@Override
	public String buildFilePath(Reference bookRef, DownloadItem bookItem, String bookFile) {

		String message;
		String path = null;

		if (StringUtils.isNotEmpty(bookFile)) {
			message = "Looking for audio file: " + bookFile;
			Log.i("Audio", message);

			// 1) Previously used folders
			if (!foldersScanned && getSearchFolders().isEmpty()) {
                fileFinder.loadUsedFolders();
                foldersScanned = true;
            }
			path = fileFinder.findFileInFolders(bookFile, getSearchFolders());

			// 2) Files in default known folders
			if (path == null && bookItem != null && folderSearchEnabled) {
				path = searchStorageFolders(bookRef, bookItem, bookFile);
			}

			// 3) Anywhere else
			if (path == null)
				path = fileFinder.findFileAnywhere(bookFile);

			if (path != null)
				message = "File found: " + path;
			else
				message = "File not found: " + bookFile;
			Log.i("Audio", message);

			// Remember where to look next time
			if (path != null) {
				// Recording the parent lets step 1 find the next file in the same folder; the
				// record is persisted only when closeFileIndex runs.
				fileFinder.addUsedFolder(FileUtils.getParentDirectory(path));
			}
		}

		return path;
	}

	/**
	 * Besides looking up the folder, this re-enables the storage-root search in buildFilePath.
	 */
	public String getDownloadFolder(DownloadItem bookItem) {
		String folder = fileFinder.findAudioFile(bookItem.getFolder());
		folderSearchEnabled = true;
		return folder;
	}

	public void resetFileIndex() {
		fileFinder.findFoldersWithAudio();
	}

	public void setFolderSearchEnabled(boolean value) {
	    folderSearchEnabled = value;
    }

	public void closeFileIndex() {
	    fileFinder.saveUsedFolders();
    }
}
