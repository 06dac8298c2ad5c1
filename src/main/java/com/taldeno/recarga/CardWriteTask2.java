/*
 * Reads an NFC card and then writes its pending blocks, off the UI thread, and afterwards shows
 * the outcome and resets the recharge state of the host screen. doInBackground reads the tag
 * through activity.mapReader and returns 7 if the read throws; otherwise it returns the code from
 * escribirBloquesExternos, or 3 if the write throws. onPostExecute turns that code into an HTML
 * message, sends a list-info request on success, and then clears the pending state, but only while
 * the weak reference to the host Activity still resolves. startTime and endTime pass from the
 * background step to the result step for the optional timing line.
 */
package com.taldeno.recarga;

import android.app.Activity;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.card.CardReader;
import app.card2.AppLogger;
import app.text.IntLogWriter;
import app.text.LogUtils2;
import app.text.ResourceAppender;
import app.text.StartBuilder;
import app.text.StringConcat;

/**
 * Result is an Integer boxed into Object. Every read and write of state goes through the strong
 * activity field, and the weak reference serves only as the gate in onPostExecute.
 */
final class CardWriteTask2 extends AsyncTask {
    final TranserActivity activity;
    /**
     * If the host Activity has been collected when the task ends, onPostExecute does nothing: no
     * message is shown and no state is reset.
     */
    private final WeakReference activityRef;
    /**
     * The times are taken again before the write, so the reported time covers only the write when
     * the read succeeded, and only the read when it failed.
     */
    long startTime = 0;
    long endTime = 0;

    public CardWriteTask2(TranserActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object[] tagDatas) {
        // Becomes 7 when the read throws, and is then returned instead of a write result.
        int errorLecturaExterna = 0;

        startTime = System.currentTimeMillis();
        // Only the first parameter is used, and it supplies both the tag and the data to write.
        Tag tag = ((TagData) tagDatas[0]).tag;

        // The card is read first; the blocks are only written when the read succeeded
        try {
            // rawData is replaced only when readBlocks returns; if it throws, the previous value
            // stays on the reader.
            byte[] mapData = activity.mapReader.readBlocks(tag, activity.modoBloques);
            this.activity.mapReader.rawData = mapData;
        } catch (Exception e) {
            e.printStackTrace();
            errorLecturaExterna = 7;
        }

        AppLogger.log("VAE::GRABACION", "errorLecturaExterna: " + errorLecturaExterna);
        endTime = System.currentTimeMillis();

        if (errorLecturaExterna > 0) {
            return errorLecturaExterna;
        } else {
            startTime = System.currentTimeMillis();
            tag = ((TagData[]) tagDatas)[0].tag;
            int errorEscritura = 0;

            try {
                // Whatever code the write returns passes through unchanged: 1 and 2 get their own
                // messages in onPostExecute, and any code not listed there falls to the default
                // case.
                errorEscritura = this.activity.escribirBloquesExternos(tag, ((TagData[]) tagDatas)[0].data);
            } catch (Exception e) {
                e.printStackTrace();
                errorEscritura = 3;
            }

            endTime = System.currentTimeMillis();
            return errorEscritura;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The default case keeps this bare opening div, so an unlisted code such as 5 shows an
        // empty, unclosed bold block.
        String msg = "<div style=\"font-weight: bold;font-size:14px\">";

        if (this.activityRef.get() != null) {
            CardReader map = activity.mapReader.cardSession;
            // The unboxing relies on doInBackground returning an Integer on every path.
            int resultCode = (Integer) result;
            int empresaProp;
            String idloop;
            int op;

            switch(resultCode) {
                case 0:
                    msg = StringConcat.concat(ResourceAppender.appendResource(activity, R.string.tarjeta_grabada_correctamente,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">")), "</div><br/>");

                    if (RechargeConfig.debugLevel == 1) {
                        // With "%3d" the milliseconds are padded to at least three characters,
                        // e.g. 45 becomes " 45", while 1234 stays "1234".
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                                .append(String.format(Locale.getDefault(), "%3d", Long.valueOf(endTime - startTime)))
                                .append(" ms</span>").toString();
                    }

                    empresaProp = map.getMifareInfo().getOwnerCompany();
                    idloop = "" + map.getMifareInfo().getSessionTime();
                    AppLogger.log("Antes de LG");

                    // Drops the two check digits of the session number, e.g. "123456789" becomes
                    // "1234567". A string shorter than two characters makes substring throw.
                    idloop = idloop.substring(0, idloop.length() - 2);

                    // op is 4 only when exactly two blocks are pending; 0, 1 or three or more
                    // blocks give 3.
                    if (activity.listaBloquesPendientes.size() == 2) op = 4;
                    else op = 3;

                    // Long.parseLong throws if the trimmed session text is not a valid long.
                    long mifareUid = Long.parseLong(idloop);
                    String datos = "mifareUID=" + mifareUid + "&tipoLista=0&telefono=" + activity.phoneNumber
                            + "&operacion=" + op + "&empresaProp=" + empresaProp;
                    LogUtils2.log("enviarInfoLista - ", datos);
                    // The request body is the query-style string encoded with the platform default
                    // charset.
                    activity.ejecutarPeticion(1, RechargeConfig.sendInfoListUrl, datos.getBytes());
                    break;
                case 1:
                    msg = StringConcat.concat(ResourceAppender.appendResource(activity, R.string.serie_no_coincide,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">")), "</div>");
                    break;
                case 2:
                    msg = StringConcat.concat(ResourceAppender.appendResource(activity, R.string.mapa_modificado,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">")), "</div>");
                    break;
                case 3:
                    msg = StringConcat.concat(ResourceAppender.appendResource(activity, R.string.error_comprobacion_tarjeta,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">")), "</div><br/>");

