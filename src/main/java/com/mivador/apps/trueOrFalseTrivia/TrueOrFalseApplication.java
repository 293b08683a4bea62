package com.mivador.apps.trueOrFalseTrivia;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object, kept for code that has no context of its own, and its single
 * Analytics tracker.
 */
public class TrueOrFalseApplication extends Application
{
	/**
	 * A placeholder: the app's own tracking id is not in its sources.
	 */
	private static final String TRACKING_ID = "UA-00000000-0";

	private static TrueOrFalseApplication instance;
	private Tracker tracker;

	public static TrueOrFalseApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public synchronized Tracker getTracker()
	{
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		return tracker;
	}
}
