/*
 * Stateless helpers used across the app. They build web and image URLs, convert between map
 * coordinates and platform locations, style menu titles and hide the soft keyboard. They also mask
 * card numbers, build a SQL expression for accent-insensitive matching, and turn durations and
 * distances into display or spoken text. Several helpers reach shared singletons (the application,
 * settings, font manager, alarm tables) instead of taking them as arguments, so they depend on
 * that shared state being ready.
 */
package es.quavovik.emt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.CustomTypefaceSpan;
import es.quavovik.emt.model.BusToStopArrivalAlarmTable;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.settings.AppSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GenericUtils {

    public static String getLineIconURL(String iconSize, String iconShape, String lineNumber, boolean showBorder) {
        // Only the three query values go through the null-safe string helper. The base URL comes
        // from settings, and the border flag becomes the literal text true or false.
        return String.format(AppSettings.getInstance().getCOEMTWebserviceBaseURL() + "/ciudadano/icongenerator/create-line-image.php?size=%s&type=%s&lineNumber=%s&showBorder=%s&borderColor=white", StringUtils.getStringNullSafe(iconSize), StringUtils.getStringNullSafe(iconShape), StringUtils.getStringNullSafe(lineNumber), showBorder ? "true" : "false");
    }

    public static Location convertLatLngToLocation(LatLng latLng) {
        if (latLng != null) {
            // The provider name is left empty because the location is built from coordinates
            // alone; null input returns null.
            Location location = new Location("");

            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);

            return location;
        }

        return null;
    }

    public static LatLng convertLocationToLatLng(Location location) {
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        return null;
    }

    public static SpannableString getDetailsMenuTitleStyled(Context context, String title) {
        SpannableString styledTitle = new SpannableString(title);
        // Both spans cover the whole title: first a text appearance from the style resource, then
        // the shared regular typeface.
        styledTitle.setSpan(new TextAppearanceSpan(context, R.style.TextAppearanceOptionsMenuItems), 0, styledTitle.length(), 0);
        styledTitle.setSpan(new CustomTypefaceSpan("", FontManager.getInstance().getRegular()), 0, styledTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return styledTitle;
    }

    public static void forceKeyboardClose(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Sin vista con foco no hay teclado que cerrar
        if (currentFocus != null)
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void forceKeyboardClose(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input method is not active. The view's window token is used,
        // so the view must be attached for the hide to work.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getCardNumberObscured(String cardNumber) {
        if (!StringUtils.isEmpty(cardNumber)) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < cardNumber.length(); i++) {
                // All but the last two characters become X, so 123456 gives XXXX56. Strings of one
                // or two characters come back unchanged, and null or empty input gives an empty
                // string.
                if (i < cardNumber.length() - 2)
                    sb.append("X");
                else
                    sb.append(cardNumber.charAt(i));
            }

            return sb.toString();
        }

        return "";
    }

    public static String getPreparedColumnQueryForEscapingStringAccentsLowering(String colName) {
        // The column is lowercased, then each listed accented letter is replaced by its plain
        // vowel or c. Comparing the result with a plain lowercase term therefore matches accented
        // values. The column name is inserted into the SQL text as given.
        return String.format("replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace( lower(%s), 'á','a'), 'ã','a'), 'â','a'), 'à','a'),'À','a'), 'é','e'), 'ê','e'), 'è','e'),'È','e'), 'í','i'),'ó','o') ,'õ','o') ,'ô','o'),'ò','o'),'Ò','o'),'ú','u'), 'ç','c') ", colName);
    }
    public static String getStreetViewImageURL(LatLng coords, int imageSize) {
        String apiKey = "";

        try {
            // The key is read from the manifest meta-data. Any failure, including a null coords,
            // is caught and yields an empty string. With imageSize 300 the request asks for a
            // 300x300 image.
            ApplicationInfo ai = EMTApplication.getInstance().getPackageManager().getApplicationInfo(EMTApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;

            apiKey = aBundle.getString("com.google.android.geo.API_KEY");

            return String.format("https://maps.googleapis.com/maps/api/streetview?size=%dx%d&location=%s,%s&key=%s", imageSize, imageSize, String.valueOf(coords.latitude), String.valueOf(coords.longitude), apiKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static boolean isEmptyArray(ArrayList<?> array) {
        // True for null or for a list with no elements.
        return array == null || (array != null && array.size() == 0);
    }

    public static int getMillisecondsToMinutes(int milliseconds) {
        // Integer division truncates and the result never drops below 1: 59999 ms gives 0 and so
        // 1, while 150000 ms gives 2.
        int min = (milliseconds / 1000) / 60;

        if (min > 0)
            return min;

        return 1;
    }

    public static String getMillisecondsToReadableFormat(int milliseconds) {
        // Seconds are dropped, not rounded. For example, 5,400,000 ms is 90 min and gives 1 h 30
        // min, and 90,000,000 ms is 1500 min or 25 h and gives 1 d 1 h. Anything under one whole
        // minute, including negative input, shows as 1 min.
        int min = (milliseconds / 1000) / 60;

        if (min > 0) {
            if (min >= 60) {
                int hours = min / 60;

                if (hours < 24) {
                    int extraMinutes = min % 60;

                    if (extraMinutes > 0)
                        return String.format("%d h %d min", hours, extraMinutes);

                    return String.format("%d h", hours);
                } else {
                    int extraHours = hours % 24;

                    if (extraHours > 0)
                        return String.format("%d d %d h", hours / 24, extraHours);

                    return String.format("%d d", hours / 24);
                }
            }

            return String.format("%d min", min);
        }

        return "1 min";
    }

    public static String getMillisecondsToReadableFormatForAccesibility(int milliseconds) {
        // Uses the same thresholds and arithmetic as the display version, but the units come from
        // translated resources so a screen reader speaks words. Minute counts go through a
        // translated format string.
        int min = (milliseconds / 1000) / 60;

        if (min > 0) {
            if (min >= 60) {
                int hours = min / 60;

                if (hours < 24) {
                    int extraMinutes = min % 60;

                    if (extraMinutes > 0)
                        return String.format("%d %s %s", hours, I18nUtils.getTranslatedResource(R.string.TR_HORA), String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), extraMinutes));

                    return String.format("%d %s", hours, I18nUtils.getTranslatedResource(R.string.TR_HORA));
                } else {
                    int extraHours = hours % 24;

                    if (extraHours > 0)
                        return String.format("%d %s %d %s", hours / 24, I18nUtils.getTranslatedResource(R.string.TR_DIA),  extraHours, I18nUtils.getTranslatedResource(R.string.TR_HORA));

                    return String.format("%d %s", hours / 24, I18nUtils.getTranslatedResource(R.string.TR_DIA));
                }
            }

            return String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), min);
        }

        return "1 min";
    }

    public static String getMetersToReadableWithUnits(double meters) {
        // Above 1000 the value is shown in km with at most one decimal, so 1500 gives 1.5 km and
        // 2000 gives 2 km, while exactly 1000 stays in metres. Metres are rounded up, so 12.3
        // gives 13 m. The decimal separator follows the default locale.
        if (meters > 1000) {
            DecimalFormat df = new DecimalFormat("#.#");

            return df.format((double)meters / 1000.0).concat(" km");
        }

        return ((String.valueOf((int)Math.ceil(meters)).concat(" m")));
    }

    public static String getMetersToReadableWithUnitsForAccesibility(double meters) {
        // Same thresholds and rounding as the display version, but with translated unit words.
        if (meters > 1000) {
            DecimalFormat df = new DecimalFormat("#.#");

            return df.format((double)meters / 1000.0).concat(" ").concat(I18nUtils.getTranslatedResource(R.string.TR_KILOMETROS));
        }

        return ((String.valueOf((int)Math.ceil(meters)).concat(" ").concat(I18nUtils.getTranslatedResource(R.string.TR_METROS))));
    }

    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();

        try {
            // The argument is used as a package name, and only a missing package counts as not
            // installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e1) {
            return false;
        }

        return true;
    }

    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) EMTApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {
            // Each provider is checked on its own and any exception counts as disabled, so the
            // result is true when either GPS or network location is on.
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}
        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}
        return gpsEnabled || networkEnabled;
    }

    public static Integer getUserNumAlarms() {
        try {
            // Sums the alarms stored in both alarm tables. Any failure is logged and counts as
            // zero alarms.
            return LineArrivalToStopAlarmTable.getCurrent().countAll() + BusToStopArrivalAlarmTable.getCurrent().countAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
