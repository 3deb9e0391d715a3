/*
 * Broadcast receiver that redraws its MainFragment by calling refreshUi for each intent whose
 * action matches "actionUpdateUI", compared ignoring case.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UiUpdateReceiver extends BroadcastReceiver {
    final MainFragment owner;

    UiUpdateReceiver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equalsIgnoreCase("actionUpdateUI")) {
            owner.refreshUi();
        }
    }
}
