/*
 * Ties the screen mode to charging power while the USB option is enabled: connecting power applies
 * the mode stored for USB, and disconnecting sends releaseLock. Each command is also saved as the
 * selected action, and an open MainActivity is told to refresh through the actionUpdateUI
 * broadcast.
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

public class UsbReceiver extends BroadcastReceiver
{
	private final String tag = UsbReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        String usbItemKey = preferences.getString(PrefKeys.usbItemKey, "");
        
		if(preferences.getBoolean(PrefKeys.usbCheckBoxKey, false))
        {
        	// Actions are compared ignoring case. Any other action still reaches the UI refresh
        	// and the commit below without starting the service.
        	if (intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_CONNECTED"))
        	{
        		editor.putString("buttonActionSelected", usbItemKey);
        		Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
    			serviceIntent.putExtra("buttonActionSelected", usbItemKey);
    			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
    			context.startService(serviceIntent);
        	}
        	else if(intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED"))
        	{
        		// Disconnecting always releases the lock, whatever mode the connect event applied.
        		editor.putString("buttonActionSelected", "releaseLock");
        		Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
    			serviceIntent.putExtra("buttonActionSelected", "releaseLock");
    			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
    			context.startService(serviceIntent);
        	}
        	
        	// Sent only while MainActivity reports itself resumed, so no refresh goes out when the
        	// activity is not on screen.
        	if( MainActivity.resumed == true)
        	{
        		context.sendBroadcast(new Intent("actionUpdateUI"));
        	}
        	editor.commit();
        }
		
	}

}
