package org.renvaren.app.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * The Class FileUtils.
 */
public class FileUtils extends org.renvaren.app.lib.common.util.FileUtils {

	/**
	 * Resolve path.
	 *
	 * @param activity the activity
	 * @param path the path
	 * @param defaultFolder the default folder
	 * @return the string
	 */
	public static String resolvePath(Context activity, String path, String defaultFolder){
		String fileName = StringUtils.getFileName(path);
		String extension = StringUtils.getExtension(fileName);
		
		String isolatedName = path;
		// A path without an extension is returned unchanged. Otherwise a top-level asset with the
		// bare file name wins, then defaultFolder/name. If neither exists, the original path is
		// kept.
		if(StringUtils.isBlank(extension)){
			isolatedName = path;
		} else if(FileUtils.isAssetPresent(activity, "", fileName)){
			isolatedName = fileName;
		} else{
			boolean isPresent = FileUtils.isAssetPresent(activity, defaultFolder, fileName);
			if(isPresent){
				isolatedName = FileUtils.joinPath(defaultFolder, fileName);
			}
		}
		
		return isolatedName;
	}
	
	/**
	 * Join path.
	 *
	 * @param a the a
	 * @param b the b
	 * @return the string
	 */
	public static String joinPath(String a, String b){
		// No separators are trimmed, so joinPath("a/", "b") gives "a//b".
		return String.format("%s/%s", a, b);
	}
	
	/**
	 * Join path.
	 *
	 * @param a the a
	 * @param b the b
	 * @param c the c
	 * @return the string
	 */
	public static String joinPath(String a, String b, String c){
		return String.format("%s/%s/%s", a, b, c);
	}

	/**
	 * Checks if is asset present.
	 *
	 * @param context the context
	 * @param folder the folder
	 * @param name the name
	 * @return true, if is asset present
	 */
	public static boolean isAssetPresent(Context context, String folder, String name){
		String [] assets = null;
		List<String> assetList = null;
		boolean found = false;
		try {
			// An empty folder name lists the asset root. An IOException leaves found false, so
			// errors read the same as an absent asset.
			assets = context.getAssets().list(folder);
			assetList = Arrays.asList(assets);
			if(assetList != null){
				for(String asset : assetList){
					if(asset.equals(name)){
						found = true;
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		
		return found;
	}
	
	/**
	 * Checks if the folder directly contains a file whose lower-case name ends with the given text.
	 *
	 * @param path the folder path
	 * @param extension the ending to look for
	 * @return true, if such a file is found
	 */
	@SuppressLint("DefaultLocale")
	public static boolean hasFileEndingWith(String path, String extension){
		boolean found = false;
		File file = new File(path);
		// A missing path or a plain file gives false. listFiles returns null on an I/O error,
		// which also gives false.
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				for(File f : files){
					// This is a plain suffix test on the lower-cased name, so extension must be
					// lower case to match. Only direct children are checked, and directories count
					// too.
					if(f.getName().toLowerCase().endsWith(extension)){
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Checks if the path names an existing folder.
	 *
	 * @param path the folder path
	 * @return true, if the folder exists
	 */
	public static boolean directoryExists(String path){
		return StringUtils.isNotEmpty(path) && new File(path).isDirectory();
	}

}
