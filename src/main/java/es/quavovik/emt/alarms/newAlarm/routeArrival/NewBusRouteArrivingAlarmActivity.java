/*
 * Screen for creating or editing an alarm that tracks a bus line's arrival at a stop. On start it
 * loads an existing alarm from the id in the intent, or fills defaults. It can also preselect a
 * stop passed in as an extra. The user picks a stop, lines, weekdays, a departure hour and an
 * advance window through chooser activities and dialogs, whose results land in the member fields.
 * Choosing a stop clears the chosen lines and asks the web service which lines serve it. Accept
 * validates the fields, copies them into the alarm entity and synchronizes with the server, saving
 * locally and returning the alarm's oid only when that succeeds.
 */
package es.quavovik.emt.alarms.newAlarm.routeArrival;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.alarms.TaskSynchronizeAlarmsWithServer;
import es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser.BusLineChooserActivity;
import es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser.DayOfWeekChooserActivity;
import es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser.WeekDay;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesParser;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesRequest;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NewBusRouteArrivingAlarmActivity extends EMTBaseActivity {
    /**
     * Request codes that onActivityResult uses to tell which chooser answered: lines, weekdays or
     * stop.
     */
    private static final int REQ_CODE_CHOOSE_BUS_ROUTE = 0;
    private static final int REQ_CODE_CHOOSE_DAY_OF_WEEK = 1;
    private static final int REQ_CODE_CHOOSE_BUS_STOP = 2;
    private EditText mInputMinimumDepartureHour;
    private EditText mInputRepeat;
    private EditText mInputTimeInAdvanceMin;
    private EditText mInputTimeInAdvanceMax;
    /**
     * Stays null when an existing alarm is edited and the time picker is never used, so the stored
     * departure hour is kept on accept.
     */
    private Calendar mMinimumDepartureHour;
    /**
     * Advance window bounds in whole minutes; the selection dialogs only offer 5 to 20, and
     * defaults are 5 and 10.
     */
    private Integer mSelectedMinsInAdvanceMin;
    private Integer mSelectedMinsInAdvanceMax;
    private EditText mInputBusStopName;
    private EditText mInputAlarmName;
    private EditText mInputBusRoute;
    private TextView mButtonAccept;
    private Toolbar mToolbar;

    /**
     * Line stop id of the chosen stop; the line chooser refuses to open while it is null or empty.
     */
    private String mBusStopId;
    /**
     * Ids of the chosen lines, replaced wholesale by the line chooser's result and reset whenever
     * the stop changes.
     */
    private ArrayList<String> mListRoutes;
    /**
     * Chosen repeat days, encoded into the alarm's repeat bitmask on accept.
     */
    private ArrayList<WeekDay> mListDows;
    /**
     * Alarm loaded for editing, or null when a new alarm is being created; accept branches on
     * this.
     */
    private LineArrivalToStopAlarm mLineArrivalToStopAlarm;
    /**
     * Public ids of the lines serving the chosen stop, filled asynchronously by the service reply,
     * with sub-lines folded into their parent line and no duplicates.
     */
    private List<String> mAvailableLineIds;

    public static final String ARGS_ALARM_ID = "ARGS_ALARM_ID";

    /**
     * Opens the screen for a new alarm with the given stop preselected; an empty or null id starts
     * nothing.
     */
    public static void startWithLineStop(Context context, String lineStopId) {
        if (!StringUtils.isEmpty(lineStopId)) {
            Intent intent = new Intent(context, NewBusRouteArrivingAlarmActivity.class);
            intent.putExtra("EXTRA_KEY_LINE_STOP_ID", lineStopId);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_route_arriving_alarm);
        // The light status bar flag and getColor need API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        // initComponents must run first because the toolbar, listeners and data setup all use the
        // views it looks up.
        initComponents();
        initToolbar();
        initButtons();
        initData();
        Bundle extras = getIntent().getExtras();
        // Runs after initData, so a stop passed by startWithLineStop replaces any loaded stop and
        // clears the chosen lines.
        if (extras != null && extras.containsKey("EXTRA_KEY_LINE_STOP_ID")) {
            updateLineStopSelection(extras.getString("EXTRA_KEY_LINE_STOP_ID"));
        }
    }

    /**
     * Initializes the toolbar.
     */
    private void initToolbar() {
        // Title and up-button description come from I18nUtils translations rather than plain
        // string resources.
        mToolbar.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_ALARMA));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
    }

    /**
     * Intializes the view with the data retrieved from the database.
     */
    private void initData() {
        // Without an ARGS_ALARM_ID extra the lookup key falls back to Long.MIN_VALUE; a null
        // result sends the screen to the new-alarm defaults.
        mLineArrivalToStopAlarm = (LineArrivalToStopAlarm) LineArrivalToStopAlarmTable.getCurrent().findOneByPk(getIntent().getLongExtra(ARGS_ALARM_ID, Long.MIN_VALUE));
        if (mLineArrivalToStopAlarm != null) {
            mInputMinimumDepartureHour.setText(mLineArrivalToStopAlarm.getMinimumHourToDepartureFormatted());
            mInputTimeInAdvanceMin.setText(mLineArrivalToStopAlarm.getMinimumTimeInAdvanceFormatted());
            mInputTimeInAdvanceMax.setText(mLineArrivalToStopAlarm.getMaximumTimeInAdvanceFormatted());
            mInputBusStopName.setText(mLineArrivalToStopAlarm.getBusStop().getDenominacionWithLineStopIdSeparatedByDots());
            mInputAlarmName.setText(mLineArrivalToStopAlarm.getName());
            mInputBusRoute.setText(mLineArrivalToStopAlarm.getLinesFormattedByPublicIdIfRoom(", "));
            // A repeat mask of 0 means no repeat days and shows the translated "never" text.
            mInputRepeat.setText(mLineArrivalToStopAlarm.getRepeat() == 0 ? I18nUtils.getTranslatedResource(R.string.TR_NUNCA) : mLineArrivalToStopAlarm.getRepeatFormated());


            // toMinutes truncates, so 300,000 ms becomes 5 and 330,000 ms also becomes 5.
            mSelectedMinsInAdvanceMin = (int) TimeUnit.MILLISECONDS.toMinutes(mLineArrivalToStopAlarm.getMinimumTimeInAdvanceInMs());
            mSelectedMinsInAdvanceMax = (int) TimeUnit.MILLISECONDS.toMinutes(mLineArrivalToStopAlarm.getMaximumTimeInAdvanceInMs());

            mBusStopId = mLineArrivalToStopAlarm.getBusStop().getLineStopId();
            mListRoutes = new ArrayList<>();
            // Lines are remembered by public id, the same kind of id the stop's line request
            // produces.
            for (Line l : mLineArrivalToStopAlarm.getLines()) {
                mListRoutes.add(l.getPublicId());
            }
            mListDows = new ArrayList<>();
            initializeListDows(mLineArrivalToStopAlarm);
            // Asks for the stop's lines so the line chooser has its available list when editing.
            requestLinesForSelectedBusStop();
        } else {
            initDefaultData();
        }

    }


    /**
     * Translates the mask for repeat field of the BD to a days lists.
     *
     * @param lineArrivalToStopAlarm
     */
    private void initializeListDows(LineArrivalToStopAlarm lineArrivalToStopAlarm) {
        Integer repeat = lineArrivalToStopAlarm.getRepeat();
        // Each bit from 1 to 0x40 stands for one weekday, Monday first; for example a mask of 0x15
        // (1 + 4 + 0x10) yields Monday, Wednesday and Friday.
        if ((repeat & 1) != 0) {
            mListDows.add(WeekDay.MONDAY);
        }
        if ((repeat & 2) != 0) {
            mListDows.add(WeekDay.TUESDAY);
        }
        if ((repeat & 4) != 0) {
            mListDows.add(WeekDay.WEDNESDAY);
        }
        if ((repeat & 8) != 0) {
            mListDows.add(WeekDay.THURSDAY);
        }
        if ((repeat & 0x10) != 0) {
            mListDows.add(WeekDay.FRIDAY);
        }
        if ((repeat & 0x20) != 0) {
            mListDows.add(WeekDay.SATURDAY);
        }
        if ((repeat & 0x40) != 0) {
            mListDows.add(WeekDay.SUNDAY);
        }
    }

    /**
     * Initializes the field values to the default ones.
     */
    private void initDefaultData() {
        // These defaults must sit inside the 5 to 20 range because the selection dialogs preselect
        // index minutes minus 5.
        mSelectedMinsInAdvanceMin = 5;
        mSelectedMinsInAdvanceMax = 10;
        mInputTimeInAdvanceMin.setText(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), mSelectedMinsInAdvanceMin));
        mInputTimeInAdvanceMax.setText(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), mSelectedMinsInAdvanceMax));
        // The departure hour defaults to the current time of day.
        mMinimumDepartureHour = Calendar.getInstance();
        mInputMinimumDepartureHour.setText(String.format(Locale.getDefault(), "%02d:%02d h", mMinimumDepartureHour.get(Calendar.HOUR_OF_DAY), mMinimumDepartureHour.get(Calendar.MINUTE)));
        mInputRepeat.setText(I18nUtils.getTranslatedResource(R.string.TR_NUNCA));
    }

    /**
     * Initializes the buttons.
     */
    private void initButtons() {
        mInputBusRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser lists only lines serving the chosen stop, so a stop must be picked
                // first; otherwise an info dialog asks for one.
                if (mBusStopId != null && !mBusStopId.isEmpty()) {
                    BusLineChooserActivity.startActivityForResult(NewBusRouteArrivingAlarmActivity.this, REQ_CODE_CHOOSE_BUS_ROUTE, mAvailableLineIds, mListRoutes);
                } else {
                    InfoAlertManager.showInfoDialog(NewBusRouteArrivingAlarmActivity.this, I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_PRIMERO_PARADA),
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });
        mInputBusStopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true flag is passed to the stop search for selection mode; the picked stop
                // comes back under REQ_CODE_CHOOSE_BUS_STOP.
                SearchLineStopActivity.startActivityForSelection(NewBusRouteArrivingAlarmActivity.this, REQ_CODE_CHOOSE_BUS_STOP, true);
            }
        });
        mInputMinimumDepartureHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(NewBusRouteArrivingAlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        // Creates the calendar on first use when editing, then overwrites only
                        // hour and minute, which are all convertMinimumHourToDepartureToMs reads.
                        if (mMinimumDepartureHour == null) mMinimumDepartureHour = Calendar.getInstance();
                        mMinimumDepartureHour.set(Calendar.MINUTE, min);
                        mMinimumDepartureHour.set(Calendar.HOUR_OF_DAY, hour);
                        mInputMinimumDepartureHour.setText(String.format(Locale.getDefault(), "%02d:%02d h", hour, min));
                    }
                }, new Date().getHours(), new Date().getMinutes(), true).show();
            }
        });
        mInputRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current day list is handed over so the chooser can show it checked.
                DayOfWeekChooserActivity.startActivityForResult(NewBusRouteArrivingAlarmActivity.this, REQ_CODE_CHOOSE_DAY_OF_WEEK, mListDows);
            }
        });
        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each error line starts with a newline, so an empty string means every check
                // passed.
                final String errors = getFieldErrors().toString();
                if (!errors.isEmpty()) {
                    InfoAlertManager.showInfoDialog(NewBusRouteArrivingAlarmActivity.this,
                            I18nUtils.getTranslatedResource(R.string.TR_SE_HAN_ENCONTRADO_LOS_SIGUIENTES_ERRORES) + "\n" + errors,
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    // Editing reuses the loaded entity; a new one gets a fresh id from the table
                    // and starts active.
                    final LineArrivalToStopAlarm lineArrivalToStopAlarm = mLineArrivalToStopAlarm == null ? new LineArrivalToStopAlarm() : mLineArrivalToStopAlarm;
                    if (mLineArrivalToStopAlarm == null) {
                        lineArrivalToStopAlarm.setOid(LineArrivalToStopAlarmTable.getCurrent().getNewId());
                        lineArrivalToStopAlarm.setActive(true);
                    }
                    if (mListRoutes != null) {
                        // The chooser answers a line with sub-lines by its sub-lines' ids; the
                        // alarm keeps the parent line's row.
                        ArrayList<String> publicIds = new ArrayList<>(mListRoutes);
                        for (String id : mListRoutes) {
                            // Each chosen id is looked up as a sub-line reference id; when one
                            // matches, its parent line's public id joins the list.
                            SubLine subLine = SubLineTable.getCurrent().findOneWithColumn(SubLineTable.getCurrent().columnReferenceId, id);
                            if (subLine != null) {
                                publicIds.add(LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnLineId, subLine.getParentId()).getPublicId());
                            }
                        }
                        // Selects every Line row whose public id is in the list; ids with no row
                        // drop out and repeated ids select a row once.
                        Criteria criteria = new Criteria(LineTable.getCurrent());
                        criteria.addWhereInListString(LineTable.getCurrent().columnPublicId, publicIds);
                        lineArrivalToStopAlarm.setLines(LineTable.getCurrent().findWithCriteria(criteria));
                    }
                    // Each null check below leaves the edited alarm's stored value untouched when
                    // the screen never set that field.
                    if (mBusStopId != null) {
                        lineArrivalToStopAlarm.setBusStop(LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, mBusStopId));
                    }
                    if (mMinimumDepartureHour != null) {
                        lineArrivalToStopAlarm.setMinimumHourToDepartureInMs(convertMinimumHourToDepartureToMs());
                    }
                    if (mSelectedMinsInAdvanceMin != null) {
                        lineArrivalToStopAlarm.setMinimumTimeInAdvanceInMs(convertMinTimeInAdvanceToMs());
                    }
                    if (mSelectedMinsInAdvanceMax != null) {
                        lineArrivalToStopAlarm.setMaximumTimeInAdvanceInMs(convertMaxTimeInAdvanceToMs());
                    }
                    if (mListDows != null) {
                        lineArrivalToStopAlarm.setRepeat(createRepeatValue());
                    }
                    // The name is always copied, since validation has already rejected an empty
                    // one.
                    lineArrivalToStopAlarm.setName(mInputAlarmName.getText().toString());
                    // The alarm is saved locally only inside the success callback, so a failed
                    // synchronization leaves the database unchanged and the screen open.
                    TaskSynchronizeAlarmsWithServer.synchronizeWithDefaultDialogs(NewBusRouteArrivingAlarmActivity.this, new TaskSynchronizeAlarmsWithServer.ISynchronizationSuccessCallback() {
                        @Override
                        public void onSynchronizationSucceded() {
                            lineArrivalToStopAlarm.save();
                            EMTApplication.getInstance().getAnalyticsManager().logEvent("ALARMA_LLEGADA_PARADA", "");
                            // The caller receives the alarm's oid under ARGS_ALARM_ID.
                            setResult(RESULT_OK, new Intent().putExtra(ARGS_ALARM_ID, lineArrivalToStopAlarm.getOid()));
                            finish();
                        }
                    }, lineArrivalToStopAlarm, false);
                }
            }
        });
        mInputTimeInAdvanceMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LinkedList<String> minsString = new LinkedList<>();
                final LinkedList<Integer> minsInts = new LinkedList<>();
                // Offers 5 to 20 minutes; list index i holds i + 5 minutes, so 10 minutes sits at
                // index 5.
                for (int i = 5; i <= 20; i++) {
                    minsString.add(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), i));
                    minsInts.add(i);
                }
                // The checked item index is the stored minutes minus 5, matching the list built
                // above.
                new AlertDialog.Builder(NewBusRouteArrivingAlarmActivity.this).setSingleChoiceItems(minsString.toArray(new String[0]), mSelectedMinsInAdvanceMin - 5, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mInputTimeInAdvanceMin.setText(minsString.get(i));
                        mSelectedMinsInAdvanceMin = minsInts.get(i);
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        mInputTimeInAdvanceMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LinkedList<String> minsString = new LinkedList<>();
                final LinkedList<Integer> minsInts = new LinkedList<>();
                // Same 5 to 20 minute list as the minimum dialog, with the same index offset.
                for (int i = 5; i <= 20; i++) {
                    minsString.add(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), i));
                    minsInts.add(i);
                }
                new AlertDialog.Builder(NewBusRouteArrivingAlarmActivity.this).setSingleChoiceItems(minsString.toArray(new String[0]), mSelectedMinsInAdvanceMax - 5, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mInputTimeInAdvanceMax.setText(minsString.get(i));
                        mSelectedMinsInAdvanceMax = minsInts.get(i);
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Initiates a service request to obtain the list of the lines that pass through the currently selected bus stop.
     */
    private void requestLinesForSelectedBusStop() {
        // The progress dialog is dismissed in both the success and error callbacks.
        showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
        launchService(new LineStopLinesRequest(mBusStopId), new LineStopLinesParser(), new IServiceResponse() {
            @Override
            public void onCallObtained(String requestName, BaseResponse response) {
                dismissProgressDialog();
                // Rebuilt on every reply, so a newer stop's lines replace the previous stop's
                // list.
                mAvailableLineIds = new ArrayList<>();
                LineStopLinesResponse llResponse = (LineStopLinesResponse) response;
                for (Line line : llResponse.getLines()) {
                    // A sub-line is offered as its parent line, which the chooser lists with its
                    // sub-lines; the service names each line once per route and direction.
                    SubLine subLine = SubLineTable.getCurrent().findOneWithColumn(SubLineTable.getCurrent().columnPublicId, line.getPublicId());
                    // Looks up the service's public id as a sub-line; when one matches, the parent
                    // line's public id is used instead, so all of a parent's sub-lines collapse
                    // into one entry.
                    String id = subLine != null ? LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnLineId, subLine.getParentId()).getPublicId() : line.getPublicId();
                    if (!mAvailableLineIds.contains(id)) {
                        mAvailableLineIds.add(id);
                    }
                }
                // When exactly one line serves the stop it is selected automatically, unless it is
                // already chosen.
                if (mAvailableLineIds.size() == 1 && !mListRoutes.contains(mAvailableLineIds.get(0))) {
                    mListRoutes.add(mAvailableLineIds.get(0));
                    // The field text is set through runOnUiThread so the view change happens on
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInputBusRoute.setText(generateBusLinesText());
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorDescription) {
                // On a service error the available list stays as it was and nothing is shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Generates a mask for the repeat field of the BD
     */
    private Integer createRepeatValue() {
        Integer repeat = 0;
        if (mListDows != null) {
            for (WeekDay dow : mListDows) {
                // OR-ing the day masks makes a repeated day harmless; an empty or null list gives
                // 0, meaning no repeat.
                repeat |= dow.getDowMask();
            }
        }
        return repeat;
    }

    /**
     * Converts the currently selected minimum time in advance value to ms.
     *
     * @return minimum time in advance expressed in ms.
     */
    private Long convertMinTimeInAdvanceToMs() {
        // For example 10 minutes gives 600,000 ms.
        return TimeUnit.MINUTES.toMillis(mSelectedMinsInAdvanceMin);
    }

    /**
     * Converts the currently selected maximum time in advance value to ms.
     *
     * @return maximum time in advance expressed in ms.
     */
    private Long convertMaxTimeInAdvanceToMs() {
        return TimeUnit.MINUTES.toMillis(mSelectedMinsInAdvanceMax);
    }

    /**
     * Converts the currently selected minimum hour of departure to ms.
     *
     * @return minimum hour of departure expressed in ms since midnight.
     */
    private Long convertMinimumHourToDepartureToMs() {
        // Milliseconds since midnight; for example 07:30 gives 25,200,000 + 1,800,000 = 27,000,000
        // ms.
        return TimeUnit.HOURS.toMillis(mMinimumDepartureHour.get(Calendar.HOUR_OF_DAY))
                + TimeUnit.MINUTES.toMillis(mMinimumDepartureHour.get(Calendar.MINUTE));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller gets RESULT_CANCELED so it knows nothing was saved.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * @return a string containing the error messages associated with the current field values.
     */
    private StringBuilder getFieldErrors() {
        StringBuilder errors = new StringBuilder();
        // Trimming makes a name of only spaces count as empty.
        if (mInputAlarmName.getText().toString().trim().isEmpty()) {
            errors.append("\n");
            errors.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_NOMBRE_DE_LA_ALARMA)));
        }
        // Lines are checked through the field's text, which is empty whenever mListRoutes has no
        // matching line.
        if (mInputBusRoute.getText().toString().trim().isEmpty()) {
            errors.append("\n");
            errors.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_LINEA)));
        }
        if (mInputBusStopName.getText().toString().trim().isEmpty()) {
            errors.append("\n");
            errors.append(String.format(Locale.getDefault(),
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_EL_CAMPO_NO_PUEDE_ESTAR_VACIO_PLACEHOLDER),
                    I18nUtils.getTranslatedResource(R.string.TR_PARADA)));
        }
        // The window must have its minimum strictly below its maximum; 10 and 10 is rejected, 5
        // and 10 passes.
        if (mSelectedMinsInAdvanceMin >= mSelectedMinsInAdvanceMax || mSelectedMinsInAdvanceMax <= mSelectedMinsInAdvanceMin) {
            errors.append("\n");
            errors.append(I18nUtils.getTranslatedResource(R.string.TR_INTERVALO_DE_TIEMPOS_DE_ALARMA_INCORRECTO));
        }
        return errors;
    }

    /**
     * Initializes the view's components.
     */
    private void initComponents() {
        mInputMinimumDepartureHour = (EditText) findViewById(R.id.new_alarm_text_input_minimum_departure_hour);
        mInputTimeInAdvanceMin = (EditText) findViewById(R.id.new_alarm_text_input_time_in_advance_minimum);
        mInputTimeInAdvanceMax = (EditText) findViewById(R.id.new_alarm_text_input_time_in_advance_maximum);
        mInputBusStopName = (EditText) findViewById(R.id.new_alarm_input_bus_stop);
        mInputAlarmName = (EditText) findViewById(R.id.new_alarm_input_alarm_name);
        mInputBusRoute = (EditText) findViewById(R.id.new_alarm_input_route);
        mButtonAccept = (TextView) findViewById(R.id.new_alarm_button_accept);
        mInputRepeat = (EditText) findViewById(R.id.new_alarm_input_repeat);
        mToolbar = (Toolbar) findViewById(R.id.new_alarm_toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_CHOOSE_BUS_ROUTE && resultCode == RESULT_OK) {
            // The chooser returns the full new selection, which replaces the old list.
            mListRoutes = data.getStringArrayListExtra("EXTRA_KEY_SELECTED_LINES");
            mInputBusRoute.setText(generateBusLinesText());
        } else if (requestCode == REQ_CODE_CHOOSE_DAY_OF_WEEK && resultCode == RESULT_OK) {
            // The weekday chooser returns the checked days as a parcelable list.
            mListDows = data.getParcelableArrayListExtra("ARGS_CHECKED_DOWS");
            mInputRepeat.setText(generateRepeatText());
        } else if (requestCode == REQ_CODE_CHOOSE_BUS_STOP && resultCode == RESULT_OK) {
            // The stop search may answer without data or without the id extra, in which case the
            // selection is left alone.
            if (data != null && data.hasExtra("EXTRA_KEY_LINE_STOP_ID")) {
                updateLineStopSelection(data.getStringExtra("EXTRA_KEY_LINE_STOP_ID"));
            }
        }
    }

    /**
     * Switching stops empties the chosen lines, since they may not serve the new stop, then
     * requests the new stop's lines; an empty id changes nothing.
     */
    private void updateLineStopSelection(String lineStopId) {
        if (!StringUtils.isEmpty(lineStopId)) {
            mBusStopId = lineStopId;
            mListRoutes = new ArrayList<>();
            mInputBusRoute.setText("");
            LineStop lineStop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, mBusStopId);
            requestLinesForSelectedBusStop();
            // A stop id with no local row leaves the name field empty, which validation then
            // reports.
            if (lineStop != null) {
                mInputBusStopName.setText(lineStop.getDenominacionWithLineStopIdSeparatedByDots());
            } else {
                mInputBusStopName.setText("");
            }
        }
    }

    /**
     * @return A string with a textual representation of the current bus route chosen.
     */
    private String generateBusLinesText() {
        ArrayList<Line> tempLinesList = new ArrayList<>();
        LineTable lineTable = LineTable.getCurrent();
        SubLineTable subLineTable = SubLineTable.getCurrent();
        // Chosen ids are matched against the lines' reference id; ids with no row are skipped.
        for (String id : mListRoutes) {
            Line l = lineTable.findOneWithColumn(lineTable.columnReferenceId, id);
            if (l != null) {
                // A line row standing for a sub-line takes its parent's oid and name on this
                // in-memory copy, so it sorts and displays as the parent; the method does not save
                // it.
                if (l.isTransformedSubline()) {
                    SubLine sl = subLineTable.findOneWithColumn(subLineTable.columnReferenceId, l.getReferenceId());
                    Line parentLine = lineTable.findOneWithColumn(lineTable.columnLineId, sl.getParentId());
                    if (parentLine != null) {
                        l.setOid(parentLine.getOid());
                        l.setName(parentLine.getName());
                    }
                }
                tempLinesList.add(l);
            }
        }
        // Sorting by oid descending fixes the display order independently of the selection order.
        Collections.sort(tempLinesList, ((o1, o2) -> o2.getOid().compareTo(o1.getOid()))); //Sort descending
        // Several lines show as public ids joined by commas, for example "12, 7"; a single line
        // shows as "publicId: name".
        if (tempLinesList.size() > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Line line : tempLinesList) {
                stringBuilder.append(line.getPublicId());
                stringBuilder.append(", ");
            }
            // Drops the trailing ", " left after the last id.
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            return stringBuilder.toString();
        } else {
            if (tempLinesList.size() == 1) {
                return StringUtils.getStringNullSafe(tempLinesList.get(0).getPublicId()) + ": " + tempLinesList.get(0).getStopOrLineName();
            } else {
                // An empty result leaves the route field blank, which validation then flags.
                return "";
            }
        }
    }

    /**
     * @return A string with a textual representation of the current repeat days chosen.
     */
    private String generateRepeatText() {
        // No days selected shows the translated "never" text, the same as a mask of 0.
        if (mListDows.isEmpty()) {
            return I18nUtils.getTranslatedResource(R.string.TR_NUNCA);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (WeekDay wd : mListDows) {
                // Each short day name is followed by a space, for example "Mon Wed ".
                stringBuilder.append(wd.getShortName());
                stringBuilder.append(" ");
            }
            return stringBuilder.toString();
        }
    }

}
