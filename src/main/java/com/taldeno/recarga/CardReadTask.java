/*
 * Reads an NFC transit card on a background thread and then drives the host activity through what
 * follows the read. onPreExecute shows the progress bar for the current window. doInBackground may
 * switch the app to Mifare Classic mode, then copies the card image into the activity's reader and
 * parses it. onPostExecute reports the outcome and handles any pending recording for the card.
 * Both UI steps run only while the weakly held host activity is still reachable, and the task
 * shares the activity's attempt and success counters, indiceCarga, the pending recording record,
 * launchCount and the global chipNxp flag.
 */
package com.taldeno.recarga;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.card2.AppLog;
import app.card2.PrefsStore;
import app.text.AppSettings2;
import app.text.ExceptionLogger;
import app.text.FormatAppender;
import app.text.IntLogWriter;
import app.text.NfcTypeMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

/**
 * The generic type is raw: params[0] must be a Tag, and the result is a boxed Integer that is 0
 * for a good read and 1 for a failed one.
 */
final class CardReadTask extends AsyncTask {
    /**
     * Strong reference used for all state and UI calls; activityRef below only decides whether the
     * UI steps run.
     */
    final TranserActivity activity;
    Tag tag;
    /**
     * Wall-clock times taken around the read in doInBackground; onPostExecute formats their
     * difference only when debugLevel is 1.
     */
    long startTime = 0L;
    long endTime = 0L;
    private final WeakReference activityRef;

    public CardReadTask(TranserActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(hostActivity);
    }

