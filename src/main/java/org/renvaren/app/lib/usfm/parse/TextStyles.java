package org.renvaren.app.lib.usfm.parse;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The table of USFM markers: the kind and flags of each marker, looked up by tag.
 */
public class TextStyles
{
	/**
	 * Each row holds three strings: the tags that share the style (comma separated), the kind
	 * (P = paragraph style, C = character style, - = none) and the flags (space separated
	 * StyleFlag names). Character styles carry INLINE so the parser keeps them in the text.
	 * Tags starting with "i" that are not flagged ID are introduction items for the parser, and
	 * only those flagged INTRODUCTION are kept in the book's introduction.
	 */
	private static final String[][] markers =
	{
			// Identification and headers
			{"id,ide,usfm", "-", "ID"},
			{"rem,sts", "-", "COMMENT"},
			{"h,h1,h2,h3,toc1,toc2,toc3,toca1,toca2,toca3", "-", "BOOK_HEADER"},
			{"mt,mt1,mt2,mt3,mt4", "P", "MAJOR_TITLE"},
			{"mte,mte1,mte2", "P", "MAJOR_TITLE ENDING"},

			// Introduction
			{"imt,imt1,imt2,imt3,imt4,imte,imte1,imte2", "P", "INTRODUCTION MAJOR_TITLE"},
			{"is,is1,is2,iot", "P", "INTRODUCTION SECTION_HEADING"},
			{"ip,ipi,im,imi,ipr,ipc,iex", "P", "INTRODUCTION PARAGRAPH"},
			{"ipq,imq,iq,iq1,iq2,iq3", "P", "INTRODUCTION POETRY"},
			{"ili,ili1,ili2,io,io1,io2,io3,io4", "P", "INTRODUCTION LIST"},
			{"ib", "P", "INTRODUCTION BLANK_LINE"},
			{"ie", "P", "INTRODUCTION INVISIBLE"},
			{"ior,iqt", "C", "INLINE"},

			// Chapters and verses
			{"c,cl,cp", "-", ""},
			{"cd", "P", "PARAGRAPH"},
			{"v", "-", "VERSE_NUMBER"},
			{"va,vp,ca", "C", "INLINE"},

			// Headings
			{"ms,ms1,ms2,ms3,s,s1,s2,s3,s4,sp", "P", "SECTION_HEADING"},
			{"mr,sr,r", "P", "SECTION_HEADING REFERENCE"},

			// Paragraphs, poetry and lists
			{"p,m,po,pmo,pm,pmc,pmr,pi,pi1,pi2,pi3,mi,nb,cls,pc,pr,ph,ph1,ph2,ph3,lit,d", "P",
					"PARAGRAPH"},
			{"q,q1,q2,q3,q4,qr,qc,qa,qm,qm1,qm2,qm3,qd", "P", "POETRY"},
			{"li,li1,li2,li3,li4,lh,lf,lim,lim1,lim2", "P", "LIST"},
			{"b", "P", "BLANK_LINE"},
			{"pb", "P", "INVISIBLE"},

			// Tables
			{"tr", "P", "TABLE"},
			{"th1,th2,th3,th4,th5,thr1,thr2,thr3,thr4,thr5,tc1,tc2,tc3,tc4,tc5," +
					"tcr1,tcr2,tcr3,tcr4,tcr5", "C", "INLINE"},

			// Picture stories
			{"page,img", "-", "STORY"},

			// Footnotes and cross references
			{"f,fe,ef,fr,fq,fqa,fk,fl,fw,fp,fv,ft,fdc,fm", "C", "INLINE"},
			{"x,ex,xo,xk,xq,xt,xta,xop,xot,xnt,xdc,rq", "C", "INLINE"},

			// Other character styles
			{"add,bk,dc,k,nd,ord,pn,png,addpn,qt,qs,qac,sig,sls,tl,wj,em,bd,it,bdit,no,sc,sup," +
					"ndx,rb,pro,w,wg,wh,wa,fig,jmp,cat", "C", "INLINE"},
	};

	private Map<String, TextStyle> styles = new HashMap<String, TextStyle>();

	/**
	 * Fills the table from the built-in rows; a tag listed again replaces its earlier style.
	 */
	public void load()
	{
		styles.clear();
		for (String[] row : markers) {
			StyleKind kind = row[1].equals("P") ? StyleKind.PARAGRAPH_STYLE :
					(row[1].equals("C") ? StyleKind.CHARACTER_STYLE : StyleKind.NONE);
			for (String tag : row[0].split(",")) {
				EnumSet<StyleFlag> flags = EnumSet.noneOf(StyleFlag.class);
				for (String flag : row[2].split(" ")) {
					if (!flag.isEmpty()) {
						flags.add(StyleFlag.valueOf(flag));
					}
				}
				TextStyle style = new TextStyle(tag);
				style.setType(kind);
				style.setFlags(flags);
				styles.put(tag, style);
			}
		}
	}

	/**
	 * The style of a tag, or null for a tag the table does not know.
	 */
	public TextStyle get(String tag)
	{
		return styles.get(tag);
	}

	/**
	 * The flags of a tag; an unknown tag gives an empty set.
	 */
	public EnumSet<StyleFlag> getFlags(String tag)
	{
		return TextStyle.getFlagsOf(get(tag));
	}

	public boolean isMarkerOfType(String tag, StyleFlag flag)
	{
		return getFlags(tag).contains(flag);
	}
}
