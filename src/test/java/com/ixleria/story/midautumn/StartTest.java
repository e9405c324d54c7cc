/*
 * Resolves the launcher activity from the package manager's launch intent, drives it through
 * create, start and resume, and prints its class with the push registration token. It checks that
 * the launcher is DonutGameActivity, that the app finds its own package installed, that a token
 * exists, that push startup and the analytics resume were logged, and that the analytics pause is
 * logged only after the activity pauses.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: launches the app as the home screen's launcher would, and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchesTheGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Not setup(), so the lifecycle stops at resume and pause can be checked apart.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create().start().resume();
		Activity activity = controller.get();
		String token = UmengRegistrar.getRegistrationId(activity);
		System.out.println("started " + activity.getClass().getName() + ", push token " + token);

		assertEquals(DonutGameActivity.class, launcher);
		assertTrue(AndroidToolsForNative.isAppInstalled(app.getPackageName()));
		assertFalse(token.isEmpty());
		assertTrue(GameSupport.logged("PushAgent", "onAppStart"));
		assertTrue(GameSupport.logged("MobclickAgent", "onResume"));
		assertFalse(GameSupport.logged("MobclickAgent", "onPause"));
		controller.pause();
		assertTrue(GameSupport.logged("MobclickAgent", "onPause"));
	}
}
