package com.mivador.apps.trueOrFalseTrivia;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The lookup blocks, so it must run off the main thread.
 */
public class AdvertisingIdFactory
{
	/**
	 * Returns null when Google Play services can't give the id.
	 */
	public static String getAdvertisingId(Context context)
	{
		try
		{
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		}
		catch (Exception e)
		{
			Log.w("AdvertisingIdFactory", "no advertising id: " + e);
			return null;
		}
	}
}
