/*
 * Shows a dialog offering two kinds of new alarm and closes it with the chosen option as its
 * result. The constructor looks up the views and then attaches listeners. Tapping a text label
 * toggles its radio button. Any checked-state change on a radio button dismisses the dialog
 * through dismissWithResult, with RESULT_OK and the option bound to that button.
 */
package es.quavovik.emt.alarms.newAlarm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTCallableBaseDialog;

public class NewAlarmDialog extends EMTCallableBaseDialog<NewAlarmDialog.NewAlarmChosenOption> {
    private RadioButton mRadioButtonArrivalFromDestionation;
    private RadioButton mRadioButtonArrivalFromBusStop;
    private RadioButton mRadioButtonArrivalFromBusRoute;
    private TextView mButtonArrivalFromBusRoute;
    private TextView mButtonArrivalFromBusStop;
    private TextView mButtonArrivalFromDestination;

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_new_alarm;
    }

    /**
     * Result values passed to dismissWithResult; initRadioButtons binds each one to a single radio
     * button.
     */
    public enum NewAlarmChosenOption {
        OPTION_NEW_BUS_ROUTE_ARRIVAL_ALARM,
        OPTION_NEW_DESTIONANTION_ARRIVAL_ALARM
    }

    public NewAlarmDialog(Context context) {
        // The soft keyboard is forced hidden so it does not pop up when the dialog opens.
        super(context);
        // Para que no salga el teclado al lanzarse
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Order matters: initRadioButtons and initButtons dereference the view fields, which stay
        // null until initComponents assigns them.
        initComponents();
        initRadioButtons();
        initButtons();
    }


    private void initButtons() {
        mButtonArrivalFromDestination.setOnClickListener(checkRadioButton(mRadioButtonArrivalFromDestionation));
        mButtonArrivalFromBusRoute.setOnClickListener(checkRadioButton(mRadioButtonArrivalFromBusRoute));
    }


    /**
     * A tap on a label toggles its radio button, so it takes the same checked-change path to
     * dismissal as a tap on the button itself.
     */
    private View.OnClickListener checkRadioButton(final RadioButton radioButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.toggle();
            }
        };
    }

    private void initRadioButtons() {
        mRadioButtonArrivalFromDestionation.setOnCheckedChangeListener(dismissWithSelectedItem(NewAlarmChosenOption.OPTION_NEW_DESTIONANTION_ARRIVAL_ALARM));
        mRadioButtonArrivalFromBusRoute.setOnCheckedChangeListener(dismissWithSelectedItem(NewAlarmChosenOption.OPTION_NEW_BUS_ROUTE_ARRIVAL_ALARM));
    }

    private void initComponents() {
        mRadioButtonArrivalFromDestionation = (RadioButton) findViewById(R.id.new_alarm_radiobutton_destination_arrival);
        mRadioButtonArrivalFromBusRoute = (RadioButton) findViewById(R.id.new_alarm_radiobutton_route_arrivals);
        mButtonArrivalFromDestination = (TextView) findViewById(R.id.new_alarm_text_label_destionation_arrival);
        mButtonArrivalFromBusRoute = (TextView) findViewById(R.id.new_alarm_text_label_route_arrivals);

    }


    /**
     * isChecked is ignored, so checking or unchecking the button closes the dialog with the bound
     * option.
     */
    private CompoundButton.OnCheckedChangeListener dismissWithSelectedItem(final NewAlarmChosenOption chosenOption) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dismissWithResult(Activity.RESULT_OK, chosenOption);
            }
        };
    }
}
