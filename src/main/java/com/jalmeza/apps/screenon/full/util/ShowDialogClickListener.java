/*
 * Dialog button handler that ignores which button was pressed and asks AlertDialogHelper for a
 * follow-up dialog, showing it at once.
 */
package com.jalmeza.apps.screenon.full.util;

import android.content.DialogInterface;

class ShowDialogClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper owner; //Ссылка на AlertDialogHelper

    //Конструктор
    ShowDialogClickListener(AlertDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.createFollowUpDialog().show();
    }
}
