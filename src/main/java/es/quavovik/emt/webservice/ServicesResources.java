/*
 * Central table of web service endpoints. Four base URLs are read once from the AppSettings
 * singleton while this class initializes, Name gives each service a string key, and Path joins the
 * base URLs to fixed script paths. All of them are static finals, so the URLs are fixed the first
 * time Path is touched and later changes to the settings are not seen. Reading any Path constant
 * initializes the outer class first, so AppSettings must be usable by then.
 */
package es.quavovik.emt.webservice;

import es.quavovik.emt.settings.AppSettings;

/**
 * Clase que gestiona la definicion de los nombre de los servicios
 * de cara a facilitar su configuracion
 */
public class ServicesResources {

    /**
     * Four bases feed Path: BASE_URL the citizen pages, BASE_SERVICES_URL the estimation and bus
     * scripts, BASE_URL_480 the webservice.php calls, and BASE_URL_BIKE the bike stations.
     */
    private static final String BASE_URL = AppSettings.getInstance().getCOEMTWebserviceBaseURL();
    private static final String BASE_SERVICES_URL = AppSettings.getInstance().getCOEMTWebserviceServicesURL();
    private static final String BASE_URL_480 = AppSettings.getInstance().getCOEMT480WebserviceBaseURL();
    private static final String BASE_URL_BIKE = AppSettings.getInstance().getCOEMTBikeWebserviceBaseURL();

    /**
     * clase que administra los nombres de los servicios
     */
    public static class Name {

        /**
         * Each key's text equals its field name, so a key can be read straight from a log or a
         * cache entry.
         */
        public static final String SERVICE_VERSION = "SERVICE_VERSION";
        public static final String SERVICE_LINES = "SERVICE_LINES";
        public static final String SERVICE_LINE_STOPS = "SERVICE_LINE_STOPS";
        public static final String SERVICE_LINE_LINE_STOP = "SERVICE_LINE_LINE_STOP";
        public static final String SERVICE_LINE_STOP_LINES = "SERVICE_LINE_STOP_LINES";
        public static final String SERVICE_LINE_DIRECTION_ROUTE = "SERVICE_LINE_DIRECTION_ROUTE";
        public static final String SERVICE_LINE_ESTIMATION = "SERVICE_LINE_ESTIMATION";
        public static final String SERVICE_LINE_ROUTE = "SERVICE_LINE_ROUTE";
        public static final String SERVICE_LINE_SCHEDULE = "SERVICE_LINE_SCHEDULE";
        public static final String SERVICE_LINE_SCHEDULE_SENTIDO = "SERVICE_LINE_SCHEDULE";
        public static final String SERVICE_FIND_POIS = "SERVICE_FIND_POIS";
        public static final String SERVICE_FIND_POINTS_OF_SALE = "SERVICE_FIND_POINTS_OF_SALE";
        public static final String SERVICE_CALCULATE_ROUTE = "SERVICE_CALCULATE_ROUTE";
        public static final String SERVICE_CREDIT = "SERVICE_CREDIT";
        public static final String SERVICE_ONLINE_RECHARGE = "SERVICE_ONLINE_RECHARGE";
        public static final String SERVICE_METRO_STATION = "SERVICE_METRO_STATION";
        public static final String SERVICE_MOCK_LOCATIONS = "SERVICE_MOCK_LOCATIONS";
        public static final String SERVICE_BUS_POSITION = "SERVICE_BUS_POSITION";
        public static final String SERVICE_INCIDENCES = "SERVICE_INCIDENCES";
        public static final String SERVICE_MASTERDATA = "SERVICE_MASTERDATA";
        public static final String SERVICE_MASTERDATA_VERSION = "SERVICE_MASTERDATA_VERSION";
        public static final String SERVICE_NOTIFICATIONS = "SERVICE_NOTIFICATIONS";
        public static final String SERVICE_UPDATE_ALARMS = "SERVICE_UPDATE_ALARMS";
        public static final String SERVICE_LIST_ALARMS = "SERVICE_LIST_ALARMS";
        public static final String SERVICE_BUS_RECORRIDO = "SERVICE_BUS_RECORRIDO";
        public static final String SERVICE_BUS_ALARM_ROUTE = "SERVICE_BUS_ALARM_ROUTE";
        public static final String SERVICE_BIKE_STATION = "SERVICE_BIKE_STATION";
        public static final String SERVICE_BIKE_STATION_COLLECTION = "SERVICE_BIKE_STATION_COLLECTION";
        public static final String SERVICE_MULTIESTIMACION = "SERVICE_MULTIESTIMACION";
        public static final String SERVICE_API_MANAGER = "SERVICE_API_MANAGER";
    }

