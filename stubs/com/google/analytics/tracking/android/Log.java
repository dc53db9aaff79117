// Stand-in for the Google Analytics v3 SDK's Log: writes to android.util.Log.
package com.google.analytics.tracking.android;

public class Log
{
	public static void e(String message)
	{
		android.util.Log.e("GAv3", message);
	}
}
