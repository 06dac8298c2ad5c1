/*
 * Handles incoming pushes in two shapes. Intents with "title" and "body" extras open the incidence
 * detail for the integer in "cod". Intents with a Parse "com.parse.Data" JSON payload are filtered
 * first: a "pid" that differs from this installation's object id drops the push, and a "cnid"
 * already in the application cache drops it as a duplicate. Otherwise the "cnid" is recorded. A
 * push that survives becomes an EMTNotification, which is first announced to open screens through
 * a local broadcast and then posted as a system notification. Tapping that notification fires the
 * OPEN_NOTIFICATION broadcast.
 */
package es.quavovik.emt.notifications.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcastReceiver extends ParsePushBroadcastReceiver {

    /**
     * super.onReceive is not called, so the parent receiver's own push handling does not run for
     * these intents.
     */
    @Override
    public void onReceive(Context context, Intent bundle) {
        try {
            Bundle extras = bundle.getExtras();
            if (extras == null) {
                return;
            }

            // Intents that carry title and body go straight to the incidence detail. "cod" must
            // then be an integer string. A missing or non-integer "cod" is caught below.
            if(extras.containsKey("title") && extras.containsKey("body")) {
                context.startActivity(IncidenceDetailActivity.getIntent(context, Integer.parseInt(extras.getString("cod"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (bundle.hasExtra("com.parse.Data")) {
                String jsonData = bundle.getExtras().getString("com.parse.Data");
                JSONObject jsonObject = new JSONObject(jsonData);

                LogUtils.d("NotificationBroadcastReceiver -> onNotificationArrived");
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                // Pushes aimed at another installation are ignored. With no current installation
                // or no "pid" key, the push goes through.
                if (installation != null && jsonObject.has("pid")) {
                    String notificationPid = jsonObject.optString("pid", "");
                    String notificationCnid = StringUtils.getStringNullSafe(installation.getObjectId());
                    if(!notificationPid.equals(notificationCnid)) {
                        return;
                    }
                }

                // The id is recorded before anything is shown, so a second delivery with the same
                // cnid returns early. Pushes without a "cnid" are never deduplicated.
                if (jsonObject.has("cnid")) {
                    String cnid = jsonObject.optString("cnid", "");
                    ArrayList<String> cnids = EMTApplicationCache.getInstance().getNotificationsReceivedIds();
                    if (!GenericUtils.isEmptyArray(cnids) && cnids.contains(cnid)) {
                        return; // Ya se ha procesado esta noti!
                    }
                    EMTApplicationCache.getInstance().addNotificationReceivedId(cnid);
                }

                EMTNotification emtNotification = new EMTNotification(jsonObject);
                // Screens are told first, then the system notification is posted. getOid() must be
                // non-null here, because createPushNotification calls intValue on it.
                spreadNotification(context,emtNotification);
                createPushNotification(context, emtNotification);
            }
        } catch (JSONException | NumberFormatException e) {
            // Malformed data is logged and the push is dropped.
            LogUtils.d("NotificationBroadcastReceiver -> Error parsing jsonData" + e.getLocalizedMessage());
        }
    }

    /**
     * Prevea a la activity (si esta abierta) que se ha recibido una notificació i la serveix per a intentar mostrar-ho
     * @param notification
     */
    private void spreadNotification(Context context, EMTNotification notification) {
        // Only listeners registered with LocalBroadcastManager for this action receive the oid,
        // and the broadcast stays inside this process.
        Intent intent = new Intent("EXTRA_NOTIFICATION_ACTION");
        intent.putExtra("EXTRA_NOTIFICATION_ID", notification.getOid());

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);

    }


    /**
     * Mostra la notificacio description
     * @param context
     * @param notification
     */
    private void createPushNotification(Context context, EMTNotification notification) {

        String channelId = "EMT_NOTIFY_CHNL"; // EMT Notifications Channel
        int smallIconResource = R.drawable.ic_notification;

        String title = notification.getTitle();
        String description = notification.getText();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setPackage keeps the broadcast inside this app, and its action is the one
        // NotificationOpeningReceiver checks for.
        Intent intent = new Intent("es.quavovik.emt.OPEN_NOTIFICATION").setPackage(context.getPackageName());
        intent.putExtra("EXTRA_NOTIFICATION_ID", notification.getOid());
        // The oid, narrowed to int, is the request code, so each notification gets its own
        // PendingIntent and tapping it carries its own id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.getOid().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only from API 26. Creating one again with the same id updates its name
        // and description rather than adding a new channel, so doing it on every push is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, String.format("%s %s",context.getString(R.string.app_name), I18nUtils.getTranslatedResource(R.string.TR_NOTIFICACIONES)) , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // From API 26 the channel's importance and settings govern sound, lights and vibration.
        // setDefaults takes effect only on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentText(description)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIconResource)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description));

        Notification notification1 = builder.build();
        // The notification id is the same narrowed oid, so a later push with an equal id replaces
        // the one shown. For example, oid 4294967297 narrows to 1, the same as oid 1.
        notificationManager.notify(notification.getOid().intValue(), notification1);
    }
}
