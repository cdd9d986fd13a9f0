package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * How a trial expires: on a fixed date (expiry-date) or a number of days after the first use
 * (expiry-days).
 */
public enum ExpiryType {
    EXPIRY_DATE("expiry-date"),
    EXPIRY_DAYS("expiry-days");

    private ExpiryType(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    /**
     * Returns null for null or unknown text; the match is case-sensitive.
     */
    public static ExpiryType fromValue(String value) {
        return (value != null) ? BY_VALUE.get(value) : null;
    }

    private static final Map<String, ExpiryType> BY_VALUE = new HashMap<>();

    private String value;

    static {
        for (ExpiryType e : EnumSet.allOf(ExpiryType.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }
}
