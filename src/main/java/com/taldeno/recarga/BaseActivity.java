/*
 * Provides an abstract base activity for the recharge screens. On creation it binds the device NFC
 * adapter, prepares the pending intent, intent filter and tech list for tag dispatch, and fills
 * RechargeConfig with backend addresses built from URL_SERVIDOR and the saved language. The rest
 * supplies shared dialogs (HTML alerts, exit prompts, language choice, the enable-NFC prompt, the
 * new-card notice and diagnostics), expiry checks on card data, and HTML builders for image pages.
 * The exit and NFC dialogs chain into comprobarGrabacionPendiente, which decides whether the
 * activity finishes. Static NFC fields are shared by all instances, and SharedPreferences flags
 * remember which dialogs the user has opted out of.
 */
package com.taldeno.recarga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.text.AppSettings2;
import es.quavovik.emt.settings.AppSettings;
import app.text.CheckBoxWebDialog;
import app.text.ExceptionLogger;
import app.text.IntLogger;
import app.text.LogUtils2;
import app.text.LogWriter;
import app.text.WebViewDialog;
import app.card2.AppLog;
import app.card2.PrefsStore;

/**
 * Subclasses inherit the NFC and address setup from onCreate, so they must call super.onCreate
 * before using nfcAdapter, mapReader or any RechargeConfig URL.
 */
public abstract class BaseActivity extends AppCompatActivity {

	// Base of every address of the recharge backend, from the app's settings (settings.xml).
	private static final String URL_SERVIDOR = AppSettings.getInstance().getCOEMTRechargeBaseURL();



	/**
	 * These are static, so the pending intent, filters and tech lists built by the latest onCreate
	 * are shared by every instance of any subclass; the tech lists accept MifareClassic or NfcA
	 * tags.
	 */
	static PendingIntent pendingIntent;
	static String[][] techLists;
	static IntentFilter[] techFilters;
	/**
	 * Set in onCreate from NfcAdapter.getDefaultAdapter. It stays null on devices without NFC,
	 * which isNfcEnabled reports as disabled.
	 */
	public static NfcAdapter nfcAdapter;

	public int selectedEnvironment = 0;
	public String appTitle = "Recarga Directa EMT";
	String msgReadError;
	String msgNewCard;
	String msgNewCardAlt;
	CardHandler mapReader;
	String[] cardLinks = new String[2];
	public String phoneNumber = "";

	int nfcStatus = 1;
	String operatorName = "";

	/**
	 * Cached copy of the stored mostrarMsgNuevaTarjetaOn flag, refreshed on each call to
	 * mostrarNuevaTarjeta; only the value 1 lets the notice appear.
	 */
	int newCardDialogState = 1;

	/**
	 * When this is empty, both image builders delete LogoEMT.png from internal storage and fall
	 * back to the promo image.
	 */
	String logoName = "";
	int pendingCounter = 0;
	int launchCount = 0;
	boolean googlePlayEnabled;
	/**
	 * Holds the exit dialog once one has been created; both mostrarDialogoSalir overloads return
	 * early while it is set.
	 */
	AlertDialog exitDialog;
	/**
	 * The last dialog built by mostrarDialogos, kept so that mostrarDialogoAlerta can dismiss it
	 * before showing another.
	 */
	AlertDialog htmlAlertDialog;
	int mapReadMode = 1;
	public int iconRes = R.drawable.icono_e_40x40;
	/**
	 * Cached copy of the stored mostrarMsgNFCOn flag; any value other than 0 lets the enable-NFC
	 * dialog show.
	 */
	int nfcMsgState = 1;



	/**
	 * Shows msg as justified HTML in a dialog with an opt-out checkbox. The cast requires this
	 * activity to be a TranserActivity, otherwise it throws ClassCastException. The dialog is
	 * always built, but it is shown only when the stored flag reads 1. Ticking the box and
	 * pressing Accept stores 0, so later calls build the dialog and show nothing.
	 */
	public final void mostrarNuevaTarjeta(String msg) {
		AppLog.log("mostrarMsgNuevaTarjetaOn: " + newCardDialogState);

		TranserActivity ta = (TranserActivity)this;
		CheckBoxWebDialog chkBoxNuevaTarjeta = new CheckBoxWebDialog(ta);

		String mh = AppLog.getHtmlHeader(this) + "<p style=\"text-align: justify;\">" + msg;

		chkBoxNuevaTarjeta.setTitle(R.string.str_atencion);
		chkBoxNuevaTarjeta.setIcon(iconRes);
		chkBoxNuevaTarjeta.setCancelable(false);

		chkBoxNuevaTarjeta.loadHtml(mh);
		chkBoxNuevaTarjeta.setPositiveButton(getString(R.string.str_Aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (chkBoxNuevaTarjeta.isSkipChecked()) {
					PrefsStore.saveInt(0,  getApplicationContext(),"mostrarMsgNuevaTarjetaOn");
				}
			}
		});

