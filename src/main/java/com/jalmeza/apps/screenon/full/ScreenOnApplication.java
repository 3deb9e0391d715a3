/*
 * Application class whose only work beyond default startup is a static activity registry: register
 * appends, and finishAll calls finish on each entry without removing it.
 */
package com.jalmeza.apps.screenon.full;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ScreenOnApplication extends Application {

    /**
     * Static list of live activities; MainActivity removes itself when destroyed.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate(){
        super.onCreate();
    }

    public static void register(Activity activity){
        // No duplicate check, so registering one activity twice lists it twice.
        activities.add(activity);
    }

    public static void finishAll(){
        if(activities.size() > 0){
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }
}
