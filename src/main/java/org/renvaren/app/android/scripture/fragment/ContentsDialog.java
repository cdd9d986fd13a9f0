package org.renvaren.app.android.scripture.fragment;

import org.renvaren.app.android.common.b.HtmlDialog;
import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.lib.loader.contents.Contents;
import org.renvaren.app.lib.loader.contents.ContentsScreen;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.html.ContentsHtmlWriter;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.html.OutputFormat;

/**
 * A contents screen of the project (the first one when no id is given). Its links, to another
 * screen ("S-id") or into the text ("R-BOOK.chapter"), go to the main screen.
 */
public class ContentsDialog extends HtmlDialog {

	public static ContentsDialog newInstance(int topMargin, String screenId) {
		ContentsDialog df = new ContentsDialog();
		putTopMargin(df, topMargin);
		df.getArguments().putString("screen-id", screenId);
		return df;
	}

	@Override
	protected void loadContent() {
		Book project = (Book) getProject();
		Contents contents = project.getContents();
		ContentsScreen screen = contents.getScreens().findById(getArguments().getString("screen-id"));
		if (screen == null) {
			screen = contents.getFirstScreen();
		}
		String html = new ContentsHtmlWriter(project, OutputFormat.APP).render(screen);
		getWebView().loadDataWithBaseURL(HtmlBookWriter.getAssetBase(), html, "text/html", "UTF-8", null);
	}

	@Override
	protected void openUrl(String url) {
		// The page's links are relative to the assets folder
		String link = url.startsWith(HtmlBookWriter.getAssetBase()) ? url.substring(HtmlBookWriter.getAssetBase().length()) : url;
		if (link.startsWith("S-") || link.startsWith("R-")) {
			ScriptureMainActivity activity = (ScriptureMainActivity) getActivity();
			dismiss();
			activity.onLinkClicked(link);
		} else {
			super.openUrl(url);
		}
	}
}
