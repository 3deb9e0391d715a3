package com.jalmeza.apps.screenon.full.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.services.MainService;

// Start/stop button: starts the service with the selected brightness action or stops it
class StartButtonListener implements View.OnClickListener {

     final  MainFragment activity;

    StartButtonListener(MainFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent startIntent = new Intent(activity.getActivity().getApplicationContext(),
                MainService.class);

        SharedPreferences.Editor editor = activity.prefs.edit();
        // The "startedApp" preference is the only toggle state; a true value means the next click
        // stops instead of starts.
        if (!activity.prefs.getBoolean("startedApp", false)) {

            // Exactly one radio is expected to be checked; if none is, the service still starts
            // with no "buttonActionSelected" extra and the stored choice is left unchanged.
            if (activity.fullRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Keep the current brightness");
                activity.fullRadio.setTextColor(Color.GREEN);
                activity.dimRadio.setTextColor(Color.WHITE);
                activity.changeFullRadio.setTextColor(Color.WHITE);
                activity.changeDimRadio.setTextColor(Color.WHITE);
                activity.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Keep the current brightness");
            } else if (activity.dimRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected", "Let it Dim");
                activity.fullRadio.setTextColor(Color.WHITE);
                activity.dimRadio.setTextColor(Color.GREEN);
                activity.changeFullRadio.setTextColor(Color.WHITE);
                activity.changeDimRadio.setTextColor(Color.WHITE);
                activity.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected", "Let it Dim");
            } else if (activity.changeFullRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Increase brightness to MAX and Stay");
                activity.fullRadio.setTextColor(Color.WHITE);
                activity.dimRadio.setTextColor(Color.WHITE);
                activity.changeFullRadio.setTextColor(Color.GREEN);
                activity.changeDimRadio.setTextColor(Color.WHITE);
                activity.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Increase brightness to MAX and Stay");
            } else if (activity.changeDimRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Decrease brightness to MIN and Stay");
                activity.fullRadio.setTextColor(Color.WHITE);
                activity.dimRadio.setTextColor(Color.WHITE);
                activity.changeFullRadio.setTextColor(Color.WHITE);
                activity.changeDimRadio.setTextColor(Color.GREEN);
                activity.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Decrease brightness to MIN and Stay");
            } else if (activity.customRadio.isChecked()) {
                // The custom action also carries the current seek value as a float, the same 0.01
                // to progress/10 value written to the window.
                startIntent.putExtra("buttonActionSelected",
                        "adjustBrightnessSetting");
                startIntent.putExtra("brightnessSeekValue",
                        activity.brightnessValue);
                activity.fullRadio.setTextColor(Color.WHITE);
                activity.dimRadio.setTextColor(Color.WHITE);
                activity.changeFullRadio.setTextColor(Color.WHITE);
                activity.changeDimRadio.setTextColor(Color.WHITE);
                activity.customRadio.setTextColor(Color.GREEN);
                editor.putString("buttonActionSelected",
                        "adjustBrightnessSetting");
            }

            // State is committed before startService so the service can read "startedApp" as true
            // when it handles the intent.
            editor.putBoolean("startedApp", true);
            editor.commit();
            activity.startButton.setBackgroundResource(R.drawable.circle_button_red);
            activity.startButton.setText(activity.getString(R.string.stop));
            activity.getActivity().startService(startIntent);
        } else {
            editor.putBoolean("startedApp", false);
            editor.commit();
            activity.startButton.setBackgroundResource(R.drawable.circle_button);
            activity.startButton.setText(activity.getString(R.string.start));

            // With "alwaysNotification" on, the service is kept alive and told to release its lock
            // instead of being stopped, so its notification survives.
            if (!activity.prefs.getBoolean("alwaysNotification", false)) {
                activity.getActivity().stopService(startIntent);
            } else {
                startIntent.putExtra("buttonActionSelected",
                        "releaseLock");
                activity.getActivity().startService(startIntent);
            }

            activity.fullRadio.setTextColor(Color.WHITE);
            activity.dimRadio.setTextColor(Color.WHITE);
            activity.changeFullRadio.setTextColor(Color.WHITE);
            activity.changeDimRadio.setTextColor(Color.WHITE);
            activity.customRadio.setTextColor(Color.WHITE);
        }

    }
}
