/*
 * Sends the whole set of stored alarms to the server in a single update request, with one alarm
 * added, replaced or removed, and reports the outcome on the main thread. synchronize builds the
 * list from both alarm tables and starts the request through launchService, which first checks
 * connectivity. synchronizeWithDefaultDialogs wraps synchronize with a progress dialog and an
 * error alert. Nothing is written to the local tables here; callers save or revert after the
 * callback.
 */
package es.quavovik.emt.alarms;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.BusToStopArrivalAlarmTable;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsRequest;

import java.util.LinkedList;

public class TaskSynchronizeAlarmsWithServer {

    public interface ISynchronizationFinishedCallback {
        /**
         * success is false with a text to show when the server rejects the update or the request
         * fails.
         */
        void onSynchronizationFinished(boolean success, String errorMessage);
    }

    public interface ISynchronizationSuccessCallback {
        void onSynchronizationSucceded();
    }

    public static void synchronize(final Context context, final ISynchronizationFinishedCallback synchronizationFinishedCallback, Alarm alarm, boolean deleted) {
        // The full list from both tables is sent, not just the changed alarm.
        LinkedList<Alarm> everyAlarm = new LinkedList<Alarm>();
        everyAlarm.addAll(LineArrivalToStopAlarmTable.getCurrent().findAll());
        everyAlarm.addAll(BusToStopArrivalAlarmTable.getCurrent().findAll());
        if (deleted) {
            // LinkedList matching uses the alarm's equals. Example: stored [A, B, C] with B'
            // passed in. If B' equals B, the result is [A, B', C]; if not, an update gives [A, B,
            // C, B'] and a delete removes nothing.
            everyAlarm.remove(alarm);
        } else {
            if (everyAlarm.contains(alarm)) {
                // Replacing in place keeps the order and sends the caller's in-memory values,
                // which may differ from the stored row.
                everyAlarm.set(everyAlarm.indexOf(alarm), alarm);
            } else {
                everyAlarm.add(alarm);
            }
        }
        launchService(context, new UpdateAlarmsRequest(everyAlarm), new UpdateAlarmsParser(), new IServiceResponse() {
            @Override
            public void onCallObtained(String token, final BaseResponse response) {
                // Service callbacks may arrive off the main thread, so the result is posted to the
                // main looper before callers touch views or dialogs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The outcome follows response.isSuccess, so a response that arrives but
                        // reports failure still counts as failed.
                        synchronizationFinishedCallback.onSynchronizationFinished(response.isSuccess(), response.getErrorMessage());
                    }
                });
            }

            @Override
            public void onError(String token, final String error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport error always counts as a failure, and its text becomes the
                        // message.
                        synchronizationFinishedCallback.onSynchronizationFinished(false, error);
                    }
                });
            }
        });
    }

    public static void synchronizeWithDefaultDialogs(final Context context, final ISynchronizationSuccessCallback synchronizationSuccessCallback, Alarm alarm, boolean deleted) {
        // The dialog has an empty title and shows only the loading text until the sync finishes.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
        synchronize(context, new ISynchronizationFinishedCallback() {
            @Override
            public void onSynchronizationFinished(boolean success, String errorMessage) {
                progressDialog.dismiss();
                if (success) {
                    // Called only on success. On failure the caller hears nothing beyond the
                    // alert.
                    synchronizationSuccessCallback.onSynchronizationSucceded();
                } else {
                    // The alert has no buttons, so the user closes it by cancelling.
                    new AlertDialog.Builder(context)
                            .setTitle(I18nUtils.getTranslatedResource(R.string.TR_EMT_VALENCIA))
                            .setMessage(errorMessage)
                            .show();
                }
            }
        }, alarm, deleted);

    }

    private static <E extends BaseResponse> void launchService(Context context, BaseRequest request, BaseParser<E> parser, IServiceResponse callback) {
        // With no network and a non-cacheable request, nothing is sent and onError is called.
        if (NetworkUtils.isNetworkAvailable(context) || request.isCacheable()) {
            // A new service is built for each call; this class keeps no state between calls.
            BaseService<E> service = new BaseService<E>(parser);
            service.getGetAsync(request, callback);
        } else {
            // Called synchronously with a null token. The onError in synchronize still posts to
            // the main looper, so the caller's callback arrives later even in this case.
            callback.onError(null, I18nUtils.getTranslatedResource(R.string.TR_ES_NECESARIO_DISPONER_DE_CONEXION_DE_RED_PARA_CONTINUAR));
        }
    }

}
