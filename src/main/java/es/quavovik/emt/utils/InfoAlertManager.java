/*
 * Shows a non-cancelable alert telling the user that a network connection is needed, with a
 * translated title, message and buttons; the retry button runs the caller's listener. One overload
 * dismisses the dialog itself on the accept button, and the other hands that button to the
 * caller's listener.
 */
package es.quavovik.emt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

public class InfoAlertManager extends com.cuatroochenta.commons.utils.InfoAlertManager {

    /**
     * setCancelable(false) blocks the back key and outside taps, so the dialog closes only through
     * one of its two buttons.
     */
    public static void showNoConnectionDialog(Context context, DialogInterface.OnClickListener onRetryListener){
        new AlertDialog.Builder(context).setTitle(
                I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION))
                .setMessage(I18nUtils.getTranslatedResource(R.string.TR_ES_NECESARIO_DISPONER_DE_CONEXION_DE_RED_PARA_CONTINUAR)).setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR), onRetryListener)
                .setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * onCancelListener handles the accept button; it is not a cancel callback, since back presses
     * cannot close this dialog.
     */
    public static void showNoConnectionDialog(Context context, DialogInterface.OnClickListener onRetryListener, DialogInterface.OnClickListener onCancelListener){
        new AlertDialog.Builder(context).setTitle(
                I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION))
                .setMessage(I18nUtils.getTranslatedResource(R.string.TR_ES_NECESARIO_DISPONER_DE_CONEXION_DE_RED_PARA_CONTINUAR))
                .setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR), onRetryListener)
                .setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), onCancelListener)
                .setCancelable(false).show();
    }


}
