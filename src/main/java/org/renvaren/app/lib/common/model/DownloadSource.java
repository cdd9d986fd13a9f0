/*
 * Lists where downloadable content comes from, each source with a long key and a one-letter short
 * code used for lookup.
 */
package org.renvaren.app.lib.common.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DownloadSource
{
    NONE("none", "n"),
    ASSETS("assets", "a"),
    EXPANSION_FILE("expansion", "e"),
    FOLDER("folder", "f"),
    DOWNLOAD("download", "d"),
    FCBH("fcbh", "h");

    private DownloadSource(String key, String code)
    {
        this.key = key;
        this.shortCode = code;
    }

    public String getKey() {
        return key; }

    public String getShortCode() {
        return shortCode; }

    // accepts either the key or the short code
    public static DownloadSource fromKey(String key)
    {
        // Null or unknown text gives null. Matching is case-sensitive, so "E" finds nothing while
        // "e" and "expansion" both give EXPANSION_FILE.
        return (key != null) ? BY_KEY.get(key) : null;
    }

    private static final Map<String, DownloadSource> BY_KEY = new HashMap<>();

    private String key;
    private String shortCode;

    static
    {
        for (DownloadSource e : EnumSet.allOf(DownloadSource.class))
        {
            BY_KEY.put(e.getKey(), e);
            // No short code equals any key, so the twelve map entries never overwrite each other.
            BY_KEY.put(e.getShortCode(), e);
        }
    }
}
