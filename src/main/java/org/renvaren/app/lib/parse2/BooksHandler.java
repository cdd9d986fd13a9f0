/*
 * Builds a Book from project XML as a streaming handler: element starts open collections, books,
 * audio entries and footers and read their attributes, and element ends store gathered text into
 * whatever is currently open and clear it. Shared cursors (current collection, book, audio entry,
 * caption) mean a child is only recorded while its parent is open. Footer markup is rebuilt as an
 * HTML string across the starts and ends of its inline tags. setBook must be called before
 * parsing, since nearly every branch reads the book.
 */
package org.renvaren.app.lib.parse2;

import org.renvaren.app.lib.common.config.ProjectXmlHandler;
import org.renvaren.app.lib.common.model.Changes;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.model.Preferences;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.BookInfo2;
import org.renvaren.app.lib.scripture.BookType;
import org.renvaren.app.lib.scripture.Caption;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.settings.ColorSchemes;
import org.xml.sax.Attributes;

public class BooksHandler extends ProjectXmlHandler {
    /**
     * Target of the parse; also handed to the base class as its project by setBook.
     */
    private Book book;
    /**
     * Book opened by the last "book" start with an id; null again at its end, so name, abbrev and
     * similar elements outside a book are ignored.
     */
    private Reference currentBook = null;
    private BookCollection bookList = null;
    /**
     * Entry made by the current "audio" element; its filename and timing-filename children fill
     * it.
     */
    private BookInfo audioChapter = null;
    /**
     * Caption of the current book, or of the collection when no book is open.
     */
    private Caption epubInfo = null;
    private String footerLang = null;
    /**
     * HTML built up for one footer; reset at each footer start and stored at its end.
     */
    private String footerText = null;
    /**
     * The src attribute of the current filename element, read at its end and then cleared.
     */
    private String filename = null;
    /**
     * Set by any audio element with a chapter attribute.
     */
    private boolean audioSeen = false;

    // Without any audio element, a single placeholder entry with no source is dropped.
    private void dropPlaceholderDownload() {
        if (!audioSeen) {
            Preferences list = book.getSettings().getAudioSources();
            // Only a list of exactly one entry is touched; an empty list or two or more entries
            // stay as they are.
            if (list.size() == 1) {
                DownloadItem item = list.get(0);
                if (item.getSource() == DownloadSource.NONE)
                    list.clear();
            }
        }
    }

    // For FCBH audio, chapters of the book that have no audio get the default source.
    private void fillMissingChapters() {
        // No default entry, or a default of another source, leaves the book unchanged.
        DownloadItem item = book.getSettings().getAudioSources().getDefault();
        if (item != null && item.getSource() == DownloadSource.FCBH) {
            boolean newTestament = BookInfo2.isNewTestament(currentBook.getId());
            int chapterCount = BookInfo2.getChapterCount(currentBook.getId());
            // Only New Testament books are filled; e.g. with a count of 5 and audio for chapters 1
            // and 3, chapters 2, 4 and 5 get the default source id.
            if (newTestament) {
                for (int chapter = 1; chapter <= chapterCount; chapter++) {
                    if (currentBook.getBookInfoByNumber(chapter) == null)
                        currentBook.addBookInfo(chapter, book.getSettings().getAudioSources().getDefaultId());
                }
            }
        }
    }

    @Override
    protected Changes createChanges(String name) {
        Changes result = super.createChanges(name);

        if (StringUtils.isNotEmpty(name)) {
            // A "sync" element is routed to the page layout instead of the base class's result.
            if (name.equals("sync")) {
                result = book.getSettings().getPageLayout();
            }
        }

        return result;
    }

    @Override
    protected void onElementEnd(String name, String text) {
        super.onElementEnd(name, text);

        if (name.equals("book")) {
            // Filling runs only for a book that was actually opened and only when the first
            // collection is not flagged.
            if (currentBook != null && !book.isFirstCollectionFlagged())
                fillMissingChapters();
            currentBook = null;
        } else if (name.equals("books")) {
            bookList = null;
        } else if (name.equals("audio")) {
            audioChapter = null;
        } else if (name.equals("name")) {
            // These fields count only as direct children of a book, so a name under another parent
            // is not taken as the book name.
            if (getParentName().equals("book") && currentBook != null)
                currentBook.setName(text);
        } else if (name.equals("abbrev")) {
            if (getParentName().equals("book") && currentBook != null)
                currentBook.setShortCode(text);
        } else if (name.equals("group")) {
            if (getParentName().equals("book") && currentBook != null)
                currentBook.setGroup(text);
        } else if (name.equals("sub-group")) {
            if (getParentName().equals("book") && currentBook != null)
                currentBook.setSubGroup(text);
        } else if (name.equals("source")) {
            if (getParentName().equals("book") && currentBook != null)
                currentBook.setSource(text);
        } else if (name.equals("footer")) {
            // Appends the text after the last inline tag and stores the whole phrase under its
            // language, "" when the footer had no lang.
            if (bookList != null && footerLang != null) {
                footerText += text;
                bookList.getFooters().setPhrase(footerLang, footerText);
            }
        } else if (name.equals("a")) {
            footerText += text + "</a>";
            // Clearing stops the text already appended from being added again by the next tag
            // start or by the footer end.
            clearText();
        } else if (name.equals("b")) {
            footerText += text + "</b>";
            clearText();
        } else if (name.equals("i")) {
            footerText += text + "</i>";
            clearText();
        } else if (name.equals("u")) {
            footerText += text + "</u>";
            clearText();
        } else if (name.equals("filename")) {
            // A filename means the book's text file under a book, and the audio file under an
            // audio element.
            if (getParentName().equals("book")) {
                if (currentBook != null)
                    currentBook.setFilename(text);
            } else if (getParentName().equals("audio")) {
                if (audioChapter != null) {
                    audioChapter.setText(text);
                    // A blank or missing src falls back to the default audio source id.
                    if (StringUtils.isBlank(filename))
                        filename = book.getSettings().getAudioSources().getDefaultId();
                    audioChapter.setId(filename);
                }
            }
            filename = null;
        } else if (name.equals("cover-filename")) {
            if (epubInfo != null)
                epubInfo.setText(text);
        } else if (name.equals("timing-filename")) {
            if (audioChapter != null)
                audioChapter.setPath(text);
        }else if (name.equals("contents-filename")) {
            book.getContents().setFileName(text);
        } else if (name.equals("app-definition")) {
            // Runs once the whole app definition is read, so audioSeen reflects every audio
            // element.
            dropPlaceholderDownload();
        }
    }

