/*
 * Dialog button handler that ignores which button was pressed and forwards every click to
 * AlertDialogHelper.onConfirm.
 */
package com.jalmeza.apps.screenon.full.util;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper owner; //Ссылка на AlertDialogHelper

    //Конструктор
    ConfirmClickListener(AlertDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onConfirm();
    }
}
