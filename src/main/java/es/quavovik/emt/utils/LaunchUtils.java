package es.quavovik.emt.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cuatroochenta.commons.utils.StringUtils;

/**
 * Hands a phone number, an email address, a web address or the notification settings to the
 * system. An empty value or a device without a matching app does nothing.
 */
public class LaunchUtils {

    public static void launchCall(Context context, String phone) {
        if (!StringUtils.isEmpty(phone)) {
            // ACTION_DIAL only opens the dialer, so no call permission is needed.
            launch(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace(" ", ""))));
        }
    }

    public static void sendEmailTo(Context context, String email) {
        if (!StringUtils.isEmpty(email)) {
            launch(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
        }
    }

    public static void launchExternalURL(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void startAppNotificationSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        launch(context, intent);
    }

    private static void launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
