/*
 * Marker base for callbacks that deliver an AudioPath value; it adds no members.
 */
package com.mitemex.dbt.audio;

import com.mitemex.dbt.Callback;
import com.mitemex.dbt.model.AudioPath;

public abstract class AudioPathBase extends Callback<AudioPath> {

}
