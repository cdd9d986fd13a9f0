/*
 * Declares a final class with no fields, constructors or methods.
 */
package org.renvaren.app.android.common;

public final class EmptyHolder {
}
