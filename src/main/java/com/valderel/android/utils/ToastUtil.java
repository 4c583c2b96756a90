/*
 * Shows short or long toasts from a string resource id or from text, using one application context
 * shared by all four methods.
 */
package com.valderel.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.valderel.android.ui.App;

public class ToastUtil {

	/**
	 * The context is read from App once, when the class loads, so App must have its context ready
	 * before this class is first used.
	 */
	private static Context context = App.getAppContext();

	
	public static void showShort(int resId) {

		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();

	}
	
	public static void showShort(CharSequence text) {

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}

	public static void showLong(int resId) {

		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();

	}
	
	public static void showLong(CharSequence text) {

		Toast.makeText(context, text, Toast.LENGTH_LONG).show();

	}
}
