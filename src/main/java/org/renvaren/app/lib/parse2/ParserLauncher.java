package org.renvaren.app.lib.parse2;

import org.renvaren.app.lib.common.xml.ElementHandler;
import org.renvaren.app.lib.common.xml.XmlDocumentParser;
import org.renvaren.app.lib.scripture.Book;

public class ParserLauncher extends XmlDocumentParser {
    private Book book;
    private String version = "";

    public void setVersion(String version) { this.version = version; }
    public void setBook(Book book) { this.book = book; }

    @Override
    protected ElementHandler createHandler() {
        // Builds a fresh handler for each parse, giving it the book and passing the app version on
        // as its version.
        BooksHandler result = new BooksHandler();
        result.setBook(book);
        result.setVersion(version);
        return result;
    }
}
