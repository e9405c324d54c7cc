// Stand-in for the analytics service: each report goes to the app's log, tag MobclickAgent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Only writes a log line; the real agent also starts session timing here.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEventBegin(Context context, String eventId) {
		Log.i(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i(TAG, "onEventEnd " + eventId);
	}
}
