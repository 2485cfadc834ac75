/*
 * Sends debug messages to the Android log under the fixed tag MYINFO.
 */
package com.tool.log;

import android.util.Log;

public class LogD {
	public static final String TAG = "MYINFO";

	public static void LOGD(String msg)
	{
		Log.d(TAG, msg);
	}
}
