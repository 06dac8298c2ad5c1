/*
 * Checks a card write off the UI thread and reports the outcome in an HTML alert. doInBackground
 * reads the tag through activity.mapReader, copies 1024 bytes into its rawData and rebuilds the
 * reader with initSession. Only if that read succeeds does it call activity.validarUid, and the
 * returned Integer selects the message. On success with a type 2 pending list the map is uploaded.
 * The timer, pending recharge and list are then cleared, but only while the host activity is still
 * reachable.
 */
package com.taldeno.recarga;

import android.app.Activity;
import android.nfc.Tag;
import android.os.AsyncTask;

import app.card2.AppLog;
import app.text.ChainedBytes;
import app.text.ExceptionLogger;
import app.text.IntLogWriter;
import app.text.IntLogger;
import app.text.NewStringBuilder;
import app.text.ResourceAppender;
import app.text.StartBuilder;
import app.text.StringConcat;
import app.transit.ChunkBuffer;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * AsyncTask para escritura en Tarjeta: lee la tarjeta detectada, valida el mapa
 * y muestra el resultado o el error.
 */
final class CardWriteTask extends AsyncTask {
    /**
     * Held weakly; once the reference is cleared, onPostExecute skips all of its work.
     */
    private final WeakReference activityRef;
    /**
     * Both are reset at each stage. The displayed time is therefore the validation time after a
     * good read, or the read time after a failed one.
     */
    long startTime, endTime;
    final TranserActivity activity;
    
