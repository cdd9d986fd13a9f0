/*
 * Covers how audio timing labels become segments. processBookEntry on Ruth chapter 1 of the sample
 * project reads the chapter's timing file into its annotation, and LineParser turns tab-separated
 * lines of start seconds, end seconds and label into segments with ids, levels and millisecond
 * positions.
 */
package org.renvaren.app.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.parse.LineParser;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Level;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.SampleProject;
import org.renvaren.app.lib.scripture.Segment;
import org.renvaren.app.lib.scripture.SegmentList;

public class BookRendererTest {

	/**
	 * Joins the ids with single spaces, so one string comparison checks both their order and their
	 * count.
	 */
	private static String ids(SegmentList segments) {
		StringBuilder sb = new StringBuilder();
		for (Segment segment : segments)
			sb.append(sb.length() > 0 ? " " : "").append(segment.getId());
		return sb.toString();
	}

	@Test
	public void timingFileFillsChapterSegments() throws Exception {
		Book book = SampleProject.load();
		Reference rut = book.getFirstCollection().getBook("RUT");
		Chapter chapter = rut.getChapterByNumber(1);
		// The overrides keep paths simple: toProjectPath prefixes "audio/", and buildFilePath
		// returns the configured pattern unchanged, so the timing file is read from the audio
		// folder of the assets.
		BookRenderer renderer = new BookRenderer(book, SampleProject.FILES) {
			@Override
			public String toProjectPath(String relativePath) {
				return "audio/" + relativePath;
			}

			@Override
			public String buildFilePath(Reference ref, DownloadItem item, String pattern) {
				return pattern;
			}
		};
		renderer.processBookEntry(rut, chapter);
		SegmentList segments = chapter.getAnnotation().getSegments();
		// Headings keep their s ids at heading level, and verse 3 is split into phrases 3a and 3b;
		// segment 1 runs from 2100 to 9800 ms.
		assertEquals("s1 1 2 3a 3b s2 16 17", ids(segments));
		assertEquals(2100, segments.get(1).getStartIndex());
		assertEquals(9800, segments.get(1).getEndIndex());
		assertSame(Level.HEADING_LEVEL, segments.get(0).getLevel());
		assertSame(segments.get(4), segments.findByVerse("3b"));
	}

	@Test
	public void parsesTimingLabels() {
		BookInfo info = new BookInfo();
		// "-" and the tab-less last line yield no segment, the blank label turns the "2," before
		// it into 2a and itself into 2b, and 5_2 starts at 5 s, which is 5000 ms.
		new LineParser().parseLines(Arrays.asList("0\t1.5\t1", "1.5\t3\t2,", "3\t4\t", "4\t5\t3-4",
				"5\t6\t5_2", "6\t7\t-", "7\t8\t2s1", "no tab here"), info);
		SegmentList segments = info.getSegments();
		// A blank label continues the verse before it, which becomes phrase "a"
		assertEquals("1 2a 2b 3-4 5_2 2s1", ids(segments));
		// The "," after the label is kept as the chapter id on both halves of the split verse.
		assertEquals(",", segments.get(1).getChapterId());
		assertEquals(",", segments.get(2).getChapterId());
		assertSame(Level.PHRASE_LEVEL, segments.get(4).getLevel());
		assertEquals(5000, segments.get(4).getStartIndex());
	}
}
