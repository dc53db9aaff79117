// Stand-in for the Google Analytics v3 SDK's Tracker: each hit is logged, not sent.
package com.google.analytics.tracking.android;

public class Tracker
{
	private final String trackingId;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value)
	{
		android.util.Log.i("GAv3", trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String screenName)
	{
		android.util.Log.i("GAv3", trackingId + " view " + screenName);
	}
}
