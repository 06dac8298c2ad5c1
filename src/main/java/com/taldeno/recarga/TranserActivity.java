/*
 * Provides the shared base for the recharge screens: NFC tag detection, phone registration and SMS
 * validation, server requests, the card payment flow and the writing of paid recharges onto the
 * transit card. Tags arrive through foreground dispatch or through reader mode, which wraps each
 * tag in a synthetic intent, so both paths meet in onNewIntent and manejarIntent; there the
 * pending-write state picks a read task or one of several write tasks. Requests go through
 * ejecutarPeticion with comandoRed set just before, and actualizarResultados hands a copy of the
 * payload in resultadoRed, the object paso12 fills, to the subclass's tratarResultado. The integer
 * ventanaActual, together with ventanaStack, records the visible screen and drives volverAtras.
 * Persistent state (phone, token, pending order, pending write) lives in the "emt"
 * SharedPreferences, and subclasses fill in the abstract hooks such as iniciarApp, tratarResultado
 * and verificarRecarga.
 */
package com.taldeno.recarga;

import app.card.CardReader;
import app.card.TicketRecord;
import app.card2.AppLog;
import app.card2.ByteSplitter;
import app.card2.PrefsStore;
import app.card2.RegistrationClient;
import app.card2.SerialCodec;
import app.card2.Splitter;
import app.card2.TitleRepository;
import app.card2.WalletUtils;
import app.text.AppSettings2;
import app.text.AppSignatureHelper;
import app.text.ByteCopier;
import app.text.CardSession;
import app.text.ChainedBytes;
import app.text.ExceptionLogger;
import app.text.IntLogWriter;
import app.text.IntLogger;
import app.text.LogUtils2;
import app.text.LogWriter;
import app.text.NewStringBuilder;
import app.text.NfcTypeMapper;
import app.text.PaymentResultHandler;
import app.text.ResourceAppender;
import app.text.StartBuilder;
import app.text.StringBuilderConcat;
import app.text.StringConcat;
import app.text.TextBuilder;
import app.text.WebViewDialog;
import app.transit.BillingData;
import app.transit.Frame;
import app.transit.PaymentConfig;
import app.transit.PaymentOrder;
import app.transit.RankedItem;
import app.transit.RechargeInfo;
import app.transit.RouteInfo;
import app.transit.Transaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.material.color.MaterialColors;
import com.redsys.tpvvinapplibrary.TPVV;
import com.redsys.tpvvinapplibrary.TPVVConfiguration;
import com.taldeno.recarga.activities.CompartirActivity;
import com.taldeno.recarga.activities.DatosFacturacionActivity;
import com.taldeno.recarga.activities.IncidenciaActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

/**
 * Concrete screens extend this class and supply the abstract hooks; much of the state below is
 * package-visible so that the background tasks and receivers, which get the activity passed to
 * them, can read and update it directly.
 */
public abstract class TranserActivity extends BaseActivity {
    //region REGION Variables Generales

    private static final SecureRandom secureRandom = new SecureRandom();

    public ProgressBar progressBar;
    public ProgressBar progressBarSecondary;
    /**
     * Terminal settings for the payment library (environment, license, merchant number, terminal,
     * callback URLs); pagarRedsys reads it without a null check, so it must be set before the pay
     * button is pressed, and a refused payment in tratarPaso sets it back to null.
     */
    public PaymentConfig tpvConfig;
    /**
     * Raw stack of window codes pushed through AppLog.logStack whenever a tracked screen opens;
     * volverAtras inspects its top to choose where the back key leads, and onCreate creates it
     * before any screen can push onto it.
     */
    Stack ventanaStack;
    CountDownTimer timerPrincipal;
    TextView contadorTextView;
    Menu menu;
    /**
     * Holds the 15-second countdown started on the place-the-card screen when a write is pending,
     * so that leaving window 34 with back can cancel it.
     */
    CountDownTimer timerExternas;
    /**
     * Order whose title is copied back into the card session as title1 when the user backs out of
     * windows 18 or 20 and the order's trip-balance field use is 0.
     */
    TicketRecord pedidoActual;
    RouteInfo rutaActual;
    /**
     * Payment data (order code, amount, merchant data) consumed by pagarRedsys; like tpvConfig it
     * must be filled before the payment dialog's pay button is used.
     */
    PaymentOrder datosPago;
    /**
     * Reset to 0 in volverAtras whenever timerExternas is cancelled, so a later countdown starts
     * from zero.
     */
    int contadorTimer = 0;
    int contadorAux = 0;
    int contadorIntentos = 0;
    /**
     * Created with the no-argument constructor while the activity is built, which happens on the
     * main thread, so posts to it run on the UI thread.
     */
    final Handler mainHandler = new Handler();
    public int ultimoError = 0;
    public int tieneRecargasPrevias = 0;
    /**
     * Block access mode handed to CardHandler.readBlock; comprobarRecargaBloques sets it to 1 when
     * the card session reports SAK 1 and to 0 for any other SAK.
     */
    public int modoBloques = 0;
    /**
     * Tags the request in flight and is set just before each ejecutarPeticion call; values used
     * here are 12 map upload, 19 invoice e-mail, 34 grey-list check, 36 conditions rejected, 45
     * payment check and title reset, 46 incident, 47 registration check, 48 recharge list and 49
     * reading result.
     */
    public int comandoRed = 0;
    String mensajeUltimo = "";
    String mensajeAux = "";
    /**
     * When 1, onNewIntent also logs the tag UID without separators and every technology the tag
     * reports.
     */
    int finArranque = 0;
    int erroresMostrados = 0;
    /**
     * Filled by escribirBloquesExternos with the block number of every external frame written, one
     * byte per frame and in list order.
     */
    byte[] tiposBloque = null;
    /**
     * Package id appended to the store URI that irAMarket opens.
     */
    String nombrePaquete = "com.example.recarga";
    //endregion

    //region REGION Variables

    int contadorClicks = 0;
    /**
     * Time of the first click in the current run of debug clicks; contarClicksModoDebug measures
     * the 15th click against it.
     */
    long tiempoPrimerClick = 0L;
    int modoDebug = 0;
    /**
     * Set to 1 when iniciarApp must wait for the phone number; tratarResultadoTelefono clears it
     * and calls iniciarApp once the number is known.
     */
    int pendienteIniciarApp = 0;
    /**
     * Mirrors whether smsBroadcastReceiver is registered: onResume registers it and sets 1,
     * onPause unregisters it and sets 0, so registration follows the foreground lifetime and no
     * second registration happens.
     */
    int receiverRegistrado = 0;

    // endregion

    //region REGION Grabacion externas

    byte[] mapaHExterno = new byte[1024];

    /**
     * Pending recharges; a non-empty list makes the next detected tag start CardWriteTask, and
     * limpiarEstado empties it after a read or write.
     */
    ArrayList listaRecargasPendientes = null;
    /**
     * Pending frames to write; a non-empty list takes priority over every other case in
     * manejarIntent and starts CardWriteTask2, and escribirBloquesExternos writes its entries.
     */
    ArrayList listaBloquesPendientes = null;

    int indiceCarga = 0;
    /**
     * The pending write built in tratarPaso from the server reply: block list, card UID in hex,
     * write time, order reference and an error field set to 2 when the blocks are found already on
     * the card. It is persisted under its UID key in "emt" and cleared from memory by
     * borrarTarjetaGrabar.
     */
    CardRecord tarjetaGrabar = null;

    //endregion

    //region REGION Variables de validacion de telefono
    String codigoSms = "";
    /**
     * Makes comprobarSmsRecibido act only once: it flips to 1 the first time a non-empty code is
     * seen, and later broadcasts are ignored.
     */
    int smsRecibido = 0;
    /**
     * SMS identifier returned by the server; validarTelefono resets it to 0 before the request,
     * tratarResultadoSms sets it from the reply or to -1 in simulation, and comprobarSmsRecibido
     * reports and validates the phone only when it is not 0.
     */
    int idSms = 0;
    //endregion

    //region REGION Tarjeta externa

    RechargeInfo recargaPendiente;

    /**
     * Product being bought; its code opens the payment description built in pagarRedsys.
     */
    Transaction productoActual;
    /**
     * Code of the visible screen. Values set here include 0 main, 4 payment, 12 and 13 document
     * viewers, 15 HTML info, 21 conditions, 22 contacts, 25 document, 34 place-the-card, 36 map,
     * 37 recharge list and 38 survey. onNewIntent only handles tags on 0 and 34, and volverAtras
     * switches on it.
     */
    int ventanaActual = 0;

    //endregion

    int ventanaAnterior = 0;
    /**
     * Tells volverAtras whether its default case and window 16 lead to the previous window (1) or
     * the initial one (0).
     */
    int hayTitulos = 0;

    /**
     * 1 while paid blocks wait to be written: the back key is ignored on window 34, the
     * place-the-card screen shows the "place again, don't remove" texts, and manejarIntent may
     * route the tag to TagWriteTask.
     */
    int grabarRecarga = 0;

    /**
     * Set when the user chooses to continue a pending recharge; it keeps tratarRecargaPendiente
     * from reopening its dialog and forces manejarIntent to the write path, and grabarTarjeta or
     * borrarTarjetaGrabar clear it.
     */
    boolean tratandoRecargaPendiente = false;

    /**
     * mostrarMensajeExternas builds the place-the-card screen only while this is 1; the
     * notification dialogs set it back to 1 when dismissed.
     */
    int dialogoActivo = 1;

    //region REGION Pago

    String ordenPago = "";

    //endregion

    CardSession resultadoRed = new CardSession();

    /**
     * Alternative update runnable that only writes a log line and never touches the UI.
     */
    final Runnable actualizarSinResultados = () -> AppLog.log("Paso mUpdateResultsNR");

    // Actualizar resultados
    final Runnable actualizarResultados = () -> {

        // Status 20 is handled as a device clock error and shown through mostrarDialogoSalir,
        // without passing any payload on.
        if (resultadoRed.getStatus() == 20) {
            String htmlError = getString(R.string.str_error_fecha);

            AppLog.log("mUpdateResultsConn::" + htmlError);
            mostrarDialogoSalir(1, htmlError);
        } else {

            // The payload is copied into a fresh array before tratarResultado sees it, so the
            // subclass works on its own buffer; a null payload, which paso12 leaves when the
            // exchange throws, is passed on as null.
            if (resultadoRed.getPayload() != null) {
                int l = resultadoRed.getPayload().length;

                byte[] wv = new byte[l];

                System.arraycopy(resultadoRed.getPayload(), 0, wv, 0, l);

                tratarResultado(wv);
            } else
                tratarResultado(null);
        }
    };

    //region REGION Listeners

    public final View.OnClickListener aceptarListener = this::aceptarTelefono;

    /**
     * Cancelling the phone entry returns to the NFC state check instead of showing another screen.
     */
    public View.OnClickListener validarCancelListener = v -> {
        AppLog.log("Entra en validarCancelListener");
        comprobarEstadoNFC();
    };

    /**
     * Server-side variant of the accept button, bound by mostrarValidacionTelefono:
     * validarTelefono sends the number with a device hash for SMS validation.
     */
    private final View.OnClickListener aceptarValidacionListener = this::validarTelefono;

    private final View.OnClickListener cancelarValidacionListener = v -> {
        AppLog.log("Entra en validarCancelListener");
        comprobarEstadoNFC();
    };

    /**
     * Opening the billing-data form from the invoice checkbox goes through abrirFacturacion, whose
     * result comes back with id_intent 100.
     */
    private final View.OnClickListener generarFacturaListener = this::abrirFacturacion;

    /**
     * Clicks on the conditions view are counted to toggle debug mode in simulation builds.
     */
    public View.OnClickListener verCondicionesListener = this::contarClicksModoDebug;

    //endregion

    //region REGION SMSRetriever

    public final BroadcastReceiver smsBroadcastReceiver = new MessageReceiver(this);

    /**
     * Optional SMS receiver; comprobarSmsRecibido unregisters it, when set, after handling a code.
     */
    TranserActivity.MyReceiver smsReceiver;

    //endregion

