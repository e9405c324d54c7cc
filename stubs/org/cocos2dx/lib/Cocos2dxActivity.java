// Stand-in for the Cocos2d-x engine's Java side: a plain Activity with a GL thread of its own.
// The engine's renderer and native game loop are not rebuilt here.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	/**
	 * Runnables run on a plain daemon thread with no GL context, unlike the engine's render
	 * thread.
	 */
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});

	public void runOnGLThread(Runnable pRunnable) {
		glThread.execute(pRunnable);
	}
}