    @Override
    protected void onElementStart(String name, Attributes atts) {
        super.onElementStart(name, atts);
        if (name.equals("color-scheme")) {
            // The theme colours were applied when the settings were made; the scheme's own win now
            ColorSchemes.applyTheme(book.getSettings());
        } else if (name.equals("books")) {
            // Each "books" element starts a new collection keyed by its lang and version, which
            // later book elements add to.
            String lang = atts.getValue("lang");
            String vers = atts.getValue("version");
            bookList = book.addCollection(lang, vers);
        } else if (name.equals("book")) {
            String id = atts.getValue("id");
            // A book with no id opens nothing, so its child elements are ignored.
            if (id != null) {
                currentBook = bookList.addBook(id);
                String btype = atts.getValue("type");
                if (btype != null) {
                    BookType type = BookType.fromKey(btype);
                    currentBook.setBookType(type);
                }
                String bgrp = atts.getValue("group");
                if (bgrp != null)
                    currentBook.setGroup(bgrp);
                String bsgrp = atts.getValue("subgroup");
                if (bsgrp != null)
                    currentBook.setSubGroup(bsgrp);
                // the name of its button colour in <colors type="books">
                String bcolor = atts.getValue("color");
                if (bcolor != null)
                    currentBook.setColorName(bcolor);
            }
        } else if (name.equals("audio")) {
            String chap = atts.getValue("chapter");
            if (chap != null) {
                // A non-numeric chapter makes parseInt throw NumberFormatException.
                int chapter = Integer.parseInt(chap);
                audioChapter = currentBook.addBookInfo(chapter);
                audioSeen = true;
            }
        } else if (name.equals("count")) {
            String count = atts.getValue("chapters");
            if (count != null) {
                // E.g. chapters="50" intro="1" gives counts 50 and 1 and adds 51 pages to the
                // collection.
                int chapters = Integer.parseInt(count);
                currentBook.setChapterCount(chapters);
                // Both the chapter count and the intro count are added to the collection's total
                // through addPages.
                bookList.addPages(chapters);
            }
            count = atts.getValue("intro");
            if (count != null) {
                int intros = Integer.parseInt(count);
                currentBook.setIntroCount(intros);
                bookList.addPages(intros);
            }
        } else if (name.equals("epub")) {
            if (currentBook != null)
                epubInfo = currentBook.getCaption();
            else if (bookList != null)
                epubInfo = bookList.getCaption();
        } else if (name.equals("feature")) {
            String attr = atts.getValue("name");
            String val = atts.getValue("value");
            if (attr != null && val != null) {
                // The feature block named by the base class chooses where the pair goes; pairs in
                // any other block are ignored.
                if (getFeatures().equals("main")) {
                    if (attr.equals("input-buttons"))
                        book.getSettings().setInputButtons(val);
                    else
                        book.getSettings().loadSetting(attr, val);
                } else if (getFeatures().equals("epub")) {
                    book.getSettings().getEpubSettings().setValue(attr, val);
                }
            }
        } else if (name.equals("filename")) {
            filename = atts.getValue("src");
        } else if (name.equals("footer")) {
            footerLang = atts.getValue("lang");
            if (footerLang == null)
                footerLang = "";
            footerText = "";
        } else if (name.equals("a")) {
            String href = atts.getValue("href");
            // The text read before the tag is appended first so the footer keeps its order; the
            // href is inserted as given.
            footerText += getText() + "<a href=\"" + href + "\">";
        } else if (name.equals("b")) {
            footerText += getText() + "<b>";
        } else if (name.equals("i")) {
            footerText += getText() + "<i>";
        } else if (name.equals("u")) {
            footerText += getText() + "<u>";
        }
    }

    public void setBook(Book book) {
        this.book = book;
        super.setProject(book);
    }

    @Override
    protected RuleSet getColors(String type) {
        RuleSet result = null;
        if (type.equals("main"))
            result = book.getSettings().getColors();
        else if (type.equals("books"))
            result = book.getSettings().getBookColors();
        return result;
    }
}
