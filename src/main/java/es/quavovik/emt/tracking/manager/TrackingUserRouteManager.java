/*
 * Tracks a user's progress along a multi-leg itinerary held as a list of tramos, turning location
 * fixes into leg and stop events. setTramos fills the list, startTracking arms the first leg, and
 * each later fix goes through checkTramoConditions, which measures SphericalUtil distances from
 * the fix to leg destinations and bus stops and compares them with radii read once from the app
 * info table. Shared instance state drives callbacks to registered IOnTrackUserRouteListener
 * objects and a single replaceable system notification: the current leg index, the current and
 * next stop cursors, per-leg stop progress in mHashTramosParadas, and the ON_PARADA/ON_LEAVING
 * phase. When the last leg's destination is reached it stops the location service, notifies
 * listeners and resets through init. A small append-only text log in the logs directory can also
 * be written, read back and deleted, with local broadcasts announcing writes and deletions.
 */
package es.quavovik.emt.tracking.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.PuntoRuta;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.GenericUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TrackingUserRouteManager {

    /**
     * Single log file name inside the logs directory, shared by the write, read and delete methods
     * and by the cleanup in startTracking.
     */
    private static final String fileName = "temp.txt";
    /**
     * These radii are read from AppInfoTable.getCurrent() when the class is first loaded, so that
     * table must be available before any member of this class is touched, and later changes to it
     * are not picked up. They are compared with SphericalUtil distances, which are in metres.
     */
    private static final double DISTANCE_TO_GOAL_THRESHOLD = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeDistanceToGoal();
    private static final double DISTANCE_TO_LINE_STOP_THRESHOLD = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeDistanceToParada();
    /**
     * Wider stop radius used while the next stop is the leg's final one: the stop radius plus the
     * bus-stop destination offset, so values of 50 and 30 give 80 m.
     */
    private static final double DISTANCE_TO_ENDPOINT_LINE_STOP = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeDistanceToParada() + AppInfoTable.getCurrent().getApplicationAppInfo().getSafeBusStopDestinationOffset();
    /**
     * Radius for reaching a leg's destination point: the goal distance plus the destination
     * offset.
     */
    private static final double DISTANCE_TO_ENDPOINT_GOAL = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeDistanceToGoal() + AppInfoTable.getCurrent().getApplicationAppInfo().getSafeDestinationOffset();
    private static TrackingUserRouteManager _INSTANCE;
    /**
     * Legs in travel order; mCurrentTramoIndex indexes this list and may equal its size once the
     * final leg is finished.
     */
    private ArrayList<BaseParteItinerario> mTramos;
    private int mCurrentTramoIndex;
    /**
     * Index of the stop the user last arrived at on the current leg, and of the stop to look for
     * next; both are -1 on a non-bus leg and after the last stop of a leg has been reached.
     */
    private int mCurrentParadaOnTramoIndex;
    private int mNextParadaOnTramoIndex;
    /**
     * Null until the first stop arrival, because init does not set it, so the leaving check in
     * checkTramoConditions stays off until then.
     */
    private ParadaActionType mOnParadaAction;
    private LineStop mCurrentIntermediateStop;
    private LineStop mNextIntermediateStop;
    private boolean mIsAlarmActive = false;
    private boolean mIsTrackingInProgress = false;
    /**
     * True while the stop just ahead is the last one on the current leg; it widens stop radii to
     * DISTANCE_TO_ENDPOINT_LINE_STOP and adds an arrival line when the next leg starts. init does
     * not reset it.
     */
    private boolean isArrivingToEndpointParada = false;
    private ArrayList<IOnTrackUserRouteListener> mListeners;
    private PuntoRuta mNextGoal;
    /**
     * Per-leg stop progress, mapping a leg index to the stop index last arrived at, or to -1 once
     * the leg's stops are exhausted or it has none; the first scan in checkTramoConditions resumes
     * from here.
     */
    private HashMap<Integer, Integer> mHashTramosParadas = new HashMap<>();
    private boolean mIsTrackingFromAlarm = false;
    private boolean mIsNextStopAlarmsActive = false;
    /**
     * Timestamp format for the line written before each log entry.
     */
    private SimpleDateFormat mSDF = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

    /**
     * Public, so instances other than the shared one can be built; each starts from the reset
     * state set by init.
     */
    public TrackingUserRouteManager() {
        init();
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static final TrackingUserRouteManager getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new TrackingUserRouteManager();
        }

        return _INSTANCE;
    }

    /**
     * Resets all tracking state to not started. It replaces the listener list, so every registered
     * listener is dropped and must add itself again. It turns the alarm flag on, and because the
     * constructor calls it, the alarm is on after construction even though the field starts false.
     */
    public void init() {
        mIsTrackingInProgress = false;
        mTramos = new ArrayList<>();
        mListeners = new ArrayList<>();
        mCurrentTramoIndex = -1;
        mCurrentParadaOnTramoIndex = -1;
        mNextParadaOnTramoIndex = -1;
        mCurrentIntermediateStop = null;
        mNextIntermediateStop = null;
        mIsAlarmActive = true;
        mNextGoal = null;
        mHashTramosParadas.clear();
        mIsTrackingFromAlarm = false;
        mIsNextStopAlarmsActive = false;
    }

    /**
     * Only fans out onRouteCanceled; it changes no tracking state and does not stop the service.
     */
    public void notifyCancellation() {
        if (!GenericUtils.isEmptyArray(mListeners)) {
            for (IOnTrackUserRouteListener listener : mListeners) {
                listener.onRouteCanceled();
            }
        }
    }

    /**
     * ArrayList allows duplicates, so a listener added twice receives every callback twice.
     */
    public void addListener(IOnTrackUserRouteListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IOnTrackUserRouteListener listener) {
        if (!GenericUtils.isEmptyArray(mListeners)) {
            // ArrayList.remove takes out only the first matching entry.
            mListeners.remove(listener);
        }
    }

    /**
     * Copies the legs into the existing list without touching any index or cursor, so it belongs
     * before startTracking; a null argument would throw from addAll.
     */
    public void setTramos(ArrayList<BaseParteItinerario> tramos) {
        mTramos.clear();
        mTramos.addAll(tramos);
    }

    /**
     * Serves as the upper bound for every leg index check.
     */
    public int getNumberOfTramos() {
        if (!GenericUtils.isEmptyArray(mTramos)) {
            return mTramos.size();
        }

        return 0;
    }

    public int getNumberOfParadasOnCurrentTramo() {
        return getNumberOfParadasOnTramo(mCurrentTramoIndex);
    }

    /**
     * Stop count taken from a bus leg's prepared stops; 0 for a non-bus leg, an out-of-range
     * index, an empty list or any exception while reading.
     */
    public int getNumberOfParadasOnTramo(int tramoIndex) {
        try {
            if (!GenericUtils.isEmptyArray(mTramos)) {
                BaseParteItinerario tramo = getCurrentTramo(tramoIndex);
                if (tramo != null && tramo instanceof ParteItinerarioBus) {
                    return ((ParteItinerarioBus) tramo).getPreparedParadas().size();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    public LineStop getParadaOnCurrentTramo(int index) {
        return getParadaOnTramo(mCurrentTramoIndex, index);
    }

    /**
     * Returns null rather than throwing for a non-bus leg or a stop index outside the prepared
     * list, so the scans in checkTramoConditions can pass -1 and get null back.
     */
    public LineStop getParadaOnTramo(int tramoIndex, int paradaIndex) {
        BaseParteItinerario tramo = getCurrentTramo(tramoIndex);
        if (tramo != null && tramo instanceof ParteItinerarioBus) {
            ParteItinerarioBus busTramo = (ParteItinerarioBus) tramo;
            ArrayList<LineStop> paradasTramo = busTramo.getPreparedParadas();
            if (!GenericUtils.isEmptyArray(paradasTramo) && paradaIndex >= 0 && paradaIndex < paradasTramo.size()) {
                return (LineStop) busTramo.getPreparedParadas().get(paradaIndex);
            }
        }

        return null;
    }

    public LineStop getLastParadaOnCurrentTramo() {
        return getLastParadaOnTramo(mCurrentTramoIndex);
    }

    /**
     * The final prepared stop of a bus leg, named as the destination in stop alerts and arrival
     * messages; null for non-bus or stopless legs.
     */
    public LineStop getLastParadaOnTramo(int tramoIndex) {
        BaseParteItinerario tramo = getCurrentTramo(tramoIndex);
        if (tramo != null && tramo instanceof ParteItinerarioBus) {
            ParteItinerarioBus busTramo = (ParteItinerarioBus) tramo;
            if (!GenericUtils.isEmptyArray(busTramo.getPreparedParadas())) {
                return (LineStop) busTramo.getPreparedParadas().get(busTramo.getPreparedParadas().size() - 1);
            }
        }

        return null;
    }

    /**
     * Bounds-checked lookup for any leg index, not only the current one; -1 or an index past the
     * end yields null.
     */
    private BaseParteItinerario getCurrentTramo(int tramoIndex) {
        if (tramoIndex >= 0 && tramoIndex < getNumberOfTramos()) {
            return mTramos.get(tramoIndex);
        }

        return null;
    }

    public int getCurrentTramoIndex() {
        return mCurrentTramoIndex;
    }

    public int getCurrentParadaOnTramoIndex() {
        return mCurrentParadaOnTramoIndex;
    }

    public int getNextParadaOnTramoIndex() {
        return mNextParadaOnTramoIndex;
    }

    /**
     * Controls only the countdown alerts for the last few stops; the final-stop alert in
     * checkTramoConditions fires whether or not this is set.
     */
    public void setAlarm(boolean alarmActive) {
        mIsAlarmActive = alarmActive;
    }

    public boolean isAlarmActive() {
        return mIsAlarmActive;
    }

    public boolean isTrackingInProgress() {
        return mIsTrackingInProgress;
    }

    /**
     * Starts only when not already tracking and legs exist; it points at leg 0, takes that leg's
     * destination as the next goal and arms its stops. An existing log file is deleted so the new
     * run's log starts empty. If leg 0 is null the in-progress flag is rolled back, leaving the
     * index at 0.
     */
    public void startTracking() {
        if (!mIsTrackingInProgress && !GenericUtils.isEmptyArray(mTramos)) {
            mIsTrackingInProgress = true;

            mCurrentTramoIndex = 0;
            BaseParteItinerario tramo = mTramos.get(mCurrentTramoIndex);
            if (tramo != null) {
                mNextGoal = tramo.getPuntoDestino();
                initParadasTramo(tramo);

                File logFile = new File(EMTApplication.getInstance().getLogsDir(), fileName);
                if (logFile.exists()) {
                    deleteLogFile();
                }
            } else {
                mIsTrackingInProgress = false;
            }
        }
    }

    /**
     * Arms a leg's stop cursors. A bus leg with stops sets both current and next to stop 0, so the
     * first stop is the first one looked for; a non-bus leg sets both to -1 with null stops, and a
     * bus leg with no stops leaves them as they were. The resulting current index is recorded
     * under mCurrentTramoIndex, so that index must already point at this leg.
     */
    private void initParadasTramo(BaseParteItinerario tramo) {
        if (tramo instanceof ParteItinerarioBus) {
            ParteItinerarioBus busTramo = (ParteItinerarioBus) tramo;
            if (!GenericUtils.isEmptyArray(busTramo.getPreparedParadas())) {
                mCurrentParadaOnTramoIndex = 0;
                mNextParadaOnTramoIndex = 0;

                mCurrentIntermediateStop = (LineStop) busTramo.getPreparedParadas().get(mCurrentParadaOnTramoIndex);
                mNextIntermediateStop = (LineStop) busTramo.getPreparedParadas().get(mNextParadaOnTramoIndex);
            }
        } else {
            mCurrentParadaOnTramoIndex = -1;
            mNextParadaOnTramoIndex = -1;

            mCurrentIntermediateStop = null;
            mNextIntermediateStop = null;
        }

        mHashTramosParadas.put(mCurrentTramoIndex, mCurrentParadaOnTramoIndex);
    }

    /**
     * Processes one location fix. Listeners get the raw fix first, even a null one; the rest runs
     * only for a non-null fix. A first pass walks the legs from the current one onward, either
     * jumping past a leg whose destination is within reach or locking onto the first leg with an
     * upcoming stop in range; then either the leg change is announced or stop arrival and leaving
     * are evaluated within the current leg.
     */
    public void checkTramoConditions(LatLng lastLocation) {
        for (IOnTrackUserRouteListener listener : mListeners) {
            listener.onRouteLocationUpdate(lastLocation);
        }

        LogUtils.d("Checking tramo conditions... Tramo " + mCurrentTramoIndex + " | Parada actual " + mCurrentParadaOnTramoIndex + " | Parada pr\u00f3xima " + mNextParadaOnTramoIndex);

        if (lastLocation != null) {
            boolean foundTramo = false;
            boolean foundParada = false;
            // Starting at mCurrentTramoIndex means finished legs are never rechecked; before
            // startTracking the index is -1, which yields a null leg that is skipped.
            for (int t = mCurrentTramoIndex; t < mTramos.size(); t++) {
                BaseParteItinerario tramo = getCurrentTramo(t);
                if (tramo != null) {
                    // Check whether the endpoint of the tramo is near to the current position given the safe buffer
                    if (tramo.getPuntoDestino() != null && tramo.getPuntoDestino().getSafeLocationAsLatLng() != null) {
                        double distanceToGoal = SphericalUtil.computeDistanceBetween(lastLocation, tramo.getPuntoDestino().getSafeLocationAsLatLng());
                        // The destination check runs before the stops of the same leg, and because
                        // legs are scanned in order a fix near a later leg's end skips every leg
                        // before it: being near leg 2's end while on leg 0 moves the index to 3.
                        if (distanceToGoal <= DISTANCE_TO_ENDPOINT_GOAL) {
                            mCurrentTramoIndex = t + 1;
                            foundTramo = true;
                            break;
                        }
                    }

                    // Check whether the current tramo has a target stop that is on a safe distance
                    if (getNumberOfParadasOnTramo(t) > 0) {
                        int nextParadaOnTramoIndex;
                        // Resumes from the last stop reached on this leg; a missing entry and -1
                        // both restart the scan at stop 0.
                        Integer storedParadaIndex = mHashTramosParadas.get(t);
                        if (storedParadaIndex != null && storedParadaIndex != -1) {
                            nextParadaOnTramoIndex = storedParadaIndex;
                        } else {
                            nextParadaOnTramoIndex = 0;
                        }

                        for (int p = nextParadaOnTramoIndex; p < getNumberOfParadasOnTramo(t); p++) {
                            LineStop parada = getParadaOnTramo(t, p);
                            if (parada != null && parada.getLocation() != null) {
                                double distanceToParada = SphericalUtil.computeDistanceBetween(lastLocation, parada.getLocation());
                                // Check whether the user has come closer to the bus stop to see if he is soon to stop at the destination stop
                                double stopSafeDistanceLimit = isArrivingToEndpointParada ? DISTANCE_TO_ENDPOINT_LINE_STOP : DISTANCE_TO_LINE_STOP_THRESHOLD;
                                if (distanceToParada <= stopSafeDistanceLimit) {
                                    // Only the next-stop cursor and the leg index move here; the
                                    // scan further down begins at this stop and confirms the
                                    // arrival.
                                    mNextParadaOnTramoIndex = p;
                                    mCurrentTramoIndex = t;
                                    foundParada = true;
                                    break;
                                }
                            }
                        }
                    }

                    // If a stop has been found, exit this for loop and let the stop checks below handle it
                    if (foundParada) {
                        break;
                    }
                }
            }

            // DETECT NEW TRAMO FOUND!
            if (foundTramo) {
                // An index equal to the leg count means the final leg's destination was reached.
                if (mCurrentTramoIndex < getNumberOfTramos()) {
                    BaseParteItinerario nextTramo = getCurrentTramo(mCurrentTramoIndex);

                    // A next leg without a destination point ends the route with an error instead
                    // of continuing.
                    mNextGoal = nextTramo != null && nextTramo.getPuntoDestino() != null ? nextTramo.getPuntoDestino() : null;

                    if (mNextGoal != null) {
                        initParadasTramo(nextTramo);

                        String msg = nextTramo.getCustomParteDescription();

                        // If the previous leg was ending at its last stop, the message gets an
                        // arrival line naming that stop, taken from the leg before the new index,
                        // or the translated word for destination when there is none.
                        if (isArrivingToEndpointParada) {
                            isArrivingToEndpointParada = false;

                            LineStop lastParadaInTramo = getLastParadaOnTramo(mCurrentTramoIndex - 1);
                            String paradaOrDestinoString = lastParadaInTramo != null ? lastParadaInTramo.getDenominacionWithLineStopId() : I18nUtils.getTranslatedResource(R.string.TR_DESTINO).toLowerCase();
                            msg = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_HAS_LLEGADO_A_LA_PARADA_PLACEHOLDER), paradaOrDestinoString).concat("\n").concat(msg);

                            for (IOnTrackUserRouteListener listener : mListeners) {
                                listener.onTramoReached(nextTramo, true, msg);
                            }
                        } else {
                            for (IOnTrackUserRouteListener listener : mListeners) {
                                listener.onTramoReached(nextTramo, true, "");
                            }
                        }

                        // The notification shows the prefixed message in the arrival case, but
                        // only the plain leg description otherwise, while listeners then receive
                        // an empty string.
                        showNotification(EMTApplication.getInstance(), I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO), msg);
                    } else {
                        stopTrackingUserRouteService();
                        for (IOnTrackUserRouteListener listener : mListeners) {
                            listener.onRouteFinishedWithError(I18nUtils.getTranslatedResource(R.string.TR_HA_HABIDO_ALGUN_PROBLEMA_CON_LA_RUTA_ACTUAL_NO_ES_POSIBLE_CONTINUAR));
                        }
                    }
                } else {
                    // Listeners are told before init, because init replaces the listener list and
                    // would drop them.
                    stopTrackingUserRouteService();
                    for (IOnTrackUserRouteListener listener : mListeners) {
                        listener.onRouteFinished();
                    }

                    init();
                    showNotification(EMTApplication.getInstance(), I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO), I18nUtils.getTranslatedResource(R.string.TR_HAS_LLEGADO_A_TU_DESTINO_QUE_TENGAS_UN_BUEN_DIA));
                }
            } else {
                // Evaluation within the same leg; a non-bus leg has no stops and nothing further
                // happens for it here.
                if (getNumberOfParadasOnCurrentTramo() > 0) {
                    // Check again on all the remaining stops from the current tramo
                    // to know if a new stop can be reached
                    boolean foundNewParadaOnTramo = false;
                    // Starts at the next expected stop; when that cursor is -1 the first lookup
                    // returns null and the scan carries on from stop 0.
                    int paradaIndex = mNextParadaOnTramoIndex;
                    for (; paradaIndex < getNumberOfParadasOnCurrentTramo(); paradaIndex++) {
                        LineStop parada = getParadaOnCurrentTramo(paradaIndex);
                        if (parada != null && parada.getLocation() != null) {
                            double distanceToParada = SphericalUtil.computeDistanceBetween(lastLocation, parada.getLocation());
                            // Check whether the user has come closer to the bus stop to see if he is soon to stop at the destination stop
                            double stopSafeDistanceLimit = isArrivingToEndpointParada ? DISTANCE_TO_ENDPOINT_LINE_STOP : DISTANCE_TO_LINE_STOP_THRESHOLD;
                            if (distanceToParada <= stopSafeDistanceLimit) {
                                // Setting ON_LEAVING here keeps the leaving block below from
                                // running on the same fix as a new arrival; the phase is set to
                                // ON_PARADA again further down.
                                mOnParadaAction = ParadaActionType.ON_LEAVING;
                                foundNewParadaOnTramo = true;
                                break;
                            }
                        }
                    }

                    // Leaving is judged only against the stop last arrived at; after a leg's last
                    // stop the current cursor is -1, the lookup returns null and no leaving event
                    // is produced.
                    if (mOnParadaAction == ParadaActionType.ON_PARADA) {
                        LineStop parada = getParadaOnCurrentTramo(mCurrentParadaOnTramoIndex);
                        if (parada != null && parada.getLocation() != null) {
                            double distanceToParada = SphericalUtil.computeDistanceBetween(lastLocation, parada.getLocation());
                            // Leaving uses the plain stop radius even while the wider endpoint
                            // radius applies to arrivals.
                            if (distanceToParada >= DISTANCE_TO_LINE_STOP_THRESHOLD) {
                                mOnParadaAction = ParadaActionType.ON_LEAVING;

                                int qtyParadas = getNumberOfParadasOnCurrentTramo();
                                // Stops still ahead, counting the next one: 5 stops with the next
                                // at index 3 give 2 remaining.
                                int remainingParadas = qtyParadas - mNextParadaOnTramoIndex;

                                // One remaining means the stop just ahead is the leg's last, which
                                // switches arrivals to the wider endpoint radius.
                                isArrivingToEndpointParada = remainingParadas == 1;

                                // With the alarm on, the countdown alert fires once 3 or fewer
                                // stops remain on legs of more than 3 stops, 2 or fewer on legs of
                                // 3, and only for the last stop on legs of 2. For 5 stops with the
                                // next at index 3, remaining is 2 and the first test passes. All
                                // three branches read mNextIntermediateStop, so it must be set.
                                if (mIsAlarmActive && (qtyParadas > 3 && remainingParadas <= 3 || qtyParadas > 2 && remainingParadas <= 2 || qtyParadas > 1 && remainingParadas == 1)) {
                                    String descripcionMsg;
                                    descripcionMsg = String.format(
                                            I18nUtils.getTranslatedResourceForFormat(R.string.TR_PROXIMA_PARADA_PLACEHOLDER),
                                            mNextIntermediateStop.getTranslatedDenominacion());

                                    // buildMessage receives the remaining count and names the
                                    // leg's last stop as the destination.
                                    String msg = buildMessage(remainingParadas, getLastParadaOnCurrentTramo(), descripcionMsg);

                                    showNotification(EMTApplication.getInstance(), I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO), msg);
                                    for (IOnTrackUserRouteListener listener : mListeners) {
                                        listener.onLeavingParada(msg);
                                    }
                                } else if (remainingParadas == 1) {
                                    String descripcionMsg;
                                    descripcionMsg = String.format(
                                            I18nUtils.getTranslatedResourceForFormat(R.string.TR_PROXIMA_PARADA_PLACEHOLDER),
                                            mNextIntermediateStop.getTranslatedDenominacion());

                                    String msg = buildMessage(remainingParadas, getLastParadaOnCurrentTramo(), descripcionMsg);

                                    showNotification(EMTApplication.getInstance(), I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO), msg);
                                    for (IOnTrackUserRouteListener listener : mListeners) {
                                        listener.onLeavingParada(msg);
                                    }
                                } else if (mIsNextStopAlarmsActive) {
                                    String msg;
                                    msg = String.format(
                                            I18nUtils.getTranslatedResourceForFormat(R.string.TR_PROXIMA_PARADA_PLACEHOLDER),
                                            mNextIntermediateStop.getTranslatedDenominacion());
                                    for (IOnTrackUserRouteListener listener : mListeners) {
                                        listener.onLeavingParada(msg);
                                    }

                                    showNotification(EMTApplication.getInstance(), I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO), String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_PROXIMA_PARADA_PLACEHOLDER), mNextIntermediateStop.getTranslatedDenominacion()));
                                }
                            }
                        }
                    }

                    // Commits the arrival: the phase goes to ON_PARADA and the cursor moves to the
                    // matched stop before listeners are told.
                    if (foundNewParadaOnTramo) {
                        mOnParadaAction = ParadaActionType.ON_PARADA;

                        mCurrentParadaOnTramoIndex = paradaIndex;
                        for (IOnTrackUserRouteListener listener : mListeners) {
                            listener.onArrivingParada(getParadaOnCurrentTramo(mCurrentParadaOnTramoIndex));
                        }

                        // Advances to the following stop or, after the leg's last stop, clears
                        // both cursors to -1 so no leaving alert follows until the next leg is
                        // armed.
                        if ((mCurrentParadaOnTramoIndex + 1) < getNumberOfParadasOnCurrentTramo()) {
                            mNextParadaOnTramoIndex = mCurrentParadaOnTramoIndex + 1;
                            mNextIntermediateStop = getParadaOnCurrentTramo(mNextParadaOnTramoIndex);
                        } else {
                            mCurrentParadaOnTramoIndex = -1;
                            mCurrentIntermediateStop = null;
                            mNextParadaOnTramoIndex = -1;
                            mNextIntermediateStop = null;
                        }

                        // Records progress for the first scan on later fixes; -1 is stored after
                        // the last stop.
                        mHashTramosParadas.put(mCurrentTramoIndex, mCurrentParadaOnTramoIndex);
                    }
                }
            }
        }
    }

    /**
     * startIndex carries the remaining-stop count. A count of 1 or less gives the
     * next-stop-is-your-destination text with no intermediate part; a larger count gives the
     * stops-left text, followed by ". " and intermediateMsg when that is not empty. A null parada
     * yields an empty stop name.
     */
    private String buildMessage(int startIndex, LineStop parada, String intermediateMsg) {
        String msg = "";
        String paradaOrDestinoString = parada != null ? parada.getDenominacionWithLineStopId() : "";

        if (startIndex <= 1) {
            msg = String.format(
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_LA_PROXIMA_PARADA_ES_TU_DESTINO_PLACEHOLDER),
                    paradaOrDestinoString);
        } else {
            msg = String.format(
                    I18nUtils.getTranslatedResourceForFormat(R.string.TR_QUEDAN_N_PARADAS_PARA_TU_DESTINO_PLACEHOLDER),
                    String.valueOf(startIndex), paradaOrDestinoString);

            if (!StringUtils.isEmpty(intermediateMsg)) {
                msg = msg.concat(". ").concat(intermediateMsg);
            }
        }

        return msg;
    }

    /**
     * Posts or replaces the single tracking notification, whose tap sends a broadcast restricted
     * to this package.
     */
    private void showNotification(Context context, String title, String msg) {
        // Get an instance of the Notification manager
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent("es.quavovik.emt.VER_SEGUIMIENTO").setPackage(context.getPackageName());
        intent.putExtra("EXTRA_KEY_TRACKING_IN_PROGRESS", true);

        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, so older versions instead update the existing
            // PendingIntent.
            flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // intent on each call.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Channels are required from API 26; creating one again with an existing ID is allowed and
        // keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "EMT_NOTIFY_TRACKING_CHNL";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, String.format("%s %s", context.getString(R.string.app_name), I18nUtils.getTranslatedResource(R.string.TR_SEGUIMIENTO_ACTIVO)), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // This channel ID must match the one created above for the notification to be shown on API
        // 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "EMT_NOTIFY_TRACKING_CHNL")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        //Colores
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));

        builder.setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(resultPendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();
        // Auto-cancel removes the notification when it is tapped, and the fixed ID 0 used in
        // notify makes each call replace the previous tracking notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //notificationID allows you to update the notification later on.
        mNotificationManager.notify(0, notification);
    }

    /**
     * Asks the service to shut itself down by delivering its stop action through startService, and
     * only while it reports itself running; tracking state here is not reset.
     */
    public void stopTrackingUserRouteService() {
        // Stop location tracking object
        if (TrackUserRouteService.isRunning()) {
            Intent stopServiceIntent = new Intent(EMTApplication.getInstance(), TrackUserRouteService.class);
            stopServiceIntent.setAction("TURN_OFF_LOCATION_SENDER");
            EMTApplication.getInstance().startService(stopServiceIntent);
        }
    }

    /**
     * Returns the whole log with each line ending in a newline, or an empty string when the file
     * is missing or reading fails.
     */
    public String readLogFromFile() {
        String ret = "";

        try {
            File logFile = new File(EMTApplication.getInstance().getLogsDir(), fileName);
            if (!logFile.exists()) {
                return ret;
            }

            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(logFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

            ret = text.toString();
        } catch (IOException e) {
        }

        return ret;
    }

    /**
     * Appends a timestamp line and then the message line, creating the logs directory and file as
     * needed, then sends a local broadcast so receivers can reload; any failure is only printed.
     */
    public void writeLogToFile(String message) {
        File yourDir = EMTApplication.getInstance().getLogsDir();
        if (!yourDir.exists()) {
            yourDir.mkdirs();
        }

        File logFile = new File(EMTApplication.getInstance().getLogsDir(), fileName);

        try {
            logFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(logFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            myOutWriter.append(mSDF.format(new Date())).append("\n");
            myOutWriter.append(message).append("\n");

            myOutWriter.close();
            fOut.flush();
            fOut.close();

            Intent logIntent = new Intent("es.quavovik.emt.BROADCAST_LOG_TRX_WRITING");
            LocalBroadcastManager.getInstance(EMTApplication.getInstance()).sendBroadcast(logIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the log if it exists and then sends a local broadcast; nothing is sent when there
     * was no file.
     */
    public void deleteLogFile() {
        try {
            File logFile = new File(EMTApplication.getInstance().getLogsDir(), fileName);
            if (logFile.exists()) {
                logFile.delete();

                Intent locationIntent = new Intent("es.quavovik.emt.BROADCAST_USER_LOCATION");
                LocalBroadcastManager.getInstance(EMTApplication.getInstance()).sendBroadcast(locationIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTrackingFromAlarm() {
        return mIsTrackingFromAlarm;
    }

    public void setIsTrackingFromAlarm(boolean trackingFromAlarm) {
        this.mIsTrackingFromAlarm = trackingFromAlarm;
    }

    /**
     * Enables the plain next-stop message used when no countdown or final-stop alert applies.
     */
    public void setIsNextStopAlarmsActive(boolean mIsNextStopAlarmsActive) {
        this.mIsNextStopAlarmsActive = mIsNextStopAlarmsActive;
    }

    public boolean isNextStopAlarmsActive() {
        return this.mIsNextStopAlarmsActive;
    }

    /**
     * ON_PARADA while the user is within a stop's radius, ON_LEAVING after moving away; the
     * leaving check runs only in the ON_PARADA phase.
     */
    public enum ParadaActionType {
        ON_PARADA,
        ON_LEAVING
    }
}
