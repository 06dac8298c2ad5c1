/*
 * Handles each incoming Firebase data message by copying its title, body, code, url and creation
 * time into an EMTNotification. When no url is sent, the first word of the body that starts with
 * "http" is used instead. The notification is stored in the local database, which is opened here
 * if needed. It is then posted as a system notification whose tap opens the splash screen, the
 * notifications list or an incidence detail, depending on whether the app is in the foreground and
 * on the message code. The fields hold only the current message and are overwritten on every call.
 */
package es.quavovik.emt.notifications;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.QuavoVikDatabaseSingleton;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    public static final String FILTER = "RestApiData";

    private Intent intent;

    /**
     * Values read from the current message's data map; any of them is null when its key is
     * missing.
     */
    private String title;
    private String body;
    private String cod;
    private String url;
    private String nCreatedAt;
    private Map<String, String> data;
    private EMTNotification notification;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        data = remoteMessage.getData();

        title = data.get("title");
        body = data.get("body");
        cod = data.get("cod");
        url = data.get("url");
        nCreatedAt = data.get("n_created_at");

        notification = new EMTNotification();

        //title
        notification.setTitle(title);

        //body
        notification.setText(body);

        // url null or empty --> try to extract an url from the body
        if (url == null || url.isEmpty()) {
            // For a body with several space-separated words, the first word starting with "http"
            // wins, so "see httpA httpB" gives "httpA". A one-word body is used whole only if it
            // starts with "http".
            if (body != null && !body.isEmpty()) {
                String[] wordsInBody = body.split(" ");
                if (wordsInBody.length > 1) {
                    for (String word : wordsInBody) {
                        if (word.startsWith("http")) {
                            if (url == null || url.isEmpty()) {
                                url = word;
                            }
                        }
                    }
                } else if (body.startsWith("http")) {
                    url = body;
                }
            }
        }
        notification.setUrl(url);

        //message code
        if (cod != null && !cod.isEmpty()) {
            // A missing or empty code is stored as -1, which the intent selection below treats the
            // same as null.
            notification.setMessageCode(Integer.parseInt(cod));
        } else {
            notification.setMessageCode(-1);
        }

        //date
        if (nCreatedAt != null && !nCreatedAt.isEmpty()) {
            // The creation time is parsed as "yyyy-MM-dd HH:mm:ss"; if parsing fails the current
            // time is used, and with no creation time sent no date is set.
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(EMTApplication.getInstance().getLanguage())).parse(nCreatedAt);
                notification.setDate(date);
            } catch (ParseException ignore) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                date.setTime(calendar.getTimeInMillis());
                notification.setDate(date);
            }
        }

        // Reuses the shared database instance when there is one, otherwise builds a new one, and
        // opens the sqlite file under the app's files directory if it is not open yet.
        QuavoVikDatabase quavoVikDatabase = QuavoVikDatabaseSingleton.getInstance();
        if (quavoVikDatabase == null) {
            quavoVikDatabase = new QuavoVikDatabase();
        }
        if (!quavoVikDatabase.isOpened()) {
            quavoVikDatabase.openOrCreateWithPath(new File(getFilesDir().getAbsolutePath() + "/database/quavovik.sqlite"));
        }
        // The notification is stored before it is displayed, so it is in the list even if the user
        // never taps it.
        quavoVikDatabase.eMTNotificationTable.insertObject(notification, 0L);

        // Direct to notification activity if sample notification or incidence detail activity if incidence notification
        if (isAppInBackground(this)) {
            // In the background every tap goes through the splash screen, whatever the message
            // code.
            intent = new Intent(this, SplashActivity.class);
        } else {
            if (notification.getMessageCode() == null || notification.getMessageCode() == -1) {
                intent = new Intent(this, NotificationsActivity.class);
            } else {
                intent = IncidenceDetailActivity.getIntent(this, notification.getMessageCode());
            }
        }

        intent.putExtra("notification", notification);

        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // any existing task with the target screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is built like the notification id, so each posted notification keeps
        // its own entry and the extras of its own message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, createId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        displayNotification(title, body, pendingIntent);
        super.onMessageReceived(remoteMessage);
    }

    /**
     * On API 26 and later the notification must name a channel; the "Notifications" channel is
     * created on every call, and creating an existing id again does not change its importance,
     * lights or vibration.
     */
    private void displayNotification(String title, String body, PendingIntent pendingIntent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Notifications");
        notificationBuilder.setSmallIcon(R.drawable.ic_logo_emt_splash)
                .setColor(getResources().getColor(R.color.red))
                .setContentTitle(title)
                .setContentText(body)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Notifications", "Notifications", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{500, 200, 500});
            notificationBuilder.setChannelId("Notifications");
            notificationManager.createNotificationChannel(channel);
        }

        // createId is called again here, so the id can differ from the request code if the second
        // changes between the two calls.
        notificationManager.notify(createId(), notificationBuilder.build());
    }

    /**
     * Builds an int from day of month, hour, minute and second: the 25th at 14:03:07 gives
     * "25140307", which is 25140307. The largest value, 31235959, fits in an int. Two messages in
     * the same second share an id, so the later one replaces the earlier one.
     */
    private int createId() {
        Date now = new Date();

        DateFormat formatter = new SimpleDateFormat("ddHHmmss", Locale.US);
        return Integer.parseInt(formatter.format(now));
    }

    /**
     * Returns false only when a foreground-importance process lists this app's package; in every
     * other case it returns true.
     */
    private boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

}
