/*
 * Settings screen with boot and USB start-up options, a persistent-notification toggle and a stop
 * timer. onCreateView inflates the views and attaches the shared SettingsClickListener. onResume
 * loads preferences, builds the options adapter, attaches SpinnerSelectListener and restores the
 * saved state of each control, so both listeners depend on onResume having run first.
 * showTimePicker opens a dialog whose StopTimerTimeListener calls back into scheduleStopTimer, and
 * cancelStopTimer removes that same alarm.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.receivers.StopTimerReceiver;
import com.jalmeza.apps.screenon.full.util.PrefKeys;

import java.util.Calendar;

public class SettingsFragment extends Fragment {
    Spinner bootSpinner, usbSpinner;
    CheckBox startUpCheckBox, alwaysNotificationCheckBox, startUpUsbCheckBox, stopTimerCheckBox;
    SharedPreferences preferences;
    private AlarmManager alarmManager;
    private boolean paddingAdded; // the left padding is added once per inflated layout

    final String tag = SettingsFragment.class.getSimpleName();
    /**
     * One listener instance serves all four check boxes and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);
    private AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the root view.
        View rv = inflater.inflate(R.layout.settings_layout, null);
        // Reset here so that each newly inflated layout gets the pre-API-17 padding exactly once
        // in onResume. Later resumes of the same views do not add it again.
        paddingAdded = false;

        bootSpinner = (Spinner)rv.findViewById(R.id.bootList);
        usbSpinner = (Spinner)rv.findViewById(R.id.usbList);
        startUpCheckBox = (CheckBox)rv.findViewById(R.id.startUp);
        alwaysNotificationCheckBox = (CheckBox)rv.findViewById(R.id.alwaysNotification);
        startUpUsbCheckBox = (CheckBox)rv.findViewById(R.id.startUpUsb);
        stopTimerCheckBox = (CheckBox)rv.findViewById(R.id.stopTimer);

        startUpCheckBox.setOnClickListener(clickListener);
        alwaysNotificationCheckBox.setOnClickListener(clickListener);
        startUpUsbCheckBox.setOnClickListener(clickListener);
        stopTimerCheckBox.setOnClickListener(clickListener);

        return rv;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Preferences and the alarm manager are fetched on every resume, not at creation. Both
        // listeners and the timer methods read them through these fields.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Below API 17, check box text needs extra left padding; e.g. density 2.0 adds 60 px.
        boolean belowApi17 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
        float density = getActivity().getResources().getDisplayMetrics().density;
        if (belowApi17 && !paddingAdded) {
            paddingAdded = true;
            // padding for Check Boxes
            alwaysNotificationCheckBox.setPadding(alwaysNotificationCheckBox.getPaddingLeft()+((int)(10*density+40)), alwaysNotificationCheckBox.getPaddingTop(), alwaysNotificationCheckBox.getPaddingRight(), alwaysNotificationCheckBox.getPaddingBottom());
            startUpCheckBox.setPadding(startUpCheckBox.getPaddingLeft()+((int)(10*density+40)), startUpCheckBox.getPaddingTop(), startUpCheckBox.getPaddingRight(), startUpCheckBox.getPaddingBottom());
            startUpUsbCheckBox.setPadding(startUpUsbCheckBox.getPaddingLeft()+((int)(10*density+40)), startUpUsbCheckBox.getPaddingTop(), startUpUsbCheckBox.getPaddingRight(), startUpUsbCheckBox.getPaddingBottom());
            stopTimerCheckBox.setPadding(((int)(10*density+40))+stopTimerCheckBox.getPaddingLeft(), stopTimerCheckBox.getPaddingTop(), stopTimerCheckBox.getPaddingRight(), stopTimerCheckBox.getPaddingBottom());
        }
        // A single adapter backs both spinners. SpinnerSelectListener reads the item text from it
        // by position.
        optionsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.optionsArray, android.R.layout.simple_spinner_item);
        optionsAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bootSpinner.setAdapter(optionsAdapter);
        usbSpinner.setAdapter(optionsAdapter);
        bootSpinner.setOnItemSelectedListener(itemSelectedListener);
        usbSpinner.setOnItemSelectedListener(itemSelectedListener);

        // Only options stored as checked are restored here. Unchecked ones keep the state the
        // layout gives them.
        if (preferences.getBoolean(PrefKeys.bootCheckBoxKey, false)) {
            startUpCheckBox.setChecked(true);
            bootSpinner.setVisibility(View.VISIBLE);
            // The saved item text is matched against the option names to find its index. If
            // nothing matches, the first option is selected.
            bootSpinner.setSelection(findOptionIndex(preferences.getString(PrefKeys.bootItemKey, "")));
        }
        if (preferences.getBoolean(PrefKeys.usbCheckBoxKey, false)) {
            startUpUsbCheckBox.setChecked(true);
            usbSpinner.setVisibility(View.VISIBLE);
            usbSpinner.setSelection(findOptionIndex(preferences.getString(PrefKeys.usbItemKey, "")));
        }

        if (preferences.getBoolean("stopTimerChecked", false)) {
            stopTimerCheckBox.setChecked(true);
            // The label shows the formatted time that StopTimerTimeListener saved under
            // "stopTimerValue".
            stopTimerCheckBox.setText(getActivity().getString(R.string.stopTimerTime) + " " + preferences.getString("stopTimerValue", ""));
        }

        if (preferences.getBoolean("alwaysNotification", false)) {
            alwaysNotificationCheckBox.setChecked(true);
        }
        alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Assigned in onResume and read by SpinnerSelectListener to turn a position into stored text.
     */
    ArrayAdapter optionsAdapter;

    /**
     * Builds a PendingIntent with the same receiver and request code as scheduleStopTimer, so the
     * alarm manager matches that alarm and cancels it. It also clears the stored time and restores
     * the plain label. It needs alarmManager and preferences to have been set in onResume.
     */
    final void cancelStopTimer() {
        Intent stopTimerIntent= new Intent(getActivity(), StopTimerReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(
                getActivity().getApplicationContext(), 234324243, stopTimerIntent, 0);
        preferences.edit().putString("stopTimerValue", "").commit();

        alarmManager.cancel(sender);
        stopTimerCheckBox.setText(getActivity().getString(R.string.stopTimer));
    }

    final void showTimePicker() {
        // The dialog opens at the current time in 12-hour mode, and the chosen time is delivered
        // to StopTimerTimeListener.onTimeSet.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new StopTimerTimeListener(this), hour, minute, false);
        timePickerDialog.setTitle("Выберите время");
        timePickerDialog.show();
    }

    private int findOptionIndex(String f) {
        String[] items = getActivity().getResources().getStringArray(R.array.optionsArray);
        int i = 0;
        for (String item : items) {
            // Matching ignores case, and the first match wins; for example, a match on the third
            // item returns 2.
            if(item.equalsIgnoreCase(f)) {
                return i;
            } else {
                i++;
            }
        }

        return 0;
    }

    /**
     * RTC_WAKEUP fires at a wall-clock time and wakes the device. Setting an alarm with an equal
     * PendingIntent replaces any alarm already set with it, so repeated scheduling leaves a single
     * stop timer.
     */
    void scheduleStopTimer(Calendar calendar) {
        Intent stopTimerIntent= new Intent(getActivity(), StopTimerReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(
                getActivity().getApplicationContext(), 234324243, stopTimerIntent, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