    ActivityResultLauncher launcherResultado = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::tratarResultadoActividad);

    //region REGION MÉTODOS ABSTRACTOS

    abstract void iniciarApp();

    abstract void telefonoValidado();

    abstract void continuarRecargaPendiente();

    abstract void mostrarPantallaPrincipal();

    /**
     * Checks the written card; escribirBloquesExternos maps its result 0 to 6, 1 to 3, 2 to 0 and
     * anything else to -1.
     */
    abstract int verificarRecarga(Tag tag);

    /**
     * Hook that checks the detected tag against the UID saved with the order, returning an Integer
     * status.
     */
    abstract Integer validarUid(Tag intentTag, byte[] tagMifareUid);

    /**
     * Receives the copy of the last server payload, or null, from actualizarResultados; comandoRed
     * tells which request it answers.
     */
    abstract void tratarResultado(byte[] data);

    abstract void reiniciarSeleccion();

    abstract void mostrarVentanaInicial();

    abstract void mostrarVentanaPrevia();

    abstract void liberarRecursos();

    /**
     * Hook returning a boolean state check for the subclass.
     */
    abstract boolean comprobarEstado();

    // Detalle del último error de grabación, añadido al mensaje de resultado
    String errorDetail = "";
    // Mapa pedido por notificación ("MAPA[...]")
    int mapId = 0;
    /**
     * Shown in the registry dump from the options menu, as is opArranque.
     */
    int conexionSegura = 1;
    int opArranque = 0;

    /**
     * Recibe el código SMS de validación del teléfono (extra "message").
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The code arrives in the "message" extra; a broadcast without it is ignored, so a
            // previously stored code is not overwritten.
            String message = intent.getStringExtra("message");
            if (message != null) {
                codigoSms = message;
                // Hands the code to comprobarSmsRecibido, which runs its logic only once per
                // validation.
                comprobarSmsRecibido();
            }
        }
    }

    /**
     * Deja sin grabaciones pendientes (listas de recargas y bloques y grabarRecarga) tras leer o
     * grabar una tarjeta; en la ventana principal la vuelve a mostrar con la tarjeta leída.
     */
    final void limpiarEstado() {
        // Null checks are needed because the lists are only created by the write flow; before any
        // write they are still null.
        if (listaRecargasPendientes != null) {
            listaRecargasPendientes.clear();
        }
        if (listaBloquesPendientes != null) {
            listaBloquesPendientes.clear();
        }
        grabarRecarga = 0;
        // Only the main window is redrawn; other screens keep their content while the pending
        // state is dropped.
        if (ventanaActual == 0) {
            mostrarPantallaPrincipal();
        }
    }

    final void finalizarFlujo() {
        // Same effect as limpiarEstado.
        limpiarEstado();
    }

    final boolean hayTarjetaPendiente() {
        return tarjetaGrabar != null;
    }

    // Los volcados del mapa solo se envían en modo depuración
    final boolean debeEnviarVolcado() {
        // Card map dumps go out only at debug level 1.
        return RechargeConfig.debugLevel == 1;
    }

    final void reiniciarAplicacion() {
        // finish() is called before startActivity so the old instance is on its way out when
        // MainActivity starts over.
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    final String buildTextHtml(String mensaje) {
        return AppLog.buildHtmlMessage(this, mensaje);
    }

    //endregion

    private void abrirFacturacion(View view) {
        // id_intent 100 makes tratarResultadoActividad read FACTURACION_RES from the result;
        // message "0" distinguishes this entry from the menu one, which sends "1".
        Intent intent = new Intent(this, DatosFacturacionActivity.class);

        AppLog.log(String.valueOf(0));
        intent.putExtra("message", String.valueOf(0));
        intent.putExtra("id_intent", 100);

        launcherResultado.launch(intent);
    }

    private void contarClicksModoDebug(View view) {
        // Only in simulation builds. Example: first click at t, 15th click at t+4000 ms, so the
        // 4000 ms gap is under 5000 and debug toggles; had the 15 clicks taken 6000 ms, nothing
        // toggles. In both cases the counter restarts at 0 after the 15th click.
        if (AppSettings2.simulacion == 1) {
            //Comprobamos el tiempo del primer click
            if (contadorClicks == 0)
                tiempoPrimerClick = System.currentTimeMillis();

            contadorClicks++;

            Log.v("RECARGALIB", "ContadorClick: " + contadorClicks);

            //Cada 15 clicks en 5 segundos activamos o desactivamos el modo debug.
            if (15 == contadorClicks) {
                long dif = System.currentTimeMillis() - tiempoPrimerClick;

                if (dif < 5000) {
                    int statusS = (RechargeConfig.debugLevel == 1) ? 0 : 1;
                    RechargeConfig.debugLevel = statusS;

                    // The menu is cleared and inflated again because onCreateOptionsMenu picks
                    // main_d or main_o from menuDebug, so flipping debug must be followed by a
                    // rebuild to show the other set.
                    menu.clear();

                    if (RechargeConfig.debugLevel == 1)
                        AppSettings2.menuDebug = 1;
                    else
                        AppSettings2.menuDebug = 0;
                    onPrepareOptionsMenu(menu);
                    onCreateOptionsMenu(menu);

                    // The new level is saved so it survives restarts, and the subtitle shows or
                    // hides the debug marks at once.
                    PrefsStore.saveDebugLevel(getApplicationContext(), RechargeConfig.debugLevel);
                    actualizarSubtitulo();
                }
                contadorClicks = 0;
            }
        }
    }

    private void cancelarDialogo(DialogInterface dialog, int id) {
        // Cancelling returns one step back without exiting, resets the selection and redraws the
        // previous window.
        dialog.cancel();
        volverAtras(false);
        reiniciarSeleccion();
        mostrarVentanaPrevia();
    }

    private void continuarCondiciones(DialogInterface dialog, int id) {
        // Order matters: acceptance is saved and iniciarApp runs before the phone number is
        // processed, which starts the background registration; phoneNumber must already parse as a
        // number or tratarResultadoTelefono shows an error and stops.
        dialog.dismiss();

        ventanaActual = 0;

        PrefsStore.saveTermsAccepted(getApplicationContext());

        iniciarApp();

        tratarResultadoTelefono(phoneNumber.getBytes());
    }

    private void irAMarket(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Opens the store page for nombrePaquete through the market: scheme; a device without a
        // store app to handle it would get ActivityNotFoundException from startActivity.
        final Uri uri = Uri.parse("market://details?id=" + nombrePaquete);
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
    }

    private void noMostrarImportante(DialogInterface dialog, int id) {
        // Besides going back, stores 0 under "mostrarMsgValoracion" so the notice is not offered
        // again.
        dialog.cancel();
        volverAtras(false);
        reiniciarSeleccion();
        PrefsStore.saveInt(
                0,
                getApplicationContext(),
                "mostrarMsgValoracion"
        );
        mostrarVentanaPrevia();
    }

    /**
     * Muestra la ventana para introducir el teléfono y validarlo.
     */
    public final void mostrarValidacionTelefono() {
        // The sms3 layout is shared with aceptarTelefono; here its buttons get the
        // server-validation listeners, while aceptarTelefono binds the local-save ones after a
        // failed entry.
        setContentView(R.layout.sms3);

        Objects.requireNonNull(getSupportActionBar()).hide();

        Button aceptarButton, cancelarButton;

        aceptarButton = (Button) findViewById(R.id.aceptar_validacion);
        cancelarButton = (Button) findViewById(R.id.cancelar_validacion);

        aceptarButton.setOnClickListener(aceptarValidacionListener);
        cancelarButton.setOnClickListener(cancelarValidacionListener);
    }

    public final void mostrarOpcionesPago() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can be cancelled with back but not by touching outside, and payment only
        // starts from its positive button.
        builder.setTitle(R.string.str_opciones_pago).setIcon(iconRes);
        builder.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.opciones_pago, null);
        builder.setView(view);

        CheckBox checkBoxFactura = (CheckBox) view.findViewById(R.id.checkbox_generar_factura_2);
        checkBoxFactura.setOnClickListener(generarFacturaListener);

        SharedPreferences sharedPreferences =
                getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);
        // The "save card reference" box starts from the stored preference; pagarRedsys saves its
        // state again on every payment.
        boolean guardarReferenciaRedsysFlag =
                sharedPreferences.getBoolean("guardarReferenciaRedsys", false);

        CheckBox checkBoxGuardarReferencia = (CheckBox) view.findViewById(R.id.checkBox_guardar_referencia);
        checkBoxGuardarReferencia.setChecked(guardarReferenciaRedsysFlag);

        // The view and both checkboxes are passed on so pagarRedsys can read their state after the
        // dialog has closed.
        builder.setPositiveButton(R.string.str_Pagar, (dialog, id) -> pagarRedsys(view, checkBoxGuardarReferencia, checkBoxFactura, dialog, id));

        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(false);

        d.show();
    }

    // Limpia los textos de la pantalla principal
    public final void limpiarPantallaPrincipal2() {
        AppLog.log("Entra en limpiarPantallaPrincipal()");
        // Each view is null-checked because the current layout may not contain them when this
        // runs.
        TextView numeroSerieNT = (TextView) findViewById(R.id.sn);

        if (null != numeroSerieNT)
            numeroSerieNT.setText("");

        TextView titulo1NT = (TextView) findViewById(R.id.titulo1nd);

        if (titulo1NT != null) {
            titulo1NT.setText("");
        }
        TextView titulo2NT = (TextView) findViewById(R.id.titulo2nd);

        if (titulo2NT != null) {
            titulo2NT.setText("");
        }
    }

    /**
     * Not cancellable, so the user has to acknowledge the message; unlike enviarPeticion it
     * retries nothing.
     */
    public final void mostrarDialogoConexion() {
        StringBuilder m1 = new StringBuilder(getString(R.string.activar_conexion));

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(appTitle).setIcon(iconRes);
        b.setCancelable(false);
        b.setMessage(m1);
        b.setPositiveButton(getString(R.string.str_Aceptar), (dialog, id) -> dialog.dismiss());
        b.show();
    }

    public final void mostrarMensajeExternas() {
        // Builds window 34, where the user holds the card against the phone. The screen is only
        // built while dialogoActivo is 1, but the NFC check at the end runs in every case.
        IntLogWriter.appendIntAndLog(new StringBuilder("mostrarMensajeExternas::venActual: "), ventanaActual);

        if (dialogoActivo == 1) {
            ventanaActual = 34;
            AppLog.logStack(ventanaStack, 34);

            Objects.requireNonNull(getSupportActionBar()).hide();

            AppLog.log("ENTRA EN  mostrarMensajeExternas");

            String mensaje = getString(R.string.colocar_tarjeta);
            String mensaje2 = getString(R.string.volver_colocar_tarjeta);
            String mensaje3 = getString(R.string.no_separar_tarjeta);

            // A write counts as pending when recharges are queued or grabarRecarga is 1; this
            // picks the layout and whether the countdown starts.
            boolean recargaPendiente = listaRecargasPendientes != null && !listaRecargasPendientes.isEmpty();

            if (grabarRecarga == 1)
                recargaPendiente = true;

            // Any language other than "es" falls to the "_va" layouts. Example: idioma "es" and no
            // pending write gives mensaje_externas_rel_es.
            String idioma = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE)
                    .getString("idioma", "es");

            int layout;
            if (recargaPendiente) {
                layout = (idioma.equals("es")) ? R.layout.mensaje_externas_g_rel_es : R.layout.mensaje_externas_g_rel_va;

            } else {
                layout = (idioma.equals("es")) ? R.layout.mensaje_externas_rel_es : R.layout.mensaje_externas_rel_va;

            }

            setContentView(layout);
            TextView mensajeExternas = (TextView) findViewById(R.id.etiqueta_mensaje_externas);
            TextView mensajeExternas2 = (TextView) findViewById(R.id.etiqueta_mensaje_externas2);

            progressBar = (ProgressBar) findViewById(R.id.progressBar1);

            contadorTextView = (TextView) findViewById(R.id.contador_e);

            // While writing, the screen asks the user to place the card again and not to remove
            // it; otherwise it just asks to place it.
            if (grabarRecarga == 1) {
                mensajeExternas.setText(mensaje2);
                mensajeExternas2.setText(mensaje3);
            } else
                mensajeExternas.setText(mensaje);

            if (recargaPendiente) {
                // A 15000 ms countdown is started only for pending writes and stored in
                // timerExternas so back can cancel it.
                PendingCountdownTimer timerP = new PendingCountdownTimer(this, 15000);

                CountDownTimer tim = timerP.start();

                AppLog.log("Valor de tim: " + tim.toString());
                timerExternas = tim;
            }
        }

        // Comprobamos el estado del NFC
        boolean checkNFC = isNfcEnabled();
        AppLog.logTagged("VAE::GRABACION", "Valor de checkNFC: " + checkNFC);

        // With NFC off the screen is useless, so the exit dialog is shown on top of it.
        if (!checkNFC) {
            String mensaje = getString(R.string.nfc_deshabilitado);

            mostrarDialogoSalir(1, mensaje);
        }
    }

    public final void mostrarCondicionesUso() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        String titulo = getString(R.string.str_atencion);

        StringBuilder mensaje1 = new StringBuilder();

        mensaje1.append(getString(R.string.utilizar_servicio));
        mensaje1.append(":\n");

        // The acceptance text is appended to the "use the service" line through ResourceAppender.
        String mensaje = ResourceAppender.appendResource(this, R.string.aceptar_condiciones_uso, mensaje1);

        b.setTitle(titulo).setIcon(iconRes).setMessage(mensaje);
        // The only button leads to the NFC state check, so the user cannot continue without
        // accepting the conditions.
        b.setPositiveButton(getString(R.string.str_salir), (dialog, id) -> comprobarEstadoNFC());

        Dialog d = b.create();
        // Returning true for BACK consumes the key, so the dialog can't be dismissed with it.
        d.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * Builds the registration form sent by enviarRegistrationId: push token from prefs, phone,
     * IMEI and ICCID stored earlier, device brand and model, Android API level and release, the
     * stored MIFARE mode, and fixed "0" and "6" for opTel and versionApp.
     */
    public final HashMap obtenerParametrosRegistro() {
        HashMap<String, String> params = new HashMap<>();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE);

        String registrationId = sharedPreferences.getString("token", "");
        AppLog.log("Token actualizado: " + registrationId);
        // Side effect: the token and phone are saved as registered every time the parameters are
        // built.
        PrefsStore.saveRegistration(getApplicationContext(), registrationId, phoneNumber);
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;

        String IMEI = sharedPreferences.getString("IMEI", "");
        String ICCID = sharedPreferences.getString("ICCID", "");

        int mifareSDKPackage = PrefsStore.getMifareMode(getApplicationContext());

        params.put("regid", registrationId);
        params.put("tel", phoneNumber);
        params.put("opTel", "0");
        params.put("imei", IMEI);
        params.put("iccid", ICCID);
        params.put("versionApp", "6");
        params.put("brand", brand);
        params.put("model", model);
        params.put("nxp", mifareSDKPackage + "");
        int sdkVersion = Build.VERSION.SDK_INT;
        params.put("androidV", sdkVersion + "");
        String sdkVersionN = Build.VERSION.RELEASE;
        params.put("androidVN", sdkVersionN);

        AppLog.log("params: " + params);

        Log.d("RECARGALIB", "obtenerParametrosRegistro::params: " + params);

        return params;
    }

    public final void iniciarSmsListener() {
        Log.d("RECARGALIB", "Entra en startSMSListener()");

        // Starts the SMS Retriever; success or failure is only logged, and the message itself
        // arrives later as a broadcast handled by a receiver.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(aVoid -> Log.d("RECARGALIB", "Lanzado Listener OK"));

        task.addOnFailureListener(e -> Log.d("RECARGALIB", "Lanzado Listener KO"));
    }

    /**
     * Inicia el hilo de publicidad.
     */
    public final void iniciarHilo() {
        // Starts PublicityThread with this activity and does not keep a reference to the thread.
        PublicityThread hilo = new PublicityThread(this);

        hilo.start();
    }

    /**
     * Ventana para cancelar o continuar recargas pendientes
     */
    final void tratarRecargaPendiente() {
        // The flag blocks a second dialog once the user has chosen to continue. tarjetaGrabar must
        // be non-null here, since its toString is logged.
        if (tratandoRecargaPendiente) return;

        AppLog.log("Entra en tratarRecargaPendiente");

        AppLog.log("*** TarjetaGrabar ***\n" + tarjetaGrabar.toString());

        WebViewDialog wvd = new WebViewDialog(this);

        wvd.setTitle(appTitle).setIcon(iconRes);
        wvd.setCancelable(false);
        String m = getString(R.string.msg_operacion_pendiente);

        // In debug mode an empty paragraph is appended to the message.
        if (RechargeConfig.debugLevel == 1) {
            m = StringConcat.concat(m, "<p></p>");
        }

        String html = AppLog.htmlHeader(this);
        html = StringConcat.concat(html, "<body>");
        html = StringConcat.concat(html, m);

        html = html + "</body></html>";

        wvd.loadHtml(html);
        wvd.setCancelable(false);
        // The flag is set before continuarRecargaPendiente so that a tag detected meanwhile goes
        // to the write path in manejarIntent; Cancel leaves it false, so the dialog can appear
        // again later.
        wvd.setPositiveButton(getString(R.string.str_continuar),
                (dialog, id) -> {
                    tratandoRecargaPendiente = true;
                    continuarRecargaPendiente();
                    dialog.dismiss();
                });
        wvd.setNegativeButton(getString(R.string.boton_cancelar), (dialog, id) -> dialog.dismiss());
        Dialog d = wvd.create();
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * @noinspection deprecation
     */
    public final void verCondicionesVentana() {
        // Compruebo conectividad
        if (hayConexionDatos()) {
            AppLog.log("Entra en verCondicionesR2()");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String url = RechargeConfig.termsUrl;

            // Window 21 makes volverAtras report a rejection of the conditions to the server.
            ventanaActual = 21;

            LayoutInflater inflater = getLayoutInflater();

            WebView textView = (WebView) inflater.inflate(R.layout.webw, null);
            textView.setWebViewClient(new WebViewClient());
            textView.requestFocus(View.FOCUS_DOWN);
            WebSettings webSettings = textView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBlockNetworkLoads(false);
            textView.loadUrl(url);

            builder.setView(textView);
            builder.setTitle("Ventana de condiciones").setIcon(iconRes);
            // Continue saves acceptance and starts the app; Exit goes to the warning dialog, whose
            // button leads to the NFC check.
            builder.setPositiveButton(getString(R.string.str_continuar), this::continuarCondiciones);
            builder.setNegativeButton(getString(R.string.Salir), (dialog, which) -> mostrarCondicionesUso());

            Dialog d = builder.create();
            // Back is swallowed, so the choice has to be made with one of the buttons.
            d.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

    /**
     * @noinspection deprecation
     */
    // Abrir documento
    public final void verDocumento() {
        //Comprobamos la conexion
        if (hayConexionDatos()) {
            // Shows the first entry of cardLinks; window 25 has no case of its own in volverAtras,
            // so back takes its default path.
            String url = cardLinks[0];

            ventanaActual = 25;

            setContentView(R.layout.verdoc);

            // Usa el "Visor Web"
            WebView textView = (WebView) findViewById(R.id.webw);
            textView.setWebViewClient(new WebViewClient());
            textView.requestFocus(View.FOCUS_DOWN);
            WebSettings webSettings = textView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBlockNetworkLoads(false);

            textView.loadUrl(url);
        }
    }

    // Confirma consentimiento para el envio de la tarjeta
    public final void confirmarEnvioTarjeta(String uidMifare) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(appTitle).setIcon(iconRes);
        String mensaje = "¿Desea permitir el envío de su tarjeta de transporte al servicio técnico?";
        b.setMessage(mensaje);
        // Accepting uploads the card map, encrypted with the card UID, tagged with the given
        // identifier.
        b.setPositiveButton("Aceptar", (dialog, id) -> enviarMensajeLectura(uidMifare, dialog, id));
        b.setNegativeButton("Cancelar", (dialog, id) -> dialog.dismiss());
        Dialog d = b.create();
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    // Muestra un aviso importante con acceso al market
    public final void mostrarImportante(String imagenPub) {
        // Compruebo conectividad
        if (hayConexionDatos()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // The page URL comes from the caller; Accept opens the store page, "don't show" saves
            // the preference and goes back.
            String url = imagenPub;
            LayoutInflater inflater = getLayoutInflater();
            WebView textView = (WebView) inflater.inflate(R.layout.webw, null);
            textView.setWebViewClient(new WebViewClient());
            textView.requestFocus(View.FOCUS_DOWN);
            WebSettings webSettings = textView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBlockNetworkLoads(false);
            textView.loadUrl(url);
            builder.setView(textView);
            builder.setTitle("IMPORTANTE").setIcon(iconRes);
            builder.setPositiveButton(getString(R.string.str_Aceptar), this::irAMarket);
            builder.setNegativeButton(getString(R.string.str_NoMostrar), this::noMostrarImportante);
            Dialog d = builder.create();
            d.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

    /**
     * Example: debug on with simulation and sector writing gives "[SIM][DEB][S]" plus the version
     * suffix; debug off and simulation off gives an empty subtitle; debug off in simulation shows
     * "[SIM]" plus the version suffix.
     */
    public final void actualizarSubtitulo() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            boolean debug = RechargeConfig.debugLevel == 1;
            String subtitle = "";

            if (debug) {
                String txtSimulacion = ((AppSettings2.simulacion == 1) ? "[SIM]" : "");
                String txtDebug = "[DEB]";
                String txtNfcB = (AppSettings2.grabacionSector ? "[S]" : "");

                subtitle = txtSimulacion + txtDebug + txtNfcB + " - 1.0.6[6]";
            } else {
                subtitle = ((AppSettings2.simulacion == 1) ? "[SIM] - 1.0.6[6]" : "");
            }

            actionBar.setSubtitle(subtitle);
            actionBar.setTitle(appTitle);
        }
    }

    public final void borrarTarjetaGrabar() {
        // Touches only in-memory state; the copy persisted under the card UID is removed
        // separately, as the menu option does with clearPendingRecording and clearRecordingState
        // before calling this.
        if (tarjetaGrabar != null) {
            AppLog.logTagged("VAE::GRABACION", "TarjetaGrabar: " + tarjetaGrabar);
            AppLog.logTagged("VAE::GRABACION", "Borrar tarjetaGrabar");

            tarjetaGrabar.bloques.clear();

            // Fin Tratar recarga anterior
            tratandoRecargaPendiente = false;

            tarjetaGrabar = null;
        }
    }

    public final boolean hayConectividad() {
        // Same connectivity test as hayConexionDatos, but on failure it shows an HTML message
        // instead of the dialog; 0 means no connection.
        int a = AppLog.checkConnectivity(this);
        IntLogger.logInt("chequearConectividad: ", a);

        if (a == 0)
            mostrarMensajeHTML("No existe conexión de datos.");

        return a != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.log("Entra en TranserActivity::onCreate");
        // Report resources are set before anything can build a report, and the window stack is
        // created before any screen pushes onto it.
        RecargaReportBuilder.setResources(getResources());

        ventanaStack = new Stack();

        WebView webView = new WebView(this);
        String userAgent = webView.getSettings().getUserAgentString();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The menu is kept so contarClicksModoDebug can clear and rebuild it when debug mode
        // flips.
        this.menu = menu;
        if (AppSettings2.menuDebug == 1) {
            getMenuInflater().inflate(R.menu.main_d, menu);
        } else {
            getMenuInflater().inflate(R.menu.main_o, menu);
        }

        int color = ContextCompat.getColor(this, R.color.black);

        // Icons are tinted white in night mode and black otherwise, so they stay visible on both
        // backgrounds.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            color = ContextCompat.getColor(this, R.color.white);
        }

        int totalItem = menu.size();

        for (int i = 0; i < totalItem; i++) {
            final MenuItem menuItem = menu.getItem(i);

            if (menuItem != null) {
                Drawable menuItemIcon = menuItem.getIcon();

                if (menuItemIcon != null) {
                    menuItemIcon.setTint(color);
                    menuItem.setIcon(menuItemIcon);
                }
            }
        }

        // MenuBuilder is the AppCompat menu implementation; this makes icons show in the overflow
        // list too.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        return true;
    }

    @Override
    protected final void onDestroy() {
        // Only unregisters when the flag says the receiver is still registered; onPause normally
        // has already done it and reset the flag.
        if (receiverRegistrado == 1) {
            unregisterReceiver(smsBroadcastReceiver);
        }
        super.onDestroy();
    }

    //region REGION Gestión de la UI

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: ignored on window 34 while a write is pending, so the card is
        // not abandoned mid-write, and otherwise handed to volverAtras(true). HOME shows a
        // message; KEYCODE_1 and CAMERA are swallowed without action.
        IntLogger.logInt("Entra en onKeyDown - keyCode: ", keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppLog.log("Entra en onKeyDown - event: " + event.toString());

                IntLogWriter.appendIntAndLog(new StringBuilder("venActual: ").append(ventanaActual).append(", grabarRecarga: "), grabarRecarga);

                if ((ventanaActual == 34) && (grabarRecarga == 1)) {
                    // Deshabilitamos el botón ATRAS mientras grabamos las recargas.
                    return true;
                } else {
                    volverAtras(true);
                    return true;
                }

            case KeyEvent.KEYCODE_HOME:
                String msg = "Pulsada KEYCODE_HOME";
                mostrarMensajeHTML(msg);
                AppLog.log(msg);
                return true;

            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Recibe el intent de un tag NFC detectado.
     *
     * @param intent Information about the intent of discovered tag.
     */
    @Override
    protected final void onNewIntent(Intent intent) {

        long now = System.currentTimeMillis();
        // Solo se tratan tags en la ventana principal o en la de mensaje de externas
        IntLogWriter.appendIntAndLog(new StringBuilder("onNewIntent::ventanaActual: "), ventanaActual);

        // Tags are ignored on other screens. Reader mode also calls this method with a synthetic
        // intent, so both NFC paths are filtered here.
        if (ventanaActual == 34 || ventanaActual == 0) {
            super.onNewIntent(intent);
            if (intent.getAction() != null) {
                AppLog.log("Entra en onNewIntent[1]");

                Tag tag;
                // From API 34 the typed getParcelableExtra is used; older versions use the untyped
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class);
                else
                    tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                // requireNonNull throws if the intent carries no tag, before any further use of
                // it.
                AppLog.log("onTagDiscovered::Detectada TAG: " + Objects.requireNonNull(tag));

                AppLog.log("UID: " + AppLog.toHex(tag.getId()));

                IntLogWriter.appendIntAndLog(new StringBuilder("finArranqueW: "), finArranque);

                if (finArranque == 1) {
                    AppLog.log("UID: " + AppLog.toHex(tag.getId(), ""));

                    String[] techList = tag.getTechList();

                    for (String tech : techList) {
                        AppLog.log(tech);
                    }
                }
            }
            // Dispatch continues even when the intent has no action; manejarIntent checks for that
            // itself.
            manejarIntent(intent);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Each menu id maps to one branch. Most end by returning true; the write-mode toggle,
        // Google Play check, signature and night-mode branches return false, as does an unknown
        // id.
        if (item.getItemId() == R.id.cm_ver_manual) {
            // Compruebo conectividad
            {
                String url;
                {
                    if (hayConexionDatos()) {
                        url = RechargeConfig.manualUrl;
                        // The manual, conditions and privacy viewers push their window code so
                        // back returns to the previous screen; conditions and privacy share code
                        // 12.
                        ventanaActual = 13;
                        AppLog.logStack(ventanaStack, ventanaActual);

                        setContentView(R.layout.verdoc);
                        // Usa el "Visor Web"
                        WebView textView = (WebView) findViewById(R.id.webw);
                        textView.setWebViewClient(new WebViewClient());
                        textView.requestFocus(View.FOCUS_DOWN);
                        WebSettings webSettings = textView.getSettings();
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setBlockNetworkLoads(false);
                        textView.loadUrl(url);
                    }
                }
                return true;
            }
        } else if (item.getItemId() == R.id.cm_ver_condiciones) {
            {
                String url;
                {
                    if (hayConexionDatos()) {
                        url = RechargeConfig.termsUrl;

                        ventanaActual = 12;
                        AppLog.logStack(ventanaStack, ventanaActual);

                        setContentView(R.layout.verdoc);
                        // Usa el "Visor Web"
                        WebView textView = (WebView) findViewById(R.id.webw);
                        textView.setWebViewClient(new WebViewClient());
                        textView.requestFocus(View.FOCUS_DOWN);
                        // Unlike the other viewers, the conditions page clears the WebView cache
                        // and enables JavaScript.
                        textView.clearCache(true);
                        WebSettings webSettings = textView.getSettings();
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setBlockNetworkLoads(false);
                        AppLog.log("URL: " + url);
                        textView.loadUrl(url);
                    }
                }
                return true;
            }
        } else if (item.getItemId() == R.id.cm_seleccionar_idioma) {
            mostrarDialogoIdiomas();
            return true;
        } else if (item.getItemId() == R.id.cm_ver_pol_priv) {
            {
                String url;
                {
                    if (hayConexionDatos()) {
                        url = RechargeConfig.privacyPolicyUrl;

                        ventanaActual = 12;
                        AppLog.logStack(ventanaStack, ventanaActual);

                        setContentView(R.layout.verdoc);
                        // Usa el "Visor Web"
                        WebView textView = (WebView) findViewById(R.id.webw);
                        textView.setWebViewClient(new WebViewClient());
                        textView.requestFocus(View.FOCUS_DOWN);
                        WebSettings webSettings = textView.getSettings();
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        AppLog.log("Antes de cascar");
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setBlockNetworkLoads(false);
                        textView.loadUrl(url);
                    }
                }
                return true;
            }
        } else if (item.getItemId() == R.id.cm_ver_contactos) {
            {
                if (hayConexionDatos()) {
                    String url = RechargeConfig.phonesUrl;

                    ventanaActual = 22;

                    setContentView(R.layout.verdoc);

                    // Usa el "Visor Web"
                    WebView textView = (WebView) findViewById(R.id.webw);
                    textView.setWebViewClient(new WebViewClient());
                    textView.requestFocus(View.FOCUS_DOWN);
                    WebSettings webSettings = textView.getSettings();
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setBlockNetworkLoads(false);
                    textView.loadUrl(url);
                }
                return true;
            }
        } else if (item.getItemId() == R.id.cm_compartir) {
            Intent intent = new Intent(this, CompartirActivity.class);

            AppLog.log(String.valueOf(1));
            intent.putExtra("message", String.valueOf(1));
            intent.putExtra("id_intent", 102);

            launcherResultado.launch(intent);
            return true;

        } else if (item.getItemId() == R.id.cm_incidencia) {
            Intent intent = new Intent(this, IncidenciaActivity.class);

            AppLog.log(String.valueOf(0));
            intent.putExtra("message", String.valueOf(0));
            intent.putExtra("id_intent", 103);

            launcherResultado.launch(intent);
            return true;

        } else if (item.getItemId() == R.id.cm_debug_tarjeta) {
            modoDebug = 2;

            // Only works after a card has been read; window 15 is shown, and back from it goes to
            // the previous window when the stack top is 33 and to the main screen otherwise.
            CardReader tarjetaSuma = mapReader.cardSession;
            if (tarjetaSuma != null) {
                ventanaActual = 20;

                String infoGrabacion = RecargaReportBuilder.buildValidationsInfo(this, tarjetaSuma);

                ventanaActual = 15;
                mostrarHtml(15, infoGrabacion);
            }
            return true;
        } else if (item.getItemId() == R.id.cm_datos_facturacion) {
            Intent intent = new Intent(this, DatosFacturacionActivity.class);

            AppLog.log(String.valueOf(1));
            intent.putExtra("message", String.valueOf(1));
            intent.putExtra("id_intent", 100);

            launcherResultado.launch(intent);
        } else if (item.getItemId() == R.id.cm_ver_registro) {

            // Gathers a diagnostic text: stored key, environment, pending orders, phone, card UID,
            // dates, flags, screen size in dp, the app's file list and a dump of every preference,
            // all shown in one HTML message.
            byte[] clave = PrefsStore.loadKey(getApplicationContext());

            String mensaje = "";

            if (clave != null) {
                mensaje = "ClaveE: " + AppLog.formatBytes(clave.length, "", clave);
            }

            mensaje = mensaje + "EntornoSel: " + selectedEnvironment;

            mensaje = mensaje + "\nPagoPend: " + getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ordenPagoPend", "0");


            AppLog.log("registrationId: " + PrefsStore.readString(getApplicationContext(), "registration_id"));

            String telefono = PrefsStore.readString(getApplicationContext(), "telefono");
            String mifareUID = PrefsStore.readString(getApplicationContext(), "mifareUID");
            String ordenPagoPend = PrefsStore.readString(getApplicationContext(), "ordenPagoPend");
            String ordenDevolucionPend = PrefsStore.readString(getApplicationContext(), "ordenDevolucionPend");
            long fechaR = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getLong("fechaR", 0);
            String ms = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ms", "0");

            // Altura y anchura de la página
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            String cad = mensaje + "\nServidor: https://www.servidor.example/";

            cad += "\nTeléfono: " + telefono;
            cad += "\nMifareUID: " + mifareUID;
            cad += "\nordenPagoPend: " + ordenPagoPend;
            cad += "\nordenDevolucionPend: " + ordenDevolucionPend;
            cad += "\nfechaR: " + fechaR;

            StringBuilder registro = new StringBuilder(cad);

            registro.append("\nms: ").append(ms);

            registro.append("\nSimulación: ").append(AppSettings2.simulacion);

            registro.append("\nLNTel: ").append("0");

            registro.append("\nversión: ").append("6");

            registro.append("\nSTActivado: ").append(launchCount);

            registro.append("\nforzarLGTR: ").append("0");

            registro.append("\nconexión_segura: ").append(conexionSegura);
            registro.append("\nopArranque: ").append(opArranque);
            registro.append("\ndensidad: ").append(getResources().getDisplayMetrics().density);

            registro.append("\n");

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            float densityRes = getResources().getDisplayMetrics().density;

            // Width and height are in pixels. Converting them to dip resolves it.
            float widthInDp = displayMetrics.widthPixels / densityRes;
            float heightInDp = displayMetrics.heightPixels / densityRes;

            registro.append("Width: ").append(widthInDp).append(", Height: ").append(heightInDp)
                    .append(", density:").append(densityRes);

            registro.append("\nFicheros");
            StringBuilder sb = new StringBuilder();
            sb.append("\nAbs. Path >> ");
            sb.append(this.getFilesDir().getAbsolutePath());

            String[] fileList = this.fileList();

            for (int i = 0; i < fileList.length; i++) {
                sb.append("\n[").append(i).append("] >> ").append(fileList[i]);
            }

            registro.append(sb.toString());

            String registroStr = NewStringBuilder.newBuilderWith(registro.toString())
                    .append(PrefsStore.dumpPreferences(getApplicationContext()))
                    .toString();

            mostrarMensajeHTML(registroStr);

            return true;
        } else if (item.getItemId() == R.id.cm_borrar_registro) {
            PrefsStore.clearAllData(getApplicationContext());
        } else if (item.getItemId() == R.id.cm_cambiar_tipo_lector) {
            // Flips the stored reader type. Example: stored 1 gives chipNxp false, saves 0 and
            // shows "Lector tipo MFP"; stored 0 saves 1 and shows "Nxp".
            int hasChipNxp = PrefsStore.getMifareMode(getApplicationContext());

            boolean chipNxp = (hasChipNxp == 1) ? false : true;

            PrefsStore.saveMifareMode(getApplicationContext(), (chipNxp) ? 1 : 0);

            AppSettings2.chipNxp = chipNxp;

            mostrarDialogoAlerta("Lector tipo " + ((chipNxp) ? "Nxp" : "MFP"));
        } else if (item.getItemId() == R.id.cm_cambiar_tipo_grabacion) {
            // Flips sector writing, which grabarTarjeta uses for cards whose key byte count is 1,
            // and shows the change in the subtitle.
            AppSettings2.grabacionSector = !AppSettings2.grabacionSector;
            actualizarSubtitulo();
            mostrarDialogoAlerta("Grabación por sectores: " + ((AppSettings2.grabacionSector) ? "Habilitado" : "Deshabilitado"));
            return false;
        } else if (item.getItemId() == R.id.cm_borrar_grabacionPendiente_registro) {
            PrefsStore.clearPendingRecording(getApplicationContext());

            // The pending write is removed from prefs under the key saved as
            // "ultimaTarjetaGrabar", and then from memory.
            String ultimaTarjetaGrabar = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ultimaTarjetaGrabar", "");
            PrefsStore.clearRecordingState(getApplicationContext(), ultimaTarjetaGrabar);
            borrarTarjetaGrabar();
        } else if (item.getItemId() == R.id.cm_borrar_bd) {
            // Tables 0 to 3 are emptied and the app restarts from MainActivity so the data is
            // loaded again.
            TitleRepository.clearTable(this, 0);
            TitleRepository.clearTable(this, 1);
            TitleRepository.clearTable(this, 2);
            TitleRepository.clearTable(this, 3);

            Intent intent = new Intent(this, MainActivity.class);

            finish();

            startActivity(intent);
        } else if (item.getItemId() == R.id.cm_consulta_lista_gris) {

            CardReader tarjetaSuma = mapReader.cardSession;

            if (tarjetaSuma != null) {
                String mifareUid = "" + tarjetaSuma.getMifareInfo().getSessionTime();

                AppLog.log("Antes de LG");
                int numCaracteres = mifareUid.length();
                // The serial sent is the string form of getSessionTime() without its last two
                // characters, the same trimming mostrarMensajePrevio does with replaceAll("..$").
                mifareUid = mifareUid.substring(0, numCaracteres - 2);
                consultarListaGris(mifareUid);
            }
            return true;
        } else if (item.getItemId() == R.id.cm_ver_recargas) {
            comandoRed = 48;
            // comandoRed 48 makes the reply go to the recharge list; the phone is the only
            // parameter.
            byte[] valorEnvio = ("telefono=" + phoneNumber).getBytes();
            String url = RechargeConfig.getRechargesUrl;
            ejecutarPeticion(1, url, valorEnvio);

            return true;
        } else if (item.getItemId() == R.id.cm_acercade) {
            mostrarAcerca();
        } else if (item.getItemId() == R.id.cm_vaciar_titulo) {
            CardReader tarjetaSuma = mapReader.cardSession;

            if (tarjetaSuma != null) {
                String mifareUid = "" + tarjetaSuma.getMifareInfo().getSessionTime();

                AppLog.log("Antes de LG");
                int numCaracteres = mifareUid.length();
                mifareUid = mifareUid.substring(0, numCaracteres - 2);

                comandoRed = 45;
                byte[] valorEnvio = ("mifareUID=" + mifareUid + "&" + "telefono=" + phoneNumber).getBytes();
                String url = RechargeConfig.resetTitleUrl;
                ejecutarPeticion(1, url, valorEnvio);
            }
            return true;
        } else if (item.getItemId() == R.id.cm_cambiar_control_tarifa) {
            CardReader tarjetaSuma = mapReader.cardSession;

            if (tarjetaSuma != null) {
                String mifareUid = "" + tarjetaSuma.getMifareInfo().getSessionTime();

                // The fare-control value sent is one less than the card's. Example: a title with
                // fare control 3 sends controlTarifa=2.
                int controlTarifa = tarjetaSuma.getTitle1().getFareControl() - 1;

                AppLog.log("Antes de Cambiar Control Tarifa");
                int numCaracteres = mifareUid.length();
                mifareUid = mifareUid.substring(0, numCaracteres - 2);

                comandoRed = 45;
                byte[] valorEnvio = ("mifareUID=" + mifareUid + "&" + "telefono=" + phoneNumber + "&" + "controlTarifa=" + controlTarifa).getBytes();
                String url = RechargeConfig.resetTitleUrl;
                ejecutarPeticion(1, url, valorEnvio);
            }
            return true;
        } else if (item.getItemId() == R.id.cm_mensaje_salida) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Title");

            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);

            dialog.setView(input);

            // DialogClickListener receives the text field so it can read the typed exit message
            // when OK is pressed.
            dialog.setPositiveButton("OK", new DialogClickListener(this, input));
            dialog.show();

        } else if (item.getItemId() == R.id.cm_subir_info) {
            subirInfo(1);
        } else if (item.getItemId() == R.id.cm_descargar_logo) {
            String serverURL = "https://www.servidor.example/";
            serverURL += RechargeConfig.appPath + "/logoEMT.png";
            new PhotoDownloadThread(this, serverURL).start();
            logoName = "PR07";
        } else if (item.getItemId() == R.id.cm_ver_mapa) {
            String mapaTratado;
            ventanaActual = 36;
            AppLog.logStack(ventanaStack, ventanaActual);

            CardHandler mapaTarjeta = mapReader;

            // Prints the raw map as hex, a new line every 16 bytes and a "Sector n" header every
            // 64. Example: byte 0 opens "Sector 0", byte 16 starts a new line, byte 64 starts
            // "Sector 1" after a blank line.
            if ((mapaTarjeta == null) || (mapaTarjeta.rawData == null)) {
                mapaTratado = "No hay mapa disponible";
            } else {
                byte[] mapaH = mapaTarjeta.rawData;
                StringBuilder builder = new StringBuilder();
                int sector, i = 0;
                for (byte b : mapaH) {
                    if ((i % 16) == 0) {
                        if ((i % 64) == 0) {
                            if (i != 0)
                                builder.append("\n");
                            sector = i / 64;
                            builder.append("Sector ").append(sector).append("\n");
                        } else {
                            builder.append("\n");
                        }
                    }
                    builder.append(String.format("%02x", b));
                    i++;
                }

                mapaTratado = builder.toString();
            }
            setContentView(R.layout.ver_mapa);
            TextView mapaTextView = (TextView) findViewById(R.id.mapav);
            mapaTextView.setText(mapaTratado);
        } else if (item.getItemId() == R.id.cm_borrar_logo) {
            String path = getFilesDir() + "/" + "LogoEMT.png";
            Context context = getApplicationContext();
            // deleteFile only works on the app's private files dir; the result shown says whether
            // the logo file existed and was removed.
            boolean borrado = context.deleteFile("LogoEMT.png");
            String mensajeBorrado = "Borrado fichero " + path + " >> " + borrado;
            AppLog.log(mensajeBorrado);

            mostrarDialogoAlerta(mensajeBorrado);
        } else if (item.getItemId() == R.id.cm_prueba_acra) {
            AppLog.log((String) null);

            return true;
        } else if (item.getItemId() == R.id.cm_salir) {
            comprobarEstadoNFC();
        } else if (item.getItemId() == R.id.cm_ver_bd) {
            // Two separate open/close rounds: the first counts rows of four tables, the second
            // dumps three of them. A failure in either is only logged and leaves the matching text
            // empty.
            DbAdapter dBdata = new DbAdapter(this);
            String titulos = "";
            String dGenerales = "";
            String operadores = "";

            String mensaje = "";
            try {
                dBdata.open();
                int numTi, numOt, numDG, numOp;
                numTi = dBdata.countRows("titulos");
                numOt = dBdata.countRows("ofertaTitulos");
                numDG = dBdata.countRows("datosgenerales");
                numOp = dBdata.countRows("operadores");

                mensaje = "nTítulos: " + numTi;
                mensaje += "\nOfertaTitulos: " + numOt;
                mensaje += "\nDatosGenerales: " + numDG;
                mensaje += "\nOperadores: " + numOp;

                dBdata.close();
            } catch (Exception e) {
                ExceptionLogger.logException("Excepción CMInfoBDMsg: ", e);
            }

            StringBuilder registro = NewStringBuilder.newBuilderWith(mensaje);

            dBdata = new DbAdapter(this);

            try {
                dBdata.open();

                titulos = dBdata.dumpTitulos();
                dGenerales = dBdata.dumpDatosGenerales();
                operadores = dBdata.dumpOperadores();

            } catch (Exception e) {
                ExceptionLogger.logException("Excepción consultaBD: ", e);
            }

            dBdata.close();

            String registroStr = registro.append("\n\n")
                    .append("Títulos")
                    .append("\n")
                    .append(titulos)
                    .append("\n\n")
                    .append("Datos generales")
                    .append("\n")
                    .append(dGenerales)
                    .append("\n\n")
                    .append("Operadores")
                    .append("\n")
                    .append(operadores)
                    .toString();

            mostrarMensajeHTML(registroStr);

            return true;
        } else if (item.getItemId() == R.id.cm_ver_publi) {
            item.setChecked(!item.isChecked());
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (item.getItemId() == R.id.cm_obtener_token) {

            String mensaje = "Token Anterior: " + getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("token", "");
            mensaje += "<br/>Token Nuevo: " + getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("token", "") + "</p>";
            mostrarDialogos(mensaje, "");
        } else if (item.getItemId() == R.id.cm_borrarToken) {

            String tokenAnterior = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("token", "");

            PrefsStore.clearToken(getApplicationContext());

            String mensaje = "Token Anterior: " + tokenAnterior;
            mensaje += "<br/>Token Nuevo: " + getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("token", "") + "</p>";
            mostrarDialogos(mensaje, "");

        } else if (item.getItemId() == R.id.cm_ventana_publi) {
            String dir = "logoEMT";

            String html = buildImageHtmlWithLogo(dir);

            WebViewDialog wvd = new WebViewDialog(this);

            wvd.loadHtml(html);

            wvd.setTitle(appTitle).setIcon(iconRes);
            wvd.setCancelable(false);
            wvd.setPositiveButton("Aceptar", (dialog, id) -> logoName = "");
            Dialog d = wvd.create();
            d.setCanceledOnTouchOutside(false);
            d.show();

        } else if (item.getItemId() == R.id.cm_googlePay) {
            // Comprobamos la disponibilidad de GooglePlay
            int hayGooglePlay;

            GoogleApiAvailability ga = GoogleApiAvailability.getInstance();
            // A result of 0 means services are available. Otherwise a resolution dialog is shown
            // when the error is user-resolvable, 2404 being the request code handed to it, and the
            // flag ends false.
            hayGooglePlay = ga.isGooglePlayServicesAvailable(this);

            if (hayGooglePlay != 0) {
                if (ga.isUserResolvableError(hayGooglePlay)) {
                    ga.getErrorDialog(this, hayGooglePlay,
                            2404)
                            .show();
                }
                hayGooglePlay = 0;
            } else
                hayGooglePlay = 1;

            googlePlayEnabled = hayGooglePlay == 1;

            mostrarDialogoAlerta("googlePayHabilitado: " + googlePlayEnabled);
            return false;
        } else if (item.getItemId() == R.id.cm_appSignature) {
            AppSignatureHelper appSignature = new AppSignatureHelper(this);

            appSignature.getAppSignatures();

            String signatures = appSignature.getAppSignatures().toString();

            Log.d("RECARGALIB", signatures);

            mostrarDialogoAlerta("appSignatures: " + signatures);
            return false;
        } else if (item.getItemId() == R.id.cm_desarrollo) {
            // Inverts the checked state. Example: item checked gives developmentMode 1, which the
            // branch turns into 0 with debug level 0; unchecked ends as 1 with debug level 1.
            boolean currentState = item.isChecked();
            RechargeConfig.developmentMode = (currentState) ? 1 : 0;

            if (RechargeConfig.developmentMode == 0) {
                RechargeConfig.developmentMode = 1;
                RechargeConfig.debugLevel = 1;
            } else {
                RechargeConfig.developmentMode = 0;
                RechargeConfig.debugLevel = 0;
            }
            item.setChecked(RechargeConfig.developmentMode == 1);
        } else if (item.getItemId() == R.id.cm_cambiarNightMode) {
            AppCompatDelegate.setDefaultNightMode(
                    (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                            ? AppCompatDelegate.MODE_NIGHT_NO
                            : AppCompatDelegate.MODE_NIGHT_YES);

            // Recreating the activity applies the new night mode at once.
            recreate();
            return false;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the receiver before NFC so notifications don't arrive while paused.
        if (receiverRegistrado == 1) {
            unregisterReceiver(smsBroadcastReceiver);
            receiverRegistrado = 0;
        }

        int hasChipNxp = PrefsStore.getMifareMode(getApplicationContext());

        IntLogWriter.appendIntAndLog(TextBuilder.buildMessage("Entra en onPause() - hasChipNxp: ", hasChipNxp, ", pendienteIniciarApp: ").append(pendienteIniciarApp).append(", mAdapter.isEnabled(): ").append(nfcAdapter != null && nfcAdapter.isEnabled()).append(", marca: ").append(android.os.Build.MANUFACTURER).append(", hasChipNxp: ").append(hasChipNxp).append(", activacionNFC: "), AppSettings2.activacionNfc);

        // Disabling follows the same choice configurarNfc makes when enabling (activacionNfc
        // first, then the stored chip mode), so the mode turned off is the one that was turned on.
        if (AppSettings2.activacionNfc == 1)
            setReaderMode(false, 0);
        else {
            if (nfcAdapter != null) {
                if (hasChipNxp == 1) {
                    Log.d("RECARGALIB", "disableForegroundDispatch");
                    nfcAdapter.disableForegroundDispatch(this);
                } else {
                    Log.d("RECARGALIB", "ReaderMode");
                    setReaderMode(false, 0);
                }
            }
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem;

        // Modo validación
        menuItem = menu.findItem(R.id.cm_modo_validacion);

        // Validation mode is always shown unchecked when the menu is prepared.
        if (menuItem != null)
            menuItem.setChecked(false);

        // Ver tarjetas
        menuItem = menu.findItem(R.id.cm_ver_tarjetas);

        return true;
    }

    /**
     * Al reanudar la actividad se vuelve a configurar la lectura NFC.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // NFC is set up on every resume because onPause turned it off.
        configurarNfc();
        // Los comandos enviados por notificación llegan mientras se muestra la pantalla
        if (receiverRegistrado == 0) {
            // The filter is not exported, so only this app's broadcasts with action "NOTIFICACION"
            // reach the receiver; the flag prevents registering it twice.
            NewerApiCalls.registerReceiver(this, smsBroadcastReceiver, new IntentFilter("NOTIFICACION"), Context.RECEIVER_NOT_EXPORTED);
            receiverRegistrado = 1;
        }
    }

    public final boolean hayConexionDatos() {
        // 0 from checkConnectivity is treated as no connection and shows the activation dialog;
        // callers skip their work when this returns false.
        int a = AppLog.checkConnectivity(this);

        if (a == 0)
            mostrarDialogoConexion();

        return a != 0;
    }

    //endregion

    final void comprobarPagoValido() {
        AppLog.log("COMPROBAR QUE EL PAGO ES VALIDO");
        Context context = getApplicationContext();

        // A stored "ordenPagoPend" other than "0" means a payment was started and not settled;
        // without one nothing is sent.
        boolean pagoValido = !context.getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ordenPagoPend", "0")
                .equals("0");

        if (pagoValido) {
            String ordenPago = this.ordenPago;
            comandoRed = 45;
            String urlContacto = RechargeConfig.simulatePaymentUrl;

            // Cards whose key byte count is 2 add MFP=1, so the server knows the card type when it
            // checks the order.
            boolean esMifare = (NfcTypeMapper.getByteCount(mapReader.getTypeCode()) == 2);
            String valorEnvio = "Ds_Order=" + ordenPago + "&" + "telefono=" + phoneNumber;

            if (esMifare)
                valorEnvio = StringConcat.concat(valorEnvio, "&MFP=1");

            ejecutarPeticion(1, urlContacto, valorEnvio.getBytes());
        }
    }

    //region REGION Validación SMS

    public final void comprobarSmsRecibido() {

        Log.d("RECARGALIB", "comprobarSMSN::Código SMS obtenido: " + codigoSms);
        // Runs once per code: the first non-empty code sets smsRecibido, and later calls skip this
        // block.
        if (!codigoSms.isEmpty() && (smsRecibido == 0)) {
            smsRecibido = 1;
            // With a known SMS id the result is reported, the phone is saved, the chip is checked
            // and the subclass is told the phone is validated. With id 0 only the confirmation
            // dialog appears.
            if (idSms != 0) {
                String telefono = phoneNumber;
                String valorEnvio = "tel=" + telefono + "&" + "id=" + idSms + "&" + "resultadoSMS=" + 1;
                String url = RechargeConfig.sendSmsResultUrl;

                ejecutarPeticion(1, url, valorEnvio.getBytes());

                Context context = getApplicationContext();

                String loadTelefono = phoneNumber;

                SharedPreferences sharedPreferences = context.getSharedPreferences("emt", MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("telefono", loadTelefono);

                editor.apply();

                comprobarChipNxp();
                telefonoValidado();
            }

            // No dialog on a finishing activity, since showing one there would leak its window.
            if (!isFinishing()) {
                Log.d("RECARGALIB", "Lanzando mensaje recepción SMS");

                String mensaje = getString(R.string.msg_telefono_validado_ok);
                String html = AppLog.htmlHeader(this);
                html = StringConcat.concat(html, "<body>");
                html = StringConcat.concat(html, mensaje);
                html = StringConcat.concat(html, "</body></html>");

                WebViewDialog wvd = new WebViewDialog(this);

                wvd.setTitle(appTitle).setIcon(iconRes);
                wvd.loadHtml(html);
                wvd.setPositiveButton(getString(R.string.str_Aceptar),
                        (dialog, id) -> verCondicionesVentana());

                Dialog d = wvd.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        }
        Log.d("RECARGALIB", "Entra en finalizarReceivers");
        // The receiver is released whether or not a code was handled.
        if (smsReceiver != null) {
            AppLog.log("desRegistrar");
            unregisterReceiver(smsReceiver);
        }
    }

    //endregion

    /**
     * Crea el canal de notificaciones (necesario desde Android 8.0/Oreo).
     */
    public final void crearCanalNotificacion() {
        // Channels only exist from API 26, so older versions skip this; creating a channel again
        // with the same id only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(RechargeConfig.channelId, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);
        }
    }

    //region REGION Registro y validación

    final void comprobarChipNxp() {
        // The system feature result is only logged; the stored mode comes from the library scan
        // below.
        boolean chipNxp = getPackageManager().hasSystemFeature("com.nxp.mifare");
        int tratarMifare = PrefsStore.getMifareMode(getApplicationContext());

        AppLog.log("Existe el paquete com.nxp.mifare: " + chipNxp);
        Log.d("RECARGALIB", "Existe el paquete com.nxp.mifare: " + chipNxp + ", tratarMifare: " + tratarMifare);

        boolean hasChipNxp = true;

        File list = new File("/system/lib");
        File[] files = list.listFiles();

        // Starts by assuming NXP and switches to false only when a /system/lib file starting with
        // "libnfc" contains "brcm"; if the directory can't be listed the value stays true.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String fileName = file.getName();

                    if (fileName.startsWith("libnfc")) {
                        if (fileName.contains("brcm")) {
                            // Producto Broadcom
                            Log.d("RECARGALIB", "Chip BroadComm");
                            hasChipNxp = false;
                        }
                    }
                }
            }
        }
        PrefsStore.saveMifareMode(getApplicationContext(), (hasChipNxp) ? 1 : 0);
    }

    /**
     * Comprobar teléfono
     */
    private void validarTelefono(View view) {
        // Normalises and checks the number, then asks the server to start SMS validation. Example:
        // "612345678" becomes "34612345678", 11 characters, accepted; "61234" becomes "3461234",
        // under 11, rejected with the nine-digit message.
        AppLog.log("Entra en validarListener");
        EditText validarNumeroET = (EditText) findViewById(R.id.telefono_val);

        String validarNumeroS = validarNumeroET.getText().toString();
        AppLog.log("introducirTelefono - value: " + validarNumeroS);
        boolean validacionOK;

        String mensajeVentana;
        if (!validarNumeroS.isEmpty()) {
            phoneNumber = validarNumeroS;

            //Se añade el prefijo si no lo tiene
            if (!validarNumeroS.startsWith("34"))
                phoneNumber = "34" + phoneNumber;

            //Se comprueba que el número introducido es correcto
            try {
                Long.parseLong(phoneNumber);
                mensajeVentana = "";
                validacionOK = true;
            } catch (Exception e) {
                mensajeVentana = getString(R.string.error_telefono_no_valido);
                validacionOK = false;
            }
        } else {
            mensajeVentana = getString(R.string.error_introducir_valor);
            validacionOK = false;
        }

        // Se comprueba que el número de teléfono tenga 9 dígitos más el código de país
        int nDigitos = 11;
        // The length check runs after the parse, so a numeric but short entry still fails with the
        // nine-digit message.
        if (phoneNumber.length() < nDigitos) {
            mensajeVentana = getString(R.string.error_numero_nueve_digitos);
            validacionOK = false;
        }

        if (validacionOK) {
            mensajeVentana = getString(R.string.msg_validando_telefono);

            String telefono = phoneNumber;
            String brand = android.os.Build.BRAND;
            String model = android.os.Build.MODEL;

            int mifareSDKPackage = 0;

            if (getPackageManager().hasSystemFeature("com.nxp.mifare")) {
                mifareSDKPackage = 1;
            } else
                mifareSDKPackage = 0;

            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE);
            String IMEI = sharedPreferences.getString("IMEI", "");
            sharedPreferences = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE);
            String ICCID = sharedPreferences.getString("ICCID", "");

            // The server receives the SHA-1 of "phone&IMEI&ICCID" as hex in "codigo", alongside
            // the plain values.
            String parametros = phoneNumber + "&" + IMEI + "&" + ICCID;

            byte[] res = parametros.getBytes();

            byte[] digestB = null;

            MessageDigest md = null;

            try {
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            if (md != null) {
                md.reset();
                digestB = md.digest(res);
            }

            String parametrosS = AppLog.toHex(digestB, "");

            AppLog.log("codigo: " + parametrosS);

            parametros = "telefono=" + telefono + "&" + "imei=" + IMEI + "&" + "iccid=" + ICCID + "&"
                    + "codigoVersion=" + AppSettings2.codigoVersion + "&" + "codigo=" + parametrosS + "&"
                    + "app=" + AppSettings2.maxRetries + "&" + "brand=" + brand + "&" + "model=" + model + "&"
                    + "vAndroid=" + Build.VERSION.SDK_INT + "&" + "nxp=" + mifareSDKPackage;

            String serverURL = RechargeConfig.checkRegistrationUrl;

            // comandoRed 47 routes the reply; idSms is reset so that only the new reply can set
            // it.
            comandoRed = 47;

            idSms = 0;

            mensajeVentana = getString(R.string.msg_validando_telefono);

            ejecutarPeticion(1, serverURL, parametros.getBytes());
        } else {
            mostrarDialogoAlerta(mensajeVentana);
            mostrarValidacionTelefono();
        }
    }

    public final void tratarResultadoTelefono(byte[] dataResult) {
        // Non-numeric data, an empty array included since parseLong("") throws, ends in the error
        // dialog and nothing else runs.
        String telefonoObtenido = new String(dataResult);

        Log.d("RECARGALIB", "tratarResultadoObtenerTel::telefono: " + telefonoObtenido);

        try {
            Long.parseLong(telefonoObtenido);
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción: ", e);
            String errorObtenerTelefono = "";
            errorObtenerTelefono = getString(R.string.error_obtencion_telefono);
            String errorMensaje = errorObtenerTelefono;

            mostrarDialogoSalir(1, errorMensaje);
            return;
        }

        // A one-character result does not replace the stored number.
        if (telefonoObtenido.length() > 1) {
            phoneNumber = telefonoObtenido;
        }

        boolean registrado = !phoneNumber.isEmpty();
        if (registrado) {
            Log.d("RECARGALIB", "TratarGCM - Teléfono: " + phoneNumber);

            // Registration runs on a single background thread; shutdown right after execute lets
            // that one task finish while refusing new ones.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new BackgroundRunnable(this, handler));
            executor.shutdown();
        }

        LogWriter.appendAndLog(new StringBuilder("Teléfono: "), phoneNumber);

        // A start deferred while the phone was unknown runs now.
        if (pendienteIniciarApp == 1) {
            IntLogWriter.appendIntAndLog(new StringBuilder("pendienteIniciarApp: "), pendienteIniciarApp);
            pendienteIniciarApp = 0;
            iniciarApp();
        }
    }

    public final void mostrarMensajePrevio(String telefono) {
        AppLog.log("Entra en mensajePrevioRecarga2()");
        int contadorMensaje = PrefsStore.readInt(getApplicationContext(), "CONTADOR_MSG_PREVIO_RECARGA");

        // The message is skipped, going straight to the grey-list check, when there are no
        // previous recharges or the shown counter exceeds maxRetries; each showing increments the
        // counter, so once it passes maxRetries the notice stops appearing.
        if ((tieneRecargasPrevias == 0) || (contadorMensaje > RechargeConfig.maxRetries))
            consultarListaGris(("" + mapReader.cardSession.getMifareInfo().getSessionTime()).replaceAll("..$", ""));
        else {
            Context context = getApplicationContext();
            PrefsStore.saveInt(++contadorMensaje, context, "CONTADOR_MSG_PREVIO_RECARGA");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String url = RechargeConfig.rechargePreMessageUrl;

            LayoutInflater inflater = getLayoutInflater();
            WebView textView = (WebView) inflater.inflate(R.layout.webw, null);
            textView.setWebViewClient(new WebViewClient());
            textView.requestFocus(View.FOCUS_DOWN);
            WebSettings webSettings = textView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBlockNetworkLoads(false);
            textView.loadUrl(url);

            builder.setView(textView);

            builder.setTitle("IMPORTANTE").setIcon(iconRes);
            builder.setPositiveButton(getString(R.string.entendido), (dialog, id) -> reenviarTelefono(telefono, dialog, id));
            builder.setNegativeButton(getString(R.string.boton_cancelar), this::cancelarDialogo);
            Dialog d = builder.create();
            d.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

    /**
     * Local path: the number gets the default prefix when it doesn't start with "34", is saved in
     * prefs and is processed at once, with no SMS validation.
     */
    private void aceptarTelefono(View view) {

        AppLog.log("Entra en aceptarListener");

        EditText validarNumeroET = (EditText) findViewById(R.id.telefono_val);
        String validarNumeroS = validarNumeroET.getText().toString();

        String prefijo = getString(R.string.str_prefijo_defecto);
        AppLog.log("introducirTelefono - prefijo: " + prefijo + ", value: " + validarNumeroS);

        boolean validacionOK;

        String mensajeVentana;
        // An empty default-prefix resource also rejects the entry.
        if (!validarNumeroS.isEmpty() && (!prefijo.isEmpty())) {
            phoneNumber = validarNumeroS;

            //Se añade el prefijo si no lo tiene
            if (!validarNumeroS.startsWith("34")) {
                phoneNumber = NewStringBuilder.newBuilderWith(prefijo).append(phoneNumber).toString();
            }

            //Se comprueba que el número introducido es correcto
            try {
                Long.parseLong(phoneNumber);
                mensajeVentana = "";
                validacionOK = true;
            } catch (Exception e) {
                mensajeVentana = getString(R.string.error_telefono_no_valido);
                validacionOK = false;
            }
        } else {
            mensajeVentana = getString(R.string.error_introducir_valor);
            validacionOK = false;
        }

        // Se comprueba que el número de teléfono tenga 9 dígitos más el código de país
        int nDigitos = 11;
        if (phoneNumber.length() < nDigitos) {
            mensajeVentana = getString(R.string.error_numero_nueve_digitos);
            validacionOK = false;
        }

        if (validacionOK) {
            Context context = getApplicationContext();
            String loadTelefono = phoneNumber;
            SharedPreferences sharedPreferences = context.getSharedPreferences("emt", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("telefono", loadTelefono);

            editor.apply();

            comprobarChipNxp();

            tratarResultadoTelefono(phoneNumber.getBytes());
        } else {
            mostrarDialogoAlerta(mensajeVentana);
            // On failure the sms3 screen is rebuilt with the local-save listeners, keeping the
            // user on this path.
            setContentView(R.layout.sms3);

            Objects.requireNonNull(getSupportActionBar()).hide();

            Button aceptarButton, cancelarButton;
            aceptarButton = (Button) findViewById(R.id.aceptar_validacion);
            cancelarButton = (Button) findViewById(R.id.cancelar_validacion);

            aceptarButton.setOnClickListener(aceptarListener);
            cancelarButton.setOnClickListener(validarCancelListener);
        }
    }

    /**
     * Pide activar la conexión de datos y, al aceptar, reintenta la petición.
     *
     * @param url        Dirección del servicio.
     * @param parametros Parámetros para el servicio.
     */
    public final void enviarPeticion(int tipo, String url, byte[] parametros) {

        // Asks the user to enable data; Accept calls ejecutarPeticion again, which checks again
        // and may show this dialog once more, and there is no cancel button.
        StringBuilder m1 = new StringBuilder(getString(R.string.activar_conexion));

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(appTitle).setIcon(iconRes);
        b.setCancelable(false);
        b.setMessage(m1);
        b.setPositiveButton(getString(R.string.str_Aceptar), (dialog, id) -> {
            dialog.dismiss();
            ejecutarPeticion(tipo, url, parametros);
        });
        b.show();
    }

    /**
     * Lanza la petición en segundo plano si hay conexión; si no, pide activarla.
     */
    public final void ejecutarPeticion(int tipo, String url, byte[] parametros) {
        // Without a connection the request is deferred through the dialog; with one, RequestThread
        // gets the type, URL and body.
        int conexion = AppLog.checkConnectivity(this);

        if (conexion == 0) {
            enviarPeticion(tipo, url, parametros);
        }
        if (conexion != 0) {
            new RequestThread(this, url, parametros, tipo).start();
        }
    }

    /**
     * Método que muestra un html en el visualizador web.
     *
     * @param ventana Tipo de ventana que se quiere mostrar.
     * @param data    Código html.
     */
    public final void mostrarHtml(int ventana, String data) {

        // Sets the window before loading, so back handling applies even while the page loads.
        ventanaActual = ventana;

        setContentView(R.layout.webw);

        WebView textView = (WebView) findViewById(R.id.webw);

        textView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = textView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setBuiltInZoomControls(true);
        textView.clearCache(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setBlockNetworkLoads(false);
        textView.loadDataWithBaseURL("file:///android_res/", data, "text/html", "utf-8", null);

        String userAgent = textView.getSettings().getUserAgentString();
        // The WebView user agent is saved in prefs under "user_agent" each time a page is shown.
        PrefsStore.saveString(getApplicationContext(), "user_agent", userAgent);
    }

    /**
     * Cancela la notificación y borra el comando y el mensaje guardados.
     */
    final void cancelarNotificacion() {

        AppLog.logTagged("NOTIFICACION", "Antes de CancelNotification");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification id 1 is cancelled, then the stored command and message are cleared so they
        // are not processed again.
        Objects.requireNonNull(notificationManager).cancel(1);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE);

        AppLog.log("Entra en storeNot: 0, ");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("comando", 0);
        editor.putString("mensaje", "");

        editor.apply();
    }

    /**
     * Consulta si un número de serie está en la lista gris.
     */
    public final void consultarListaGris(final String numSerieNT) {
        // comandoRed 34 routes the reply; the serial and the phone are sent.
        comandoRed = 34;
        byte[] valorEnvio = ("sn=" + numSerieNT + "&" + "telefono=" + phoneNumber).getBytes();

        String url = RechargeConfig.checkLgsbUrl;
        ejecutarPeticion(1, url, valorEnvio);
    }

    /**
     * Guarda las URLs de publicidad recibidas
     */
    public final void tratarPublicidad(byte[] data) {
        AppLog.log("Entra en tratarResultadoObtenerPubli - data: " + AppLog.toHex(data));
        // Accepted only when the reply starts with bytes 0 and 1; the first three bytes are
        // skipped and the rest split on '|'. Example: 0,1,x,"a|b" stores "a" and "b" as the two
        // publicity URLs.
        if (data[0] == 0x0 && data[1] == 0x1) {
            String[] urls = new String[2];
            byte[] wv = new byte[data.length - 3];
            System.arraycopy(data, 3, wv, 0, wv.length);

            ByteSplitter ss = new ByteSplitter(wv, (byte) '|');

            byte[][] urlTotal = ss.split();

            urls[0] = new String(urlTotal[0]);
            urls[1] = new String(urlTotal[1]);

            AppLog.log("URL0: " + urls[0]);
            AppLog.log("URL1: " + urls[1]);

            PrefsStore.storeString(getApplicationContext(), "URLPubli1", urls[0]);
            PrefsStore.storeString(getApplicationContext(), "URLPubli2", urls[1]);
        }
    }

    public final boolean comprobarMapaCoincide() {
        AppLog.logBytes(mapReader.rawData, "*** comprobarMapaAR::tarjetaSuma.mapaH ***");

        AppLog.logBytes(mapaHExterno, "*** comprobarMapaAR::mapaHExternoR ***");
        // The whole current map must equal the snapshot byte for byte; any change since the tag
        // was detected stops the write.
        boolean result = Arrays.equals(mapReader.rawData, mapaHExterno);

        AppLog.log("comprobarMapaAR: " + result);

        return result;
    }

    public final CountDownTimer iniciarTimerSesion() {
        // Starts a 60000 ms PhoneValidationTimer and returns it so the caller can cancel it.
        PhoneValidationTimer t = new PhoneValidationTimer(this, 60000);

        CountDownTimer tim = t.start();

        AppLog.log("Valor de tim: " + tim.toString());

        return tim;
    }

    /**
     * Configura la lectura NFC: modo lector o foreground dispatch según el chip.
     */
    public final void configurarNfc() {
        int hasChipNxp = PrefsStore.getMifareMode(getApplicationContext());

        Log.d("RECARGALIB", TextBuilder.buildMessage("Entra en onResume() - hasChipNxp: ", hasChipNxp, ", pendienteIniciarApp: ").append(pendienteIniciarApp)
                .append(", mAdapter.isEnabled(): ").append(nfcAdapter != null && nfcAdapter.isEnabled()).append(", marca: ")
                .append(Build.MANUFACTURER).append(", hasChipNxp: ").append(hasChipNxp).append(", activacionNFC: ")
                .append(AppSettings2.activacionNfc).toString());

        // activacionNfc 1 forces reader mode whatever the chip. Otherwise NFC off shows the exit
        // dialog and stops, NXP mode 1 uses foreground dispatch with the activity's pending intent
        // and filters, and anything else uses reader mode.
        if (AppSettings2.activacionNfc == 1)
            setReaderMode(true, AppSettings2.presenceDelay);
        else {
            NfcAdapter adapter = nfcAdapter;
            if (adapter != null) {
                if (!adapter.isEnabled()) {
                    mostrarDialogoSalir(1, getString(R.string.nfc_deshabilitado));
                    return;
                }
                if (hasChipNxp != 1) {
                    Log.d("RECARGALIB", "ReaderMode");
                    setReaderMode(true, AppSettings2.presenceDelay);
                } else {
                    Log.d("RECARGALIB", "enableForegroundDispatch");
                    nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
                }
            }
        }
    }

    private void enviarMensajeLectura(String mifareUid, DialogInterface dialog, int id) {
        CardHandler tarjeta = mapReader;
        byte[] uid = null;
        if (hayConectividad()) {
            uid = tarjeta.uid;

            if (hayConectividad()) {
                comandoRed = 12;
                String url = RechargeConfig.uploadMapCUrl;

                // Message layout: identifier bytes, sentinel, raw card map, sentinel; the whole is
                // then encrypted with the card UID before the upload under comandoRed 12.
                byte[] msgSalida = ChainedBytes.combineBytes(mifareUid.getBytes(), RechargeConfig.sentinelBytes,
                        tarjeta.rawData, RechargeConfig.sentinelBytes);
                msgSalida = AppLog.encryptData(msgSalida, tarjeta.uid);
                ejecutarPeticion(1, url, msgSalida);
            }
        }
    }

    /**
     * Trata la respuesta de la validación por SMS. Devuelve 1 si se recibió el identificador del SMS.
     */
    public final int tratarResultadoSms(byte[] data) {
        int resultado = 0;

        // The first byte selects the case: 0 carries a four-byte SMS id from index 1 and returns
        // 1; 2 means the phone is blocked; 3 is simulation, which sets idSms to -1 and sends a
        // fake SMS to this package.
        switch (data[0]) {
            case 0:
                byte[] idBytes = new byte[4];
                System.arraycopy(data, 1, idBytes, 0, 4);

                idSms = AppLog.toInt(idBytes);

                IntLogWriter.appendIntAndLog(new StringBuilder("dataSMS: ").append(AppLog.toHex(idBytes, "")).append(" >> SMSid:"), idSms);
                resultado = 1;
                break;
            case 2:
                mostrarDialogoSalir(1, "Teléfono bloqueado. Consulte con el servicio técnico");
                break;
            case 3:
                idSms = -1;

                String mensaje = "<#>Registro TSM telefono " + phoneNumber;
                Log.d("RECARGALIB", "Mensaje recibido - simulación: " + mensaje);

                Intent intent = new Intent();
                intent.setAction("MENSAJE_SMS");
                intent.putExtra("message", mensaje);
                // setPackage restricts the broadcast to receivers inside this app.
                intent.setPackage(getPackageName());

                Log.d("RECARGALIB", "MySMSBroadcastReceiver:: creado Intent:" + intent);
                Log.d("RECARGALIB", "MySMSBroadcastReceiver:: context:" + this);

                sendBroadcast(intent);
                break;
            default:
                break;
        }
        return resultado;
    }

    public final void lanzarOpcionesPago() {
        mostrarOpcionesPago();
    }

    /**
     * Muestra en html la lista de recargas recibida.
     */
    public final void mostrarInfoRecargas(byte[] data) {
        // Reply layout: three header bytes, records separated by sentinelBytes[0], fields by '|':
        // serial, order, recharge text, date, time, amount and a cancelled flag.
        ventanaActual = 37;
        AppLog.logStack(ventanaStack, 37);

        AppLog.log(AppLog.formatBytes(data.length, "Recargas", data));

        StringBuilder html = new StringBuilder("<html><head><title>Info validaciones</title><style type=\"text/css\">.tituloF {text-align:center;background-color:#b0c4de;}table,th{border:1px solid green;font-size:4px}th{background-color:green;color:white;font-weight:bold}td{color:blue;font-size:4px}</style><link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" /></head><body>");
        html.append(AppLog.htmlEstilos(this));

        // Needs more than 4 bytes; a reply of 4 bytes or less shows the "no recharges" text.
        if (data.length - 4 > 0) {
            int longitud = data.length - 3;
            byte[] datos = new byte[longitud];
            System.arraycopy(data, 3, datos, 0, longitud);

            byte[][] recargas = new ByteSplitter(datos, RechargeConfig.sentinelBytes[0]).split();
            String[] recargasStr = new String[recargas.length];

            int color = MaterialColors.getColor(this, R.attr.colorColor70, 0);
            // The theme colour is turned to hex and its first two characters are dropped before
            // use as a CSS colour.
            String colorStr = AppLog.toHex(AppLog.intToBytes(color));

            AppLog.log(TextBuilder.buildMessage("Color recuperado: color: ", color, ", colorS: ").append(colorStr.substring(2)).toString());

            for (int i = 0; i < recargas.length; i++) {
                html.append("<div class=\"margen_inferior\"><h1 class=\"titulo\" style=\"color:");
                html.append(colorStr.substring(2));
                html.append("\">");
                html.append(getString(R.string.str_recarga));
                html.append(" ");
                html.append(i + 1);
                html.append("</h1>");

                String recarga = recargasStr[i] = new String(recargas[i]);

                Resources resources = getResources();
                // Every record needs at least seven fields, since campos[0] to campos[6] are read
                // without checks.
                String[] campos = new Splitter(recarga, '|').split();

                String estilo;
                if (AppSettings2.modoOscuro) {
                    estilo = "style=\"color:white;\"";
                } else {
                    estilo = "";
                }

                String info = StringBuilderConcat.appendAndReturn(new StringBuilder("<p class=\"parrafo\"><span class=\"left\" ").append(estilo).append(">")
                        .append(resources.getString(R.string.str_numero_serie)).append("</span><span class=\"rigth\"")
                        .append(estilo).append(">"), campos[0], "</span></p><p class=\"clear\"></p>");

                info = StringBuilderConcat.appendAndReturn(new StringBuilder().append(info).append("<p class=\"parrafo\"><span class=\"left\" ")
                        .append(estilo).append(">").append(resources.getString(R.string.str_orden))
                        .append("</span><span class=\"rigth\"").append(estilo).append(">"), campos[1],
                        "</span></p><p class=\"clear\"></p>") + "<p class=\"parrafo\"><span class=\"left\" " + estilo + ">"
                        + resources.getString(R.string.str_recarga) + "</span><span class=\"rigth\"" + estilo + ">"
                        + campos[2].replace("viajes", resources.getString(R.string.viajes))
                        + "</span></p><p class=\"clear\"></p>";

                info = StringBuilderConcat.appendAndReturn(new StringBuilder().append(info).append("<p class=\"parrafo\"><span class=\"left\" ")
                        .append(estilo).append(">").append(resources.getString(R.string.str_fecha))
                        .append("</span><span class=\"rigth\"").append(estilo).append(">").append(campos[3]).append(" "),
                        campos[4], "</span></p><p class=\"clear\"></p>") + "<p class=\"parrafo\"><span class=\"left\" "
                        + estilo + ">" + resources.getString(R.string.str_cantidad) + "</span><span class=\"rigth\"" + estilo
                        + ">" + AppLog.formatImporte(campos[5]) + " \u20ac</span></p><p class=\"clear\"></p>";

                // Recarga anulada
                if (Integer.parseInt(campos[6]) == 1) {
                    info = StartBuilder.startBuilder(info, "<p align=\"center\" class=\"parrafo\" style=\"color:#c40000;font-weight:bold\">")
                            .append(resources.getString(R.string.str_anulada)).append("</p><p class=\"clear\"></p>")
                            .toString();
                }
                html.append(info);
                html.append("</div>");
            }
        } else {
            html.append("<div align=\"center\">");
            html.append(getString(R.string.no_recargas_realizadas));
            html.append(".</div>");
        }

        String htmlStr = html.append("</div></body></html>").toString();
        AppLog.log(htmlStr);
        mostrarHtml(37, htmlStr);
    }

    public final void tratarResultadoTipoLector(byte[] data) {
        // The second byte is the reader type. Type 2 is not stored; type 0 with the new-card flag
        // set shows the new-card dialog; iniciarApp runs in every case.
        byte tipoLector = data[1];

        if (tipoLector != 2) {
            PrefsStore.saveMifareMode(getApplicationContext(), tipoLector);
        }

        if (tipoLector == 0 && (newCardDialogState = PrefsStore.readInt(getApplicationContext(), "mostrarMsgNuevaTarjetaOn")) != 0) {
            IntLogWriter.appendIntAndLog(new StringBuilder("mostrarMsgNuevaTarjetaOn: "), newCardDialogState);
            mostrarNuevaTarjeta(msgNewCard);
        }
        iniciarApp();
    }

    private void reenviarTelefono(String telefono, DialogInterface dialog, int id) {
        dialog.dismiss();
        // The dialog closes and the grey-list check runs with the serial trimmed of its last two
        // characters.
        consultarListaGris(("" + mapReader.cardSession.getMifareInfo().getSessionTime()).replaceAll("..$", ""));
    }

    /**
     * Subir Info en segundo plano
     */
    private void subirInfoBG(int tipo, Handler handler) {
        AppLog.log("subirInfoBG2: " + phoneNumber);
        // Runs on a worker thread: the log is read and URL-encoded, then sent with the blocking
        // paso12, which must not run on the UI thread.
        String logcat = AppLog.readLogcat(this);

        LogUtils2.log("logcat: ", logcat);

        String msgSalida = "";
        byte[] datos = new byte[0];
        try {
            msgSalida = "nTel=" + phoneNumber + "&" + "info=" + URLEncoder.encode(logcat, "UTF8");
            datos = msgSalida.getBytes();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        paso12(1, RechargeConfig.uploadInfoUrl, datos);

        // Update the UI at the end of backend tasks.
        handler.post(() -> {
            CharSequence text = "Información enviada";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
            toast.show();
        });
    }

    public final void manejarIntent(Intent intent) {
        AppLog.log("Entra en handleIntent[1]");
        if (intent != null) {
            AppLog.log("Intent no null");
            String action = intent.getAction();

            if (action != null) {
                Log.d("RECARGALIB", "Pasa por handleIntent - action: " + action);

                AppLog.log("Entra en handleIntent[2]");
                // Only ACTION_TECH_DISCOVERED is handled, from foreground dispatch or the
                // reader-mode callback.
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                    AppLog.log("Detectado TAG[2]");

                    Tag tag;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class);
                    else
                        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                    AppLog.log("UID: " + AppLog.toHex(tag.getId()));

                    String[] techList = tag.getTechList();

                    for (int i = 0; i < techList.length; i++) {
                        AppLog.log(TextBuilder.buildMessage("[", i, "] - ").append(techList[i]).toString());
                    }

                    AppLog.log("Etiqueta/Tarjeta detectada");

                    byte[] tagMifareUid = Arrays.copyOfRange(tag.getId(), 0, tag.getId().length);

                    try {
                        AppLog.logTagged("VAE::GRABACION", "resolveIntent - grabarRecarga: " + grabarRecarga + ", rPend: " + recargaPendiente + ", tratandoRecargaPendiente: " + tratandoRecargaPendiente);

                        // Priority order: pending frames, then pending recharges, then a paid
                        // write or a continued pending one, and finally a plain read. The first
                        // two take a 1024-byte snapshot of the map before starting, for
                        // comprobarMapaCoincide.
                        if ((listaBloquesPendientes != null) && !listaBloquesPendientes.isEmpty()) {
                            byte[] total = mapReader.cardSession.rawData;

                            System.arraycopy(total, 0, mapaHExterno, 0, 1024);

                            TagData tagData = new TagData(tag, tagMifareUid);

                            new CardWriteTask2(this, this).execute(tagData);

                        } else if ((listaRecargasPendientes != null) && !listaRecargasPendientes.isEmpty()) {
                            byte[] total = mapReader.cardSession.rawData;

                            System.arraycopy(total, 0, mapaHExterno, 0, 1024);

                            TagData tagData = new TagData(tag, tagMifareUid);

                            new CardWriteTask(this, this).execute(tagData);
                        } else if (((grabarRecarga == 1) && (recargaPendiente != null)) || tratandoRecargaPendiente) {
                            AppLog.logTagged("VAE::GRABACION", "resolveIntent - grabarRecarga: " + grabarRecarga + ", rPend: " + recargaPendiente + ", tratandoRecargaPendiente: " + tratandoRecargaPendiente);
                            AppLog.logTagged("VAE::GRABACION", (tarjetaGrabar == null) ? "tarjetaGrabar es null" : "tarjetaGrabar: " + tarjetaGrabar);

                            // The paid write needs NFC on; otherwise only an alert is shown and
                            // the tag is dropped.
                            if (isNfcEnabled()) {
                                new TagWriteTask(this, this).execute(new TagData(tag, tagMifareUid));
                            } else
                                mostrarDialogoAlerta(getString(R.string.nfc_deshabilitado));
                        } else {
                            AppLog.log("resolveIntent::Antes de LeerExternaAsync");
                            new CardReadTask(this, this).execute(tag);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException("resolveIntent::Exception ", e);
                    }
                }
            }
        }
    }

    private void tratarResultadoActividad(ActivityResult result) {
        int resultado = 5;

        // -1 is RESULT_OK; other results are ignored. The id_intent the called activity returns
        // picks the extra to read, and 5 is the default when that extra is missing.
        if (result.getResultCode() == -1) {
            int mensaje = result.getData().getIntExtra("id_intent", 0);
            switch (mensaje) {
                case 102:
                    resultado = result.getData().getIntExtra("COMPARTIR", 5);

                    IntLogger.logInt("COMPARTIR_RES::resultado: ", resultado);
                    break;
                case 103:
                    resultado = result.getData().getIntExtra("INCIDENCIA_RES", 5);

                    // Only a result of 1 sends the incident, using the text in
                    // AppSettings2.lastValue under comandoRed 46.
                    if (resultado == 1) {
                        IntLogger.logInt("INCIDENCIA_RES::resultado: ", resultado);
                        comandoRed = 46;

                        String datos = AppSettings2.lastValue;
                        ejecutarPeticion(1, RechargeConfig.sendIncidentUrl, datos.getBytes());
                    }
                    break;
                case 100:
                    resultado = result.getData().getIntExtra("FACTURACION_RES", 5);

                    IntLogger.logInt("FACTURACION_RES::resultado: ", resultado);
                    break;
            }
        }
    }

    /**
     * Sube en segundo plano la información de log
     */
    public final void subirInfo(int tipo) {
        // Logs are uploaded on a single background thread; shutdown lets the submitted task
        // complete.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            subirInfoBG(tipo, handler);
        });
        executor.shutdown();
    }

    public final void volverAtras(boolean salirApp) {
        AppLog.logTagged("PILA", "venActual: " + ventanaActual);

        int vSig = ventanaActual;

        // vSig starts as the current window; after AppLog.stackTop runs it becomes the element
        // then on top, or vActual when the stack has emptied. Only window 15 uses it.
        if (ventanaStack != null && !ventanaStack.empty()) {
            int vActual = AppLog.stackTop(ventanaStack);

            AppLog.logTagged("PILA", "vActual: " + vActual);

            vSig = vActual;
            if (!ventanaStack.empty()) {
                vSig = (Integer) ventanaStack.peek();
            }
            AppLog.logTagged("PILA", "vSig: " + vSig);
        }

        switch (ventanaActual) {
            // The main window exits only when salirApp is true, as with the back key.
            case 0:
                AppLog.log("Ventana antes salir: 0");

                if (salirApp) comprobarEstadoNFC();
                break;

            case 4:
                // Leaving the payment window checks whether the payment is pending on the server
                // before showing the previous window.
                comprobarPagoValido();
                mostrarVentanaPrevia();
                break;

            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 22:
            case 30:
            case 33:
            case 35:
            case 36:
            case 37:
            case 38:
                mostrarVentanaPrevia();
                break;

            case 15:
                if (vSig == 33) {
                    mostrarVentanaPrevia();
                } else
                    mostrarPantallaPrincipal();
                break;

            case 16:
                if (hayTitulos == 0) {
                    AppLog.log("Ventana entorno");
                    mostrarVentanaInicial();
                }
                break;

            case 17:
                break;

            case 18:
            case 20:
                // The saved order title goes back to the card session only when its trip-balance
                // field use is 0.
                if ((pedidoActual != null) && (pedidoActual.getTripBalanceFieldUse() == 0))
                    mapReader.cardSession.setTitle1(pedidoActual);

                AppLog.log("atras::VEN_PAGO");
                IntLogWriter.appendIntAndLog(new StringBuilder("Valor de hayTitulos::atras: "), hayTitulos);
                break;

            case 21:
                // Leaving the conditions window with back tells the server they were rejected.
                comandoRed = 36;
                ejecutarPeticion(1, RechargeConfig.conditionsRejectedUrl, ("nTel=" + phoneNumber).getBytes());
                break;

            case 34: // Si en la recarga quito tarjeta, vuelvo al menu
                AppLog.log("atras::VEN_MENSAJEEXTERNAS");

                // The place-the-card countdown is stopped so it can't act after leaving; then the
                // previous window shows and the selection resets.
                if (timerExternas != null) {
                    timerExternas.cancel();
                    contadorTimer = 0;
                }

                mostrarVentanaPrevia();
                reiniciarSeleccion();
                break;

            default:
                if (hayTitulos == 1)
                    mostrarVentanaPrevia();
                else
                    mostrarVentanaInicial();
                break;
        }
    }

    /**
     * Static so it can be called with any activity instance; sends phone, brand and model to the
     * reader-type change service.
     */
    static void enviarDatosTelefono(TranserActivity activity) {

        String msgInicial = "telefono=" + activity.phoneNumber;

        msgInicial = msgInicial + "&" + "marca=" + android.os.Build.BRAND;

        msgInicial = msgInicial + "&" + "modelo=" + android.os.Build.MODEL;

        String url = RechargeConfig.sendReaderTypeChangeUrl;

        activity.ejecutarPeticion(1, url, msgInicial.getBytes());
    }

    /**
     * Configurar el lector NFC
     */
    private void setReaderMode(boolean enable, int delay) {
        AppLog.log("Entra en setReaderMode");
        if (nfcAdapter == null) return;

        if (enable) {
            AppLog.log("Entra en setReaderMode[2]");
            // Reader mode listens only for NFC-A, skips the NDEF check and mutes the system
            // sounds; the presence-check delay goes in the options bundle.
            int flags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
                    | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;

            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, delay);

            // Each tag is wrapped in a synthetic ACTION_TECH_DISCOVERED intent and passed to
            // onNewIntent, so reader mode uses the same window filter and dispatch as foreground
            // dispatch.
            nfcAdapter.enableReaderMode(this, tag -> {
                AppLog.log("Entra en onTagDiscovered");
                Intent i = new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag);
                i.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
                onNewIntent(i);
            }, flags, options);
        } else {
            nfcAdapter.disableReaderMode(this);
        }
    }

    /**
     * Returns 0 with no pending record, 1 when the card does not match and 2 when it does, also
     * setting tarjetaGrabar.error to 2. With grabado 0 only the two load blocks are checked;
     * otherwise every pending block is read and compared.
     */
    public final int comprobarRecargaBloques(Tag intentTag, int grabado) throws
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] bloquesGrabadosT, bloquesGrabadosC;
        int resultadoCarga = 0;
        boolean cargaOK = false;
        if (grabado == 0) {
            int ultimoBloque = 5;
            int bloqueFinal = 6;

            // The load blocks default to 5 and 6; a pending block ranked 16 or 17 switches to
            // 16/17, and one ranked 36 or 37 to 36/37. Example: ranks 4, 5, 6 keep 5/6; ranks 16,
            // 18 give 16/17.
            for (int i = 0; i < tarjetaGrabar.bloques.size(); i++) {
                RankedItem bloque = (RankedItem) tarjetaGrabar.bloques.get(i);
                int cat = bloque.rank;

                if ((cat == 16) || (cat == 17)) {
                    ultimoBloque = 16;
                    bloqueFinal = 17;
                    break;
                }

                if ((cat == 36) || (cat == 37)) {
                    ultimoBloque = 36;
                    bloqueFinal = 37;
                    break;
                }
            }

            AppLog.logTagged("VAE::GRABACION", "Entra en comprobarRecargaEBloquesAntesGrabacion");
            AppLog.log("UID: " + AppLog.toHex(intentTag.getId()));

            int sak = mapReader.cardSession.getMifareInfo().getSak();
            if (sak == 1) {
                modoBloques = 1;
            } else {
                modoBloques = 0;
            }

            if (tarjetaGrabar != null) {
                AppLog.logTagged("VAE::GRABACION", "nBloques: " + tarjetaGrabar.bloques.size());

                byte[] bloqueCarga = CardHandler.readBlock(intentTag, ultimoBloque, modoBloques);
                byte[] bloqueCargaCopia = CardHandler.readBlock(intentTag, bloqueFinal, modoBloques);

                byte[] bloqueCargaAG = {0};
                byte[] bloqueCargaCopiaAG = {0};
                byte[] bloqueCargaG = {0};
                byte[] bloqueCargaCopiaG = {0};

                int k = 0;
                for (int i = 0; i < tarjetaGrabar.bloques.size(); i++) {
                    RankedItem bloque = (RankedItem) tarjetaGrabar.bloques.get(i);

                    k = bloque.rank;

                    AppLog.logTagged("VAE::GRABACION", "Bloque a comprobar: " + k);
                    if (k == ultimoBloque) {
                        // Bloque final AG
                        String cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).label;
                        bloqueCargaAG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));

                        // Bloque final G
                        cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).detail;
                        bloqueCargaG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));
                    }
                    if (k == bloqueFinal) {
                        // Bloque final AG
                        String cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).label;
                        bloqueCargaCopiaAG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));

                        // Bloque final G
                        cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).detail;
                        bloqueCargaCopiaG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));
                    }
                }
                mapReader.setTimestamp(System.currentTimeMillis());

                // Either load block matching either stored version (label or detail) counts as
                // already written, so a write done before an interruption is not repeated.
                if (Arrays.equals(bloqueCarga, bloqueCargaAG) ||
                        Arrays.equals(bloqueCargaCopia, bloqueCargaCopiaAG) ||
                        Arrays.equals(bloqueCarga, bloqueCargaG) ||
                        Arrays.equals(bloqueCargaCopia, bloqueCargaCopiaG)) {
                    cargaOK = true;
                    tarjetaGrabar.error = 2;
                    resultadoCarga = 2;
                } else {
                    resultadoCarga = 1;
                }

                String msg = "BloqueCarga[" + ultimoBloque + "]: " + AppLog.toHex(bloqueCarga) + "\n" +
                        "BloqueCargaCopia[" + bloqueFinal + "]: " + AppLog.toHex(bloqueCargaCopia) + "\n" +
                        "BloqueCargaAG[" + ultimoBloque + "]: " + AppLog.toHex(bloqueCargaAG) + "\n" +
                        "BloqueCargaCopiaAG[" + bloqueFinal + "]: " + AppLog.toHex(bloqueCargaCopiaAG) + "\n" +
                        "BloqueCargaG[" + ultimoBloque + "]: " + AppLog.toHex(bloqueCargaG) + "\n" +
                        "BloqueCargaCopiaG[" + bloqueFinal + "]: " + AppLog.toHex(bloqueCargaCopiaG);

                AppLog.logTagged("VAE::GRABACION", msg);

                AppLog.logTagged("VAE::GRABACION", "cargaOK: " + cargaOK + ", resultadoCarga:" + resultadoCarga);

                msg = "bloqueCarga: " + cargaOK + ", " + "resultadoCarga:" + resultadoCarga;

                AppLog.logTagged("VAE::GRABACION", msg);

                AppLog.log("RecargaOK: " + cargaOK);
            }
        } else {
            AppLog.logTagged("VAE::GRABACION", "Entra en comprobarRecargaEBloques - Comprobación bloques grabados");
            AppLog.log("UID: " + AppLog.toHex(intentTag.getId()));

            int sak = mapReader.cardSession.getMifareInfo().getSak();
            resultadoCarga = 1;
            if (sak == 1) {
                modoBloques = 1;
            } else {
                modoBloques = 0;
            }

            if (tarjetaGrabar != null) {
                int nBloques = tarjetaGrabar.bloques.size();

                AppLog.logTagged("VAE::GRABACION", "nBloques: " + nBloques);

                // One 16-byte slot per pending block. Example: 3 blocks give 48-byte buffers,
                // block i at offset i*16.
                int totalFinal = nBloques * 16;

                bloquesGrabadosT = new byte[totalFinal];
                bloquesGrabadosC = new byte[totalFinal];

                int nBloque = 0;

                for (int i = 0; i < tarjetaGrabar.bloques.size(); i++) {
                    RankedItem bloque = (RankedItem) tarjetaGrabar.bloques.get(i);

                    nBloque = bloque.rank;

                    AppLog.logTagged("VAE::GRABACION", "Bloque a comprobar: " + nBloque);

                    byte[] bloqueGrabar = CardHandler.readBlock(intentTag, nBloque, modoBloques);
                    byte[] bloqueFinalG;
                    if (grabado == 0) {
                        String cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).label;
                        bloqueFinalG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));

                        if (!Arrays.equals(bloqueGrabar, bloqueFinalG)) {
                            cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).detail;
                            bloqueFinalG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));

                            Arrays.equals(bloqueGrabar, bloqueFinalG);
                        }
                    } else {
                        String cadenaHex = ((RankedItem) tarjetaGrabar.bloques.get(i)).detail;
                        bloqueFinalG = AppLog.normalizarBytes(AppLog.hexToBytes(cadenaHex));
                    }

                    // A read that fails or isn't 16 bytes leaves zeros in its slot, so the
                    // comparison below fails.
                    if ((bloqueGrabar != null) && (bloqueGrabar.length == 16)) {
                        System.arraycopy(bloqueGrabar, 0, bloquesGrabadosT, i * 16, 16);
                    }
                    if (bloqueFinalG.length == 16) {
                        System.arraycopy(bloqueFinalG, 0, bloquesGrabadosC, i * 16, 16);
                    }
                }
            } else {
                bloquesGrabadosT = null;
                bloquesGrabadosC = null;
            }

            if (bloquesGrabadosT != null) {
                mapReader.setTimestamp(System.currentTimeMillis());

                AppLog.logTagged("VAE::GRABACION", "mapaParcialT: " + AppLog.toHex(bloquesGrabadosT));
                AppLog.logTagged("VAE::GRABACION", "mapaParcialC: " + AppLog.toHex(bloquesGrabadosC));

                // The card counts as written only if every block read equals its stored detail
                // value.
                cargaOK = Arrays.equals(bloquesGrabadosT, bloquesGrabadosC);

                AppLog.logBytes(bloquesGrabadosT, "*** mapaParcialT ***");
                AppLog.logBytes(bloquesGrabadosC, "*** mapaParcialC ***");
                AppLog.log("RecargaOK: " + cargaOK);

                if (cargaOK) {
                    tarjetaGrabar.error = 2;
                    resultadoCarga = 2;
                }

                AppLog.logTagged("VAE::GRABACION", "cargaOK: " + cargaOK + ", resultadoCarga:" + resultadoCarga);
            } else {
                resultadoCarga = 0;
            }
        }
        return resultadoCarga;
    }

    public final Integer escribirBloquesExternos(Tag intentTag, byte[] tagMifareUid) {
        CardReader tarjetaSuma = mapReader.cardSession;

        // Returns 1 when the tag is not the card the order was made for, and 2 when its map
        // changed since the snapshot; no block is written in either case.
        if (!Arrays.equals(intentTag.getId(), tagMifareUid)) {
            return 1;
        }

        if (!comprobarMapaCoincide()) {
            return 2; // No se puede seguir con la recarga. El mapa de memoria cambió
        }

        AppLog.log("Lanza la forma de pago");
        boolean[] escrituraCorrectaT = new boolean[listaBloquesPendientes.size()];

        tiposBloque = new byte[listaBloquesPendientes.size()];

        for (int i = 0; i < listaBloquesPendientes.size(); i++) {
            Frame frameBloque = (Frame) listaBloquesPendientes.get(i);
            byte[] bytesBloque = frameBloque.getPayload();

            int tipoBloque = frameBloque.getSequence();
            tiposBloque[i] = (byte) tipoBloque;

            AppLog.log("ANTES DE ESCRIBIR BLOQUES EXTERNA");

            byte[] bytesLeerT;
            bytesLeerT = AppLog.transformBlock(bytesBloque);

            try {
                // Blocks 24 and 25 are written with the last flag false; every other block with
                // true.
                if ((tipoBloque != 24) && (tipoBloque != 25))
                    escrituraCorrectaT[i] = mapReader.writeBlock(intentTag, tipoBloque, bytesBloque, 0, true);
                else
                    escrituraCorrectaT[i] = mapReader.writeBlock(intentTag, tipoBloque, bytesBloque, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The in-memory map is updated at block*16 whether or not the write succeeded.
            // Example: block 9 lands at offset 144.
            System.arraycopy(bytesLeerT, 0, tarjetaSuma.rawData, tipoBloque * 16, 16);
        }

        AppLog.log(getString(R.string.tarjeta_grabada_correctamente));

        Integer resultadoGrabacion;

        int resultadoT;

        resultadoT = verificarRecarga(intentTag);
        switch (resultadoT) {
            case 0:
                resultadoGrabacion = 6;
                break;
            case 1:
                resultadoGrabacion = 3;
                break;
            case 2:
                resultadoGrabacion = 0;
                break;
            default:
                resultadoGrabacion = -1;
                break;
        }
        return resultadoGrabacion;
    }

    /**
     * Graba en la tarjeta los bloques pendientes de la recarga.
     *
     * @param intentTag     tag detectado.
     * @param tagMifareUid  MifareUid guardado en la petición de pago
     */
    public final Integer grabarTarjeta(Tag intentTag, byte[] tagMifareUid) throws IOException {
        CardReader tarjetaSuma = mapReader.cardSession;
        AppLog.logTagged("VAE::GRABACION", "uidLeido: " + AppLog.toHex(intentTag.getId()) + ", mifareUIdGuardado: " + AppLog.toHex(tagMifareUid));

        // The UID is read as an unsigned 32-bit value; the mask stops a set high bit from making
        // it negative, so a raw -1 becomes 4294967295 before comparing with the TNS.
        long nSerieL = AppLog.toInt(AppLog.normalizarBytes(tagMifareUid)) & 0xffffffffL;

        int vError = 1;

        // Se compara el mifareUID guardado con el leido.
        if ((recargaPendiente != null)) {
            AppLog.logTagged("VAE::GRABACION", "rPend.getTNS(): " + recargaPendiente.getTns()
                    + ", nSerieL: " + nSerieL + ", mifareUID: " + AppLog.toHex(tagMifareUid)
                    + ", rPend.getTipoOperacion(): " + recargaPendiente.getOperationType());
            // A card other than the one paid for returns 1 without writing anything.
            if (recargaPendiente.getTns() != nSerieL) {
                return 1;  // UID diferente al del pago
            }
        }

        // Se guarda la grabación pendiente
        if (tarjetaGrabar != null) {
            // The pending write is saved before any block is written, so an interrupted write can
            // be resumed from prefs.
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("emt", MODE_PRIVATE);

            String semiId = tarjetaGrabar.mifareUid;

            String saveTarjetaPend = tarjetaGrabar.serialize();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(semiId, saveTarjetaPend);

            editor.putBoolean("grabacionPendiente", true);
            editor.putString("ultimaTarjetaGrabar", semiId);

            editor.apply();
        }

        AppLog.logTagged("VAE::GRABACION", "tarjetaGrabar.error: " + Objects.requireNonNull(tarjetaGrabar).error);

        AppLog.logTagged("VAE::GRABACION", "*** grabarTarjeta SAK: " + NfcA.get(intentTag).getSak() + " ***");
        AppLog.logTagged("VAE::GRABACION", "UID: " + AppLog.toHex(intentTag.getId()));

        if (tarjetaGrabar != null) {
            String msg = "\n\n*** tarjetaGrabar ***" + "\n" + tarjetaGrabar + "\n" + "*** FIN ***";

            AppLog.logTagged("VAE::GRABACION", msg);
            byte[] uidLeido = intentTag.getId();

            String UIDS = AppLog.toHex(uidLeido.length, uidLeido);

            // The record's UID must equal the tag UID in hex; otherwise nothing is written and
            // vError stays 1.
            if ((tarjetaGrabar.mifareUid.equals(UIDS))) {
                long fechaGrab = tarjetaGrabar.tiempoG;

                AppLog.log("fechaGrab: " + fechaGrab);

                ArrayList<RankedItem> bloques = tarjetaGrabar.bloques;

                boolean chipNxp = AppSettings2.chipNxp;
                boolean grabacionSector = AppSettings2.grabacionSector;

                int tipoClave = NfcTypeMapper.getByteCount(mapReader.getTypeCode());

                AppLog.logTagged("VAE::GRABACION", "DatosGlobales.chipNxp: " + chipNxp + ", DatosGlobales.grabacionSector: " + grabacionSector
                        + ", tarjetaSuma.getTipoTarjeta().getTipoClave(): " + tipoClave);

                // Cards with key byte count 1 and sector writing on write all blocks in one
                // writeBlocks call, and the success or failure counters in prefs are updated for
                // enviarResultadoLectura.
                if ((NfcTypeMapper.getByteCount(mapReader.getTypeCode()) == 1 && (grabacionSector))) {
                    long inicioGrabacion = System.currentTimeMillis();

                    boolean resGrabacion = mapReader.writeBlocks(intentTag, bloques);

                    if (resGrabacion) {
                        vError = 0;
                    } else {
                        // Bloques asociados a la recarga
                        vError = 8;
                    }

                    Context context = getApplicationContext();

                    boolean grabacionOK = (vError == 0x00);

                    SharedPreferences sharedPreferences = context.getSharedPreferences("emt", MODE_PRIVATE);
                    int contador;

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    //SP: Guardar valor de contador
                    if (grabacionOK) {
                        contador = sharedPreferences.getInt("contadorGrabacionesExito", 0);
                        contador++;
                        editor.putInt("contadorGrabacionesExito", contador);
                    } else {
                        contador = sharedPreferences.getInt("contadorGrabacionesFallidas", 0);
                        contador++;
                        editor.putInt("contadorGrabacionesFallidas", contador);
                    }
                    editor.apply();

                    long final_Grabacion = System.currentTimeMillis();

                    long tiempo = final_Grabacion - inicioGrabacion;

                    msg = "Tiempo grabación (Bloques): " + tiempo;
                    AppLog.logTagged("VAE::GRABACION", msg);
                } else {
                    long inicioGrabacion = System.currentTimeMillis();

                    vError = 0;

                    for (int i = 0; i < bloques.size(); i++) {
                        RankedItem bloque = bloques.get(i);
                        int nBloque = bloque.rank;
                        String cadenaHex = bloque.detail;
                        // Blocks with n % 4 == 3 are skipped: in MIFARE Classic these are sector
                        // trailers holding keys and access bits. Example: blocks 7 and 11 are
                        // never written.
                        if ((nBloque % 4) != 3) {
                            byte[] bloqueGrabar = AppLog.hexToBytes(cadenaHex);
                            boolean resultadoGrabacion;
                            // Blocks 36 and 37 are written with key index 1; 24 and 25 use the
                            // last flag false; the rest use key 0 and true.
                            if ((nBloque != 36) && (nBloque != 37)) {
                                if ((nBloque != 24) && (nBloque != 25))
                                    resultadoGrabacion = mapReader.writeBlock(intentTag, nBloque, bloqueGrabar, 0, true);
                                else
                                    resultadoGrabacion = mapReader.writeBlock(intentTag, nBloque, bloqueGrabar, 0, false);
                            } else
                                resultadoGrabacion = mapReader.writeBlock(intentTag, nBloque, bloqueGrabar, 1, true);

                            // A single failed block is enough to mark the whole write as failed,
                            // though the loop still tries the remaining blocks.
                            if (!resultadoGrabacion) {
                                vError = 1;
                            }
                        }

                        String msgTitle = "nBloque: " + nBloque + " - " + cadenaHex + " - Resultado: " + vError;

                        AppLog.log(msgTitle);
                        AppLog.logTagged("VAE::GRABACION", msgTitle);
                    }

                    long final_Grabacion = System.currentTimeMillis();

                    long tiempo = final_Grabacion - inicioGrabacion;

                    msg = "Tiempo grabación (Bloques): " + tiempo;
                    AppLog.logTagged("VAE::GRABACION", msg);
                }
            }
            AppLog.logTagged("VAE::GRABACION", "Error grabación: " + vError);
            AppLog.logTagged("VAE::GRABACION", "TarjetaGrabar: " + tarjetaGrabar.toString());

            System.currentTimeMillis();

            // Setting the map timestamp to 1 marks the stored map as out of date after a write.
            mapReader.setTimestamp(1L);
        } else {
            String msg = "\n\n*** tarjetaGrabar es null***\n" + "FIN ***";
            AppLog.logTagged("VAE::GRABACION", msg);
            vError = 0;
        }

        // Fin Tratar recarga anterior
        tratandoRecargaPendiente = false;

        if (vError != 0x00)
            return vError;

        // Only a complete write re-reads the card so the session reflects the new contents.
        tarjetaSuma.readCard();
        return 0;
    }

    public final void enviarResultadoLectura(int enviarPruebas, String msg) {
        AppLog.log("Entra en enviarResultadoLectura");

        // Sends only if test reporting is already on; the value passed is stored at the end, so
        // passing 0 stops later reports.
        if (AppSettings2.enviarPruebas == 1) {
            comandoRed = 49;
            int contadorExito, contadorFallo;

            contadorExito = PrefsStore.readInt(getApplicationContext(), "contadorGrabacionesExito");
            contadorFallo = PrefsStore.readInt(getApplicationContext(), "contadorGrabacionesFallidas");

            StringBuilder datosBuilder = new StringBuilder();

            datosBuilder.append("tel=").append(phoneNumber);
            // Activación NFC A
            datosBuilder.append("&activacionNFC=").append(AppSettings2.activacionNfc);
            // Leer NFC A
            datosBuilder.append("&leerNFCA=").append(AppSettings2.leerNfcA);
            // Tipo ejecución dispositivo
            datosBuilder.append("&idDispositivo=").append(AppSettings2.idDispositivo);
            // NXP
            datosBuilder.append("&nxp=").append(AppSettings2.chipNxp);
            // ContadorF
            datosBuilder.append("&contadorF=").append(contadorFallo);
            // ContadorE
            datosBuilder.append("&contadorE=").append(contadorExito);
            // Código Tecnología SAK
            datosBuilder.append("&sak=").append(NfcTypeMapper.getFrameBits(mapReader.getTypeCode()));
            // Tipo de interfaz
            datosBuilder.append("&tipoInterfaz=").append(NfcTypeMapper.getTechName(mapReader.getTypeCode()));
            // Tipo Clave
            datosBuilder.append("&tipoClave=").append(NfcTypeMapper.getByteCount(mapReader.getTypeCode()));
            // UID
            datosBuilder.append("&uid=").append(AppLog.toHex(mapReader.uid));
            //Grabación por sectores
            String grabacionSector = (AppSettings2.grabacionSector) ? "1" : "0";
            datosBuilder.append("&grabacionSector=").append(grabacionSector);
            datosBuilder.append("&msg=").append(msg);
            datosBuilder.append("&enviarPruebas=").append(enviarPruebas);
            String msgSalida = datosBuilder.toString();
            String url = RechargeConfig.sendReadingResultUrl;
            ejecutarPeticion(1, url, msgSalida.getBytes());

            AppSettings2.enviarPruebas = enviarPruebas;
        }
    }

    /**
     * Envía al servidor los datos de registro del dispositivo, con reintentos.
     */
    static void enviarRegistrationId(TranserActivity activity) {
        // Static so it can run from a background thread with an activity reference; without a
        // phone nothing is sent.
        boolean registrado = !activity.phoneNumber.isEmpty();
        if (registrado) {
            String urlMensajes = RechargeConfig.registerUrl;

            LogUtils2.log("sendRegistrationIdToBackend::serverURL: ", urlMensajes);

            // The first wait is 300 to 1299 ms and doubles after each IOException. Example: 500 ms
            // start gives waits of 500, 1000, 2000 and 4000 over five attempts.
            long backoff = secureRandom.nextInt(1000) + 300;

            for (int i = 1; i <= 5; i++) {
                Log.d("RECARGALIB", "TranserActivity::sendRegistrationIdTo - Attempt #" + i + " to register");
                try {
                    int registrar = PrefsStore.checkRegistrationData(activity.getApplicationContext(), activity.phoneNumber);
                    Log.d("RECARGALIB", "sendRegistrationIdToBackend - registrar: " + registrar);

                    // Sends only when PrefsStore reports the data needs registering; either way
                    // the method returns after one successful pass.
                    if (registrar == 1) {
                        HashMap params = activity.obtenerParametrosRegistro();

                        AppLog.log("params: " + params.toString());

                        Log.d("RECARGALIB", "sendRegistrationIdToBackend::params: " + params);

                        RegistrationClient.send(urlMensajes, params);
                    }
                    return;
                } catch (IOException e) {
                    Log.e("RECARGALIB", "Failed to register on attempt " + i + ":" + e);
                    if (i == 5) {
                        break;
                    }
                    try {
                        Log.d("RECARGALIB", "Sleeping for " + backoff + " ms before retry");
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        Log.d("RECARGALIB", "Thread interrupted: abort remaining retries!");
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // increase backoff exponentially
                    backoff *= 2;
                }
            }
        }
    }

    public final void tratarPaso(byte[] dataResult) {
        StringBuilder mensajeBase = new StringBuilder("Paso");

        // The first byte selects the outcome: 0 payment refused, 1 recharge failed after payment,
        // 2 data to write, 3 the same but encrypted.
        switch (dataResult[0]) {
            // Error en el pago
            case 0x00:
                mensajeBase = new StringBuilder(getString(R.string.str_pago_no_aprobado));

                // A refused payment drops the pending recharge, the product and the return order,
                // and the dialog resets the selection and the terminal settings.
                recargaPendiente = null;
                productoActual = null;

                PrefsStore.saveReturnOrderPending(getApplicationContext(), "0");

                AlertDialog.Builder b1 = new AlertDialog.Builder(this);
                b1.setTitle(appTitle).setIcon(iconRes);
                b1.setMessage(mensajeBase.toString());
                b1.setPositiveButton(
                        "Aceptar",
                        (dialog, id) -> {
                            dialog.dismiss();
                            reiniciarSeleccion();
                            tpvConfig = null;
                        }
                );

                b1.show();
                break;

            // Error en la recarga
            case 0x01:
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE);
                boolean espanol = sharedPreferences.getString("idioma", "es").equals("es");

                int ancho =
                        (espanol) ?
                                24 : 30;

                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(
                        getString(R.string.str_pago_no_procesado_ext)
                );

                ForegroundColorSpan rojo = new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.rojo_app)
                );

                // The first 24 characters (Spanish) or 30 (other languages) of the message are
                // shown in red.
                ssBuilder.setSpan(rojo, 0, ancho, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final AlertDialog.Builder b2 = new AlertDialog.Builder(this);
                b2.setTitle(appTitle).setIcon(iconRes);
                b2.setCancelable(false);
                b2.setMessage(ssBuilder);

                b2.setPositiveButton(
                        getString(R.string.boton_reintentar),
                        (dialog, id) -> {
                            dialog.dismiss();
                            // Retry asks the server again about the stored pending order.
                            comprobarPagoValido();
                        }
                );
                b2.setNegativeButton(
                        getString(R.string.boton_cancelar),
                        (dialog, id) -> dialog.dismiss()
                );
                b2.show();
                break;

            // Pago correcto y recarga OK
            case 0x02:
            case 0x03:
                byte[] tarjetadata, clavesBloques, bloquesDatos;

                clavesBloques = new byte[96];

                // Encrypted replies are decrypted with the stored key and placed one byte in, so
                // both cases share the layout: byte 0 unused, bytes 1 to 96 block keys, the rest
                // block data. Example: 150 decrypted bytes give a 151-byte buffer.
                if (dataResult[0] == 0x03) {
                    int dataLength = dataResult.length - 1;
                    byte[] encData = new byte[dataLength];
                    System.arraycopy(dataResult, 1, encData, 0, dataLength);

                    byte[] key = PrefsStore.loadKey(getApplicationContext());

                    Serializable clave;
                    try {
                        clave = (Serializable) SerialCodec.deserialize(key);
                    } catch (Exception e) {
                        AppLog.log("error");
                        return;
                    }

                    byte[] dataAux = AppLog.decryptData(encData, clave);

                    bloquesDatos = new byte[dataAux.length + 1];

                    AppLog.log("dataAux - " + dataAux.length + " bytes");

                    System.arraycopy(dataAux, 0, bloquesDatos, 1, dataAux.length);
                } else {
                    bloquesDatos = new byte[dataResult.length];
                    System.arraycopy(dataResult, 0, bloquesDatos, 0, dataResult.length);
                }

                // Copia las claves de los bloques sin volcarlas al log
                String log = ByteCopier.copyBytesToBuilder(bloquesDatos, 1, clavesBloques, 0, 96, "clavesB - ")
                        .append(clavesBloques.length).append(" bytes")
                        .toString();

                AppLog.log(log);

                AppLog.logTypeBytes(
                        NfcTypeMapper.getByteCount(mapReader.getTypeCode()),
                        clavesBloques
                );
                // The block keys go straight to mapReader without their content being logged.
                mapReader.keyBytes = clavesBloques;

                tarjetadata = Arrays.copyOfRange(bloquesDatos, 97, bloquesDatos.length);
                String dataBloquesB = new String(tarjetadata);

                AppLog.log("Datos a grabar (Hex): " + AppLog.toHex(tarjetadata));
                AppLog.log("Datos a grabar: " + dataBloquesB);
                CardRecord registro = new CardRecord();
                tarjetaGrabar = registro;
                registro.bloques = new ArrayList();
                // The data is text "block|label|detail" separated by commas. Example:
                // "5|x|y,6|z|w" gives entries ranked 5 and 6.
                String[] bloques = dataBloquesB.trim().split(",");
                for (String bloque : bloques) {
                    String[] bloqueData = bloque.split("\\|");
                    registro.bloques.add(
                            new RankedItem(Integer.parseInt(bloqueData[0], 10), bloqueData[1], bloqueData[2])
                    );
                }
                // The pending order number is stored as the record's reference.
                tarjetaGrabar.referencia = getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE).getString("ordenPagoPend", "0");
                byte[] bytes = mapReader.cardSession.getMifareInfo().getAtr();
                // The record's UID is the hex of the card's getAtr() bytes; grabarTarjeta compares
                // it with the hex of the tag's id.
                tarjetaGrabar.mifareUid = AppLog.toHex(mapReader.cardSession.getMifareInfo().getAtr().length, bytes);

                // Tiempo actual
                tarjetaGrabar.tiempoG = System.currentTimeMillis();

                String semiId = tarjetaGrabar.mifareUid;

                String mensajeGrabacion = tarjetaGrabar.serialize();

                SharedPreferences sharedPreferences1 =
                        getSharedPreferences("emt", MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences1.edit();
                // Stored under the UID key with the pending flag and the last key, so a write
                // interrupted now can be resumed.
                editor.putString(semiId, mensajeGrabacion);

                editor.putBoolean("grabacionPendiente", true);
                editor.putString("ultimaTarjetaGrabar", semiId);

                editor.apply();

                // From here the back key is blocked on window 34 and the next tag goes to the
                // write path.
                grabarRecarga = 1;

                mostrarMensajeExternas();
                break;
        }
        AppLog.log(mensajeBase.toString());
    }

    public final void tratarCodigoTarjeta(byte[] data) {
        // Only a second byte of 1 is acted on: bytes 2 to 5 become an integer, prefixed with "C",
        // used as the identifier in the upload consent dialog.
        if (data[1] == 1) {
            byte[] buffer = new byte[4];

            System.arraycopy(data, 2, buffer, 0, 4);

            int numTarjeta = WalletUtils.bytesToInt(buffer);

            String codigoTarjetaC = "C" + numTarjeta;
            confirmarEnvioTarjeta(codigoTarjetaC);
        }
    }

    /**
     * Trata el comando recibido en una notificación.
     */
    public final void tratarNotificacion(int comandoI, String mensaje) {
        // A message starting with "[" loses its first five characters. Example: "[ABC]Hello"
        // becomes "Hello".
        if (mensaje.indexOf("[") == 0) {
            mensaje = mensaje.substring(5);
        }

        AppLog.log("Entra en tratarNotificación - comandoI: " + comandoI + ", mensaje: " + mensaje);
        AppLog.logTagged("EIGENOT", "Entra en tratarNotificación - comandoI: " + comandoI + ", mensaje: " + mensaje);

        int salirApp = 0;
        boolean notificacion;
        // 300 and 302 upload the log; 303 erases the data and exits; 304 and 950 show no dialog;
        // 305 clears the table numbered in the message; 500 and 501 read the text after "- ".
        // Other commands show the message.
        switch (comandoI) {
            case 300:
            case 302:
                subirInfo(0);
                notificacion = false;
                break;
            // Números bloqueados
            case 303:
                PrefsStore.clearAllData(getApplicationContext());
                salirApp = 1;
                notificacion = true;
                break;
            case 304:
            case 950:
                notificacion = false;
                break;
            // Borrar tabla
            case 305:
                TitleRepository.clearTable(this, Integer.parseInt(mensaje));
                notificacion = false;
                break;
            // Contactar con el servicio técnico
            case 500: {
                // The value starts two characters after the first "-". Example: "Ref - 1234" has
                // "-" at 4, so parsing starts at 6 and gives "1234".
                int indice = mensaje.indexOf("-");
                if (indice != -1) {
                    indice += 2;
                    String telefono = mensaje.substring(indice);
                    AppLog.log("telefono: " + telefono);
                    // The number becomes pendingCounter, and the place-the-card screen opens.
                    pendingCounter = Integer.parseInt(telefono);
                    AppLog.log("servicioTecnicoID: " + pendingCounter);
                    mostrarMensajeExternas();
                }
                notificacion = false;
                break;
            }
            case 501: {
                int indice = mensaje.indexOf("-");
                if (indice != -1) {
                    indice += 2;
                    String telefono = mensaje.substring(indice);
                    CardHandler tarjeta = mapReader;
                    byte[] uid = null;
                    if (hayConectividad()) {
                        uid = tarjeta.uid;

                        if (hayConectividad()) {
                            comandoRed = 12;
                            String url = RechargeConfig.uploadMapCUrl;

                            byte[] msgSalida = ChainedBytes.combineBytes(telefono.getBytes(),
                                    RechargeConfig.sentinelBytes, tarjeta.rawData,
                                    RechargeConfig.sentinelBytes);
                            msgSalida = AppLog.encryptData(msgSalida, tarjeta.uid);
                            ejecutarPeticion(1, url, msgSalida);
                        }
                    }
                }
                notificacion = false;
                break;
            }
            default:
                notificacion = true;
                break;
        }

        if (notificacion) {
            // The same strip is applied again, so a second bracketed prefix is removed as well.
            if (mensaje.indexOf("[") == 0) {
                mensaje = mensaje.substring(5);
            }

            // Commands 101, 201, 600 to 603 and 900 use the WebView dialog, 900 as plain text and
            // the others with the logo image; all other commands use a standard alert.
            if (comandoI != 101 && comandoI != 201 && comandoI != 600 && comandoI != 601 && comandoI != 602
                    && comandoI != 603 && comandoI != 900) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(appTitle).setIcon(iconRes);
                b.setMessage(mensaje);
                b.setCancelable(false);

                IntLogger.logInt("salirApp[AC]: ", salirApp);

                final int salir = salirApp;
                b.setPositiveButton(salir == 1 ? "Salir" : "Aceptar", (dialog, id) -> {
                    if (salir == 1) {
                        // Commands 104, 102 and 303 restart the app when exit is chosen; other
                        // exits go to the NFC check.
                        if (comandoI != 104 && comandoI != 102 && comandoI != 303)
                            comprobarEstadoNFC();
                        else
                            reiniciarAplicacion();
                    }
                    dialogoActivo = 1;
                });
                Dialog d = b.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            } else {
                cardLinks = AppLog.obtenerEnlaces(getApplicationContext());

                AppLog.log("valor de valI: " + Math.round(getResources().getDisplayMetrics().density * 100.0F));

                WebViewDialog wvd = new WebViewDialog(this);
                wvd.loadHtml(comandoI != 900 ? buildImageHtmlWithLogo(mensaje) : buildTextHtml(mensaje));
                wvd.setTitle(appTitle).setIcon(iconRes);
                wvd.setCancelable(false);
                wvd.setPositiveButton(getString(R.string.str_Aceptar), (dialog, id) -> {
                    logoName = "";
                    dialogoActivo = 1;
                });
                Dialog d = wvd.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        }

        // Every command except 950 cancels the notification and releases the keep-screen-on flag;
        // 101 and 201 also clear the pending return order.
        if (comandoI != 950) {
            cancelarNotificacion();

            if ((comandoI == 101) || (comandoI == 201)) {
                PrefsStore.saveReturnOrderPending(getApplicationContext(), "0");
            }
            cancelarNotificacion();

            if ((salirApp == 0) && (erroresMostrados == 0))
                erroresMostrados = 1;

            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // 950 treats the message as a survey URL and opens it in window 38.
            AppLog.log("Entra en verEncuesta");

            HashMap cache = RechargeConfig.cacheByKey;

            ventanaActual = 38;

            setContentView(R.layout.verdoc);

            WebViewClient client = new WebViewClient();

            WebView textView = (WebView) findViewById(R.id.webw);
            textView.setWebViewClient(client);
            textView.loadUrl(mensaje);
        }
    }

    public final CardSession paso12(int pasoA, String url, byte[] wv) {

        AppLog.log("Entra en paso1() - url " + url + ", data: " + ((wv != null) ? new String(wv) : ""));
        HttpsURLConnection urlConnection = null;
        byte[] resultados = null;
        try {
            URL url2 = new URL(url);
            urlConnection = (HttpsURLConnection) url2.openConnection();
            // Blocking HTTPS exchange, meant for a worker thread: type 1 posts the body; both
            // timeouts are 15 s.
            if (pasoA == 1) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoInput(true);

            OutputStream out = urlConnection.getOutputStream();
            if (wv != null)
                out.write(wv);
            out.flush();
            out.close();

            // The server's Date header is compared with the phone clock. Example: phone 10:00,
            // server 11:30 gives 5400000 ms, over 3600000, so the status is reset and the body is
            // not read; a missing header reads as 0 and fails as well.
            long lastModified = urlConnection.getHeaderFieldDate("Date", 0);
            long timeDiff;
            timeDiff = System.currentTimeMillis() - lastModified;
            AppLog.log("Diferencia de fechas: " + Math.abs(timeDiff));
            if (Math.abs(timeDiff) > 3600000L) {
                AppLog.log(getString(R.string.error_fecha_telefono));
                resultadoRed.resetStatus();
                return resultadoRed;
            }
            InputStream inputStream = urlConnection.getInputStream();

            // The body is read byte by byte into a buffer that doubles when full (8192 to 16384
            // and so on) and is then trimmed to the bytes read.
            byte[] bufferReception = new byte[8192];
            int readSize = 0;
            int intByte;
            while ((intByte = inputStream.read()) != -1) {
                if (readSize == bufferReception.length)
                    bufferReception = Arrays.copyOf(bufferReception, readSize * 2);
                bufferReception[readSize] = (byte) intByte;
                readSize++;
            }
            inputStream.close();

            resultados = new byte[readSize];
            System.arraycopy(bufferReception, 0, resultados, 0, readSize);

            AppLog.log("EnviarDatos OK");
            AppLog.log(AppLog.formatBytes(readSize, "Contenido Web", resultados));
        } catch (Exception e) {
            AppLog.log("Fatal protocol violation: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        AppLog.log("EnviarDatos FIN");
        // The shared resultadoRed is returned, the same object actualizarResultados reads.
        resultadoRed.setPayload(resultados);
        return (resultadoRed);
    }

    /**
     * Método lanzar el pago con Redsys
     */
    private void pagarRedsys(View view, CheckBox checkBoxGuardarReferencia, CheckBox checkBoxFactura, DialogInterface dialog, int id) {
        //Si se activa el checkbox se permite borrar la referencia obtenida de Redsys.
        if (((CheckBox) view.findViewById(R.id.checkBox_borrar_referencia)).isChecked()) {

            // The stored reference is erased before the "save reference" flag is saved, so a new
            // one is requested if saving remains on.
            PrefsStore.clearRedsysReference(getApplicationContext());
        }

        PrefsStore.saveRedsysFlag(getApplicationContext(), Boolean.valueOf(checkBoxGuardarReferencia.isChecked()));

        /*
         * El pago permite o no generar factura.
         * La opción seleccionada NO es persistente, por lo que se genera una petición
         * con las opciones seleccionadas.
         */
        String ordenPago = datosPago.getOrderCode();

        // The invoice request goes out only when the box is checked and billing data is stored; it
        // is sent in UTF-8 under comandoRed 19 and is not remembered for later payments.
        if (checkBoxFactura.isChecked()) {
            // Enviamos mensaje con opción seleccionada

            String telefono = phoneNumber;
            String serverURL = RechargeConfig.requestEmailUrl;

            BillingData datos = PrefsStore.loadBillingData(getApplicationContext());

            if (datos != null) {
                String msgTlfn = "Ds_Order=" + ordenPago + "&" + "telefono="
                        + telefono;

                String email = datos.getEmail();
                String nombreRazonSocial = datos.getName();
                String direccion = datos.getAddress();
                String poblacion = datos.getCity();
                String cp = datos.getPostalCode();
                String nif = datos.getNif();
                msgTlfn = msgTlfn + "&" + "email=" + email + "&" + "nombre=" + nombreRazonSocial
                        + "&" + "direccion=" + direccion + "&" + "poblacion=" + poblacion + "&" + "CP=" + cp
                        + "&" + "NIF=" + nif;

                comandoRed = 19;

                ejecutarPeticion(1, serverURL, msgTlfn.getBytes(StandardCharsets.UTF_8));
            }
        }

        // Lanza el pago
        if (AppSettings2.redsysInApp) {
            ordenPago = datosPago.getOrderCode();
            this.ordenPago = ordenPago;

            // Order, date and card UID are stored before the payment screen opens, so
            // comprobarPagoValido can check the order even if the app is interrupted.
            PrefsStore.saveReturnOrderPending(getApplicationContext(), ordenPago);

            long fechaPago = System.currentTimeMillis();
            PrefsStore.savePaymentDate(getApplicationContext(), fechaPago);

            String mifareUID = "" + mapReader.cardSession.getMifareInfo().getSessionTime();

            PrefsStore.saveMifareUid(getApplicationContext(), mifareUID);

            Context context = getApplicationContext();
            String merchantIdentifier = null;
            String fechaPagoStr = AppLog.formatCalendar((Calendar) null, "-");

            PrefsStore.saveString(context, "fechaPago", fechaPagoStr);
            PrefsStore.saveString(getApplicationContext(), "ordenPago", ordenPago);

            try {
                Class.forName("com.redsys.tpvvinapplibrary.TPVV");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();

                AppSettings2.redsysInApp = false;
            }
            Log.d("RECARGALIB", "Existe redsysInApp: " + AppSettings2.redsysInApp);

            // Window 4 makes back check the payment with the server before leaving.
            ventanaActual = 4;

            // Environment 1 maps to "3" and any other value to "2" in the payment library.
            if (tpvConfig.getEnvironment() == 1)
                TPVVConfiguration.setEnvironment("3");
            else
                TPVVConfiguration.setEnvironment("2");

            // 978 is the ISO 4217 numeric code for the euro.
            TPVVConfiguration.setCurrency("978"); // Código €

            TPVVConfiguration.setEnableRedirection(true);

            TPVVConfiguration.setLicense(tpvConfig.getLicense());

            TPVVConfiguration.setFuc(tpvConfig.getFuc()); // Número de Comercio.

            TPVVConfiguration.setTerminal(tpvConfig.getTerminal());

            TPVVConfiguration.setMerchantUrl(tpvConfig.getMerchantUrl());

            TPVVConfiguration.setUrlOK(tpvConfig.getUrlOK());

            TPVVConfiguration.setUrlKO(tpvConfig.getUrlKO());

            TPVVConfiguration.setPaymentMethods("T");
            TPVVConfiguration.setEnableResultAlert(Boolean.TRUE);
            TPVVConfiguration.setResultAlertTextButtonOk("Continuar");
            TPVVConfiguration.setResultAlertTextButtonKo("Continuar");
            TPVVConfiguration.setResultAlertTextOk("Operación realizada correctamente.");
            TPVVConfiguration.setResultAlertTextKo("Se ha producido un error al intentar realizar la operación.");

            PaymentResultHandler resultHandler = new PaymentResultHandler(this);

            // The amount string must parse as a double; a non-numeric amount throws here, before
            // the payment starts.
            Double importe = Double.valueOf(datosPago.getAmount());

            TPVVConfiguration.setMerchantData(datosPago.getMerchantData());

            AppLog.log("Ds_Order: " + datosPago.getOrderCode() + ", merchantData: " + datosPago.getMerchantData() + ", importe: " + importe);

            // The description carries the product code, the phone and the card UID.
            String descripcionProducto = productoActual.getCode() + " (" + phoneNumber + ":" + mifareUID + ")";

            String referenciaRedsys = getSharedPreferences("emt", MODE_PRIVATE).getString("referenciaRedsys", "-1");

            AppLog.log("Ds_Order: " + datosPago.getOrderCode() + ", merchantData: " + datosPago.getMerchantData() + ", importe: " + importe + ", referenciaRedsys: " + referenciaRedsys + ", descripcionProducto: " + descripcionProducto);

            // The merchant identifier stays null when saving is off; with saving on it is the
            // stored reference, or "REQUIRED" to ask the library to create one.
            if (getApplicationContext().getSharedPreferences("emt", MODE_PRIVATE).getBoolean("guardarReferenciaRedsys", false)) {
                if (!referenciaRedsys.equals("-1")) {
                    merchantIdentifier = referenciaRedsys;
                } else {
                    // No hay ninguna referencia guardada
                    merchantIdentifier = "REQUIRED";
                }
            }

            // The result arrives later through PaymentResultHandler; the lines that follow only
            // log the configuration.
            TPVV.doWebViewPayment(
                    this,
                    datosPago.getOrderCode(),
                    importe,
                    "0",
                    merchantIdentifier,
                    descripcionProducto,
                    null,
                    resultHandler);

            String parametros = "TPVVConfiguration::Amount: " + TPVVConfiguration.getAmount() + "\n";
            parametros = parametros + "TPVVConfiguration::Currency: " + TPVVConfiguration.getCurrency() + "\n";
            parametros = parametros + "TPVVConfiguration::ExtraParams: " + TPVVConfiguration.getExtraParams() + "\n";
            parametros = parametros + "TPVVConfiguration::Identifier: " + TPVVConfiguration.getIdentifier() + "\n";
            parametros = parametros + "TPVVConfiguration::AccountType: " + TPVVConfiguration.getAccountType() + "\n";
            parametros = parametros + "TPVVConfiguration::Description: " + TPVVConfiguration.getDescription() + "\n";
            parametros = parametros + "TPVVConfiguration::Environment: " + TPVVConfiguration.getEnvironment() + "\n";
            parametros = parametros + "TPVVConfiguration::Fuc: " + TPVVConfiguration.getFuc() + "\n";
            parametros = parametros + "TPVVConfiguration::Group: " + TPVVConfiguration.getGroup() + "\n";
            parametros = parametros + "TPVVConfiguration::Language: " + TPVVConfiguration.getLanguage() + "\n";
            // La licencia no se vuelca al log
            parametros = parametros + "TPVVConfiguration::License: " + "****" + "\n";
            parametros = parametros + "TPVVConfiguration::MerchantData: " + TPVVConfiguration.getMerchantData() + "\n";
            parametros = parametros + "TPVVConfiguration::MerchantDescriptor(): " + TPVVConfiguration.getMerchantDescriptor() + "\n";
            parametros = parametros + "TPVVConfiguration::MerchantUrl: " + TPVVConfiguration.getMerchantUrl() + "\n";
            parametros = parametros + "TPVVConfiguration::OperationType:" + TPVVConfiguration.getOperationType() + "\n";
            parametros = parametros + "TPVVConfiguration::Order: " + TPVVConfiguration.getOrder() + "\n";
            parametros = parametros + "TPVVConfiguration::UrlOK: " + TPVVConfiguration.getUrlOK() + "\n";
            parametros = parametros + "TPVVConfiguration::PackageName: " + TPVVConfiguration.getPackageName() + "\n";
            parametros = parametros + "TPVVConfiguration::SumTotal: " + TPVVConfiguration.getSumTotal() + "\n";
            parametros = parametros + "TPVVConfiguration::Terminal: " + TPVVConfiguration.getTerminal() + "\n";
            parametros = parametros + "TPVVConfiguration::Titular: " + TPVVConfiguration.getTitular() + "\n";
            parametros = parametros + "TPVVConfiguration::UrlKO: " + TPVVConfiguration.getUrlKO() + "\n";
            parametros = parametros + "TPVVConfiguration::EnableRedirection(): " + TPVVConfiguration.isEnableRedirection() + "\n";
            parametros = parametros + "TPVVConfiguration::EnableResultAlert: " + TPVVConfiguration.isEnableResultAlert();

            AppLog.log("TPVVConfiguration: " + parametros);

            parametros = "orderCode: " + datosPago.getOrderCode() + "\n";

            parametros = parametros + "amount: " + importe + "\n";
            parametros = parametros + "operationType: 0" + "\n";

            parametros = parametros + "merchantIdentifier: " + merchantIdentifier + "\n";

            parametros = parametros + "productDescription: " + descripcionProducto + "\n";

            LogUtils2.log("pagoStr: ", parametros);
        }
    }
}
