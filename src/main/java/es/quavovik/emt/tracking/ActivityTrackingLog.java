/*
 * Shows the route tracking log file in a scrolling text view and keeps it current. On creation it
 * reads the file once; while the screen is resumed, a local broadcast receiver rereads the whole
 * file and scrolls to the bottom each time the log action is broadcast. The clear button deletes
 * the file through TrackingUserRouteManager but does not redraw the text, which changes only on
 * the next broadcast or when the screen is recreated.
 */
package es.quavovik.emt.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.utils.FontManager;

public class ActivityTrackingLog extends EMTBaseActivity {

    private TextView mTvLog;
    private ScrollView msvScroll;
    /**
     * Uses both views, which onCreate sets before onResume can register this receiver.
     */
    private BroadcastReceiver mLogBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mTvLog.setText(TrackingUserRouteManager.getInstance().readLogFromFile());
            msvScroll.fullScroll(View.FOCUS_DOWN);
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityTrackingLog.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_log);
        setUpButton(true);
        setActionBarTitle("Log seguimiento activo");
        msvScroll = (ScrollView) findViewById(R.id.act_tracking_log_scroll);
        mTvLog = (TextView) findViewById(R.id.act_tracking_text);
        mTvLog.setTypeface(FontManager.getInstance().getRegular());
        mTvLog.setText(TrackingUserRouteManager.getInstance().readLogFromFile());
        Button btClearLog = (Button) findViewById(R.id.act_tracking_clear);
        btClearLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUserRouteManager.getInstance().deleteLogFile();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits updates to the time the
        // screen is visible and keeps the receiver from outliving it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogBroadCastReceiver,
                new IntentFilter("es.quavovik.emt.BROADCAST_LOG_TRX_WRITING"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogBroadCastReceiver);
    }
}
