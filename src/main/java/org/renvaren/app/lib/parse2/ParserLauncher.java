package org.renvaren.app.lib.parse2;

import org.renvaren.app.lib.common.xml.ElementHandler;
import org.renvaren.app.lib.common.xml.XmlDocumentParser;
import org.renvaren.app.lib.scripture.Book;

public class ParserLauncher extends XmlDocumentParser {
    private Book collection;
    private String title = "";

    public void setTitle(String v) { this.title = v; }
    public void setCollection(Book v) { this.collection = v; }

    @Override
    protected ElementHandler createHandler() {
        // Builds a fresh handler for each parse, giving it the collection and passing the title on
        // as its version.
        BooksHandler result = new BooksHandler();
        result.setCollection(collection);
        result.setVersion(title);
        return result;
    }
}
