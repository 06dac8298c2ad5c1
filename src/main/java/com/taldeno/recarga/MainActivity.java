package com.taldeno.recarga;

import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.card.CardReader;
import app.card.TicketRecord;
import app.card2.AppLog;
import app.card2.TitleRepository;
import app.card2.WalletUtils;
import app.text.ExceptionLogger;
import app.text.OfferListAdapter;
import app.transit.PaymentConfig;
import app.transit.PaymentOrder;
import app.transit.TicketInfo;
import app.transit.Transaction;
import app.transit.TripSummary;

/**
 * Pantalla principal de la recarga: muestra la última tarjeta leída (número, títulos con su saldo
 * y, debajo, títulos, validaciones y recargas) y atiende las respuestas del servidor.
 */
public class MainActivity extends TranserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("Entra en MainActivity::onCreate");
        // Sin adaptador NFC BaseActivity ya ha cerrado la actividad
        if (isFinishing()) {
            return;
        }
        iniciarApp();
    }

    @Override
    void iniciarApp() {
        finArranque = 1;
        phoneNumber = getSharedPreferences("emt", MODE_PRIVATE).getString("telefono", "");
        // Sin teléfono validado se pide antes de nada
        if (phoneNumber.isEmpty()) {
            mostrarValidacionTelefono();
        } else {
            mostrarVentanaInicial();
        }
    }

    @Override
    void telefonoValidado() {
        mostrarPantallaPrincipal();
    }

    @Override
    void continuarRecargaPendiente() {
        tratarRecargaPendiente();
    }

    /**
     * Ventana 0: los datos de la última tarjeta leída.
     */
    @Override
    void mostrarPantallaPrincipal() {
        ventanaActual = 0;
        setContentView(R.layout.pantalla_principal);
        progressBarSecondary = (ProgressBar) findViewById(R.id.progressBarPrincipal);

        TextView sn = (TextView) findViewById(R.id.sn);
        TextView titulo1 = (TextView) findViewById(R.id.titulo1nd);
        TextView titulo2 = (TextView) findViewById(R.id.titulo2nd);
        WebView info = (WebView) findViewById(R.id.webw2);

        CardReader tarjeta = mapReader.cardSession;
        if (tarjeta == null) {
            sn.setText(getString(R.string.str_texto_imagen_leer_tarjeta));
            mostrarOperadores();
            return;
        }
        try {
            byte[] numero = WalletUtils.swapNibbles(AppLog.cardNumberBytes(tarjeta.getMifareInfo().getRawData()));
            sn.setText(WalletUtils.bytesToDecimalString(numero));
        } catch (Exception e) {
            sn.setText(getString(R.string.str_ERROR));
        }
        titulo1.setText(resumenTitulo(tarjeta.getTitle1()));
        // Al pulsar el título se piden sus ofertas de recarga; al elegir una, su pedido
        titulo1.setOnClickListener(v -> pedirOfertas(tarjeta));
        ((ListView) findViewById(R.id.listView1)).setOnItemClickListener((parent, view, position, id) ->
                pedirOrden((TripSummary) parent.getItemAtPosition(position)));
        titulo2.setText(resumenTitulo(tarjeta.getTitle2()));

        String html = RecargaReportBuilder.buildTitlesInfo(this, tarjeta)
                + RecargaReportBuilder.buildValidationsView(this, tarjeta)
                + RecargaReportBuilder.buildRechargesInfo(this, tarjeta);
        if (tarjeta.isTuin()) {
            html += RecargaReportBuilder.buildTuinInfo(this, tarjeta.tuinData);
        }
        info.loadDataWithBaseURL("file:///android_res/", html, "text/html", "utf-8", null);
    }

    // Sin tarjeta leída: los operadores de la base de datos, cada uno con sus títulos a la venta
    private void mostrarOperadores() {
        ArrayList<TicketInfo> operadores = new ArrayList<>();
        DbAdapter db = new DbAdapter(this);
        try {
            db.open();
            Cursor c = db.getOperadoresByEntorno(2);
            for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
                TicketInfo operador = new TicketInfo();
                operador.setTag(c.getString(1));
                operador.setYear(c.getInt(2));
                operador.setLimit(c.getInt(3));
                operador.setLabel(c.getString(5));
                operadores.add(operador);
            }
            c.close();
        } catch (Exception e) {
            ExceptionLogger.logException("mostrarOperadores: ", e);
        }
        db.close();
        ((ListView) findViewById(R.id.listap)).setAdapter(new OperadorAdapter(this, operadores, 0));
    }

    // Títulos, datos generales y operadores: desde [1], registros separados por sentinelBytes, con
    // 14, 2 y 6 campos separados por '|'. La tabla se vacía y se rellena solo si llega alguno.
    private boolean guardarTabla(byte[] data) {
        int nCampos = comandoRed == 53 ? 14 : comandoRed == 54 ? 2 : 6;
        ArrayList<String[]> registros = new ArrayList<>();
        for (String registro : new String(data, 1, data.length - 1, StandardCharsets.ISO_8859_1)
                .split(new String(RechargeConfig.sentinelBytes, StandardCharsets.ISO_8859_1))) {
            if (registro.split("\\|").length == nCampos) {
                registros.add(registro.split("\\|"));
            }
        }
        if (registros.isEmpty()) {
            return false;
        }
        DbAdapter db = new DbAdapter(this);
        try {
            db.open();
            if (comandoRed == 53) {
                db.resetTitulos();
            } else if (comandoRed == 54) {
                db.resetDatosGenerales();
            } else {
                db.resetOperadores();
            }
            for (String[] c : registros) {
                if (comandoRed == 53) {
                    db.insertTitulo(Integer.parseInt(c[0]), c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]),
                            Integer.parseInt(c[4]), Integer.parseInt(c[5]), Integer.parseInt(c[6]), Integer.parseInt(c[7]),
                            Integer.parseInt(c[8]), Integer.parseInt(c[9]), Integer.parseInt(c[10]), Integer.parseInt(c[11]),
                            Integer.parseInt(c[12]), Integer.parseInt(c[13]));
                } else if (comandoRed == 54) {
                    db.insertDatoGeneral(c[0], c[1]);
                } else {
                    db.insertOperador(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3], c[4], Integer.parseInt(c[5]));
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException("guardarTabla: ", e);
            db.close();
            return false;
        }
        db.close();
        return true;
    }

    private void pedirOfertas(CardReader tarjeta) {
        comandoRed = 50;
        ejecutarPeticion(1, RechargeConfig.getOfferTitlesUrl,
                ("telefono=" + phoneNumber + "&codT=" + tarjeta.getTitle1().getTicketCode()).getBytes());
    }

    // Ofertas: desde [1], registros separados por sentinelBytes, "ofertaID|nombre|precio en céntimos"
    private void mostrarOfertas(byte[] data) {
        ArrayList<TripSummary> ofertas = new ArrayList<>();
        for (String registro : new String(data, 1, data.length - 1, StandardCharsets.ISO_8859_1)
                .split(new String(RechargeConfig.sentinelBytes, StandardCharsets.ISO_8859_1))) {
            String[] campos = registro.split("\\|");
            if (campos.length == 3) {
                TripSummary oferta = new TripSummary();
                oferta.setCount(Integer.parseInt(campos[0]));
                oferta.setTitle(campos[1]);
                oferta.setTotal(Integer.parseInt(campos[2]));
                ofertas.add(oferta);
            }
        }
        ((ListView) findViewById(R.id.listView1)).setAdapter(new OfferListAdapter(this, ofertas));
    }

    private void pedirOrden(TripSummary oferta) {
        productoActual = new Transaction();
        productoActual.setCode(String.valueOf(oferta.getCount()));
        // La recarga queda pendiente de grabar en esta tarjeta (su número de serie) una vez pagada
        TicketRecord titulo = mapReader.cardSession.getTitle1();
        recargaPendiente = CardHandler.createCardRecord(titulo, mapReader.readCardData(), titulo.getTicketCode(), phoneNumber);
        comandoRed = 51;
        // Con el pedido va el mapa leído: el servidor calcula sobre él los bloques de la recarga
        ejecutarPeticion(1, RechargeConfig.ocUrl, ("telefono=" + phoneNumber + "&ofertaID=" + oferta.getCount()
                + "&mifareUID=" + mapReader.cardSession.getMifareInfo().getSessionTime()
                + "&mapa=" + AppLog.toHex(mapReader.rawData)).getBytes());
    }

    // Nombre del título y su saldo de viajes
    private String resumenTitulo(TicketRecord titulo) {
        if (titulo == null || titulo.getTicketCode() == 0) {
            return "";
        }
        return TitleRepository.getTitleData(this, titulo.getTicketCode(), 2) + ": "
                + titulo.getTripBalance() + " " + getString(R.string.viajes);
    }

    @Override
    int verificarRecarga(Tag tag) {
        try {
            return comprobarRecargaBloques(tag, 0);
        } catch (Exception e) {
            ExceptionLogger.logException("verificarRecarga: ", e);
            return -1;
        }
    }

    @Override
    Integer validarUid(Tag intentTag, byte[] tagMifareUid) {
        try {
            return grabarTarjeta(intentTag, tagMifareUid);
        } catch (Exception e) {
            ExceptionLogger.logException("validarUid: ", e);
            return -1;
        }
    }

    /**
     * Respuesta del servidor a la última petición (comandoRed).
     */
    @Override
    void tratarResultado(byte[] data) {
        if (data == null) {
            return;
        }
        switch (comandoRed) {
            case 45:
                tratarPaso(data);
                break;
            case 47:
                // El SMS con el código (o su simulación) llega por "MENSAJE_SMS"
                smsReceiver = new MyReceiver();
                NewerApiCalls.registerReceiver(this, smsReceiver, new IntentFilter("MENSAJE_SMS"), RECEIVER_NOT_EXPORTED);
                tratarResultadoSms(data);
                break;
            case 48:
                mostrarInfoRecargas(data);
                break;
            case 50:
                mostrarOfertas(data);
                break;
            case 51:
                // El pedido (JSON desde [1]); después, los datos del TPV
                datosPago = new Gson().fromJson(new String(data, 1, data.length - 1, StandardCharsets.UTF_8), PaymentOrder.class);
                comandoRed = 52;
                ejecutarPeticion(1, RechargeConfig.getTpveDataUrl, ("telefono=" + phoneNumber).getBytes());
                break;
            case 52:
                tpvConfig = new Gson().fromJson(new String(data, 1, data.length - 1, StandardCharsets.UTF_8), PaymentConfig.class);
                lanzarOpcionesPago();
                break;
            case 53:
            case 54:
            case 55:
                if (data.length == 0 || data[0] != 1 || !guardarTabla(data)) {
                    break;
                }
                if (comandoRed == 55) {
                    hayTitulos = 1;
                    if (ventanaActual == 0) {
                        mostrarPantallaPrincipal();
                    }
                } else {
                    comandoRed++;
                    ejecutarPeticion(1, comandoRed == 54 ? RechargeConfig.getGeneralDataUrl : RechargeConfig.getOperatorsUrl,
                            ("telefono=" + phoneNumber).getBytes());
                }
                break;
            default:
                AppLog.log("tratarResultado - comandoRed: " + comandoRed + ", " + data.length + " bytes");
                break;
        }
    }

    @Override
    void reiniciarSeleccion() {
        recargaPendiente = null;
    }

    /**
     * La pantalla principal; sin títulos en la base de datos se piden antes al servidor, con los
     * datos generales y los operadores.
     */
    @Override
    void mostrarVentanaInicial() {
        if (hayTitulos == 0 && TitleRepository.getTitleCount(this) == 0) {
            comandoRed = 53;
            ejecutarPeticion(1, RechargeConfig.getTitlesUrl, ("telefono=" + phoneNumber).getBytes());
        } else {
            hayTitulos = 1;
        }
        mostrarPantallaPrincipal();
    }

    @Override
    void mostrarVentanaPrevia() {
        mostrarPantallaPrincipal();
    }

    @Override
    void liberarRecursos() {
        if (timerExternas != null) {
            timerExternas.cancel();
        }
    }

    @Override
    boolean comprobarEstado() {
        return isNfcEnabled();
    }
}
