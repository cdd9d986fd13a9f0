package org.renvaren.app.lib.common.model;

/**
 * Index of a collection's books.
 */
public class Index
{
}
