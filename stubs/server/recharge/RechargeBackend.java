/*
 * Stand-in for the recharge module's backend (the servlets and pages that the module builds on
 * its base address): one local HTTPS server on 127.0.0.1:18443 whose certificate (recarga.p12
 * beside this file) start() makes this JVM trust. Each call is answered from the request and the
 * backend's own records (phones and their SMS codes, orders and their payment, incidents, recharges,
 * recording results; the titles, operators and general data on sale), in the byte formats that the
 * module parses; every reply has a Date header. The pages (manual, terms, privacy, contacts) are
 * the files under www/ at the paths the module builds.
 * Start it alone with main(), or in-process with start() / stop().
 */
package recharge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import card.TransitCardBuilder;

public class RechargeBackend {

    public static final int PORT = 18443;
    public static final String BASE_URL = "https://127.0.0.1:" + PORT + "/";
    private static final String KEYSTORE = "stubs/server/recharge/recarga.p12";
    private static final char[] PASSWORD = "recarga".toCharArray();
    private static final byte SEPARADOR = 0x1E;

    private static HttpsServer server;

    /** The offers on sale: ofertaID -> codT (the title recharged), name, price in cents, trips added. */
    private static final Map<Integer, String[]> OFERTAS = new LinkedHashMap<>();

    static {
        OFERTAS.put(1, new String[]{"100", "Bono 10 viajes", "850", "10"});
        OFERTAS.put(2, new String[]{"100", "Bono 20 viajes", "1600", "20"});
        OFERTAS.put(3, new String[]{"200", "Bono mensual", "4000", "0"});
    }

    /**
     * The titles: codT|nombre|conTarifa|entorno|empresa|activo|maxViajes|usoZona|usoPer|
     * permisoOperacion|perso|monedero|validezMonedero|tvfiv (bit 2 of permisoOperacion: sold here).
     */
    private static final String[] TITULOS = {
            "100|Bonobús|1|0|1|1|10|0|0|5|0|0|0|0",
            "200|Abono mensual|2|0|1|1|0|0|0|5|0|0|0|0",
            "300|Metro 10|1|0|2|1|10|0|0|4|0|0|0|0",
            "1271|TUIN|0|0|1|1|0|0|1|1|1|1|0|0"};
    /** The operators: empresa|entorno|codEmp|url|mostrar|permisoOperacion; the general data: nombre|valor. */
    private static final String[] OPERADORES = {
            "EMT|0|1|" + BASE_URL + "EMT/|Autobuses urbanos|5",
            "Metro|0|2|" + BASE_URL + "EMT/|Metro y tranvía|5"};
    private static final String[] DATOS_GENERALES = {"telefonoAtencion|963000000", "emailAtencion|atencion@example.com"};
    private static final String PAGINAS = "stubs/server/recharge/www";

    /** The orders made: order -> telefono|ofertaID|mifareUID|the card's map as read (hex). */
    public static final Map<String, String> pedidos = new HashMap<>();
    private static int ultimaOrden;

    /** The SMS sent to each phone (its text with the code), the phones that returned it, and the registrations. */
    public static final Map<String, String> codigosSms = new HashMap<>();
    private static final Map<String, String> idsSms = new HashMap<>();
    public static final List<String> telefonosValidados = new ArrayList<>();
    public static final List<Map<String, String>> registros = new ArrayList<>();
    /** Orders the bank notified as paid, the invoice requests, incidents and recording results. */
    public static final List<String> pedidosPagados = new ArrayList<>();
    public static final List<Map<String, String>> facturas = new ArrayList<>();
    public static final List<String> incidencias = new ArrayList<>();
    public static final List<Map<String, String>> grabaciones = new ArrayList<>();
    /** Recharges sold to each phone: serie|orden|recarga|fecha|hora|importe|anulada. */
    public static final Map<String, List<String>> recargas = new HashMap<>();

    static {
        recargas.put("34600000003", new ArrayList<>(List.of(
                "0123456789|000000000101|Bonobús 10 viajes|05/10/2026|10:30|850|0",
                "0123456789|000000000102|Abono mensual|01/11/2026|09:12|4000|1")));
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", RechargeBackend::handle);
            s.start();
            server = s;
            // the clients of this JVM trust this server's certificate for its address
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        } catch (Exception e) {
            throw new IllegalStateException("recharge backend: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Recharge backend listening on " + BASE_URL);
    }

