/*
 * Checks canCreateFile on an existing file's path and on a bare name in the working directory:
 * both give true, the existing file is kept and no probe.tmp is left behind.
 */
package org.renvaren.app.lib.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void canCreateFileLeavesExistingFilesAndTakesBareNames() throws Exception {
		File kept = folder.newFile("kept.txt");
		assertTrue(FileUtils.canCreateFile(kept.getPath()));
		assertTrue(kept.exists());
		assertTrue(FileUtils.canCreateFile("probe.tmp"));
		assertFalse(new File("probe.tmp").exists());
	}
}
