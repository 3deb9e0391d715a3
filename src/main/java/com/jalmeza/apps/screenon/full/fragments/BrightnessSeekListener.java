/*
 * Applies the brightness seek bar's position to the activity window as soon as it changes, and
 * saves it. Each change is turned into a window brightness value, kept on the fragment in
 * brightnessValue so the start button can pass it to the service, and the raw progress is stored
 * under "seekValueInt".
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.jalmeza.apps.screenon.full.util.LogUtil;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MainFragment fragment;

    BrightnessSeekListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.log(fragment.tag, "progress = " + progress);
        WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
        float value;
        // Progress 0 becomes 0.01 instead of 0, so the window is never set fully dark. Any other
        // value is divided by ten; for example, progress 7 gives 0.7.
        if (progress < 1) {
            value = 0.01f;
        } else {
            value = progress / 10f;
        }

        LogUtil.log(fragment.tag, "Value = " + value);
        params.screenBrightness = value;
        fragment.getActivity().getWindow().setAttributes(params);
        fragment.brightnessValue = value;
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt("seekValueInt", progress);
        editor.commit();
    }

    public void onStartTrackingTouch (SeekBar seekBar) {
    }

    public void onStopTrackingTouch (SeekBar seekBar) {
    }
}
