/*
 * Loads the text of BookInfo entries attached to chapters or picture story books and parses it
 * line by line into those entries. processBookEntry picks the target entry, processFileEntry
 * resolves its file path, and then either loadFile reads a local file or loadBookEntry reads
 * through the resource loader. Subclasses supply the path mapping.
 */
package org.renvaren.app.lib.render;

import java.util.List;

import org.renvaren.app.lib.common.ResourceLoader;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.util.FileUtils;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.parse.LineParser;

public abstract class BookRenderer
{
	protected Book project;
	protected ResourceLoader fileProvider;
	
	public BookRenderer(Book project, ResourceLoader fileProvider)
	{
		this.project = project;
		this.fileProvider = fileProvider;
	}

	private boolean loadFile(String fileName, BookInfo info)
	{
		boolean success = false;
		LineParser parser = new LineParser();
		List<String> contents = ResourceLoader.readLines(fileName);
		
		if (contents != null)
		{
			parser.parseLines(contents, info);
			success = true;
		}
		return success;
	}

	public abstract String toProjectPath(String relativePath);
	public abstract String buildFilePath(Reference ref, DownloadItem item, String pattern);
	
	public void processFileEntry(Reference ref, BookInfo info)
	{
		String fileName = info.getPath();

		// With no stored path, the path is rebuilt from the entry's text for folder, download and
		// FCBH items; any other source leaves it blank. For example, a base name "intro" is passed
		// to buildFilePath as "intro.txt".
		if (StringUtils.isBlank(fileName))
		{
			DownloadItem item = project.findItem(info);
			
			switch (item.getSource())
			{
				case FOLDER:
				case DOWNLOAD:
				case FCBH:
					String baseName = StringUtils.getBaseName(info.getText());
					
					if (StringUtils.isNotEmpty(baseName))
					{
						String fullName = buildFilePath(ref, item, baseName + ".txt");

						if (FileUtils.fileExists(fullName))
						{
							fileName = fullName;
							// A found file is recorded on the entry and marked as a folder source,
							// so later calls skip the search and read it directly.
							info.setPath(fileName);
							info.setSource(DownloadSource.FOLDER);
						}
						else
							fileName = "";
					}
					else
						fileName = "";
					break;
			}
		}
		
		// Entries that already have segments are not reloaded.
		if (StringUtils.isNotEmpty(fileName) && !info.hasSegments())
		{
			if (info.getSource() == DownloadSource.FOLDER)
				loadFile(fileName, info);
			else
				loadBookEntry(info);
		}
	}

	public void processBookEntry(Reference book, Chapter chapter)
	{
		BookInfo target = null;
		
		// A chapter's own annotation wins; a picture story book falls back to its first BookInfo.
		if (chapter.hasAnnotation())
			target = chapter.getAnnotation();
		else if (book.isPictureStoryBook() && book.hasAnyAnnotation())
			target = book.getBookInfos().get(0);
		
		if (target != null)
		{
			if (target.hasText())
			{
				if (!target.hasSegments())
					processFileEntry(book, target);
			}
		}
	}

	protected boolean loadBookEntry(BookInfo target)
	{
		boolean success = true;
		LineParser parser = new LineParser();
		List<String> lines;
		String path = toProjectPath(target.getPath());
	
		if (project.isCompressed())
			lines = getFileProvider().loadLines(path);
		else
		{
			// A path without a dot, such as "story", is treated as having no extension.
			boolean noExtension = !path.contains(".");
			lines = getFileProvider().listEntries(path, noExtension);
		}
		if (lines != null)
			parser.parseLines(lines, target);
		else
			success = false;
		return success;
	}

	protected ResourceLoader getFileProvider()
	{
		return fileProvider;
	}
}
