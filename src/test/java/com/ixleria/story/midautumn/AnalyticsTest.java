/*
 * Checks how sendMSG_UmengAnalytics maps its number: 0 reports onEvent, 1 onEventBegin, 2
 * onEventEnd, and 5 reports nothing, read back in order from the MobclickAgent log tag.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void eventTypesReachTheirReportAndOthersNone() {
		GameSupport.launch();
		// Clears the launch's onResume line so only these four calls are counted.
		ShadowLog.clear();
		DonutGameActivity.sendMSG_UmengAnalytics("level", 0);
		DonutGameActivity.sendMSG_UmengAnalytics("level", 1);
		DonutGameActivity.sendMSG_UmengAnalytics("level", 2);
		DonutGameActivity.sendMSG_UmengAnalytics("level", 5);
		GameSupport.idle();
		String[] reported = ShadowLog.getLogsForTag("MobclickAgent").stream().map(item -> item.msg).toArray(String[]::new);
		assertEquals("onEvent level,onEventBegin level,onEventEnd level", String.join(",", reported));
	}
}
