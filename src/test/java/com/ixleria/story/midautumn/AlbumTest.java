/*
 * Checks that sendMSG_UpdateMediaImages copies a picture into a DonutABC folder on external
 * storage, records it in the media store, asks the media scanner to index it and shows the success
 * toast, and that a source that cannot be read leads to none of this. The copy runs on a thread of
 * a class nested in AlbumUtils, so each test waits for that thread to end before looking.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Test
	public void pictureIsCopiedIntoTheAlbum() throws Exception {
		DonutGameActivity game = GameSupport.launch();
		File picture = new File(game.getCacheDir(), "shot.png");
		// Eleven known bytes, so the stored SIZE must read 11 and the copy must match byte for
		// byte.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
		Files.write(picture.toPath(), png);
		DonutGameActivity.sendMSG_UpdateMediaImages(picture.getPath());
		assertTrue(saveEnds());
		// Runs anything still queued on the main looper once the thread is gone, such as the
		// toast.
		GameSupport.idle();
		assertEquals(game.getString(R.string.savaarbsucc), ShadowToast.getTextOfLatestToast());

		List<InsertStatement> rows = shadowOf(game.getContentResolver()).getInsertStatements();
		assertEquals(1, rows.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
		ContentValues row = rows.get(0).getContentValues();
		File saved = new File(row.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DonutABC"), saved.getParentFile());
		// The copy is named with a run of digits put before the source name, for example
		// 1234shot.png.
		assertTrue(saved.getName().matches("\\d+shot\\.png"));
		assertEquals(saved.getName(), row.getAsString(MediaStore.Images.Media.TITLE));
		assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertEquals(Long.valueOf(png.length), row.getAsLong(MediaStore.Images.ImageColumns.SIZE));
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
		Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	@Test
	public void pictureThatCannotBeCopiedIsNeitherAddedNorReportedSaved() throws Exception {
		DonutGameActivity game = GameSupport.launch();
		// This file is never written, so the copy fails.
		DonutGameActivity.sendMSG_UpdateMediaImages(new File(game.getCacheDir(), "missing.png").getPath());
		assertTrue(saveEnds());
		GameSupport.idle();
		assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Idles until the saving thread has ended. */
	private static boolean saveEnds() throws InterruptedException {
		// True once no live thread has AlbumUtils as its enclosing class; waitFor gives up with
		// false after about five seconds.
		return GameSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == AlbumUtils.class));
	}
}
