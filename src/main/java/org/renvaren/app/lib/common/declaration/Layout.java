package org.renvaren.app.lib.common.declaration;

/***
 * Defines the output format layout as used by the various format methods.
 *
 */
public enum Layout {
    /**
     * SINGLE_LINE puts the properties on one line; MULTI_LINE puts each on its own CRLF-terminated
     * line.
     */
    SINGLE_LINE,
    MULTI_LINE
}
