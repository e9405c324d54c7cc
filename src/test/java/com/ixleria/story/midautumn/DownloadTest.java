/*
 * Checks PushDownManager.pushDownApp as a small state machine kept in default shared preferences
 * under DL_ID. With no kept id it queues a Wi-Fi-only DownloadManager request into the public
 * Downloads folder and keeps its id; later calls leave a pending download alone, install a
 * successful one and remove a failed one, clearing the id either way. A DOWNLOAD_COMPLETE
 * broadcast posts an install notification and logs an ads_downloading event only for the kept id
 * with a successful status. Each test starts after one first call.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The URL path holds non-ASCII characters and a space, to show how the request escapes them.
	 */
	private static final String APP = "{\"appname\":\"Moon\",\"apppackage\":\"com.example.moon\",\"downurl\":\"http://home.example/新 路径/moon.apk\"}";

	private DonutGameActivity game;
	private ShadowDownloadManager downloads;
	private SharedPreferences prefs;

	@Before
	public void launch() {
		game = GameSupport.launch();
		downloads = shadowOf(game.getSystemService(DownloadManager.class));
		prefs = PreferenceManager.getDefaultSharedPreferences(game);
		new PushDownManager(game).pushDownApp(APP);
	}

	private long keptId() {
		// Gives -1 when no id is kept.
		return prefs.getLong(PushDownManager.DL_ID, -1);
	}

	private void setStatus(int status) {
		shadowOf(downloads.getRequest(keptId())).setStatus(status);
	}

	private static void assertInstallsTheApk(Intent install) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("moon.apk", new File(install.getData().getPath()).getName());
	}

	@Test
	public void firstCallQueuesAWifiDownloadIntoDownloads() {
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(keptId()));
		// The space becomes %20 and each non-ASCII character two escaped bytes; the rest of the
		// URL stays as given.
		assertEquals("http://home.example/%D0%C2%20%C2%B7%BE%B6/moon.apk", request.getUri().toString());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "moon.apk");
		// The file keeps the name the URL ends in, moon.apk.
		assertEquals(apk.getPath(), request.getDestination().getPath());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void completionNotifiesOnlyForTheKeptSuccessfulDownload() {
		NotificationManager notifications = game.getSystemService(NotificationManager.class);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// An id one past the kept one belongs to another download: no notification and no event.
		game.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, keptId() + 1));
		GameSupport.idle();
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(GameSupport.logged("MobclickAgent", "ads_downloading"));

		// The kept id with a failed status still gives no notification.
		setStatus(DownloadManager.STATUS_FAILED);
		game.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, keptId()));
		GameSupport.idle();
		assertEquals(0, shadowOf(notifications).size());

		setStatus(DownloadManager.STATUS_SUCCESSFUL);
		game.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, keptId()));
		GameSupport.idle();
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("下载完成", shadowOf(posted).getContentTitle());
		Cursor row = game.getSystemService(DownloadManager.class).query(new DownloadManager.Query().setFilterById(keptId()));
		row.moveToFirst();
		// The notification text is the local file name the download manager reports for that row.
		assertEquals(row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)), shadowOf(posted).getContentText());
		// Tapping the notification fires the same install intent that a later pushDownApp call
		// would start.
		assertInstallsTheApk(shadowOf(posted.contentIntent).getSavedIntent());
		assertTrue(GameSupport.logged("MobclickAgent", "onEvent ads_downloading"));
	}

	@Test
	public void laterCallsWaitThenInstallOrDropTheDownload() {
		// The request is still pending, so a second call neither queues another nor starts
		// anything.
		new PushDownManager(game).pushDownApp(APP);
		assertEquals(1, downloads.getRequestCount());
		assertNull(shadowOf(game).getNextStartedActivity());

		setStatus(DownloadManager.STATUS_SUCCESSFUL);
		new PushDownManager(game).pushDownApp(APP);
		assertInstallsTheApk(shadowOf(game).getNextStartedActivity());
		// Installing also removes the finished download and forgets its id.
		assertEquals(0, downloads.getRequestCount());
		assertFalse(prefs.contains(PushDownManager.DL_ID));

		// Queues afresh, since no id is kept; after it fails, the next call drops it without
		// installing.
		new PushDownManager(game).pushDownApp(APP);
		setStatus(DownloadManager.STATUS_FAILED);
		new PushDownManager(game).pushDownApp(APP);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(0, downloads.getRequestCount());
		assertFalse(prefs.contains(PushDownManager.DL_ID));
	}
}
