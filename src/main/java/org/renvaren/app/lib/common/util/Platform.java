package org.renvaren.app.lib.common.util;

/**
 * The platforms the app can run on.
 */
public enum Platform {
	ANDROID,
	IOS
}
