/*
 * Checks that the Weibo, home and rating messages each start an ACTION_VIEW on their page, the
 * rating one on the market details page of the game's own package.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void weiboHomeAndRatingOpenTheirPages() {
		ShadowActivity game = shadowOf(GameSupport.launch());
		DonutGameActivity.sendMSG_toNetWeibo();
		assertOpened(game, "http://weibo.com/exampleaccount");
		DonutGameActivity.sendMSG_toDonutHome();
		assertOpened(game, "http://home.example");
		DonutGameActivity.sendMSG_showGrade();
		assertOpened(game, "market://details?id=com.ixleria.story.midautumn");
	}

	private static void assertOpened(ShadowActivity game, String page) {
		GameSupport.idle();
		// Each call takes the intent off the started list, so the next check sees only its own.
		Intent opened = game.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(page, opened.getDataString());
	}
}
