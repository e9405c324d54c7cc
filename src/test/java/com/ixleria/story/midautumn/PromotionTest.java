/*
 * Checks the promotion path of sendMSG_downApp: it always logs an ads_click event, and opens the
 * app's market page only when the active network is connected, otherwise showing the NetError
 * toast. It also checks that DownApp.initWithJsonData rejects JSON with a missing url or an empty
 * package, so neither the market page nor a download follows, and that isAppInstalled tells
 * installed package names from others.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.nativetools.AndroidToolsForNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	private static final String APP = "{\"appname\":\"Moon\",\"apppackage\":\"com.example.moon\",\"downurl\":\"http://home.example/moon.apk\"}";

	@Test
	public void marketPageOpensOnlyWhileTheNetworkIsUp() {
		DonutGameActivity game = GameSupport.launch();
		ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
		setNetwork(connectivity, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
		assertTrue(DonutGameActivity.isNetWork());
		DonutGameActivity.sendMSG_downApp(APP);
		GameSupport.idle();
		assertEquals("market://details?id=com.example.moon", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(GameSupport.logged("MobclickAgent", "onEvent ads_click"));

		// Cleared so the second ads_click line must come from the offline call.
		ShadowLog.clear();
		setNetwork(connectivity, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
		assertFalse(DonutGameActivity.isNetWork());
		DonutGameActivity.sendMSG_downApp(APP);
		GameSupport.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(R.string.NetError), ShadowToast.getTextOfLatestToast());
		// The click is logged even when nothing opens.
		assertTrue(GameSupport.logged("MobclickAgent", "onEvent ads_click"));
	}

	private static void setNetwork(ConnectivityManager connectivity, NetworkInfo.State state, NetworkInfo.DetailedState detail) {
		// A Wi-Fi network marked available, whose connected state is the one given.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	@Test
	public void appJsonNeedsEveryField() {
		String noUrl = "{\"appname\":\"Moon\",\"apppackage\":\"com.example.moon\"}";
		assertNull(DownApp.initWithJsonData(noUrl));
		// An empty package counts as missing, giving null like an absent url.
		assertNull(DownApp.initWithJsonData("{\"appname\":\"Moon\",\"apppackage\":\"\",\"downurl\":\"http://home.example/moon.apk\"}"));
		assertEquals("com.example.moon", DownApp.initWithJsonData(APP).getPackeage());

		// Without an app, nothing opens and nothing downloads.
		DonutGameActivity game = GameSupport.launch();
		setNetwork(game.getSystemService(ConnectivityManager.class), NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
		// Online, yet nothing opens for JSON that gives no app.
		DonutGameActivity.sendMSG_downApp(noUrl);
		GameSupport.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(GameSupport.logged("MobclickAgent", "onEvent ads_click"));
		new PushDownManager(game).pushDownApp(noUrl);
		// The download path rejects the same JSON: no request reaches the download manager.
		assertEquals(0, shadowOf(game.getSystemService(DownloadManager.class)).getRequestCount());
	}

	@Test
	public void installedAppIsKnownByName() {
		DonutGameActivity game = GameSupport.launch();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.moon";
		shadowOf(game.getPackageManager()).installPackage(installed);
		assertTrue(AndroidToolsForNative.isAppInstalled("com.example.moon"));
		assertFalse(AndroidToolsForNative.isAppInstalled("com.example.sun"));
		// Null and empty names give false instead of throwing.
		assertFalse(AndroidToolsForNative.isAppInstalled(null));
		assertFalse(AndroidToolsForNative.isAppInstalled(""));
	}
}
