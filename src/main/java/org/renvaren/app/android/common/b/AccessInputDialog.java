/*
 * Asks the user for an access code in an HTML form whose info text shows the device id, and hands
 * a submitted code to the AccessHandler. A valid code dismisses the dialog and is passed to
 * onCodeAccepted. An invalid code shows a message and keeps the dialog open. setHandler must be
 * called before the dialog starts, because building the page already reads the device id from the
 * handler.
 */
package org.renvaren.app.android.common.b;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.model.AccessSettings;
import org.renvaren.app.lib.common.util.StringUtils;

public class AccessInputDialog extends HtmlDialog {
	private AccessHandler handler;

	private String applyWindowLayout() {
		AccessSettings accessSettings = getProject().getModel().getAccess();
		StringBuilder sbHtml = new StringBuilder();
		sbHtml.append("<html>");
		sbHtml.append("<body>");

		String title = accessSettings.getLanguages().getTranslation("Access_Input_Title").getText();
		// Every %device-id% placeholder in the info text is replaced with the handler's device id
		// before the text is split into lines.
		List<String> info = StringUtils.splitLines(accessSettings.getLanguages().getTranslation("Access_Input_Info").getText().replace("%device-id%", handler.getDeviceId()));

		sbHtml.append("<div>" + "<b>" + title + "</b>" + "</div>"); // Title
		for (String line : info) {
			if (StringUtils.isBlank(line))
				sbHtml.append("<div>").append("&nbsp;").append("</div>");
			else
				sbHtml.append("<div>").append(line).append("</div>");
		}
		sbHtml.append("<form>") 
				.append("<input type=\"text\" name=\"code\">") 
				.append("<input type=\"submit\" value=\"Submit\">") 
				.append("</form>");
		sbHtml.append("<body>");
		sbHtml.append("</body>");
		sbHtml.append("</html>");
		String html = sbHtml.toString();

		return html;
	}

	public static AccessInputDialog newInstance(int topMargin) {
		AccessInputDialog df = new AccessInputDialog();
		putTopMargin(df, topMargin);
		return df;
	}

	@Override
	protected void loadContent() {
		// Load custom HTML content
		String html = applyWindowLayout();
		getWebView().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		// Outside taps do not dismiss this dialog, unlike the HtmlDialog default.
		return false;
	}

	@Override
	protected void onCloseClicked() {
		// Besides dismissing, this tells the handler the dialog was closed without a code.
		dismiss();
		handler.onDialogClosed();
	}

	@Override
	protected void openUrl(String url) {
		if (url.contains("code=")) {
			// dialog was submitted
			// a code typed in pairs, as the generator shows it, arrives with '+' for each space
			final Pattern pattern = Pattern.compile("code=([\\w+]+)");
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				// For code=ab+cd+ef the match is ab+cd+ef, and the code checked is ab cd ef.
				String code = matcher.group(1).replace('+', ' ');
				if (handler.isValidCode(code)) {
					dismiss();
					handler.onCodeAccepted(code);
				} else {
					showMessage("", "Code incorrect");
				}
			}
		} else {
			super.openUrl(url);
		}
	}

	public void setHandler(AccessHandler handler) {
		this.handler = handler;
	}
}
