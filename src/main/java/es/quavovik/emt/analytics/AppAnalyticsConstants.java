/*
 * Holds public String constants for analytics: a code value, screen names, event categories, and
 * event names grouped by category. Every screen, category and event constant has a value equal to
 * its own name with the prefix removed, so GA_SCREEN_MAPA is "MAPA". The class has no methods or
 * state; callers read the fields directly.
 */
package es.quavovik.emt.analytics;

/**
 * All fields are static final and initialized with String literals, which makes them compile-time
 * constants that javac copies into each class that reads them, so changing a value means
 * recompiling those classes as well.
 */
public class AppAnalyticsConstants {

    /**
     * This is the only constant whose value does not follow the name-after-prefix rule used by
     * every other field in the class.
     */
    public static final String GA_CODE = "";

    // Screens

    public static final String GA_SCREEN_INICIO = "INICIO";
    /**
     * Screen names use the GA_SCREEN_ prefix, and the value drops it: GA_SCREEN_LINEAS_BUS_DETALLE
     * is "LINEAS_BUS_DETALLE". GA_SCREEN_FAVORITOS has the same value as GA_CATEGORY_FAVORITOS,
     * and GA_SCREEN_SEGUIMIENTO has the same value as GA_CATEGORY_RUTAS_EVENT_SEGUIMIENTO, so a
     * value alone does not tell which kind of constant produced it.
     */
    public static final String GA_SCREEN_SPLASH = "SPLASH";
    public static final String GA_SCREEN_LINEAS_BUS = "LINEAS_BUS";
    public static final String GA_SCREEN_LINEAS_BUS_DETALLE = "LINEAS_BUS_DETALLE";
    public static final String GA_SCREEN_LINEAS_BUS_HORARIO = "LINEAS_BUS_HORARIO";
    public static final String GA_SCREEN_SELECTOR_LINEA_BUS = "SELECTOR_LINEA_BUS";
    public static final String GA_SCREEN_PARADAS_BUSQUEDA = "PARADAS_BUSQUEDA";
    public static final String GA_SCREEN_PARADA_BUS_DETALLE = "PARADA_BUS_DETALLE";
    public static final String GA_SCREEN_METRO_DETALLE = "METRO_DETALLE";
    public static final String GA_SCREEN_VALENBISI_DETALLE = "VALENBISI_DETALLE";
    public static final String GA_SCREEN_SELECTOR_PARADA_BUS = "SELECTOR_PARADA_BUS";
    public static final String GA_SCREEN_TARJETAS_TIPOS = "TARJETAS_TIPOS";
    public static final String GA_SCREEN_TARJETAS_DETALLE = "TARJETAS_DETALLE";
    public static final String GA_SCREEN_TARJETAS_RECARGA = "TARJETAS_RECARGA";
    public static final String GA_SCREEN_TARJETAS_HISTORICO = "TARJETAS_HISTORICO";
    public static final String GA_SCREEN_TARJETAS_LISTADO = "TARJETAS_LISTADO";
    public static final String GA_SCREEN_INCIDENCIAS_DETALLE = "INCIDENCIAS_DETALLE";
    public static final String GA_SCREEN_INCIDENCIAS_LISTADO = "INCIDENCIAS_LISTADO";
    public static final String GA_SCREEN_INCIDENCIAS_FILTRO_LINEAS = "INCIDENCIAS_FILTRO_LINEAS";
    public static final String GA_SCREEN_ALARMAS_LISTADO = "ALARMAS_LISTADO";
    public static final String GA_SCREEN_ALARMAS = "ALARMAS";
    public static final String GA_SCREEN_ALARMAS_LLEGADA_BUS_ACTUAL = "ALARMAS_LLEGADA_BUS_ACTUAL";
    public static final String GA_SCREEN_ALARMAS_LLEGADA_BUS = "ALARMAS_LLEGADA_BUS";
    public static final String GA_SCREEN_ALARMAS_LLEGADA_LINEA = "ALARMAS_LLEGADA_LINEA";
    public static final String GA_SCREEN_ALARMAS_SELECTOR_TIPO = "ALARMAS_SELECTOR_TIPO";
    public static final String GA_SCREEN_OPCIONES_RUTA = "OPCIONES_RUTA";
    public static final String GA_SCREEN_MAPA = "MAPA";
    public static final String GA_SCREEN_STREET_VIEW = "STREET_VIEW";
    public static final String GA_SCREEN_SEGUIMIENTO = "SEGUIMIENTO";
    public static final String GA_SCREEN_LECTOR_QR = "LECTOR_QR";
    public static final String GA_SCREEN_NOTIFICACIONES_LISTADO = "NOTIFICACIONES_LISTADO";
    public static final String GA_SCREEN_NOTIFICACIONES_CONFIGURACION = "NOTIFICACIONES_CONFIGURACION";
    public static final String GA_SCREEN_CALCULAR_RUTA = "CALCULAR_RUTA";
    public static final String GA_SCREEN_BUSCAR_PUNTO = "BUSCAR_PUNTO";
    public static final String GA_SCREEN_ITINERARIO_DETALLE = "ITINERARIO_DETALLE";
    public static final String GA_SCREEN_MAS_INFORMACION = "MAS_INFORMACION";
    public static final String GA_SCREEN_ATENCION_CLIENTE = "ATENCION_CLIENTE";
    public static final String GA_SCREEN_CONTACTO = "CONTACTO";
    public static final String GA_SCREEN_CONFIGURACION = "CONFIGURACION";
    public static final String GA_SCREEN_FAVORITOS = "FAVORITOS";
    public static final String GA_SCREEN_SELECTOR_DIA = "SELECTOR_DIA";

