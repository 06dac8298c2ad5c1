// Stands in for the maker's commons library (not available): the app's information dialogs,
// written from the app's calls to them.
package com.cuatroochenta.commons.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public class InfoAlertManager {

    public static void showInfoDialog(Context context, String message, String buttonText) {
        showInfoDialogWithTitle(context, null, message, buttonText);
    }

    public static void showInfoDialogWithTitle(Context context, String title, String message, String buttonText) {
        show(context, new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null));
    }

    /**
     * The button, or cancelling the dialog, also finishes the activity.
     */
    public static void showInfoDialogWithActivityToFinish(final Activity activity, String message, String buttonText) {
        show(activity, new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }));
    }

    /**
     * The cancel button only closes the dialog.
     */
    public static void showInfoDialogWithCancelButtonAndCustomListener(Context context, String title, String message,
            String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener) {
        showInfoDialogWithCancelButtonAndCustomListenerForBothActions(context, title, message, positiveText,
                negativeText, positiveListener, null);
    }

    public static void showInfoDialogWithCancelButtonAndCustomListenerForBothActions(Context context, String title,
            String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        show(context, new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener));
    }

    /**
     * Nothing is shown for a missing or finishing activity, or a context that can't hold a window.
     */
    static void show(Context context, AlertDialog.Builder builder) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtils.e(e);
        }
    }
}
