/*
 * Helpers for the tests: launch runs the game activity through create, start and resume; idle runs
 * what is queued on the main looper; logged matches any part of a message under a tag; waitFor
 * polls a condition.
 */
package com.ixleria.story.midautumn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the launched game, the main looper, the log the stand-ins write. */
class GameSupport {

	static DonutGameActivity launch() {
		return Robolectric.buildActivity(DonutGameActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(msg));
	}

	/** Idles the main looper until the condition holds, for threads that post back to it. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 10 ms sleep give up with false after about five seconds.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
