/*
 * Holds one contents entry: its id, its titles and subtitles by language, an optional image file
 * name, and the link type and target that say where it leads. A new item has empty title sets and
 * link type NONE, with no image or target.
 */
package org.renvaren.app.lib.loader.contents;

import org.renvaren.app.lib.common.model.StringSet;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.VerseRef;

public class ContentsItem {

	/**
	 * Unique identifier for this item.
	 */
	private String id;

	private StringSet titles;

	private StringSet subtitles;

	private String imageFilename;
	
	private LinkType linkType;
	
	private String target;

	public ContentsItem(String id) {
		setId(id);
		titles = new StringSet();
		subtitles = new StringSet();
		linkType = LinkType.NONE;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setLinkType(LinkType linkType) {
		this.linkType = linkType;
	}
	
	public String getImageFilename() {
		return imageFilename;
	}
	
	public void setImageFilename(String filename) {
		imageFilename = filename;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	public boolean hasImage() {
		// True only when a non-empty image file name has been set.
		return StringUtils.isNotEmpty(imageFilename);
	}
	
	public StringSet getTitles() {
		return titles;
	}
	
	public boolean hasTitles() {
		return titles.isEmpty() ? false : true;
	}
	
	public StringSet getSubtitles() {
		return subtitles;
	}
	
	public boolean hasSubtitles() {
		return subtitles.isEmpty() ? false : true;
	}
	
	public LinkType getLinkType() {
		return linkType;
	}
	
	public boolean isLinkToReference() {
		return linkType == LinkType.LINK_TO_REFERENCE;
	}
	
	public String getTarget() {
		return target;
	}
	
	/**
	 * Builds a new verse reference from the raw target string on every call. It is meant for items
	 * whose link type is LINK_TO_REFERENCE.
	 */
	public VerseRef getTargetRef() {
		return new VerseRef(target);
	}
}