    @Override
    protected final void onPreExecute() {
        // Skips all setup if the host activity has been released.
        if (this.activityRef.get() != null) {
            // indiceCarga is 1 while a read is in progress; onPostExecute sets it back to 0 only
            // after a good read.
            this.activity.indiceCarga = 1;
            IntLogWriter.appendIntAndLog(new StringBuilder("Dentro de onPreExecute -venActual: "), this.activity.ventanaActual);
            // Window 34 uses progressBar and window 0 uses progressBarSecondary, while any other
            // window shows no progress. Visibility changes are posted to the UI thread and skip a
            // bar that is null.
            if (this.activity.ventanaActual == 34) {
                AppLog.log("Antes de activar progressBar");
                TranserActivity tranverActividad = this.activity;
                tranverActividad.runOnUiThread(() -> {
                    if (tranverActividad.progressBar != null) {
                        tranverActividad.progressBar.setVisibility(View.VISIBLE);
                    }
                });
                AppLog.log("Después de activar progressBar");
            } else if (this.activity.ventanaActual == 0) {
                AppLog.log("Antes de activar progressBar - VentanaPrincipal");
                TranserActivity tranverActividad3 = this.activity;
                tranverActividad3.runOnUiThread(() -> {
                    if (tranverActividad3.progressBarSecondary != null) {
                        tranverActividad3.progressBarSecondary.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        int status = 0;
        // The start time is taken before the mode check, so a card-type probe counts towards the
        // measured time.
        this.tag = (Tag) params[0];
        this.startTime = System.currentTimeMillis();
        if (!AppSettings2.chipNxp) {
            Log.d("RECARGALIB", "intentosLecturaMFP: " + this.activity.contadorIntentos + ", exitoLecturaMFP: " + this.activity.contadorAux + ", DatosGlobales.chipNxp: " + AppSettings2.chipNxp + ", DatosGlobales.permisoCambioTipoLector: " + AppSettings2.readerTypeChangeAllowed);
        }
        // The switch to Mifare Classic mode needs all of these: chipNxp is still false, no read
        // has succeeded yet (contadorAux == 0), more than three attempts were made, and a reader
        // type change is allowed. If the counter starts at 0, the check first passes on the fifth
        // read.
        if (!AppSettings2.chipNxp && this.activity.contadorAux == 0 && this.activity.contadorIntentos > 3 && AppSettings2.readerTypeChangeAllowed) {
            try {
                // Card type 1 makes the switch stick: chipNxp becomes true and mode 1 is saved, so
                // later reads skip this block and stop counting attempts. An IOException from the
                // probe is only logged, and the normal read still runs.
                if (CardHandler.getCardType(this.tag) == 1) {
                    AppSettings2.chipNxp = true;
                    PrefsStore.saveMifareMode(this.activity.getApplicationContext(), 1);
                    Log.d("RECARGALIB", "Leyendo Tarjeta Mifare Classic");
                    TranserActivity.enviarDatosTelefono(this.activity);
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.log("Exception: " + e);
            }
        }
        // Attempts are counted only while chipNxp is false.
        if (!AppSettings2.chipNxp) {
            // This runs after the switch check, so the read that turns chipNxp on is not counted.
            this.activity.contadorIntentos++;
        }
        try {
            // readCard's result must hold at least 1024 bytes. A shorter array makes arraycopy
            // throw, and like any other exception here that ends in status 1.
            System.arraycopy(this.activity.mapReader.readCard(this.tag, 0), 0, this.activity.mapReader.data, 0, 1024);
            // Parsing and the read timestamp happen only after a full copy into mapReader.data.
            this.activity.mapReader.parseData();
            this.activity.mapReader.setReadTime(System.currentTimeMillis());
            AppLog.log("Lectura: null, SAK: " + String.format("0X%02X", NfcTypeMapper.getFrameBits(this.activity.mapReader.getTagInfo())));
        } catch (Exception e2) {
            e2.printStackTrace();
            StringBuilder builder = new StringBuilder("Excepción - Lectura Tarjeta Externa: ").append(this.activity.mapReader.externalReader).append(", SAK: ");
            AppLog.log(FormatAppender.appendFormatted("0X%02X", new Object[]{NfcTypeMapper.getFrameBits(this.activity.mapReader.getTagInfo())}, builder, ", TipoLectura: ").append(NfcTypeMapper.getTechName(this.activity.mapReader.getTagInfo())).append(" - ").append(e2).toString());
            // The failure is reported to the activity here, on the background thread, before
            // onPostExecute runs.
            this.activity.enviarResultadoLectura(1, e2.getMessage());
            status = 1;
        }
        // Set on both paths, so the elapsed time also covers failed reads.
        this.endTime = System.currentTimeMillis();
        return status;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int status = (Integer) result;
        // As in onPreExecute, nothing happens once the host activity is gone.
        if (this.activityRef.get() != null) {
            if (this.activity.ventanaActual == 0) {
                this.activity.progressBarSecondary.setVisibility(View.INVISIBLE);
            }
            String toastText = "";
            // Only status 0 keeps its toast text, because every other status returns before the
            // toast is shown.
            switch (status) {
                case 0:
                    toastText = this.activity.getString(R.string.tarjeta_leida_correctamente_separe);
                    // contadorAux counts successful reads while chipNxp is false. Once it is
                    // non-zero, doInBackground no longer tries the Mifare Classic switch.
                    if (!AppSettings2.chipNxp) {
                        this.activity.contadorAux++;
                    }
                    break;
                case 1:
                    this.activity.getString(R.string.error_lectura_tarjeta);
                    break;
                case 2:
                    this.activity.getString(R.string.tarjeta_no_disponible);
                    toastText = this.activity.getString(R.string.tarjeta_no_disponible);
                    break;
            }
            if (RechargeConfig.debugLevel == 1) {
                String.format(Locale.getDefault(), "%3d", this.endTime - this.startTime);
            }
            // Any failure only hides both bars and returns, so no toast, sound, window change or
            // recording check follows.
            if (status != 0) {
                TranserActivity traner1 = this.activity;
                traner1.runOnUiThread(() -> {
                    if (traner1.progressBar != null) {
                        traner1.progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (traner1.progressBarSecondary != null) {
                        traner1.progressBarSecondary.setVisibility(View.INVISIBLE);
                    }
                });
                return;
            }
            Toast.makeText(this.activity.getApplicationContext(), toastText,  Toast.LENGTH_LONG).show();
            if (this.activity.htmlAlertDialog != null) {
                AppLog.log("Cerrando ventana alerta");
                this.activity.htmlAlertDialog.dismiss();
            }
            // The notification sound plays unless Mifare mode 1 is saved; type 2 is
            // RingtoneManager.TYPE_NOTIFICATION. Playback errors are logged and do not stop the
            // steps below.
            if (PrefsStore.getMifareMode(this.activity.getApplicationContext()) != 1) {
                try {
                    RingtoneManager.getRingtone(this.activity, RingtoneManager.getDefaultUri(2)).play();
                } catch (Exception e) {
                    ExceptionLogger.logException("Exception: ", e);
                }
            }
            // From window 34 the activity steps back once the read is done.
            if (this.activity.ventanaActual == 34) {
                this.activity.volverAtras(false);
                AppLog.log("TLecturaAsync::timCE.cancel");
            }
            // Clears the pending recharge and the in-progress marker before the recording checks
            // below.
            this.activity.recargaPendiente = null;
            this.activity.indiceCarga = 0;
            if (status == 0) {
                this.activity.mapReader.checkCard();
                this.activity.limpiarEstado();
                AppLog.log("Comprobar Recarga Pendiente");
                // The tag UID in hex keys the stored recording record, so a record applies only to
                // the card it was made for.
                byte[] uidRaw = Arrays.copyOfRange(this.tag.getId(), 0, this.tag.getId().length);
                String mifareUID = AppLog.toHex(uidRaw.length, uidRaw);
                // A recording record held for a different card is dropped first.
                if (this.activity.tarjetaGrabar != null) {
                    if (!this.activity.tarjetaGrabar.mifareUid.equals(mifareUID)) {
                        this.activity.borrarTarjetaGrabar();
                    }
                }
                TranserActivity tranverActividad = this.activity;
                AppLog.log("VAE::GRABACION", "leerTarjetaGrabarRegistro - mifareUID: ".concat(mifareUID));
                // A record saved under this UID in the emt preferences is rebuilt and replaces the
                // held one. It is deleted in memory and in storage once more than shortTimeoutMs
                // has passed since tiempoG. Example: tiempoG 10000, now 75000 and timeout 60000
                // give 65000, so it expires; at exactly 60000 it is kept.
                SharedPreferences sharedPreferencias = tranverActividad.getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);
                String registroTarjetaGrabar = sharedPreferencias.getString(mifareUID, "");
                if (!registroTarjetaGrabar.isEmpty()) {
                    tranverActividad.tarjetaGrabar = new CardRecord(registroTarjetaGrabar);
                    long tiempoG = tranverActividad.tarjetaGrabar.tiempoG;
                    long tiempoActual = System.currentTimeMillis();
                    AppLog.log("VAE::GRABACION", "tarjetaGrabar[Registro]: " + tranverActividad.tarjetaGrabar.toString());
                    long tiempo = tiempoActual - tiempoG;
                    if (tiempo > AppSettings2.shortTimeoutMs) {
                        AppLog.log("VAE::GRABACION", "Borrar tarjetaGrabar por caducidad: " + tiempo);
                        tranverActividad.borrarTarjetaGrabar();
                        PrefsStore.clearRecordingState(tranverActividad.getApplicationContext(), mifareUID);
                    }
                }
                // A live record for this card resumes the pending recharge. With no record, a
                // non-zero launchCount is confirmed as C plus the count (3 gives C3) and then
                // reset. Otherwise the read is reported as good and the grey list is queried.
                if (this.activity.tarjetaGrabar != null) {
                    if (this.activity.tarjetaGrabar.mifareUid.equals(mifareUID)) {
                        long tiempoG2 = this.activity.tarjetaGrabar.tiempoG;
                        long tiempoActual2 = System.currentTimeMillis();
                        AppLog.log("VAE::GRABACION", "tarjetaGrabar[Registro]: " + this.activity.tarjetaGrabar.toString());
                        long tiempo2 = tiempoActual2 - tiempoG2;
                        // The expiry test is repeated because the held record may not have come
                        // from the preferences lookup above.
                        if (tiempo2 > AppSettings2.shortTimeoutMs) {
                            AppLog.log("VAE::GRABACION", "Borrar tarjetaGrabar por caducidad: " + tiempo2);
                            String mifareUID2 = this.activity.tarjetaGrabar.mifareUid;
                            this.activity.borrarTarjetaGrabar();
                            PrefsStore.clearRecordingState(this.activity.getApplicationContext(), mifareUID2);
                        } else {
                            this.activity.tratarRecargaPendiente();
                        }
                    }
                } else if (this.activity.launchCount != 0) {
                    IntLogWriter.appendIntAndLog(new StringBuilder("STActivado: "), this.activity.launchCount);
                    this.activity.confirmarEnvioTarjeta("C" + this.activity.launchCount);
                    this.activity.launchCount = 0;
                } else {
                    this.activity.enviarResultadoLectura(0, "Lectura correcta");
                    // The serial for the grey-list query is the session time in decimal with its
                    // last two digits dropped: 123456789 becomes 1234567.
                    String stringBuilder = "" + this.activity.mapReader.cardSession.getMifareInfo().getSessionTime();
                    String numeroSerie = stringBuilder.substring(0, stringBuilder.length() - 2);
                    this.activity.consultarListaGris(numeroSerie);
                }
            }
        }
    }
}
