/*
 * Builds a destination-arrival alarm from a bus number and a chosen stop. Tapping the stop field
 * first checks for a cached device location. It then asks the bus-position service for that bus
 * near the device, takes the line of the first position returned, fetches that line's stops and
 * opens the stop search limited to their ids. The chosen stop id comes back through
 * onActivityResult. Accept validates both fields, fills and saves the current alarm, and returns
 * its oid to the caller. The location manager is started in onResume and stopped in onPause and
 * onStop.
 */
package es.quavovik.emt.alarms.newAlarm.destinationArrival;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.UserLocationManager;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopActivity;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarm;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarmTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.busposition.BusPositionParser;
import es.quavovik.emt.webservice.services.busposition.BusPositionRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionResponse;
import es.quavovik.emt.webservice.services.line.LineLineStopsParser;
import es.quavovik.emt.webservice.services.line.LineLineStopsRequest;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewDestinationArrivingAlarmActivity extends EMTBaseActivity implements UserLocationManager.IOnUserLocationManagerListener {

    //
    // Constants
    //
    private static final int REQ_CODE_BUS_STOP_CHOOSER = 0;
    //
    // Public constants
    //
    public static final String ARGS_ALARM_ID = "ARGS_ALARM_ID";
    //
    // Private members
    //
    private EditText mInputBusNumber;
    /**
     * Read-only display field used as a button. It shows the stop's name, while the stop id needed
     * for saving is kept in mSelectedBusStopId.
     */
    private EditText mInputBusStop;
    private TextView mButtonAccept;
    private Toolbar mToolbar;
    /**
     * Created in initComponents. The null checks in the lifecycle methods only matter if those
     * methods run before it exists.
     */
    private UserLocationManager mUserLocationManager;

    /**
     * Handler created with the activity on the main thread; used to post the permission-denied
     * dialog.
     */
    private Handler mHandler = new Handler();

    private CurrentBusStopArrivalAlarm mAlarm;
    /**
     * Set only from a successful stop-chooser result and stays null until then. The accept handler
     * resolves it to a LineStop, but its validation only checks the stop field's text.
     */
    private String mSelectedBusStopId;

    /**
     * Callers get RESULT_OK with ARGS_ALARM_ID in the data intent once an alarm has been saved.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, NewDestinationArrivingAlarmActivity.class), requestCode);
    }

    //
    // Life Cycle
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_destination_arriving_alarm);

        // From API 23 on, status bar icons are drawn dark so they stay visible on the white status
        // bar colour set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // initComponents must run first, because initToolbar and initButtons use the views it
        // looks up.
        initComponents();
        initToolbar();
        initButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates are resumed here and paused in onPause, so they only run while the
        // screen is in the foreground.
        if (mUserLocationManager != null) {
            mUserLocationManager.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mUserLocationManager != null) {
            mUserLocationManager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUserLocationManager != null) {
            mUserLocationManager.stopLocationUpdates();
        }
    }

    //
    // Init
    //
    private void initToolbar() {
        mToolbar.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_ALARMA));

        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
    }

    private void initButtons() {
        mInputBusStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bus number is required before any lookup, because the bus-position request is
                // keyed on it.
                if (mInputBusNumber.getText().toString().trim().isEmpty()) {
                    if (!isFinishing()) {
                        InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_PRIMERO_NUM_DE_AUTOBUS), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                    }
                } else {
                    // Both a cached device location and enabled location services are required.
                    // Otherwise the dialog's accept button opens system location settings with
                    // request code 9001, which onActivityResult uses to recheck settings.
                    if (EMTApplicationCache.getInstance().getDeviceLocation() == null || !GenericUtils.isLocationEnabled()) {
                        if (!isFinishing()) {
                            InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(NewDestinationArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_AVISO), I18nUtils.getTranslatedResource(R.string.TR_AJUSTES_DE_UBICACION_DESHABILITADOS), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9001);
                                }
                            });
                        }
                    } else {
                        // Indeterminate, cancelable progress dialog. Every completion path below,
                        // success or error, dismisses it.
                        final ProgressDialog progressDialog = ProgressDialog.show(NewDestinationArrivingAlarmActivity.this, "", I18nUtils.getTranslatedResource(R.string.TR_RECUPERANDO_INFORMACION), true, true);
                        // The request uses the raw field text (not trimmed) and the location
                        // cached at click time, not the location-manager callbacks.
                        BusPositionRequest busPositionRequest = new BusPositionRequest(mInputBusNumber.getText().toString(), EMTApplicationCache.getInstance().getDeviceLocation());
                        launchService(busPositionRequest, new BusPositionParser(), new IServiceResponse() {
                            @Override
                            public void onCallObtained(String callId, final BaseResponse response) {
                                // The response handler may run off the UI thread, so dialogs and
                                // the next request are issued through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<BusPosition> busPositions = ((BusPositionResponse) response).getBusPositions();
                                        // No positions for that bus number means it is not
                                        // currently known, so the user is told it does not exist
                                        // and the flow stops.
                                        if (GenericUtils.isEmptyArray(busPositions)) {
                                            progressDialog.dismiss();
                                            if (!isFinishing()) {
                                                InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_EL_AUTOBUS_INTRODUCIDO_NO_EXISTE), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                            }
                                        } else {
                                            // Only the first position's line id is used. If the
                                            // service returns positions on two lines, stops are
                                            // offered for the first one only.
                                            LineLineStopsRequest lineLineStopsRequest = new LineLineStopsRequest(busPositions.get(0).getLineId());
                                            launchService(lineLineStopsRequest, new LineLineStopsParser(), new IServiceResponse() {
                                                @Override
                                                public void onCallObtained(String callId, final BaseResponse response) {
                                                    // The dialog is dismissed before switching to the UI
                                                    // thread; the stop ids are gathered on the
                                                    // callback's thread.
                                                    progressDialog.dismiss();
                                                    List<LineLineStop> lineStops = ((LineLineStopsResponse) response).getLineStops();

                                                    // Ids are kept in the order the line-stops service
                                                    // returned them, and only these stops are offered in
                                                    // the chooser.
                                                    ArrayList<String> stopsIds = new ArrayList<>();
                                                    for (LineLineStop stop : lineStops) {
                                                        stopsIds.add(stop.getIdLineStop());
                                                    }
                                                    runOnUiThread(new Runnable() { @Override public void run() {
                                                    // Opens the stop search with
                                                    // REQ_CODE_BUS_STOP_CHOOSER, the allowed stop ids
                                                    // and the bus number; the selection returns in
                                                    // onActivityResult.
                                                    SearchLineStopActivity.startActivityForSelectionWithBusNumber(NewDestinationArrivingAlarmActivity.this, REQ_CODE_BUS_STOP_CHOOSER, stopsIds, mInputBusNumber.getText().toString(), true);
                                                    }});
                                                }

                                                @Override
                                                public void onError(String callId, final String errorMsg) {
                                                    progressDialog.dismiss();
                                                    runOnUiThread(new Runnable() { @Override public void run() {
                                                    if (!isFinishing()) {
                                                        InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, errorMsg, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                                    }
                                                    }});
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(String callId, final String errorMsg) {
                                // A failure of the bus-position request ends the flow with the
                                // service's error message.
                                progressDialog.dismiss();
                                runOnUiThread(new Runnable() { @Override public void run() {
                                if (!isFinishing()) {
                                    InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, errorMsg, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                                }});
                            }
                        });
                    }

                }
            }
        });

        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only result from getFieldErrors means both fields are
                // filled.
                StringBuilder errors = getFieldErrors();
                if (errors.toString().trim().isEmpty()) {
                    // Todo bien, guardar alarma
                    CurrentBusStopArrivalAlarm alarm = CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm();
                    if (alarm == null) {
                        alarm = new CurrentBusStopArrivalAlarm();
                    }
                    // parseInt works on the untrimmed text, which validation only checked for
                    // non-emptiness. Text such as " 27" or a value above Integer.MAX_VALUE throws
                    // NumberFormatException here.
                    alarm.setBusNum(Integer.parseInt(mInputBusNumber.getText().toString()));
                    // Resolves the stop id chosen in the chooser to its LineStop row.
                    alarm.setBusStop(LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, mSelectedBusStopId));
                    alarm.setActive(true);

                    showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
                    // If route tracking is running, the tracking service is sent
                    // TURN_OFF_LOCATION_SENDER with the keep-table extra and the manager is
                    // reinitialised, all before the alarm is saved.
                    if (TrackingUserRouteManager.getInstance().isTrackingInProgress()) {
                        Intent intent = new Intent(NewDestinationArrivingAlarmActivity.this, TrackUserRouteService.class);
                        intent.setAction("TURN_OFF_LOCATION_SENDER");
                        intent.putExtra("EXTRA_KEY_DO_NOT_DELETE_TABLE", true);
                        startService(intent);
                        TrackingUserRouteManager.getInstance().init();
                    }

                    // The alarm is saved before its oid is read into the result intent and the
                    // activity finishes.
                    alarm.save();
                    EMTApplication.getInstance().getAnalyticsManager().logEvent("ALARMA_DESTINO_BUS", "");
                    setResult(Activity.RESULT_OK, new Intent().putExtra(NewDestinationArrivingAlarmActivity.ARGS_ALARM_ID, alarm.getOid()));
                    finish();
                } else {
                    if (!isFinishing()) {
                        // The leading newline of each error entry puts the list on its own lines
                        // below the heading.
                        InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_SE_HAN_ENCONTRADO_LOS_SIGUIENTES_ERRORES) + "\n" + errors.toString(), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                    }
                }
            }
        });
    }

    /**
     * Adds a newline plus a formatted "field cannot be empty" message for each empty field. For
     * example, both empty gives "\n<bus msg>\n<stop msg>" and neither gives "". The caller tests
     * the trimmed text for emptiness.
     */
    private StringBuilder getFieldErrors() {
        StringBuilder errors = new StringBuilder();
        if (mInputBusNumber.getText().toString().trim().isEmpty()) {
            errors.append("\n");
            errors.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER), I18nUtils.getTranslatedResource(R.string.TR_N_DE_AUTOBUS)));
        }
        if (mInputBusStop.getText().toString().trim().isEmpty()) {
            errors.append("\n");
            errors.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER), I18nUtils.getTranslatedResource(R.string.TR_PARADA_AUTOBUS)));
        }
        return errors;
    }

    private void initComponents() {
        mInputBusNumber = findViewById(R.id.new_alarm_input_bus_number);
        mInputBusStop = findViewById(R.id.new_alarm_input_bus_stop);
        mButtonAccept = findViewById(R.id.new_alarm_button_accept);
        mToolbar = findViewById(R.id.new_alarm_toolbar);
        // The activity serves as both context and listener for the manager; the two long arguments
        // are passed through unchanged.
        mUserLocationManager = new UserLocationManager(this, this, 10000L, 5000L);
    }

    //
    // Callback
    //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful chooser result updates the stop; a cancelled chooser leaves the
        // previous selection.
        if (requestCode == REQ_CODE_BUS_STOP_CHOOSER && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("EXTRA_KEY_LINE_STOP_ID")) {
                // Stored even if no LineStop matches, so mSelectedBusStopId can hold an id that
                // resolves to nothing.
                String paradaId = StringUtils.getStringNullSafe(data.getStringExtra("EXTRA_KEY_LINE_STOP_ID"));
                mSelectedBusStopId = paradaId;
                // When the id is not in LineStopTable, the field is cleared so accept validation
                // reports the stop as missing.
                LineStop lineStop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, paradaId);
                if (lineStop != null) {
                    mInputBusStop.setText(lineStop.getDenominacionWithLineStopIdSeparatedByDots());
                } else {
                    mInputBusStop.setText("");
                }
            }
        } else if (requestCode == 9001 && mUserLocationManager != null) {
            mUserLocationManager.checkLocationSettings();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 9000 is the only one handled; any other code falls through the switch
        // unhandled.
        switch (requestCode) {
            case 9000:
                // Only the first result is checked. An empty array, from a cancelled request,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mUserLocationManager != null) {
                        mUserLocationManager.startLocationUpdates();
                    }
                } else {
                    // The denial dialog is posted through mHandler, so it is shown after this
                    // callback returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                InfoAlertManager.showInfoDialog(NewDestinationArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_NO_SERA_POSIBLE_UBICARTE_EN_EL_MAPA_HASTA_QUE_CONCEDAS_EL_PERMISO_REQUERIDO), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                            }
                        }
                    });
                    // Records that location permission has been asked, only on the denied path.
                    EMTApplication.getInstance().setAskedAlreadyForLocationPermission(true);
                }
                break;
        }
    }

    /**
     * The location callbacks are intentionally empty. This screen reads the device location from
     * EMTApplicationCache when the stop field is tapped.
     */
    @Override
    public void onUserLocationSuspended() {
        // Omitir
    }

    @Override
    public void onUserLocationError(String message) {
        // Omitir
    }

    @Override
    public void onUserLocationRetrieved(Location location) {
        // Omitir
    }
}
