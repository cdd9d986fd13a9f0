/*
 * Holds a style's name, kind and flag set, with static helpers that accept a null style and give
 * empty or false answers for it. When no flag set is stored, getFlags gives an empty set and
 * inline falls back to whether the kind is character style.
 */
package org.renvaren.app.lib.usfm.parse;

import java.util.EnumSet;

public class TextStyle {
    private String name;
    private StyleKind type;
    private EnumSet<StyleFlag> flags;

    public TextStyle(String name) {
        this.name = name;
    }

    public static EnumSet<StyleFlag> getFlagsOf(TextStyle style) {
        EnumSet<StyleFlag> flags = EnumSet.noneOf(StyleFlag.class);
        // A null style gives a new empty set.
        if (style != null)
            flags = style.getFlags();
        return flags;
    }

    public static boolean hasInline(TextStyle style) {
        return style != null ? style.isInline() : false;
    }

    public static boolean isParagraphStyle(TextStyle style) {
        return (style != null && style.getType() == StyleKind.PARAGRAPH_STYLE);
    }

    public StyleKind getType() { return type; }

    public void setFlags(EnumSet<StyleFlag> flags) { this.flags = flags; }
    public void setType(StyleKind type) { this.type = type; }

    public EnumSet<StyleFlag> getFlags() {
        // An unset flag set reads as a new empty set rather than null.
        return (flags != null ? this.flags : EnumSet.noneOf(StyleFlag.class));
    }

    public boolean isInline() {
        // Once flags are set, only the INLINE flag decides, even for a character style.
        return (flags != null ? flags.contains(StyleFlag.INLINE) :
                (this.type == StyleKind.CHARACTER_STYLE));
    }
}
