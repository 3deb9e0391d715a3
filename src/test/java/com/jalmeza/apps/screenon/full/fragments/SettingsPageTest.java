/*
 * Robolectric tests for the settings page and for the boot, power and stop-timer receivers. Page
 * tests open a new MainActivity on its second page and clear the started-service queue, so each
 * check sees only what the test itself triggers. Receiver tests send broadcasts through the
 * application, idle the main looper so the broadcasts are delivered, and read the resulting
 * service start. Mode names are stored and sent as plain strings, and the same preference keys
 * link the page, the receivers and MainService.
 */
package com.jalmeza.apps.screenon.full.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalmeza.apps.screenon.full.MainActivity;
import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.ScreenOnApplication;
import com.jalmeza.apps.screenon.full.receivers.BootReceiver;
import com.jalmeza.apps.screenon.full.receivers.StopTimerReceiver;
import com.jalmeza.apps.screenon.full.services.MainService;
import com.jalmeza.apps.screenon.full.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Jobs 9 to 12: the settings page, the boot, USB and stop-timer receivers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    /**
     * Position 2 of the boot list holds this mode, as the first test pins.
     */
    private static final String MAX = "Increase brightness to MAX and Stay";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;

    @Before
    public void resetStatics() {
        ScreenOnApplication.activities.clear();
        MainActivity.resumed = false;
    }

    /**
     * Each call builds a fresh activity, so a second call re-reads the saved settings; the page
     * change is posted, hence the idle.
     */
    private void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        shadowOf(app).clearStartedServices();
    }

    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first service start the broadcast caused, or null if there was none.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startOptionsAreSavedAndRestored() {
        openSettings();
        view(R.id.startUp).performClick();
        view(R.id.startUpUsb).performClick();
        // Checking either box reveals its spinner.
        assertEquals(View.VISIBLE, view(R.id.bootList).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.usbList).getVisibility());
        ((Spinner) view(R.id.bootList)).setSelection(2);
        ((Spinner) view(R.id.usbList)).setSelection(1);
        // Spinner selections reach their listener through posted work, so the prefs are read only
        // after idling.
        idle();
        // Entries are saved as mode strings, not positions: position 2 is MAX and position 1 is
        // Let it Dim.
        assertEquals(MAX, prefs.getString(PrefKeys.bootItemKey, ""));
        assertEquals("Let it Dim", prefs.getString(PrefKeys.usbItemKey, ""));

        openSettings();
        assertTrue(((CheckBox) view(R.id.startUp)).isChecked());
        // The USB box's state shows through its list's visibility.
        assertEquals(View.VISIBLE, view(R.id.usbList).getVisibility());
        assertEquals(2, ((Spinner) view(R.id.bootList)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(R.id.usbList)).getSelectedItemPosition());

        view(R.id.startUp).performClick();
        // Unchecking hides the list as INVISIBLE and saves false; the true default in the read
        // proves the write.
        assertEquals(View.INVISIBLE, view(R.id.bootList).getVisibility());
        assertFalse(prefs.getBoolean(PrefKeys.bootCheckBoxKey, true));
    }

    @Test
    public void savedItemIsMatchedIgnoringCaseElseFirst() {
        prefs.edit().putBoolean(PrefKeys.bootCheckBoxKey, true).putString(PrefKeys.bootItemKey, "let it dim")
                .putBoolean(PrefKeys.usbCheckBoxKey, true).putString(PrefKeys.usbItemKey, "gone").commit();
        openSettings();
        // A saved entry matches regardless of case, so let it dim selects position 1, while an
        // entry matching nothing falls back to position 0.
        assertEquals(1, ((Spinner) view(R.id.bootList)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) view(R.id.usbList)).getSelectedItemPosition());
    }

    @Test
    public void bootStartsTheSavedMode() {
        prefs.edit().putBoolean(PrefKeys.bootCheckBoxKey, true).putString(PrefKeys.bootItemKey, "Let it Dim").commit();
        // With the boot box on, boot starts the service with the saved mode.
        Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("Let it Dim", started.getStringExtra("buttonActionSelected"));

        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The lock's level is read from its flags field by reflection; the saved dim mode must
        // hold a dim lock.
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, (int) (Integer) ReflectionHelpers.getField(lock, "mFlags"));
    }

    @Test
    public void bootReceiverBranches() {
        prefs.edit().putBoolean("alwaysNotification", true).commit();
        // With alwaysNotification on, boot starts the notification-only service.
        assertTrue(broadcast(Intent.ACTION_BOOT_COMPLETED).getBooleanExtra("simpleNotification", false));
        // Only one start results; the boot box is unset here, so no mode start follows.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("alwaysNotification", false).putBoolean(PrefKeys.bootCheckBoxKey, true).commit();
        // Any action other than boot completed starts nothing, even with the boot box on.
        new BootReceiver().onReceive(app, new Intent("other"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void usbPowerStartsAndReleasesTheSavedMode() {
        // With the USB box unset, power connected starts nothing.
        assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));

        prefs.edit().putBoolean(PrefKeys.usbCheckBoxKey, true).putString(PrefKeys.usbItemKey, MAX).commit();
        assertEquals(MAX, broadcast(Intent.ACTION_POWER_CONNECTED).getStringExtra("buttonActionSelected"));
        // Unplugging sends releaseLock after the saved mode was started.
        assertEquals("releaseLock", broadcast(Intent.ACTION_POWER_DISCONNECTED).getStringExtra("buttonActionSelected"));
    }

    @Test
    public void alwaysNotificationStartsAndStopsTheService() {
        openSettings();
        view(R.id.alwaysNotification).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra("simpleNotification", false));
        ServiceController<MainService> service =
                Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        // The notification-only service shows a start button and creates no wake lock at all.
        assertEquals("ПУСК", shadowOf(service.get()).getLastForegroundNotification().actions[0].title.toString());
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(app).clearStartedServices();
        // Unchecking while the app is not started asks the service to stop.
        view(R.id.alwaysNotification).performClick();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("stopService", false));

        view(R.id.alwaysNotification).performClick();
        // The re-check's own start is cleared, so the next read sees only what the final uncheck
        // sends.
        shadowOf(app).clearStartedServices();
        prefs.edit().putBoolean("startedApp", true).commit();
        view(R.id.alwaysNotification).performClick();
        // While startedApp is true, unchecking sends no intent but still saves the box as false.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.getBoolean("alwaysNotification", true));
    }

    @Test
    public void stopTimerSchedulesCancelsAndStops() {
        openSettings();
        CheckBox box = view(R.id.stopTimer);
        box.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 17:05; the box label then shows it as 05:05.
        picker.updateTime(17, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(box.getText().toString().startsWith(activity.getString(R.string.stopTimerTime) + " 05:05"));
        assertTrue(prefs.getBoolean("stopTimerChecked", false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One RTC_WAKEUP alarm is set for 17:05 on the local clock.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Firing the alarm must send stopService and clear stopTimerChecked.
        alarms.fireAlarm(alarm);
        idle();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("stopService", false));
        assertFalse(prefs.getBoolean("stopTimerChecked", true));

        prefs.edit().putBoolean("alwaysNotification", true).commit();
        // Called directly with alwaysNotification on, the receiver sends releaseLock rather than
        // stopping the service.
        new StopTimerReceiver().onReceive(app, new Intent());
        assertEquals("releaseLock", shadowOf(app).getNextStartedService().getStringExtra("buttonActionSelected"));

        // Unchecking cancels the alarm and restores the plain label.
        box.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(activity.getString(R.string.stopTimer), box.getText().toString());
    }

    @Test
    public void stopTimeAlreadyPastIsTomorrow() {
        openSettings();
        view(R.id.stopTimer).performClick();
        // One minute ago is already past today, so the alarm must fall on tomorrow. For example,
        // picking 10:29 at 10:30 fires about 23 h 59 min later, inside the asserted window of 23
        // to 24 hours.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        long in = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 23 * AlarmManager.INTERVAL_HOUR && in <= AlarmManager.INTERVAL_DAY);
    }
}
