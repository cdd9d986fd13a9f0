package org.renvaren.app.lib.common.model;

/**
 * Base of the colour theme tables.
 */
public abstract class ThemeBase
{
}
