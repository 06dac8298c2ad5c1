/*
 * Shows a bus line's timetable as a web page inside a WebView, under a header with the line's name
 * and icon. The static start method packs the line, plus an optional direction and route, into
 * intent extras. onCreate reads them back and closes the screen if no line arrived; otherwise
 * initUI builds the header and configures the WebView. onResume calls callURL until a page has
 * finished loading, and callURL builds the schedule URL and records its host so the WebViewClient
 * can keep same-host links inside the view. Back presses step through the WebView history before
 * leaving the screen.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.ServicesResources;

public class LineSchedulesActivity extends EMTBaseActivity {

	/**
	 * Extra keys shared by start, which writes them, and onCreate, which reads them.
	 */
	private static final String EXTRA_KEY_LINE = "EXTRA_KEY_LINE";
	private static final String EXTRA_KEY_SENTIDO = "EXTRA_KEY_SENTIDO";
	private static final String EXTRA_KEY_LINE_ROUTE = "EXTRA_KEY_LINE_ROUTE";

	private WebView mwbSchedules;
	private String sentido = null;
	private String ruta = null;
	private Line currentLinea;
	/**
	 * Set by onPageFinished and read in onResume, so returning to the screen does not reload a
	 * page that already loaded.
	 */
	private boolean isWebViewLoaded;
	/**
	 * Host of the last schedule URL built by callURL; it stays null until then, so no link matches
	 * it before the first load.
	 */
	private String scheduleHost;

	/**
	 * Empty direction or route strings are not stored, so the fields stay null; callURL uses the
	 * direction-specific URL only when both are present.
	 */
	public static void start(Context context, Line linea, String sentido, String ruta) {
		Intent starter = new Intent(context, LineSchedulesActivity.class);
		if (linea != null) {
			starter.putExtra(EXTRA_KEY_LINE, linea);
		}
		if (!StringUtils.isEmpty(sentido)) {
			starter.putExtra(EXTRA_KEY_SENTIDO, sentido);
		}
		if (!StringUtils.isEmpty(ruta)) {
			starter.putExtra(EXTRA_KEY_LINE_ROUTE, ruta);
		}
		context.startActivity(starter);
	}

	// ==========================
	// Override methods
	// ==========================
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The light status bar flag and getColor exist only from API 23 (M), hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Change statusBar for M or higher
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			// Set statusBar color compatible with M or higher
			getWindow().setStatusBarColor(getColor(R.color.white));
		}

		setContentView(R.layout.activity_line_schedules);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			if (bundle.containsKey(EXTRA_KEY_LINE)) {

				this.currentLinea = bundle.getParcelable(EXTRA_KEY_LINE);

				// The analytics event carries the line id and is logged only when the line extra
				// is present.
				EMTApplication.getInstance().getAnalyticsManager().logEvent("ABRIR_HORARIO", this.currentLinea.getLineId());
			}

			if (bundle.containsKey(EXTRA_KEY_SENTIDO)) {
				this.sentido = bundle.getString(EXTRA_KEY_SENTIDO);
			}
			if (bundle.containsKey(EXTRA_KEY_LINE_ROUTE)) {
				this.ruta = bundle.getString(EXTRA_KEY_LINE_ROUTE);
			}

		}

		// Si no hay informacion de linea cerrar esta actividad
		if (this.currentLinea == null) {
			// Returning here skips initUI, which reads the line's name and ids.
			this.finish();
			return;
		}

		// inicializar elementos de UI
		this.initUI();

	}

	private void initUI() {

		// label
		final TextView textView = (TextView) findViewById(R.id.act_lines_schedules_label);
		textView.setTypeface(FontManager.getInstance().getRegular());
		textView.setText(I18nUtils.getTranslatedResource(R.string.TR_HORARIOS));

		// nombre de linea
		final TextView textViewName = (TextView) findViewById(R.id.act_lines_schedules_name);
		textViewName.setTypeface(FontManager.getInstance().getBold());
		textViewName.setText(StringUtils.getStringNullSafe(this.currentLinea.getName()));

		ImageView imageView = (ImageView) findViewById(R.id.act_lines_schedules_close);
		imageView.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_CERRAR));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Icono linea
		imageView = (ImageView) findViewById(R.id.act_lines_schedules_line_icon);

		// Icon request parameters: the line type gives the color, the public id gives the label,
		// the size is "100" and the icon is drawn active.
		String color = this.currentLinea.getTypeLineForIconGeneration();
		String nombre = this.currentLinea.getPublicId();
		String tam = "100";
		boolean isActivo = true;

		String url = GenericUtils.getLineIconURL(tam, color, nombre, isActivo);
		EMTApplication.getInstance().getImageLoader().displayImage(url, imageView);

		this.mwbSchedules = (WebView) findViewById(R.id.act_line_schedules_webview);

		WebSettings webSettings = this.mwbSchedules.getSettings();

		// JavaScript, multiple windows, zoom and wide viewport are enabled for the remote schedule
		// page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		// loads the web pages from webview rather than a web browser
		this.mwbSchedules.setWebViewClient(new WebViewClient() {

			private boolean pageLoading;

			@Override
			@SuppressWarnings("deprecated")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A link whose host matches scheduleHost, compared ignoring case, is reloaded here
				// with "&usuario=" and the user key appended, and true cancels the original load.
				// Any other host returns false, so the WebView loads it unchanged.
				String host = url != null ? Uri.parse(url).getHost() : null;
				if (host != null && host.equalsIgnoreCase(LineSchedulesActivity.this.scheduleHost)) {
					LineSchedulesActivity.this.mwbSchedules.loadUrl(url + "&usuario=" + AppSettings.getInstance().getCOEMTUserKey());
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// Ends the progress dialog that callURL opened and marks the page loaded, which
				// stops onResume from calling callURL again.
				this.pageLoading = false;
				LineSchedulesActivity.this.isWebViewLoaded = true;
				dismissProgressDialog();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				this.pageLoading = true;
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onLoadResource(WebView view, String url) {

				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// The no-network dialog appears only when the device is offline. In every case the
				// view shows the ruta_dialog_html_base template with the error description
				// substituted.
				if (!NetworkUtils.isNetworkAvailable(LineSchedulesActivity.this)) {
					showNoInternetDialog();
				}
				LineSchedulesActivity.this.mwbSchedules.loadData(String.format(LineSchedulesActivity.this.getResources().getString(R.string.ruta_dialog_html_base), description), "text/html", "UTF-8");
				LineSchedulesActivity.this.mwbSchedules.clearHistory();

			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				try {
					// The dialog is shown on the UI thread; the SSL handler stays pending until
					// one of the two buttons is tapped.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions(LineSchedulesActivity.this, I18nUtils.getTranslatedResource(R.string.TR_AVISO), I18nUtils.getTranslatedResource(R.string.TR_NOTIFICATION_ERROR_SSL), I18nUtils.getTranslatedResource(R.string.TR_CONTINUAR), I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Dialogo informativo para cuando no hay conexion a internet
	 */
	private void showNoInternetDialog() {

		InfoAlertManager.showInfoDialog(LineSchedulesActivity.this, I18nUtils.getTranslatedResource(R.string.TR_ES_NECESARIO_DISPONER_DE_CONEXION_DE_RED_PARA_CONTINUAR), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));

	}

	@Override
	public void onResume() {
		super.onResume();

		// Once a page has finished loading, resuming keeps the current page and its history.
		if (this.isWebViewLoaded) {
			return;
		}

		callURL();
	}

	/**
	 * Loads the schedule page only when a network is available; otherwise it shows the
	 * no-connection dialog and loads nothing.
	 */
	private void callURL() {

		// mirar si Hay datos (SI NO HAY DATOS NO SERA POSIBLE MOSTRAR EL CONTENIDO DEL HTML)
		if (NetworkUtils.isNetworkAvailable(this)) {

			// Only "es", "ca" and "en" are passed through, ignoring case. For example "fr" becomes
			// "en", and a null language becomes "" and then "en".
			String idioma = StringUtils.getStringNullSafe(EMTApplication.getInstance().getLanguage());
			if (!idioma.equalsIgnoreCase("es") && !idioma.equalsIgnoreCase("ca") && !idioma.equalsIgnoreCase("en")) {
				idioma = "en";
			}

			String url;

			// The direction-specific format is used only when both direction and route arrived;
			// with just one of them, the general line schedule is loaded.
			if (this.sentido != null && this.ruta != null) {

				url = String.format(ServicesResources.Path.SERVICE_LINE_SCHEDULE_SENTIDO, this.currentLinea.getReferenceId(), idioma, this.ruta, this.sentido, AppSettings.getInstance().getCOEMTUserKey());
			} else {
				url = String.format(ServicesResources.Path.SERVICE_LINE_SCHEDULE, this.currentLinea.getReferenceId(), idioma, AppSettings.getInstance().getCOEMTUserKey());
			}

			// CargarURL en web view

			this.scheduleHost = Uri.parse(url).getHost();
			mwbSchedules.loadUrl(url);
			// This dialog is dismissed only in onPageFinished.
			showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION));
		} else {

			showNoInternetDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * mwbSchedules is null when onCreate finished early without running initUI, hence the null
	 * check before reading its history.
	 */
	@Override
	public void onBackPressed() {
		// Check if WebView navigation has history
		if (this.mwbSchedules != null && this.mwbSchedules.canGoBack()) {
			// Volver atras
			this.mwbSchedules.goBack();
		} else {
			// Cerrar Activity
			super.onBackPressed();
		}
	}
}
