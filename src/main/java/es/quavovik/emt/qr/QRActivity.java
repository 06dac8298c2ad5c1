/*
 * Starts a barcode scan through ZXing's IntentIntegrator as soon as the activity is created and
 * hands the result back to the caller. Scanned text that starts with the configured QR url prefix,
 * or a built-in default, is read as a line stop id after that prefix. The found stop and a
 * ReadType go into the result intent. The ReadType comes from the launch extra or, without one,
 * from a three-choice dialog. Text that does not contain the prefix is opened as a link, and a
 * cancelled scan simply finishes.
 */
package es.quavovik.emt.qr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.zxing.integration.android.IntentIntegrator;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;

public class QRActivity extends EMTBaseActivity {

    /**
     * Callers match this code in their own onActivityResult and read the READ_TYPE and LINE_STOP
     * extras from the result.
     */
    public static final int REQUEST_CODE = 3546;
    private Handler mHandler = new Handler();

    public static final String READ_TYPE = "READ_TYPE";
    public static final String LINE_STOP = "LINE_STOP";
    private static final String READ_TYPE_EXTRA = "READ_TYPE_EXTRA";

    /**
     * Null means the caller passed no read type, which makes onActivityResult ask the user
     * instead.
     */
    private ReadType readType = null;

    public enum ReadType {
        ESTIMATE_ARRIVED,
        START_FROM_HERE,
        ARRIVE_HERE;
    }

    public static void startActivityForResult(Activity activityFrom, ReadType readType) {
        Intent intent = new Intent(activityFrom, QRActivity.class);
        intent.putExtra(READ_TYPE_EXTRA, readType);
        activityFrom.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * This variant sets no read type, so the user picks the action from the dialog.
     */
    public static void startActivityForResult(Activity activityFrom) {
        Intent intent = new Intent(activityFrom, QRActivity.class);
        activityFrom.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr);

        EMTApplication.getInstance().getAnalyticsManager().logEvent("ACTIVAR_QR", "");

        initParams();

        IntentIntegrator integrator = new IntentIntegrator(this);
        // The scanner's result comes back to this activity through onActivityResult.
        integrator.initiateScan();
    }

    private void initParams() {
        if (getIntent().hasExtra(READ_TYPE_EXTRA)) {
            readType = (ReadType) getIntent().getSerializableExtra(READ_TYPE_EXTRA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so any RESULT_OK result is handled as a scan.
        if (resultCode == RESULT_OK) {
            String contents = intent.getStringExtra("SCAN_RESULT");
            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

            AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
            String codeFilter;
            // An empty app QR url falls back to the built-in prefix.
            if (!StringUtils.isEmpty(appInfo.getAppQrUrl()))
                codeFilter = appInfo.getAppQrUrl();
            else
                codeFilter = "http://www.transit.example/QR.php?sec=est&p=";

            if (contents.startsWith(codeFilter)) {
                // Example: with the default prefix, scanning the prefix followed by "123" looks up
                // stop id "123".
                final LineStop lineStop = findLineStop(contents.substring(codeFilter.length()));
                if (readType != null) {
                    doAction(readType, lineStop);
                } else {
                    final CharSequence[] items = {
                            I18nUtils.getTranslatedResource(R.string.TR_ESTIMACION_LLEGADAS),
                            I18nUtils.getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI),
                            I18nUtils.getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog gets a title only when a stop was found.
                    if (lineStop != null) {
                        builder.setTitle(lineStop.getTranslatedDenominacion());
                    }
                    // Item indices follow the order of items: 0 is arrival estimate, 1 is start
                    // from here, 2 is arrive here.
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    doAction(ReadType.ESTIMATE_ARRIVED, lineStop);
                                    break;
                                case 1:
                                    doAction(ReadType.START_FROM_HERE, lineStop);
                                    break;
                                case 2:
                                    doAction(ReadType.ARRIVE_HERE, lineStop);
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    // The dialog cannot be cancelled, so the user must pick one of the three
                    // actions to leave.
                    alert.setCancelable(false);
                    alert.show();
                }
            } else if (!contents.contains(codeFilter)) {
                try {
                    // An unparsable link, or one that no activity can handle, lands in the catch,
                    // which shows a toast and finishes.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contents));
                    startActivity(browserIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QRActivity.this, "QR desconocido", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            LogUtils.d(contents);
            LogUtils.d(format);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    private LineStop findLineStop(String lineStopId) {
        LineStopTable lineStopTable = LineStopTable.getCurrent();
        return lineStopTable.findOneWithColumn(lineStopTable.columnLineStopId, lineStopId);
    }

    /**
     * finish returns control to the caller with the chosen type and the stop, which may be
     * whatever the lookup returned.
     */
    private void doAction(ReadType readType, LineStop lineStop) {
        Intent intent = new Intent();
        intent.putExtra(READ_TYPE, readType);
        intent.putExtra(LINE_STOP, lineStop);
        setResult(RESULT_OK, intent);
        finish();
    }
}
