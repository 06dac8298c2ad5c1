/*
 * Base activity shared by the app's screens; it is also the default IServiceResponse and the no-op
 * Runnable used for permission callbacks. onCreate creates the Handler and registers the
 * permission launcher, so the progress, error and permission methods work only after it has run.
 * launchService either shows a retry dialog when offline or starts BaseService, and the error and
 * success callbacks dismiss the progress dialog through the same Handler. While resumed, the
 * activity is the application's current activity and listens for local notification broadcasts.
 */
package es.quavovik.emt.custom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.multiestimacion.MultiestimacionDetailActivity;
import es.quavovik.emt.notifications.NotificationsActivity;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.base.IServiceResponse;

public class EMTBaseActivity extends AppCompatActivity implements IServiceResponse, Runnable {

    /**
     * Holds only the latest dialog from showProgressDialog; a new one replaces it rather than
     * stacking. It is dismissed through the Handler, or directly in onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created in onCreate without a Looper, so it is bound to the thread running onCreate, the
     * main thread, and runs posted Runnables in posting order. Any method that posts to it must
     * not be called before onCreate.
     */
    private Handler mHandler;
    /**
     * Registered in onCreate and launched only from checkLocationPermission; its result runs
     * success or failure.
     */
    private ActivityResultLauncher<String[]> locationPermissionRequest;
    /**
     * Both default to this activity, whose run only logs. A permission result that arrives before
     * checkLocationPermission has stored callbacks therefore does nothing more.
     */
    private Runnable success = this, failure = this;
    private ActivityResultLauncher<String[]> notificationsPermissionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        EMTApplication.getCurrent().manageNotificationInOnCreate(this, getIntent());

