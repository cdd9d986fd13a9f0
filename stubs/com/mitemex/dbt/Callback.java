package com.mitemex.dbt;

/** Stand-in for a type of the outside audio-server SDK; nothing calls a member of it. */
public abstract class Callback<T> {
}
