/*
 * App-specific main screen that inherits all of its behavior from ScriptureMainActivity unchanged.
 */
package com.valbelio.haj.baybel;

import org.renvaren.app.android.scripture.ScriptureMainActivity;

public class AppMainActivity extends ScriptureMainActivity {

}
