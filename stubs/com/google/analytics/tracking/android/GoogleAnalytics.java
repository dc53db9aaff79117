// Stand-in for the Google Analytics v3 SDK: hands out trackers that log their hits.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics
{
	private static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context)
	{
		return instance;
	}

	public Tracker getTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
