package org.renvaren.app.lib.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * This deals with File I/O matters.
 */
public class FileUtils {
	
	/**
	 * Creates the directory specified.
	 */
	public static void createDirectory(String path) {
		File file = new File(path);
		if (file != null) {
			file.mkdirs();
		}
	}

	/**
	 * Writes the passed lines out to a file at the passed path.
	 * Returns false if the file could not be written.
	 */
	public static boolean writeLines(List<String> lines, String outPath) {
		boolean success = false;
		try {
			FileOutputStream out = new FileOutputStream(outPath);
			OutputStreamWriter outStream = new OutputStreamWriter(out, "UTF-8");
			PrintWriter writer = new PrintWriter(outStream);
			for (String elem : lines) {
				writer.println(elem);
			}
			writer.close();
			success = !writer.checkError();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns true if the passed file exists. 
	 */
	public static boolean fileExists(String path) {
		boolean doesExist = false;
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			doesExist = file.exists();
		}		
		return doesExist;
	}
	
	/**
	 * Returns true if the passed file exists.
	 */
	public static boolean fileExistsSafe(String path) {
		boolean doesExist = false;
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			doesExist = file.exists();
		}		
		return doesExist;
	}
	
	/**
	 * Returns the name of the directory where the passed folder or file resides.
	 */
	public static String getParentDirectory(String path) {
		String parent = "";
		if (StringUtils.isNotEmpty(path)) {
			int separatorIndex = path.lastIndexOf(File.separator);
			if (separatorIndex >= 0) {
				parent = path.substring(0, separatorIndex);
			}
		}
		return parent;
	}
	
	/**
	 * Returns passed string with platform-specific directory separators.
	 */
	public static String normalizeSeparators(String path) {
		path = path.replace("/", File.separator);
		path = path.replace("\\", File.separator);
		return path;
	}
	
	/**
	 * Returns a list of file names in the passed folder or null if it isn't a directory.
	 * (This can return an empty list.)
	 */
	public static List<String> listFiles(String path) {
		List<String> fileNames = null;
		File file = new File(path);
		if (file.isDirectory()) {
			String[] fileArray = file.list(new FileListFilter());
			if (fileArray != null) {
				fileNames = Arrays.asList(fileArray);
			}
		}
		return fileNames;
	}

    public static long getFileLength(String path) {
		File file = new File(path);
		return (file != null) ? file.length() : 0;
    }

	/**
	 * Deletes the specified file if it exists.
	 */
	public static boolean deleteFile(String path) {
		boolean deleted = false;
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			if (file != null) {
				deleted = file.delete();
			}
		}
		return deleted;
	}

	/**
	 * Returns true if the parent folder exists or can be created and a file can be
	 * created at the path.
	 */
	public static boolean canCreateFile(String path) {
		boolean success = true;
	    File file = new File(path);
		try {
		    boolean exists = true;
			if (!file.getAbsoluteFile().getParentFile().exists()) { 
				exists = file.getAbsoluteFile().getParentFile().mkdirs();
			}
			if (exists) {
				if (file.createNewFile()) {	// an existing file is left as it is
					file.delete();
				}
			} else {
				success = exists;
			}
		} catch (IOException e) {
			success = false;
		}
		return success;
	}
	
}
