/*
 * Screen for creating or editing an alarm tied to a bus number, a bus stop and a number of minutes
 * in advance. onCreate binds the views, then sets up the toolbar, the click listeners and the
 * data. If ARGS_ALARM_ID matches a stored alarm, that alarm is loaded and edited. The stop is
 * chosen by chaining two service calls: the bus's position gives its line, and the line's stop ids
 * are handed to SearchLineStopActivity, whose answer returns through onActivityResult. On accept,
 * the fields are validated, the alarm is filled and synchronized with the server, and only on
 * success is it saved locally and its oid returned.
 */
package es.quavovik.emt.alarms.newAlarm.stopArrival;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.alarms.TaskSynchronizeAlarmsWithServer;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopActivity;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.model.BusToStopArrivalAlarmTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.busposition.BusPositionParser;
import es.quavovik.emt.webservice.services.busposition.BusPositionRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionResponse;
import es.quavovik.emt.webservice.services.line.LineLineStopsParser;
import es.quavovik.emt.webservice.services.line.LineLineStopsRequest;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NewBusStopArrivingAlarmActivity extends EMTBaseActivity {

    //region Constants
    public static final String ARGS_ALARM_ID = "ARGS_ALARM_ID";

    /**
     * Request code that onActivityResult matches to recognise the answer from the stop chooser.
     */
    private static final int REQ_CODE_BUS_STOP_CHOOSER = 0;
    //endregion

    //region Attributes
    private Toolbar mToolbar;
    /**
     * Clicking this field opens a single-choice dialog. Its text is only for display; the chosen
     * number is kept in mSelectedMinsInAdvance.
     */
    private EditText mInputTimeInAdvance;
    private EditText mInputBusNumber;
    /**
     * Clicking this field starts the stop lookup. getErrors checks only whether its text is blank;
     * the chosen stop itself is kept in mBusStop.
     */
    private EditText mInputBusStop;
    private TextView mButtonAccept;
    /**
     * Minutes of advance notice. It starts at -1, and initData replaces it with the stored value
     * or the default of 5. The picker turns it into a list index by subtracting 5.
     */
    private Integer mSelectedMinsInAdvance = -1;
    /**
     * Stop picked in the chooser. It stays null while editing until the user picks a new stop, so
     * an edited alarm keeps its stored stop unless one is chosen.
     */
    private LineStop mBusStop;
    /**
     * Alarm being edited. When null, accept builds a new alarm with a fresh oid.
     */
    private BusToStopArrivalAlarm mAlarm;
    //endregion

    //region Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bus_stop_arriving_alarm);
        // The light status bar flag and setStatusBarColor need API 23 (M); together they give dark
        // status icons on a white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        // initComponents must run first because the other init methods use the views it binds.
        initComponents();
        initToolbar();
        initButtons();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a confirmed chooser result that carries the stop id extra; a cancelled
        // chooser leaves the current stop untouched.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_BUS_STOP_CHOOSER && data != null &&
                data.hasExtra("EXTRA_KEY_LINE_STOP_ID")) {
            // Resolves the returned id against the local LineStopTable; getStringNullSafe covers a
            // null extra value.
            LineStop lineStop = LineStopTable.getCurrent().findOneWithColumn(
                    LineStopTable.getCurrent().columnLineStopId,
                    StringUtils.getStringNullSafe(data.getStringExtra("EXTRA_KEY_LINE_STOP_ID")));
            // An id with no matching local row is ignored, so the previous selection stays.
            if(lineStop != null) {
                mBusStop = lineStop;
                mInputBusStop.setText(lineStop.getDenominacionWithLineStopIdSeparatedByDots());
            }
        }
    }
    //endregion

    //region Initialization Methods
    private void initData() {
        // Long.MIN_VALUE is the lookup key when the intent carries no ARGS_ALARM_ID; when no alarm
        // matches, the screen falls back to create-mode defaults.
        BusToStopArrivalAlarm alarm = BusToStopArrivalAlarmTable.getCurrent()
                .findOneWithColumn(BusToStopArrivalAlarmTable.getCurrent().columnOid, getIntent().getLongExtra(ARGS_ALARM_ID, Long.MIN_VALUE));
        if (alarm != null) {
            mAlarm = alarm;
            mInputBusStop.setText(alarm.getBusStop().getDenominacionWithLineStopIdSeparatedByDots());
            mInputBusNumber.setText(String.valueOf(alarm.getBusNum()));
            mInputTimeInAdvance.setText(alarm.getTimeInAdvanceFormatted());
            // Stored milliseconds become whole minutes by integer division, e.g. 600000 / 60000 =
            // 10, while 90000 gives 1.
            mSelectedMinsInAdvance = (int) (alarm.getTimeInAdvanceInMs() / 60000L);
        } else {
            initDefaultData();
        }
    }

    private void initDefaultData() {
        // The default of 5 equals the first picker option, so the picker opens with index 0
        // selected.
        mSelectedMinsInAdvance = 5;
        mInputTimeInAdvance.setText(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), mSelectedMinsInAdvance));
    }

    private void initToolbar() {
        mToolbar.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_ALARMA));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is hidden, and the up arrow gets a translated content
        // description.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
    }

    private void initButtons() {
        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means every required field is filled.
                String errs = getErrors();
                if (errs.isEmpty()) {
                    final BusToStopArrivalAlarm alarm;
                    if (mAlarm != null) {
                        alarm = mAlarm;
                    } else {
                        alarm = new BusToStopArrivalAlarm();
                        // A new alarm gets its oid from the table before anything else is set.
                        alarm.setOid(BusToStopArrivalAlarmTable.getCurrent().getNewId());
                    }
                    alarm.linkIfExists();
                    alarm.setBusNum(Integer.parseInt(mInputBusNumber.getText().toString()));
                    // When editing and no new stop was picked, the alarm's stored stop is left as
                    // is.
                    if(mBusStop != null) {
                        alarm.setBusStop(mBusStop);
                    }
                    // Minutes are converted to milliseconds for storage, e.g. 15 gives 900000.
                    if (mSelectedMinsInAdvance != null) {
                        alarm.setTimeInAdvanceInMs(TimeUnit.MINUTES.toMillis(mSelectedMinsInAdvance));
                    }
                    // Saving from this screen always marks the alarm active, even if it was
                    // inactive before.
                    alarm.setActive(true);

                    // Only a success callback is passed. The local save, the result and finish all
                    // happen inside it, so nothing is saved or returned unless the server
                    // synchronization reports success.
                    showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
                    TaskSynchronizeAlarmsWithServer.synchronizeWithDefaultDialogs(NewBusStopArrivingAlarmActivity.this, new TaskSynchronizeAlarmsWithServer.ISynchronizationSuccessCallback() {
                        @Override
                        public void onSynchronizationSucceded() {
                            alarm.save();
                            // The result carries the oid so the caller can find the saved alarm.
                            setResult(RESULT_OK, new Intent().putExtra(ARGS_ALARM_ID, alarm.getOid()));
                            finish();
                        }
                    }, alarm, false);
                } else {
                    // The error lines follow a translated header; each line already starts with a
                    // newline from getErrors.
                    InfoAlertManager.showInfoDialog(NewBusStopArrivingAlarmActivity.this,
                            I18nUtils.getTranslatedResource(R.string.TR_SE_HAN_ENCONTRADO_LOS_SIGUIENTES_ERRORES) + "\n" + errs,
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });

        mInputTimeInAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two parallel lists share indexes: the dialog shows the labels, and the tapped
                // index selects the matching minute value.
                final LinkedList<String> minsString = new LinkedList<>();
                final LinkedList<Integer> minsInts = new LinkedList<>();
                // Builds 16 options, from 5 to 20 minutes inclusive.
                for (int i = 5; i <= 20; i++) {
                    minsString.add(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), i));
                    minsInts.add(i);
                }
                new AlertDialog.Builder(NewBusStopArrivingAlarmActivity.this)
                        .setSingleChoiceItems(minsString.toArray(new String[0]), mSelectedMinsInAdvance - 5, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInputTimeInAdvance.setText(minsString.get(which));
                                // Only the minute count is stored here; accept converts it to
                                // milliseconds.
                                mSelectedMinsInAdvance = minsInts.get(which);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        mInputBusStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop list comes from the bus's line, so the bus number must be entered
                // first.
                if (mInputBusNumber.getText().toString().trim().isEmpty()) {
                    InfoAlertManager.showInfoDialog(NewBusStopArrivingAlarmActivity.this,
                            I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_PRIMERO_NUM_DE_AUTOBUS),
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
                    // The first call fetches the positions for the typed bus number. Service
                    // callbacks are handed to the UI thread with runOnUiThread before touching
                    // views.
                    launchService(
                            new BusPositionRequest(mInputBusNumber.getText().toString(), null),
                            new BusPositionParser(),
                            new IServiceResponse() {
                                @Override
                                public void onCallObtained(String requestCode, final BaseResponse response) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<BusPosition> positions = ((BusPositionResponse) response).getBusPositions();
                                            // A null or empty position list is reported as a bus
                                            // that does not exist. Otherwise the first position's
                                            // line id is used.
                                            if (positions != null && !positions.isEmpty()) {
                                                // The second call fetches the stops of that line.
                                                launchService(new LineLineStopsRequest(positions.get(0).getLineId()),
                                                        new LineLineStopsParser(),
                                                        new IServiceResponse() {
                                                            @Override
                                                            public void onCallObtained(String requestCode, BaseResponse response) {
                                                                dismissProgressDialog();
                                                                List<LineLineStop> stops = ((LineLineStopsResponse) response).getLineStops();
                                                                ArrayList<String> lineStopIds = new ArrayList<>();
                                                                // Only the stop ids are collected; they go to the
                                                                // chooser together with the bus number.
                                                                for(LineLineStop stop : stops) {
                                                                    lineStopIds.add(stop.getIdLineStop());
                                                                }
                                                                dismissProgressDialog();
                                                                runOnUiThread(new Runnable() { @Override public void run() {
                                                                // Started for result with REQ_CODE_BUS_STOP_CHOOSER;
                                                                // the picked stop id arrives in onActivityResult.
                                                                SearchLineStopActivity.startActivityForSelectionWithBusNumber(NewBusStopArrivingAlarmActivity.this, REQ_CODE_BUS_STOP_CHOOSER, lineStopIds, mInputBusNumber.getText().toString(), true);
                                                                }});
                                                            }

                                                            @Override
                                                            public void onError(String requestCode, String error) {
                                                                // A failed stop lookup hides the progress dialog and
                                                                // shows the service's error text as is.
                                                                dismissProgressDialog();
                                                                runOnUiThread(new Runnable() { @Override public void run() {
                                                                InfoAlertManager.showInfoDialog(NewBusStopArrivingAlarmActivity.this,
                                                                        error,
                                                                        I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                                                }});
                                                            }
                                                        });
                                            } else {
                                                dismissProgressDialog();
                                                InfoAlertManager.showInfoDialog(NewBusStopArrivingAlarmActivity.this,
                                                        I18nUtils.getTranslatedResource(R.string.TR_EL_AUTOBUS_INTRODUCIDO_NO_EXISTE),
                                                        I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(String requestCode, String error) {
                                    // A failed position lookup is handled the same way: the
                                    // progress dialog closes and the raw error text is shown.
                                    dismissProgressDialog();
                                    runOnUiThread(new Runnable() { @Override public void run() {
                                    InfoAlertManager.showInfoDialog(NewBusStopArrivingAlarmActivity.this,
                                            error,
                                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                    }});
                                }
                            });
                }
            }
        });
    }
    //endregion

    //region Business Methods
    private String getErrors() {
        // Returns an empty string when all three fields are non-blank. Each blank field adds a
        // newline followed by its message, so any non-empty result starts with a newline.
        StringBuilder builder = new StringBuilder();
        if (mInputBusNumber.getText().toString().trim().isEmpty()) {
            builder.append("\n");
            builder.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_N_DE_AUTOBUS)
            ));
        }

        if (mInputBusStop.getText().toString().trim().isEmpty()) {
            builder.append("\n");
            builder.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_PARADA_AUTOBUS)
            ));
        }

        // initData fills this field in both of its branches, so it is blank only if the text was
        // cleared.
        if(mInputTimeInAdvance.getText().toString().trim().isEmpty()) {
            builder.append("\n");
            builder.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_TIEMPO_DE_ANTELACION)
            ));
        }

        return builder.toString();
    }
    //endregion

    //region View Binding
    private void initComponents() {
        // These ids come from the layout that onCreate sets before calling this method.
        mInputTimeInAdvance = (EditText) findViewById(R.id.new_alarm_text_input_time_in_advance);
        mInputBusNumber = (EditText) findViewById(R.id.new_alarm_input_bus_number);
        mInputBusStop = (EditText) findViewById(R.id.new_alarm_input_bus_stop);
        mButtonAccept = (TextView) findViewById(R.id.new_alarm_button_accept);
        mToolbar = (Toolbar) findViewById(R.id.new_alarm_toolbar);
    }
    //endregion
}
