package org.renvaren.app.lib.common.model;

import java.util.HashMap;

/**
 * Cache of items built from a book, keyed by name; cleared when the book is reset.
 */
public class ItemCache extends HashMap<String, Object>
{
}
