/*
 * Pairs each of the eight border positions with its text value, such as "top-left"; fromValue
 * turns that text back into the constant through BY_VALUE.
 */
package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The position of a border image on the splash screen.
 */
public enum Position {
    TOP_LEFT("top-left"),
    TOP("top"),
    TOP_RIGHT("top-right"),
    LEFT("left"),
    RIGHT("right"),
    BOTTOM_LEFT("bottom-left"),
    BOTTOM("bottom"),
    BOTTOM_RIGHT("bottom-right");

    private Position(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    public static Position fromValue(String value) {
        return (value != null) ? BY_VALUE.get(value) : null;
    }

    private static final Map<String, Position> BY_VALUE = new HashMap<>();

    private String value;

    static {
        // Static initializers run in textual order, so this loop must stay below BY_VALUE's
        // creation, where the map is not yet null.
        for (Position e : EnumSet.allOf(Position.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }
}
