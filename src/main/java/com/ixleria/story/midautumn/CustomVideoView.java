/*
 * A VideoView with nothing added; lacking an AttributeSet constructor, it can only be built in
 * code.
 */
package com.ixleria.story.midautumn;

import android.content.Context;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	public CustomVideoView(Context context) {
		super(context);
	}
}
