/*
 * Saves the option chosen in the boot or USB spinner as text, under that spinner's key, so
 * SettingsFragment can restore the selection by name. One instance serves both spinners and tells
 * them apart by the parent's id. Each selection is committed at once.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.util.PrefKeys;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final SettingsFragment fragment;

    SpinnerSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        SharedPreferences.Editor editor = fragment.preferences.edit();
        if (parent.getId() == R.id.bootList) {
            // The item is stored as text rather than as a position, and findOptionIndex later
            // matches that text back without regard to case.
            editor.putString(PrefKeys.bootItemKey, fragment.optionsAdapter.getItem(position).toString());
        } else if (parent.getId() == R.id.usbList) {
            editor.putString(PrefKeys.usbItemKey, fragment.optionsAdapter.getItem(position).toString());
        }
        editor.commit();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

}