    /**
     * clase que administra las paths de los servicios
     */
    public static class Path {
        public static final String SERVICE_VERSION = BASE_URL + "/ciudadano/versionmovil.php";
        public static final String SERVICE_LINES = BASE_URL + "/ciudadano/servicios/lineas.php";
        /**
         * This URL and those of SERVICE_FIND_POIS and SERVICE_FIND_POINTS_OF_SALE point at the
         * same script, so what the request sends is all that sets them apart.
         */
        public static final String SERVICE_LINE_STOPS = BASE_URL + "/EMT/mapfunctions/MapUtilsPetitions.php";
        public static final String SERVICE_LINE_LINE_STOP = BASE_URL + "/ciudadano/servicios/paradas_linea.php";
        public static final String SERVICE_LINE_STOP_LINES = BASE_URL + "/ciudadano/servicios/lineas_parada.php";
        public static final String SERVICE_LINE_DIRECTION_ROUTE = BASE_URL + "/ciudadano/servicios/sentidos_ruta_linea.php";
        /**
         * Unlike most line services this one is built on BASE_SERVICES_URL, as are the bus
         * position, incidence, route-time and multi-estimation paths.
         */
        public static final String SERVICE_LINE_ESTIMATION = BASE_SERVICES_URL + "/estimaciones/estimacion.php";
        public static final String SERVICE_LINE_ROUTE = BASE_URL + "/ciudadano/servicios/ruta_linea.php";
        public static final String SERVICE_LINE_SCHEDULE = BASE_URL + "/ciudadano/servicios/horarios_linea.php?linea=%s&lang=%s&usuario=%s";
        /**
         * Five %s filled in order: line, language, route, direction, user; passing only the three
         * values of SERVICE_LINE_SCHEDULE makes String.format throw.
         */
        public static final String SERVICE_LINE_SCHEDULE_SENTIDO = BASE_URL + "/ciudadano/servicios/horarios_linea.php?linea=%s&lang=%s&ruta=%s&sentido=%s&usuario=%s";
        public static final String SERVICE_FIND_POIS = BASE_URL + "/EMT/mapfunctions/MapUtilsPetitions.php";
        public static final String SERVICE_FIND_POINTS_OF_SALE = BASE_URL + "/EMT/mapfunctions/MapUtilsPetitions.php";
        public static final String SERVICE_CALCULATE_ROUTE = BASE_URL + "/opentripplanner-api-webapp/ws/plan";
        public static final String SERVICE_CREDIT = BASE_URL + "/ciudadano/modules/mod_saldo/busca_saldo.php";
        public static final String SERVICE_ONLINE_RECHARGE = BASE_URL + "/ciudadano/servicios/venta_online.php";
        public static final String SERVICE_METRO_STATION = BASE_URL + "/ciudadano/servicios/bocas_metro.php";
        /**
         * The only path not built from the settings: its host is written here, and its single %s
         * is filled by String.format.
         */
        public static final String SERVICE_MOCK_LOCATIONS = "http://mock.example/webservice.php/current-user-location/%s";
        public static final String SERVICE_BUS_POSITION = BASE_SERVICES_URL + "/bus/datos.php";
        /**
         * These two paths, by line and by zone, have no matching key in Name.
         */
        public static final String SERVICE_BUS_POSITION_BY_LINE = BASE_SERVICES_URL + "/buses/linea.php";
        public static final String SERVICE_BUS_POSITION_BY_ZONE = BASE_SERVICES_URL + "/buses/zona.php";
        public static final String SERVICE_INCIDENCES = BASE_SERVICES_URL + "/mensajes_servicio/todos.php";
        /**
         * The master data, notification, alarm and bus-route-alarm calls all go through the
         * webservice.php entry point on BASE_URL_480.
         */
        public static final String SERVICE_MASTERDATA = BASE_URL_480 + "/webservice.php/retrieve-master-data";
        public static final String SERVICE_MASTERDATA_VERSION = BASE_URL_480 + "/webservice.php/master-data-version";
        public static final String SERVICE_NOTIFICATIONS = BASE_URL_480 + "/webservice.php/notification-list";
        public static final String SERVICE_UPDATE_ALARMS = BASE_URL_480 + "/webservice.php/update-alarms-user";
        public static final String SERVICE_LIST_ALARMS = BASE_URL_480 + "/webservice.php/list-alarms-user";
        public static final String SERVICE_BUS_RECORRIDO = BASE_SERVICES_URL + "/bus/tiempos.php";
        public static final String SERVICE_BUS_ALARM_ROUTE = BASE_URL_480 + "/webservice.php/create-bus-route";
        /**
         * This has one %s placeholder, filled with the station id.
         */
        public static final String SERVICE_BIKE_STATION = BASE_URL_BIKE + "/server/rest/services/OPENDATA/Trafico/MapServer/228/%s/json?f=json";
        /**
         * %3D is the percent-encoded "=", making the filter where=1=1; this string has no
         * placeholder and must not go through String.format, which would read %3D as a conversion
         * and throw.
         */
        public static final String SERVICE_BIKE_STATION_COLLECTION = BASE_URL_BIKE + "/server/rest/services/OPENDATA/Trafico/MapServer/228/query?where=1%3D1&outFields=*&f=geoJSON";
        public static final String SERVICE_MULTIESTIMACION = BASE_SERVICES_URL + "/estimaciones/multiestimacion.php";
        /**
         * Read whole from the settings rather than joined to a base, so the settings must hold the
         * full URL.
         */
        public static final String SERVICE_API_MANAGER = AppSettings.getInstance().getCOEMTApiManagerURL();
    }
}
