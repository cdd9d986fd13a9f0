/*
 * ArrayList of arbitrary objects with no added behavior.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;

public class ObjectList extends ArrayList<Object> {
}
