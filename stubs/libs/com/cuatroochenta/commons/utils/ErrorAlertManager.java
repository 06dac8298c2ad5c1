// Stands in for the maker's commons library (not available): the app's error dialog.
package com.cuatroochenta.commons.utils;

import android.app.AlertDialog;
import android.content.Context;

public class ErrorAlertManager {

    public static void showErrorDialog(Context context, String message, String buttonText) {
        InfoAlertManager.show(context, new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(message)
                .setPositiveButton(buttonText, null));
    }
}
