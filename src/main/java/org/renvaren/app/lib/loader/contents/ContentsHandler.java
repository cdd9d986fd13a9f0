/*
 * Fills a Contents from SAX element events. A contents-item or contents-screen start creates that
 * object and opens it, and its end closes it again. Titles, subtitles, images, links, item
 * references and features go to whatever item or screen is open, and titles and features fall back
 * to the contents itself. The lang attribute is read at each title or subtitle start and used at
 * its end. setContents must be called before any events arrive.
 */
package org.renvaren.app.lib.loader.contents;

import org.renvaren.app.lib.common.xml.ElementHandler;
import org.xml.sax.Attributes;

public class ContentsHandler extends ElementHandler {

	private Contents contents;
	private ContentsItem item;
	private ContentsScreen screen;
	private String lang;
	
	public ContentsHandler() {
	}
	
	public void setContents(Contents contents) {
		this.contents = contents;
	}
	
	@Override
	protected void onElementEnd(String name, String text) {
		if (name.equals("contents-item")) {
			item = null;
		}
		else if (name.equals("contents-screen")) {
			screen = null;
		}
		else if (name.equals("title")) {
			// A title goes to the innermost open item, then the open screen, and otherwise to the
			// titles of the whole contents.
			if (item != null) {
				item.getTitles().addPhrase(lang, text);
			}
			else if (screen != null) {
				screen.getTitles().addPhrase(lang, text);
			}
			else {
				contents.getTitles().addPhrase(lang, text);
			}
		}
		else if (name.equals("subtitle")) {
			// A subtitle outside an open item is dropped.
			if (item != null) {
				item.getSubtitles().addPhrase(lang, text);
			}
		}
		else if (name.equals("image-filename")) {
			if (item != null) {
				item.setImageFilename(text);
			}
		}
	}
	
	@Override
	protected void onElementStart(String name, Attributes atts) {
		if (name.equals("contents-item")) {
			String id = atts.getValue("id");
			// Without an id no item is opened, so its titles and other children fall through to
			// the open screen or to the contents.
			if (id != null) {
				item = contents.getItems().addItem(id);
			}
		}
		else if (name.equals("contents-screen")) {
			String id = atts.getValue("id");
			if (id != null) {
				screen = contents.getScreens().addScreen(id);
			}
		}
		else if (name.equals("title")) {
			lang = atts.getValue("lang");
		}
		else if (name.equals("subtitle")) {
			lang = atts.getValue("lang");
		}
		else if (name.equals("item")) {
			if (screen != null) {
				String id = atts.getValue("id");
				if (id != null) {
					// The item must already be defined before a screen refers to it. The lookup
					// ignores case, and an unknown id is skipped. This local variable hides the
					// open-item field.
					ContentsItem item = contents.findItem(id);
					if (item != null) {
						screen.getItems().add(item);
					}
				}
			}
		}
		else if (name.equals("link")) {
			if (item != null) {
				String linkType = atts.getValue("type");
				String target = atts.getValue("target");
				if (linkType != null) {
					item.setLinkType(LinkType.fromKey(linkType));
				}
				if (target != null) {
					item.setTarget(target);
				}
			}
		}
		else if (name.equals("feature")) {
			String featureName = atts.getValue("name");
			String featureSetting = atts.getValue("value");
			
			// A feature is ignored unless it has both a name and a value. Inside a screen it
			// applies only to that screen.
			if (featureName != null && featureSetting != null) {
				if (screen != null) {
					screen.getFeatures().setValue(featureName, featureSetting);
				}
				else {
					contents.getFeatures().setValue(featureName, featureSetting);
				}
			}
		}
	}

}
