/*
 * Holds a static Context for native code and declares callbacks that are implemented natively.
 * isAppInstalled answers false for a null or empty name and otherwise delegates to AppUtils, so
 * setContext must run first.
 */
package com.ixleria.nativetools;

import android.content.Context;

import com.ixleria.utils.AppUtils;

public class AndroidToolsForNative {
	private static Context context;
	
	public static void setContext(Context _context){
		context = _context;
	}
	public static native void nativeCloseApp();
	public static native void nativeCancleCloseApp();
	
	public static native void nativePlayMovieEnd();
	
	public static boolean isAppInstalled(String packagename){
		if(packagename == null || packagename.length()<=0){
			return false;
		}
		return AppUtils.checkApkExist(context, packagename);
	}
}
