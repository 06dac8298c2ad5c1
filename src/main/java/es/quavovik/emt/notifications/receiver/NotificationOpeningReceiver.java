/*
 * Reacts to the OPEN_NOTIFICATION broadcast, comparing the action ignoring case. If the app is in
 * the foreground it starts NotificationsActivity; otherwise it starts SplashActivity with the
 * broadcast's extras. In both cases it then sends ACTION_CLOSE_SYSTEM_DIALOGS to collapse the
 * notification shade.
 */
package es.quavovik.emt.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.notifications.NotificationsActivity;

public class NotificationOpeningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("es.quavovik.emt.OPEN_NOTIFICATION".equalsIgnoreCase(intent.getAction())) {

            Intent notificationIntent;

            // Only the splash path forwards the extras, including EXTRA_NOTIFICATION_ID. The
            // foreground path opens the list without any id.
            if(EMTApplication.getInstance().isApplicationInForeground()) {
                notificationIntent = new Intent(context, NotificationsActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                notificationIntent = new Intent(context, SplashActivity.class);
                if (intent.getExtras() != null) {
                    notificationIntent.putExtras(intent.getExtras());
                }
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than from an activity.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            context.startActivity(notificationIntent);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
