package org.renvaren.app.android.scripture.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.renvaren.app.android.common.b.BaseDialog;
import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BaseItem;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Contents;
import org.renvaren.app.lib.scripture.Illustration;
import org.renvaren.app.lib.scripture.Note;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.html.OutputFormat;

/**
 * Dialog with a page for a link in the chapter shown: a footnote ("F-n" key) or a cross reference
 * ("X-n") set with setFootnote, a glossary entry ("G-n") or the verses of a reference ("R-n").
 * Links in it go to the main screen like links in the page.
 */
public class FootnoteFragment extends BaseDialog {
	private String footnoteKey;
	private int backgroundColor;
	private BaseItem footnote;
	// the tables of the page whose link opened this one, and this page's own
	private Contents linkContents;
	private final Contents contents = new Contents();

	public static FootnoteFragment newInstance(String footnoteKey, int backgroundColor) {
		FootnoteFragment df = new FootnoteFragment();
		Bundle data = new Bundle();
		data.putString("footnote-key", footnoteKey);
		data.putInt("background-color", backgroundColor);
		df.setArguments(data);
		return df;
	}

	public void setFootnote(BaseItem footnote) {
		this.footnote = footnote;
	}

	public void setLinkContents(Contents linkContents) {
		this.linkContents = linkContents;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		footnoteKey = data.getString("footnote-key");
		backgroundColor = data.getInt("background-color");
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setBackgroundColor(backgroundColor);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The page's links are relative to the assets folder
				String base = HtmlBookWriter.getAssetBase();
				ScriptureMainActivity activity = (ScriptureMainActivity) getActivity();
				dismiss();
				activity.onLinkClicked(url.startsWith(base) ? url.substring(base.length()) : url, contents);
				return true;
			}
		});
		webView.loadDataWithBaseURL(HtmlBookWriter.getAssetBase(), renderPage(), "text/html", "UTF-8", null);
		return webView;
	}

	private String renderPage() {
		Book project = (Book) getProject();
		HtmlBookWriter writer = new HtmlBookWriter(project, OutputFormat.APP);
		int index = StringUtils.leadingInt(footnoteKey.substring(2));
		switch (footnoteKey.charAt(0)) {
		case 'X':
			return writer.renderCrossrefPage((Illustration) footnote, contents);
		case 'G':
			return writer.renderGlossaryPage(project.getNamedItems().getItem(index), contents);
		case 'R':
			return writer.renderReferencePage(linkContents.getSection(index), contents);
		default:
			return writer.renderFootnotePage((Note) footnote, contents);
		}
	}
}
