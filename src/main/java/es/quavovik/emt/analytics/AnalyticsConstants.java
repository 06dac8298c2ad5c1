/*
 * Holds fixed string identifiers for app events such as screens opened, favourites added or
 * removed, detail views and notification toggles, as plain public constants with no behaviour.
 * Each value is a String that can be given wherever an event type is expected, such as the first
 * argument of AnalyticsManager.logEvent.
 */
package es.quavovik.emt.analytics;

public class AnalyticsConstants {

    /**
     * Every value in this group and in the ungrouped ones below equals its field name, unlike
     * several favourites values.
     */
    public static final String INICIO_APP = "INICIO_APP";
    public static final String TIEMPO_REAL = "TIEMPO_REAL";
    public static final String MULTIESTIMACION = "MULTIESTIMACION";
    public static final String CALCULO_RUTA = "CALCULO_RUTA";
    public static final String RECARGA_ONLINE = "RECARGA_ONLINE";
    public static final String CONSULTAR_TARJETA = "CONSULTAR_TARJETA";
    public static final String ABRIR_MAS_INFO = "ABRIR_MAS_INFO";
    public static final String ABRIR_HORARIO = "ABRIR_HORARIO";
    public static final String ABRIR_TARIFAS = "ABRIR_TARIFAS";
    public static final String ABRIR_NOTIFICIACIONES = "ABRIR_NOTIFICIACIONES";
    public static final String ABRIR_AVISOS = "ABRIR_AVISOS";
    public static final String LENGUAJE = "LENGUAJE";
    public static final String AVISO = "AVISO";
    public static final String PAGINA_CONTACTO = "PAGINA_CONTACTO";
    public static final String TELEFONO = "TELEFONO";
    public static final String CORREO = "CORREO";
    public static final String WEB = "WEB";

    // Favoritos
    public static final String ADD_LINEA_FAV = "AÑADIR_LINEA_FAVORITA";
    public static final String ELIMINAR_LINEA_FAV = "ELIMINAR_LINEA_FAVORITA";
    /**
     * Values starting with AÑADIR contain the non-ASCII letter Ñ, so the exact text stored depends
     * on the source being compiled with the matching file encoding.
     */
    public static final String ADD_PARADA_FAV = "AÑADIR_PARADA_FAVORITA";
    public static final String ELIMINAR_PARADA_FAV = "ELIMINAR_PARADA_FAVORITA";
    public static final String ADD_POI_FAV = "AÑADIR_POI_FAVORITO";
    public static final String ELIMINAR_POI_FAV = "ELIMINAR_POI_FAVORITO";
    public static final String ADD_PARADA_BICI_FAV = "AÑADIR_PARADA_BICI_FAVORITA";
    public static final String ELIMINAR_PARADA_BICI_FAV = "ELIMINAR_PARADA_BICI_FAVORITA";
    public static final String ADD_PARADA_METRO_FAV = "AÑADIR_PARADA_METRO_FAVORITA";
    public static final String ELIMINAR_PARADA_METRO_FAV = "ELIMINAR_PARADA_METRO_FAVORITA";
    public static final String ADD_RUTA_FAV = "AÑADIR_RUTA_FAVORITA";
    public static final String ELIMINAR_RUTA_FAV = "ELIMINAR_RUTA_FAVORITA";
    public static final String ADD_TARJETA_FAV = "AÑADIR_TARJETA_FAVORITA";
    public static final String ELIMINAR_TARJETA_FAV = "ELIMINAR_TARJETA_FAVORITA";
    /**
     * This pair uses ADD_ and REMOVE_ in its values instead of AÑADIR_ and ELIMINAR_, so matching
     * favourites events by those Spanish prefixes will miss these two.
     */
    public static final String ADD_MULTIESTIMACION_FAV = "ADD_MULTIESTIMACION_FAVORITA";
    public static final String ELIMINAR_MULTIESTIMACION_FAV = "REMOVE_MULTIESTIMACION_FAVORITA";


    // Detalles Activities
    public static final String DETALLE_LINEA = "DETALLE_LINEA";
    public static final String DETALLE_PARADA = "DETALLE_PARADA";
    public static final String DETALLE_METRO = "DETALLE_METRO";
    public static final String DETALLE_VALENBISI = "DETALLE_VALENBISI";


    public static final String LINEAS = "LINEAS";
    public static final String ESTIMACION = "ESTIMACION";
    public static final String ALARMA_LLEGADA_PARADA = "ALARMA_LLEGADA_PARADA";
    public static final String ALARMA_DESTINO_BUS = "ALARMA_DESTINO_BUS";
    public static final String SEGUIMIENTO = "SEGUIMIENTO";
    public static final String SEGUIMIENTO_CANCELADO = "SEGUIMIENTO_CANCELADO";
    public static final String ACTIVAR_QR = "ACTIVAR_QR";
    public static final String ACEPTAR_GESTION = "ACEPTAR_GESTION";
    public static final String BUSES_ZONA = "BUSES_ZONA";
    public static final String MOSTRAR_BUSES_LINEA = "MOSTRAR_BUSES_LINEA";
    public static final String ACTIVAR_NOTIFICACIONES = "ACTIVAR_NOTIFICACIONES";
    public static final String DESACTIVAR_NOTIFICACIONES = "DESACTIVAR_NOTIFICACIONES";

}
