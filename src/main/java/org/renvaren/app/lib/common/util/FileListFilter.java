package org.renvaren.app.lib.common.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the sub-folders of a folder.
 */
public class FileListFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return new File(dir, name).isDirectory();
	}
}
