/*
 * Shows an HTML page with a localized title, info lines and a form with one id field, then turns a
 * submitted id into a code for the user. The submission reaches openUrl through UrlOverrideClient
 * as a URL holding id=value. openUrl runs the id through the Encoder and shows the result in pairs
 * of characters. setEncoder must be called before a submission, because the encoder is used
 * without a null check.
 */
package org.renvaren.app.android.common.b;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.model.AccessSettings;
import org.renvaren.app.lib.common.util.StringUtils;

public class AccessGenerateDialog extends HtmlDialog {
	private Encoder encoder;

	private String applyWindowLayout() {
		AccessSettings accessSettings = getProject().getModel().getAccess();
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<html>");
		sbHtml.append("<body>");

		String title = accessSettings.getLanguages().getTranslation("Access_Generate_Title").getText();
		List<String> info = StringUtils.splitLines(accessSettings.getLanguages().getTranslation("Access_Generate_Info").getText());

		sbHtml.append("<div>" + "<b>" + title + "</b>" + "</div>"); // Title
		for (String line : info) {
			// Blank lines become a div holding a non-breaking space, so they still take up a
			// line's height; an empty div would collapse.
			if (StringUtils.isBlank(line))
				sbHtml.append("<div>").append("&nbsp;").append("</div>");
			else
				sbHtml.append("<div>").append(line).append("</div>");
		}
		sbHtml.append("<form>") 
				.append("<input type=\"text\" name=\"id\">") 
				.append("<input type=\"submit\" value=\"Submit\">") 
				.append("</form>");
		sbHtml.append("<body>");
		sbHtml.append("</body>");
		sbHtml.append("</html>");
		String html = sbHtml.toString();

		return html;
	}

	public static AccessGenerateDialog newInstance(int topMargin) {
		AccessGenerateDialog df = new AccessGenerateDialog();
		putTopMargin(df, topMargin);
		return df;
	}
	
	// Inserts a space before every second character
	private String spaceCharacters(String input) {
	    final StringBuilder result = new StringBuilder();
	    for (int i = 0; i < input.length(); i++) {
	      // For abcdef, i=2 and i=4 get a space before them, giving ab cd ef. Input of one or two
	      // characters comes back unchanged.
	      if (i > 0 && i % 2 == 0) {
	        result.append(" ");
	      }
	      result.append(input.charAt(i));
	    }
	    return result.toString();
	  }

	@Override
	protected void loadContent() {
		// Load custom HTML content
		String html = applyWindowLayout();
		getWebView().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}

	@Override
	protected void openUrl(String url) {
		if (url.contains("id=")) {
			// dialog was submitted
			final Pattern pattern = Pattern.compile("id=(\\w+)");
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				String id = matcher.group(1);
				showMessage("", spaceCharacters(encoder.encode(id)));
			}
		} else {
			super.openUrl(url);
		}
	}

	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}
}
