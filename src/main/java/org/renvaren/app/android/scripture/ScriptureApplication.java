/*
 * Builds the in-memory project once, when the app starts. onCreate makes a Book and a resource
 * loader tied to it, and loadProject parses the configuration found in the assets. loadProject
 * then loads the settings, contents, texts and book files, renders the glossary and picks the
 * starting book and chapter. The book is then registered as the app's project. An analytics sender
 * is created only when the configuration enables analytics with a non-empty target. Screens reach
 * the loader through getDataLoader and report screens through sendScreenName.
 */
package org.renvaren.app.android.scripture;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.common.a.MessageSender;
import org.renvaren.app.lib.common.ResourceLoader;
import org.renvaren.app.lib.common.model.Note;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.loader.ProjectLoader;
import org.renvaren.app.lib.parse2.ParserLauncher;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.html.OutputFormat;
import org.renvaren.app.lib.usfm.parse.UsfmParser;

/**
 * Loads the project from the assets (configuration, books, contents, UI strings) when the app
 * starts and hands it on to the screens.
 */
public class ScriptureApplication extends BaseApplication {
	private AudioFolderManager dataLoader;
	private MessageSender messageSender = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Book book = new Book("SAB");
		// The loader must exist before loadProject, because every resource is read through it.
		dataLoader = new AudioFolderManager(this, book);
		loadProject(book);
		setScriptureApp(book);

		Note analytics = book.getSettings().getAnalytics();
		// Both checks must pass, or messageSender stays null and sendScreenName does nothing.
		if (analytics.isEnabled() && StringUtils.isNotEmpty(analytics.getText())) {
			messageSender = new MessageSender(this);
			messageSender.setTarget(analytics.getText());
		}
	}

	private void loadProject(Book book) {
		boolean parsed = false;
		try {
			// The configuration file name is chosen from the names listed at the root of the
			// assets.
			String configName = ProjectLoader.findConfigFileName(Arrays.asList(getAssets().list("")));
			StringBuilder config = dataLoader.openResource(configName, ResourceLoader.hasNoExtension(configName));
			if (config != null) {
				ParserLauncher parser = new ParserLauncher();
				parser.setBook(book);
				parser.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				parser.setInput(new ByteArrayInputStream(config.toString().getBytes("UTF-8")));
				parsed = parser.parse();
			}
		} catch (IOException | PackageManager.NameNotFoundException e) {
			Log.e("Scripture", "Could not read the project configuration", e);
		}
		// With no parsed configuration or no collections, nothing after this runs, so no starting
		// reference or chapter is set either.
		if (!parsed || !book.hasCollections()) {
			Log.e("Scripture", "No project in the assets");
			return;
		}
		ProjectLoader.applyCachedSettings(book);
		book.addColorRules();
		book.getSettings().applyDefaultFontSize();
		ProjectLoader.loadContents(dataLoader, book);
		dataLoader.loadAboutText();
		dataLoader.resolveSettingFolder();
		dataLoader.loadMessageText();

		// One parser, built from the project's text styles, is shared by all books. A book with an
		// empty file name, or whose lines cannot be loaded, is skipped.
		UsfmParser parser = new UsfmParser(book.getSettings().getTextStyles());
		for (BookCollection collection : book.getCollections()) {
			for (Reference ref : collection.getBooks()) {
				String fileName = ref.getFilename();
				if (StringUtils.isNotEmpty(fileName)) {
					// Compressed projects keep their books as gzip assets
					List<String> lines = book.isCompressed() ? dataLoader.loadLines(fileName)
							: dataLoader.listEntries(fileName, ResourceLoader.hasNoExtension(fileName));
					if (lines != null)
						parser.parseDocument(lines, ref);
				}
			}
		}
		// The glossary is rendered first, so the words of the other books link to its entries
		ProjectLoader.visitBookEntries(book.getFirstCollection().getGlossary(), new HtmlBookWriter(book, OutputFormat.APP));

		Reference ref = ProjectLoader.findBook(book, null);
		// A start chapter number the book does not have falls back to the book's first chapter.
		Chapter chapter = ref.getChapterByNumber(book.getSettings().getStartChapterNumber());
		book.setReference(ref);
		book.setChapter(chapter != null ? chapter : ref.getFirstChapter());
	}

	public AudioFolderManager getDataLoader() {
		return dataLoader;
	}

	/**
	 * Sends the name of a screen shown, when the configuration enables analytics.
	 */
	public void sendScreenName(String screenName) {
		if (messageSender != null)
			messageSender.send(screenName);
	}
}
