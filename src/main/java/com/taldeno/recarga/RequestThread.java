/*
 * Performs one network request off the UI thread. It logs the URL and hex body, stores
 * activity.paso12's result in resultadoRed, then posts actualizarResultados to the main handler.
 */
package com.taldeno.recarga;

import app.card2.AppLog;
import app.text.StartBuilder;

final class RequestThread extends Thread {
    final TranserActivity activity;
    final String url;
    final byte[] data;
    final int requestCode;

    RequestThread(TranserActivity activity, String url, byte[] data, int requestCode) {
        super();
        this.activity = activity;
        this.url = url;
        this.data = data;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        String mensaje = "url: " + this.url;
        if (this.data != null) {
            mensaje = StartBuilder.startBuilder(mensaje, " - ").append(AppLog.toHex(this.data)).toString();
        }
        AppLog.log(mensaje);
        // The assignment happens before the post, so the posted runnable runs after resultadoRed
        // holds this request's result.
        activity.resultadoRed = activity.paso12(this.requestCode, this.url, this.data);
        activity.mainHandler.post(activity.actualizarResultados);
    }
}
