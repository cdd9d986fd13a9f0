package org.renvaren.app.android.scripture.audio;

import android.os.AsyncTask;

import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Reference;

/**
 * Runs off the main thread and checks each book info of the chapter in turn. At the first code
 * whose file is not found, it rebuilds the file index and stops.
 */
public class AudioSearchTask extends AsyncTask<Void, Void, Void> {

    private Book book;
    private Reference chapter = null;
    private AudioFinder finder;

    @Override
    protected Void doInBackground(Void... params) {
        Void result = null;
        // setChapter, setBook and setFinder must be called before execute, because chapter starts
        // as null.
        for (BookInfo bi : chapter.getBookInfos()) {
            String code = bi.getText();
            if (StringUtils.isNotEmpty(code)) {
                DownloadItem bookItem = book.findItem(bi);
                String path = finder.buildFilePath(chapter, bookItem, code);
                // Found paths move on to the next info; infos with empty codes are skipped.
                if (!StringUtils.isBlank(path))
                    continue;
                finder.resetFileIndex();
                break;
            }
        }
        return result;
    }

    public void setFinder(AudioFinder value) {
        this.finder = value;
    }

    public void setBook(Book value) {
        this.book = value;
    }

    public void setChapter(Reference value) {
        this.chapter = value;
    }
}
