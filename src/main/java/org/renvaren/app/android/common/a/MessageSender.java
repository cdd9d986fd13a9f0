/*
 * Holds one lazily created session built from the context and the target. setTarget records the
 * target and opens the session; send writes the message to it, followed by a newly built value.
 */
package org.renvaren.app.android.common.a;

import android.content.Context;

import com.b.a.a.b.a_2;
import com.b.a.a.b.c;
import com.b.a.a.b.f;

public class MessageSender {
	private Context context;
	private a_2 client;
	private f session;
	private String target;

	public MessageSender(Context context) {
		this.context = context;
	}

	// Creates the client session on first use
	private f connect() {
		// Once a session exists, a changed target does not rebuild it.
		if (session == null) {
			client = a_2.a(context);
			client.a(120);
			session = client.a(target);
		}
		return session;
	}

	public void setTarget(String target) {
		this.target = target;
		connect();
	}

	public void send(String message) {
		f session = connect();
		session.a(message);
		session.a(new c().a());
	}

}
