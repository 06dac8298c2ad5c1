/*
 * Runs a card recharge write off the UI thread and reports the outcome in an HTML dialog.
 * doInBackground checks that the tag is the card already read into the activity's mapReader, runs
 * a first block check, writes the TagData payload through the activity and may confirm it with a
 * second check, folding the outcome into one int. onPostExecute splits that int into a code and a
 * detail, builds a message for each code, may remap the code, then either reports success to the
 * server or runs the activity's error follow-up. All steps read and change fields of the shared
 * TranserActivity, and the timing fields stamped in the background are read back when the messages
 * are composed.
 */
package com.taldeno.recarga;

import app.card.CardReader;
import app.card2.AppLog;
import app.card2.PrefsStore;
import app.text.AppSettings2;
import app.text.ChainedBytes;
import app.text.ExceptionLogger;
import app.text.IntLogger;
import app.text.NewStringBuilder;
import app.text.NfcTypeMapper;
import app.text.ResourceAppender;
import app.text.StartBuilder;
import app.text.StringConcat;
import app.text.WebViewDialog;
import app.transit.RankedItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Every action goes through the strong TranserActivity reference; the weak reference to the host
 * Activity is only checked so that pre- and post-execute work is skipped once the host has been
 * collected.
 */
final class TagWriteTask extends AsyncTask {
   /**
    * Set from the TagData when doInBackground starts, and read again in onPostExecute on success.
    */
   Tag tag;
   private final WeakReference activityRef;
   final TranserActivity activity;
   /**
    * Millisecond stamps for the background phases; a phase that is not reached leaves its field at
    * 0, and all six are passed together to AppLog.buildTimings.
    */
   long startTime = 0L;
   long readTime = 0L;
   long writeStartTime = 0L;
   long resultTime = 0L;
   long loadStartTime = 0L;
   long endTime = 0L;

   public TagWriteTask(TranserActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(hostActivity);
   }

