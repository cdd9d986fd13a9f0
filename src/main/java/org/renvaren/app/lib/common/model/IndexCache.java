package org.renvaren.app.lib.common.model;

/**
 * Cached form of an Index; dropped whenever the index changes.
 */
public class IndexCache
{
}
