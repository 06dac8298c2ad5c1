/*
 * Dialog that shows the line and stop of a firing alarm, with buttons to stop the alarm or
 * postpone it. The constructor stores the two strings, then looks up the views, fills the texts
 * and wires the buttons, in that order. Both buttons close the dialog through dismissWithResult
 * with BUTTON_POSITIVE, so only the Integer result tells them apart.
 */
package es.quavovik.emt.alarms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTCallableBaseDialog;

/**
 * Dialog to alert immediately a buss is coming
 *
 */
public class AlarmNotificationDialog extends EMTCallableBaseDialog<Integer> {

    /**
     * Integer results carried by dismissWithResult: stop is 0 and postpone is 1.
     */
    public static final int BUTTON_STOP_ALARM_PRESSED = 0;
    public static final int BUTTON_POSTPONE_PRESSED = 1;

    //buttons
    private TextView mButtonStopAlarm;
    private TextView mButtonPostpone;

    //texts
    private TextView mTextLine;
    private TextView mTextStop;

    private String mLine;
    private String mStop;

    //constructors

    public AlarmNotificationDialog(Context context, String line, String stop) {
        super(context);
        this.mLine = line;
        this.mStop = stop;
        // initComponents must run first because initData and initButtons use the views it finds.
        // initData also needs mLine and mStop, which are assigned above.
        initComponents();
        initData();
        initButtons();
    }


    //initializers

    private void initButtons() {

        mButtonStopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BUTTON_POSITIVE is shared by both buttons, so the second argument carries the
                // user's choice.
                dismissWithResult(DialogInterface.BUTTON_POSITIVE, BUTTON_STOP_ALARM_PRESSED);
            }
        });

        mButtonPostpone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(DialogInterface.BUTTON_POSITIVE, BUTTON_POSTPONE_PRESSED);
            }
        });
    }
    
    private void initData() {

        // Shown exactly as passed in; a null string leaves the text empty.
        mTextLine.setText(mLine);
        mTextStop.setText(mStop);

    }

    private void initComponents() {
        mButtonStopAlarm = (TextView) findViewById(R.id.alarm_notification_button_stop_alarm);
        mButtonPostpone = (TextView) findViewById(R.id.alarm_notification_button_postpone);

        mTextLine = (TextView) findViewById(R.id.alarm_notification_text_line);
        mTextStop = (TextView) findViewById(R.id.alarm_notification_text_stop);

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_alarm_notification;
    }



}
