/*
 * Robolectric tests for the main page: the mode radios and their help text, the brightness seek
 * bar, the start/stop button, and repainting on the update broadcast. The page's service calls are
 * read back from the shadow application's queues of started and stopped services. MainService
 * itself is built only where a test needs its side effects. A fresh MainActivity is built before
 * each test after the shared statics are cleared, and the preferences field is the same default
 * file the app reads.
 */
package com.jalmeza.apps.screenon.full.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeza.apps.screenon.full.MainActivity;
import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.ScreenOnApplication;
import com.jalmeza.apps.screenon.full.services.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Jobs 3, 4, 5 and 8: the main page's radios, seek bar, start button and refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;

    @Before
    public void start() {
        ScreenOnApplication.activities.clear();
        MainActivity.resumed = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type fails at that assignment
     * with ClassCastException.
     */
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Returns the intent from the next startService call, removing it from the shadow's queue, or
     * null if the click started nothing.
     */
    private Intent pressStart() {
        view(R.id.startBtn).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Fills ActivityManager's running-service list with just MainService, so the app sees its
     * service as running; otherwise that list stays empty.
     */
    private void listServiceAsRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MainService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    @Test
    public void eachRadioShowsItsHelpAndOnlyCustomShowsTheSeekBar() {
        int[] radios = {R.id.radioFull, R.id.radioDim, R.id.radioChangeFull, R.id.radioChangeDim,
                R.id.radioCustomBrightness};
        int[] helps = {R.string.fullStringHelp, R.string.dimStringHelp, R.string.turnToFullBrightnessHelp,
                R.string.turnToDimHelp, R.string.customBrightnessHelp};
        for (int i = 0; i < radios.length; i++) {
            view(radios[i]).performClick();
            // Only the custom-brightness radio reveals the bar and its label; every other radio
            // must hide both as GONE, not INVISIBLE.
            int shown = radios[i] == R.id.radioCustomBrightness ? View.VISIBLE : View.GONE;
            assertEquals(activity.getString(helps[i]), ((TextView) view(R.id.helperTextTv)).getText().toString());
            assertEquals(shown, view(R.id.seekBar).getVisibility());
            assertEquals(shown, view(R.id.adjustBrightnessTv).getVisibility());
        }
    }

    @Test
    public void seekBarSetsWindowBrightnessAndIsRestored() {
        SeekBar seekBar = view(R.id.seekBar);
        // Progress maps to window brightness: 3 gives 0.3, while 0 gives 0.01 instead of 0.
        seekBar.setProgress(3);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        seekBar.setProgress(0);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        seekBar.setProgress(7);

        // A second activity must show the last progress, 7, so the bar's value is stored across
        // instances.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(7, ((SeekBar) view(R.id.seekBar)).getProgress());
    }

    @Test
    public void startButtonStartsTheCheckedModeAndStops() {
        view(R.id.radioChangeDim).performClick();
        Intent started = pressStart();
        // The checked radio's mode travels to the service as this string extra.
        assertEquals("Decrease brightness to MIN and Stay", started.getStringExtra("buttonActionSelected"));
        assertEquals(activity.getString(R.string.stop), ((Button) view(R.id.startBtn)).getText().toString());
        // The radio of the running mode is tinted green.
        assertEquals(Color.GREEN, ((RadioButton) view(R.id.radioChangeDim)).getCurrentTextColor());

        view(R.id.startBtn).performClick();
        // With alwaysNotification off, the second press stops MainService outright.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.start), ((Button) view(R.id.startBtn)).getText().toString());

        prefs.edit().putBoolean("alwaysNotification", true).commit();
        // This start intent is consumed here, so the next intent read is the one sent by the stop
        // press.
        pressStart();
        view(R.id.startBtn).performClick();
        // With alwaysNotification on, stopping sends releaseLock to the service instead of
        // stopping it.
        assertEquals("releaseLock", shadowOf(app).getNextStartedService().getStringExtra("buttonActionSelected"));
    }

    @Test
    public void startButtonWithNoRadioCheckedSendsNoAction() {
        // With no radio checked, the service is still started, just without a mode extra.
        assertFalse(pressStart().hasExtra("buttonActionSelected"));
    }

    @Test
    public void customStartKeepsTheBarLevelAfterTheServiceRefresh() {
        listServiceAsRunning();
        ((SeekBar) view(R.id.seekBar)).setProgress(8);
        view(R.id.radioCustomBrightness).performClick();
        Intent first = pressStart();
        // Progress 8 is sent as 0.8.
        assertEquals(0.8f, first.getFloatExtra("brightnessSeekValue", 0f), 0.0001f);

        // Running the service with the first intent and idling lets it post whatever refresh it
        // sends back to the page. The later start must still carry 0.8, so that refresh leaves the
        // bar at 8.
        Robolectric.buildService(MainService.class, first).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.startBtn).performClick();
        assertEquals(0.8f, pressStart().getFloatExtra("brightnessSeekValue", 0f), 0.0001f);
    }

    @Test
    public void radiosAndCheckBoxesArePaddedOnceBelowApi17() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is patched through reflection so that resume takes the below-17 path; the
        // finally block restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            controller.pause().resume();
            int padded = view(R.id.radioFull).getPaddingLeft();
            int checkBoxPadded = view(R.id.startUp).getPaddingLeft();
            // A second pause and resume must leave the padding unchanged, so it is added once, not
            // on each resume.
            controller.pause().resume();
            assertEquals(padded, view(R.id.radioFull).getPaddingLeft());
            assertEquals(checkBoxPadded, view(R.id.startUp).getPaddingLeft());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void refreshRepaintsFromSavedState() {
        // Marks the app as started with Let it Dim saved and the service listed as running; the
        // update broadcast must repaint the page from this state.
        prefs.edit().putBoolean("startedApp", true).putString("buttonActionSelected", "Let it Dim").commit();
        listServiceAsRunning();
        app.sendBroadcast(new Intent("actionUpdateUI"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.stop), ((Button) view(R.id.startBtn)).getText().toString());
        RadioButton dim = view(R.id.radioDim);
        assertTrue(dim.isChecked());
        assertEquals(Color.GREEN, dim.getCurrentTextColor());

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        app.sendBroadcast(new Intent("actionUpdateUI"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.start), ((Button) view(R.id.startBtn)).getText().toString());
        assertFalse(prefs.getBoolean("startedApp", true));
    }
}
