/*
 * An untyped list; ShareSettings keeps its items in one.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

public class ObjectList extends ArrayList<Object>
{
}
