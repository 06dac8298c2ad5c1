/*
 * Counts down a pending recharge write, showing the remaining seconds on activity.contadorTextView
 * once per second. When it finishes, it drops any still-pending recharges and steps back. If
 * grabarRecarga is still 1 at that point, it reports a failed write.
 */
package com.taldeno.recarga;

import android.os.CountDownTimer;

import app.card2.AppLog;

import java.util.Locale;

final class PendingCountdownTimer extends CountDownTimer {
    final TranserActivity activity;

    PendingCountdownTimer(TranserActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        AppLog.log("Entra en onFinish");
        // This branch also zeroes grabarRecarga, so when the list was non-empty the failure branch
        // below cannot run.
        if (activity.listaRecargasPendientes != null && !activity.listaRecargasPendientes.isEmpty()) {
            activity.grabarRecarga = 0;
            activity.listaRecargasPendientes.clear();
            activity.volverAtras(false);
        }

        if (activity.grabarRecarga == 1) {  // FALLO
            activity.grabarRecarga = 0;
            activity.tratandoRecargaPendiente = false;
            activity.contadorTimer = 0;
            AppLog.clearLog(activity.getApplicationContext());
            activity.mostrarMensajeExternas();
            activity.mostrarDialogoAlerta(activity.getString(R.string.fallo_grabacion));
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 4999 ms shows as 4.
        long contador = millisUntilFinished / 1000;
        AppLog.log("segundos pendientes (timCE): " + contador);
        activity.runOnUiThread(() -> {
            if (activity.contadorTextView != null) {
                String x = String.format(Locale.getDefault(), "%d", contador);
                activity.contadorTextView.setText(x);
            }
        });
    }
}
