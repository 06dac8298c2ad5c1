/*
 * Logs the activity's phone number, sends the registration id through
 * TranserActivity.enviarRegistrationId on whatever thread runs this runnable, and then posts an
 * empty callback to the given handler.
 */
package com.taldeno.recarga;

import android.os.Handler;

import app.text.LogWriter;

final class BackgroundRunnable implements Runnable {
    final TranserActivity activity;
    final Handler handler;

    BackgroundRunnable(TranserActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        LogWriter.appendAndLog(new StringBuilder("doInBackgound: "),
                activity.phoneNumber);
        TranserActivity.enviarRegistrationId(activity);
        handler.post(() -> {
        });
    }
}
