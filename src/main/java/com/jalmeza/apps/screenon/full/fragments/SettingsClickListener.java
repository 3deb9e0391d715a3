/*
 * Handles clicks on the four settings check boxes. Each click writes the matching preference and
 * then acts on it: it shows or hides a spinner, starts or stops the notification service, or opens
 * or cancels the stop timer. One editor is filled per click and committed at the end.
 * fragment.preferences is set only in SettingsFragment.onResume, so that method must have run
 * before any click arrives.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.services.MainService;
import com.jalmeza.apps.screenon.full.util.LogUtil;
import com.jalmeza.apps.screenon.full.util.PrefKeys;

class SettingsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsClickListener(SettingsFragment f) {
        fragment = f;
    }

    public void onClick(View v) {
        SharedPreferences.Editor editor = fragment.preferences.edit();
        // Clicks from any other view id skip every case and commit an empty editor.
        switch(v.getId()) {
            case R.id.startUp:
                // The check box has already toggled by the time onClick runs, so isChecked returns
                // the new state.
                if(fragment.startUpCheckBox.isChecked()) {
                    fragment.bootSpinner.setVisibility(View.VISIBLE);
                    editor.putBoolean(PrefKeys.bootCheckBoxKey, true);
                } else {
                    fragment.bootSpinner.setVisibility(View.INVISIBLE);
                    editor.putBoolean(PrefKeys.bootCheckBoxKey, false);
                }
                break;
            case R.id.startUpUsb:
                if(fragment.startUpUsbCheckBox.isChecked()) {
                    fragment.usbSpinner.setVisibility(View.VISIBLE);
                    editor.putBoolean(PrefKeys.usbCheckBoxKey, true);
                } else {
                    fragment.usbSpinner.setVisibility(View.INVISIBLE);
                    editor.putBoolean(PrefKeys.usbCheckBoxKey, false);
                }
                break;
            case R.id.alwaysNotification:
                if(fragment.alwaysNotificationCheckBox.isChecked()) {
                    editor.putBoolean("alwaysNotification", true);
                    // The value is committed before the service starts, so it is already stored as
                    // true when MainService handles the simpleNotification extra.
                    editor.commit();
                    Intent i = new Intent(fragment.getActivity(), MainService.class);
                    i.putExtra("simpleNotification", true);
                    fragment.getActivity().startService(i);
                } else {
                    editor.putBoolean("alwaysNotification", false);
                    LogUtil.log(fragment.tag, "not checked");
                    // The service is stopped only if the start button has not marked the app as
                    // started. While "startedApp" is true, the service keeps running and only the
                    // flag is cleared.
                    if (!fragment.preferences.getBoolean("startedApp", false)) {
                        LogUtil.log(fragment.tag, "removing notification");
                        editor.commit();
                        Intent intent = new Intent(fragment.getActivity(), MainService.class);
                        intent.putExtra("stopService", true);
                        fragment.getActivity().startService(intent);
                    }
                }
                break;
            case R.id.stopTimer:
                if (fragment.stopTimerCheckBox.isChecked()) {
                    editor.putBoolean("stopTimerChecked", true);
                    // The flag is stored before any time is chosen. The alarm itself is scheduled
                    // later, by StopTimerTimeListener, once the dialog returns a time.
                    fragment.showTimePicker();
                } else {
                    editor.putBoolean("stopTimerChecked", false);
                    fragment.cancelStopTimer();
                }

        }
        editor.commit();
    }
}
