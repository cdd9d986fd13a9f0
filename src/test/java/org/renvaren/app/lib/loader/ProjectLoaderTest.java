/*
 * Checks ProjectLoader against the sample project. setUp parses a fresh Book from the
 * configuration file that findConfigFileName picks among the asset names, and each test then reads
 * or changes that book. The tests cover what the configuration puts into the first collection and
 * into ProjectSettings, how applyCachedSettings fills the StringLocalizer singleton, how
 * loadContents builds screens through SampleProject.FILES, and the fallbacks of findConfigFileName
 * and findBook. The book is rebuilt before every test, but StringLocalizer.INSTANCE is static, so
 * the test that uses it clears it first.
 */
package org.renvaren.app.lib.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.renvaren.app.lib.common.model.DeviceRestriction;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.loader.contents.Contents;
import org.renvaren.app.lib.loader.contents.ContentsItem;
import org.renvaren.app.lib.loader.contents.ValuePair;
import org.renvaren.app.lib.parse2.ParserLauncher;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.BookType;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.SampleProject;
import org.renvaren.app.lib.settings.ProjectSettings;

/**
 * Loads the sample project in src/main/assets the way the app does: configuration, contents and
 * UI strings.
 */
public class ProjectLoaderTest {
	/**
	 * Rebuilt by setUp before each test, so setting and contents edits made in one test never
	 * reach the next.
	 */
	private Book book;

	/** Parses the configuration file that findContentsFileName picks from the asset names. */
	static Book loadSample() throws Exception {
		// The directory listing is turned into a list of names, and the name findConfigFileName
		// returns is opened under ASSETS below.
		String configName = ProjectLoader.findConfigFileName(Arrays.asList(SampleProject.ASSETS.list()));
		Book book = new Book("SAB");
		ParserLauncher parser = new ParserLauncher();
		parser.setBook(book);
		// Style declarations in the configuration that carry fromVersion/toVersion are kept or
		// skipped by comparison with this value, as BooksHandlerTest shows with 2.1.
		parser.setVersion("1.0");
		InputStream stream = new FileInputStream(new File(SampleProject.ASSETS, configName));
		try {
			parser.setInput(stream);
			// parse() reports success as a boolean, and asserting it makes a broken configuration
			// fail in setUp rather than show up later as wrong values.
			assertTrue(parser.parse());
		} finally {
			// Runs in finally, so the stream is closed even when parsing throws or the assertion
			// fails.
			stream.close();
		}
		return book;
	}

	@Before
	public void setUp() throws Exception {
		book = loadSample();
	}

	@Test
	public void configurationFillsBookAndSettings() {
		BookCollection collection = book.getFirstCollection();
		// The sample's first collection holds three books, among them RUT, the glossary GLO and
		// 3JN, which findBook finds below.
		assertEquals(3, collection.getBooks().size());
		Reference ruth = collection.getBook("RUT");
		assertEquals("Ruth", ruth.getName());
		assertEquals("Ru", ruth.getShortCode());
		assertEquals("RUT.usfm", ruth.getFilename());
		assertEquals(2, ruth.getChapterCount());
		assertEquals(BookType.GLOSSARY, collection.getBook("GLO").getBookType());

		// Info entry 1 of Ruth pairs the audio file name (getText) with a path (getPath), and
		// findItem resolves the entry to the download source declared for it.
		BookInfo audio = ruth.getBookInfoByNumber(1);
		assertEquals("RUT_01.mp3", audio.getText());
		assertEquals("RUT_01.txt", audio.getPath());
		DownloadItem source = book.findItem(audio);
		assertEquals(DownloadSource.DOWNLOAD, source.getSource());
		assertEquals("Sample Audio", source.getTitle());
		assertEquals("https://example.org/audio", source.getAddress());

		ProjectSettings settings = book.getSettings();
		assertEquals("grid", settings.getSettings().getValue("book-select"));
		assertTrue(settings.isSettingTrue("book-swipe-between-books"));
		assertEquals("18px", settings.getText("body", "font-size"));
		// getLocalizedText follows the current colour theme: the same div.s colour reads #800000
		// before setColorTheme("Dark") and #f0c080 after it, so the theme has to be set before
		// colours are read.
		assertEquals("#800000", settings.getLocalizedText("div.s", "color"));
		settings.setColorTheme("Dark");
		assertEquals("#f0c080", settings.getLocalizedText("div.s", "color"));
		// The colour scheme is stored apart from the theme, so it stays "Dark Blue" after the
		// theme becomes "Dark".
		assertEquals("Dark Blue", settings.getColorScheme());
		assertEquals(3, settings.getEnabledThemes().size());
		assertEquals("DejaVuSerifCondensed.ttf", settings.getFonts().findFont("font1", "", "").getFontFamily());
		assertEquals(DeviceRestriction.ANY_DEVICE, settings.getAccess().getDeviceMode());
		assertFalse(settings.getOptions().isTrialEnabled());
		assertEquals("about.txt", book.getAbout().getFilename());
		assertEquals("contents.xml", book.getContents().getFileName());
	}

