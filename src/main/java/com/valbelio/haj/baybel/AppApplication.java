/*
 * App-specific application class that inherits all of its behavior from ScriptureApplication
 * unchanged.
 */
package com.valbelio.haj.baybel;

import org.renvaren.app.android.scripture.ScriptureApplication;

public class AppApplication extends ScriptureApplication {

}
