/*
 * Holds the app's shared constants, intent and broadcast keys, request codes, date formats and map
 * defaults, plus a lazily created singleton whose one instance method builds an X-WSSE
 * authorization header. Most members are static and read directly, while getXWSSEHeader is reached
 * through getInstance. Static fields that are not compile-time constants, such as the date formats
 * and APP_LOCALE, are set once when the class is first initialized.
 */
package es.quavovik.emt.utils;

import com.cuatroochenta.commons.utils.MD5Utils;
import com.cuatroochenta.commons.utils.MiGBase64;

import es.quavovik.emt.EMTApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.security.SecureRandom;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StaticResources {

    public static final String LOG_TAG = "Transit App";
    public static final int DEFAULT_MAP_ZOOM = 18;
    public static final int DEFAULT_MINI_MAP_ZOOM = 16;
    public static final int DEFAULT_INITIAL_MAP_ZOOM = 12;
    public static final int DEFAULT_MAP_ACTIVITY_ZOOM = 10;
    public static final int BUSES_AROUND_ZONE_WIDTH = 1000;
    public static final int DEFAULT_RECENT_ITEMS_NUMBER = 3;
    public static final int DEFAULT_VISIBLE_FAV_ITEMS_NUMBER_ON_MAIN_TAB = 2;

    /**
     * The single %s receives the search text passed to String.format.
     */
    public static final String GOOGLE_MAPS_URL = "http://maps.google.com/maps?&z=10&mrt=all&t=m&q=%s";
    /**
     * Four %s placeholders are filled in order: size, type, lineNumber and showBorder; the border
     * colour is fixed to white.
     */
    public static final String LINE_ICON_URL = "https://www.transit.example/ciudadano/icongenerator/create-line-image.php?size=%s&type=%s&lineNumber=%s&showBorder=%s&borderColor=white";
    public static final String MAP_WINDOW_LINE_ICON_SIZE = "48";
    public static final String PHONE_CUSTOMER_SERVICE = "+34000000001";
    public static final String PHONE_REPORT_ABUSE = "+34000000002";
    public static final String DIALOG_SELECT_BUS = "DIALOG_SELECT_BUS";
    public static final String DIALOG_ADD_ALIAS_FAVORITE = "DIALOG_ADD_ALIAS_FAVORITE";
    /**
     * The value is concatenated right after p=, and nothing else follows it in the URL.
     */
    public static final String QR_DEFAULT_URL_SUFFIX = "http://www.transit.example/QR.php?sec=est&p=";
    /**
     * Same 30000 value as DEFAULT_REALTIME_UPDATE_FREQ; changing one does not change the other.
     */
    public static final long MAP_DELAY_BETWEEN_REMOTE_CALLS = 30000L;
    public static final String PARSE_FIELD_LANGUAGE = "LANGUAGE";
    public static final float LINE_MAP_WIDTH = 7f;
    /**
     * Ends with ? so query parameters are appended straight after it.
     */
    public static final String WEB_SERVICE_ONLINE_RECHARGE = "https://www.transit.example/ciudadano/servicios/venta_online.php?";
    /**
     * Senders and receivers must use these exact strings; an intent or broadcast whose action does
     * not match reaches no receiver.
     */
    public static final String BROADCAST_STOP_TRACKING = "es.quavovik.emt.BROADCAST_STOP_TRACKING";
    public static final String ACTION_REBOOT_LOCATION_SENDING = "es.quavovik.emt.REBOOT_USPS";
    public static final String BROADCAST_LOG_TRX_WRITING = "es.quavovik.emt.BROADCAST_LOG_TRX_WRITING";
    public static final String ACTION_INTENT_OPEN_NOTIFICATION = "es.quavovik.emt.OPEN_NOTIFICATION";
    public static final String ACTION_INTENT_VER_SEGUIMIENTO = "es.quavovik.emt.VER_SEGUIMIENTO";

    public static final int SERVER_SUCCESS_CODE = 200; // 200 OK, 201 Created, 202 Accepted
    public static final int SERVER_CREATED_CODE = 201;
    public static final int SERVER_ACCEPTED_CODE = 202;
    public static final int SERVER_NOCONTENT_CODE = 204; // 204 No Content
    public static final int SERVER_BADREQUEST_CODE = 400;
    public static final int SERVER_UNAUTHORIZED_CODE = 401;
    public static final int SERVER_FORBIDDEN_CODE = 403;
    public static final int SERVER_NOTFOUND_CODE = 404;
    public static final int SERVER_TIMEOUT_CODE = 408;
    public static final int SERVER_INTERNALSERVER_CODE = 500;

    /**
     * The only notification type value defined here is 0; the strings below are keys, each equal
     * to its own name.
     */
    public static final int NOTIFICATION_TYPE_TEXT = 0;
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static final String NOTIFICATION_TYPE_TEXT_DATA_TITLE = "NOTIFICATION_TYPE_TEXT_DATA_TITLE";
    public static final String NOTIFICATION_TYPE_TEXT_DATA_BODY = "NOTIFICATION_TYPE_TEXT_DATA_BODY";
    /**
     * Ids 1 to 4 are distinct because Android replaces a shown notification when another is posted
     * with the same id.
     */
    public static final int NOTIFICATION_ID_CURRENT_BUS_REACHES_STOP = 1;
    public static final int NOTIFICATION_ID_CURRENT_BUS_REACHES_STOP_ALARM_CANCELLED = 2;
    public static final int NOTIFICATION_ID_BUS_REACHES_STOP = 3;
    public static final int NOTIFICATION_ID_LINE_REACHES_STOP = 4;
    /**
     * Channel ids are fixed strings; changing one on an installed app makes Android treat it as a
     * new channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "EMT_NOTIFY_CHNL";
    public static final String NOTIFICATION_TRACKING_CHANNEL_ID = "EMT_NOTIFY_TRACKING_CHNL";
    public static final String EXTRA_KEY_LINE_STOP_IDS_ARRAY = "EXTRA_KEY_LINE_STOP_IDS_ARRAY";
    public static final String EXTRA_NOTIFICATION_ACTION = "EXTRA_NOTIFICATION_ACTION";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    public static final String INTENT_ACTION_NOTIFICATION = "INTENT_ACTION_NOTIFICATION";
    public static final int TRACK_USER_DISTANCE_BETWEEN_LOCATION_UPDATES = 30;
    public static final long TRACK_USER_TIME_BETWEEN_LOCATION_UPDATES = 3000L;
    public static final long DEFAULT_LOCATION_INTERVAL = 10000L;
    public static final long DEFAULT_LOCATION_MAX_INTERVAL = 5000L;

    /**
     * Request codes 9000 to 9004 are distinct so a result callback can tell which request it
     * answers; a new code must not reuse one.
     */
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 9000;
    public static final int REQUEST_CODE_CHECK_LOCATION_SETTINGS = 9001;
    public static final int REQUEST_CODE_SELECT_LINES = 9002;
    public static final int REQUEST_CODE_SELECT_POINT = 9003;
    public static final int REQUEST_CODE_SELECT_LINE_STOP = 9004;

    public static final String ANDROID = "android";

    public static final String EXTRA_KEY_ADDRESS = "EXTRA_KEY_ADDRESS";
    /**
     * The key string ends in _NUMBER rather than _GID; senders and receivers must both use this
     * constant for the extra to match.
     */
    public static final String EXTRA_KEY_BIKE_STATION_GID = "EXTRA_KEY_BIKE_STATION_NUMBER";
    public static final String EXTRA_KEY_BUS_NUMBER = "EXTRA_KEY_BUS_NUMBER";
    public static final String EXTRA_KEY_CARD_NUMBER = "EXTRA_KEY_CARD_NUMBER";
    public static final String EXTRA_KEY_CARD_NUMBER_OBSCURED = "EXTRA_KEY_CARD_NUMBER_OBSCURED";
    public static final String EXTRA_KEY_CARD = "EXTRA_KEY_CARD";
    public static final String EXTRA_KEY_DO_NOT_DELETE_TABLE = "EXTRA_KEY_DO_NOT_DELETE_TABLE";
    public static final String EXTRA_KEY_IS_FROM_MAP = "EXTRA_KEY_IS_FROM_MAP";
    public static final String EXTRA_KEY_LINE_ROUTE = "EXTRA_KEY_LINE_ROUTE";
    public static final String EXTRA_KEY_LINE_STOP = "EXTRA_KEY_LINE_STOP";
    public static final String EXTRA_KEY_LINE_STOP_ID = "EXTRA_KEY_LINE_STOP_ID";
    public static final String EXTRA_KEY_LINE_ID = "EXTRA_KEY_LINE_ID";
    public static final String EXTRA_KEY_LINE = "EXTRA_KEY_LINE";
    public static final String EXTRA_KEY_LOCATION = "EXTRA_KEY_LOCATION";
    public static final String EXTRA_KEY_LAT_LNG = "EXTRA_KEY_LAT_LNG";
    public static final String EXTRA_KEY_MAP_WORKING_MODE = "EXTRA_KEY_MAP_WORKING_MODE";
    /**
     * The key string ends with a space; a literal typed without it would not match this extra.
     */
    public static final String EXTRA_KEY_DISABLE_USER_LOCATION = "EXTRA_KEY_DISABLE_USER_LOCATION ";
    public static final String EXTRA_KEY_MINI_MAP_OPTIONS = "EXTRA_KEY_MINI_MAP_OPTIONS";
    public static final String EXTRA_KEY_MULTIESTIMACION = "EXTRA_KEY_MULTIESTIMACION";
    public static final String EXTRA_KEY_MULTIESTIMACION_NAME = "EXTRA_KEY_MULTIESTIMACION_NAME";
    public static final String EXTRA_KEY_MULTIESTIMACION_NEW = "EXTRA_KEY_MULTIESTIMACION_NEW";
    public static final String EXTRA_KEY_MULTIESTIMACION_ID = "EXTRA_KEY_MULTIESTIMACION_ID";
    public static final String EXTRA_KEY_FROM_LINES = "EXTRA_KEY_FROM_LINES";
    public static final String EXTRA_KEY_PICK_LINE_STOP = "EXTRA_KEY_PICK_LINE_STOP";
    public static final String EXTRA_KEY_SELECT_LINES = "EXTRA_KEY_SELECT_LINES";
    public static final String EXTRA_KEY_IS_FROM_ALARMS = "EXTRA_KEY_IS_FROM_ALARMS";
    public static final String EXTRA_KEY_FAV_TYPE = "EXTRA_KEY_FAV_TYPE";
    public static final String EXTRA_KEY_HELP_TYPE_ID = "EXTRA_KEY_HELP_TYPE_ID";
    public static final String EXTRA_KEY_NAME = "EXTRA_KEY_NAME";
    public static final String EXTRA_KEY_POI = "EXTRA_KEY_POI";
    public static final String EXTRA_KEY_DRAW_LINE_WRAPPER = "EXTRA_KEY_DRAW_LINE_WRAPPER";
    public static final String EXTRA_KEY_ROUTE_FAV = "EXTRA_KEY_ROUTE_FAV";
    public static final String EXTRA_KEY_WEB_SERVICE_RESPONSE = "EXTRA_KEY_WEB_SERVICE_RESPONSE";
    public static final String EXTRA_KEY_UBICACION_WRAPPER = "EXTRA_KEY_UBICACION_WRAPPER";
    public static final String EXTRA_KEY_ACTIVE_ALARMS = "EXTRA_KEY_ACTIVE_ALARMS";
    public static final String EXTRA_KEY_TRACKING_IN_PROGRESS = "EXTRA_KEY_TRACKING_IN_PROGRESS";
    public static final String EXTRA_KEY_IS_ORIGIN = "EXTRA_KEY_IS_ORIGIN";
    public static final String EXTRA_KEY_IS_FROM_PUSH = "EXTRA_KEY_IS_FROM_PUSH";
    public static final String EXTRA_KEY_TIME_TO_AUTOCANCEL_TRACKING = "EXTRA_KEY_TIME_TO_AUTOCANCEL_TRACKING";
    public static final String EXTRA_KEY_LIVE_BUS = "EXTRA_KEY_LIVE_BUS";
    public static final String BROADCAST_USER_LOCATION = "es.quavovik.emt.BROADCAST_USER_LOCATION";
    public static final int MAX_REAL_TIME_LINES_AT_ONCE = 2;
    public static final String KEY_ROUTE_ORIGIN = "KEY_ROUTE_ORIGIN";
    public static final String KEY_ROUTE_DESTINATION = "KEY_ROUTE_DESTINATION";
    public static final String EXTRA_KEY_RECHARGE_TYPE_TITLE = "EXTRA_KEY_RECHARGE_TYPE_TITLE";
    public static final String EXTRA_KEY_RECHARGE_WS_PARAMETERS = "EXTRA_KEY_RECHARGE_WS_PARAMETERS";
    public static final String EXTRA_KEY_ITINERARIO = "EXTRA_KEY_ITINERARIO";
    public static final String EXTRA_KEY_MAP_FILTERS = "EXTRA_KEY_MAP_FILTERS";
    public static final String EXTRA_KEY_SECTION_ID = "EXTRA_KEY_SECTION_ID";
    public static final String EXTRA_KEY_SELECTED_LINES = "EXTRA_KEY_SELECTED_LINES";
    public static final String EXTRA_KEY_METRO_STATION = "EXTRA_KEY_METRO_STATION";
    public static final String EXTRA_KEY_SENTIDO = "EXTRA_KEY_SENTIDO";
    public static final String EXTRA_KEY_ENABLE_ALL_SELECTION = "EXTRA_KEY_ENABLE_ALL_SELECTION";
    public static final String EXTRA_KEY_BIKE_STATION = "EXTRA_KEY_BIKE_STATION";

    /**
     * Shared SimpleDateFormat instances keep state while parsing and formatting, so calls from
     * several threads at once must be synchronized. Their locale is the device default captured at
     * class initialization.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT_DATE_HOUR = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    /**
     * With no time zone set on the format, times are formatted and parsed in the device's default
     * zone.
     */
    public static final SimpleDateFormat DATE_FORMAT_WS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final int MIN_LINE_STOPS_MULTIESTIMATION = 2;
    /**
     * Time between two update calls for incidences (in milliseconds)
     */
    public static final long TIME_BETWEEN_INCIDENCES_REQUESTS_IN_MS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Numeric values of the app sections
     */
    public static int SECTION_INICIO = 100,
            SECTION_FAVORITOS = 101,
            SECTION_ALARMAS = 102,
            SECTION_INCIDENCIAS = 103,
            SECTION_TARIFAS = 104,
            SECTION_LECTOR_QR = 105,
            SECTION_ATENCION_CLIENTE = 106,
            SECTION_ACCESIBLE = 107,
            SECTION_INFO = 108,
            SECTION_CONFIGURACION = 110,
            SECTION_MULTIESTIMACION = 111,
            SECTION_LINEAS = 112,
            SECTION_PARADAS = 113,
            SECTION_TARJETAS = 114,
            SECTION_MAS = 115;

    /**
     * Map modes
     */
    public static final int MAP_MODE_DEFAULT = 100;
    /**
     * Mode values 100 to 107 overlap the SECTION numbers and IADDRESS types, so a value must be
     * read together with the key it came from.
     */
    public static final int MAP_MODE_SELECT_POINT = 101;
    public static final int MAP_MODE_SELECT_LINE_STOP = 102;
    public static final int MAP_MODE_SHOW_PDV = 103;
    public static final int MAP_MODE_SHOW_LINE_STOP = 104;
    public static final int MAP_MODE_SHOW_LINE = 105;
    public static final int MAP_MODE_SHOW_LOCATION = 106;
    public static final int MAP_MODE_SHOW_BUS_POSITION = 107;

    /**
     * Map filters
     */
    public static final Integer MAP_FILTER_PDV = 201;
    /**
     * The filters are boxed Integers above 127, outside the Integer cache, so an Integer boxed
     * again elsewhere must be compared with equals, not ==.
     */
    public static final Integer MAP_FILTER_BUS = 202;
    public static final Integer MAP_FILTER_SUBWAY = 203;
    public static final Integer MAP_FILTER_VALENBISI = 204;
    public static final Integer MAP_FILTER_BUS_LIVE = 205;

    //Tipos de address
    public static final int IADDRESS_TYPE_PARADA = 101;
    public static final int IADDRESS_TYPE_METRO = 102;
    public static final int IADDRESS_TYPE_VALENBISI = 103;
    public static final int IADDRESS_TYPE_POI = 104;
    public static final int IADDRESS_TYPE_RECENT_ADDRESS = 105;

    /**
     * HELP_ANY_TYPE is -1, outside the positive ids 1 and 2 used by the other help types.
     */
    public static final long HELP_ANY_TYPE = -1L;
    public static final long HELP_GENERAL_TYPE = 1L;
    public static final long HELP_MULTIESTIMATION_TYPE = 2L;

    /**
     * Default map center coordinates.
     */
    public static double DEFAULT_CENTER_LATITUDE = 39.4699075;

    /**
     * The center and the update and delay values below are static but not final, so code can
     * reassign them at run time for every reader.
     */
    public static double DEFAULT_CENTER_LONGITUDE = -0.3762881;

    /**
     * Evaluated once at class initialization from EMTApplication.getCurrent(), so a language
     * change afterwards is not reflected; reading a compile-time constant such as LOG_TAG does not
     * trigger this initialization.
     */
    public static final Locale APP_LOCALE = new Locale(EMTApplication.getCurrent().getLanguage());

    /**
     * Equal to MAP_DELAY_BETWEEN_REMOTE_CALLS; read as milliseconds, 30000 is 30 seconds.
     */
    public static long DEFAULT_REALTIME_UPDATE_FREQ = 30000L;

    /**
     * 43200000 milliseconds is 12 hours.
     */
    public static long TIME_LAPSE_RETRIEVE_STATIC_INFO = 43200000L;

    /**
     * 3600000 milliseconds is one hour.
     */
    public static long MAX_TRACKING_DELAY = 3600000L;

    //**************************
    // Singleton
    //**************************
    private StaticResources() {
        // The constructor itself stores the instance, and being private it runs only from
        // getInstance.
        _INSTANCE = this;
    }

    private static StaticResources _INSTANCE;

    /**
     * Creates the instance on the first call and returns the same one on later calls; the class
     * keeps no per-instance state, so every instance behaves alike.
     */
    public static final StaticResources getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new StaticResources();
        }
        return _INSTANCE;
    }

    //**************************
    // Custom methods
    //**************************

    /**
     * Creates the X-WSSE header for an authorization request.
     */
    public String getXWSSEHeader(String email, String password) {
        // The nonce is the MD5 of a fresh random long's decimal text, so each header carries a new
        // value.
        String nonce = MD5Utils.calculateMD5(Long.toString(new SecureRandom().nextLong()));
        // Created is whole Unix seconds; the integer division drops the milliseconds, so 12345678
        // ms becomes "12345".
        String created = Long.toString(System.currentTimeMillis() / 1000);
        Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        // The digest input is nonce, created and password concatenated in that order; lowercasing
        // with Locale.ROOT gives the same text whatever the device language, and a null password
        // throws here.
        String digest = SHA1Utils.encode(nonce + created + password.toLowerCase(Locale.ROOT));
        // The digest and nonce are Base64-encoded from their string bytes before insertion, while
        // email and created go in as they are; the result is the header value, whose name is
        // XWSSE.XWSSE.
        return String.format(XWSSE.XWSSE_HEADER, email, MiGBase64.encodeToString(digest.getBytes(), false), MiGBase64.encodeToString(nonce.getBytes(), false), created);
    }


    /**
     * Holds the header name and a value template whose four %s receive username, password digest,
     * nonce and creation time, in the order getXWSSEHeader passes them.
     */
    public static class XWSSE {

        public static final String XWSSE = "X-WSSE";
        public static final String XWSSE_HEADER = "UsernameToken Username=\"%s\", PasswordDigest=\"%s\", Nonce=\"%s\", Created=\"%s\"";

    }

}
