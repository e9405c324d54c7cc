/*
 * Shows the raw "loading" video full screen in a CustomVideoView and closes the activity when
 * playback completes or fails.
 */
package com.ixleria.story.midautumn;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

public class VedioActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CustomVideoView view=new CustomVideoView(this);
        setContentView(view);
        view.setOnCompletionListener(this);
        view.setOnErrorListener(this);
        // The android.resource URI combines the package name with the raw resource id to address
        // the bundled file.
        view.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.loading));
        view.start();
    }
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
