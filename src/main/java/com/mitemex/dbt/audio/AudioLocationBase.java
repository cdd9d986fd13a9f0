/*
 * Marker base for callbacks that deliver an AudioLocation value; it adds no members.
 */
package com.mitemex.dbt.audio;

import com.mitemex.dbt.Callback;
import com.mitemex.dbt.model.AudioLocation;

public abstract class AudioLocationBase extends Callback<AudioLocation> {

}