   /**
    * Wraps message in the head from AppLog.buildHtmlHead and a body, then shows it in a dialog
    * that neither the back key nor an outside touch can close, so Aceptar is the only way out.
    */
   public final void showMessage(final int errorRecargaE, String message) {
      WebViewDialog browse = new WebViewDialog(Objects.requireNonNull(this.activity));
      browse.setTitle(this.activity.appTitle).setIcon(this.activity.iconRes);
      browse.setCancelable(false);

      String totalHTML = AppLog.buildHtmlHead(this.activity.getApplicationContext());
      totalHTML = StringConcat.concat(totalHTML, "<body>");
      totalHTML = StringConcat.concat(totalHTML, message);
      totalHTML = StringConcat.concat(totalHTML, "</body></html>");
      AppLog.log("INFO NAVEGADOR:" + totalHTML);

      browse.loadHtml(totalHTML);
      browse.setCancelable(false);
      browse.setPositiveButton("Aceptar", (dialog, buttonPressed) -> {
          // errorRecargaE only counts as zero or non-zero here: with 0, autoRetry on and a
          // non-zero mostrarMsgValoracion preference, Aceptar opens the rating URL through
          // mostrarImportante; in every other case it dismisses the dialog.
          if (AppSettings2.autoRetry && PrefsStore.readInt(this.activity.getApplicationContext(), "mostrarMsgValoracion") != 0 && errorRecargaE == 0) {
              this.activity.mostrarImportante(RechargeConfig.ratingUrl);
          } else {
             dialog.dismiss();
          }
      });
      Dialog dialog = browse.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   /**
    * Returns a boxed int for onPostExecute: 1 when the tag is another card, -1 when the first
    * check fails or anything throws, and otherwise the write result or, after a second check, a
    * verification code.
    */
   @Override
   protected final Object doInBackground(Object[] params) {

      this.startTime = System.currentTimeMillis();
      int resultado = -1;
      // params[0] must be a TagData; the same object supplies the tag and data again for the
      // write.
      this.tag = ((TagData) params[0]).tag;
      AppLog.log("VAE::GRABACION", "tag.getId(): " + AppLog.toHex(this.tag.getId()) + ", tarjetaSuma.getUid(): " + AppLog.toHex(this.activity.mapReader.uid));
      // A uid mismatch returns 1 before any counter, setting or card access, and onPostExecute
      // shows it with the serie_no_coincide text.
      if (!Arrays.equals(this.tag.getId(), this.activity.mapReader.uid)) {
         return 1;
      } else {
         int contadorE = PrefsStore.readInt(this.activity.getApplicationContext(), "contadorGrabacionesExito");
         int contadorF = PrefsStore.readInt(this.activity.getApplicationContext(), "contadorGrabacionesFallidas");
         // With no stored successes, exactly three stored failures and sector writing both on and
         // enabled, sector writing is switched off, saved under grabacionSector in the emt
         // preferences, and the subtitle refreshed. This task never changes either counter.
         if (contadorE <= 0 && contadorF == 3 && AppSettings2.grabacionSector && AppSettings2.grabacionSectorHabilitada) {
            AppSettings2.grabacionSector = false;
            SharedPreferences.Editor editor = this.activity.getApplicationContext()
                    .getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
            editor.putBoolean("grabacionSector", AppSettings2.grabacionSector);
            editor.apply();
            this.activity.actualizarSubtitulo();
         }

         try {
            // Only a first check answer of 2 lets the write go ahead; any other answer sets 8
            // here, but the task then returns resultado, which is still -1.
            int errorLecturaExterna = this.activity.comprobarRecargaBloques(this.tag, 0) == 2 ? 0 : 8;
            this.readTime = System.currentTimeMillis();
            AppLog.log("VAE::GRABACION", "errorLecturaExterna: " + errorLecturaExterna + ", tratandoRecargaPendiente: " + this.activity.tratandoRecargaPendiente + ", intentosGrabacion: " + this.activity.contadorTimer);
            if (errorLecturaExterna > 0) {
               return resultado;
            }

            this.writeStartTime = System.currentTimeMillis();
            resultado = this.activity.grabarTarjeta(((TagData) params[0]).tag, ((TagData) params[0]).data);
            this.resultTime = System.currentTimeMillis();
            AppLog.log("VAE::GRABACION", "resultado: " + resultado);
            // When grabacionSector is on and getByteCount of the card type is not 2, there is no
            // second check: a 0 result stamps the reader's write time and the grabarTarjeta result
            // is returned unchanged, leaving loadStartTime and endTime at 0.
            if (AppSettings2.grabacionSector && NfcTypeMapper.getByteCount(this.activity.mapReader.getCardType()) != 2) {
               if (resultado == 0) {
                  this.activity.mapReader.setWriteTime(System.currentTimeMillis());
               }
            } else {
               if (resultado == 0) {
                  this.loadStartTime = System.currentTimeMillis();
                  // Check mode 1 reads the blocks again after a successful write. The switch maps
                  // its answer to result codes: 2 becomes 0, 1 becomes 3, 0 becomes 7 and anything
                  // else -1; for example an answer of 1 yields 3, which onPostExecute shows with
                  // error_comprobacion_tarjeta.
                  int cargaOK = this.activity.comprobarRecargaBloques(this.tag, 1);
                  AppLog.log("VAE::GRABACION", "cargaOK: " + cargaOK);
                  int resultadoComp;
                  switch (cargaOK) {
                     case 0:
                        resultadoComp = 7;
                        break;
                     case 1:
                        resultadoComp = 3;
                        break;
                     case 2:
                        resultadoComp = 0;
                        break;
                     default:
                        resultadoComp = -1;
                  }

                  AppLog.log("VAE::GRABACION", "resultadoComp: " + resultadoComp + ", intentosGrabacion: " + this.activity.contadorTimer);
                  resultado = resultadoComp;
                  // Any non-zero verification code increments contadorTimer, logged as
                  // intentosGrabacion; only a success in onPostExecute resets it to 0.
                  switch (resultado) {
                     case 0:
                        break;
                     case 8:
                     default:
                        ++this.activity.contadorTimer;
                  }

                  // endTime is stamped only after this second check; on every other path it is
                  // still 0 when onPostExecute subtracts startTime from it.
                  this.endTime = System.currentTimeMillis();
               }
            }
         } catch (Exception exception) {
            // An exception from the first check, the write or the second check makes the result
            // -1; stamps already taken keep their values.
            resultado = -1;
            AppLog.log("Exception: " + exception);
         }

         return resultado;
      }
   }

   /**
    * Runs on the UI thread and does nothing once the host Activity is gone. It decodes the result,
    * builds the message, remaps some codes, shows the dialog, then runs either the success
    * reporting or the error follow-up.
    */
   @Override
   protected final void onPostExecute(Object result) {
        final Integer resultado = (Integer) result;
      Activity activity = (Activity)this.activityRef.get();
      if (activity != null) {
         // Hides the progress bar shown in onPreExecute; contadorTextView, hidden there, is not
         // shown again here.
         if (this.activity.ventanaActual == 34 && this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
         }

         // AppLog.intToBytes gives four bytes: byte 3 is the main code and bytes 0 and 1 form a
         // 16-bit detail, byte 0 high, with the 0xff00 mask dropping the sign bits of byte 0. For
         // example, detail bytes 0x00 and 0x09 give 9, which case 8 checks.
         byte[] byteRSP = AppLog.intToBytes(resultado);
         int errorRecargaDesc = (byteRSP[1] & 255) | (byteRSP[0] << 8 & '\uff00');
         byte errorRecargaE = byteRSP[3];
         AppLog.log("VAE::GRABACION", "resultado: " + resultado);
         AppLog.log("VAE::GRABACION", "errorRecargaE: " + errorRecargaE);
         AppLog.log("VAE::GRABACION", "errorRecargaDesc: " + errorRecargaDesc);
         AppLog.log("VAE::GRABACION", "errorRecargaEB: " + AppLog.formatBytes(byteRSP, ""));
         String message;
         // Some cases remap errorRecargaE for the dispatch after the switch: 2 becomes 4, 3
         // becomes 9 and 9 becomes 2, while every other code keeps its value.
         switch (errorRecargaE) {
            case 0:
               message = "<div style=\"font-weight: bold;font-size:14px\">";
               message = ResourceAppender.appendResource(this.activity, R.string.tarjeta_grabada_correctamente, new StringBuilder(message));
               // Plays the default notification sound, type 2 in RingtoneManager, unless
               // getMifareMode returns 1; a failure to play is only logged and does not stop the
               // success handling.
               if (PrefsStore.getMifareMode(this.activity.getApplicationContext()) != 1) {
                  try {
                     RingtoneManager.getRingtone(this.activity, RingtoneManager.getDefaultUri(2)).play();
                  } catch (Exception exception) {
                     ExceptionLogger.logException("Exception: ", exception);
                  }
               }

               this.activity.contadorTimer = 0;
               CardReader cardReader = this.activity.mapReader.cardSession;
               AppLog.log("*** grabarTarjeta ***");
               if (this.activity.tarjetaGrabar != null) {
                  AppLog.log("VAE::GRABACION", "\n\n*** tarjetaGrabar ***\n" + this.activity.tarjetaGrabar + "\n*** FIN ***");

                  // Each RankedItem in tarjetaGrabar.bloques holds a block number in rank and the
                  // block's hex text in detail; the hex is decoded, passed through
                  // AppLog.encodeBlock and copied into both the session's and mapReader's rawData,
                  // so the local map matches what was written.
                  for (int ib = 0; ib < this.activity.tarjetaGrabar.bloques.size(); ++ib) {
                     RankedItem rankedItem = (RankedItem) this.activity.tarjetaGrabar.bloques.get(ib);
                     int nBloque = rankedItem.rank;
                     String bloque = rankedItem.detail;
                     byte[] bloqueArray = AppLog.hexToBytes(bloque);
                     if (cardReader != null) {
                        byte[] bloqueEncriptado = AppLog.encodeBlock(bloqueArray);
                        // Each block goes to offset rank * 16. A rank whose offset plus 16 exceeds
                        // either rawData, or an encoded block shorter than 16 bytes, throws on the
                        // UI thread. The reader's map is only updated when cardReader is non-null.
                        System.arraycopy(bloqueEncriptado, 0, cardReader.rawData, nBloque * 16, 16);
                        System.arraycopy(AppLog.encodeBlock(bloqueArray), 0, this.activity.mapReader.rawData, nBloque * 16, bloqueArray.length);
                     }

                     String texto2 = "nBloque: " + nBloque + " - " + bloque;
                     AppLog.log(texto2);
                     AppLog.log("VAE::GRABACION", texto2);
                  }

                  // With the session's data patched, the validations summary is logged from it and
                  // the session reads the card again.
                  if (cardReader != null) {
                     AppLog.log("VAE::GRABACION", RecargaReportBuilder.buildValidationsInfo(this.activity, cardReader));
                     this.activity.mapReader.cardSession.readCard();
                  }

                  AppLog.log("VAE::GRABACION", "TarjetaGrabar: " + this.activity.tarjetaGrabar.toString());
               }

               // A pending card adds a red inicio_en_validacion note under the success text.
               if (this.activity.hayTarjetaPendiente()) {
                  message = StartBuilder.startBuilder(message, "<br/><br/><span style=\"background-color:#c40000;color:white;\">")
                          .append(this.activity.getString(R.string.inicio_en_validacion)).append("</span>").toString();
                  AppLog.log(message);
               }

               message = StringConcat.concat(message, "</div><br/>");
               StringBuilder builder = NewStringBuilder.newBuilderWith(message);
               message = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message = builder.append(message).toString();
               // Total background duration, endTime minus startTime, padded to three characters
               // and logged under RECARGALIB.
               String strTiempoEmv = String.format(Locale.getDefault(), "%3d", this.endTime - this.startTime) + " ms";
               Log.d("RECARGALIB", strTiempoEmv);
               // The recording state stored under the card's mifareUid is cleared first, since
               // mifareUid is read from tarjetaGrabar before borrarTarjetaGrabar is called; the
               // reader's write time then goes back to 0.
               if (this.activity.tarjetaGrabar != null) {
                  PrefsStore.clearRecordingState(this.activity.getApplicationContext(), this.activity.tarjetaGrabar.mifareUid);
               }
               this.activity.borrarTarjetaGrabar();
               this.activity.mapReader.setWriteTime(0L);
               break;
            // Code 1 comes from the uid check; it keeps 1, which the dispatch sends to
            // mostrarMensajeExternas.
            case 1:
               String message1 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message2 = ResourceAppender.appendResource(this.activity, R.string.serie_no_coincide, new StringBuilder(message1));
               message2 = StringConcat.concat(message2, "</div><br/>");
               message = message2;
               errorRecargaE = 1;
               break;
            // Shows error_lectura_tarjeta with the activity's errorDetail and becomes 4, so it
            // gets the same follow-up as case 4.
            case 2:
               String message5 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message6 = ResourceAppender.appendResource(this.activity, R.string.error_lectura_tarjeta, new StringBuilder(message5));
               message6 = StringConcat.concat(message6, "</div><br/>");
               StringBuilder builder5 = NewStringBuilder.newBuilderWith(message6);
               message6 = this.activity.errorDetail;
               message6 = builder5.append(message6).toString();
               message = message6;
               errorRecargaE = 4;
               break;
            // Code 3 comes from a second check answering 1; it adds errorDetail and timings and
            // becomes 9 for the dispatch.
            case 3:
               String message11 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message12 = ResourceAppender.appendResource(this.activity, R.string.error_comprobacion_tarjeta, new StringBuilder(message11));
               message12 = StringConcat.concat(message12, "</div><br/>");
               StringBuilder builder11 = NewStringBuilder.newBuilderWith(message12);
               message12 = this.activity.errorDetail;
               message12 = builder11.append(message12).toString();
               builder = NewStringBuilder.newBuilderWith(message12);
               message12 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message12 = builder.append(message12).toString();
               message = message12;
               errorRecargaE = 9;
               break;
            // Same text and detail as case 2, plus timings; the code stays 4.
            case 4:
               String message15 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message16 = ResourceAppender.appendResource(this.activity, R.string.error_lectura_tarjeta, new StringBuilder(message15));
               message16 = StringConcat.concat(message16, "</div><br/>");
               StringBuilder builder14 = NewStringBuilder.newBuilderWith(message16);
               message16 = this.activity.errorDetail;
               message16 = builder14.append(message16).toString();
               StringBuilder builder16 = NewStringBuilder.newBuilderWith(message16);
               message16 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message16 = builder16.append(message16).toString();
               message = message16;
               break;
            // Codes 5 and 6 carry only their text and timings and keep their values, so the
            // dispatch sends them to the cleanup branch taken when tarjetaGrabar is null.
            case 5:
               String message17 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message18 = ResourceAppender.appendResource(this.activity, R.string.tarjeta_no_apunt, new StringBuilder(message17));
               message18 = StringConcat.concat(message18, "</div><br/>");
               StringBuilder builder17 = NewStringBuilder.newBuilderWith(message18);
               message18 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message18 = builder17.append(message18).toString();
               message = message18;
               break;
            case 6:
               String message19 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message20 = ResourceAppender.appendResource(this.activity, R.string.no_recarga_pendientes, new StringBuilder(message19));
               message20 = StringConcat.concat(message20, "</div><br/>");
               StringBuilder builder19 = NewStringBuilder.newBuilderWith(message20);
               message20 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message20 = builder19.append(message20).toString();
               message = message20;
               break;
            // Code 7 comes from a second check answering 0; it keeps 7 and, like 5 and 6, does not
            // reach mostrarMensajeExternas.
            case 7:
               String message21 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message22 = ResourceAppender.appendResource(this.activity, R.string.error_lectura_comprobacion, new StringBuilder(message21));
               message22 = StringConcat.concat(message22, "</div><br/>");
               StringBuilder builder21 = NewStringBuilder.newBuilderWith(message22);
               message22 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message22 = builder21.append(message22).toString();
               message = message22;
               break;
            case 8:
               String message23 = "<div style=\"font-weight: bold;font-size:14px\">";
               String message24 = ResourceAppender.appendResource(this.activity, R.string.error_grabacion_tarjeta, new StringBuilder(message23));
               // The numeric detail code is shown only when debugLevel is 1. A detail of 9 also
               // adds the mapa_modificado_antes text.
               if (RechargeConfig.debugLevel == 1) {
                  message24 += " [" + errorRecargaDesc + "]";
               }

               if (errorRecargaDesc == 9) {
                  StringBuilder builder23 = NewStringBuilder.newBuilderWith(message24);
                  message24 = ResourceAppender.appendResource(this.activity, R.string.mapa_modificado_antes, builder23);
               }

               // As in case 3, errorDetail and the timings follow the closed div.
               message24 = StringConcat.concat(message24, "</div><br/>");
               StringBuilder builder25 = NewStringBuilder.newBuilderWith(message24);
               message24 = this.activity.errorDetail;
               message24 = builder25.append(message24).toString();
               builder = NewStringBuilder.newBuilderWith(message24);
               message24 = AppLog.buildTimings(this.startTime, this.readTime, this.writeStartTime, this.resultTime, this.loadStartTime, this.endTime);
               message24 = builder.append(message24).toString();
               message = message24;
               errorRecargaE = 8;
               break;
            // Code 9 shows only the mapa_modificado text and becomes 2, which takes the same
            // follow-up as 5, 6 and 7.
            case 9:
               message = "<div style=\"font-weight: bold;font-size:14px\">";
               message = ResourceAppender.appendResource(this.activity, R.string.mapa_modificado, new StringBuilder(message));
               message = StringConcat.concat(message, "</div><br/>");
               errorRecargaE = 2;
               break;
            // Any other code gets only the error_grabacion_tarjeta text, with no detail or
            // timings, and keeps its value.
            default:
               message = "<div style=\"font-weight: bold;font-size:14px\">";
               message = ResourceAppender.appendResource(this.activity, R.string.error_grabacion_tarjeta, new StringBuilder(message));
         }

         // The external timer is stopped and, when ventanaActual is 34, the activity goes back
         // before the dialog is shown.
         if (this.activity.timerExternas != null) {
            this.activity.timerExternas.cancel();
         }

         if (this.activity.ventanaActual == 34) {
            this.activity.volverAtras(false);
         }

         AppLog.log("GrabarRecargaAsync::grabarRecarga: " + this.activity.grabarRecarga);
         AppLog.log("GrabarRecargaAsync::errorRecargaEF: " + errorRecargaE);
         // Every non-zero code ends with the repita_operacion line in its own bold div.
         if (errorRecargaE != 0) {
            StringBuilder repeatBuilder = NewStringBuilder.newBuilderWith(StringConcat.concat(message, "<div style=\"font-weight: bold;font-size:14px\">"));
            message = StringConcat.concat(ResourceAppender.appendResource(this.activity, R.string.repita_operacion, repeatBuilder), "</div><br/>");
         }

         this.showMessage(errorRecargaE, message);
         if (errorRecargaE != 0) {
            IntLogger.logInt("errorRecargaEF: ", errorRecargaE);
            // After remapping, 1, 4, 8 and 9 cover the original codes 1, 2, 3, 4 and 8. Other
            // non-zero codes, such as an original 9 turned into 2, get cleanup only when no
            // tarjetaGrabar is held; otherwise nothing more happens.
            if (errorRecargaE == 9 || errorRecargaE == 8 || errorRecargaE == 4 || errorRecargaE == 1) {
               this.activity.mostrarMensajeExternas();
            } else if (this.activity.tarjetaGrabar == null) {
               AppLog.log("nTel: " + this.activity.phoneNumber + ", motivoID: " + errorRecargaE);
               SharedPreferences sharedPreferences = this.activity.getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);
               // ordenPagoPend defaults to "0"; any other stored value is reset through
               // saveReturnOrderPending with "0".
               String ordenPago = sharedPreferences.getString("ordenPagoPend", "0");
               AppLog.log("nTel: " + this.activity.phoneNumber + ", ordenPago: " + ordenPago + ", motivoID: " + errorRecargaE);
               AppLog.log(this.activity);
               if (!ordenPago.equals("0")) {
                  PrefsStore.saveReturnOrderPending(this.activity.getApplicationContext(), "0");
               }

               // The pending recharge is dropped, the activity goes back again if ventanaActual is
               // still 34, and grabarRecarga returns to 0.
               this.activity.recargaPendiente = null;
               if (this.activity.ventanaActual == 34) {
                  this.activity.volverAtras(false);
               }

               this.activity.grabarRecarga = 0;
            }
         } else {
            // On success the outcome is sent to sendRecordingResultUrl as key=value pairs joined
            // by &: the phone, opSel 0, the pending payment reference, both counters and the
            // grabacionSector flag as 1 or 0.
            SharedPreferences sharedPreferences = this.activity.getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);
            String ordenPago = sharedPreferences.getString("ordenPagoPend", "0");
            String phone = this.activity.phoneNumber;
            // comandoRed is set before each ejecutarPeticion call, and it is changed to 12 before
            // the dump request.
            this.activity.comandoRed = 42;
            int contadorE = PrefsStore.readInt(this.activity.getApplicationContext(), "contadorGrabacionesExito");
            int contadorF = PrefsStore.readInt(this.activity.getApplicationContext(), "contadorGrabacionesFallidas");
            byte[] data0 = ("tel=" + phone + "&opSel=" + 0 + "&refPago=" + ordenPago + "&contadorE=" + contadorE + "&contadorF=" + contadorF + "&grabacionSector=" + (AppSettings2.grabacionSector ? 1 : 0)).getBytes();
            this.activity.ejecutarPeticion(1, RechargeConfig.sendRecordingResultUrl, data0);
            // nombreFuente joins phoneNumber, ordenPago and the digit 2 with underscores and names
            // the dump below.
            String nombreFuente = this.activity.phoneNumber + "_" + ordenPago + "_" + 2;
            this.tag.getId();
            // The map upload only happens when debeEnviarVolcado allows it, after the result
            // request has been issued.
            if (this.activity.debeEnviarVolcado()) {
               this.activity.comandoRed = 12;
               // The dump is the name, a separator, the reader's map (with the written blocks
               // patched in) and a closing separator, signed with the card uid.
               byte[] dat = ChainedBytes.combineBytes(nombreFuente.getBytes(), RechargeConfig.sentinelBytes, this.activity.mapReader.rawData, RechargeConfig.sentinelBytes);
               this.activity.ejecutarPeticion(1, RechargeConfig.uploadMapRUrl, AppLog.signBytes(dat, this.activity.mapReader.uid));
            }

            // Whether or not the dump was sent, the pending recharge is cleared, grabarRecarga
            // reset and mostrarMensajeExternas called.
            this.activity.recargaPendiente = null;
            this.activity.grabarRecarga = 0;
            this.activity.mostrarMensajeExternas();
         }
      }
   }

   /**
    * Runs on the UI thread before doInBackground; when the host is alive and ventanaActual is 34,
    * it stops timerExternas and swaps contadorTextView for the progress bar that onPostExecute
    * hides again.
    */
   @Override
   protected final void onPreExecute() {
      Activity activity = (Activity)this.activityRef.get();
      if (activity != null) {
         AppLog.log("Dentro de onPreExecute");
         if (this.activity.ventanaActual == 34) {
            AppLog.log("Antes de activar progressBar");
            if (this.activity.timerExternas != null) {
               this.activity.timerExternas.cancel();
            }

            // Activity.runOnUiThread runs the action at once when called from the UI thread, as it
            // is here, so the bar is visible before the background work starts.
            this.activity.runOnUiThread(() -> {
                if (this.activity.progressBar != null) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                    this.activity.contadorTextView.setVisibility(View.INVISIBLE);
                }
            });
            AppLog.log("Después de activar progressBar");
         }
      }
   }
}
