/*
 * Checks the intro video: sendMSG_PlayVedio starts VedioActivity for result with request code 3,
 * and the activity runs full screen with a CustomVideoView as the first child of its content,
 * starts playing an app resource URI and finishes on completion or on error. When the game
 * receives RESULT_OK it prints a line with dt: and the push token, and the engine is told
 * nativePlayMovieEnd.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.umeng.message.UmengRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void introVideoPlaysFullScreenThenTellsTheEngine() throws Exception {
		DonutGameActivity game = GameSupport.launch();
		DonutGameActivity.sendMSG_PlayVedio();
		GameSupport.idle();
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);

		VedioActivity video = Robolectric.buildActivity(VedioActivity.class, started.intent).setup().get();
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ShadowVideoView view = videoView(video);
		assertEquals("android.resource://com.ixleria.story.midautumn/2130968576", view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		// A null player is passed; finishing does not depend on it.
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());

		VedioActivity broken = Robolectric.buildActivity(VedioActivity.class, started.intent).setup().get();
		// An error, here what 1 and extra 0, also finishes the activity.
		videoView(broken).getOnErrorListener().onError(null, 1, 0);
		assertTrue(broken.isFinishing());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured to read the printed token and restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
			GameSupport.idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("dt:" + UmengRegistrar.getRegistrationId(game)));
		// Polled, since the engine report may come from another thread.
		assertTrue(GameSupport.waitFor(() -> GameSupport.logged("game", "nativePlayMovieEnd")));
	}

	private static ShadowVideoView videoView(VedioActivity video) {
		return shadowOf((CustomVideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0));
	}
}
