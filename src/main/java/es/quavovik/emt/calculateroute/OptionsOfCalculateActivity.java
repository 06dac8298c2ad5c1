/*
 * Lets the user edit route-calculation options (departure or arrival, date, hour, route mode and
 * maximum walking time per leg) and returns them to the calling activity. A caller launches it
 * through startActivityForResult with a RouteOptions parcel. onCreate reads that parcel or builds
 * defaults, binds the views and their click listeners, then fills the labels from the options. The
 * mode, walking-time and departure/arrival rows open a single-choice dialog whose pick updates
 * both the label and mRouteOptions. Date and hour picks go into the shared selectedTime calendar,
 * which is pulled forward to the current moment whenever an edit lands in the past. Accept copies
 * selectedTime into the options and returns them with RESULT_OK.
 */
package es.quavovik.emt.calculateroute;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.custom.calculateroute.RouteType;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OptionsOfCalculateActivity extends EMTBaseActivity {

    /**
     * Extra key used both for the options passed in and for the options sent back in the result
     * intent.
     */
    public final static String OPTIONS = "OPTIONS";
    /**
     * Request code given to startActivityForResult, so the caller can recognise this screen's
     * result when it comes back.
     */
    public final static int REQUEST_CODE = 2134;

    private Handler mHandler = new Handler();

    private TextView tvExitOrArrive, tvDate, tvHour, tvMode, tvMaxWalkTime;
    private ViewGroup containerExitOrArrive, containerDate, containerHour, containerMode, containerMaxTimeWalk;

    private RouteOptions mRouteOptions;
    private SimpleDateFormat mDateFormat, mTimeFormat;
    /**
     * Working date and time shown in tvDate and tvHour; it is created in initData and only copied
     * into mRouteOptions when Accept is pressed.
     */
    private Calendar selectedTime;

    /**
     * Wraps the options in an intent under OPTIONS and starts this screen for a result with
     * REQUEST_CODE.
     */
    public static void startActivityForResult(Activity activity, RouteOptions options) {

        Intent activityOptionsOfCalculate = new Intent(activity, OptionsOfCalculateActivity.class);
        activityOptionsOfCalculate.putExtra(OPTIONS, options);
        activity.startActivityForResult(activityOptionsOfCalculate, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag and Context.getColor exist only from API 23 (M), so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        setContentView(R.layout.activity_options_of_route);

        // Order matters: initParams sets mRouteOptions and initComponents sets the TextViews and
        // formatters, and initData reads both, so it must run last.
        initParams();

        initComponents();

        initToolbar();

        initData();
    }

    private void initParams() {

        mRouteOptions = getIntent().getParcelableExtra(OPTIONS);

        // Without an extra the screen starts from the defaults in the RouteOptions constructor:
        // departure, fastest route, 20 minutes, current time.
        if (mRouteOptions==null) {
            mRouteOptions = new RouteOptions();
        }

    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it is
        // not null here.
        getSupportActionBar().setTitle(I18nUtils.getTranslatedResource(R.string.TR_OPCIONES_DE_RUTA));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_red_arrow_back);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));

        setUpButton(true);
    }

    private void initComponents() {

        // Both use the default locale: day/month/four-digit year, and a 24-hour hour:minute with
        // no seconds.
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        mTimeFormat = new SimpleDateFormat("HH:mm");

        containerExitOrArrive = (ViewGroup)findViewById(R.id.container_options_of_route_exit_or_arrived);
        containerExitOrArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> titles = new ArrayList<>();
                titles.add(I18nUtils.getTranslatedResource(R.string.TR_SALIDA));
                titles.add(I18nUtils.getTranslatedResource(R.string.TR_LLEGADA));
                // Preselects row 0 for DEPARTURE and row 1 for any other value, matching the order
                // of titles above.
                showDialogWithOptions(I18nUtils.getTranslatedResource(R.string.TR_SELECCIONA_LA_DIRECCION_QUE_DESEE), titles, mRouteOptions.getTimeType() == TimeType.DEPARTURE ? 0 : 1,
                        new OnSelectedDialogOption() {

                            @Override
                            public void selectOption(String title, int index) {
                                tvExitOrArrive.setText(title);

                                // The index follows the titles list: 0 is departure, 1 is arrival.
                                switch (index) {
                                    case 0:
                                        mRouteOptions.setTimeType(TimeType.DEPARTURE);
                                        break;
                                    case 1:
                                        mRouteOptions.setTimeType(TimeType.ARRIVAL);
                                        break;
                                }
                            }
                        });

            }
        });
        // The TextViews can be looked up after the listeners are attached because those listeners
        // run only on a later click.
        tvExitOrArrive = (TextView)findViewById(R.id.tv_options_of_route_exit_or_arrived);

        containerDate = (ViewGroup)findViewById(R.id.container_options_of_route_date);
        containerDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        containerDate.getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Calendar.set(year, month, day) leaves hour and minute unchanged,
                                // and DatePicker months are zero-based like Calendar.MONTH, so no
                                // conversion is needed.
                                selectedTime.set(year, monthOfYear, dayOfMonth);

                                // Both labels are refreshed because clamping to now can also
                                // change the hour. For example, picking an earlier day at 09:00
                                // becomes today at the current time.
                                fixRequestDate();

                                tvDate.setText(mDateFormat.format(selectedTime.getTime()));
                                tvHour.setText(mTimeFormat.format(selectedTime.getTime()));
                            }
                        }, selectedTime.get(Calendar.YEAR),
                        selectedTime.get(Calendar.MONTH),
                        selectedTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        tvDate = (TextView)findViewById(R.id.tv_options_of_route_date);

        containerHour = (ViewGroup)findViewById(R.id.container_options_of_route_hour);
        containerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        containerHour.getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Only hour and minute change, so the chosen day and the existing
                                // seconds are kept.
                                selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                selectedTime.set(Calendar.MINUTE, minute);

                                fixRequestDate();

                                tvDate.setText(mDateFormat.format(selectedTime.getTime()));
                                tvHour.setText(mTimeFormat.format(selectedTime.getTime()));
                            }
                        }, selectedTime.get(Calendar.HOUR_OF_DAY),
                        selectedTime.get(Calendar.MINUTE),
                        true);
                timePickerDialog.show();
            }
        });
        tvHour = (TextView)findViewById(R.id.tv_options_of_route_hour);

        containerMode = (ViewGroup)findViewById(R.id.container_options_of_route_mode);
        containerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> titles = new ArrayList<>();
                titles.add(I18nUtils.getTranslatedResource(R.string.TR_MAS_RAPIDA));
                titles.add(I18nUtils.getTranslatedResource(R.string.TR_MENOR_TIEMPO_ANDANDO));
                // Preselects 0 for MAS_RAPIDA and 1 for anything else, mirroring the titles order.
                showDialogWithOptions(I18nUtils.getTranslatedResource(R.string.TR_SELECCIONA_EL_TIPO_DE_RUTA), titles, mRouteOptions.getRouteType() == RouteType.MAS_RAPIDA ? 0 : 1,
                        new OnSelectedDialogOption() {

                            @Override
                            public void selectOption(String title, int index) {
                                tvMode.setText(title);
                                // Index 0 maps to MAS_RAPIDA and any other index to
                                // MENOR_TIEMPO_ANDANDO.
                                mRouteOptions.setRouteType(index == 0 ? RouteType.MAS_RAPIDA : RouteType.MENOR_TIEMPO_ANDANDO);
                            }
                        });
            }
        });
        tvMode = (TextView)findViewById(R.id.tv_options_of_route_mode);

        containerMaxTimeWalk = (ViewGroup)findViewById(R.id.container_options_of_route_max_walk_time);
        containerMaxTimeWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> titles = new ArrayList<>();
                // These five rows (15, 20, 30, 40 and 50 minutes) must stay in the same order as
                // the WalkingTime constants, because the selection is stored with
                // WalkingTime.values()[index].
                titles.add(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), 15));
                titles.add(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), 20));
                titles.add(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), 30));
                titles.add(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), 40));
                titles.add(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS), 50));
                // Falls back to the first row if the current value matches none of the cases
                // below.
                int optionSelected = 0;
                switch (mRouteOptions.getWalkingTime()) {
                    case WALKING_TIME_15_MIN:
                        optionSelected = 0;
                        break;
                    case WALKING_TIME_20_MIN:
                        optionSelected = 1;
                        break;
                    case WALKING_TIME_30_MIN:
                        optionSelected = 2;
                        break;
                    case WALKING_TIME_40_MIN:
                        optionSelected = 3;
                        break;
                    case WALKING_TIME_50_MIN:
                        optionSelected = 4;
                        break;
                }
                showDialogWithOptions(I18nUtils.getTranslatedResource(R.string.TR_SELECCIONA_EL_MAXIMO_TIEMPO_ANDANDO_POR_TRAMO), titles, optionSelected,
                        new OnSelectedDialogOption() {

                            @Override
                            public void selectOption(String title, int index) {
                                tvMaxWalkTime.setText(title);
                                // Converts the row index straight to the enum constant by ordinal.
                                // For example, row 2 gives the third constant, expected to be
                                // WALKING_TIME_30_MIN.
                                mRouteOptions.setWalkingTime(WalkingTime.values()[index]);
                            }
                        });
            }
        });
        tvMaxWalkTime = (TextView)findViewById(R.id.tv_options_of_route_max_walk_time);

        TextView tvAccept = (TextView)findViewById(R.id.tv_options_of_route_accept);
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // The picked date and time reach mRouteOptions only here. Leaving by back or up
                // never calls setResult, so the caller gets RESULT_CANCELED and no options.
                mRouteOptions.setDateTime(selectedTime.getTime());

                intent.putExtra(OPTIONS, mRouteOptions);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows a single-choice list with checkedItem marked. Tapping any row, including the one
     * already checked, reports its title and index to the callback and closes the dialog at once,
     * so no OK button is needed.
     */
    private void showDialogWithOptions(String title, final List<String> options, int checkedItem, final OnSelectedDialogOption onSelectedDialogOption) {

        // setSingleChoiceItems takes an array, so the list is copied once. The callback still
        // reads titles from the original list, using the same index.
        final String[] optionsAux = options.toArray(new String[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(optionsAux, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // A null callback is allowed; the dialog then just closes.
                if (onSelectedDialogOption!=null) {
                    onSelectedDialogOption.selectOption(options.get(which), which);
                }

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private void initData() {

        // Calendar.getInstance uses the default time zone and locale, the same as the two
        // formatters that display it.
        selectedTime = Calendar.getInstance();
        selectedTime.setTime(mRouteOptions.getDateTime());

        tvDate.setText(mDateFormat.format(selectedTime.getTime()));
        tvHour.setText(mTimeFormat.format(selectedTime.getTime()));

        // The label text comes from the same string resources as the dialog titles, so the label
        // shows the text of the matching row.
        switch (mRouteOptions.getTimeType()) {
            case ARRIVAL:
                tvExitOrArrive.setText(I18nUtils.getTranslatedResource(R.string.TR_LLEGADA));
                break;
            case DEPARTURE:
                tvExitOrArrive.setText(I18nUtils.getTranslatedResource(R.string.TR_SALIDA));
                break;
        }

        switch (mRouteOptions.getRouteType()) {
            case MAS_RAPIDA:
                tvMode.setText(I18nUtils.getTranslatedResource(R.string.TR_MAS_RAPIDA));
                break;
            case MENOR_TIEMPO_ANDANDO:
                tvMode.setText(I18nUtils.getTranslatedResource(R.string.TR_MENOR_TIEMPO_ANDANDO));
                break;
        }

        // Uses the same format string and minute values as the walking-time dialog, so the label
        // matches the preselected row.
        switch (mRouteOptions.getWalkingTime()) {
            case WALKING_TIME_50_MIN:
                tvMaxWalkTime.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS),50));
                break;
            case WALKING_TIME_40_MIN:
                tvMaxWalkTime.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS),40));
                break;
            case WALKING_TIME_30_MIN:
                tvMaxWalkTime.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS),30));
                break;
            case WALKING_TIME_20_MIN:
                tvMaxWalkTime.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS),20));
                break;
            case WALKING_TIME_15_MIN:
                tvMaxWalkTime.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_X_MINUTOS),15));
                break;
        }

    }

    // Requests in the past are moved to the current moment
    private void fixRequestDate() {

        // The comparison includes seconds and milliseconds, so choosing the current minute usually
        // counts as past and takes now's exact time. For example, 10:15 picked at 10:15:30 becomes
        // 10:15:30.
        final Date now = new Date();
        if (selectedTime.getTime().before(now)) {
            selectedTime.setTime(now);
        }
    }

    /**
     * Callback from showDialogWithOptions carrying the chosen row's text and its position.
     */
    private interface OnSelectedDialogOption {

        void selectOption(String title, int index);
    }

}
