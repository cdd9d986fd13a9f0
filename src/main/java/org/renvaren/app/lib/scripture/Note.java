/*
 * A BaseItem for notes, with call as name and anchor as value.
 */
package org.renvaren.app.lib.scripture;

public class Note extends BaseItem {
}
