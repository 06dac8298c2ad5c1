/*
 * Waits the given time with one-second ticks that are only logged. If it is not cancelled first,
 * onFinish opens the exit dialog with the phone-validation error.
 */
package com.taldeno.recarga;

import android.os.CountDownTimer;

import app.card2.AppLog;

final class PhoneValidationTimer extends CountDownTimer {
    final TranserActivity activity;

    PhoneValidationTimer(TranserActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        AppLog.log("Entra en onFinish");
        activity.mostrarDialogoSalir(1, activity.getString(R.string.error_no_se_pudo_validar_telefono));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        AppLog.log("segundos pendientes (timCE): " + (millisUntilFinished / 1000));
    }
}
