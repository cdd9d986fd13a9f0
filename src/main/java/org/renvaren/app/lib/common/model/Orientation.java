/*
 * Pairs each orientation constant with its text value; the static block fills BY_VALUE from these
 * values when the class loads, and fromValue looks text up there.
 */
package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen orientation a border image is for.
 */
public enum Orientation {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape");

    private Orientation(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    /**
     * Null for null or unknown text; matching is case-sensitive, so "Portrait" gives null.
     */
    public static Orientation fromValue(String value) {
        return (value != null) ? BY_VALUE.get(value) : null;
    }

    private static final Map<String, Orientation> BY_VALUE = new HashMap<>();

    private String value;

    static {
        for (Orientation e : EnumSet.allOf(Orientation.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }
}
