/*
 * Builds the exit dialog from the cottom_dialog layout and sends all three buttons to one click
 * handler, which closes the dialog before reporting the choice to the native side.
 */
package com.ixleria.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.story.midautumn.R;

/**
 * The exit dialog: OK closes the app, Cancel keeps playing, Minimize keeps playing from the
 * background. Each button tells the engine which one was chosen.
 */
public class ComtonDialog extends Dialog implements View.OnClickListener {

	public ComtonDialog(Context context, String title, String msg) {
		super(context);
		setContentView(R.layout.cottom_dialog);
		setTitle(title);
		((TextView) findViewById(R.id.dialog_title)).setText(msg);
		findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
		findViewById(R.id.dialog_min_btn).setOnClickListener(this);
		findViewById(R.id.dialog_cancle_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dialog_ok_btn) {
			AndroidToolsForNative.nativeCloseApp();
			return;
		}
		// Cancel and Minimize both report a cancelled close; only Minimize then goes on to open
		// the home screen.
		AndroidToolsForNative.nativeCancleCloseApp();
		if (v.getId() == R.id.dialog_min_btn) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(home);
		}
	}
}
