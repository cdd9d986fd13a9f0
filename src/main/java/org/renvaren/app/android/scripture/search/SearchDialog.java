/*
 * Builds the search prompt and the results list from plain Android views. show collects the word
 * and the two option boxes, and its positive button calls showResults. showResults runs
 * VerseSearch.search to fill the book's result list, then shows that list through
 * SearchResultsAdapter. Tapping a row reads the same list at the row's position and opens that
 * verse's chapter.
 */
package org.renvaren.app.android.scripture.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.android.scripture.adapter.SearchResultsAdapter;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.VerseRef;

/**
 * Search from the main screen: asks for a word, with the options to match whole words and accents
 * where the project shows them, then lists the verses that contain it (reference and text, with
 * the number found); a row opens its chapter.
 */
public class SearchDialog {
	private final ScriptureMainActivity activity;
	private final Book book;

	public SearchDialog(ScriptureMainActivity activity, Book book) {
		this.activity = activity;
		this.book = book;
	}

	private static String localize(String id) {
		return StringLocalizer.INSTANCE.getString(id);
	}

	public void show() {
		final EditText input = new EditText(activity);
		input.setSingleLine();
		input.setHint(localize("Search_Text_Hint"));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		// Both boxes are always created, even when hidden, because their ticks are read when the
		// search runs.
		final CheckBox wholeWords = addOption(layout, "search-whole-words", "Search_Match_Whole_Words");
		final CheckBox matchAccents = addOption(layout, "search-accents", "Search_Match_Accents");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(localize("Search"));
		builder.setView(layout);
		builder.setPositiveButton(localize("Search_Again_Button"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showResults(input.getText().toString(), wholeWords.isChecked(), matchAccents.isChecked());
			}
		});
		builder.setNegativeButton(localize("Search_Cancel_Button"), null);
		builder.show();
	}

	/**
	 * A check box for a search option, ticked as setting-default says and shown when setting-show
	 * is true.
	 */
	private CheckBox addOption(LinearLayout layout, String setting, String label) {
		CheckBox box = new CheckBox(activity);
		box.setText(localize(label));
		// Setting names are built from the prefix, so "search-accents" reads
		// "search-accents-default" and "search-accents-show". A hidden box keeps its default tick:
		// with show false and default true, accents are still matched.
		box.setChecked(book.getSettings().isSettingTrue(setting + "-default"));
		if (book.getSettings().isSettingTrue(setting + "-show")) {
			layout.addView(box);
		}
		return box;
	}

	private void showResults(String word, boolean wholeWords, boolean matchAccents) {
		// The search replaces book.getRefTexts() and returns its size, so the count and the
		// adapter's rows come from the same list.
		int count = VerseSearch.search(book, word, wholeWords, matchAccents);
		if (count == 0) {
			activity.showMessage(localize("Search"), localize("Search_No_Matches_Found"));
			return;
		}
		ListView list = new ListView(activity);
		list.setAdapter(new SearchResultsAdapter(activity, book, book.getRefTexts()));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(String.format(localize("Search_Number_Found"), count));
		builder.setView(list);
		builder.setNegativeButton(localize("Search_Cancel_Button"), null);
		// The shown dialog is kept so the row listener, attached after it is shown, can dismiss it
		// before opening the chapter.
		final AlertDialog dialog = builder.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The row position indexes book.getRefTexts() directly, which holds because the
				// adapter was built on that list.
				VerseRef ref = book.getRefTexts().get(position).getRef();
				// The verse's book code is looked up in the first collection, the one VerseSearch
				// searched.
				activity.showChapter(book.getFirstCollection().getBook(ref.getBook()), ref.getChapter());
			}
		});
	}
}
