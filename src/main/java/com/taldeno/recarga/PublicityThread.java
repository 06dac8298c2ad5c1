package com.taldeno.recarga;

import android.content.Context;
import android.content.SharedPreferences;

import app.card2.AppLog;
import app.text.IntLogger;

/**
 * Hilo que descarga las imágenes de publicidad
 */
final class PublicityThread extends Thread {
    final TranserActivity activity;

    PublicityThread(TranserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 1. Calcular el valor (valI) a partir de la densidad de pantalla
        float densidad = activity.getResources().getDisplayMetrics().density;
        // Integer division keeps only the whole density. 2.625 gives round(262.5) = 263, then 2,
        // so valI = 200. 0.75 gives 0.
        int resolucion = Math.round(densidad * 100f) / 100;
        int valI = resolucion * 100;
        IntLogger.logInt("valor de valI: ", valI);

        // 2. Generar nombres de archivo con la resolución
        activity.mensajeUltimo = "publi1_" + valI + ".png";
        activity.mensajeAux = "publi2_" + valI + ".png";

        // 3. Crear URLs con la resolución
        String url1 = RechargeConfig.publiUrl + "/1/" + activity.mensajeUltimo;
        String url2 = RechargeConfig.publiUrl + "/2/" + activity.mensajeAux;

        // 4. Descargar las imágenes que aún no existan
        if (!AppLog.fileExists(activity.getApplicationContext(), RechargeConfig.publiImage1)) {
            AppLog.downloadFile(activity.getApplicationContext(), url1, RechargeConfig.publiImage1);
        }
        if (!AppLog.fileExists(activity.getApplicationContext(), RechargeConfig.publiImage2)) {
            AppLog.downloadFile(activity.getApplicationContext(), url2, RechargeConfig.publiImage2);
        }
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);

        // "0" is the default, meaning no link has been stored yet. Only then is the link request
        // sent.
        String publiLinkActual = prefs.getString("URLPubli1", "0");
        if (publiLinkActual.equals("0")) {
            String publiLink = RechargeConfig.publiLinkUrl;
            activity.mainHandler.post(() -> activity.ejecutarPeticion(1, publiLink, "operador=1".getBytes()));
        }

        // Notificar al hilo principal
        activity.mainHandler.post(activity.actualizarSinResultados);

    }
}
