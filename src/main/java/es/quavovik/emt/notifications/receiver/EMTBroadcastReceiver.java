/*
 * Builds an EMTNotification from the broadcast's extras and stores it in the local SQLite
 * database, but only when both title and body are non-empty. A missing "cod" becomes a null
 * message code, and a missing creation date becomes the current time. The database comes from the
 * singleton, or a new instance is made when that is null, and it is opened at a fixed path under
 * the app's files directory if it is not already open.
 */
package es.quavovik.emt.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.QuavoVikDatabaseSingleton;

import java.io.File;
import java.util.Date;

public class EMTBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String title = bundle.getString("title", null);
            String body = bundle.getString("body", null);
            // -1 marks a missing "cod" and is turned into null below, so a real code of -1 would
            // also be stored as null.
            int code = bundle.getInt("cod", -1);
            String url = bundle.getString("url", null);
            Date created = (Date) bundle.getParcelable("n_created_at");
            EMTNotification emtNotification = new EMTNotification();
            emtNotification.setTitle(title);
            emtNotification.setText(body);
            emtNotification.setMessageCode(code == -1 ? null: code);
            emtNotification.setUrl(url);
            emtNotification.setDate(created == null? new Date() : created);

            // Notifications lacking either a title or a body are dropped without touching the
            // database.
            if((emtNotification.getTitle() != null && !emtNotification.getTitle().isEmpty()) &&
                    (emtNotification.getText() != null && !emtNotification.getText().isEmpty())) {
                QuavoVikDatabase db = QuavoVikDatabaseSingleton.getInstance();
                if (db == null) {
                    db = new QuavoVikDatabase();
                }
                if (!db.isOpened()) {
                    db.openOrCreateWithPath(new File(context.getFilesDir().getAbsolutePath() + "/database/quavovik.sqlite"));
                }
                db.eMTNotificationTable.insertObject(emtNotification, 0L);
            }
        }
    }
}