    public CardWriteTask(final TranserActivity activity, Activity hostActivity) {
        super();
        this.startTime = 0L;
        this.endTime = 0L;
        this.activity = activity;
        this.activityRef = new WeakReference(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // leemos la tarjeta que se ha detectado
        this.startTime = System.currentTimeMillis();
        // params[0] must be a TagData. Its tag is read here and later passed with its data to
        // validarUid.
        TagData tTag = (TagData) params[0];
        int errorLecturaExterna;
        errorLecturaExterna = 1;
        try {
            byte[] mA = activity.mapReader.readTag(tTag.tag, 0);
            CardHandler adaptedMap = activity.mapReader;
            // Proper copy of data
            System.arraycopy(mA, 0, adaptedMap.rawData, 0, 1024);
            adaptedMap.initSession();
            errorLecturaExterna = 0;
        } catch (Exception e) {
            ExceptionLogger.logException("Exception: ", e);
            // Code 7 skips validation and is shown as error_lectura_comprobacion.
            errorLecturaExterna = 7;
        }

        AppLog.log("VAE::GRABACION", "errorLecturaExterna: "+errorLecturaExterna);

        this.endTime = System.currentTimeMillis();

        Integer result;
        if (errorLecturaExterna > 0) {
            result = errorLecturaExterna;
        }
        else {
            this.startTime = System.currentTimeMillis();
            // If validarUid throws, result stays -1. That value matches no case below and gets
            // only the repeat-operation text.
            result = -1;
            TagData zTag = (TagData) params[0];
            try {
                result = activity.validarUid(zTag.tag, zTag.data);
            } catch (Exception e) {
                ExceptionLogger.logException("Exception: ", e);
            }
            this.endTime = System.currentTimeMillis();
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        Integer result = (Integer)resultObject;
        Activity currentActivity = (Activity)this.activityRef.get();
        if(currentActivity != null) {
            String closeTags = "</div><br/>";
            String msg = "<div style=\"font-weight: bold;font-size:14px\">";
            switch (result) {
                case 0: {
                    msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.tarjeta_grabada_correctamente, new StringBuilder(msg)), closeTags);
                    if (RechargeConfig.debugLevel == 1) {
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">").append(String.format(Locale.getDefault(), "%3d", Long.valueOf(this.endTime - this.startTime))).append(" ms").append("</span>").toString();
                    }
                    // Needs at least one pending recharge. The first entry's offset decides the
                    // list type, and only type 2 uploads the map.
                    int tipoLista = ((ChunkBuffer) activity.listaRecargasPendientes.get(0)).getOffset();
                    IntLogger.logInt("Tipo lista: ", tipoLista);
                    if (tipoLista == 2) {
                        String mapQ = "LGTR_" + activity.phoneNumber;
                        CardHandler eMap = activity.mapReader;
                        if (activity.hayConectividad()) {
                            byte[] uCM = eMap.data;
                            if (activity.hayConectividad()) {
                                activity.comandoRed = 12;
                                String uF = RechargeConfig.uploadMapCUrl;
                                byte[] uC2 = mapQ.getBytes();
                                byte[] uC1 = eMap.rawData;
                                byte[] sentinel = RechargeConfig.sentinelBytes;

                                // The payload is the bytes of "LGTR_" plus the phone number, the
                                // sentinel, all of rawData and the sentinel again. It is passed to
                                // AppLog.encrypt together with eMap.data.
                                activity.ejecutarPeticion(1, uF, AppLog.encrypt(ChainedBytes.combineBytes(uC2, sentinel, uC1, sentinel), eMap.data));
                            }
                        }
                    }
                    // The flow is finished only on success.
                    activity.finalizarFlujo();
                    break;
                }
                case 1: {
                    msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.serie_no_coincide, new StringBuilder(msg)), closeTags);
                    break;
                }
                case 2: {
                    msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.mapa_modificado, new StringBuilder(msg)), closeTags);
                    break;
                }
                case 3: {
                    msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.error_comprobacion_tarjeta, new StringBuilder(msg)), closeTags);
                    if(RechargeConfig.debugLevel == 1) {
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">").append(String.format(Locale.getDefault(), "%3d", Long.valueOf(this.endTime - this.startTime))).append(" ms").append("</span>").toString();
                    }
                    break;
                }
                case 7: {
                    msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.error_lectura_comprobacion, new StringBuilder(msg)), closeTags);
                    if(RechargeConfig.debugLevel == 1) {
                        msg = StartBuilder.startBuilder(msg, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">").append(String.format(Locale.getDefault(), "%3d", Long.valueOf(this.endTime - this.startTime))).append(" ms").append("</span>").toString();
                    }
                    break;
                }
            }
            // Every non-zero result, including values with no case above, gets the
            // repeat-operation line in a new bold div.
            if((result.intValue() != 0)) {
                StringBuilder builder = NewStringBuilder.newBuilderWith(StringConcat.concat(msg, "<div style=\"font-weight: bold;font-size:14px\">"));
                msg = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.repita_operacion, builder), closeTags);
            }

            // After the alert, the log, timer, state and pending recharge are cleared whatever the
            // result was.
            this.activity.mostrarDialogoAlerta(msg);
            AppLog.clearLog(activity.getApplicationContext());
            if (activity.timerExternas != null)
                activity.timerExternas.cancel();
            activity.limpiarEstado();

            // This is the same window value for which onPreExecute shows the progress bar.
            if (activity.ventanaActual == 34) {
                activity.volverAtras(false);
            }

            activity.recargaPendiente = null;
            activity.listaRecargasPendientes.clear();
            // With this at 0, a later PendingCountdownTimer.onFinish does not take its failure
            // branch.
            activity.grabarRecarga = 0;
            IntLogWriter.appendIntAndLog(new StringBuilder("GrabarLGAsync::grabarRecarga: "), activity.grabarRecarga);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppLog.log("Dentro de onPreExecute");
        if(activity.ventanaActual == 34) {
            AppLog.log("Antes de activar progressBar");
            activity.runOnUiThread(() -> {
                if(activity.progressBar != null) {
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE: the progress bar replaces the
                    // countdown text while the task runs.
                    activity.progressBar.setVisibility(0);
                    activity.contadorTextView.setVisibility(4);
                }
            });
            AppLog.log("Después de activar progressBar");
        }
    }
}
