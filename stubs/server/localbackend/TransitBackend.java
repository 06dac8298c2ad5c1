/*
 * Stand-in for the transit operator's servers and the push (Parse) server that the app talks to:
 * one local HTTP server on 127.0.0.1:18080 with the base paths of settings.xml ("/", "/services",
 * "/480", "/geoportal", "/api/", "/parse/") and the operator's web pages that the app info links
 * to ("/web/"). Each answer is computed from the request and the
 * made-up network of data/ (see TransitNetwork); X-WSSE headers, the user key and the API
 * tokens are checked against the app's settings.xml.
 * Start it alone with main(), or in-process with start() / stop().
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransitBackend {

    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static final String BIKES = "/geoportal/server/rest/services/OPENDATA/Trafico/MapServer/228/";
    private static final DateTimeFormatter WS_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter PARSE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static HttpServer server;
    /** Seconds that the clock of the timetable runs ahead of the real one. */
    private static volatile long shift;

    /** A refused request: the status and the message, written in the format of the service. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Request {
        String method, path, body = "";
        int status = 200;
        final Map<String, String> params = new LinkedHashMap<>();
        HttpExchange exchange;

        String param(String key) {
            return params.get(key);
        }

        String lang() {
            String l = params.getOrDefault("idioma", params.getOrDefault("lang", params.getOrDefault("language", "es")));
            return l.isEmpty() ? "es" : l.toLowerCase();
        }

        JsonObject json() {
            JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private final Gson gson = new Gson();
    private final TransitNetwork net;
    private final JsonArray incidences, cards;
    private final JsonObject app;
    private final Map<String, String> settings;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonArray> alarms = new HashMap<>();
    private long lastAlarmId;
    private long lastOrder;

    TransitBackend(Path root) throws Exception {
        Path data = root.resolve("stubs/server/localbackend/data");
        net = new TransitNetwork(data.resolve("network.json"));
        incidences = read(data.resolve("incidences.json")).getAsJsonArray();
        cards = read(data.resolve("cards.json")).getAsJsonArray();
        app = read(data.resolve("app.json")).getAsJsonObject();
        settings = settings(root.resolve("src/main/assets/settings/settings.xml"));
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    /** The settings of the PROD environment (the one the app runs with) of the app's settings.xml. */
    private static Map<String, String> settings(Path file) throws Exception {
        if (!Files.exists(file)) {
            throw new IllegalStateException("The app's settings file is missing: " + file);
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        NodeList environments = root.getElementsByTagName("environment");
        Element env = (Element) environments.item(0);
        for (int i = 0; i < environments.getLength(); i++) {
            if ("PROD".equals(((Element) environments.item(i)).getAttribute("name"))) {
                env = (Element) environments.item(i);
            }
        }
        Map<String, String> res = new HashMap<>();
        NodeList list = (env == null ? root : env).getElementsByTagName("setting");
        for (int i = 0; i < list.getLength(); i++) {
            Element s = (Element) list.item(i);
            res.put(s.getAttribute("key"), s.getTextContent().trim());
        }
        return res;
    }

    /** Starts the server on 127.0.0.1:18080 unless it runs already. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            TransitBackend backend = new TransitBackend(root());
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "transit-backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("Transit backend not started", e);
        }
    }

    /**
     * Sets the clock of the timetable to the given local time of today, from where it runs on, so
     * that a test meets the buses of a line at an hour when that line runs. stop() sets it back.
     */
    public static void setTime(LocalTime time) {
        shift = ZonedDateTime.of(LocalDate.now(), time, ZoneId.systemDefault()).toEpochSecond() - Instant.now().getEpochSecond();
    }

    public static synchronized void stop() {
        shift = 0;
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Transit backend listening on " + BASE_URL);
    }

    /** The project directory: the working directory, or the one above target/test-classes. */
    static Path root() throws Exception {
        Path cwd = Paths.get(System.getProperty("localbackend.root", "")).toAbsolutePath();
        if (Files.isDirectory(cwd.resolve("stubs/server/localbackend"))) {
            return cwd;
        }
        return Paths.get(TransitBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent();
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.exchange = ex;
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int status;
        Object body;
        try {
            form(req.params, ex.getRequestURI().getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(req.params, req.body);
            }
            synchronized (this) {
                body = route(req);
            }
            status = req.status;
        } catch (Refused r) {
            status = r.status;
            body = error(req.path, r.getMessage());
        } catch (Exception e) {
            status = 500;
            body = error(req.path, String.valueOf(e));
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        String text = body instanceof byte[] ? "image/png" : contentType(req.path, String.valueOf(body));
        ex.getResponseHeaders().set("Content-Type", text);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path, String body) {
        if (body.startsWith("<html")) {
            return "text/html; charset=UTF-8";
        }
        return (body.startsWith("<") ? "text/xml" : "application/json") + "; charset=UTF-8";
    }

    /** The error body in the form the app's parser of that service reads. */
    private static Object error(String path, String msg) {
        if (path.endsWith("versionmovil.php")) {
            return new Xml().el("version-error", msg);
        } else if (path.matches(".*/(info_lineas_v2\\.xml|lineas\\.php|MapUtilsPetitions\\.php|plan|create-bus-route)")) {
            return new Xml().open("error").el("msg", msg).close("error");
        } else if (path.matches(".*/(estimacion|multiestimacion|lineas_parada|paradas_linea|sentidos_ruta_linea)\\.php")) {
            return new Xml().el("error", msg);
        } else if (path.matches(".*/(horarios_linea|venta_online|busca_saldo)\\.php")) {
            return "<html><body><p>" + Xml.escape(msg) + "</p></body></html>";
        } else if (path.startsWith("/parse/")) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 101);
            o.addProperty("error", msg);
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "ERROR");
        o.addProperty("errorMessage", msg);
        return o;
    }

    private Object route(Request req) throws Exception {
        String p = req.path;
        switch (p) {
            case "/ciudadano/servicios/info_lineas_v2.xml":
            case "/ciudadano/servicios/lineas.php":
                return lines();
            case "/ciudadano/versionmovil.php":
                user(req);
                return version();
            case "/EMT/mapfunctions/MapUtilsPetitions.php":
                return mapUtils(req);
            case "/ciudadano/servicios/bocas_metro.php":
                user(req);
                return net.data.metro;
            case "/ciudadano/servicios/lineas_parada.php":
                user(req);
                return stopLines(req);
            case "/ciudadano/servicios/paradas_linea.php":
                user(req);
                return lineStops(req);
            case "/ciudadano/servicios/sentidos_ruta_linea.php":
                user(req);
                return directions(req);
            case "/ciudadano/servicios/ruta_linea.php":
                user(req);
                return lineRoute(req);
            case "/ciudadano/servicios/horarios_linea.php":
                user(req);
                return schedule(req);
            case "/ciudadano/servicios/venta_online.php":
                return onlineRecharge(req);
            case "/ciudadano/icongenerator/create-line-image.php":
                return lineIcon(req);
            case "/ciudadano/modules/mod_saldo/busca_saldo.php":
                return credit(req);
            case "/opentripplanner-api-webapp/ws/plan":
                wsse(req);
                return plan(req);
            case "/480/webservice.php/create-bus-route":
                return busAlarmRoute(req);
            case "/services/mensajes_servicio/todos.php":
                wsse(req);
                return incidences(req);
            case "/services/estimaciones/estimacion.php":
                wsse(req);
                return estimation(req);
            case "/services/estimaciones/multiestimacion.php":
                wsse(req);
                return multiEstimation(req);
            case "/services/bus/datos.php":
            case "/services/buses/linea.php":
            case "/services/buses/zona.php":
            case "/services/bus/tiempos.php":
                wsse(req);
                user(req);
                return p.endsWith("tiempos.php") ? busTimes(req) : busPositions(req);
            case "/480/webservice.php/list-alarms-user":
            case "/480/webservice.php/update-alarms-user":
                wsse(req);
                return alarms(req);
            case BIKES + "query":
                return bikes();
            default:
        }
        if (p.startsWith(BIKES) && p.endsWith("/json")) {
            return bike(p.substring(BIKES.length(), p.length() - "/json".length()));
        } else if (p.startsWith("/api/")) {
            return api(req, p.substring("/api/".length()));
        } else if (p.startsWith("/parse/classes/_Installation")) {
            return installation(req, p.substring("/parse/classes/_Installation".length()));
        } else if (p.matches("/web/\\w+/\\w+") && app.getAsJsonObject("pages").has(p.substring(p.lastIndexOf('/') + 1))) {
            return page(p.split("/")[2], p.substring(p.lastIndexOf('/') + 1));
        }
        throw new Refused(404, "Not found: " + p);
    }

    // ------------------------------------------------------------------ checks

    /** Checks the X-WSSE header: the user key, and the digest of nonce, created and password. */
    private void wsse(Request req) throws Exception {
        String header = req.exchange.getRequestHeaders().getFirst("X-WSSE");
        if (header == null) {
            throw new Refused(401, "WSSE: no X-WSSE header");
        }
        Map<String, String> f = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        if (!setting("COEMTUserKey").equals(f.get("Username"))) {
            throw new Refused(401, "WSSE: unknown user");
        }
        String nonce = new String(Base64.getMimeDecoder().decode(f.getOrDefault("Nonce", "")), StandardCharsets.UTF_8);
        String digest = new String(Base64.getMimeDecoder().decode(f.getOrDefault("PasswordDigest", "")), StandardCharsets.UTF_8);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                (nonce + f.get("Created") + setting("COEMTWSSEPassword").toLowerCase()).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equalsIgnoreCase(digest)) {
            throw new Refused(401, "WSSE: wrong password digest");
        }
    }

    private void user(Request req) {
        if (!setting("COEMTUserKey").equals(req.param("usuario"))) {
            throw new Refused(403, text(req.lang(), "Usuario no válido", "Usuari no vàlid", "Invalid user"));
        }
    }

    private String setting(String key) {
        String v = settings.get(key);
        if (v == null) {
            throw new Refused(500, "No " + key + " in settings.xml");
        }
        return v;
    }

    private static String text(String lang, String es, String ca, String en) {
        return lang.startsWith("ca") || lang.startsWith("va") ? ca : lang.startsWith("en") ? en : es;
    }

    private long now() {
        return Instant.now().getEpochSecond() + shift;
    }

    // ------------------------------------------------------------------ network data

    private String lines() {
        Xml x = new Xml().open("lineas");
        for (TransitNetwork.Line l : net.data.lines) {
            x.open("linea");
            lineFields(x, l);
            for (TransitNetwork.Line sub : l.sublines) {
                lineFields(x.open("sublinea"), sub).close("sublinea");
            }
            x.close("linea");
        }
        return x.close("lineas").toString();
    }

    private static Xml lineFields(Xml x, TransitNetwork.Line l) {
        return x.el("id_linea", l.id).el("id_referencia_linea", l.ref).el("id_publico", l.pub).el("nombre_linea", l.name)
                .el("tipo_linea", l.type).el("tipo_icono", l.icon);
    }

    private String version() {
        return new Xml().open("version").el("lineas", net.version(net.data.lines)).el("paradas", net.version(net.data.stops))
                .el("puntos_venta", net.version(net.data.sales)).el("metro", net.version(net.data.metro))
                .el("valenbisi", net.version(net.data.bikes)).close("version").toString();
    }

    private String mapUtils(Request req) {
        if ("findParadas".equals(req.param("sec"))) {
            Xml x = new Xml().open("paradas");
            for (TransitNetwork.Stop s : net.stops.values()) {
                x.open("paradaInfo").el("id", s.id).el("denominacion", s.name).el("denominacion_ca", s.name_ca)
                        .open("mappoint", "x", String.valueOf(s.lon), "y", String.valueOf(s.lat)).close("mappoint").close("paradaInfo");
            }
            return x.close("paradas").toString();
        } else if ("findPuntosVenta".equals(req.param("sec"))) {
            Xml x = new Xml().open("r");
            for (TransitNetwork.Sale s : net.data.sales) {
                x.open("pVentaInfo").el("nombre", s.nombre)
                        .open("mappoint", "x", String.valueOf(s.lon), "y", String.valueOf(s.lat)).close("mappoint").close("pVentaInfo");
            }
            return x.close("r").toString();
        } else if ("findPois".equals(req.param("sec"))) {
            // The streets whose name holds the text searched, at the number asked for if any.
            String calle = req.params.getOrDefault("calle", "").toLowerCase();
            Xml x = new Xml().open("pois");
            for (TransitNetwork.Street s : net.data.streets) {
                if (!calle.isEmpty() && s.calle.toLowerCase().contains(calle)) {
                    x.open("poiInfo").el("calle", s.calle).el("numero", req.params.getOrDefault("numero", "")).el("tipo", "Calle")
                            .open("mappoint", "x", String.valueOf(s.lon), "y", String.valueOf(s.lat)).close("mappoint").close("poiInfo");
                }
            }
            return x.close("pois").toString();
        }
        throw new Refused(400, "Unknown sec: " + req.param("sec"));
    }

    private TransitNetwork.Line line(Request req) {
        TransitNetwork.Line l = net.line(req.param("linea"));
        if (l == null) {
            throw new Refused(404, text(req.lang(), "Línea no encontrada", "Línia no trobada", "Line not found"));
        }
        return l;
    }

    private TransitNetwork.Stop stop(Request req, String id) {
        TransitNetwork.Stop s = id == null ? null : net.stop(id);
        if (s == null) {
            throw new Refused(404, text(req.lang(), "Parada no encontrada", "Parada no trobada", "Stop not found"));
        }
        return s;
    }

    private String stopLines(Request req) {
        TransitNetwork.Stop s = stop(req, req.param("parada"));
        Xml x = new Xml().open("lineas");
        for (TransitNetwork.Route r : net.routes) {
            if (r.indexOf(s.id) >= 0) {
                x.open("linea").el("id_linea", r.line.pub).el("denominacion", r.line.name).el("ruta", r.ruta)
                        .el("sentido", r.sentido).close("linea");
            }
        }
        return x.close("lineas").toString();
    }

    private String lineStops(Request req) {
        TransitNetwork.Line l = line(req);
        Xml x = new Xml().open("paradas");
        for (TransitNetwork.Route r : l.routes) {
            if (req.param("ruta") != null && !r.ruta.equals(req.param("ruta")) || req.param("sentido") != null && !r.sentido.equals(req.param("sentido"))) {
                continue;
            }
            for (int i = 0; i < r.stops.length; i++) {
                TransitNetwork.Stop s = r.stop(i);
                x.open("parada").el("id_parada", s.id).el("nombre_parada", s.name)
                        .el("tipo_parada", i == 0 || i == r.stops.length - 1 ? "C" : "P").el("orden", i + 1);
                for (TransitNetwork.Line other : net.lines) {
                    if (other != l && other.routes.stream().anyMatch(o -> o.indexOf(s.id) >= 0)) {
                        x.el("linea_parada", other.pub);
                    }
                }
                x.el("activa", affected(l, s.id, true) ? "N" : "S").el("sentido_parada", r.sentido).close("parada");
            }
        }
        return x.close("paradas").toString();
    }

    private String directions(Request req) {
        TransitNetwork.Line l = line(req);
        Xml x = new Xml().open("r");
        for (TransitNetwork.Route r : l.routes) {
            x.open("sentido_ruta").el("ruta", r.ruta).el("denominacion", r.stop(0).name(req.lang()) + " - " + r.headsign(req.lang()))
                    .el("sentido", r.sentido).close("sentido_ruta");
        }
        return x.close("r").toString();
    }

    private JsonObject lineRoute(Request req) {
        TransitNetwork.Line l = line(req);
        double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
        JsonArray features = new JsonArray();
        for (TransitNetwork.Route r : l.routes) {
            JsonArray coords = new JsonArray();
            for (int i = 0; i < r.stops.length; i++) {
                TransitNetwork.Stop s = r.stop(i);
                JsonArray c = new JsonArray();
                c.add(s.lon);
                c.add(s.lat);
                coords.add(c);
                minLat = Math.min(minLat, s.lat);
                maxLat = Math.max(maxLat, s.lat);
                minLon = Math.min(minLon, s.lon);
                maxLon = Math.max(maxLon, s.lon);
            }
            JsonObject props = new JsonObject();
            props.addProperty("id_tramo", r.ruta + r.sentido);
            props.addProperty("activo", "S");
            props.addProperty("tipo_dibujo", l.type);
            props.addProperty("desvio", affected(l, null, false) ? "S" : "N");
            JsonArray multi = new JsonArray();
            multi.add(coords);
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "MultiLineString");
            geometry.add("coordinates", multi);
            JsonObject f = new JsonObject();
            f.addProperty("type", "Feature");
            f.add("properties", props);
            f.add("geometry", geometry);
            features.add(f);
        }
        JsonObject res = new JsonObject();
        res.addProperty("type", "FeatureCollection");
        res.add("bbox", gson.toJsonTree(new double[]{minLon, minLat, maxLon, maxLat}));
        res.add("features", features);
        return res;
    }

    private JsonObject bikes() {
        JsonArray features = new JsonArray();
        for (TransitNetwork.Bike b : net.data.bikes) {
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", gson.toJsonTree(new double[]{b.lon, b.lat}));
            JsonObject f = new JsonObject();
            f.addProperty("type", "Feature");
            f.add("properties", bikeAttributes(b));
            f.add("geometry", geometry);
            features.add(f);
        }
        JsonObject res = new JsonObject();
        res.addProperty("type", "FeatureCollection");
        res.add("features", features);
        return res;
    }

    private JsonObject bike(String gid) {
        for (TransitNetwork.Bike b : net.data.bikes) {
            if (String.valueOf(b.gid).equals(gid)) {
                JsonObject geometry = new JsonObject();
                geometry.addProperty("x", b.lon);
                geometry.addProperty("y", b.lat);
                JsonObject feature = new JsonObject();
                feature.add("attributes", bikeAttributes(b));
                feature.add("geometry", geometry);
                JsonObject res = new JsonObject();
                res.add("feature", feature);
                return res;
            }
        }
        throw new Refused(404, "Bike station not found: " + gid);
    }

    private static JsonObject bikeAttributes(TransitNetwork.Bike b) {
        JsonObject p = new JsonObject();
        p.addProperty("gid", b.gid);
        p.addProperty("number", b.number);
        p.addProperty("address", b.address);
        p.addProperty("available", b.available);
        p.addProperty("free", b.capacity - b.available);
        return p;
    }

    // ------------------------------------------------------------------ incidences

    private List<JsonObject> activeIncidences() {
        List<JsonObject> res = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now(net.zone);
        for (JsonElement e : incidences) {
            JsonObject m = e.getAsJsonObject();
            if (!now.isBefore(LocalDateTime.parse(m.get("ini_vig").getAsString(), WS_DATE))
                    && !now.isAfter(LocalDateTime.parse(m.get("fin_vig").getAsString(), WS_DATE))) {
                res.add(m);
            }
        }
        return res;
    }

    /**
     * Whether an incidence names the line (any line when null) at the stop (any stop when null);
     * when suspended, only where it suspends the stop.
     */
    private static boolean affects(JsonObject m, TransitNetwork.Line l, Long stop, boolean suspended) {
        for (JsonElement a : m.getAsJsonArray("alc")) {
            if (l == null || l.matches(a.getAsJsonObject().get("lin").getAsString())) {
                for (JsonElement e : a.getAsJsonObject().getAsJsonArray("par")) {
                    JsonObject s = e.getAsJsonObject();
                    if ((stop == null || s.get("cod").getAsLong() == stop) && (!suspended || s.get("sus").getAsInt() == 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean affected(TransitNetwork.Line l, Long stop, boolean suspended) {
        return activeIncidences().stream().anyMatch(m -> affects(m, l, stop, suspended));
    }

    /** The incidences in force, with the MD5 of their text as checksum; none when the app has that checksum. */
    private JsonObject incidences(Request req) throws Exception {
        JsonArray men = gson.toJsonTree(activeIncidences()).getAsJsonArray();
        StringBuilder chk = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(men.toString().getBytes(StandardCharsets.UTF_8))) {
            chk.append(String.format("%02x", b));
        }
        JsonObject res = new JsonObject();
        res.addProperty("chk", chk.toString());
        res.add("men", chk.toString().equals(req.param("chk")) ? new JsonArray() : men);
        return res;
    }

    // ------------------------------------------------------------------ estimations and buses

    /** The next two buses of each line that passes the stop, from the headways and the clock. */
    private Xml buses(Xml x, Request req, TransitNetwork.Stop s) {
        long now = now();
        List<long[]> found = new ArrayList<>();
        List<TransitNetwork.Route> routes = new ArrayList<>();
        for (TransitNetwork.Route r : net.routes) {
            int i = r.indexOf(s.id);
            if (i < 0 || i == r.stops.length - 1 || req.param("linea") != null && !r.line.matches(req.param("linea"))) {
                continue;
            }
            List<Long> deps = net.departures(r, i, now, now + 3 * 3600);
            for (int k = 0; k < Math.min(2, deps.size()); k++) {
                found.add(new long[]{deps.get(k) + r.offsets[i], deps.get(k), routes.size()});
                routes.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(a[0], b[0]));
        for (long[] f : found) {
            TransitNetwork.Route r = routes.get((int) f[2]);
            x.open("bus").el("linea", r.line.pub).el("destino", r.headsign(req.lang())).el("minutos", (f[0] - now + 59) / 60 + " min")
                    .el("horaLlegada", HOUR.format(Instant.ofEpochSecond(f[0]).atZone(net.zone)))
                    .el("coche", TransitNetwork.busNumber(r, f[1])).close("bus");
        }
        return found.isEmpty() ? null : x;
    }

    private String estimation(Request req) {
        TransitNetwork.Stop s = stop(req, req.param("parada"));
        Xml x = buses(new Xml().open("estimacion").open("solo_parada"), req, s);
        if (x == null) {
            throw new Refused(200, text(req.lang(), "No hay autobuses previstos en esta parada", "No hi ha autobusos previstos en aquesta parada",
                    "No buses expected at this stop"));
        }
        x.close("solo_parada");
        for (JsonObject m : activeIncidences()) {
            if (affects(m, null, s.id, false)) {
                x.el("info", incidenceTitle(m, req.lang()));
                break;
            }
        }
        return x.close("estimacion").toString();
    }

    private static String incidenceTitle(JsonObject m, String lang) {
        String title = "";
        for (JsonElement t : m.getAsJsonArray("txt")) {
            String len = t.getAsJsonObject().get("len").getAsString();
            if (title.isEmpty() || len.equals(lang.replace("ca", "va"))) {
                title = t.getAsJsonObject().get("tit").getAsString();
            }
        }
        return title;
    }

    private String multiEstimation(Request req) {
        Xml x = new Xml().open("estimaciones");
        for (String id : req.params.getOrDefault("paradas", "").split(",")) {
            TransitNetwork.Stop s = stop(req, id);
            x.open("estimacion", "parada", String.valueOf(s.id));
            Xml xs = buses(new Xml().open("solo_parada"), req, s);
            if (xs == null) {
                x.el("error", text(req.lang(), "Sin estimaciones", "Sense estimacions", "No estimations"));
            } else {
                x.raw(xs.close("solo_parada").toString());
            }
            x.close("estimacion");
        }
        return x.close("estimaciones").toString();
    }

    private JsonObject position(TransitNetwork.Bus b, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("num", b.number);
        o.addProperty("lin", b.route.line.pub);
        o.addProperty("tra", b.route.ruta + b.route.sentido);
        o.addProperty("tur", Instant.ofEpochSecond(b.dep).atZone(net.zone).getHour() < 14 ? 1 : 2);
        o.addProperty("con", 0);
        o.addProperty("des", affected(b.route.line, null, false));
        o.addProperty("pUlt", b.route.stops[b.last]);
        o.addProperty("pSig", b.route.stops[b.next]);
        o.addProperty("lat", String.valueOf(b.lat));
        o.addProperty("lon", String.valueOf(b.lon));
        o.addProperty("ts", LocalDateTime.ofInstant(Instant.ofEpochSecond(now), net.zone).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        return o;
    }

    /** One bus (bus/datos.php), the buses of a line (buses/linea.php) or those near a point (buses/zona.php). */
    private JsonObject busPositions(Request req) {
        long now = now();
        if (req.path.endsWith("datos.php")) {
            TransitNetwork.Bus b = busParam(req, "bus", now);
            return b == null ? emptyBuses() : position(b, now);
        }
        TransitNetwork.Line l = req.path.endsWith("linea.php") ? line(req) : null;
        JsonArray list = new JsonArray();
        for (TransitNetwork.Bus b : net.buses(now)) {
            if (l != null && b.route.line != l || l == null && req.param("lat") != null
                    && TransitNetwork.distance(Double.parseDouble(req.param("lat")), Double.parseDouble(req.param("lon")), b.lat, b.lon) > 2000) {
                continue;
            }
            list.add(position(b, now));
        }
        JsonObject res = emptyBuses();
        res.add("buses", list);
        return res;
    }

    private static JsonObject emptyBuses() {
        JsonObject res = new JsonObject();
        res.add("buses", new JsonArray());
        return res;
    }

    private TransitNetwork.Bus busParam(Request req, String key, long now) {
        try {
            return net.bus(Integer.parseInt(req.param(key).trim()), now);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The stops still ahead of a bus with the seconds it needs to reach each. */
    private JsonObject busTimes(Request req) {
        long now = now();
        TransitNetwork.Bus b = busParam(req, "bus", now);
        JsonObject res = new JsonObject();
        JsonArray tramos = new JsonArray();
        if (b != null) {
            res.addProperty("lin", b.route.line.pub);
            for (int i = b.next; i < b.route.stops.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("par", String.valueOf(b.route.stops[i]));
                t.addProperty("seg", String.valueOf(b.dep + b.route.offsets[i] - now));
                tramos.add(t);
            }
        }
        res.add("tramos", tramos);
        return res;
    }

    // ------------------------------------------------------------------ route plans

    private String plan(Request req) {
        String lang = req.lang();
        RoutePlanner planner = new RoutePlanner(net, lang);
        RoutePlanner.Place o = place(req, "fromPlace", "fromName", text(lang, "Origen", "Origen", "Origin"));
        RoutePlanner.Place d = place(req, "toPlace", "toName", text(lang, "Destino", "Destinació", "Destination"));
        long t = now();
        if (req.param("date") != null && req.param("time") != null) {
            t = ZonedDateTime.of(LocalDate.parse(req.param("date"), DateTimeFormatter.ofPattern("dd/MM/yy")),
                    LocalTime.parse(req.param("time"), HOUR), net.zone).toEpochSecond();
        }
        String maxWalk = req.params.getOrDefault("maxWalkDistance", "1000");
        List<List<RoutePlanner.Leg>> plan = planner.plan(o, d, t, "true".equals(req.param("arriveBy")),
                req.params.getOrDefault("mode", "BUSISH,WALK"), Double.parseDouble(maxWalk));
        return planner.toXml(o, d, plan);
    }

    private static RoutePlanner.Place place(Request req, String key, String nameKey, String name) {
        String v = req.param(key);
        if (v == null || v.split(",").length != 2) {
            throw new Refused(400, "Missing " + key);
        }
        String n = req.param(nameKey);
        String[] ll = v.split(",");
        return new RoutePlanner.Place(n == null || n.isEmpty() ? name : n, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), null);
    }

    /** The route from where the user is (or the bus is) to a stop, riding the given bus. */
    private String busAlarmRoute(Request req) {
        long now = now();
        TransitNetwork.Bus b = busParam(req, "busNumber", now);
        TransitNetwork.Stop s = stop(req, req.param("lineStopNumber"));
        if (b == null) {
            throw new Refused(404, text(req.lang(), "Autobús no encontrado", "Autobús no trobat", "Bus not found"));
        }
        int to = b.route.indexOf(s.id);
        if (to < b.next) {
            throw new Refused(404, text(req.lang(), "El autobús no pasa por esta parada", "L'autobús no passa per aquesta parada",
                    "The bus does not call at this stop"));
        }
        RoutePlanner planner = new RoutePlanner(net, req.lang());
        RoutePlanner.Place from = new RoutePlanner.Place(b.route.stop(b.next), req.lang());
        if (req.param("lat") != null && req.param("lon") != null) {
            from = new RoutePlanner.Place(from.name, Double.parseDouble(req.param("lat")), Double.parseDouble(req.param("lon")), null);
        }
        RoutePlanner.Place dest = new RoutePlanner.Place(s, req.lang());
        RoutePlanner.Leg leg = new RoutePlanner.Leg();
        leg.mode = "BUS";
        leg.ride = new RoutePlanner.Ride(b.route, b.next, to);
        leg.from = new RoutePlanner.Place(b.route.stop(b.next), req.lang());
        leg.to = dest;
        leg.start = b.dep + b.route.offsets[b.next];
        leg.end = b.dep + b.route.offsets[to];
        leg.distance = TransitNetwork.length(b.route, b.next, to);
        return planner.toXml(from, dest, List.of(List.of(leg)));
    }

    // ------------------------------------------------------------------ pages

    /** The timetable page: the departures from the first stop of each direction of the line. */
    private String schedule(Request req) {
        TransitNetwork.Line l = line(req);
        String lang = req.lang();
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                .append(Xml.escape(l.pub + " " + l.name)).append("</h1>");
        long dayStart = LocalDate.now(net.zone).atStartOfDay(net.zone).toEpochSecond();
        for (TransitNetwork.Route r : l.routes) {
            if (req.param("sentido") != null && !r.sentido.equals(req.param("sentido"))) {
                continue;
            }
            sb.append("<h2>").append(Xml.escape(r.stop(0).name(lang) + " - " + r.headsign(lang))).append("</h2><p>")
                    .append(text(lang, "Salidas cada ", "Eixides cada ", "Departures every ")).append(l.headway).append(" min</p><p>");
            for (long dep : net.departures(r, 0, dayStart, dayStart + 24 * 3600 - 1)) {
                sb.append(HOUR.format(Instant.ofEpochSecond(dep).atZone(net.zone))).append(' ');
            }
            sb.append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    /** A page of the operator's web (/web/{lang}/{name}, the app info's addresses): its title and text in that language. */
    private String page(String lang, String name) {
        JsonObject page = app.getAsJsonObject("pages").getAsJsonObject(name);
        JsonArray t = page.getAsJsonArray(text(lang, "es", "ca", "en"));
        return "<html><head><meta charset=\"utf-8\"></head><body><h1>" + Xml.escape(t.get(0).getAsString()) + "</h1><p>"
                + Xml.escape(t.get(1).getAsString()) + "</p></body></html>";
    }

    private JsonObject card(String numero) {
        for (JsonElement c : cards) {
            if (numero != null && c.getAsJsonObject().get("numero").getAsString().equals(numero.replace(" ", ""))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static String balance(JsonObject c, String lang) {
        return "<p><b>" + text(lang, "Tarjeta ", "Targeta ", "Card ") + c.get("numero").getAsString() + "</b></p><p>"
                + Xml.escape(c.get("titulo").getAsString()) + "</p><p>" + text(lang, "Saldo disponible: ", "Saldo disponible: ", "Balance: ")
                + c.get("saldo").getAsBigDecimal().toPlainString() + " " + c.get("unidad").getAsString() + "</p><p>"
                + text(lang, "Válida hasta: ", "Vàlida fins a: ", "Valid until: ")
                + LocalDate.parse(c.get("caducidad").getAsString()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "</p>";
    }

    /** The balance of a card number (form numero, idioma). */
    private String credit(Request req) {
        JsonObject c = card(req.param("numero"));
        if (c == null) {
            throw new Refused(200, text(req.lang(), "Tarjeta no encontrada", "Targeta no trobada", "Card not found"));
        }
        return "<html><body>" + balance(c, req.lang()) + "</body></html>";
    }

    /**
     * The online recharge page: a form for card and amount. Its POST adds the amount to the card and
     * sends the browser to the result address that the app reads: noexiste.php with the outcome in
     * its query (resultCode, message, type, description, price with a decimal comma, date in
     * seconds, orderNum).
     */
    private String onlineRecharge(Request req) {
        String lang = req.lang();
        JsonObject c = card(req.param("tarjeta"));
        if (req.method.equals("POST")) {
            String result;
            if (c == null) {
                result = "resultCode=ERROR&message=" + URLEncoder.encode(text(lang, "Tarjeta no encontrada", "Targeta no trobada", "Card not found"), StandardCharsets.UTF_8);
            } else {
                BigDecimal amount = new BigDecimal(req.params.getOrDefault("importe", "0"));
                c.addProperty("saldo", c.get("saldo").getAsBigDecimal().add(amount));
                result = "resultCode=SUCCESS&type=" + URLEncoder.encode(req.params.getOrDefault("tipo", ""), StandardCharsets.UTF_8)
                        + "&description=" + URLEncoder.encode(text(lang, "Recarga ", "Recàrrega ", "Top-up ") + c.get("titulo").getAsString(), StandardCharsets.UTF_8)
                        + "&price=" + amount.setScale(2).toPlainString().replace('.', ',') + "&date=" + now() + "&orderNum=" + (++lastOrder);
            }
            req.exchange.getResponseHeaders().set("Location", "noexiste.php?" + result);
            req.status = 303;
            return "";
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                .append(text(lang, "Recarga online", "Recàrrega en línia", "Online top-up")).append("</h1>");
        if (c != null) {
            sb.append(balance(c, lang));
        }
        sb.append("<form method=\"post\" action=\"venta_online.php?origen=").append(Xml.escape(req.params.getOrDefault("origen", "")))
                .append("&amp;lang=").append(Xml.escape(lang)).append("\"><input type=\"hidden\" name=\"tipo\" value=\"")
                .append(Xml.escape(req.params.getOrDefault("tipo", ""))).append("\"><input name=\"tarjeta\" value=\"")
                .append(c == null ? "" : c.get("numero").getAsString()).append("\"><select name=\"importe\">");
        for (int amount : new int[]{5, 10, 20}) {
            sb.append("<option>").append(amount).append("</option>");
        }
        return sb.append("</select><button type=\"submit\">").append(text(lang, "Recargar", "Recarregar", "Top up"))
                .append("</button></form></body></html>").toString();
    }

    // ------------------------------------------------------------------ alarms

    /** Alarms stored per Parse installation (object_id): update replaces the list, list returns it. */
    private JsonObject alarms(Request req) {
        JsonObject body = req.json();
        if (!body.has("object_id") || body.get("object_id").isJsonNull()) {
            throw new Refused(400, "object_id missing");
        }
        String id = body.get("object_id").getAsString();
        JsonObject res = new JsonObject();
        res.addProperty("code", "SUCCESS");
        res.addProperty("errorMessage", "");
        if (req.path.endsWith("update-alarms-user")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : body.has("alarms") ? body.getAsJsonArray("alarms") : new JsonArray()) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("id", ++lastAlarmId);
                a.add("last_date", null);
                // A bus-to-stop alarm (type 3) sends its one margin as margin_time_limit (its
                // maximum is null) and is read back from margin_time: it is answered there.
                if (a.has("alarm_type_id") && a.get("alarm_type_id").getAsInt() == 3
                        && a.has("margin_time_limit") && !a.has("margin_time")) {
                    a.add("margin_time", a.remove("margin_time_limit"));
                }
                list.add(a);
            }
            alarms.put(id, list);
        } else {
            res.add("data", alarms.getOrDefault(id, new JsonArray()));
        }
        return res;
    }

    // ------------------------------------------------------------------ API manager (token, app info, versions, devices)

    private Object api(Request req, String p) throws Exception {
        if (p.equals("oauth/token")) {
            return token(req);
        } else if (p.startsWith("help/")) {
            return helpImage(Integer.parseInt(p.replaceAll("\\D", "")));
        }
        String auth = req.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.containsKey(auth.replaceFirst("(?i)^Bearer ", ""))) {
            throw new Refused(401, "invalid_token");
        }
        switch (p) {
            case "app-info/version": {
                JsonObject res = new JsonObject();
                res.addProperty("app_info_version", net.version(app.get("appinfo")) ^ net.version(app.get("help_images")));
                return res;
            }
            case "app-info": {
                String lang = req.lang();
                JsonArray images = new JsonArray();
                for (JsonElement e : app.getAsJsonArray("help_images")) {
                    JsonObject h = e.getAsJsonObject(), img = new JsonObject();
                    img.addProperty("image", BASE_URL + "/api/help/" + h.get("order").getAsInt() + ".png");
                    img.addProperty("name", "help_" + h.get("order").getAsInt());
                    img.addProperty("description", text(lang, h.get("es").getAsString(), h.get("ca").getAsString(), h.get("en").getAsString()));
                    img.addProperty("order", h.get("order").getAsInt());
                    img.addProperty("help_image_type_id", h.get("type").getAsInt());
                    images.add(img);
                }
                JsonObject data = new JsonObject(), res = new JsonObject();
                data.add("appinfo", app.get("appinfo"));
                data.add("help_images", images);
                res.add("data", data);
                return res;
            }
            case "app-version": {
                JsonObject res = new JsonObject();
                res.add("android", app.get("app_version"));
                res.add("texts", app.get("texts"));
                return res;
            }
            case "devices": {
                JsonObject d = req.json();
                String id = d.has("uniqueid") && !d.get("uniqueid").isJsonNull() ? d.get("uniqueid").getAsString() : "";
                if (id.isEmpty()) {
                    throw new Refused(400, "uniqueid missing");
                }
                JsonObject old = devices.get(id);
                String stamp = LocalDateTime.now(net.zone).format(WS_DATE);
                d.addProperty("info", old == null ? "created" : "updated");
                d.addProperty("created", old == null ? stamp : old.get("created").getAsString());
                d.addProperty("updated", stamp);
                devices.put(id, d);
                return d;
            }
            default:
                throw new Refused(404, "Not found: /api/" + p);
        }
    }

    /** OAuth2 token: the password grant (any non-empty credentials) or a refresh of an issued token. */
    private JsonObject token(Request req) {
        Map<String, String> p = new HashMap<>(req.params);
        if (req.body.startsWith("{")) {
            req.json().entrySet().forEach(e -> p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
        }
        String grant = p.getOrDefault("grant_type", "");
        boolean ok = grant.equals("refresh_token") ? tokens.containsValue(p.get("refresh_token"))
                : !p.getOrDefault("username", "").isEmpty() && !p.getOrDefault("password", "").isEmpty() && !p.getOrDefault("client_id", "").isEmpty();
        if (!ok) {
            throw new Refused(400, "invalid_grant");
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(access, refresh);
        JsonObject res = new JsonObject();
        res.addProperty("access_token", access);
        res.addProperty("token_type", "Bearer");
        res.addProperty("expires_in", 3600);
        res.addProperty("refresh_token", refresh);
        return res;
    }

    /** A line's icon: a square of the requested size in the line's colour with its number. */
    private byte[] lineIcon(Request req) throws IOException {
        TransitNetwork.Line l = net.line(req.param("lineNumber"));
        int size = Integer.parseInt(req.param("size"));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(l == null ? Color.GRAY : Color.decode("#" + l.color.replace("#", "")));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.setFont(g.getFont().deriveFont(size / 2f));
        String number = req.param("lineNumber");
        g.drawString(number, (size - g.getFontMetrics().stringWidth(number)) / 2, size * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A help image: a plain card in the colour of the help entry. */
    private byte[] helpImage(int order) throws IOException {
        for (JsonElement e : app.getAsJsonArray("help_images")) {
            if (e.getAsJsonObject().get("order").getAsInt() == order) {
                BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(e.getAsJsonObject().get("color").getAsString()));
                g.fillRect(0, 0, 360, 640);
                g.setColor(Color.WHITE);
                g.fillRoundRect(40, 120, 280, 400, 30, 30);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            }
        }
        throw new Refused(404, "No help image " + order);
    }

    // ------------------------------------------------------------------ Parse installation

    /**
     * The Parse REST calls of the installation: POST classes/_Installation (save, or update of a
     * known installationId), PUT and GET classes/_Installation/{objectId}, with the field
     * operations the SDK sends (AddUnique, Add, Remove, Delete, Increment) for channels and others.
     */
    private JsonObject installation(Request req, String rest) {
        String appId = settings.get("COEMTPushApplicationKey");
        if (appId != null && !appId.equals(req.exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            throw new Refused(403, "unauthorized");
        }
        JsonObject body = req.json();
        String method = body.has("_method") ? body.remove("_method").getAsString() : req.method;
        String id = rest.startsWith("/") ? rest.substring(1) : null;
        String stamp = PARSE_DATE.format(Instant.now());
        JsonObject inst = id == null ? null : installations.get(id);
        if (id == null && body.has("installationId")) {
            for (JsonObject i : installations.values()) {
                if (i.get("installationId").equals(body.get("installationId"))) {
                    inst = i;
                }
            }
        }
        if (id != null && inst == null) {
            throw new Refused(404, "object not found for update");
        }
        JsonObject res = new JsonObject();
        // A GET of the class with no objectId, and no installationId in the body, finds no
        // installation here, and null is written out as the text null. Parse Server answers such a
        // query with an object whose results array lists the matching installations.
        if (method.equals("GET")) {
            return inst;
        } else if (method.equals("DELETE")) {
            installations.remove(id);
            return res;
        } else if (inst == null) {
            inst = new JsonObject();
            inst.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
            inst.addProperty("createdAt", stamp);
            installations.put(inst.get("objectId").getAsString(), inst);
            res.addProperty("objectId", inst.get("objectId").getAsString());
            res.addProperty("createdAt", stamp);
            req.status = 201;
        } else {
            if (id == null) {
                res.add("objectId", inst.get("objectId"));
                res.add("createdAt", inst.get("createdAt"));
            }
            res.addProperty("updatedAt", stamp);
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            apply(inst, e.getKey(), e.getValue());
        }
        inst.addProperty("updatedAt", stamp);
        return res;
    }

    private static void apply(JsonObject inst, String key, JsonElement v) {
        if (!v.isJsonObject() || !v.getAsJsonObject().has("__op")) {
            inst.add(key, v);
            return;
        }
        JsonObject op = v.getAsJsonObject();
        String name = op.get("__op").getAsString();
        JsonArray list = inst.has(key) && inst.get(key).isJsonArray() ? inst.getAsJsonArray(key) : new JsonArray();
        switch (name) {
            case "Delete":
                inst.remove(key);
                return;
            case "Increment":
                inst.addProperty(key, (inst.has(key) ? inst.get(key).getAsLong() : 0) + op.get("amount").getAsLong());
                return;
            case "Remove":
                // Each listed object leaves the array only once here, because JsonArray.remove
                // takes out just the first equal element. Parse Server's Remove takes out every
                // instance of each given object.
                for (JsonElement o : op.getAsJsonArray("objects")) {
                    list.remove(o);
                }
                break;
            default:
                for (JsonElement o : op.getAsJsonArray("objects")) {
                    if (name.equals("Add") || !list.contains(o)) {
                        list.add(o);
                    }
                }
        }
        inst.add(key, list);
    }
}
