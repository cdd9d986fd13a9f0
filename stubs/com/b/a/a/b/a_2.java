package com.b.a.a.b;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside analytics client that MessageSender drives. It keeps one session per
 * tracking id; the sessions record what is sent and send nothing.
 */
public class a_2 {
	private static a_2 instance;
	private final Map<String, f> sessions = new HashMap<String, f>();

	public static synchronized a_2 a(Context context) {
		if (instance == null)
			instance = new a_2();
		return instance;
	}

	/** The dispatch period in seconds; nothing is dispatched. */
	public void a(int seconds) {
	}

	/** The session for a tracking id. */
	public synchronized f a(String trackingId) {
		f session = sessions.get(trackingId);
		if (session == null) {
			session = new f(trackingId);
			sessions.put(trackingId, session);
		}
		return session;
	}
}