    // Categories

    public static final String GA_CATEGORY_RUTAS = "RUTAS";
    /**
     * There are six categories, and each one has its own group of event constants further down the
     * file.
     */
    public static final String GA_CATEGORY_NOTIFICACIONES = "NOTIFICACIONES";
    public static final String GA_CATEGORY_TIEMPO_REAL = "TIEMPO_REAL";
    public static final String GA_CATEGORY_DETALLES = "DETALLES";
    public static final String GA_CATEGORY_FAVORITOS = "FAVORITOS";
    public static final String GA_CATEGORY_ACCIONES = "ACCIONES";

    // Events, grouped by category

    public static final String GA_CATEGORY_NOTIFICACIONES_EVENT_ENABLE_NOTIFICACIONES = "ENABLE_NOTIFICACIONES";
    public static final String GA_CATEGORY_NOTIFICACIONES_EVENT_DISABLE_NOTIFICACIONES = "DISABLE_NOTIFICACIONES";

    /**
     * Events in the TIEMPO_REAL category; LINEAS here is just the event name, with no category
     * text in it.
     */
    public static final String GA_CATEGORY_TIEMPO_REAL_EVENT_BUS_CONCRETO = "BUS_CONCRETO";
    public static final String GA_CATEGORY_TIEMPO_REAL_EVENT_BUSES_ZONA = "BUSES_ZONA";
    public static final String GA_CATEGORY_TIEMPO_REAL_EVENT_LINEAS = "LINEAS";
    public static final String GA_CATEGORY_TIEMPO_REAL_EVENT_OBTENER_ESTIMACION = "OBTENER_ESTIMACION";

    public static final String GA_CATEGORY_DETALLES_EVENT_DETALLE_LINEA = "DETALLE_LINEA";
    public static final String GA_CATEGORY_DETALLES_EVENT_DETALLE_PARADA = "DETALLE_PARADA";
    public static final String GA_CATEGORY_DETALLES_EVENT_DETALLE_METRO = "DETALLE_METRO";
    public static final String GA_CATEGORY_DETALLES_EVENT_DETALLE_VALENBISI = "DETALLE_VALENBISI";

    /**
     * Favourites events come in seven ADD_/REMOVE_ pairs, one pair each for line, stop, metro
     * stop, bike stop, route, POI and card.
     */
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_LINE = "ADD_LINE";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_LINE = "REMOVE_LINE";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_STOP = "ADD_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_STOP = "REMOVE_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_METRO_STOP = "ADD_METRO_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_METRO_STOP = "REMOVE_METRO_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_BIKE_STOP = "ADD_BIKE_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_BIKE_STOP = "REMOVE_BIKE_STOP";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_ROUTE = "ADD_ROUTE";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_ROUTE = "REMOVE_ROUTE";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_POI = "ADD_POI";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_POI = "REMOVE_POI";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_ADD_CARD = "ADD_CARD";
    public static final String GA_CATEGORY_FAVORITOS_EVENT_REMOVE_CARD = "REMOVE_CARD";

    public static final String GA_CATEGORY_ACCIONES_EVENT_SET_LANGUAGE = "SET_LANGUAGE";
    public static final String GA_CATEGORY_ACCIONES_EVENT_ACCESS_CONTACT_PAGE = "ACCESS_CONTACT_PAGE";
    public static final String GA_CATEGORY_ACCIONES_EVENT_LAUNCH_WEB = "LAUNCH_WEB";
    public static final String GA_CATEGORY_ACCIONES_EVENT_CALL_PHONE = "CALL_PHONE";
    public static final String GA_CATEGORY_ACCIONES_EVENT_SEND_EMAIL = "SEND_EMAIL";

    /**
     * SEGUIMIENTO and SEGUIMIENTO_CANCELADO are separate values, so starting tracking and
     * cancelling it are recorded as two different events.
     */
    public static final String GA_CATEGORY_RUTAS_EVENT_CALCULO_RUTA = "CALCULO_RUTA";
    public static final String GA_CATEGORY_RUTAS_EVENT_SEGUIMIENTO = "SEGUIMIENTO";
    public static final String GA_CATEGORY_RUTAS_EVENT_SEGUIMIENTO_CANCELADO = "SEGUIMIENTO_CANCELADO";
}
