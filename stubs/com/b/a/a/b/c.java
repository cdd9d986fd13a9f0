package com.b.a.a.b;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the outside analytics client's hit builder: a() gives a screen-view hit. */
public class c {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("t", "screenview");
		return hit;
	}
}
