/*
 * Applies the chosen brightness mode to MainFragment's widgets: the four fixed modes hide the seek
 * bar and its label and show a matching help text, while the custom mode shows them and recomputes
 * brightnessValue.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.view.View;
import android.widget.RadioGroup;

import com.jalmeza.apps.screenon.full.R;

class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener{
    final MainFragment owner;

    RadioCheckedListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the group's current checked id, not checkedId; an id matching none of the five,
        // such as -1 when no button is checked, changes nothing.
        if (group.getCheckedRadioButtonId() == R.id.radioFull) {
            owner.seekBar.setVisibility(View.GONE);
            owner.helperText.setText(R.string.fullStringHelp);
            owner.adjustTextView.setVisibility(View.GONE);
        } else if (group.getCheckedRadioButtonId() == R.id.radioDim) {
            owner.seekBar.setVisibility(View.GONE);
            owner.helperText.setText(R.string.dimStringHelp);
            owner.adjustTextView.setVisibility(View.GONE);
        } else if (group.getCheckedRadioButtonId() == R.id.radioChangeFull) {
            owner.seekBar.setVisibility(View.GONE);
            owner.helperText.setText(R.string.turnToFullBrightnessHelp);
            owner.adjustTextView.setVisibility(View.GONE);
        } else if (group.getCheckedRadioButtonId() == R.id.radioChangeDim) {
            owner.seekBar.setVisibility(View.GONE);
            owner.helperText.setText(R.string.turnToDimHelp);
            owner.adjustTextView.setVisibility(View.GONE);
        } else if (group.getCheckedRadioButtonId() == R.id.radioCustomBrightness) {
            owner.seekBar.setVisibility(View.VISIBLE);
            owner.adjustTextView.setVisibility(View.VISIBLE);
            // Progress 0 maps to 0.01, so the custom level never reaches zero; otherwise it is
            // divided by 10, so 4 gives 0.4 and 10 gives 1.0.
            float progress = owner.seekBar.getProgress();
            if (progress < 1) {
                owner.brightnessValue = 0.01f;
            } else
                owner.brightnessValue = progress / 10f;

            owner.helperText.setText(R.string.customBrightnessHelp);
        }
    }
}
