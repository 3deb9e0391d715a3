/*
 * Forces a screen brightness level by attaching a one-pixel system-alert window whose
 * screenBrightness override the window manager applies while that window is shown. Construction at
 * once inflates a layout and adds the window through cacheBrightness, which first writes a value
 * to default shared preferences under "brightnessFloatValue" and then sets the requested level.
 * restoreBrightness later reads that stored value into fresh window parameters and updates the
 * view, so it needs the view to still be attached.
 */
package com.jalmeza.apps.screenon.full;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;

public class BrightnessOverlay extends ImageView {

    protected String tag = BrightnessOverlay.class.getSimpleName();
    /**
     * Window brightness override: 0 to 1 sets a level, a negative value means no override;
     * restoreBrightness replaces it with the cached value.
     */
    protected float brightness;
    private SharedPreferences prefs;
    /**
     * Rebuilt from scratch by both cacheBrightness and restoreBrightness rather than edited in
     * place.
     */
    protected WindowManager.LayoutParams layoutParams;

    public BrightnessOverlay(Context context, float brightness) {
        super(context);
        this.brightness = brightness;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        start();
    }

    public void start() {
        inflateLayout();
        addOverlay();
    }

    public void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.img_layout, null);
    }

    public void addOverlay() {
        // Must run before addView, since it is what creates layoutParams; without it the window
        // would be added with null parameters.
        cacheBrightness();
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT windows need the system alert window permission; without it addView
        // throws, and so does the constructor that calls it.
        windowManager.addView(this, layoutParams);
    }

    public void cacheBrightness() {
        // A 1x1 pixel window that takes no focus and, being not touch modal, passes touches
        // outside it to the windows behind.
        layoutParams = new WindowManager.LayoutParams(
                1,
                1,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        SharedPreferences.Editor prefEditor = prefs.edit();
        // Read before screenBrightness is assigned below, so what gets stored is a fresh
        // LayoutParams default, BRIGHTNESS_OVERRIDE_NONE (-1), meaning no override; swapping the
        // order would store the requested level instead.
        prefEditor.putFloat("brightnessFloatValue", layoutParams.screenBrightness);
        Log.e(tag, "Writing to cache, screenBrightness = " + layoutParams.screenBrightness);

        prefEditor.commit();

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.screenBrightness = brightness;
    }

    public void restoreBrightness() {
        layoutParams = new WindowManager.LayoutParams(
                1,
                1,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // Falls back to 1f, full brightness, when nothing has been cached yet.
        brightness = prefs.getFloat("brightnessFloatValue", 1f);
        Log.e(tag, "Restoring from cache, screenBrightness = " + brightness);
        layoutParams.screenBrightness = brightness;

        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // updateViewLayout works only on a view already added, which the constructor did through
        // start().
        windowManager.updateViewLayout(this, layoutParams);
    }
}
