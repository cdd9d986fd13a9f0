/*
 * Holds the fixtures the tests share: ASSETS, the asset directory; FILES, a ResourceLoader that
 * reads those files line by line; and load, which builds a complete Book. load has to keep its
 * order: the configuration first supplies the book list and the contents file name, each book's
 * USFM is then read, and the contents and cached settings come last.
 */
package org.renvaren.app.lib.scripture;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.renvaren.app.lib.common.ResourceLoader;
import org.renvaren.app.lib.loader.ProjectLoader;
import org.renvaren.app.lib.parse2.ParserLauncher;

/**
 * Loads the sample project in src/main/assets as the app does: the configuration, every book's
 * USFM file, the contents and the UI strings.
 */
public class SampleProject {
	/**
	 * A relative path, so the tests must run with the project root as the working directory.
	 */
	public static final File ASSETS = new File("src/main/assets");

	/** Reads the plain asset files from the file system. */
	public static final ResourceLoader FILES = new ResourceLoader() {
		@Override
		public String loadText(String filePath) {
			// The encryption flag is ignored and every file is read as plain text.
			return openResource(filePath, false).toString();
		}

		@Override
		public List<String> listEntries(String filePath, boolean encrypted) {
			// Gives one entry per line of the named file under ASSETS.
			return readLines(new File(ASSETS, filePath).getPath());
		}

		@Override
		public StringBuilder openResource(String filePath, boolean encrypted) {
			StringBuilder text = new StringBuilder();
			for (String line : readLines(new File(ASSETS, filePath).getPath()))
				text.append(line).append("\n");
			return text;
		}
	};

	public static Book load() throws Exception {
		Book book = new Book("SAB");
		ParserLauncher parser = new ParserLauncher();
		parser.setBook(book);
		InputStream stream = new FileInputStream(new File(ASSETS, "Config.xml"));
		try {
			parser.setInput(stream);
			// Unlike ProjectLoaderTest, the parse result is not checked and no version is set.
			parser.parse();
		} finally {
			stream.close();
		}
		for (Reference ref : book.getFirstCollection().getBooks()) {
			// Needs the book list that the configuration filled, so it can only run after parse.
			ProjectLoader.processFiles(new File(ASSETS, ref.getFilename()).getPath(), ref, book);
		}
		ProjectLoader.loadContents(FILES, book);
		// Called last, so the UI strings it installs into StringLocalizer reflect the fully loaded
		// book.
		ProjectLoader.applyCachedSettings(book);
		return book;
	}
}
