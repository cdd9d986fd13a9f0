package org.renvaren.app.android.scripture.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.android.scripture.adapter.SearchResultsAdapter;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.VerseRef;

/**
 * Search from the main screen: asks for a word, then lists the verses that contain it (reference
 * and text, with the number found); a row opens its chapter.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(localize("Search"));
		builder.setView(input);
		builder.setPositiveButton(localize("Search_Again_Button"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showResults(input.getText().toString());
			}
		});
		builder.setNegativeButton(localize("Search_Cancel_Button"), null);
		builder.show();
	}

	private void showResults(String word) {
		int count = VerseSearch.search(book, word);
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
		final AlertDialog dialog = builder.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				VerseRef ref = book.getRefTexts().get(position).getRef();
				activity.showChapter(book.getFirstCollection().getBook(ref.getBook()), ref.getChapter());
			}
		});
	}
}
