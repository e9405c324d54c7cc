/*
 * Copies an image file into a folder on external storage on a background thread. It then registers
 * the copy with the media store, asks the media scanner to index it, and shows a toast on the UI
 * thread. Access goes through a lazily created single instance that keeps the Activity it was
 * first built with. relaseShare drops that instance, so the next shareAlbumUtils call builds a
 * fresh one around the Context it is given.
 */
package com.ixleria.story.midautumn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtils {
	public static AlbumUtils _albumUtils = null;

	private static final String IMAGE_MIME_TYPE = "image/png";
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Only the first caller's Context is kept; later arguments are ignored while the instance
	 * exists.
	 */
	public static AlbumUtils shareAlbumUtils(Context context) {
		if (_albumUtils == null) {
			_albumUtils = new AlbumUtils(context);
		}
		return _albumUtils;
	}

	public static void relaseShare() {
		if (_albumUtils != null) {
			_albumUtils = null;
		}
	}

	private AlbumUtils(Context context) {
		// The cast requires the Context passed in to be an Activity, because runOnUiThread and the
		// content resolver are reached through it later.
		this.context = (Activity) context;
	}

	Activity context;

	public void installImagetoAlbum(String imagepath) {
		final File imagefile = new File(imagepath);
		String filename = imagefile.getName();
		final long dateTaken = System.currentTimeMillis();
		final long size = imagefile.length();
		final String path = Environment.getExternalStorageDirectory() + "/DonutABC/";
		// Name, time and size are read before the thread starts, and the time becomes a prefix, so
		// a time of 12345 and a file a.png give 12345a.png.
		final String savename = dateTaken + filename;
		new Thread() {
			public void run() {
				File file = new File(path, savename);
				final String savedpath = file.getAbsolutePath();
				try {
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// Bytes are copied only when the target file did not already exist; otherwise
					// the copy step is skipped and the media record is still inserted below.
					if(file.createNewFile()){
						try (OutputStream outputStream = new FileOutputStream(file);
								InputStream inputStream = new FileInputStream(imagefile)) {
							byte[] buffer = new byte[1024];
							int len;
							while ((len = inputStream.read(buffer)) != -1) {
								 outputStream.write(buffer, 0, len);
							}
						}
					}
				} catch (Exception e) {
					// A failure while creating the folder or copying ends the thread without
					// inserting a media record or showing the toast.
					return;
				}
				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.Media.TITLE, savename);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, savename);
				values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
				values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_MIME_TYPE);
				values.put(MediaStore.Images.ImageColumns.DATA, savedpath);
				// The size recorded is the source file's length, measured on the calling thread
				// before the copy.
				values.put(MediaStore.Images.ImageColumns.SIZE, size);
				context.getContentResolver().insert(STORAGE_URI, values);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file)));
				// The toast is posted to the UI thread because this code runs on the worker
				// thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, R.string.savaarbsucc, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}
