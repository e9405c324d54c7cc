package com.ixleria.story.midautumn;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