        //pedimos los permisos con el ActivityResultLauncher y el objeto ActivityResultContracts
        locationPermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Boolean.TRUE.equals turns a missing or null entry into false.
            boolean bFineLocationPermission = Boolean.TRUE.equals(result.get(permissions[0]));
            boolean bCoarseLocationPermission = Boolean.TRUE.equals(result.get(permissions[1]));
            // Either location permission is enough; the POST_NOTIFICATIONS entry in the same
            // result is not read.
            if (bFineLocationPermission || bCoarseLocationPermission) {
                //si ha aceptado alguno de los permisos, seguimos
                success.run();
                // The values match PackageManager.PERMISSION_GRANTED (0) and PERMISSION_DENIED
                // (-1). Subclasses overriding onRequestPermissionsResult thus receive the launcher
                // result under request code 9000, after success has already run. Example: fine
                // denied and coarse granted gives {-1, 0}.
                int grantResults[] = new int[2];
                //la 0 está para aceptado y la -1 para rechazado
                grantResults[0] = bFineLocationPermission ? 0 : -1;
                grantResults[1] = bCoarseLocationPermission ? 0 : -1;
                onRequestPermissionsResult(9000, permissions, grantResults);
            } else {
                //No han aceptado los permisos de localización
                failure.run();
            }
        });
    }

    /**
     * Turns the up arrow and the home display on or off together; does nothing when there is no
     * support action bar.
     */
    public void setUpButton(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setDisplayShowHomeEnabled(enable);
        }
    }

    public void setActionBarBackButton(int action_back) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(action_back);
        }
    }

    /**
     * resource is passed straight to Window.setStatusBarColor as a color value. Zero is a
     * transparent color, and the layout flags let content extend under the status bar. Any other
     * value adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs before it paints a
     * status bar color.
     */
    public void setStatusBarColor(int resource) {
        Window window = getWindow();

        if (resource == 0) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        window.setStatusBarColor(resource);
    }

    public void setActionBarIcon(int resource) {
        if (getSupportActionBar() != null) {
            Resources res = getResources();
            // Here resource is a drawable id, not a color.
            getSupportActionBar().setIcon(res.getDrawable(resource));
        }
    }

    /**
     * Método que pinta el titulo en la toolbar
     *
     * @param resource
     */
    public void setActionBarTitle(String resource) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        // An empty or null title clears the title instead of setting an empty span.
        if (StringUtils.isEmpty(resource)) {
            actionBar.setTitle(null);
            return;
        }

        SpannableString s = new SpannableString(resource);
        // Covers the whole title with the regular typeface from FontManager; the empty string is
        // the family name given to CustomTypefaceSpan.
        s.setSpan(new CustomTypefaceSpan("", FontManager.getInstance().getRegular()),
                0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(s);
    }


    /**
     * Método que pinta el titulo en la toolbar con el estilo del título
     * @param resource - el texto del título
     */
    public void setActionBarTitleStyled(String resource) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        if (StringUtils.isEmpty(resource)) {
            actionBar.setTitle(null);
            return;
        }
        // Handles empty input the same way as setActionBarTitle, but the text gets the
        // ToolbarTitle appearance and the bold typeface from getToolbarTitleStyled.
        actionBar.setTitle(getToolbarTitleStyled(resource));
    }

    /**
     * Método que obtiene la cadena con el estilo del título de la toolbar
     * @param resource - el texto del título
     */
    public SpannableString getToolbarTitleStyled(String resource){


        SpannableString s = new SpannableString(resource);


        // Both spans cover the full text: first the ToolbarTitle text appearance, then the bold
        // typeface span.
        TextAppearanceSpan textAppearanceStyleSpan = new TextAppearanceSpan(this, R.style.ToolbarTitle);
        s.setSpan(textAppearanceStyleSpan, 0, s.length(), 0);
        s.setSpan(new CustomTypefaceSpan("", FontManager.getInstance().getBold()),
                0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return s;
    }


    /**
     * Método que pinta el subtítulo en la toolbar
     * @param resource
     */
    public void setActionBarSubTitle(String resource) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        if (StringUtils.isEmpty(resource)) {
            // Empty input sets a single space instead of clearing, unlike the title setters, which
            // set null.
            actionBar.setSubtitle(" ");
            return;
        }
        actionBar.setSubtitle(resource);
    }

    /**
     * Devuelve el actionbar que se ha utilizado por defecto en el Activity.
     *
     * @return ActionBar actionbar / NULL.
     */
    public ActionBar getCustomActionBar() {
        return getSupportActionBar();
    }

    /**
     * Oculta el ActionBar.
     */
    public void hideCustomActionBar() {
        ActionBar visibleActionBar = getSupportActionBar();
        if (visibleActionBar != null) {
            visibleActionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back through super.onBackPressed; other items fall
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application points at this activity only between onResume and onPause, where it is
        // reset to null.
        EMTApplication.getInstance().setCurrentActivity(this);
        // Starts App Center with crash reporting, using the key from AppSettings, whenever an
        // activity resumes while App Center is not yet configured.
        checkAppCenterInit();
        // Registered here and unregistered in onPause, so notification broadcasts reach the
        // activity only while it is in the foreground. The two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationsReceiver,
                new IntentFilter("EXTRA_NOTIFICATION_ACTION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        EMTApplication.getInstance().setCurrentActivity(null);
        System.gc();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationsReceiver);
    }

    private void checkAppCenterInit() {
        if (!AppCenter.isConfigured()) {
            AppCenter.start(EMTApplication.getInstance(), AppSettings.getInstance().getCOEMTAppCenterAndroidKey(), Crashes.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also receives the request code 9000 forwarded from the location launcher callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Mostramos un ProgressDialog genérico.
     *
     * @param message
     */
    public void showProgressDialog(final String message) {

        // The dismiss Runnable is posted before the show Runnable, and the Handler runs them in
        // order, so the previous dialog closes before mProgressDialog is overwritten. Example:
        // calling this twice leaves only the second dialog showing.
        dismissProgressDialog();

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Skips creating the dialog when the activity is finishing.
                if (EMTBaseActivity.this != null && !EMTBaseActivity.this.isFinishing()) {
                    // The dialog has no title, is indeterminate and is cancelable, so the user can
                    // close it with back.
                    mProgressDialog = ProgressDialog.show(
                            EMTBaseActivity.this,
                            "",
                            message,
                            true,
                            true);
                }
            }
        });

    }

    public void dismissProgressDialog() {
        // Posting makes the dismissal run on the main thread after any show already posted. A show
        // followed by a dismiss therefore leaves no dialog behind.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // dismiss the progressDialog

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed directly, so the dialog window is closed before the activity is torn down.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public <E extends BaseResponse> void launchService(final BaseRequest baseRequest, final BaseParser<E> parser, final IServiceResponse callback) {

        // The offline branch runs only when there is no network and the request is not cacheable.
        // A cacheable request goes to BaseService even without a network.
        if (!NetworkUtils.isNetworkAvailable(EMTBaseActivity.this) && !baseRequest.isCacheable()) {
            dismissProgressDialog();

            if (!isFinishing()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Retry calls launchService again with the same request, parser and
                        // callback, which repeats the network check. Cancel finishes the activity
                        // only when it is a SplashActivity; other screens stay open.
                        InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions(EMTBaseActivity.this,
                                I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                                I18nUtils.getTranslatedResource(R.string.TR_ERROR_NO_INTERNET),
                                I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR),
                                I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        launchService(baseRequest, parser, callback);
                                    }
                                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (EMTBaseActivity.this instanceof SplashActivity) {
                                    finish();
                                }
                            }
                        });
                    }
                });
            }

            // This screen-specific cleanup runs at once on the calling thread, while the alert
            // waits for the Handler.
            if (EMTBaseActivity.this instanceof MapActivity) {
                ((MapActivity) EMTBaseActivity.this).checkHideCover();
            } else if (EMTBaseActivity.this instanceof MultiestimacionDetailActivity) {
                ((MultiestimacionDetailActivity) EMTBaseActivity.this).dismissProgressDialog();
                ((MultiestimacionDetailActivity) EMTBaseActivity.this).stopRefreshingSwipe();
            }
        } else {
            // With a network, or with a cacheable request, the request runs asynchronously and its
            // outcome goes to callback, which need not be this activity.
            new BaseService<E>(parser).getGetAsync(baseRequest, callback);
        }

    }

    @Override
    public void onError(final String error, final String callReturnValue) {
        // Posted to the Handler, so the dialogs are built on the main thread whichever thread
        // reports the error. The error argument itself is never shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                dismissProgressDialog();

                if (EMTBaseActivity.this == null || EMTBaseActivity.this.isFinishing()) {
                    return;
                }

                // A non-empty callReturnValue is shown as the message; otherwise the translated
                // generic error is used.
                if (!StringUtils.isEmpty(callReturnValue)) {
                    InfoAlertManager.showInfoDialog(EMTBaseActivity.this, callReturnValue, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    InfoAlertManager.showInfoDialog(EMTBaseActivity.this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });
    }

    @Override
    public void onCallObtained(String emtParser, BaseResponse emtResponse) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The base success handling only closes the progress dialog; the response is not
                // examined here.
                dismissProgressDialog();
            }
        });
    }

    public void showEMTInfoError(final String error, final boolean finishActivity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown once the activity is finishing.
                if (EMTBaseActivity.this == null || EMTBaseActivity.this.isFinishing()) {
                    return;
                }

                // finishActivity picks the InfoAlertManager variant that takes an activity to
                // finish; otherwise a plain info dialog is shown.
                if (finishActivity) {
                    InfoAlertManager.showInfoDialogWithActivityToFinish(
                            EMTBaseActivity.this,
                            error,
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    InfoAlertManager.showInfoDialog(EMTBaseActivity.this,
                            error,
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Handles the local broadcast registered in onResume. A NotificationsActivity reloads its list
     * directly in onReceive, a MainActivity updates its counter through the Handler, and any other
     * screen ignores the broadcast.
     */
    private BroadcastReceiver notificationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (EMTBaseActivity.this instanceof NotificationsActivity) {
                ((NotificationsActivity) EMTBaseActivity.this).retrieveNotifications();
            } else if (EMTBaseActivity.this instanceof MainActivity) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) EMTBaseActivity.this).updateNotificationsCount();
                    }
                });
            }
        }
    };

    public void checkLocationPermission(Runnable success, Runnable failure) {
        // Stored before any check, so the launcher result and the explanation dialog's cancel
        // button run these callbacks later. They stay set after this method returns.
        this.success = success;
        this.failure = failure;
        //comprobamos los permisos y si no los tenemos se muestra el diálogo:
        boolean fineLocationPermissionAccepted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationPermissionAccepted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean notificationsPermissionAccepted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;

        // When this flag is set and a permission is still missing, neither callback runs; only a
        // warning is logged.
        boolean askedAlreadyForLocationPermission = EMTApplication.getInstance().isAskedAlreadyForLocationPermission();
        boolean shouldShowFineLocationPermissionRationale = false;
        boolean shouldShowCoarseLocationPermissionRationale = false;
        // shouldShowRequestPermissionRationale exists from Android 6 (M); on older versions both
        // flags stay false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowFineLocationPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            shouldShowCoarseLocationPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // && binds tighter than ||, so a request is needed when neither location permission is
        // granted, or, from Android 13 (TIRAMISU), when notifications are not granted. Example: on
        // Android 14 with coarse location granted but notifications denied, this branch runs; with
        // both granted, success runs at once.
        if (!fineLocationPermissionAccepted && !coarseLocationPermissionAccepted || !notificationsPermissionAccepted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //se muestra la explicación y después el diálogo de pedir permisos a menos que ya se hayan pedido
            if ((shouldShowFineLocationPermissionRationale || shouldShowCoarseLocationPermissionRationale || notificationsPermissionAccepted)
                    && !askedAlreadyForLocationPermission) {
                CharSequence message;
                // S_V2 is API 32, so through Android 12L only the location text is used; from
                // Android 13 the message includes the app name.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    //si no tenemos la versión de android 13, solo el mensaje de localización
                    message = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LOCATION_ADVICE_MESSAGE_BELOW_32));
                } else {
                    //si tenemos la versión de android 13, queremos poner en negrita el nombre de nuestra aplicación
                    String locationAdviceMessage = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LOCATION_ADVICE_MESSAGE), getString(R.string.app_name));
                    SpannableString locationAdvice = new SpannableString(locationAdviceMessage);
                    //get the start and end values of the portion you want to set BOLD
                    int start = locationAdviceMessage.indexOf(getString(R.string.app_name));
                    int end = start + getString(R.string.app_name).length();
                    //set the span as bold
                    locationAdvice.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    message = locationAdvice;
                }
                // Accept launches the request for both location permissions and
                // POST_NOTIFICATIONS; cancel runs the stored failure callback.
                new AlertDialog.Builder(this)
                        .setTitle(I18nUtils.getTranslatedResource(R.string.TR_LOCATION_ADVICE_TITLE))
                        .setMessage(message)
                        .setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), (dialog, which) -> locationPermissionRequest.launch(new String[] {
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                        , Manifest.permission.ACCESS_COARSE_LOCATION
                                        , Manifest.permission.POST_NOTIFICATIONS
                                }))
                        .setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), (dialog, which) -> this.failure.run())
                        .show();

            } else if (!askedAlreadyForLocationPermission) {
                // With no rationale to show and no earlier request recorded, the system permission
                // dialog is launched directly.
                locationPermissionRequest.launch(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.POST_NOTIFICATIONS
                });
            } else {
                //no volvemos a pedir los permisos ya que acabamos de pedirlos
                Log.w(this.getClass().getSimpleName(), "Inhibit application permission request as just requested");
            }
        } else {
            // When the permissions this Android version needs are already granted, success runs
            // before this method returns.
            this.success.run();
            return;
        }
    }

    @Override
    public void run() {
        // This is the default success and failure callback, so callbacks that were never set only
        // write this log line.
        Log.i(this.getClass().getSimpleName(), "Default success/failure callback");
    }
}
