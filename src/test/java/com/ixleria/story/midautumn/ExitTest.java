/*
 * Checks the two-press exit: a first sendMSG_ColoseAPPDialog only shows the exittishi toast, and a
 * press soon after opens a ComtonDialog that the back key does not close, whose buttons each write
 * one report under the game tag. Also checks that sendMSG_Exitapp finishes the activity and exits
 * the process with status 0, trapping the exit so the test run survives.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.utils.ComtonDialog;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void onePressWarnsAndASecondOpensTheExitDialog() {
		DonutGameActivity game = GameSupport.launch();
		// Puts the last press 3 s in the past so this call counts as a first press.
		DonutGameActivity.exitdialogtime = System.currentTimeMillis() - 3000;
		DonutGameActivity.sendMSG_ColoseAPPDialog();
		GameSupport.idle();
		assertEquals(game.getString(R.string.exittishi), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Parallel to buttons: OK reports nativeCloseApp, while Cancel and Minimize both report
		// nativeCancleCloseApp.
		String[] told = {"nativeCloseApp", "nativeCancleCloseApp", "nativeCancleCloseApp"};
		int[] buttons = {R.id.dialog_ok_btn, R.id.dialog_cancle_btn, R.id.dialog_min_btn};
		for (int i = 0; i < buttons.length; i++) {
			DonutGameActivity.sendMSG_ColoseAPPDialog();
			GameSupport.idle();
			ComtonDialog dialog = (ComtonDialog) ShadowDialog.getLatestDialog();
			assertEquals(game.getString(R.string.DialogTitle), shadowOf(dialog).getTitle());
			assertEquals(game.getString(R.string.closeAppMsg), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());

			ShadowLog.clear();
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());
			assertTrue(GameSupport.logged("game", told[i]));
			// Exactly one line under the game tag, so a click reports once and dismissing adds
			// nothing.
			assertEquals(1, ShadowLog.getLogsForTag("game").size());
		}
		// Only Minimize started an activity, so the first one recorded is the home screen.
		Intent home = shadowOf(game).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void exitAppFinishesAndExitsWithZero() {
		DonutGameActivity game = GameSupport.launch();
		// Stays -1 if the exit is never requested.
		int[] status = {-1};
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing refuses the exit, so the JVM keeps running the remaining tests.
				throw new SecurityException("exit trapped");
			}
		});
		try {
			DonutGameActivity.sendMSG_Exitapp();
			GameSupport.idle();
		} catch (SecurityException trapped) {
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(game.isFinishing());
		assertEquals(0, status[0]);
	}
}
