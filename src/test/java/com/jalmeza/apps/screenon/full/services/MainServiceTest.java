/*
 * Robolectric tests that start MainService with mode intents and check three effects: the wake
 * lock it holds, the brightness of the overlay window it adds, and the one button on its
 * foreground notification. run builds a new service instance on each call. withIntent on an
 * existing controller sends a further start to the same instance with a higher start id. Wake
 * locks and overlay windows are read back from the shadow power and window managers, which keep
 * the latest lock and every added view.
 */
package com.jalmeza.apps.screenon.full.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.jalmeza.apps.screenon.full.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Jobs 6 and 7: the service's modes and its notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intent action(String action) {
        return new Intent(app, MainService.class).putExtra("buttonActionSelected", action);
    }

    /**
     * Creates the service, then delivers one start with flags 0 and start id 1.
     */
    private static ServiceController<MainService> run(Intent intent) {
        return Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Fails unless the last foreground notification has exactly one button.
     */
    private static Notification.Action button(ServiceController<MainService> service) {
        Notification.Action[] actions = shadowOf(service.get()).getLastForegroundNotification().actions;
        assertEquals(1, actions.length);
        return actions[0];
    }

    /**
     * Layout params of the most recently added window view; throws IndexOutOfBoundsException if no
     * view was added.
     */
    private WindowManager.LayoutParams lastOverlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return (WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams();
    }

    /**
     * Fails unless the latest lock is held, then returns its flags, which carry the lock level.
     */
    private static int heldLockLevel() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        return (Integer) ReflectionHelpers.getField(lock, "mFlags");
    }

    @Test
    public void eachModeHoldsItsLockAndOverlayInTheForeground() {
        String[] modes = {"Keep the current brightness", "Let it Dim", "Increase brightness to MAX and Stay",
                "Decrease brightness to MIN and Stay", "adjustBrightnessSetting"};
        int[] levels = {PowerManager.SCREEN_BRIGHT_WAKE_LOCK, PowerManager.SCREEN_DIM_WAKE_LOCK,
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK};
        // 0 marks modes whose overlay is not checked; 0.4 matches the seek value put on every
        // intent, which only the adjust mode's overlay reflects.
        float[] overlays = {0f, 0f, 1.0f, 0.01f, 0.4f};
        for (int i = 0; i < modes.length; i++) {
            ServiceController<MainService> service =
                    run(action(modes[i]).putExtra("brightnessSeekValue", 0.4f));
            // Only Let it Dim holds a dim lock; every other mode holds a bright one.
            assertEquals(modes[i], levels[i], heldLockLevel());
            if (overlays[i] > 0) {
                assertEquals(modes[i], overlays[i], lastOverlay().screenBrightness, 0.0001f);
            }
            assertEquals("СТОП", button(service).title.toString());
        }
    }

    @Test
    public void releaseLockRestoresBrightnessAndShowsStart() {
        ServiceController<MainService> service = run(action("Increase brightness to MAX and Stay"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        // Same instance, second start, releasing the mode started above.
        service.withIntent(action("releaseLock")).startCommand(0, 2);

        // The overlay must return to the brightness cached under brightnessFloatValue.
        float cached = PreferenceManager.getDefaultSharedPreferences(app).getFloat("brightnessFloatValue", 5f);
        assertEquals(cached, lastOverlay().screenBrightness, 0f);
        assertFalse(lock.isHeld());
        assertEquals("ПУСК", button(service).title.toString());
        // Without alwaysNotification, releasing also stops the service.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void newModeReleasesThePreviousLockAndOverlay() {
        ServiceController<MainService> service = run(action("Increase brightness to MAX and Stay"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        service.withIntent(action("Let it Dim")).startCommand(0, 2);

        assertFalse(lock.isHeld());
        // Switching to a mode with no brightness override resets the overlay to
        // BRIGHTNESS_OVERRIDE_NONE and replaces the bright lock with a dim one.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, lastOverlay().screenBrightness, 0f);
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, heldLockLevel());
    }

    @Test
    public void releaseLockKeepsServiceWithAlwaysNotification() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alwaysNotification", true).commit();
        ServiceController<MainService> service = run(action("Let it Dim"));

        service.withIntent(action("releaseLock")).startCommand(0, 2);

        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // With alwaysNotification on, release drops the lock but keeps the service running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void stopServiceStopsAndUnknownActionHoldsNoLock() {
        ServiceController<MainService> stopped = run(new Intent(app, MainService.class).putExtra("stopService", true));
        assertTrue(shadowOf(stopped.get()).isStoppedBySelf());

        // An action naming no mode creates no wake lock at all.
        run(action(""));
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void notificationButtonsReplayReleaseAndOpen() {
        ServiceController<MainService> service = run(action("Let it Dim"));
        // getSavedIntent exposes the intent wrapped in the button's PendingIntent, so it can be
        // replayed as a start.
        Intent stop = shadowOf(button(service).actionIntent).getSavedIntent();
        assertEquals("releaseLock", stop.getStringExtra("buttonActionSelected"));
        service.withIntent(stop).startCommand(0, 2);
        // A separate instance runs the MAX mode. Replaying stop on the first instance afterwards
        // must give that instance's start button the MAX mode, so the last mode is shared between
        // instances.
        run(action("Increase brightness to MAX and Stay"));
        service.withIntent(stop).startCommand(0, 3);

        Intent start = shadowOf(button(service).actionIntent).getSavedIntent();
        assertEquals("Increase brightness to MAX and Stay", start.getStringExtra("buttonActionSelected"));
        run(start);
        // Replaying the start button applies MAX again: full overlay brightness and a held lock.
        assertEquals(1.0f, lastOverlay().screenBrightness, 0f);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Tapping the notification body opens MainActivity.
        PendingIntent open = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        assertTrue(shadowOf(open).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }
}
