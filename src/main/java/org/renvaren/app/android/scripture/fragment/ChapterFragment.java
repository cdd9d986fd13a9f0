/*
 * Renders one pager page of a book as HTML in a web view. newInstance stores the book code and
 * page position as arguments. getReference finds that book in the collection holding the project's
 * current reference, getChapter maps the position to the introduction or a chapter, and
 * onCreateView renders and loads the page. Link taps are caught by LinkClient and passed to
 * ScriptureMainActivity.onLinkClicked with the asset base removed.
 */
package org.renvaren.app.android.scripture.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.renvaren.app.android.common.ViewIds;
import org.renvaren.app.android.common.b.BaseFragment;
import org.renvaren.app.android.common.components.CustomisedWebView;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.html.OutputFormat;

/**
 * One page of the chapter pager: a book's introduction (page 0 when the book has one) or one of
 * its chapters, rendered to HTML and shown in a web view.
 */
public class ChapterFragment extends BaseFragment {
	private CustomisedWebView webView;

	/**
	 * Book code and position go in the arguments bundle, which the framework keeps when it
	 * recreates the fragment, so getReference and getChapter read them from there.
	 */
	public static ChapterFragment newInstance(String bookCode, int position) {
		ChapterFragment fragment = new ChapterFragment();
		Bundle args = new Bundle();
		args.putString("book", bookCode);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	private Book getProject() {
		return (Book) getAppContext().getScriptureApp();
	}

	public Reference getReference() {
		Book book = getProject();
		return book.findCollectionOf(book.getReference()).getBook(getArguments().getString("book"));
	}

	/**
	 * The book's default chapter for the introduction page; null past the last chapter.
	 */
	public Chapter getChapter() {
		Reference ref = getReference();
		int index = getArguments().getInt("position");
		if (ref == null)
			return null;
		// With markers, position 0 is the introduction and later positions shift down by one:
		// position 3 gives chapters.get(2), while without markers it gives chapters.get(3).
		if (ref.hasMarkers()) {
			if (index == 0)
				return ref.getDefaultChapter();
			index--;
		}
		List<Chapter> chapters = ref.getChapters();
		// A position past the end, for example 5 with three chapters, gives null, and onCreateView
		// then loads an empty page.
		return (index >= 0 && index < chapters.size()) ? chapters.get(index) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chapter, container, false);
		webView = (CustomisedWebView) v.findViewById(ViewIds.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LinkClient((ScriptureMainActivity) getActivity()));
		Book book = getProject();
		webView.setBackgroundColor(DisplayUtils.parseColorOr(book.getSettings().getBackgroundColor(), Color.WHITE));

		Reference ref = getReference();
		Chapter chapter = getChapter();
		String html = "";
		if (chapter != null) {
			HtmlBookWriter writer = new HtmlBookWriter(book, OutputFormat.APP);
			try {
				// The writer gets the file names in the illustrations asset folder; if listing
				// fails, the page is rendered without that list.
				writer.setImageFiles(Arrays.asList(getAssets().list("illustrations")));
			} catch (IOException e) {
				// the page is shown without its pictures
			}
			// Compared by identity: the default chapter renders the whole book as the
			// introduction, and any other chapter renders as a section.
			html = (chapter == ref.getDefaultChapter()) ? writer.renderBook(ref) : writer.renderSection(ref, chapter);
		}
		webView.loadDataWithBaseURL(HtmlBookWriter.getAssetBase(), html, "text/html", "UTF-8", null);
		return v;
	}

	public CustomisedWebView getWebView() {
		return webView;
	}

	/**
	 * Hands every link in the page to the main screen.
	 */
	static class LinkClient extends WebViewClient {
		final ScriptureMainActivity activity;

		LinkClient(ScriptureMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String base = HtmlBookWriter.getAssetBase();
			activity.onLinkClicked(url.startsWith(base) ? url.substring(base.length()) : url);
			// Returning true keeps the web view from loading the URL itself, so every link goes
			// through the activity.
			return true;
		}
	}
}
