/*
 * Handles the view-tracking broadcast sent by the tracking notification's action. When the app is
 * in the foreground it opens ActiveTrackingActivity directly. Otherwise it opens SplashActivity
 * and copies the broadcast's extras, so the tracking-in-progress flag reaches the splash screen.
 * Both starts use NEW_TASK because a receiver's context has no activity task. In either case it
 * then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to collapse the notification shade.
 */
package es.quavovik.emt.tracking.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.tracking.ActiveTrackingActivity;

public class VerSeguimientoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is compared case-insensitively, and any other action is ignored.
        if (intent != null && "es.quavovik.emt.VER_SEGUIMIENTO".equalsIgnoreCase(intent.getAction())) {
            // Loading ActiveTrackingActivity, or the splash when the app is not in foreground
            if (EMTApplication.getInstance().isApplicationInForeground()) {
                Intent intentComeback = new Intent(context, ActiveTrackingActivity.class);
                intentComeback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentComeback);
            } else {
                Intent intentMainIfApplicationIsOutdated = new Intent(context, SplashActivity.class);
                if (intent.getExtras() != null) {
                    intentMainIfApplicationIsOutdated.putExtras(intent.getExtras());
                }
                intentMainIfApplicationIsOutdated.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMainIfApplicationIsOutdated);
            }

            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }
}
