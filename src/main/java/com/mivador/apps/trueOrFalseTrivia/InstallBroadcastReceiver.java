/*
 * Records an app install as an analytics event when the install broadcast arrives. The work runs
 * on a new thread at background priority. It reads the "referrer" string extra and picks one of
 * three event actions: referrer absent, referrer starting with "af", or any other referrer. It
 * then sends the event through the tracker held by the application singleton. The event label
 * carries the referrer and the advertising id.
 */
package com.mivador.apps.trueOrFalseTrivia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InstallBroadcastReceiver extends BroadcastReceiver
{   	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		Thread thread = new Thread(new Runnable()
		{
	    	@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				
				String referrer = null;
				Bundle extras = intent.getExtras();
				
				// An intent may carry no extras. In that case referrer stays null and the
				// no-referrer branch runs.
				if (extras != null)
				{
					referrer = extras.getString("referrer");
				}
				
				Tracker tracker = TrueOrFalseApplication.getInstance().getTracker();
				
				// The prefix check is case-sensitive, so a referrer beginning with "AF" goes to
				// the other-referrer branch.
				if (referrer != null && referrer.startsWith("af"))
				{
					Log.d("MobileInstallBR", "installed with " + referrer);
			
					HitBuilders.EventBuilder eb=new HitBuilders.EventBuilder()
				          .setCategory("Install")
				          .setAction("Install with AF referrer")
				          .setLabel(referrer + ", adId=" + AdvertisingIdFactory.getAdvertisingId(context))
				          .setValue(1);
					
					tracker.send(eb.build());
				}
				else if (referrer != null)
				{
					Log.d("MobileInstallBR", "installed with " + referrer);
			
					HitBuilders.EventBuilder eb=new HitBuilders.EventBuilder()
				          .setCategory("Install")
				          .setAction("Install with other referrer")
				          .setLabel(referrer + ", adId=" + AdvertisingIdFactory.getAdvertisingId(context))
				          .setValue(1);
					
					tracker.send(eb.build());
				}
				else
				{
					Log.d("MobileInstallBR", "installed without referrer");
					
					HitBuilders.EventBuilder eb=new HitBuilders.EventBuilder()
				          .setCategory("Install")
				          .setAction("Install without referrer")
				          .setLabel("adId=" + AdvertisingIdFactory.getAdvertisingId(context))
				          .setValue(1);
					
					tracker.send(eb.build());
				}
	    	}
		});

		thread.start();
	}
}
