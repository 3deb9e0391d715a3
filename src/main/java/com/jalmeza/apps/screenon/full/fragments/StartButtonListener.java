/*
 * Starts and stops the main service from the start button, using the "startedApp" preference as
 * the only record of whether it is running. When not running, the first checked brightness radio
 * sets the action string that is sent to MainService and saved under "buttonActionSelected". That
 * radio's label turns green, and the button turns red and shows the stop label. When running, the
 * flag is cleared and the button resets. The service is then either stopped or, if the persistent
 * notification is on, sent a releaseLock action.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.services.MainService;

// Start/stop button: starts the service with the selected brightness action or stops it
class StartButtonListener implements View.OnClickListener {

     final MainFragment fragment;

    StartButtonListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The same intent targets MainService whether it is used to start the service, stop it or
        // send releaseLock.
        Intent startIntent = new Intent(fragment.getActivity().getApplicationContext(),
                MainService.class);

        SharedPreferences.Editor editor = fragment.prefs.edit();
        // SettingsClickListener also reads "startedApp" to decide whether unticking the
        // notification option may stop the service.
        if (!fragment.prefs.getBoolean("startedApp", false)) {

            // The radios are checked in this order and only the first checked one is used. If none
            // is checked, no action extra is added, but the state still switches to started.
            if (fragment.fullRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Keep the current brightness");
                fragment.fullRadio.setTextColor(Color.GREEN);
                fragment.dimRadio.setTextColor(Color.WHITE);
                fragment.changeFullRadio.setTextColor(Color.WHITE);
                fragment.changeDimRadio.setTextColor(Color.WHITE);
                fragment.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Keep the current brightness");
            } else if (fragment.dimRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected", "Let it Dim");
                fragment.fullRadio.setTextColor(Color.WHITE);
                fragment.dimRadio.setTextColor(Color.GREEN);
                fragment.changeFullRadio.setTextColor(Color.WHITE);
                fragment.changeDimRadio.setTextColor(Color.WHITE);
                fragment.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected", "Let it Dim");
            } else if (fragment.changeFullRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Increase brightness to MAX and Stay");
                fragment.fullRadio.setTextColor(Color.WHITE);
                fragment.dimRadio.setTextColor(Color.WHITE);
                fragment.changeFullRadio.setTextColor(Color.GREEN);
                fragment.changeDimRadio.setTextColor(Color.WHITE);
                fragment.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Increase brightness to MAX and Stay");
            } else if (fragment.changeDimRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "Decrease brightness to MIN and Stay");
                fragment.fullRadio.setTextColor(Color.WHITE);
                fragment.dimRadio.setTextColor(Color.WHITE);
                fragment.changeFullRadio.setTextColor(Color.WHITE);
                fragment.changeDimRadio.setTextColor(Color.GREEN);
                fragment.customRadio.setTextColor(Color.WHITE);
                editor.putString("buttonActionSelected",
                        "Decrease brightness to MIN and Stay");
            } else if (fragment.customRadio.isChecked()) {
                startIntent.putExtra("buttonActionSelected",
                        "adjustBrightnessSetting");
                // The custom mode also passes the brightness last written to the fragment by
                // BrightnessSeekListener; for example, seek progress 7 gives 0.7.
                startIntent.putExtra("brightnessSeekValue",
                        fragment.brightnessValue);
                fragment.fullRadio.setTextColor(Color.WHITE);
                fragment.dimRadio.setTextColor(Color.WHITE);
                fragment.changeFullRadio.setTextColor(Color.WHITE);
                fragment.changeDimRadio.setTextColor(Color.WHITE);
                fragment.customRadio.setTextColor(Color.GREEN);
                editor.putString("buttonActionSelected",
                        "adjustBrightnessSetting");
            }

            // The started flag and the chosen action are committed together, before the service is
            // started.
            editor.putBoolean("startedApp", true);
            editor.commit();
            fragment.startButton.setBackgroundResource(R.drawable.circle_button_red);
            fragment.startButton.setText(fragment.getString(R.string.stop));
            fragment.getActivity().startService(startIntent);
        } else {
            editor.putBoolean("startedApp", false);
            editor.commit();
            fragment.startButton.setBackgroundResource(R.drawable.circle_button);
            fragment.startButton.setText(fragment.getString(R.string.start));

            // When the persistent notification is enabled, the service is not stopped. It is sent
            // the releaseLock action instead and keeps running.
            if (!fragment.prefs.getBoolean("alwaysNotification", false)) {
                fragment.getActivity().stopService(startIntent);
            } else {
                startIntent.putExtra("buttonActionSelected",
                        "releaseLock");
                fragment.getActivity().startService(startIntent);
            }

            // Every radio label goes back to white, so no mode is shown as active after stopping.
            fragment.fullRadio.setTextColor(Color.WHITE);
            fragment.dimRadio.setTextColor(Color.WHITE);
            fragment.changeFullRadio.setTextColor(Color.WHITE);
            fragment.changeDimRadio.setTextColor(Color.WHITE);
            fragment.customRadio.setTextColor(Color.WHITE);
        }

    }
}
