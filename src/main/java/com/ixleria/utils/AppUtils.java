/*
 * Asks the package manager for the package's application info and turns the not-found exception
 * into false instead of letting it escape.
 */
package com.ixleria.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
	/**
	 * True when the package manager knows the package.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
