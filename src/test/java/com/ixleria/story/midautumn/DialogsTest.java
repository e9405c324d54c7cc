/*
 * Checks that the QQ, Weixin, mail and locked-scene messages each show an alert titled DialogTitle
 * with their own text, and that its positive button closes it.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void qqWeixinAndMailEachShowTheirTextUntilEnsure() {
		DonutGameActivity game = GameSupport.launch();
		DonutGameActivity.sendMSG_toNetQQ();
		assertShownThenClosed(game.getString(R.string.donutqq));
		DonutGameActivity.sendMSG_toNetWeixing();
		assertShownThenClosed(game.getString(R.string.donutweixin));
		DonutGameActivity.sendMSG_toShowMail();
		assertShownThenClosed(game.getString(R.string.mailmsg));
	}

	@Test
	public void lockedSceneSaysWhatItNeeds() {
		DonutGameActivity game = GameSupport.launch();
		DonutGameActivity.sendMSG_CantOpenScene(3);
		// The scene number is formatted into the cannotgetmsg string, here with 3.
		assertShownThenClosed(game.getString(R.string.cannotgetmsg, 3));
	}

	private static void assertShownThenClosed(String text) {
		// The messages reach the dialog through the main looper, so it must run before the latest
		// dialog is read.
		GameSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getContext().getString(R.string.DialogTitle), shadowOf(dialog).getTitle());
		assertEquals(text, shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dismissal queued by the click take effect before isShowing is checked.
		GameSupport.idle();
		assertFalse(dialog.isShowing());
	}
}
