/*
 * Keeps a chapter's notes, illustrations, captions and section references, with each add method
 * returning the new item's position for later lookup by index. Only notes are created up front;
 * the other three lists are created by their getters on first use, and the add methods go through
 * those getters so the list exists before its size is read. Index lookups return null, or "" for
 * captions, past the end; a negative index reaches List.get and throws.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;
import java.util.List;

public class Contents {
	private List<Note> notes;
	private List<Illustration> illustrations;
	private List<String> captions;
	private VerseRefList sectionList;

	public Contents() {
		notes = new ArrayList<Note>();
		// Lazy init these objects
		illustrations = null;
		captions = null;
		sectionList = null;
	}

	public int addCaption(String caption) {
		getCaptions().add(caption);
		return captions.size() - 1;
	}

	public int addNote(String call, String anchor, Reference bookRef) {
		Note note = new Note();
		note.setName(call);
		note.setValue(anchor);
		note.setBook(bookRef);
		notes.add(note);
		return notes.size() - 1;
	}

	public int addIllustration(String ref, Reference bookRef) {
		Illustration image = new Illustration();
		image.setValue(ref);
		image.setBook(bookRef);
		getIllustrations().add(image);
		return illustrations.size() - 1;
	}

	public Note getNote(int index) {
		return (index < notes.size() ? notes.get(index) : null);
	}

	/**
	 * Empties the lists that exist without creating the lazily made ones, so positions handed out
	 * earlier no longer apply.
	 */
	public void clearAll() {
		notes.clear();
		if (illustrations != null) {
			illustrations.clear();
		}
		if (sectionList != null) {
			sectionList.clear();
		}
		if (captions != null) {
			captions.clear();
		}
	}
	
	public List<Note> getNotes() {
		return notes;
	}

	public Illustration getIllustration(int index) {
		return (illustrations != null && index < illustrations.size() ? illustrations.get(index) : null);
	}

	public VerseRef getSection(int index) {
		return (sectionList != null && index < sectionList.size() ? sectionList.get(index) : null);
	}

	public boolean hasNotes() {
		return !notes.isEmpty();
	}

	public String getCaption(int index) {
		return (captions != null && index < captions.size() ? captions.get(index) : "");
	}

	public List<Illustration> getIllustrations() {
		if (illustrations == null) {
			illustrations = new ArrayList<Illustration>();
		}
		return illustrations;
	}
	
	/**
	 * Checks the field directly so asking does not create the list.
	 */
	public boolean hasIllustrations() {
		return (illustrations != null && !illustrations.isEmpty());
	}

	public VerseRefList getSectionList() {
		if (sectionList == null) {
			sectionList = new VerseRefList();
		}
		return sectionList;
	}

	public List<String> getCaptions() {
		if (captions == null) {
			captions = new ArrayList<String>();
		}
		return captions;
	}
}
