package org.renvaren.app.android.scripture.audio;

import android.os.AsyncTask;

import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Reference;

/**
 * Runs off the main thread and checks each book info of the book in turn. At the first code
 * whose file is not found, it rebuilds the file index and stops.
 */
public class AudioSearchTask extends AsyncTask<Void, Void, Void> {

    private Book project;
    private Reference book = null;
    private AudioFinder finder;

    @Override
    protected Void doInBackground(Void... params) {
        // setBook, setProject and setFinder must be called before execute, because book starts as
        // null.
        for (BookInfo bi : book.getBookInfos()) {
            String code = bi.getText();
            if (StringUtils.isNotEmpty(code)) {
                DownloadItem bookItem = project.findItem(bi);
                String path = finder.buildFilePath(book, bookItem, code);
                // Found paths move on to the next info; infos with empty codes are skipped.
                if (!StringUtils.isBlank(path))
                    continue;
                finder.resetFileIndex();
                break;
            }
        }
        return null;
    }

    public void setFinder(AudioFinder value) {
        this.finder = value;
    }

    public void setProject(Book value) {
        this.project = value;
    }

    public void setBook(Reference value) {
        this.book = value;
    }
}
