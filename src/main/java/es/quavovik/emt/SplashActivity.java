/*
 * Prepares the app at startup. It gets an access token, then runs a fixed chain of version checks
 * and downloads (app info, service versions, app version, lines, incidences, line stops, points of
 * sale, metro, bike stations), storing each result in the local database before it opens the main
 * menu. No loop drives the order: each step starts the next from a request callback, from
 * onCallObtained switching on the call id, or from a background thread. versionResponse holds the
 * server versions that later steps compare against the web service cache, and the pending id
 * fields keep the cache key under which each version is stored once its download succeeds.
 * Failures in the core steps go through errorInitApp, which can fall back once to stored lines and
 * stops and otherwise shows a dialog that closes the screen, while failures for points of sale,
 * metro and bikes are only logged.
 */
package es.quavovik.emt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationFavTable;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.IncidenceLineStopTable;
import es.quavovik.emt.model.IncidenceLineTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroLineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.model.PointOfSaleTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.notifications.NotificationsActivity;
import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.Token;
import es.quavovik.emt.requests.app_info.AppInfoModel;
import es.quavovik.emt.requests.app_info.AppInfoRequest;
import es.quavovik.emt.requests.app_info.AppInfoResponse;
import es.quavovik.emt.requests.app_info.AppInfoVersionRequest;
import es.quavovik.emt.requests.app_info.AppInfoVersionResponse;
import es.quavovik.emt.requests.app_version.AppVersionRequest;
import es.quavovik.emt.requests.app_version.AppVersionResponse;
import es.quavovik.emt.requests.register_device.RegisterDeviceRequest;
import es.quavovik.emt.requests.register_device.RegisterDeviceResponse;
import es.quavovik.emt.requests.token.AccessTokenRequest;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.bikestation.collection.BikeStationsCollectionParser;
import es.quavovik.emt.webservice.services.bikestation.collection.BikeStationsCollectionRequest;
import es.quavovik.emt.webservice.services.bikestation.collection.BikeStationsCollectionResponse;
import es.quavovik.emt.webservice.services.findpointsofsale.FindPointsOfSaleParser;
import es.quavovik.emt.webservice.services.findpointsofsale.FindPointsOfSaleRequest;
import es.quavovik.emt.webservice.services.findpointsofsale.FindPointsOfSaleResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesParser;
import es.quavovik.emt.webservice.services.incidences.IncidencesRequest;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;
import es.quavovik.emt.webservice.services.lines.LinesRequest;
import es.quavovik.emt.webservice.services.lines.LinesResponse;
import es.quavovik.emt.webservice.services.lines.LinesResponseParser;
import es.quavovik.emt.webservice.services.linestops.LineStopsParser;
import es.quavovik.emt.webservice.services.linestops.LineStopsRequest;
import es.quavovik.emt.webservice.services.linestops.LineStopsResponse;
import es.quavovik.emt.webservice.services.masterdata.version.MasterDataVersionResponse;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsParser;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsRequest;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsResponse;
import es.quavovik.emt.webservice.services.version.VersionParser;
import es.quavovik.emt.webservice.services.version.VersionRequest;
import es.quavovik.emt.webservice.services.version.VersionResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends EMTBaseActivity
{
	/** Tiempo de retardo de la Splash. */
	private static final long SPLASH_DISPLAY_LENGHT = 1000;

	/**
	 * Codes passed to errorInitApp; getErrorMessageByCode turns a code into text only when no
	 * message is supplied, and 104, 105 and any unlisted code all map to the same generic server
	 * message.
	 */
	private static final int INIT_ERROR_CODE_NO_NETWORK = 101;
	private static final int INIT_ERROR_CODE_EMPTY_RESPONSE = 102;
	private static final int INIT_ERROR_CODE_TIMEOUT = 103;
	private static final int INIT_ERROR_CODE_GENERIC = 104;

	private static final int INIT_ERROR_CODE_BAD_RESPONSE = 105;

	/**
	 * Recorded when the screen is created.
	 */
	private long mInitTime;
	
	/**
	 * Status text shown under the splash; it is written only through setStatusLabel so that
	 * callback threads can update it.
	 */
	private TextView mtvStatusLabel;

	/**
	 * Cache keys remembered when a download is launched; the matching success case in
	 * onCallObtained stores the new server version under this key, so a failed download leaves the
	 * old version and the next start tries again.
	 */
	private String mPendingMetroVersionId;
	private String mPendingParadasVersionId;
	private String mPendingLineasVersionId;
	private String mPendingPuntosVentaVersionId;
	private String mPendingValenbisiVersionId;

	/**
	 * Null until the SERVICE_VERSION case succeeds; every later step checks it, and a null value
	 * means either offline continuation or an empty-response error.
	 */
	private VersionResponse versionResponse;
	private MasterDataVersionResponse masterDataVersionResponse;
	/**
	 * Set by launchMasterDataVersionService just before checkForMasterDataVersion reads it;
	 * launchAppInfoService later caches its appInfoVersion once the app info has been saved.
	 */
	private AppInfoVersionResponse appInfoVersionResponse;

	/**
	 * Created with the activity and therefore bound to the main thread's looper, so the runnables
	 * posted from request callbacks and worker threads update views and show dialogs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Limits errorInitApp's fallback to stored data to one attempt; a second error always ends in
	 * the finishing dialog.
	 */
	private boolean mAlreadyTriedToLoad = false;
	/**
	 * Filled from a successful app version response before either update dialog reads its
	 * localized texts.
	 */
	private AppVersionResponse appVersionResponse;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		// Start time of the splash.
		mInitTime = System.currentTimeMillis();

		mtvStatusLabel = findViewById(R.id.act_splash_status_label);
		mtvStatusLabel.setTypeface(FontManager.getInstance().getRegular());

		// The label joins two translated strings with an ellipsis and a line break, telling the
		// user that data is being fetched and may take minutes.
		setStatusLabel(I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION)
				.concat("...\n")
				.concat(I18nUtils.getTranslatedResource(R.string.TR_ESTA_OPERACION_PUEDE_TARDAR_UNOS_MINUTOS)));
		
		// Starts the whole startup chain; the menu opens only when the chain reaches doLaunchMenu.
		startUpApplication();

		EMTApplication.getInstance().getAnalyticsManager().logEvent("INICIO_APP", "Android");
	}

	/**
	 * Starts two independent flows: the access token request, whose success or cached fallback
	 * leads to launchMasterDataVersionService, and the Firebase token refresh, whose outcome never
	 * affects the startup chain.
	 */
	private void startUpApplication()
	{
		// Una vez que finalice el token, se lanza el mdf
		new AccessTokenRequest().launch(new DataStrategy.InteractDispatcherObject<Token>()
		{
			@Override
			public void response(int code, Token object)
			{
				// Both 200 and 201 count as success; any other code is treated like an unavailable
				// server.
				if (code != StaticResources.SERVER_SUCCESS_CODE && code != StaticResources.SERVER_CREATED_CODE)
				{
					errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE, I18nUtils.getTranslatedResource(R.string.TR_SERVIDOR_NO_DISPONIBLE));
				}
				else
				{
					// The fresh tokens are stored on the application object before the next
					// request is sent.
					EMTApplication.getInstance().setAccessToken(object.getAccess_token());
					EMTApplication.getInstance().setRefreshToken(object.getRefresh_token());
					launchMasterDataVersionService();
				}
			}

			@Override
			public void error(Throwable t)
			{
				// When the token request fails outright, startup can still go on if both tokens
				// from an earlier run are cached and non-empty; otherwise the error dialog path is
				// taken.
				String accessToken = EMTApplicationCache.getInstance().getAccessToken();
				String refreshToken = EMTApplicationCache.getInstance().getRefreshToken();
				if (accessToken != null && !accessToken.isEmpty() && refreshToken != null && !refreshToken.isEmpty())
				{
					launchMasterDataVersionService();
				}
				else
				{
					errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE, I18nUtils.getTranslatedResource(R.string.TR_SERVIDOR_NO_DISPONIBLE));
				}
			}
		});

		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(task ->
				{
					// Acts only when the Firebase token really changed, so an unchanged token
					// causes no topic traffic and no device registration.
					if (task.isSuccessful()
							&& !Objects.equals(task.getResult(), EMTApplication.getInstance().getFirebaseToken()))
					{
						EMTApplication.getInstance().setFirebaseToken(task.getResult());
						// Each cached topic is unsubscribed and subscribed again so that the
						// subscriptions are bound to the new token.
						for (String topic : EMTApplicationCache.getInstance().getAllTopics())
						{
							FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
							FirebaseMessaging.getInstance().subscribeToTopic(topic);
						}
						// Registers the device with the backend; both callbacks are empty, so
						// neither success nor failure changes what the splash does.
						new RegisterDeviceRequest().launch(getContentResolver(),
								new DataStrategy.InteractDispatcherObject<RegisterDeviceResponse>()
								{

									@Override
									public void error(Throwable t)
									{
									}

									@Override
									public void response(int code, RegisterDeviceResponse object)
									{

									}
								});
					}
				});
	}

	/**
	 * Se usa "al final" de todo... estés donde estés, se lanza el Menú. Si se tuvo éxito en la sincronización, o no...
	 */
	public void doLaunchMenu()
	{
		// Builds a back stack for the notification path; the menu intent alone is started
		// otherwise.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		Intent task = MainActivity.getStartIntent(this);
		// CLEAR_TOP with SINGLE_TOP reuses an existing menu instance instead of stacking a second
		// one, and NEW_TASK allows starting it from this context.
		task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// En caso de tratarse de la apertura por una notificación, le añado el bundle recibido.
		Bundle originBundle = getIntent().getExtras();
		// In the notification path only the stack builder's intents are started; the menu intent
		// is not started. A message code of -1 or none opens the notifications list, and any other code
		// opens that incidence.
		if (originBundle != null) {
			// The extras that opened the splash are passed on to the menu, so the menu receives
			// notification data as well.
			task.putExtras(originBundle);
			// Checking if app opened because of accepted notification.
			if (originBundle.containsKey("notification")) {
				Intent newIntentTask;
				Integer messageCode = ((EMTNotification) originBundle.getParcelable("notification")).getMessageCode();

				if (messageCode != null && messageCode != -1) {
					newIntentTask = IncidenceDetailActivity.getIntent(this, messageCode);
					// addParentStack adds the parent activities declared for the target in the
					// manifest, so Back from the opened screen leads up that chain instead of
					// leaving the app.
					stackBuilder.addParentStack(IncidenceDetailActivity.class);
				} else {
					newIntentTask = new Intent(this, NotificationsActivity.class);
					stackBuilder.addParentStack(NotificationsActivity.class);
				}

				stackBuilder.addNextIntent(newIntentTask);
				// Starts the parent stack and the target together; the splash is finished on every
				// path so Back never returns to it.
				stackBuilder.startActivities();
				finish();
			} else {
				startActivity(task);
				finish();
			}
		} else {
			startActivity(task);
			finish();
		}
	}

	/**
	 * Worked trace: if the token request fails with lines and stops already stored, the first call
	 * sets the flag and jumps to retrievePointsOfSale with versionResponse still null; offline,
	 * that path continues through metro and bikes to the menu, while online it reports an empty
	 * response, which reaches this method again and now shows the dialog.
	 */
	private void errorInitApp(int errorcode, String message)
	{
		// Si no se pudo realizar la petición de actualización, pero tenemos datos cargados en el sistema, continuaremos con los datos almacenados de anteriormente.
		// Pero sólo 1 vez.

		if (!mAlreadyTriedToLoad && LineTable.getCurrent().countAll() > 0 && LineStopTable.getCurrent().countAll() > 0)
		{
			mAlreadyTriedToLoad = true;
			

			retrievePointsOfSale();
			
		}
		else
		{
			if (!isFinishing())
			{
				// A non-empty message from the caller wins; otherwise the code selects the
				// translated text.
				String msgError = StringUtils.isEmpty(message) ? getErrorMessageByCode(errorcode) : message;
				showInfoDialogWithActivityToFinish(this, msgError, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
			}
		}
	}
	
	/**
	 * Forced update dialog, shown when the installed version is below the minimum the server
	 * requires; it cannot be cancelled, and both buttons end the app's task.
	 */
	public void showUpdateDialog(EMTBaseActivity context)
	{
		if (context == null || context.isFinishing())
		{
			return;
		}

		// The text is chosen by app language from the server texts; a language other than es, en
		// or ca leaves the message empty.
		String text = "";
		switch (EMTApplication.getInstance().getLanguage())
		{
			case "es":
				text = appVersionResponse.texts.applicationBelowMinimumRequired.es.content;
				break;
			case "en":
				text = appVersionResponse.texts.applicationBelowMinimumRequired.en.content;
				break;
			case "ca":
				text = appVersionResponse.texts.applicationBelowMinimumRequired.ca.content;
				break;
		}

		// Copied into an effectively final variable so the posted lambda can capture it.
		String finalText = text;
		mHandler.post(() -> {
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(finalText)
					.setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CERRAR_APP), (dialogInterface, i) ->
					{
						dialogInterface.dismiss();
						// finishAffinity closes this activity and the ones below it in the same
						// task, so the app stops instead of continuing without the update.
						finishAffinity();
					})
					.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_APP), (dialogInterface, i) ->
					{
						final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
						try
						{
							// The market scheme opens the store app; when no app can handle it,
							// the catch opens the web store page for the same package.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						}
						catch (ActivityNotFoundException anfe)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						finishAffinity();
					})
					.setCancelable(false)
					.create();

			alertDialog.show();

			// The dialog buttons are only available after the dialog has been created and shown,
			// which is why caps are switched off here.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
		});
	}

	/**
	 * Optional update dialog, used when a newer version exists but the installed one still meets
	 * the minimum; continuing resumes the chain at the lines download, and updating opens the
	 * store and ends the task.
	 */
	public void showInfoUpdateDialog(AppCompatActivity context, String latestVersion)
	{
		if (context == null || context.isFinishing())
		{
			return;
		}

		mHandler.post(() ->
		{
			String text = "";
			switch (EMTApplication.getInstance().getLanguage())
			{
				case "es":
					text = appVersionResponse.texts.updateAvailable.es.content;
					break;
				case "en":
					text = appVersionResponse.texts.updateAvailable.en.content;
					break;
				case "ca":
					text = appVersionResponse.texts.updateAvailable.ca.content;
					break;
			}

			Dialog dialog = new Dialog(context);
			View view = getLayoutInflater().inflate(R.layout.dialog_info_update_app, null);
			//Init views
			TextView tvText = view.findViewById(R.id.tv_message);
			TextView tvCancel = view.findViewById(R.id.tv_button_continue);
			TextView tvUpdate = view.findViewById(R.id.tv_button_update);
			CheckBox checkBox = view.findViewById(R.id.checkbox_option);

			tvText.setText(text);
			checkBox.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_MOSTRAR_DE_NUEVO));
			// Every toggle writes both the flag and the latest version shown, so the
			// SERVICE_VERSION case can tell which version the user chose not to be reminded about;
			// the preference keys are the names of two string resources.
			checkBox.setOnCheckedChangeListener((button, checked) ->
			{
				// getPreferences on this activity uses the same private preference file that the
				// SERVICE_VERSION case reads with getPreferences.
				SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(getString(R.string.TR_ACTUALIZACION_DISPONIBLE), checked)
						.putString(getString(R.string.TR_LAST_CHECKED_UPDATE_VERSION), latestVersion)
						.apply();
			});

			tvCancel.setText(I18nUtils.getTranslatedResource(R.string.TR_CONTINUAR_SIN_ACTUALIZAR));
			tvCancel.setOnClickListener(v ->
			{
				dialog.dismiss();
				// The chain is resumed off the UI thread through ObtainLinesAsynkTask, since this
				// listener runs on the main thread.
				new ObtainLinesAsynkTask().execute();
			});

			tvUpdate.setText(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_APP));
			tvUpdate.setOnClickListener(v ->
			{
				dialog.dismiss();
				final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				finishAffinity();
			});

			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.show();
			// The window is widened after show so the custom layout spans the full screen width.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		});
	}

	/**
	 * Posts a non-cancellable alert whose only button finishes the given activity; an empty text
	 * or a finishing activity makes it return without showing anything.
	 */
	public void showInfoDialogWithActivityToFinish(final Activity context, final String textToShow, final String buttonText)
	{
		if (StringUtils.isEmpty(textToShow) || context == null || context.isFinishing())
		{
			return;
		}

		mHandler.post(() ->
		{
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(textToShow)
					.setPositiveButton(buttonText, (dialogInterface, i) ->
					{
						context.finish();
					})
					.setCancelable(false)
					.show();
		});
	}

	/**
	 * Used only when errorInitApp receives an empty message; the no-network, empty-response and
	 * timeout codes have their own texts, and all other codes fall back to the generic server
	 * error.
	 */
	private String getErrorMessageByCode(int errorcode)
	{
		String msgError;
		switch (errorcode)
		{
			case INIT_ERROR_CODE_NO_NETWORK:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_INICIANDO_APLICACION);
				break;
			case INIT_ERROR_CODE_EMPTY_RESPONSE:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_RESPUESTA_VACIA);
				break;
			case INIT_ERROR_CODE_TIMEOUT:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_TIMEOUT);
				break;
			case INIT_ERROR_CODE_GENERIC:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_GENERICO_SERVIDOR);
				break;
			case INIT_ERROR_CODE_BAD_RESPONSE:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_GENERICO_SERVIDOR);
				break;
			default:
				msgError = I18nUtils.getTranslatedResource(R.string.TR_ERROR_GENERICO_SERVIDOR);
		}

		return msgError;
	}

	/**
	 * First step after the token: fetches the app info version, then hands control to
	 * checkForMasterDataVersion.
	 */
	public void launchMasterDataVersionService()
	{
		new AppInfoVersionRequest().launch(new DataStrategy.InteractDispatcherObject<AppInfoVersionResponse>() {
			@Override
			public void response(int code, AppInfoVersionResponse object) {
				if (code == StaticResources.SERVER_SUCCESS_CODE) {
					appInfoVersionResponse = object;
				} else {
					// A non-200 answer becomes a response with a null version, which
					// checkForMasterDataVersion treats as unknown and answers by downloading the
					// app info again.
					appInfoVersionResponse = new AppInfoVersionResponse();
					appInfoVersionResponse.appInfoVersion = null;
				}
				checkForMasterDataVersion();
			}

			@Override
			public void error(Throwable t) {
				// On a network error the cached version is reused; since it equals the cached
				// value, checkForMasterDataVersion skips the app info download. For example, a
				// cached version 7 becomes the response version 7 and leads straight to
				// launchVersionService.
				Long version = EMTApplicationCache.getInstance().getAppInfoVersion();
				if (version != null) {
					appInfoVersionResponse = new AppInfoVersionResponse();
					appInfoVersionResponse.appInfoVersion = version;
					checkForMasterDataVersion();
				} else {
					errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE, I18nUtils.getTranslatedResource(R.string.TR_SERVIDOR_NO_DISPONIBLE));
				}
			}
		});
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; an
	 * IOException is logged and yields null, which the callers treat as no backup.
	 */
	private String readJSONFromAssets(String jsonName) {
		String json = null;
		try {
			InputStream is = getAssets().open(jsonName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Chooses between downloading app info and going straight to the version service by comparing
	 * the fetched app info version with the cached one.
	 */
	public void checkForMasterDataVersion()
	{
		if (appInfoVersionResponse == null)
		{
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				errorInitApp(INIT_ERROR_CODE_NO_NETWORK, null);
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
		else {
			if (appInfoVersionResponse.appInfoVersion == null) {
				// An unknown version is set to 0 before the download, so a successful app info
				// download caches 0 as the version.
				appInfoVersionResponse.appInfoVersion = 0L;
				launchAppInfoService();
			} else {
				// Equal versions mean the stored app info is current, so only the service versions
				// are requested.
				if (appInfoVersionResponse.appInfoVersion.equals(EMTApplicationCache.getInstance().getAppInfoVersion())) {
					launchVersionService();
				} else {
					launchAppInfoService();
				}
			}
		}
	}

	public void launchVersionService()
	{
		launchService(new VersionRequest(), new VersionParser(), this);
	}

	private void launchAppInfoService() {
		new AppInfoRequest().launch(EMTApplication.getInstance().getLanguage(), new DataStrategy.InteractDispatcherObject<AppInfoResponse>() {
			@Override
			public void response(int code, AppInfoResponse object) {
				if (code == StaticResources.SERVER_SUCCESS_CODE) {
					// The table is emptied first; the row looked up next is reused if one is still
					// returned, otherwise a new AppInfo is filled.
					AppInfoTable.getCurrent().truncate();
					AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
					if (appInfo == null) {
						appInfo = new AppInfo();
					}
					appInfo.linkIfExists();
					AppInfoModel appInfoModel = object.data.appInfo;
					ArrayList<HelpImage> helpImages = object.data.helpImages;

					appInfo.setRealtimeMapUpdateFrequencyAndroid(appInfoModel.realtimeMapUpdateFrequencyAndroid);
					appInfo.setOfficeAddress(appInfoModel.officeAddress);
					appInfo.setOfficePhone(appInfoModel.officePhone);
					appInfo.setOfficeEmail(appInfoModel.officeEmail);
					appInfo.setOfficeWeb(appInfoModel.officeWeb);
					appInfo.setOfficeTimetable(appInfoModel.officeTimetable);
					appInfo.setLegalInfo(appInfoModel.legalInfo);
					appInfo.setAppValenciaUrlAndroid(appInfoModel.appValenciaUrlAndroid);
					appInfo.setAppUrl(appInfoModel.appUrl);
					appInfo.setAppQrUrl(appInfoModel.appQrUrl);
					appInfo.setFaresAndTitlesUrl(appInfoModel.faresAndTitlesUrl);
					appInfo.setTrackRouteUpdateLocationFrequency(appInfoModel.trackRouteUpdateLocationFrequency);
					appInfo.setTrackRouteProximityRadio(appInfoModel.trackRouteProximityRadio);
					appInfo.setTrackRouteProximityBusStopsRadio(appInfoModel.trackRouteProximityBusStopsRadio);
					appInfo.setTrackRouteUpdateLocationDistance(appInfoModel.trackRouteUpdateLocationDistance);
					appInfo.setTrackRouteCancelTimeOffset(appInfoModel.trackRouteCancelTimeOffset);
					appInfo.setContactFormAddress(appInfoModel.contactFormAddress);
					appInfo.setRealTimeMaxLinesSelection(appInfoModel.realTimeMaxLinesSelection);
					appInfo.setMaxMultiestimationLineStops(appInfoModel.maxMultiEstimationLineStops);
					appInfo.setUrlEstimationService(appInfoModel.urlEstimationService);
					appInfo.setIncidencesUpdateFrequency(appInfoModel.incidencesUpdateFrequency);
					appInfo.setTrackRouteBusStopDestinationOffset(appInfoModel.trackRouteBusStopDestinationOffset);
					appInfo.setTrackRouteDestinationOffset(appInfoModel.trackRouteDestinationOffset);
					appInfo.save();

					// Stored help images are replaced only when the server sends at least one; an
					// empty list keeps the previous images.
					if (!helpImages.isEmpty()) {
						HelpImageTable.getCurrent().truncate();
						for (int i = 0; i < helpImages.size(); i++) {
							HelpImage helpImage = helpImages.get(i);
							// The parsed fields are copied onto the persisted setters before each
							// image is saved.
							helpImage.setSortOrder(helpImage.order);
							helpImage.setHelpImageDescription(helpImage.description);
							helpImage.setHelpImageTypeId(helpImage.typeId);
							helpImage.setImage(helpImage.image);

							helpImages.get(i).save();
						}
					}
					// The version is cached only after app info and images are saved, so an
					// interrupted start downloads them again next time.
					EMTApplicationCache.getInstance().setAppInfoVersion(appInfoVersionResponse.appInfoVersion);
					launchVersionService();
				} else {
					// The bundled backup is imported only when no app info is stored, so existing
					// data is never overwritten by the asset.
					if (AppInfoTable.getCurrent().getApplicationAppInfo() == null || AppInfoTable.getCurrent().countAll() == 0) {
						try {
							String json = readJSONFromAssets("app_info_backup.json");
							if (json != null) {
								JSONObject rootObject = new JSONObject(json);
								JSONObject data = rootObject.getJSONObject("data");
								JSONObject jsonAppInfo = data.getJSONObject("appinfo");
								JSONArray helpImages = data.getJSONArray("help_images");
								// Legal text is taken only from the Spanish entry of the asset.
								JSONObject legalInfo = data.getJSONObject("texts").getJSONObject("legal_info").getJSONObject("es");

								AppInfo appInfo = new AppInfo();

								// Every AppInfo field is read before the table is truncated, so a
								// missing key throws JSONException and leaves the stored table
								// untouched.
								appInfo.setOfficeAddress(jsonAppInfo.getString("office_address"));
								appInfo.setOfficePhone(jsonAppInfo.getString("office_phone"));
								appInfo.setOfficeEmail(jsonAppInfo.getString("office_email"));
								appInfo.setOfficeWeb(jsonAppInfo.getString("office_web"));
								appInfo.setOfficeTimetable(jsonAppInfo.getString("office_timetable"));
								appInfo.setLegalInfo(legalInfo.getString("content"));
								appInfo.setAppUrl(jsonAppInfo.getString("app_url"));
								appInfo.setAppQrUrl(jsonAppInfo.getString("app_qr_url"));
								appInfo.setFaresAndTitlesUrl(jsonAppInfo.getString("fares_and_titles_url"));
								appInfo.setContactFormAddress(jsonAppInfo.getString("contact_form_address"));
								appInfo.setRealtimeMapUpdateFrequencyAndroid(jsonAppInfo.getInt("realtime_map_update_frequency_android"));
								appInfo.setTrackRouteUpdateLocationFrequency(jsonAppInfo.getLong("track_route_update_location_frequency"));
								appInfo.setTrackRouteProximityRadio(jsonAppInfo.getInt("track_route_proximity_radio"));
								appInfo.setTrackRouteProximityBusStopsRadio(jsonAppInfo.getInt("track_route_proximity_bus_stops_radio"));
								appInfo.setTrackRouteUpdateLocationDistance(jsonAppInfo.getInt("track_route_update_location_distance"));
								appInfo.setTrackRouteCancelTimeOffset(jsonAppInfo.getInt("track_route_cancel_time_offset"));
								appInfo.setRealTimeMaxLinesSelection(jsonAppInfo.getInt("real_time_max_lines_selection"));
								appInfo.setTrackRouteBusStopDestinationOffset(jsonAppInfo.getInt("track_route_bus_stop_destination_offset"));
								appInfo.setTrackRouteDestinationOffset(jsonAppInfo.getInt("track_route_destination_offset"));
								appInfo.setMaxMultiestimationLineStops(jsonAppInfo.getInt("max_multiestimation_line_stops"));
								appInfo.setUrlEstimationService(jsonAppInfo.getString("url_estimation_service"));
								appInfo.setIncidencesUpdateFrequency(jsonAppInfo.getInt("incidences_update_frequency"));

								AppInfoTable.getCurrent().truncate();
								AppInfoTable.getCurrent().insertObject(appInfo, 0L);

								HelpImageTable.getCurrent().truncate();
								// Images are inserted one by one after truncating; a bad entry
								// stops the loop and leaves only the images inserted before it.
								for (int i = 0; i < helpImages.length(); i++) {
									JSONObject helpImage = helpImages.getJSONObject(i);
									HelpImage image = new HelpImage();
									image.setSortOrder(helpImage.getInt("order"));
									image.setHelpImageDescription(helpImage.getString("description"));
									image.setImage(helpImage.getString("image"));

									HelpImageTable.getCurrent().insertObject(image, 0L);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The version is not cached when the asset fallback or stored row is used, so
					// the next start requests the app info again. A first start caches 0, the
					// stand-in for an unknown version, so that a start without the version
					// service still goes on.
					if (EMTApplicationCache.getInstance().getAppInfoVersion() == null) {
						EMTApplicationCache.getInstance().setAppInfoVersion(0L);
					}
					launchVersionService();
				}
			}

			@Override
			public void error(Throwable t) {
				// Mirrors the non-200 branch: without stored app info the bundled asset is
				// imported, and the chain continues either way.
				if (AppInfoTable.getCurrent().getApplicationAppInfo() == null || AppInfoTable.getCurrent().countAll() == 0) {
					try {
						String json = readJSONFromAssets("app_info_backup.json");
						if (json != null) {
							JSONObject rootObject = new JSONObject(json);
							JSONObject data = rootObject.getJSONObject("data");
							JSONObject jsonAppInfo = data.getJSONObject("appinfo");
							JSONArray helpImages = data.getJSONArray("help_images");
							JSONObject legalInfo = data.getJSONObject("texts").getJSONObject("legal_info").getJSONObject("es");

							AppInfo appInfo = new AppInfo();

							appInfo.setOfficeAddress(jsonAppInfo.getString("office_address"));
							appInfo.setOfficePhone(jsonAppInfo.getString("office_phone"));
							appInfo.setOfficeEmail(jsonAppInfo.getString("office_email"));
							appInfo.setOfficeWeb(jsonAppInfo.getString("office_web"));
							appInfo.setOfficeTimetable(jsonAppInfo.getString("office_timetable"));
							appInfo.setLegalInfo(legalInfo.getString("content"));
							appInfo.setAppUrl(jsonAppInfo.getString("app_url"));
							appInfo.setAppQrUrl(jsonAppInfo.getString("app_qr_url"));
							appInfo.setFaresAndTitlesUrl(jsonAppInfo.getString("fares_and_titles_url"));
							appInfo.setContactFormAddress(jsonAppInfo.getString("contact_form_address"));
							appInfo.setRealtimeMapUpdateFrequencyAndroid(jsonAppInfo.getInt("realtime_map_update_frequency_android"));
							appInfo.setTrackRouteUpdateLocationFrequency(jsonAppInfo.getLong("track_route_update_location_frequency"));
							appInfo.setTrackRouteProximityRadio(jsonAppInfo.getInt("track_route_proximity_radio"));
							appInfo.setTrackRouteProximityBusStopsRadio(jsonAppInfo.getInt("track_route_proximity_bus_stops_radio"));
							appInfo.setTrackRouteUpdateLocationDistance(jsonAppInfo.getInt("track_route_update_location_distance"));
							appInfo.setTrackRouteCancelTimeOffset(jsonAppInfo.getInt("track_route_cancel_time_offset"));
							appInfo.setRealTimeMaxLinesSelection(jsonAppInfo.getInt("real_time_max_lines_selection"));
							appInfo.setTrackRouteBusStopDestinationOffset(jsonAppInfo.getInt("track_route_bus_stop_destination_offset"));
							appInfo.setTrackRouteDestinationOffset(jsonAppInfo.getInt("track_route_destination_offset"));
							appInfo.setMaxMultiestimationLineStops(jsonAppInfo.getInt("max_multiestimation_line_stops"));
							appInfo.setUrlEstimationService(jsonAppInfo.getString("url_estimation_service"));
							appInfo.setIncidencesUpdateFrequency(jsonAppInfo.getInt("incidences_update_frequency"));

							AppInfoTable.getCurrent().truncate();
							AppInfoTable.getCurrent().insertObject(appInfo, 0L);

							HelpImageTable.getCurrent().truncate();
							for (int i = 0; i < helpImages.length(); i++) {
								JSONObject helpImage = helpImages.getJSONObject(i);
								HelpImage image = new HelpImage();
								image.setSortOrder(helpImage.getInt("order"));
								image.setHelpImageDescription(helpImage.getString("description"));
								image.setImage(helpImage.getString("image"));

								HelpImageTable.getCurrent().insertObject(image, 0L);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The same as the non-200 branch: the asset is used only when nothing is stored,
				// the version is not cached (0 on a first start), and then the chain continues.
				if (EMTApplicationCache.getInstance().getAppInfoVersion() == null) {
					EMTApplicationCache.getInstance().setAppInfoVersion(0L);
				}
				launchVersionService();
			}
		});
	}

	/**
	 * Runs launchLinesService off the UI thread when the optional update dialog is dismissed;
	 * launchLinesService then starts its own worker thread.
	 */
	private class ObtainLinesAsynkTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... voids)
		{
			launchLinesService();
			return null;
		}
	}

	/**
	 * Posts the text through mHandler so that the label can be changed from any thread.
	 */
	private void setStatusLabel(final String statusLabel)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mtvStatusLabel.setText(statusLabel);

			}
		});
	}

	/**
	 * Downloads the lines list directly from the configured base URL and parses it inline rather
	 * than through launchService, then starts the incidences request; without versionResponse it
	 * reports a network or empty-response error.
	 */
	public void launchLinesService()
	{
		if (versionResponse != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						URL infoLineasURL = new URL(AppSettings.getInstance().getCOEMTWebserviceBaseURL() + "/ciudadano/servicios/info_lineas_v2.xml");
						LinesResponse response = new LinesResponseParser().parseResponse(infoLineasURL.openStream());
						// A non-empty list marks the response successful, a null result becomes a
						// failed response, and a non-null empty list keeps whatever success flag
						// the parser set.
						if (response != null && response.getLines() != null && response.getLines().size() > 0)
						{
							response.setSuccess(true);
						}
						else if (response == null)
						{
							response = new LinesResponse();
							response.setSuccess(false);
						}
						if (response.isSuccess())
						{

							// Both tables are dropped and recreated inside one transaction, so the
							// old lines disappear only once the new ones are written.
							QuavoVikDatabase.getCurrent().beginTransaction();
							LineTable.getCurrent().dropTableIfExists();
							SubLineTable.getCurrent().dropTableIfExists();
							LineTable.getCurrent().createTable();
							SubLineTable.getCurrent().createTable();

							for (Line line : response.getLines())
							{
								line.save();
								for (SubLine subLine : line.getSubLines())
								{
									// Each sub-line is given its parent line id before it is
									// saved.
									subLine.setParentId(line.getLineId());
									subLine.save();
								}
							}
							QuavoVikDatabase.getCurrent().commit();

							EMTApplicationCache.getInstance().setLastIncidencesWsReturnedChecksum("");
							// The SERVICE_INCIDENCES case saves the incidences and then calls
							// launchLineStopsService, so this request decides whether the chain
							// goes on to line stops.
							launchService(new IncidencesRequest(), new IncidencesParser(), SplashActivity.this);
							EMTApplicationCache.getInstance().setLastWSCallIncidences(System.currentTimeMillis());
						}
						else
						{
							errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE, response.getErrorMessage());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE,
								I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
					}
				}
			}).start();

		}
		else
		{
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				errorInitApp(INIT_ERROR_CODE_NO_NETWORK, null);
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
	}

	/**
	 * Skips the stops download when the cached stops version matches the server one, otherwise
	 * records the cache key and requests the stops; both paths eventually reach
	 * retrievePointsOfSale.
	 */
	public void launchLineStopsService()
	{
		if (versionResponse != null)
		{
			// The request is built from the lines version, and its cache id is the key under which
			// the stops version is compared and later stored.
			final LineStopsRequest request = new LineStopsRequest(versionResponse.getVersionLineas());
			if (versionResponse.getVersionParadas() == EMTWSCache.getInstance().getVersion(request.getIdForCache()))
			{
				// When the versions match, the in-memory stops list is refilled from the database
				// only if it is empty, on a background thread; retrievePointsOfSale runs without
				// waiting for it.
				if (EMTApplication.getInstance().getAllLineStopsArray().size() == 0)
				{
					EMTApplication.getInstance().getAllLineStopsArray().clear();
					new Thread()
					{
						@Override
						public void run()
						{
							EMTApplication.getInstance().getAllLineStopsArray().addAll(LineStopTable.getCurrent().findAll());
						}
					}.start();
				}
				retrievePointsOfSale();
			}
			else
			{
				// Guardamos la versión para poder aplicarla si se consigue una respuesta exitosa
				mPendingParadasVersionId = request.getIdForCache();
				launchService(request, new LineStopsParser(), this);
			}
		}
		else
		{
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				errorInitApp(INIT_ERROR_CODE_NO_NETWORK, null);
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
	}

	/**
	 * Receives results from launchService calls and switches on the call id; each case saves its
	 * data and starts the next step, so the case order here does not mirror the startup order.
	 */
	@Override
	public void onCallObtained(final String idCall, final BaseResponse response)
	{
		super.onCallObtained(idCall, response);

		// Every callback is handled on a new thread, so the database transactions and further
		// network calls below run off the calling thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (idCall)
				{

					case "SERVICE_VERSION":
						if (response.isSuccess())
						{
							versionResponse = (VersionResponse) response;
							final LinesRequest request = new LinesRequest(
									versionResponse.getVersionLineas());
							mPendingLineasVersionId = request.getIdForCache();
							// The lines version is stored as soon as it differs, before the lines
							// are downloaded, and the MDF files are deleted along with it.
							if (versionResponse.getVersionLineas() != EMTWSCache.getInstance().getVersion(mPendingLineasVersionId))
							{
								EMTWSCache.getInstance().setVersion(mPendingLineasVersionId, versionResponse.getVersionLineas());
								EMTApplication.getInstance().deleteMDFFiles();
							}
							new AppVersionRequest().launch(new DataStrategy.InteractDispatcherObject<AppVersionResponse>()
							{
								@Override
								public void response(int code, AppVersionResponse object)
								{
									if (code == StaticResources.SERVER_SUCCESS_CODE)
									{
										appVersionResponse = object;
										String minVersionRequired = object.android.minVersion;
										String latestAppVersion = object.android.currentVersion;

										// The installed version is fixed as "3.0.13". With latest
										// "3.1.0", the segments 3,0,13 and 3,1,0 first differ at 0
										// < 1, giving -1, so the app counts as outdated and the
										// minimum is checked next.
										Integer actualVersionInferior = compareVersions("3.0.13", latestAppVersion);
										Integer minVersionSup = compareVersions("3.0.13", minVersionRequired);

										// A null result means one of the version strings could not
										// be compared, so the update checks are skipped and the
										// chain goes on.
										if (actualVersionInferior == null || minVersionSup == null)
										{
											launchLinesService();
											return;
										}

										if (actualVersionInferior == 0 || actualVersionInferior == 1)
										{
											launchLinesService();
										}
										else
										{
											// With minimum "3.0.20" the result is -1 and the
											// forced dialog is shown; with minimum "3.0.10" it is
											// 1 and the optional path runs. The chain stops here
											// until the user answers a dialog.
											if (minVersionSup == -1)
											{
												showUpdateDialog(SplashActivity.this);
											}
											else
											{
												SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
												boolean checkbox = sharedPref.getBoolean(getString(R.string.TR_ACTUALIZACION_DISPONIBLE), false);
												String lastVersionChecked = sharedPref.getString(getString(R.string.TR_LAST_CHECKED_UPDATE_VERSION), null);
												// The versions are compared segment by segment, so
												// "3.0.9" is lower than "3.0.13".
												Integer lastCheckedCompare = lastVersionChecked == null ? null : compareVersions(lastVersionChecked, latestAppVersion);
												// The initial help is enabled when no version has
												// been recorded or the recorded one is older than
												// the latest.
												if (lastCheckedCompare == null || lastCheckedCompare < 0)
												{
													//show initial help because its a new app version
													EMTApplicationCache.getInstance().setShowInitialHelp(true);
												}

												// The dialog is skipped only when the box was ticked
												// for a version at least as new as the latest:
												// ticked at "3.1.0" with latest "3.1.0" skips, but
												// latest "3.2.0" shows it again.
												if (checkbox && lastCheckedCompare != null && lastCheckedCompare >= 0)
												{
													launchLinesService();
												}
												else
												{
													showInfoUpdateDialog(SplashActivity.this, latestAppVersion);
												}
											}
										}
									}
									else
									{
										// Any non-200 answer or request error lets startup
										// continue with the lines download.
										launchLinesService();
									}
								}

								@Override
								public void error(Throwable t)
								{
									launchLinesService();
								}
							});
						}
						else
						{
							errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE,
									response.getErrorMessage());
						}
						break;
					case "SERVICE_LINE_STOPS":
						if (response.isSuccess())
						{
							// The stops version is cached only after a successful download, under
							// the key recorded in launchLineStopsService.
							EMTWSCache.getInstance().setVersion(mPendingParadasVersionId, versionResponse.getVersionParadas());
							final LineStopsResponse lineStopsResponse = (LineStopsResponse) response;

							QuavoVikDatabase.getCurrent().beginTransaction();
							// The stops table and the in-memory list are rebuilt together inside
							// one transaction.
							LineStopTable.getCurrent().truncate();
							EMTApplication.getInstance().getAllLineStopsArray().clear();
							for (LineStop lineStop : lineStopsResponse.getLineStops())
							{
								lineStop.save(Long.valueOf(0));
								EMTApplication.getInstance().getAllLineStopsArray().add(lineStop);
							}
							QuavoVikDatabase.getCurrent().commit();

							retrievePointsOfSale();
						}
						else
						{
							errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE,
									response.getErrorMessage());
						}
						break;
					case "SERVICE_INCIDENCES":
						if (response.isSuccess())
						{

							IncidencesResponse entity = (IncidencesResponse) response;
							QuavoVikDatabase.getCurrent().beginTransaction();
							// All three incidence tables are emptied, then each description is
							// saved with its lines and each line with its stops, every child
							// linked to its parent before saving.
							IncidenceDescriptionTable.getCurrent().truncate();
							IncidenceLineStopTable.getCurrent().truncate();
							IncidenceLineTable.getCurrent().truncate();
							for (IncidenceDescription incidence : entity.getListMessages())
							{
								incidence.save();
								for (IncidenceLine incidenceLine : incidence.getLineIncidences())
								{
									incidenceLine.setIncidenceDescription(incidence);
									incidenceLine.save();
									for (IncidenceLineStop incidenceLineStop : incidenceLine.getStopIncidences())
									{
										incidenceLineStop.setLineIncidence(incidenceLine);
										incidenceLineStop.save();
									}
								}
							}
							QuavoVikDatabase.getCurrent().commit();
							launchLineStopsService();
						}
						else
						{
							errorInitApp(INIT_ERROR_CODE_BAD_RESPONSE,
									response.getErrorMessage());
						}
						break;
					case "SERVICE_FIND_POINTS_OF_SALE":
						if (response.isSuccess())
						{
							// The points of sale version and call time are recorded on success; a
							// null list leaves the stored rows as they are.
							EMTWSCache.getInstance().setVersion(mPendingPuntosVentaVersionId, versionResponse.getVersionPuntosVenta());
							EMTApplicationCache.getInstance().setLastWSCallPointOfSale(System.currentTimeMillis());

							List<PointOfSale> responsePointsOfSaleList = ((FindPointsOfSaleResponse) response).getPointsOfSale();
							if (responsePointsOfSaleList != null)
							{
								QuavoVikDatabase.getCurrent().beginTransaction();
								PointOfSaleTable.getCurrent().truncate();
								for (PointOfSale pointOfSale : responsePointsOfSaleList)
								{
									pointOfSale.save();
								}
								QuavoVikDatabase.getCurrent().commit();
							}
						}
						else
						{
							// Failures for points of sale only log, so the chain still moves on to
							// the metro step.
							LogUtils.d((StringUtils.isEmpty(response.getErrorMessage()) ? I18nUtils.getTranslatedResource(R.string.TR_ERROR_RECUPERANDO_LOS_PUNTOS_DE_VENTA) : response.getErrorMessage()));
						}

						// continue in next step
						retrieveMetroStations();
						break;
					case "SERVICE_METRO_STATION":
						if (response.isSuccess())
						{
							EMTWSCache.getInstance().setVersion(mPendingMetroVersionId,
									versionResponse.getVersionMetro());
							EMTApplicationCache.getInstance().setLastWSCallSubway(System.currentTimeMillis());
							ArrayList<MetroLine> metrolines = ((MetroStationsResponse) response).getMetroLines();
							QuavoVikDatabase.getCurrent().beginTransaction();
							// Metro lines and stations are each replaced only when their list is
							// present, inside one shared transaction.
							if (metrolines != null)
							{
								MetroLineTable.getCurrent().truncate();

								for (MetroLine metroline : metrolines)
								{
									metroline.save();
								}
							}
							ArrayList<MetroStation> metroStations = ((MetroStationsResponse) response).getMetroStations();
							if (metroStations != null)
							{
								MetroStationTable.getCurrent().truncate();

								for (MetroStation metroStation : metroStations)
								{
									metroStation.save();
								}
							}
							QuavoVikDatabase.getCurrent().commit();
						}
						else
						{
							LogUtils.d((StringUtils.isEmpty(response.getErrorMessage()) ? I18nUtils.getTranslatedResource(R.string.TR_ERROR_RECUPERANDO_LAS_ESTACIONES_DE_METRO) : response.getErrorMessage()));
						}

						// continue in next step
						retrieveBikeStations();
						break;
					case "SERVICE_BIKE_STATION_COLLECTION":
						if (response.isSuccess())
						{
							EMTWSCache.getInstance().setVersion(mPendingValenbisiVersionId, versionResponse.getVersionValenbisi());
							EMTApplicationCache.getInstance().setLastWSCallValenbisi(System.currentTimeMillis());

							List<BikeStation> bikeStations = ((BikeStationsCollectionResponse) response).getBikeStations();
							if (bikeStations != null)
							{
								QuavoVikDatabase.getCurrent().beginTransaction();

								EMTApplicationCache mAppCache = EMTApplicationCache.getInstance();
								BikeStationTable mBikeStationDBTable = BikeStationTable.getCurrent();
								BikeStationFavTable mBikeStationFavDBTable = BikeStationFavTable.getCurrent();

								// The bike stations table is dropped and recreated on each
								// successful download.
								mBikeStationDBTable.dropTableIfExists();
								mBikeStationDBTable.createTable();

								// The favourites table is reset only on the first run where the
								// flag is still false; setting the flag keeps the user's
								// favourites on every later run.
								if (!mAppCache.getDropBikeStationFirstTime())
								{
									mAppCache.setDropBikeStationFirstTime(true);
									mBikeStationFavDBTable.dropTableIfExists();
									mBikeStationFavDBTable.createTable();
								}

								for (BikeStation bikeStation : bikeStations)
								{
									bikeStation.save();
								}
								QuavoVikDatabase.getCurrent().commit();
							}
						}
						else
						{
							LogUtils.d((StringUtils.isEmpty(response.getErrorMessage()) ?
									I18nUtils.getTranslatedResource(R.string.TR_ERROR_RECUPERANDO_LAS_ESTACIONES_DE_METRO)
									: response.getErrorMessage()));
						}

						// Step to continue -> MainMenu
						doLaunchMenu();
						break;
				}
			}
		}).start();
	}

	/**
	 * Every startup service error, incidences included, goes through errorInitApp.
	 */
	@Override
	public void onError(String idCall, String errorCode)
	{
		switch (idCall)
		{
			case "SERVICE_MASTERDATA_VERSION":
			case "SERVICE_VERSION":
			case "SERVICE_LINES":
			case "SERVICE_INCIDENCES":
			case "SERVICE_LINE_STOPS":
			case "SERVICE_MASTERDATA":
			case "SERVICE_METRO_STATION":
			case "SERVICE_FIND_POINTS_OF_SALE":
			case "SERVICE_BIKE_STATION_COLLECTION":
				// The error code string is passed as the message, so an empty code falls back to
				// the generic server text; ids not listed are ignored.
				errorInitApp(INIT_ERROR_CODE_GENERIC, errorCode);
				break;
		}
	}

	/**
	 * Requests points of sale only when the server version differs from the cached one, otherwise
	 * moves straight to metro stations.
	 */
	private void retrievePointsOfSale()
	{
		if (versionResponse != null)
		{
			final FindPointsOfSaleRequest request = new FindPointsOfSaleRequest();
			final long versionRespPuntosVenta = versionResponse.getVersionPuntosVenta();
			final long storedVersionPointOfSale = EMTWSCache.getInstance().getVersion(request.getIdForCache());

			if (versionRespPuntosVenta == storedVersionPointOfSale)
			{
				// continue in next step
				retrieveMetroStations();
			}
			else
			{
				// Guardamos la version para poder aplicarla si se consigue una respuesta exitosa
				mPendingPuntosVentaVersionId = request.getIdForCache();
				launchService(request, new FindPointsOfSaleParser(), this);
			}
		}
		else
		{
			// versionResponse is null after errorInitApp's fallback; offline the chain continues
			// with stored data, but online it is reported as an empty response.
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				retrieveMetroStations();
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
	}

	/**
	 * Same pattern as retrievePointsOfSale: an unchanged metro version skips straight to bike
	 * stations, otherwise the download is requested and its case continues the chain.
	 */
	private void retrieveMetroStations()
	{
		if (versionResponse != null)
		{
			final MetroStationsRequest request = new MetroStationsRequest();
			final long versionRespMetro = versionResponse.getVersionMetro();
			final long storedVersionMetroRequest = EMTWSCache.getInstance().getVersion(request.getIdForCache());

			if (versionRespMetro == storedVersionMetroRequest)
			{
				// Step to continue -> Bikes
				retrieveBikeStations();
			}
			else
			{
				// Guardamos la version para poder aplicarla si se consigue una respuesta exitosa
				mPendingMetroVersionId = request.getIdForCache();
				launchService(request, new MetroStationsParser(), this);
			}
		}
		else
		{
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				retrieveBikeStations();
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
	}

	/**
	 * Unlike the previous steps, bike stations are requested on every start that has a
	 * versionResponse, with no version comparison first.
	 */
	private void retrieveBikeStations()
	{
		if (versionResponse != null)
		{
			BikeStationsCollectionRequest request = new BikeStationsCollectionRequest();
			mPendingValenbisiVersionId = request.getIdForCache();
			launchService(request, new BikeStationsCollectionParser(), this);
		}
		else
		{
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				// Offline with no versionResponse, the menu opens with whatever bike data is
				// stored.
				doLaunchMenu();
			}
			else
			{
				errorInitApp(INIT_ERROR_CODE_EMPTY_RESPONSE, null);
			}
		}
	}

	/**
	 * @param actualVersion : Version actual de la APP
	 * @param version       : Versión que comprobamos
	 * @return -1 : La version (parametro) es superior a la versionActual (la APP esta desactualizada)
	 * 0 : Versiones son iguales
	 * 1 : La versionActual es superior a version (existe algun tipo de problema debido a que la versionActual no deberia ser superior)
	 */
	private Integer compareVersions(String actualVersion, String version)
	{
		final int VERSION_LOWER = -1;
		final int VERSION_IGUAL = 0;
		final int VERSION_HIGHER = 1;

		// Both strings must contain a dot; a version like "3" yields null.
		if (!(actualVersion.contains(".") && version.contains(".")))
		{
			return null;
		}

		// Dots are turned into spaces before splitting, which gives the same segments as splitting
		// on the dot.
		actualVersion = actualVersion.replace(".", " ");
		version = version.replace(".", " ");

		String[] actualVersionArray = actualVersion.split(" ");
		String[] versionArray = version.split(" ");

		// Only the segments of the first argument are checked to be numbers; any failure returns
		// null.
		for (String s : actualVersionArray)
		{
			try
			{
				Integer.parseInt(s);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		ArrayList<String> actualVersionArrayList = new ArrayList<String>(Arrays.asList(actualVersionArray));
		ArrayList<String> versionArrayArrayList = new ArrayList<String>(Arrays.asList(versionArray));

		// The shorter list is padded with a single "0", so "3.1" against "3.1.0" compares as
		// equal.
		if (actualVersionArrayList.size() < versionArrayArrayList.size())
		{
			actualVersionArrayList.add("0");
		}
		else if (versionArrayArrayList.size() < actualVersionArrayList.size())
		{
			versionArrayArrayList.add("0");
		}

		// The first segment that differs decides the result. For "3.0.13" against "3.0.9",
		// segments 3 and 0 match and 13 > 9, so it returns 1.
		for (int i = 0; i < actualVersionArrayList.size() && i < versionArrayArrayList.size(); i++)
		{
			if (Objects.equals(actualVersionArrayList.get(i), versionArrayArrayList.get(i)))
			{
				continue;
			}
			else
			{
				Integer actualVersionInt = Integer.parseInt(actualVersionArrayList.get(i));
				Integer versionInt = Integer.parseInt(versionArrayArrayList.get(i));

				if (actualVersionInt < versionInt)
				{
					return VERSION_LOWER;
				}

				if (actualVersionInt > versionInt)
				{
					return VERSION_HIGHER;
				}

				return VERSION_IGUAL;
			}
		}

		return VERSION_IGUAL;
	}
}
