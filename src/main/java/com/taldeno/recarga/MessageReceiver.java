/*
 * Handles broadcasts for TranserActivity. The "message" extra may carry a three-digit command
 * after its first character, which is parsed and stripped before routing. A MAPA[ message sets
 * mapId and shows the external-recharge message; anything else goes to tratarNotificacion with the
 * command.
 */
package com.taldeno.recarga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.card2.AppLog;
import app.text.ExceptionLogger;

import java.util.Objects;

final class MessageReceiver extends BroadcastReceiver {
    final TranserActivity activity;

    MessageReceiver(TranserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Obtenemos el mensaje.
        Bundle bundle = intent.getExtras();
        // An intent without extras throws here instead of being ignored.
        String message = Objects.requireNonNull(bundle).getString("message");
        if (message != null) {
            int comVesFirebase;

            // A message shorter than four characters makes substring throw. For example, "#123
            // text" gives command 123 and, after substring(5), "text".
            String comandoFirebase = message.substring(1, 4);
            comVesFirebase = 0;
            try {
                comVesFirebase = Integer.parseInt(comandoFirebase);
            } catch (Exception e) {
                ExceptionLogger.logException("Exception: ", e);
            }
            // A non-numeric or zero command leaves the message whole.
            if (comVesFirebase != 0)
                message = message.substring(5);

            if (message.contains("MAPA[")) {
                // Skips the character after "[" and drops the last one: "MAPA[#42]" gives "42".
                // Non-digits there make parseInt throw.
                String telefono = message.substring(message.indexOf("[") + 2, message.length() - 1);
                Log.i("RECARGALIB", "Teléfono: " + telefono);
                activity.mapId = Integer.parseInt(telefono);
                activity.mostrarMensajeExternas();
                activity.cancelarNotificacion();
            } else {
                AppLog.log("Mensaje: " + message + ", antes de Upper");
                activity.tratarNotificacion(comVesFirebase, message);
            }
        }
    }
}
