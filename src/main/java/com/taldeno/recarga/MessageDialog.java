/*
 * Shows a modal message on the given activity with an OK or error icon, tinted for the current
 * theme, and a close link.
 */
package com.taldeno.recarga;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

abstract class MessageDialog {
    public static void showMessage(TranserActivity activity, String message, int icon) {
        Dialog dialogo = new Dialog(activity);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close the dialog, so the close text is the only way to
        // dismiss it.
        dialogo.setCancelable(false);
        dialogo.setContentView(R.layout.mensaje);
        // A transparent window background lets only the layout's own shape show.
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iconoError = dialogo.findViewById(R.id.icono_error);
        int color = ContextCompat.getColor(activity, R.color.black);
        // The icon tint follows the night-mode flag: white in dark mode and black otherwise.
        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            color = ContextCompat.getColor(activity, R.color.white);
        }
        // Icon 0 picks the OK drawable, and any other value picks the error drawable.
        Drawable drawable = ContextCompat.getDrawable(activity, icon == 0 ? R.drawable.ic_transer_ok : R.drawable.ic_transer_ko);
        if (drawable != null) {
            drawable.setTint(color);
        }
        iconoError.setImageDrawable(drawable);
        TextView texto = dialogo.findViewById(R.id.txtMsg);
        texto.setText(message);
        TextView cerrar = dialogo.findViewById(R.id.txtClose);
        cerrar.setOnClickListener(v -> dialogo.cancel());
        dialogo.show();
    }
}
