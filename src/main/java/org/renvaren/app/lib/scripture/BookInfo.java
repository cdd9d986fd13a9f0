package org.renvaren.app.lib.scripture;

import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.model.Identifier;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Data for one chapter, keyed by number. Reference uses number 0 for the default chapter.
 */
public class BookInfo extends Identifier {

	private int number;
	private String text;
	private SegmentList segments;
	private DownloadSource source;
	private String path;

	public BookInfo() {
		segments = new SegmentList();
		// The source is ASSETS until set otherwise.
		setSource(DownloadSource.ASSETS);
	}
	
	/**
	 * Adds a segment with the specified start and end times.
	 * 
	 * @param startTime Start time of the segment.
	 * @param endTime End time of the segment.
	 */
	public Segment addSegment(String startTime, String endTime) {
		// Segments keep the order they were added in; times are not checked for duplicates.
		Segment segment = new Segment(startTime, endTime);
		segments.add(segment);
		return segment;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public void setSource(DownloadSource source) {
		this.source = source;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public int getNumber() {
		return number;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean hasText() {
		return StringUtils.isNotEmpty(text);
	}
	
	public boolean hasSegments() {
		return segments.size() > 0;
	}
	
	public SegmentList getSegments() {
		return segments;
	}
	
	public DownloadSource getSource() {
		return source;
	}

	/**
	 * The timing file of the chapter.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
