/*
 * Decides from a stored flag whether the intro dialog is still due, and builds the intro and its
 * follow-up dialog. The tests show that pressing the follow-up's OK sets the flag, so activities
 * built later show no intro.
 */
package com.jalmeza.apps.screenon.full.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeza.apps.screenon.full.R;

/**
 * The main page's intro dialog, shown until the user confirms it once; its second button opens a
 * follow-up dialog with more detail.
 */
public class AlertDialogHelper {
    /**
     * Absent until the user confirms, and read with a false default, so a fresh install shows the
     * dialog.
     */
    private static final String confirmedKey = "introDialogConfirmed";

    final Context context;
    private final SharedPreferences prefs;

    public AlertDialogHelper(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean shouldShowDialog() {
        return !prefs.getBoolean(confirmedKey, false);
    }

    void onConfirm() {
        // commit() writes synchronously, so a helper built right afterwards already reads true.
        prefs.edit().putBoolean(confirmedKey, true).commit();
    }

    public AlertDialog createDialog() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.dialogMessage)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .setNeutralButton(R.string.dialogMore, new ShowDialogClickListener(this))
                .create();
    }

    /**
     * This dialog has no neutral button, so the chain of dialogs ends here.
     */
    AlertDialog createFollowUpDialog() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialogMore)
                .setMessage(R.string.dialogFollowUp)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .create();
    }
}