    /** The bank's notification that an order was paid. */
    public static synchronized void notificarPago(String orden) {
        pedidosPagados.add(orden);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/octet-stream";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> p = params(body);
            String call = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith(".htm")) {
                // the pages (manual, terms, privacy, contacts) are files under www/
                java.io.File pagina = new java.io.File(PAGINAS, path.substring(1));
                type = "text/html; charset=utf-8";
                if (pagina.isFile() && !path.contains("..")) {
                    reply = java.nio.file.Files.readAllBytes(pagina.toPath());
                } else {
                    status = 404;
                    reply = "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.endsWith(".php") && path.contains("/mensajes/")) {
                type = "text/html; charset=utf-8";
                reply = ("<html><body><h1>" + call + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                synchronized (RechargeBackend.class) {
                    reply = answer(call, p, new String(body, StandardCharsets.ISO_8859_1));
                }
            }
        } catch (RuntimeException e) {
            reply = new byte[]{0};
        }
        exchange.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(java.time.ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] answer(String call, Map<String, String> p, String body) {
        switch (call) {
            case "comprobarRegistroCU.php": {
                // [0]=0 and the SMS id (4 bytes) that carries the code sent to the phone
                String telefono = p.get("telefono");
                String codigo = String.format("%06d", new Random().nextInt(1000000));
                codigosSms.put(telefono, "<#>Registro " + codigo);
                int id = codigosSms.size();
                idsSms.put(telefono, String.valueOf(id));
                return new byte[]{0, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
            }
            case "EnviarResultadoSMS":
                if ("1".equals(p.get("resultadoSMS")) && p.get("id") != null && p.get("id").equals(idsSms.get(p.get("tel")))) {
                    telefonosValidados.add(p.get("tel"));
                    return new byte[]{1};
                }
                return new byte[]{0};
            case "Registrar":
                registros.add(p);
                return new byte[]{1};
            case "PagoSimulacion":
                // [0]=0: the order was not paid
                return pedidosPagados.contains(p.get("Ds_Order")) ? recarga(pedidos.get(p.get("Ds_Order")).split("\\|")) : new byte[]{0};
            case "SolicitarEmail":
                facturas.add(p);
                return new byte[]{1};
            case "EnviarIncidencia":
                incidencias.add(body);
                return new byte[]{1};
            case "EnviarResultadoGrabacion": {
                grabaciones.add(p);
                // the recharge written joins its phone's history
                String[] pedido = pedidos.getOrDefault(p.get("refPago"), "").split("\\|");
                if (pedido.length > 2) {
                    String[] oferta = OFERTAS.get(Integer.parseInt(pedido[1]));
                    String ahora = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy|HH:mm"));
                    recargas.computeIfAbsent(pedido[0], t -> new ArrayList<>())
                            .add(pedido[2] + "|" + p.get("refPago") + "|" + oferta[1] + "|" + ahora + "|" + oferta[2] + "|0");
                }
                return new byte[]{1};
            }
            case "ObtenerRecargas": {
                // [0..2] header, then records split by 0x1E: serie|orden|recarga|fecha|hora|importe|anulada
                // (UTF-8, the device's charset, which mostrarInfoRecargas decodes them with)
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(1);
                out.write(0);
                out.write(0);
                List<String> lista = recargas.getOrDefault(p.get("telefono"), List.of());
                for (int i = 0; i < lista.size(); i++) {
                    if (i > 0) {
                        out.write(SEPARADOR);
                    }
                    out.writeBytes(lista.get(i).getBytes(StandardCharsets.UTF_8));
                }
                return out.toByteArray();
            }
            case "ObtenerOfertaTitulos_v3": {
                // [0]=1, then records split by 0x1E: ofertaID|nombre|precio (cents)
                StringBuilder out = new StringBuilder("\1");
                for (Map.Entry<Integer, String[]> oferta : OFERTAS.entrySet()) {
                    if (oferta.getValue()[0].equals(p.get("codT"))) {
                        out.append(out.length() > 1 ? "\u001E" : "").append(oferta.getKey()).append('|')
                                .append(oferta.getValue()[1]).append('|').append(oferta.getValue()[2]);
                    }
                }
                return out.toString().getBytes(StandardCharsets.ISO_8859_1);
            }
            case "OC": {
                // a new order for the offer: [0]=1, then its JSON
                String[] oferta = OFERTAS.get(Integer.parseInt(p.get("ofertaID")));
                String orden = String.format("%012d", ++ultimaOrden);
                pedidos.put(orden, p.get("telefono") + "|" + p.get("ofertaID") + "|" + p.get("mifareUID") + "|" + p.get("mapa"));
                String importe = String.format(java.util.Locale.ROOT, "%.2f", Integer.parseInt(oferta[2]) / 100.0);
                return ("\1{\"orderCode\":\"" + orden + "\",\"amount\":\"" + importe + "\",\"merchantData\":\"" + p.get("telefono") + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            case "ObtenerDatosTPVE_v3":
                return ("\1{\"environment\":0,\"license\":\"local\",\"fuc\":\"999008881\",\"terminal\":\"1\",\"merchantUrl\":\""
                        + BASE_URL + "emt/servlet/NotificacionPago\",\"urlOK\":\"" + BASE_URL + "EMT/ok.htm\",\"urlKO\":\"" + BASE_URL + "EMT/ko.htm\"}")
                        .getBytes(StandardCharsets.UTF_8);
            case "ObtenerTitulos":
                return registros(TITULOS);
            case "ObtenerDatosGen_v4":
                return registros(DATOS_GENERALES);
            case "ObtenerOperadores2DB":
                return registros(OPERADORES);
            case "PubliURL":
                // [0]=0, [1]=1, then from [3] "url0|url1"
                return ("\0\1\0" + BASE_URL + "EMT/publi/1|" + BASE_URL + "EMT/publi/2").getBytes(StandardCharsets.ISO_8859_1);
            default:
                return new byte[]{1};
        }
    }

    /** [0]=1, then the records split by 0x1E. */
    private static byte[] registros(String[] filas) {
        return ("\1" + String.join("\u001E", filas)).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The recharge of a paid order: [0]=2, the key B of each of the 16 sectors (6 bytes each), then
     * from [97] "block|before|after,..." in hex, each block in the module's field order (the stored
     * bytes reversed). Title 1's trip balance (bits 33-40: stored byte 4) of block 5 and its copy,
     * block 6, grows by the offer's trips; stored byte 15 is the block's CRC-8 (polynomial 0x07).
     */
    private static byte[] recarga(String[] pedido) {
        int viajes = Integer.parseInt(OFERTAS.get(Integer.parseInt(pedido[1]))[3]);
        byte[] mapa = HexFormat.of().parseHex(pedido[3]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        for (int sector = 0; sector < 16; sector++) {
            out.writeBytes(TransitCardBuilder.KEY_B);
        }
        StringBuilder bloques = new StringBuilder();
        for (int b = 5; b <= 6; b++) {
            byte[] antes = Arrays.copyOfRange(mapa, b * 16, b * 16 + 16);
            byte[] despues = antes.clone();
            despues[4] = (byte) Math.min(255, (antes[4] & 0xFF) + viajes);
            despues[15] = TransitCardBuilder.crc(despues, (byte) 0);
            bloques.append(b == 5 ? "" : ",").append(b).append('|').append(campos(antes)).append('|').append(campos(despues));
        }
        out.writeBytes(bloques.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** A stored block in the module's field order, in hex. */
    private static String campos(byte[] guardado) {
        byte[] campos = new byte[16];
        for (int i = 0; i < 16; i++) {
            campos[i] = guardado[15 - i];
        }
        return HexFormat.of().withUpperCase().formatHex(campos);
    }

    /** The raw body "key=value&..." (values sent URL-encoded or not). */
    private static Map<String, String> params(byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "ISO-8859-1");
                } catch (Exception e) {
                    // not URL-encoded: kept as sent
                }
                p.put(pair.substring(0, eq), value);
            }
        }
        return p;
    }
}
