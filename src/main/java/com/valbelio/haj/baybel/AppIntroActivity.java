/*
 * App-specific intro screen that inherits all of its behavior from ScriptureIntroActivity
 * unchanged.
 */
package com.valbelio.haj.baybel;

import org.renvaren.app.android.scripture.ScriptureIntroActivity;

public class AppIntroActivity extends ScriptureIntroActivity {

}
