/*
 * Static helpers for opening a project that share no state between calls. They find the config
 * file name, parse the contents XML into the book's contents model, pick the book reference to
 * open, set the localizer's languages, pass a reference's pages to an HTML writer, and parse USFM
 * lines into a reference.
 */
package org.renvaren.app.lib.loader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.renvaren.app.lib.common.ResourceLoader;
import org.renvaren.app.lib.common.model.LanguageList;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.loader.contents.ContentsReader;
import org.renvaren.app.lib.loader.contents.ValuePair;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.usfm.parse.UsfmParser;

public class ProjectLoader
{
	public static String findConfigFileName(List<String> files)
	{
		// Names are checked in list order and the first match wins; an empty string means nothing
		// matched.
		for (String name : files)
		{
			if ((name.equals("Config.xml")) || ((name.contains("c")) && (!name.contains("."))))
			{
				return name;
			}
		}
		return "";
	}
	
	public static ValuePair loadContents(ResourceLoader fileProvider, Book book)
	{
		String message = null;
		boolean success = true;
		String fileName = book.getContents().getFileName();
		
		// A book with no contents file name skips loading and reports success with a null message.
		if (StringUtils.isNotEmpty(fileName))
		{
			String xmlText;
			
			if (book.isCompressed())
				xmlText = fileProvider.loadText(fileName);
			else
			{
				boolean noExtension = ResourceLoader.hasNoExtension(fileName);
				xmlText = fileProvider.openResource(fileName, noExtension).toString();
			}

			// Empty loaded text fails without a message; only an IOException, which also covers
			// the UTF-8 conversion, sets one.
			if (StringUtils.isNotEmpty(xmlText))
			{
				ContentsReader reader = new ContentsReader();
				reader.setContents(book.getContents());
				try
				{
					InputStream stream = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
					try
					{
						reader.setInput(stream);
						reader.parse();
					}
					finally
					{
						// Closing in finally releases the stream whether parsing succeeds or
						// throws.
						stream.close();
					}
				}
				catch (IOException e)
				{
					message = "Could not process contents file: " + fileName;
					success = false;
				}
			}
			else
				success = false;
		}

		return new ValuePair(success, message);
	}
	
	/**
	 * Falls back in three steps: the named book in the first collection, then the start book code
	 * from the settings, then the book's first book. For example, an empty name with
	 * start-at-reference "JHN.3" looks up "JHN".
	 */
	public static Reference findBook(Book book, String name)
	{
		Reference ref = null;
		
		if (StringUtils.isNotEmpty(name) && book.hasCollections())
			ref = book.getFirstCollection().getBook(name);
		
		if (ref == null)
		{
			String startBook = book.getSettings().getStartBookCode();
			
			if (StringUtils.isNotEmpty(startBook) && book.hasCollections())
				ref = book.getFirstCollection().getBook(startBook);
		}
		
		if (ref == null)
			ref = book.getFirstBook();
		
		return ref;
	}
	
	public static void applyCachedSettings(Book book)
	{
		LanguageList languages = book.getSettings().getLanguages();
		
		// The localizer is a shared singleton, so this changes what every later localize call
		// returns, including the settings screen titles.
		StringLocalizer.INSTANCE.setResources(languages);
	}
	
	/**
	 * A null reference renders nothing. A reference with markers of its own (an introduction) gets
	 * its book page first, then every chapter is rendered in order.
	 */
	public static void visitBookEntries(Reference ref, HtmlBookWriter writer)
	{
		if (ref != null)
		{
			if (ref.hasMarkers())
				writer.renderBook(ref);
			
			for (Chapter chapter : ref.getChapters())
			{
				writer.renderSection(ref, chapter);
			}
		}
	}

	public static boolean processFiles(String usfmFileName, Reference ref, Book book)
	{
		boolean success = false;
		List<String> lines = ResourceLoader.readLines(usfmFileName);
		
		// Only a null result from readLines gives false; the parser is built with the project's
		// text styles.
		if (lines != null)
		{
			UsfmParser parser = new UsfmParser(book.getSettings().getTextStyles());
			parser.parseDocument(lines, ref);
			success = true;
		}
		return success;
	}
}
