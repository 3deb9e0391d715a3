/*
 * Handles the time picked for the stop timer. It turns the time into a 12-hour label, shows it on
 * the check box and saves it in preferences. It then passes the next occurrence of that time to
 * fragment.scheduleStopTimer.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.jalmeza.apps.screenon.full.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class StopTimerTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SettingsFragment fragment;

    StopTimerTimeListener(SettingsFragment f) {
        fragment = f;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        int hour = view.getCurrentHour();
        int min = view.getCurrentMinute();

        String time = "123";

        SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("H:mm");
        try {
            // Parsing with "H:mm" and then formatting with "hh:mm a" turns 24-hour values into
            // 12-hour text. For example, hour 14 and minute 5 become "14:5", which formats as
            // "02:05 PM" in an English locale.
            Date date = hourMinuteFormat.parse(hour + ":" + min);
            System.out.println(date);
            time = new SimpleDateFormat("hh:mm a").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        fragment.stopTimerCheckBox.setText(fragment.getActivity().getString(R.string.stopTimerTime) + " " + time);
        fragment.preferences.edit().putString("stopTimerValue", time).commit();

        // Seconds and milliseconds are left from now; a time already past today means tomorrow.
        Calendar calendar = Calendar.getInstance();
        Calendar now = (Calendar) calendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
        calendar.set(Calendar.MINUTE, view.getCurrentMinute());
        // For example, choosing 08:00 at 09:30 moves the alarm to 08:00 the next day.
        if (calendar.before(now))
            calendar.add(Calendar.DATE, 1);
        fragment.scheduleStopTimer(calendar);
    }
}
