/*
 * Turns one string into another; AccessGenerateDialog encodes submitted ids with it.
 */
package org.renvaren.app.android.common.b;

public interface Encoder {
	String encode(String s);
}
