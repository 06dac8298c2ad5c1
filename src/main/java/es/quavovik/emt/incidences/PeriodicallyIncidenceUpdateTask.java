/*
 * Keeps a single static polling loop that fetches incidences and rewrites the local incidence
 * tables. start clears the stop flag and schedules a run after the configured delay; each run
 * launches the request, and both callbacks schedule the next run unless stop was called. An
 * updated response replaces three tables inside one transaction, which commits only if every
 * truncate and save succeeds. Every response, but not an error, broadcasts
 * BROADCAST_EVENT_INCIDENCES_UPDATED, which IncidenciasFragment listens for.
 */
package es.quavovik.emt.incidences;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cuatroochenta.commons.utils.NetworkUtils;

import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.IncidenceLineStopTable;
import es.quavovik.emt.model.IncidenceLineTable;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesParser;
import es.quavovik.emt.webservice.services.incidences.IncidencesRequest;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;

/**
 * Polls the incidences service on the main looper. The next run is scheduled only when a response
 * or an error arrives, so the interval counts from the response, not from the previous request.
 */
public class PeriodicallyIncidenceUpdateTask {

    /**
     * IncidenciasFragment registers its receiver with this same action string.
     */
    public static final String BROADCAST_EVENT_INCIDENCES_UPDATED = "BROADCAST_EVENT_INCIDENCES_UPDATED";
    /**
     * Bound to the main looper, so runs and their rescheduling happen on the main thread whatever
     * thread calls start.
     */
    private static Handler sInnerHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked only when the next run is scheduled. A request already in flight still completes,
     * writes the tables and broadcasts after stop.
     */
    private static boolean sShouldStop = false;
    /**
     * Holds only the most recently scheduled runnable, which is the one stop removes.
     */
    private static Runnable sCurrentCallback = null;

    public static void start(Context context) {
        sShouldStop = false;
        executeDelayedTask(context);
    }

    /**
     * Builds a new runnable on each call and overwrites sCurrentCallback with it before posting.
     */
    private static void executeDelayedTask(final Context context) {
        sCurrentCallback = new Runnable() {
            @Override
            public void run() {
                launchService(context, new IncidencesRequest(), new IncidencesParser(), new IServiceResponse() {
                    @Override
                    public void onCallObtained(String serviceId, BaseResponse response) {

                        // Any other response type skips the database but still broadcasts and
                        // reschedules.
                        if (response instanceof IncidencesResponse) {
                            IncidencesResponse res = (IncidencesResponse) response;
                            if (res.isUpdated()) {
                                boolean success = true;
                                // Transaction scope
                                try {
                                    QuavoVikDatabase.getCurrent().beginTransaction();
                                    // Each truncate runs only if the previous one succeeded, in
                                    // the order descriptions, line stops, lines.
                                    success = IncidenceDescriptionTable.getCurrent().truncate().isSuccess();
                                    if (success) {
                                        success = IncidenceLineStopTable.getCurrent().truncate().isSuccess();
                                    }
                                    if (success) {
                                        success = IncidenceLineTable.getCurrent().truncate().isSuccess();
                                    }
                                    if (success) {
                                        // Any failed save stops all further saving
                                        descriptions:
                                        for (IncidenceDescription description : res.getListMessages()) {
                                            // A plain break is enough here because this is the
                                            // outermost loop.
                                            success = description.save().isSuccess();
                                            if (!success)
                                                break;
                                            for (IncidenceLine incidence : description.getLineIncidences()) {
                                                incidence.setIncidenceDescription(description);
                                                success = incidence.save().isSuccess();
                                                if (!success)
                                                    break descriptions;
                                                for (IncidenceLineStop incidenceStop : incidence.getStopIncidences()) {
                                                    incidenceStop.setLineIncidence(incidence);
                                                    success = incidenceStop.save().isSuccess();
                                                    if (!success)
                                                        break descriptions;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // An exception anywhere in the write counts as failure, so the
                                    // transaction is rolled back instead of committed.
                                    success = false;
                                }

                                // Commit or rollback happens only while a transaction is open.
                                // Example: if one stop save fails, success is false and everything
                                // since beginTransaction is rolled back.
                                if (QuavoVikDatabase.getCurrent().isTransactionOpened()) {
                                    if (success) {
                                        QuavoVikDatabase.getCurrent().commit();
                                    } else {
                                        QuavoVikDatabase.getCurrent().rollback();
                                    }
                                }
                            }
                        }
                        // Sent even when nothing changed or the write was rolled back, so
                        // listeners reload on each response.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_EVENT_INCIDENCES_UPDATED));
                        if (!sShouldStop) {
                            executeDelayedTask(context);
                        }
                    }

                    @Override
                    public void onError(String serviceId, String error) {
                        if (!sShouldStop) {
                            executeDelayedTask(context);
                        }
                    }
                });
            }
        };

        // Read on every scheduling, so a changed frequency takes effect from the next cycle.
        final long delayMillis = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeIncidencesUpdateFrequency();

        sInnerHandler.postDelayed(sCurrentCallback, delayMillis);
    }


    /**
     * Removes the pending run and sets the flag; a response already on its way will not
     * reschedule.
     */
    public static void stop() {
        if (sCurrentCallback != null) {
            sInnerHandler.removeCallbacks(sCurrentCallback);
        }
        sShouldStop = true;
    }

    private static <E extends BaseResponse> void launchService(Context context, BaseRequest request, BaseParser<E> parser, IServiceResponse responseInterface) {
        // With no network and a non-cacheable request, no call is made and the error callback
        // fires instead.
        if (NetworkUtils.isNetworkAvailable(context) || request.isCacheable()) {
            BaseService<E> call = new BaseService<>(parser);
            call.getGetAsync(request, responseInterface);
        } else {
            // The error is reported with a null service id and fires synchronously, so
            // rescheduling happens inside this same run.
            responseInterface.onError(null, "Network unavailable");
        }
    }
}
