package org.renvaren.app.android.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The Class StorageUtils.
 */
public class StorageUtils {
	/**
	 * Return the list of accessible storage.
	 *
	 * @return List of StorageInfo objects describing each storage place.
	 */
	public static List<StorageInfo> getStorageVolumes() {
		String logTag = "AB-StorageUtils";
		List<StorageInfo> storageVolumeList = new ArrayList<StorageInfo>();

		// Primary shared/external storage directory
		boolean isExternalStorageOK = false;
		String sExternalStorageState = Environment.getExternalStorageState();
		// A read-only mount still counts as usable primary storage, and isPrimaryReadOnly records
		// the difference.
		if (sExternalStorageState.equals(Environment.MEDIA_MOUNTED) ||
				sExternalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			isExternalStorageOK = true;
		}

		// Get the primary external storage
		String primaryStoragePath = null;
		boolean isPrimaryRemovable = Environment.isExternalStorageRemovable();
		boolean isPrimaryReadOnly = false;
		if (isExternalStorageOK) {
			File primaryStorage = Environment.getExternalStorageDirectory();
			primaryStoragePath = primaryStorage.getPath();
			String state = Environment.getExternalStorageState();
			isPrimaryReadOnly = state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		}

		HashSet<String> deviceList = new HashSet<String>();
		// Secondary volumes are numbered from 2 when a mounted primary is removable, since it
		// takes 1, and otherwise from 1.
		int storageId = isExternalStorageOK && isPrimaryRemovable ? 2 : 1;

		if (primaryStoragePath != null) {
			// The primary path is recorded first so the same mount point from /proc/mounts is not
			// added again. When present, it is always first in the list.
			deviceList.add(primaryStoragePath);
			storageVolumeList.add(0,
					new StorageInfo(primaryStoragePath,
							isPrimaryReadOnly,
							isPrimaryRemovable,
							isPrimaryRemovable ? 1 : -1));
		}

		// Search the mounted volumes for further storage
		BufferedReader bufferedReader = null;
		try {
			// Get info of mounted volumes from system file
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
			Log.d(logTag, "/proc/mounts");
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				Log.d(logTag, line);

				// Only consider vfat volumes or mount points under /mnt or /storage
				if (line.contains("vfat") || line.contains("/mnt") || line.contains("/storage")) {
					// /proc/mounts fields are separated by spaces: device, mount point, filesystem
					// type, options, and so on.
					String[] tokens = line.split(" ");
					// path is second, contains the mount point
					if (tokens.length > 3) {
						String path = tokens[1];

						// don't add duplicates
						if (!deviceList.contains(path)) {
							// check mount options comma separated
							List<String> mountOpts = Arrays.asList(tokens[3].split(","));
							// read-only if the ro option is found
							boolean isReadOnly = mountOpts.contains("ro");

							// Storage with these patterns are probably secondary storage
							if ((line.contains("/dev/block/vold")
									|| line.contains("/dev/fuse")
									|| line.contains("/storage"))
									&& !line.contains("/mnt/secure")
									&& !line.contains("/mnt/asec")
									&& !line.contains("/mnt/obb")
									&& !line.contains("/dev/mapper")
									&& !line.contains("tmpfs")
									) {
								deviceList.add(path);

								storageVolumeList.add(
										new StorageInfo(path, isReadOnly, true, storageId));
								Log.d(logTag, "Added to storage list: " + path);

								// Ids increase in the order volumes appear in /proc/mounts.
								storageId++;
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			// If /proc/mounts is missing or unreadable, the list holds only the primary storage,
			// if any.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					// The reader is closed in finally so it is released even after a read error.
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}

		if (storageVolumeList.size() > 0) {
			Log.i(logTag, "Storage found:");
			for (StorageInfo info: storageVolumeList) {
				Log.i(logTag, "  " + info.getPath());
			}
		}
		else {
			Log.i(logTag, "No storage found");
		}

		return storageVolumeList;
	}
	
	/**
	 * Find folders.
	 *
	 * @param extension the extension
	 * @return the list
	 */
	public static List<String> findFolders(String extension){
		// The result holds folders, not files. Each folder that directly contains a match appears
		// once per visit, in volume order, with parents before their subfolders.
		List<String> folders = new ArrayList<String>();

		List<StorageInfo> infos = getStorageVolumes();
		for(StorageInfo info : infos){
			collectFolders(folders, info.getPath(), extension);
		}
		
		return folders;
	}
	
	/**
	 * Collect folders.
	 *
	 * @param list the list
	 * @param path the path
	 * @param extension the extension
	 */
	private static void collectFolders(List<String> list, String path, String extension){
		// The folder is added before descending into the entries returned by FileUtils.listFiles.
		// A null result ends the descent here.
		if(FileUtils.hasFileEndingWith(path, extension)){
			list.add(path);
		}
		
		List<String> paths = FileUtils.listFiles(path);
		if(paths != null){
			for(String basePath : paths){
				collectFolders(list, FileUtils.joinPath(path, basePath), extension);
			}
		}
	}
	
	/**
	 * Find mp3 folders.
	 *
	 * @return the list
	 */
	public static List<String> findMp3Folders() {
		// File names are lower-cased before the suffix test, so names ending in "MP3" match too.
		// No dot is required before "mp3".
		return findFolders("mp3");
	}
}
