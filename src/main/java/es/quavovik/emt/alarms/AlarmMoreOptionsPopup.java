/*
 * Small popup anchored to a view that offers edit and delete for an alarm. Pressing either entry
 * closes the popup through dismissWithCode and passes the matching RESULT code.
 */
package es.quavovik.emt.alarms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBasePopup;

/*
Popup offering to edit or delete an alarm
 */
class AlarmMoreOptionsPopup extends EMTBasePopup {

    /**
     * Result codes handed to dismissWithCode: edit is 1 and delete is 0.
     */
    public static final int RESULT_EDIT_PRESSED = 1;
    public static final int RESULT_DELETE_PRESSED = 0;

    //buttons
    private TextView mButtonDelete;
    private TextView mButtonEdit;

    //constructors

    public AlarmMoreOptionsPopup(Context context, View anchor) {
        super(context, anchor);
        // The views must be looked up before initButtons attaches listeners to them, or the
        // buttons are still null.
        initComponents();
        initButtons();
    }


    //initializers

    private void initButtons() {

        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup and passes the edit code as its result.
                dismissWithCode(RESULT_EDIT_PRESSED);
            }
        });
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithCode(RESULT_DELETE_PRESSED);
            }
        });
    }

    private void initComponents() {
        mButtonDelete = (TextView) findViewById(R.id.alarm_more_options_button_delete);
        mButtonEdit = (TextView) findViewById(R.id.alarm_more_options_button_edit);
    }


    @Override
    protected int getLayoutResource() {
        // The layout must contain both button ids that initComponents looks up.
        return R.layout.dropdown_alarm_more_options;
    }
}
