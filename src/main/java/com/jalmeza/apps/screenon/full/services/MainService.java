/*
 * Keeps the screen awake in a mode chosen by start intents from the receivers and from the
 * notification buttons. onStartCommand first builds the ongoing notification, then maps the
 * buttonActionSelected string to a code for handleAction. handleAction rebuilds the wake lock and
 * brightness overlay, records the mode and startedApp in shared preferences, broadcasts
 * actionUpdateUI and reposts the notification in the foreground. The lock, overlay and
 * notification stay in fields between commands.
 */
package com.jalmeza.apps.screenon.full.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.full.BrightnessOverlay;
import com.jalmeza.apps.screenon.full.MainActivity;
import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service {
	private NotificationManager notificationManager;
	/**
	 * Built by showNotification and posted by startForegroundNotification. handleAction posts it
	 * on every path, so onStartCommand builds it before calling handleAction.
	 */
	private Notification notification;
	/**
	 * The lock for the current mode. It is acquired without a timeout, so it stays held until
	 * releaseWakeLock.
	 */
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager = null;
	/**
	 * Set only by the MAX, MIN and custom modes; releaseWakeLock restores brightness through it
	 * whenever it is non-null.
	 */
	private BrightnessOverlay brightnessController;
	private String tag = MainService.class.getSimpleName();
	/**
	 * The last value from a brightnessSeekValue extra, kept across commands for the custom mode;
	 * it is 0 until the first such extra arrives.
	 */
	private float brightnessValue;
	private SharedPreferences preferences;
	
	private List items = new ArrayList();

	/**
	 * Codes 11 to 14 and 16 each set up and acquire the lock for one mode and mark the app
	 * started. Code 15 releases the lock and clears startedApp, and 17 clears it and stops the
	 * service. Every code, including ones the switch does not list, ends by reposting the
	 * foreground notification.
	 */
	private void handleAction(int action) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (action) {
		case 11: // keep the current brightness
			setupWakeLock("Keep the current brightness");
			editor.putString("buttonActionSelected", "Keep the current brightness");
			editor.putBoolean("startedApp", true);
			notifyUiUpdate();
			acquireWakeLock();
			break;
		case 12: // let the screen dim
			setupWakeLock("Let it Dim");
			editor.putString("buttonActionSelected", "Let it Dim");
			editor.putBoolean("startedApp", true);
			notifyUiUpdate();
			acquireWakeLock();
			break;
		case 13: // maximum brightness
			setupWakeLock("Increase brightness to MAX and Stay");
			editor.putString("buttonActionSelected", "Increase brightness to MAX and Stay");
			editor.putBoolean("startedApp", true);
			notifyUiUpdate();
			acquireWakeLock();
			break;
		case 14: // minimum brightness
			setupWakeLock("Decrease brightness to MIN and Stay");
			editor.putString("buttonActionSelected", "Decrease brightness to MIN and Stay");
			editor.putBoolean("startedApp", true);
			notifyUiUpdate();
			acquireWakeLock();

			break;
		case 16: // custom brightness
			setupWakeLock("adjustBrightnessSetting");
			editor.putString("buttonActionSelected", "adjustBrightnessSetting");
			editor.putBoolean("startedApp", true);
			editor.commit();
			notifyUiUpdate();
			acquireWakeLock();
			break;

		// Also reached from the notification's stop button. The service keeps running only while
		// the always-on notification setting is true.
		case 15: // release the wake lock
			editor.putBoolean("startedApp", false);
			editor.commit();
			notifyUiUpdate();
			releaseWakeLock();
			LogUtil.log(tag, "trying to stop");

			if (!preferences.getBoolean("alwaysNotification", false)) {
				LogUtil.log(tag, "stopping self Setting_release_lock");
				notifyUiUpdate();
				stopSelf();
			}

			break;

		case 17: // stop the service
			editor.putBoolean("startedApp", false);
			editor.commit();
			notifyUiUpdate();
			stopSelf();
			break;
		default:
			break;
		}
		cancelNotification();
		startForegroundNotification();
		// Persists the writes that cases 11 to 14 make without committing inside the switch.
		editor.commit();
		sendBroadcast(new Intent("actionUpdateUI"));
	}

	/**
	 * Builds the notification but does not post it. "Start" gives a button that resends the saved
	 * mode, and any other value gives a button that sends releaseLock. Tapping the body opens
	 * MainActivity.
	 */
	private void showNotification(String info) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// the intent for the stop action
		Intent i = new Intent(getApplicationContext(), MainService.class);
		i.putExtra("buttonActionSelected", "releaseLock");
		// Request codes 0 and 1 keep the stop and start pending intents apart, because both
		// intents target this service and differ only in extras.
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, i, 0);

		// the intent for the start button
		String currentButtonAction = preferences.getString("buttonActionSelected",
				"Keep the current brightness");
		LogUtil.log(tag, "Setting start intent = " + currentButtonAction);
		Intent start = new Intent(getApplicationContext(), MainService.class);
		start.putExtra("buttonActionSelected", currentButtonAction);
		// FLAG_UPDATE_CURRENT, so the start button replays the mode saved last, not the first one.
		PendingIntent startIntent = PendingIntent.getService(getApplicationContext(), 1, start,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The builder instance to create the builder object
		Notification.Builder notificationBuilder;
		if (info.equals("Start")) {
			notificationBuilder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.launcher_icon)
					.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
					.setContentText(getApplicationContext().getResources().getString(R.string.clickHereToOpen))
					.setStyle(new Notification.BigTextStyle().bigText(""))
					.setPriority(Notification.PRIORITY_MAX).addAction(R.drawable.small_circle_button,
							"ПУСК", startIntent);
		} else {
			notificationBuilder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.launcher_icon)
					.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
					.setContentText(getApplicationContext().getResources().getString(R.string.clickHereToOpen))
					.setStyle(new Notification.BigTextStyle().bigText(""))
					.setPriority(Notification.PRIORITY_MAX).addAction(R.drawable.small_circle_button_red, "СТОП", pi);

		}
		notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		notification = notificationBuilder.build();
		// Assigning replaces the builder's flags with the ongoing flag alone, so the notification
		// cannot be swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
	}

	/*
	 * Runs the service in the foreground with the current notification
	 */
	private void startForegroundNotification() {
		startForeground(1, notification);
	}

	/*
	 * A util method to setup the wakelock based on the user settings
	 */
	private void setupWakeLock(String info) {
		// The held lock and overlay are released first, so a new mode does not leak them.
		releaseWakeLock();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// An unknown string leaves the previous, now released, wake lock and overlay in place.
		if (info.equals("Keep the current brightness")) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		} else if (info.equals("Let it Dim")) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		} else if (info.equals("Increase brightness to MAX and Stay")) {
			// The MAX, MIN and custom modes pair a bright lock with an overlay at 1.0f, 0.01F or
			// the last seek value, for example 0.5f after a seek extra of 0.5.
			brightnessController = new BrightnessOverlay(this, 1.0f);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		} else if (info.equals("Decrease brightness to MIN and Stay")) {
			brightnessController = new BrightnessOverlay(this, 0.01F);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		} else if (info.equals("adjustBrightnessSetting")) {
			brightnessController = new BrightnessOverlay(this, brightnessValue);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		}

	}

	private void cancelNotification() {
		if (notificationManager != null)
			notificationManager.cancel(1);
	}

	private void broadcastAction(String action) {
		sendBroadcast(new Intent(action));
	}

	/*
	 * Acquire the wakeLock
	 */

	private void acquireWakeLock() {
		// A null lock means no mode string has matched yet in this service instance, so the
		// current-brightness lock is used.
		if (wakeLock == null)
			setupWakeLock("Keep the current brightness");
		wakeLock.acquire();
		sendBroadcast(new Intent("actionUpdateUI"));
	}

	private void notifyUiUpdate() {
		sendBroadcast(new Intent("actionUpdateUI"));
	}

	/*
	 * Release the wakelock
	 */
	private void releaseWakeLock() {
		if (brightnessController != null)
			brightnessController.restoreBrightness();
		// isHeld prevents calling release on a lock that is not held, which WakeLock rejects with
		// an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.log(tag, "onCreate called in service");
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		// Removes the notification and restores brightness, so nothing the service set up outlives
		// it.
		cancelNotification();
		releaseWakeLock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			// startedApp is true after any mode is applied and false after release or stop. A boot
			// start therefore shows the start button only when no mode was left running; otherwise
			// it shows the stop button.
			if(intent.getBooleanExtra("simpleNotification", false)
					&& !preferences.getBoolean("startedApp", false))
			{
				// started from the boot receiver with the app not running
				showNotification("Start");
				// no matching action; only refreshes the foreground notification
				handleAction(10);
			}
			else
				showNotification("Stop");
			// After code 17, any buttonActionSelected extra is still handled in the same call.
			if (intent.getBooleanExtra("stopService", false)) {
				handleAction(17);
			}
			if (intent.hasExtra("buttonActionSelected")) {
				if (intent.getStringExtra("buttonActionSelected").equals(
						"Keep the current brightness")) {
					handleAction(11);
				} else if (intent.getStringExtra("buttonActionSelected").equals("Let it Dim")) {
					handleAction(12);
				} else if (intent.getStringExtra("buttonActionSelected").equals(
						"Increase brightness to MAX and Stay")) {
					handleAction(13);
				} else if (intent.getStringExtra("buttonActionSelected").equals(
						"Decrease brightness to MIN and Stay")) {
					
					handleAction(14);
				} else if (intent.getStringExtra("buttonActionSelected").equals("releaseLock")) {
					// show the start button again and release the lock
					showNotification("Start");
					handleAction(15);
				} else if (intent.getStringExtra("buttonActionSelected").equals(
						"adjustBrightnessSetting")) {

					if (intent.hasExtra("brightnessSeekValue")) {
						// The 0.01F default applies only when the extra exists but is not a float.
						brightnessValue = intent.getFloatExtra("brightnessSeekValue", 0.01F);
						LogUtil.log(tag, "value got in service = "
								+ brightnessValue);
					}

					handleAction(16);
				}
			}
		}

		// If the process is killed, the system restarts the service and delivers the last intent
		// again, so the chosen mode is reapplied.
		return Service.START_REDELIVER_INTENT;
	}

}
