/*
 * Constants for reading the web service responses: a default time-to-live, the text that a JSON
 * null becomes when read as a string, and nested classes that group the JSON key names for each
 * kind of record. Parsers refer to keys as JsonResources.MetroStation.NAME and so on, so a key
 * renamed by the server needs changing only here.
 */
package es.quavovik.emt.webservice;

public class JsonResources {

    /**
     * Milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
     */
    public static final long SERVICE_TTL_DEFAULT = 5 * 60 * 1000;
    /**
     * org.json's optString returns this text when a field holds a JSON null, so string values are
     * compared against it to tell a real value from a null.
     */
    public static final String JSON_NULL_RESERVED_WORD = "null";

    /**
     * These are inner, not static nested, classes, but they hold only compile-time constants, so
     * they are never instantiated and are used purely as namespaces.
     */
    public class MetroStation {
        public static final String STATION_ID = "id";
        public static final String NAME = "nom";
        public static final String ADDRESS = "dir";
        public static final String LINES = "lin";
        public static final String LAT = "lat";
        public static final String LON = "lon";
    }

    public class MetroLine {
        public static final String NAME = "nombre";
        public static final String LINE = "linea";
        public static final String TYPE = "tipo";
        public static final String COLOR = "color";
    }

    /**
     * Some keys repeat across groups with the same text, such as "lin" here, in MetroStation.LINES
     * and in BusRecorrido.LINEA_ID, so each group must be read only against its own response.
     */
    public class BusPosition {
        public static final String LINEA_ID = "lin";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String BUS = "num";
        public static final String TIMESTAMP = "ts";
        public static final String TRAYECTO = "tra";
        public static final String DESVIO = "des";
        public static final String CONVOY = "con";
        public static final String TURNO = "tur";
        public static final String ULTIMA_PARADA = "pUlt";
        public static final String SIGUIENTE_PARADA = "pSig";
        public static final String BUSES = "buses";
    }

    public class LineSegment {
        public static final String PROPERTIES = "properties";
        public static final String TIPO_DIBUJO = "tipo_dibujo";
        public static final String ID_TRAMO = "id_tramo";
        public static final String DESVIO = "desvio";
        public static final String ACTIVO = "activo";
        public static final String COORDINATES = "coordinates";
        public static final String GEOMETRY = "geometry";
    }

    public class BikeStation {

        /**
         * As written, latitude is read from the key "x" and longitude from "y"; keep this pairing
         * when changing the bike station parser.
         */
        public static final String LAT = "x";
        public static final String LNG = "y";

        public static final String GID = "gid";
        public static final String NUMBER = "number";
        public static final String ADDRESS = "address";
        public static final String FREE = "free";
        public static final String AVAILABLE = "available";
    }

    public class BusRecorrido {
        public static final String LINEA_ID = "lin";
        public static final String PARADA = "par";
        public static final String SEGUNDOS = "seg";
        public static final String TRAMOS = "tramos";
    }
}
