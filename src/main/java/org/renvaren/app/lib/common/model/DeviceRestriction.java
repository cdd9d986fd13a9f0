/*
 * Maps each device restriction mode to its stored text, "any", "restricted" or "code", and back.
 */
package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DeviceRestriction {
    ANY_DEVICE("any"),
    RESTRICTED_DEVICES("restricted"),
    CODE_REQUIRED("code");

    private DeviceRestriction(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    public static DeviceRestriction fromValue(String value) {
        // Matching is exact and case-sensitive; null or unknown text gives null, not a default.
        return (value != null) ? BY_VALUE.get(value) : null;
    }

    /**
     * Declared above the static block, so the map exists before the block fills it.
     */
    private static final Map<String, DeviceRestriction> BY_VALUE = new HashMap<>();

    private String value;

    static {
        for (DeviceRestriction e : EnumSet.allOf(DeviceRestriction.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }
}
