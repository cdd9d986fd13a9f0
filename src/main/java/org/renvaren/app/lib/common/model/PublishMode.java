/*
 * Maps the two publishing modes to their stored text, "manual" or "service", and back.
 */
package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PublishMode {
    MANUAL("manual"),
    SERVICE("service");

    private PublishMode(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    public static PublishMode fromValue(String value) {
        // Matching is exact and case-sensitive; null or unknown text gives null.
        return (value != null) ? BY_VALUE.get(value) : null;
    }

    private static final Map<String, PublishMode> BY_VALUE = new HashMap<>();

    private String value;

    static {
        for (PublishMode e : EnumSet.allOf(PublishMode.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }
}
