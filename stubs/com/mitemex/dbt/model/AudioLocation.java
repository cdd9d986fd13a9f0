package com.mitemex.dbt.model;

/** Stand-in for a type of the outside audio-server SDK; nothing calls a member of it. */
public class AudioLocation {
}
