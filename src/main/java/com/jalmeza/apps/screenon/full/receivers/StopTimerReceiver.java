/*
 * Ends a timed session by clearing the stop-timer flag. Then it either releases the lock while
 * keeping the service and its notification, or stops the service outright, depending on the
 * always-notification setting.
 */
package com.jalmeza.apps.screenon.full.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.full.services.MainService;

public class StopTimerReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("stopTimerChecked", false);
		Intent timerIntent = new Intent(context, MainService.class);
		
		// Without the always-on notification, the stopService extra makes the service run action
		// 17 and stop itself.
		if(preferences.getBoolean("alwaysNotification", false))
			timerIntent.putExtra("buttonActionSelected", "releaseLock");
		else
			timerIntent.putExtra("stopService", true);
		
		context.startService(timerIntent);
		editor.commit();
	}
}
