package com.b.a.a.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a session of the outside analytics client: a(String) names the screen, a(Map)
 * records a hit for it. Nothing is sent anywhere.
 */
public class f {
	private final String trackingId;
	private String screen;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	f(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(String screenName) {
		screen = screenName;
	}

	public void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("tid", trackingId);
		sent.put("cd", screen);
		hits.add(sent);
	}

	/** What has been recorded, in order. */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
