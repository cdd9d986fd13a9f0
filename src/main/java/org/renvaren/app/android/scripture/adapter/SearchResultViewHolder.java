/*
 * Caches a search result row's two text views so SearchResultsAdapter can reuse them when the row
 * is recycled.
 */
package org.renvaren.app.android.scripture.adapter;

import android.widget.TextView;

public class SearchResultViewHolder {
    public TextView referenceView;
    public TextView contextView;

    final SearchResultsAdapter owner;

    protected SearchResultViewHolder(SearchResultsAdapter owner) {
        this.owner = owner;
    }
}
