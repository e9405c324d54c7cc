// Stand-in for the push service: enable() registers this device with a random token, made once
// and kept in the app's SharedPreferences; no server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	static final String PREFS = "push_agent";
	static final String TOKEN = "device_token";

	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		// A new object on each call in this stub, where the real getInstance returns one shared
		// instance.
		return new PushAgent(context);
	}

	public void enable() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(TOKEN)) {
			prefs.edit().putString(TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/**
	 * Only logs here. The real call reports the app start to the push service.
	 */
	public void onAppStart() {
		Log.i("PushAgent", "onAppStart " + context.getPackageName());
	}
}
