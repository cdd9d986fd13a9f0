/*
 * Shows the project's about text as a web page in an HtmlDialog: newInstance passes the top margin
 * through putTopMargin, and loadContent renders the text to HTML and loads it into the dialog's
 * web view.
 */
package org.renvaren.app.android.scripture.fragment;

import org.renvaren.app.android.common.b.HtmlDialog;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.html.HtmlBookWriter;
import org.renvaren.app.lib.scripture.html.OutputFormat;

/**
 * The About dialog: the project's about text, loaded from its about file, as a page.
 */
public class AboutDialog extends HtmlDialog {

	public static AboutDialog newInstance(int topMargin) {
		AboutDialog df = new AboutDialog();
		putTopMargin(df, topMargin);
		return df;
	}

	@Override
	protected void loadContent() {
		Book project = (Book) getProject();
		String html = new HtmlBookWriter(project, OutputFormat.APP).renderAboutPage(project.getAbout().getText());
		// Relative links and images in the page resolve against the asset base URL given here.
		getWebView().loadDataWithBaseURL(HtmlBookWriter.getAssetBase(), html, "text/html", "UTF-8", null);
	}
}