	@Test
	public void applyCachedSettingsInstallsUiStrings() {
		// Clears strings that an earlier test may have installed in the shared singleton; with no
		// resources getString returns an empty string, not null, which proves the reset.
		StringLocalizer.INSTANCE.setResources(null);
		assertEquals("", StringLocalizer.INSTANCE.getString("Menu_Search"));
		// After this call the localizer answers from the book's strings: "About this app" comes
		// from the project and "Search" matches the default text.
		ProjectLoader.applyCachedSettings(book);
		assertEquals("About this app", StringLocalizer.INSTANCE.getString("Menu_About"));
		assertEquals("Search", StringLocalizer.INSTANCE.getString("Menu_Search"));
	}

	@Test
	public void loadContentsFillsScreensAndItems() {
		// Reads the file named by the book's contents ("contents.xml" in the sample) through the
		// given ResourceLoader; a true flag means no failure, and the last test shows it is also
		// true when nothing is read.
		ValuePair result = ProjectLoader.loadContents(SampleProject.FILES, book);
		assertTrue(result.isFlag());
		Contents contents = book.getContents();
		assertTrue(book.hasScreenContent());
		assertEquals(3, contents.getFirstScreen().getItems().size());
		// Items are looked up by id as a string; item "2" links to Ruth chapter 2.
		ContentsItem item = contents.findItem("2");
		assertTrue(item.isLinkToReference());
		assertEquals("RUT", item.getTargetRef().getBook());
		assertEquals(2, item.getTargetRef().getChapter());
	}

	@Test
	public void findContentsFileNamePicksConfigOrExtensionlessName() {
		// A name is matched only when it is exactly "Config.xml" in that case, or when it is an
		// accepted extensionless name such as "cfg", which is chosen here even though "Config.xml"
		// comes after it.
		assertEquals("Config.xml", ProjectLoader.findConfigFileName(Arrays.asList("about.txt", "Config.xml")));
		assertEquals("cfg", ProjectLoader.findConfigFileName(Arrays.asList("contents.xml", "cfg", "Config.xml")));
		// Neither lowercase "config.xml" nor "fonts" is chosen, and then the result is an empty
		// string rather than null.
		assertEquals("", ProjectLoader.findConfigFileName(Arrays.asList("config.xml", "fonts")));
	}

	@Test
	public void findBookTriesNameThenStartReferenceThenFirstBook() {
		// The order is: an exact book id first, then for an unknown id the first book (RUT), then
		// for a null name the book of start-at-reference.
		assertEquals("3JN", ProjectLoader.findBook(book, "3JN").getId());
		assertEquals("RUT", ProjectLoader.findBook(book, "XYZ").getId());
		book.getSettings().loadSetting("start-at-reference", "3JN.1");
		assertEquals("3JN", ProjectLoader.findBook(book, null).getId());
		// Once start-at-reference is cleared, an unknown id again falls back to the first book.
		book.getSettings().loadSetting("start-at-reference", "");
		assertEquals("RUT", ProjectLoader.findBook(book, "XYZ").getId());
		// A new Book has no books to fall back to, so findBook gives null even though the start
		// reference names 3JN.
		Book empty = new Book("SAB");
		empty.getSettings().loadSetting("start-at-reference", "3JN.1");
		assertNull(ProjectLoader.findBook(empty, null));
	}

	@Test
	public void loadContentsWithoutFileNameLoadsNothing() {
		// With an empty file name loadContents reads nothing yet still reports success, and the
		// contents keep no first screen.
		book.getContents().setFileName("");
		assertTrue(ProjectLoader.loadContents(SampleProject.FILES, book).isFlag());
		assertNull(book.getContents().getFirstScreen());
	}
}