                    if (RechargeConfig.debugLevel == 1) {
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                                .append(String.format(Locale.getDefault(), "%3d", Long.valueOf(endTime - startTime)))
                                .append(" ms</span>").toString();
                    }
                    break;
                case 7:
                    msg = StringConcat.concat(ResourceAppender.appendResource(activity, R.string.error_lectura_comprobacion,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">")), "</div><br/>");

                    if (RechargeConfig.debugLevel == 1) {
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                                .append(String.format(Locale.getDefault(), "%3d", Long.valueOf(endTime - startTime)))
                                .append(" ms</span>").toString();
                    }
                    break;
                default:
                    break;
            }

            // A dialog is shown for every code, including the default case.
            activity.mostrarDialogoAlerta(msg);
            AppLogger.log(activity.getApplicationContext());

            // Once a result is in, the activity's timer is stopped if one is set.
            CountDownTimer timer = activity.timerExternas;
            if (timer != null) {
                timer.cancel();
            }

            activity.limpiarEstado();

            // This is the same window check as in onPreExecute, so only the screen that showed the
            // progress bar is stepped back.
            if (activity.ventanaActual == 34) {
                activity.volverAtras(false);
            }

            // The pending recharge, the block list and the grabarRecarga flag are cleared whatever
            // the result code was.
            activity.recargaPendiente = null;
            activity.listaBloquesPendientes.clear();
            activity.grabarRecarga = 0;
            IntLogWriter.appendIntAndLog(new StringBuilder("GrabarLNAsync::grabarRecarga: "), activity.grabarRecarga);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppLogger.log("Dentro de onPreExecute");

        if (activity.ventanaActual == 34) {
            AppLogger.log("Antes de activar progressBar");
            // onPreExecute runs on the main thread, so runOnUiThread runs this block at once
            // rather than queuing it.
            activity.runOnUiThread(() -> {
                View progressBar = activity.progressBar;
                // Only progressBar is null-checked; contadorTextView is assumed to be set whenever
                // the bar is.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    activity.contadorTextView.setVisibility(View.INVISIBLE);
                }
            });
            AppLogger.log("Después de activar progressBar");
        }
    }
}
