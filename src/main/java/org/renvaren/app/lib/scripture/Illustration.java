/*
 * A BaseItem kind for illustrations; Contents stores the reference as value.
 */
package org.renvaren.app.lib.scripture;

public class Illustration extends BaseItem {
}