		newCardDialogState = PrefsStore.readInt( getApplicationContext(), "mostrarMsgNuevaTarjetaOn");
		if (newCardDialogState == 1) {
			Dialog dialog = chkBoxNuevaTarjeta.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

	}


	/**
	 * Asks the user to turn NFC on. Pressing Ok stores 0 in mostrarMsgNFCOn if the skip box is
	 * ticked, then always continues to comprobarGrabacionPendiente. The dialog is not shown at all
	 * when that flag already reads 0.
	 */
	public final void mostrarDialogoHabilitarNFC(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater li = getLayoutInflater();
		View vi = li.inflate(R.layout.checkbox, null);
		CheckBox skip = vi.findViewById(R.id.skip);

		builder.setView(vi);
		builder.setTitle(appTitle);
		builder.setIcon(iconRes);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.activar_nfc));
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {

				if(skip.isChecked())PrefsStore.saveInt(0,  getApplicationContext(),"mostrarMsgNFCOn");
				comprobarGrabacionPendiente();

			}
		});

		nfcMsgState = PrefsStore.readInt(getApplicationContext(), "mostrarMsgNFCOn");
		if(!(nfcMsgState== 0)) {
			builder.show();
		}
	}

	/**
	 * Every branch ends in comprobarGrabacionPendiente, either directly or through the Ok button
	 * of the enable-NFC dialog. The prompt is offered only when an adapter exists, NFC is off, the
	 * user has not opted out and a phone number is known; for example, an empty phoneNumber skips
	 * the prompt even with NFC off.
	 */
	public final void comprobarEstadoNFC(){
		// Removes the keep-screen-on window flag so the display may sleep from this point.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (nfcAdapter != null) {
			AppLog.log("NFCOn: " + isNfcEnabled());

			nfcMsgState = PrefsStore.readInt(getApplicationContext(), "mostrarMsgNFCOn");
			if(!isNfcEnabled() && !(nfcMsgState== 0)&& !"".equals(phoneNumber)){
				AppLog.log("mostrarMsgNFCOn: " + nfcMsgState);
				mostrarDialogoHabilitarNFC();
			}else {
				comprobarGrabacionPendiente();
			}
		}else {
			comprobarGrabacionPendiente();
		}
	}

	/**
	 * Decides how the activity ends. With no pending recording it finishes at once. If a recording
	 * is pending and still within its time limit, it shows a warning whose Salir button finishes
	 * and whose cancel button only closes the dialog. If the pending recording has expired,
	 * mapaGrabarCaducado clears it and this method returns without finishing or showing anything.
	 */
	public final void comprobarGrabacionPendiente() {
		if (PrefsStore.isRecordingPending(getApplicationContext())) {
			AppLog.log("Antes de comprobar grabación pendiente");

			if(!mapaGrabarCaducado()) {
				WebViewDialog wvd = new WebViewDialog(BaseActivity.this );

				wvd.setTitle(appTitle);
				wvd.setIcon(iconRes);

				wvd.setCancelable(false);
				wvd.setPositiveButton(getString(R.string.Salir), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				wvd.setNegativeButton(getString(R.string.boton_cancelar), null);
				wvd.loadHtml(getString(R.string.aviso_recarga_pendiente_2));
				Dialog dialog1 = wvd.create();

				dialog1.setCanceledOnTouchOutside(false);
				dialog1.show();

			}
			return;
		}
		finish();
	}

	/**
	 * Offers the two languages. The tapped index goes to seleccionarIdioma: index 1 ("valencià")
	 * saves "ca" and index 0 saves "es". Cancelling only dismisses the dialog.
	 */
	public final void mostrarDialogoIdiomas(){
		final String[] itemsStr={"español", "valencià"};

		AlertDialog.Builder chooseIdiomaAlertDialog = new AlertDialog.Builder(this);
		chooseIdiomaAlertDialog.setTitle(getString(R.string.seleccionar_idioma)).setIcon(iconRes);
		chooseIdiomaAlertDialog.setCancelable(true);
		chooseIdiomaAlertDialog.setItems(itemsStr, (dialog, itemSelected) -> seleccionarIdioma(itemsStr, dialog, itemSelected));
		chooseIdiomaAlertDialog.setOnCancelListener((dialog) -> dialog.dismiss());

		Dialog dialogIdioma = chooseIdiomaAlertDialog.create();
		dialogIdioma.setCanceledOnTouchOutside(false);
		dialogIdioma.show();
	}

	/**
	 * Seteamos los textos iniciales de las ventanas.
	 *
	 * @param savedInstanceState saved state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("RECARGALIB", "Entra en soportaNFC()");

		// Without an adapter, the outer else toasts, finishes and returns before any URL is set,
		// so RechargeConfig is not filled by this instance.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			Log.d("RECARGALIB", "Entra en registrarAdaptadorNFC()");
			// The stored Mifare mode is mirrored into AppSettings2.chipNxp, which is true only for
			// mode 1.
			int hasChipNxp = PrefsStore.getMifareMode( getApplicationContext());
			IntLogger.logInt(  "Entra en registrarAdaptadorNFC()[1] - hasChipNxp: ", hasChipNxp );
			AppSettings2.chipNxp = (hasChipNxp == 1);

			// From API 31 a PendingIntent must declare its mutability; FLAG_MUTABLE lets the
			// sender fill in extras, such as a discovered tag, when the intent is delivered.
			// SINGLE_TOP routes the intent back to the running activity instead of starting a new
			// copy.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(this, 0,
						new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			}else{
				pendingIntent = PendingIntent.getActivity(this, 0,
						new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
			}

			IntentFilter techDetail = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			AppLog.log("Entra en registrarAdaptadorNFC()[2]");

			// The catch only guards the wildcard MIME type; if it fails, onCreate aborts with a
			// RuntimeException.
			try {
				techDetail.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				AppLog.log("Excepción: " + e);
				throw new RuntimeException("fail", e);
			}

			AppLog.log("Entra en registrarAdaptadorNFC()[3]");

			// Filtro de tecnologías NFC detectadas
			techFilters = new IntentFilter[] { techDetail, };

			// Lista de chips permitidos para detección
			techLists = new String[][] {
					new String[] { MifareClassic.class.getName() },
					new String[] { NfcA.class.getName() },
			};

			if (nfcAdapter == null) {
				AppLog.log("Entra en registrarAdaptadorNFC() - mAdapter es null");
				Toast.makeText(this,	getString(R.string.no_soporta_nfc), Toast.LENGTH_LONG).show();
				finish();
			} else {
				// When NFC is present but switched off, the type 1 exit dialog is shown and its
				// button runs comprobarGrabacionPendiente. onCreate continues meanwhile and still
				// builds the URLs.
				if (!nfcAdapter.isEnabled()) {
					mostrarDialogoSalir(1, getString(R.string.nfc_deshabilitado));
				}
				AppLog.log("Sale de registrarAdaptadorNFC()");
			}
		}else{
			Toast.makeText(this,	getString(R.string.no_soporta_nfc), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// appPath names both the SharedPreferences file read below and the servlet path segment;
		// localeCode is the path segment used for static pages.
		RechargeConfig.appPath = "emt";
		RechargeConfig.localeCode = "EMT";

		AppLog.log( "suf: " +  RechargeConfig.appPath + ", sufM: " + RechargeConfig.localeCode);
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(RechargeConfig.appPath, Context.MODE_PRIVATE);
		String codIdioma = "es";
		String lenguajeGuardado = sharedPreferences.getString("idioma", "es");
		// A saved "ca" maps to the path code "va"; any other stored value, or none, gives "es".
		// For example, with "ca" the manual URL becomes URL_SERVIDOR + localeCode +
		// "/man/va/recarga" + localeCode + ".htm".
		if (lenguajeGuardado.equals("ca")) {
			codIdioma = "va";
		}

		// The first five addresses depend on the language and are rebuilt by applyLocale. The rest
		// depend only on appPath and are set only here.
		RechargeConfig.rechargePreMessageUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/mensajes/MensajePrevioRecarga.php?lang=" + codIdioma;
		RechargeConfig.manualUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/man/" + codIdioma + "/recarga" + RechargeConfig.localeCode + ".htm";
		RechargeConfig.termsUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/condiciones/" + codIdioma + "/recarga" + RechargeConfig.localeCode + ".htm";
		RechargeConfig.privacyPolicyUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/condiciones/" + codIdioma + "/politica_privacidad.htm";
		RechargeConfig.phonesUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/contacto/" + codIdioma + "/telefonos.htm";
		RechargeConfig.sendSmsRetrieverUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarSMSRetriever";
		RechargeConfig.getTitlesUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerTitulos";
		RechargeConfig.sendInfoListUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarInfoLista";
		RechargeConfig.getOfferTitlesUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerOfertaTitulos_v3";
		RechargeConfig.getRedeemOfferUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerOfertaTitulos_Canje";
		RechargeConfig.getGeneralDataUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerDatosGen_v4";
		RechargeConfig.getTpveDataUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerDatosTPVE_v3";
		RechargeConfig.getRechargesUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerRecargas";
		RechargeConfig.getOperatorsUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ObtenerOperadores2DB";
		RechargeConfig.simulatePaymentUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/PagoSimulacion";

		HashMap cache = RechargeConfig.cacheByKey;
		RechargeConfig.requestEmailUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/SolicitarEmail";
		RechargeConfig.checkPaymentUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ComprobarPagoES_v9";

		RechargeConfig.ocUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/OC";
		RechargeConfig.sendRecordingResultUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarResultadoGrabacion";
		RechargeConfig.sendReadingResultUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarResultadoLectura";
		RechargeConfig.sendSmsResultUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarResultadoSMS";
		RechargeConfig.sendIncidentUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarIncidencia";

		RechargeConfig.publiUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/publi";
		RechargeConfig.publiLinkUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/PubliURL";

		RechargeConfig.uploadMapRUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/SubirMapaR";
		RechargeConfig.uploadMapCUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/SubirMapaC";
		RechargeConfig.uploadInfoUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/SubirInfo";
		RechargeConfig.checkLnsbUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/CheckLNSB";
		RechargeConfig.checkLgsbUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/CheckLGSB";
		RechargeConfig.checkLgsbTranserUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/CheckLGSBTranser";
		RechargeConfig.resetTitleUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/ResetearTitulo";

		RechargeConfig.checkRegistrationUrl = URL_SERVIDOR + RechargeConfig.appPath + "/suma/comprobarRegistroCU.php";
		RechargeConfig.sendReaderTypeChangeUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/EnviarInfoCambioTipoLector";
		RechargeConfig.registerUrl = URL_SERVIDOR + RechargeConfig.appPath + "/servlet/Registrar";
		RechargeConfig.ratingUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/general/Valoracion.htm";

		// Strings are cached after the NFC setup and mapReader is created last, so mapaCaducado
		// works only once onCreate has run this far.
		msgReadError = getString(R.string.msg_error_lectura);
		appTitle = this.getString(R.string.title);

		getString(R.string.title);

		AppLog.log( "Entra en BaseActivity::onCreate");
		msgNewCard = getString(R.string.msg_nueva_tarjeta);
		msgNewCardAlt = getString(R.string.msg_nueva_tarjeta_n);
		mapReader = new CardHandler();



	}

	/**
	 * Saves the chosen code, applies it to this activity's resources and language URLs, then
	 * restarts at MainActivity so the screens load their texts in the new language. itemsStr is
	 * used only for the log line.
	 */
	private void seleccionarIdioma(String[] itemsStr, DialogInterface dialog, int itemSelected){
		LogUtils2.log("Seleccionado item: " + itemSelected + " - lenguajeSel: ", itemsStr[itemSelected]);
		String lang = (itemSelected == 1) ? "ca" : "es";
		PrefsStore.saveLanguage(getApplicationContext(), lang);

		applyLocale();
		Intent intent = new Intent(this, MainActivity.class);
		finish();
		startActivity(intent);
	}

	/**
	 * Static so that callers without an activity reference can query it; returns false when no
	 * adapter was found.
	 */
	public static boolean isNfcEnabled() {
		if (BaseActivity.nfcAdapter != null) {
			return BaseActivity.nfcAdapter.isEnabled();
		}else{
			return false;
		}
	}


	/**
	 * Turns each newline into <br/> because the message is rendered as HTML; for example, "a\nb"
	 * becomes "a<br/>b".
	 */
	public final void mostrarMensajeHTML(String mensaje) {

		String mensaje2 = mensaje.replaceAll("\n", "<br/>");
		mostrarDialogoAlerta(mensaje2);
	}
	/**
	 * A plain-text alert, unlike the HTML variants; Accept only closes it.
	 */
	public final void mostrarMensajeInfo (String mensaje){
		AlertDialog.Builder msgInfo = new AlertDialog.Builder(this);

		String msg = mensaje;
		LogUtils2.log("mostrarMensajeHTML::info: ", msg);
		msgInfo.setTitle(getString(R.string.str_atencion)).setIcon(iconRes);
		msgInfo.setMessage(mensaje);

		msgInfo.setCancelable(false);
		msgInfo.setPositiveButton(getString(R.string.str_Aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


			}
		});

		Dialog dialog = msgInfo.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	/**
	 * Closes the previous HTML alert first, so only the latest one stays on screen. Only the
	 * margin's non-emptiness matters downstream, where it selects AppLog.buildHtmlMessage.
	 */
	public final void mostrarDialogoAlerta(String mensaje) {
		if (htmlAlertDialog != null) {
			AppLog.log( "Cerrando ventana alerta");
			htmlAlertDialog.dismiss();
		}

		mostrarDialogos(mensaje, "<br/><p style=\"text-align: justify;\">");
	}
	/**
	 * A non-empty margen selects AppLog.buildHtmlMessage, and its text is not inserted. An empty
	 * margen wraps the message in the AppLog header and a closing body tag. The created dialog is
	 * stored in htmlAlertDialog so it can be dismissed later.
	 */
	public final void mostrarDialogos(String mensaje, String margen) {
		WebViewDialog wvd = new WebViewDialog(BaseActivity.this );
		String html;
		if (!"".equals(margen)) {
			html = AppLog.buildHtmlMessage(this,  mensaje);
		}else{
			html = AppLog.getHtmlHeader(this) + mensaje + "</body>";
		}

		String msg = html;
		LogUtils2.log("mostrarMensajeHTML::info: ", msg);

		wvd.setTitle(getString(R.string.str_atencion));
		wvd.setIcon(iconRes);
		wvd.loadHtml(html);
		wvd.setCancelable(false);
		wvd.setPositiveButton(getString(R.string.str_Aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		htmlAlertDialog = wvd.create();
		htmlAlertDialog.setCanceledOnTouchOutside(false);
		htmlAlertDialog.show();
	}


	/**
	 * Shows a diagnostics page with the Android level, package version and install times, the NXP
	 * chip state from three sources, phone and operator, the stored IMEI, ICCID and card serial,
	 * the WebView user agent, and device build fields.
	 */
	public final void mostrarAcerca() {
		WebViewDialog wvd = new WebViewDialog(BaseActivity.this );
		String html = AppLog.getHtmlHeader(this) + "<ul>";



		final PackageInfo pi;
		String versionName= "";
		int versionNumber = 0;
		String packageName = "";
		CharSequence timeCreation = "";
		CharSequence timeUpdate = "";

		long appInstallTime = 0;
		long lastUpate = 0;
		// If the package lookup fails, the defaults remain: an empty name, code 0 and time 0,
		// which formats as the start of the epoch.
		try {

			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
			versionNumber = pi.versionCode;
			packageName = pi.packageName;
			appInstallTime = pi.firstInstallTime;
			lastUpate = pi.lastUpdateTime;
		} catch (Exception e) {
			ExceptionLogger.logException("Excepcion:", e);
		}

		String release = Build.VERSION.RELEASE;

		String sdkVersion = "Android SDK: " + android.os.Build.VERSION.SDK_INT + " (" + release +")";

		String items = "<li>Android: " + sdkVersion + "</li>";
		items += "<li>" + packageName;
		items += "<br/>versión: " + versionName + " [" + versionNumber + "]";

		items += "<br/>versión[2]: 1.0.6 [6]";
		items += "<br/>libVersionName: 1.0.6";


		// One Calendar and one formatter serve both timestamps; the second setTimeInMillis
		// overwrites the first only after it has been formatted.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(appInstallTime);
		Date firstInstallTime = cal.getTime();
		final DateFormat formater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
		timeCreation = formater.format(firstInstallTime);


		cal.setTimeInMillis(lastUpate);


		Date fechaLast = cal.getTime();
		timeUpdate = formater.format(fechaLast);

		// Three views of the NXP chip state: the stored mode, the flag copied from it in onCreate,
		// and whether the system declares the com.nxp.mifare feature.
		int mifareMode = PrefsStore.getMifareMode(getApplicationContext());
		boolean chipNxp = AppSettings2.chipNxp;
		boolean libHasMifare = getPackageManager().hasSystemFeature("com.nxp.mifare");

		items += "<br/>Chip Nxp (Registro): " + mifareMode;
		items += "<br/>Chip Nxp (Datos Globales): " + chipNxp;
		items += "<br/>Chip Nxp (Lib): " + libHasMifare;

		items += "<br/>Instalación: " + timeCreation;
		items += "<br/>Actualización: " + timeUpdate;
		items += "</li>";
		items += "<li>Teléfono: " + phoneNumber + "</li>";
		items += "<li>Operador: " + operatorName + "</li>";

		String miICCID = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ICCID", "");
		String miIMEI = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("IMEI", "");
		String mifareUID = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("mifareUID", "");


		items += "<li>IMEI: " + miIMEI + "</li>";
		items += "<li>ICCID: " + miICCID + "</li>";
		items += "<li>nº serie mifare: " + mifareUID + "</li>";
		// AppSettings2.simulacionTpv equal to 1 adds the TPV SIMULACIÓN line.
		if (AppSettings2.simulacionTpv == 1) {
			items += "<li>TPV SIMULACIÓN</li>";
		}



		// A temporary WebView is created only to read the default user-agent string, so this
		// method must run on the UI thread.
		String sCurrentUserAgent = new WebView(this).getSettings().getUserAgentString();
		items +=	"<li>User-agent: " + sCurrentUserAgent + "</li>";

		items += "<li>Smart Card API: " + sCurrentUserAgent + "</li>";

		items += "</ul>";

		html += items;

		// la lista se añade de nuevo junto con el estado de GooglePlay
		if (googlePlayEnabled) {
			items += "<li>GooglePlay habilitado</li>";
		}else{
			items += "<li>Habilitar GooglePlay </li>";
		}
		html += items;


		html = html + "-------------------------------------\nModel :" +Build.MODEL+
				"\nDevice: "+Build.DEVICE+
				"\nManufacturer: "+Build.MANUFACTURER+
				"\nBoard: "+Build.BOARD+
				"\nBrand: "+Build.BRAND+
				"\n-------------------------------------\n";

		html += "</body></html>";


		wvd.setTitle(appTitle).setIcon(iconRes);
		wvd.loadHtml(html);
		wvd.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog = wvd.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Single-button exit dialog whose Salir button finishes the activity; it returns at once while
	 * exitDialog is already set.
	 */
	public final void mostrarDialogoSalir(String mensajeAcceso) {
		if (exitDialog != null) return;

		String mensaje = AppLog.buildHtmlMessage(this,  mensajeAcceso);
		String btnOkLabel = getString(R.string.str_salir);

		WebViewDialog wvd = new WebViewDialog(BaseActivity.this );

		wvd.setTitle(appTitle);
		wvd.setIcon(iconRes);
		wvd.setCancelable(false);

		AppLog.log("msgSalirHTML - Tipo: 1");

		wvd.setPositiveButton(btnOkLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		wvd.loadHtml(mensaje);
		exitDialog = wvd.create();
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();

	}


	/**
	 * pTipo chooses the button label: 0 gives Aceptar, 1 gives Salir, and any other value leaves
	 * the label empty. The button runs comprobarGrabacionPendiente for type 1 and
	 * comprobarEstadoNFC for all other types, so both paths reach the pending-recording check. The
	 * HTML is the same for every type.
	 */
	public final void mostrarDialogoSalir(int pTipo, String mensajeAcceso) {
		if (exitDialog != null) return;
		String html = "";
		String btnOkLabel = "";

		String mensaje = AppLog.buildHtmlMessage(this, mensajeAcceso);

		switch (pTipo) {
			case 0: // Solo info con Aceptar
				html = mensaje;
				btnOkLabel = getString(R.string.str_Aceptar);
				break;
			case 1: // Salir de la aplicación
				html = mensaje;
				btnOkLabel = getString(R.string.str_salir);
				break;
			default:
				html = mensaje;
				break;
		}

		WebViewDialog wvd = new WebViewDialog(BaseActivity.this );

		wvd.setTitle(appTitle);
		wvd.setIcon(iconRes);
		wvd.setCancelable(false);

		AppLog.log( "msgSalirHTML - Tipo: " + pTipo);

		wvd.setPositiveButton(btnOkLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (pTipo == 1){
					comprobarGrabacionPendiente();
				}else{
					comprobarEstadoNFC();
				}
			}
		});
		wvd.loadHtml(html);
		exitDialog = wvd.create();
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();
	}



	/**
	 * Reads the language from the "emt" preferences, the same file onCreate opens through appPath.
	 * It sets that language as the default Locale and pushes it into this activity's resources.
	 * Only the five language-dependent URLs are rebuilt, and "ca" again maps to the path code
	 * "va".
	 */
	public final void applyLocale() {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE);
		String codIdioma = "es";
		String lenguaje = sharedPreferences.getString("idioma", "es");
		AppLog.log("Lenguaje guardado registro: " + lenguaje);

		Locale locale = new Locale(lenguaje);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.setLocale(locale);
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		LocaleHelper.updateResources(getResources());

		if (lenguaje.equals("ca")) {
			codIdioma = "va";
		}


			RechargeConfig.rechargePreMessageUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/mensajes/MensajePrevioRecarga.php?lang=" + codIdioma;
			RechargeConfig.manualUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/man/" + codIdioma + "/recarga" + RechargeConfig.localeCode + ".htm";
			RechargeConfig.termsUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/condiciones/" + codIdioma + "/recarga" + RechargeConfig.localeCode + ".htm";
			RechargeConfig.privacyPolicyUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/condiciones/" + codIdioma + "/politica_privacidad.htm";
			RechargeConfig.phonesUrl = URL_SERVIDOR + RechargeConfig.localeCode + "/contacto/" + codIdioma + "/telefonos.htm";

	}

	/**
	 * Returns true when a recording is pending and its saved time tiempoG is older than
	 * AppSettings2.shortTimeoutMs; in that case it also clears the stored state for that card. The
	 * key ultimaTarjetaGrabar gives the card name, which is in turn the key of its record. For
	 * example, recorded at T and checked at T + shortTimeoutMs + 1 counts as expired, while
	 * exactly T + shortTimeoutMs does not.
	 */
	public final boolean mapaGrabarCaducado() {

		boolean retorno2 = false;
		AppLog.log("mapaGrabarCaducado");
		long tiempoActual;

		tiempoActual = System.currentTimeMillis();
		boolean retorno = false;

		if (PrefsStore.isRecordingPending(getApplicationContext())) {
			String ultimaTarjetaGrabada = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("ultimaTarjetaGrabar", "");
			String tarjetaGrabar = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString(ultimaTarjetaGrabada, "");
			CardRecord mRecord = new CardRecord(tarjetaGrabar);
			long tiempoGrabacion = mRecord.tiempoG;
			AppLog.log("mapaGrabarCaducado: " + String.format(Locale.getDefault(), "Tiempo transcurrido: %d", ((tiempoActual - tiempoGrabacion)))); // el tiempo viene en milis.
			if ((tiempoActual - tiempoGrabacion) > AppSettings2.shortTimeoutMs) {

				PrefsStore.clearRecordingState(getApplicationContext(),ultimaTarjetaGrabada);
				retorno = true;
			}
		}
		retorno2 = retorno;

		return retorno2;
	}

	/**
	 * Compares the time since mapReader's last card read with AppSettings2.longTimeoutMs; a
	 * difference exactly equal to the limit still counts as fresh. It needs the mapReader created
	 * in onCreate and, unlike mapaGrabarCaducado, changes no state.
	 */
	public final boolean mapaCaducado() {

		long tiempoActual;

		tiempoActual = System.currentTimeMillis();
		long tiempoLectura = mapReader.getLastReadTime();
		boolean retorno = false;
		boolean retorno2 = false;
		if ((tiempoActual - tiempoLectura) > AppSettings2.longTimeoutMs) {
			retorno = true;

		}
		retorno2 = retorno;

		AppLog.log("mapaCaducado: " + retorno + ", fechaLecturaMapaE: " + tiempoLectura + ", fechaActual: " + tiempoActual);

		return retorno2;
	}


	/**
	 * Builds a full HTML page with the message and one image. The promo image is decoded only to
	 * learn its pixel size, which sets the CSS size of .container img; if it cannot be opened or
	 * decoded, 150px is used. For example, a 300x120 bitmap gives width:300px and height:120px.
	 * Screen size is only logged. cardLinks is refreshed so that index 1 can serve as the promo
	 * link.
	 */
	public final String buildImageHtml(String mensaje) {

		DisplayMetrics metrica = new DisplayMetrics();
		int h, w;
		Bitmap bitmap = null;

		getWindowManager().getDefaultDisplay().getMetrics(metrica);

		h = metrica.heightPixels;
		w = metrica.widthPixels;

		String filename = RechargeConfig.publiImage2;
		try {
			FileInputStream is = this.openFileInput(filename);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		int hi = 0, wi = 0;
		if (bitmap != null) {
			hi = bitmap.getHeight();
			wi = bitmap.getWidth();
		}

		cardLinks = AppLog.getCardLinks(this);


		String graf = "Pantalla: " + w + "x" + h + "\n" + "Imagen: " + wi + "x" + hi;
		// Drops the alpha byte from the ARGB colour: for an opaque 0xFFF0F0F0, toHexString gives
		// "fff0f0f0" and substring(2) leaves "f0f0f0".
		String color_fondo = Integer.toHexString(ContextCompat.getColor(this,R.color.fondo_msgalert)).substring(2);

		AppLog.log("graf: " + graf + "\ncolor_fondo: " + color_fondo);
		String resultado = "<html><title></title>";
		resultado = resultado + "<head><style type=\"text/css\">" +
				"p{text-align:justify;color:black;font-size:16px}" +
				".container {" +
				"width: 80%;" +
				"height: auto;" +
				"}" +
				".container img {" +
				"width:" + (wi == 0 ? "150px" : (wi + "px")) +
				";" +
				"height:" + (hi == 0 ? "150px" : (hi +"px")) +
				";" +
				"}" +
				"body{ margin:5% 5% 5% 5%;" +
				"background-color:" + "#" + color_fondo +
				";" +
				" }" +
				"</style></head>";
				resultado = resultado + "<body>";
				resultado = resultado + "<p style=\"margin:10px;\">" + mensaje + "</p>";
				// The path hard-codes publi2.png, while the existence check and the decode use
				// RechargeConfig.publiImage2, so that setting must name the same file.
				String filespath = getFilesDir() + "/publi2.png";
				String filespath2 = getFilesDir() + "/LogoEMT.png";


				boolean publiExists = AppLog.fileExists(this, RechargeConfig.publiImage2);
				boolean logoExists = AppLog.fileExists(this, "LogoEMT.png");
				// An empty logoName means the logo is not wanted, so the file is deleted and
				// treated as absent even if it existed.
				if(logoName.isEmpty()){
					getApplicationContext().deleteFile("LogoEMT.png");
					logoExists = false;
				}


				resultado = resultado + "<div>";
				// Picks the image: the logo at 90x90 when present; otherwise a linked container
				// sized from the bitmap when a promo image exists; with neither, a 90x90 img at
				// the promo path.
				if (!logoExists) {
					if (!publiExists) {
						resultado = resultado + "<br/><center><img width=\"90\" height=\"90\" src=\"" + filespath + "\"></img><br/></center>";
					}else{
						resultado = resultado + "<br/><center><div class=\"container\"><a href=\"" + cardLinks[1] + "\"><img src=\"" + filespath + "\"></img></a></div><br/></center>";
					}
				}else{
					resultado = resultado + "<br/><center><img width=\"90\" height=\"90\" src=\"" + filespath2 + "\"></img><br/></center>";
				}
				resultado = resultado + "</div>";
				resultado = resultado + "</body>";

				resultado = resultado + "</html>";
		
		return resultado;
	}
	/**
	 * Builds the same page as buildImageHtml, but the container image is fixed at 150x150 and the
	 * decoded bitmap size is only logged. Checking the logo first leads to the same image choice.
	 */
	public final String buildImageHtmlWithLogo(String mensaje) {

		DisplayMetrics metrica = new DisplayMetrics();
		int h, w;
		Bitmap bitmap = null;

		getWindowManager().getDefaultDisplay().getMetrics(metrica);

		h = metrica.heightPixels;
		w = metrica.widthPixels;

		String filename = RechargeConfig.publiImage2;
		try {
			FileInputStream is = this.openFileInput(filename);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		int hi = 0, wi = 0;
		if (bitmap != null) {
			hi = bitmap.getHeight();
			wi = bitmap.getWidth();
		}

		cardLinks = AppLog.getCardLinks(this);


		String graf = "Pantalla: " + w + "x" + h + "\n" + "Imagen: " + wi + "x" + hi;
		String color_fondo = Integer.toHexString(ContextCompat.getColor(this,R.color.fondo_msgalert)).substring(2);

		AppLog.log("graf: " + graf + "\ncolor_fondo: " + color_fondo);
		String resultado = "<html><title></title>";
		resultado = resultado + "<head><style type=\"text/css\">" +
				"p{text-align:justify;color:black;font-size:16px}" +
				".container {" +
				"width: 80%;" +
				"height: auto;" +
				"}" +
				".container img {" +
				"width:150px" +
				";" +
				"height:150px" +
				";" +
				"}" +
				"body{ margin:5% 5% 5% 5%;" +
				"background-color:" + "#" + color_fondo +
				";" +
				" }" +
				"</style></head>";
		resultado = resultado + "<body>";
		resultado = resultado + "<p style=\"margin:10px;\">" + mensaje + "</p>";
		String filespath = getFilesDir() + "/publi2.png";
		String filespath2 = getFilesDir() + "/LogoEMT.png";


		boolean publiExists = AppLog.fileExists(this, RechargeConfig.publiImage2);
		boolean logoExists = AppLog.fileExists(this, "LogoEMT.png");
		if(logoName.isEmpty()){
			getApplicationContext().deleteFile("LogoEMT.png");
			logoExists = false;
		}


		resultado = resultado + "<div>";
		if (logoExists) {
			resultado = resultado + "<br/><center><img width=\"90\" height=\"90\" src=\"" + filespath2 + "\"></img><br/></center>";
		}else {
			if (!publiExists) {
				resultado = resultado + "<br/><center><img width=\"90\" height=\"90\" src=\"" + filespath + "\"></img><br/></center>";
			}else{
				resultado = resultado + "<br/><center><div class=\"container\"><a href=\"" + cardLinks[1] + "\"><img src=\"" + filespath + "\"></img></a></div><br/></center>";
			}
		}
		resultado = resultado + "</div>";
		resultado = resultado + "</body>";

		resultado = resultado + "</html>";

		return resultado;
	}


}
