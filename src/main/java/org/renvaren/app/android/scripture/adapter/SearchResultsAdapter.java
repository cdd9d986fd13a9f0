/*
 * Fills search result rows, each showing a formatted verse reference and HTML-rendered context
 * text. The typefaces for the two views are resolved once in the constructor and applied to each
 * row through FontManager. getView stores a SearchResultViewHolder in each inflated row's tag so
 * recycled rows skip the view lookups. formatResultReference builds the label from the book name
 * in the first collection plus chapter and verse numerals formatted by the project settings.
 */
package org.renvaren.app.android.scripture.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.RefText;
import org.renvaren.app.lib.scripture.VerseRef;
import org.renvaren.app.lib.settings.ProjectSettings;

public class SearchResultsAdapter extends ArrayAdapter<RefText> {
    private Book book;
    private LayoutInflater inflater;
	private Typeface referenceTypeface;
	private Typeface contextTypeface;

    public SearchResultsAdapter(Context context, Book book, List<RefText> items) {
        super(context, 0, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.book = book;
		// Resolved once per adapter instead of once per row.
		referenceTypeface = FontManager.INSTANCE.resolveTypeface(context, book, "ui.search.results-reference");
		contextTypeface = FontManager.INSTANCE.resolveTypeface(context, book, "ui.search.results-context");
    }

	private String formatResultReference(VerseRef ref) {
        Reference bookRef = book.getFirstCollection().getBook(ref.getBook());
        // A book missing from the first collection gives an empty name, so the label starts with a
        // space before the chapter.
        String bookName = bookRef != null ? bookRef.getName() : "";
		// RTL languages get the reference displayed right-to-left
		boolean isVerseRightToLeft = this.getSettings().isRightToLeft() && !StringUtils.containsLetter(bookName);
		String chapter = this.getSettings().formatNumerals(Integer.toString(ref.getChapter()));
		// For example, book name "X" and chapter "3" give "X 3" normally and " X 3" in the
		// right-to-left case.
		String label = (isVerseRightToLeft ? " " + bookName + " " + chapter : bookName + " " + chapter);

		String verse = this.getSettings().formatNumerals(ref.formatVerses());
		if (StringUtils.isNotEmpty(verse))
			label +=  (isVerseRightToLeft ? "\u200f:" + verse : ":" + verse);
		return label;
	}

	private ProjectSettings getSettings() {
		return this.book.getSettings();
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;

        // A new row is inflated once and its holder stored in the tag; a recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_results_item, parent,
                    false);
            holder = new SearchResultViewHolder(this);
            holder.referenceView = (TextView) convertView.findViewById(R.id.item_reference);
            holder.contextView = (TextView) convertView.findViewById(R.id.item_context);
			convertView.setTag(holder);
        } else
            holder = (SearchResultViewHolder) convertView.getTag();

        RefText result = null;
		// Rows are read from book.getRefTexts(), not the list given to the constructor; with
		// no book the view is returned without new text.
		if (book != null)
        	result = book.getRefTexts().get(position);

        if (result != null) {
            VerseRef reference = result.getRef();
            String refLabel = reference != null ? formatResultReference(reference) : "";

			FontManager.INSTANCE.applyTypefaceToView(book, holder.referenceView, "ui.search.results-reference", referenceTypeface);
			holder.referenceView.setText(refLabel);

            String text = result.getText();
			// Empty text clears the context view so a recycled row does not keep the previous
			// result's text.
			if (StringUtils.isNotEmpty(text)) {
				FontManager.INSTANCE.applyTypefaceToView(book, holder.contextView, "ui.search.results-context", contextTypeface);
				holder.contextView.setText(Html.fromHtml(text));
			} else
				holder.contextView.setText("");
        }

        return convertView;
    }
}
