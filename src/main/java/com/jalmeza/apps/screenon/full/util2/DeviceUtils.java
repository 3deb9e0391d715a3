package com.jalmeza.apps.screenon.full.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Utility  class for device 
 */
public class DeviceUtils {
	
	/*
	 * This util method shall check if the service provided in the parameter is running currently or not
	 * 
	 */
		public static boolean isServiceRunning(Class serviceClass,Context context) {
		    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    // Every running service is scanned, and the match is on the fully qualified class name
		    // only, so a same-named class in another package would also count.
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (serviceClass.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    }
		    return false;
		}
		

		/*
		 * some util to get the density of the current systems
		 * 
		 */
		public static int getDensityBucket(Context context){
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int density = metrics.densityDpi;
			switch (density) {
			// Only the exact values 120, 160 and 240 map to their own bucket; any other dpi, lower
			// ones included, falls through to XHIGH.
			case DisplayMetrics.DENSITY_LOW:
				density =DisplayMetrics.DENSITY_LOW;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density = DisplayMetrics.DENSITY_MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				density = DisplayMetrics.DENSITY_HIGH;
				break;
			default:
				density = DisplayMetrics.DENSITY_XHIGH;
				break;
				}
			return density;
		}
		

}
