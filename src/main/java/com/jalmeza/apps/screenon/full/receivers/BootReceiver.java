/*
 * Starts MainService from a boot broadcast with a command taken from shared preferences. It does
 * two independent things: it posts the start notification when the always-on notification is
 * enabled, and it replays the mode stored for boot when the boot option is enabled. With the boot
 * option set, it also reopens MainActivity when the activity's static resumed flag is true.
 */
package com.jalmeza.apps.screenon.full.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.full.MainActivity;
import com.jalmeza.apps.screenon.full.util.PrefKeys;
import com.jalmeza.apps.screenon.full.services.MainService;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		
		if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()) 
				&& preferences.getBoolean("alwaysNotification", false))
		{
			// the boot completed broadcast was received. So, we need to re-setup the notification updater
			Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
			// The service reads this extra and, if no mode is marked started, posts a notification
			// with a start button instead of applying a mode.
			serviceIntent.putExtra("simpleNotification", true);
			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			context.startService(serviceIntent);
		}
		
		
		if(preferences.getBoolean(PrefKeys.bootCheckBoxKey, false))
        {
        	if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
        	{
    			String action = preferences.getString(PrefKeys.bootItemKey, "");
    			// Saving the boot mode as the selected action lets the notification's start button
    			// replay it later.
    			editor.putString("buttonActionSelected", action);
    			Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
    			serviceIntent.putExtra("buttonActionSelected", action);
    			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
    			context.startService(serviceIntent);
        	}
    	
			if( MainActivity.resumed == true)
			{
				Intent i = new Intent(context, MainActivity.class);
				// This receiver's context is not an activity, so the new-task flag is needed for
				// startActivity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			
			editor.commit();
        }
	}

}
