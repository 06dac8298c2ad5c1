/*
 * Downloads the given URL to a fixed file name on its own thread, then posts
 * actualizarSinResultados to the activity's main handler so the refresh runs there.
 */
package com.taldeno.recarga;

import app.card2.AppLog;
import app.text.LogWriter;

final class PhotoDownloadThread extends Thread {
    final TranserActivity activity;
    final String url;
    final String fileName;

    PhotoDownloadThread(TranserActivity activity, String foto) {
        super();
        this.activity = activity;
        this.url = foto;
        this.fileName = "LogoEMT.png";
    }

    @Override
    public final void run() {
        LogWriter.appendAndLog(new StringBuilder("url descarga foto "), url);
        AppLog.downloadFile(activity.getApplicationContext(), url, fileName);
        activity.mainHandler.post(activity.actualizarSinResultados);
    }
}
