/*
 * Runs route tracking as a foreground service. A TURN_ON_LOCATION_SENDER start begins GPS updates
 * using the stored app info's frequency and distance, shows an ongoing notification with stop and
 * view actions, and can schedule an auto-cancel check. Each fix is stored in the application cache
 * and passed to TrackingUserRouteManager.checkTramoConditions, unless the auto-cancel deadline has
 * passed, in which case tracking is torn down and an alert is shown. A TURN_OFF_LOCATION_SENDER
 * start, the notification's stop action, a failed location lookup and the deadline all end in
 * turnOffLocationSender, which resets the route managers and stops the service. The running flag,
 * the last start time and the deadline are static.
 */
package es.quavovik.emt.tracking.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.GpsLocationUpdater;
import com.cuatroochenta.commons.utils.IGpsLocationUpdaterListener;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarm;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarmTable;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.mocklocations.MockLocationsParser;
import es.quavovik.emt.webservice.services.mocklocations.MockLocationsRequest;
import es.quavovik.emt.webservice.services.mocklocations.MockLocationsResponse;

public class TrackUserRouteService extends Service implements IGpsLocationUpdaterListener {
    public static final String TURN_ON_LOCATION_SENDER = "TURN_ON_LOCATION_SENDER";
    public static final String TURN_OFF_LOCATION_SENDER = "TURN_OFF_LOCATION_SENDER";
    /**
     * Added to the delay of the scheduled auto-cancel check, so the runnable fires ten seconds
     * after the deadline, when the strict greater-than test in checkAutoTimeCancellation is sure
     * to pass.
     */
    private static final long AUTO_CANCEL_OFFSET = 10*1000L;
    /**
     * Epoch millis of the last accepted TURN_ON start. Because it is static it outlives a single
     * service instance, and resetLastStartedTime sets it to 0 so the next start is always
     * accepted.
     */
    private static long mLastCallToStart;
    /**
     * Set to true at the end of turnOnLocationSender and to false on turn-off, stopService and
     * onDestroy. The mock-location loop and onTaskRemoved read it.
     */
    private static boolean isRunning;
    private static long mLastDelay;
    /**
     * Static, so a deadline set by one start intent stays in force for a later start intent that
     * carries no deadline extra.
     */
    private static long mTimeToAutoCancel = -1;
    private static final long START_THRESHOLD = 1000L; // 1 sec
    private GpsLocationUpdater mGpsUpdater;
    /**
     * Built without an explicit Looper while the service is being constructed, so every runnable
     * posted here runs on the service's main thread.
     */
    private Handler mHandler = new Handler();
    private static final long MOCK_LOCATIONS_FREQUENCY = 3000L; // 3 sec
    /**
     * Posted only from the mock-location response callback, so each request is queued after the
     * previous one has been handled, not on a fixed clock.
     */
    private Runnable mRunnableMockLocations = new Runnable() {
        @Override
        public void run() {
            launchMockLocationsService();
        }
    };
    /**
     * Lets tracking stop at the deadline even when no GPS fix arrives to trigger the per-fix
     * check.
     */
    private Runnable mRunnableCheckAutoTimeCancellation = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("==> Checking autocancellation by runnable");
            checkAutoTimeCancellation();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service as the GPS listener once, at creation. Location updates start
        // only when a TURN_ON command arrives.
        initGpsLocationUpdater();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // This is not a bound service.
    }

    @Override
    public boolean stopService(Intent name) {
        // Clears the static flag, so isRunning() reports false as soon as a stop is requested
        // through this context.
        isRunning = false;
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Stops GPS and drops every pending runnable, so neither the auto-cancel check nor the
        // mock-location chain runs against a destroyed service.
        mGpsUpdater.stopUpdatesForLocation();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The REBOOT_USPS broadcast goes out only when the task is removed while tracking is
        // active.
        if (isRunning) {
            final Intent liveUpdateIntent = new Intent("es.quavovik.emt.REBOOT_USPS");
            sendBroadcast(liveUpdateIntent);
        }
    }

    private void initGpsLocationUpdater() {
        // Reuses an existing updater instead of creating a second one. The listener is still added
        // on every call.
        mGpsUpdater = (mGpsUpdater == null) ? new GpsLocationUpdater(this, true) : mGpsUpdater;
        mGpsUpdater.addGpsListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service restarted due to no pending intents
        if (intent == null) {
            // With a null intent the method only returns START_STICKY. GPS updates and the
            // notification are not set up again.
            return START_STICKY;
        } else {
            // getAction() is called directly, so every non-null start intent must carry an action.
            if (intent.getAction().equals(TURN_ON_LOCATION_SENDER)) {
                if (intent.hasExtra("EXTRA_KEY_TIME_TO_AUTOCANCEL_TRACKING")) {
                    // This is an absolute epoch-millisecond deadline, not a duration; -1 means no
                    // auto-cancel. turnOffLocationSender resets it to -1.
                    mTimeToAutoCancel = intent.getLongExtra("EXTRA_KEY_TIME_TO_AUTOCANCEL_TRACKING", -1);
                    // The remaining time is cast to int before formatting. For example, a deadline
                    // 30 minutes ahead gives 1800000 ms.
                    LogUtils.d(getString(R.string.app_name) + String.format(" -> Se desactivará en %s minutos", GenericUtils.getMillisecondsToReadableFormat((int) (mTimeToAutoCancel - System.currentTimeMillis()))));
                }
                // Ignore repeated start calls within the threshold
                long passedTimeFromPreviousStart = System.currentTimeMillis() - mLastCallToStart;
                // Example: a second start 400 ms after the first gives 400, which is not above
                // 1000, so turnOnLocationSender is skipped. Any deadline read above still applies
                // to the per-fix checks.
                if (passedTimeFromPreviousStart > START_THRESHOLD) {
                    mLastCallToStart = System.currentTimeMillis();
                    turnOnLocationSender();
                }
            } else if (intent.getAction().equals(TURN_OFF_LOCATION_SENDER)) {
                // The alarm table entry is deleted unless the intent sets
                // EXTRA_KEY_DO_NOT_DELETE_TABLE to true. The notification's stop intent carries no
                // extras, so that path deletes it.
                turnOffLocationSender(intent.hasExtra("EXTRA_KEY_DO_NOT_DELETE_TABLE")
                        ? (!intent.getBooleanExtra("EXTRA_KEY_DO_NOT_DELETE_TABLE", false))
                        : true);
            }
        }
        return START_STICKY;
    }

    /**
     * Tears tracking down in this order: stops GPS and every runnable, calls notifyCancellation
     * and then init on TrackingUserRouteManager, clears the calculated route, optionally deletes
     * the current arrival alarm and refreshes MainActivity's alarm layout if it is on screen, then
     * resets the flags and stops the service.
     */
    private void turnOffLocationSender(boolean isNeededToDeleteFromTable) {
        mGpsUpdater.stopUpdatesForLocation();
        mHandler.removeCallbacks(mRunnableCheckAutoTimeCancellation);
        // An exception anywhere in the reset is only printed. The flags below are still cleared
        // and the service is still stopped in every case.
        try {
            mHandler.removeCallbacksAndMessages(null); // clear current runnables
            TrackingUserRouteManager.getInstance().notifyCancellation();
            TrackingUserRouteManager.getInstance().init();
            CalculateRouteManager.getInstance().clear();
            if (isNeededToDeleteFromTable) {
                // hardDelete runs only when a current alarm exists. With no alarm the table is
                // left as it is.
                CurrentBusStopArrivalAlarm currentAlarm = CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm();
                if (currentAlarm != null) {
                    currentAlarm.hardDelete();
                }
                if (EMTApplication.getInstance().isApplicationInForeground()) {
                    if (EMTApplication.getInstance().getCurrentActivity() != null
                            && EMTApplication.getInstance().getCurrentActivity() instanceof MainActivity) {
                        ((MainActivity) EMTApplication.getInstance().getCurrentActivity()).checkAlarmsLayoutUpdate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning = false;
        // Resetting the deadline means a later start without the deadline extra does not inherit
        // the old one. stopForeground(true) also removes the ongoing notification.
        mTimeToAutoCancel = -1;
        EMTApplication.getInstance().getAnalyticsManager().logEvent("SEGUIMIENTO_CANCELADO", "");
        stopForeground(true);
        stopSelf();
    }

    /**
     * Starts or restarts tracking: clears pending runnables, starts GPS, queues the auto-cancel
     * check, marks tracking as running, builds the ongoing notification and promotes the service
     * to the foreground.
     */
    private void turnOnLocationSender() {
        try {
            mHandler.removeCallbacks(mRunnableMockLocations);
            mHandler.removeCallbacks(mRunnableCheckAutoTimeCancellation);
            // Clearing every callback first means a restart never leaves two auto-cancel checks or
            // two mock-location chains queued.
            mHandler.removeCallbacksAndMessages(null); // clear current runnables
        } catch (Exception e) { e.printStackTrace(); }
        // The update frequency from the stored app info is narrowed to int before it is passed in.
        mGpsUpdater.startUpdatesForLocation(
                AppInfoTable.getCurrent().getApplicationAppInfo().getSafeTrackRouteUpdateLocationFrequency().intValue(),
                AppInfoTable.getCurrent().getApplicationAppInfo().getSafeTrackRouteUpdateLocationDistance());
        // Example: a deadline 5 minutes from now gives a delay of 300000 + 10000 = 310000 ms. With
        // -1 no check is queued, and the per-fix check never stops tracking either.
        if (mTimeToAutoCancel != -1) {
            mHandler.postDelayed(mRunnableCheckAutoTimeCancellation,
                    mTimeToAutoCancel - System.currentTimeMillis() + AUTO_CANCEL_OFFSET);
        }
        isRunning = true;
        // create an intent that you want to start again when clicked on notification
        Intent intent = new Intent(this, TrackUserRouteService.class);
        // let it be the same intent we used to start our service
        intent.setAction(TURN_OFF_LOCATION_SENDER);
        PendingIntent pendingIntentCancelTracking = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentCancelTracking = PendingIntent.getService(this,
                    0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentCancelTracking = PendingIntent.getService(this,
                    0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        PendingIntent viewTrackingPendingIntent = null;
        // setPackage limits the view-tracking broadcast to receivers in this app's own package.
        Intent intentVerSeguimiento = new Intent("es.quavovik.emt.VER_SEGUIMIENTO").setPackage(getPackageName());
        intentVerSeguimiento.putExtra("EXTRA_KEY_TRACKING_IN_PROGRESS", true); // Used to FROM_SPLASH knowing if tracking in progress
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            viewTrackingPendingIntent = PendingIntent.getBroadcast(this,
                    (int) System.currentTimeMillis() / 1000,
                    intentVerSeguimiento, PendingIntent.FLAG_IMMUTABLE);
        } else {
            viewTrackingPendingIntent = PendingIntent.getBroadcast(this,
                    (int) System.currentTimeMillis() / 1000,
                    intentVerSeguimiento, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Tapping the notification body opens the launcher activity with the same
        // tracking-in-progress extra that the view action carries.
        Intent notificationIntentMainActivity = new Intent(this, SplashActivity.class);
        notificationIntentMainActivity.setAction(Intent.ACTION_MAIN);
        notificationIntentMainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntentMainActivity.putExtra("EXTRA_KEY_TRACKING_IN_PROGRESS", true); // Used to FROM_SPLASH knowing if tracking in progress
        PendingIntent contentIntentOpenMyActivity = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntentOpenMyActivity = PendingIntent.getActivity(this,
                    0,
                    notificationIntentMainActivity,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntentOpenMyActivity = PendingIntent.getActivity(this,
                    0,
                    notificationIntentMainActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // showCancellationNotification uses the same channel ID. Creating a channel that already
        // exists updates it instead of failing.
        String NOTIFICATION_CHANNEL_ID = "EMT_NOTIFY_TRACKING_CHNL";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    String.format("%s %s", getString(R.string.app_name), I18nUtils.getTranslatedResource(R.string.TR_SEGUIMIENTO_ACTIVO)),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification is ongoing, so it cannot be swiped away while tracking runs. Its id 100
        // differs from the timeout alert's id 0, so both can be shown at once.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.app_name))
                .setContentText(I18nUtils.getTranslatedResource(R.string.TR_SEGUIMIENTO_DE_RUTA_EN_PROCESO) + "...")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(EMTApplication.getInstance().getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentIntentOpenMyActivity)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                // Stop tracking action
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        I18nUtils.getTranslatedResource(R.string.TR_DETENER_SEGUIMIENTO), pendingIntentCancelTracking)
                // View Tracking action
                .addAction(android.R.drawable.ic_menu_directions,
                        I18nUtils.getTranslatedResource(R.string.TR_VER_SEGUIMIENTO), viewTrackingPendingIntent);

        Notification notification = builder.build();
        // Make this service run in the foreground, supplying the ongoing
        // notification to be shown to the user while in this state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            startForeground(100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(100, notification);
        }

        EMTApplication.getInstance().getAnalyticsManager().logEvent("SEGUIMIENTO", "");
    }

    @Override
    public void onNewLocationObtained(Location location) {
        // The deadline is checked before anything else, so a fix that arrives after the deadline
        // stops tracking instead of being used.
        if (checkAutoTimeCancellation())
            return;
        if (location != null) {
            // The fix is stored in the shared cache before it is passed on to the route manager.
            EMTApplicationCache.getInstance().setDeviceLocation(location);
            broadcastMockLocation(location);
            LogUtils.d(getString(R.string.app_name) + " --> onNewLocationObtained (service)");
        } else {
            LogUtils.d("Location can't be sent");
        }
    }

    /**
     * Returns true after stopping tracking and posting the timeout alert, but only when a deadline
     * is set and has passed. With deadline T, a check at T+1 stops tracking and a check at T does
     * not.
     */
    private boolean checkAutoTimeCancellation() {
        if (mTimeToAutoCancel != -1 && System.currentTimeMillis() > mTimeToAutoCancel) {
            // Stop tracking
            turnOffLocationSender(true);
            showCancellationNotification(this);
            return true;
        }
        return false;
    }

    /**
     * Returns true if the tracking is still running
     */
    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Handles both GPS fixes and mock-service locations by converting each one to a LatLng and
     * passing it to TrackingUserRouteManager.checkTramoConditions.
     */
    private void broadcastMockLocation(Location location) {
        // Repeats the deadline check because the mock-location path reaches this method without
        // going through onNewLocationObtained.
        if (checkAutoTimeCancellation())
            return;

        if (location != null) {
            TrackingUserRouteManager.getInstance().checkTramoConditions(GenericUtils.convertLocationToLatLng(location));
        }
    }

    @Override
    public void onGpsProvidersDisabled() {
        LogUtils.d(getString(R.string.app_name) + " -> GPS deshabilitado - TrackUserRouteService (service)");
    }

    @Override
    public void onLocationNotFound() {
        LogUtils.d(getString(R.string.app_name) + " -> Unable to get user location - TrackUserRouteService (service)");
        // Failing to get a location ends tracking and deletes the current alarm, just as the
        // notification's stop action does.
        turnOffLocationSender(true);
    }

    public static long getLastDelay() {
        return mLastDelay;
    }

    /**
     * Lets the next TURN_ON start bypass the one-second threshold.
     */
    public static void resetLastStartedTime() {
        mLastCallToStart = 0;
    }

    /**
     * Requests one location from the mock-locations service, stores it as the device location and
     * feeds it to the route manager, then queues the next request three seconds later while
     * tracking runs. onError queues nothing, so an error ends the chain.
     */
    private void launchMockLocationsService() {
        launchService(new MockLocationsRequest("2"), new MockLocationsParser(), new IServiceResponse() {
            @Override
            public void onCallObtained(String tag, BaseResponse response) {
                if (tag == "SERVICE_MOCK_LOCATIONS") {
                    if (response.isSuccess()) {
                        MockLocationsResponse myResponse = (MockLocationsResponse) response;
                        if (myResponse.getLatLng() != null) {
                            EMTApplicationCache.getInstance().setDeviceLocation(GenericUtils.convertLatLngToLocation(myResponse.getLatLng()));
                            broadcastMockLocation(EMTApplicationCache.getInstance().getDeviceLocation());
                        } else {
                            LogUtils.d(response.getErrorMessage());
                        }
                    } else {
                        LogUtils.d(response.getErrorMessage());
                    }
                }
                // The chain stops at the first response handled after isRunning becomes false.
                if (isRunning()) {
                    mHandler.postDelayed(mRunnableMockLocations, MOCK_LOCATIONS_FREQUENCY);
                } else {
                    mHandler.removeCallbacks(mRunnableMockLocations);
                }
            }

            @Override
            public void onError(String tag, String error) {
                LogUtils.d("[MockLocations] - Error: " + StringUtils.getStringNullSafe(error));
            }
        });
    }

    /**
     * Runs the request asynchronously only when the network is available or the request is
     * cacheable. Otherwise it only logs, the callback never fires and the mock-location chain
     * ends.
     */
    public <E extends BaseResponse> void launchService(BaseRequest request, BaseParser<E> parser, IServiceResponse serviceResponse) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(this);
        if (isConnected || request.isCacheable()) {
            BaseService<E> baseService = new BaseService<>(parser);
            baseService.getGetAsync(request, serviceResponse);
        } else {
            LogUtils.d("Unable to run mock locations service: no internet connection available.");
        }
    }

    /**
     * Posts a one-off alert with id 0 on the tracking channel, showing the translated timeout
     * text. Tapping it reopens the app at the launcher activity, and the auto-cancel flag then
     * removes the alert.
     */
    private void showCancellationNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentText = "";

        Intent notificationIntentMainActivity = new Intent(context, SplashActivity.class);
        notificationIntentMainActivity.setAction(Intent.ACTION_MAIN);
        notificationIntentMainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces any existing flags, and addFlags then adds NEW_TASK, which is needed
        // to start an activity from a service context.
        notificationIntentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntentOpenMyActivity = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntentOpenMyActivity = PendingIntent.getActivity(context,
                    0,
                    notificationIntentMainActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntentOpenMyActivity = PendingIntent.getActivity(context,
                    0,
                    notificationIntentMainActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String NOTIFICATION_CHANNEL_ID = "EMT_NOTIFY_TRACKING_CHNL";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    String.format("%s %s", getString(R.string.app_name), I18nUtils.getTranslatedResource(R.string.TR_SEGUIMIENTO_ACTIVO)),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        }
        contentText = I18nUtils.getTranslatedResource(R.string.TR_SE_HA_DETENIDO_EL_SEGUIMIENTO_ACTIVO_POR_EXCESO_DE_TIEMPO);
        builder.setContentTitle(I18nUtils.getTranslatedResource(R.string.TR_ALERTA_DE_SEGUIMIENTO))
                .setContentText(contentText)
                .setContentIntent(contentIntentOpenMyActivity)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setWhen(0);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        notificationManager.notify(0, notification);
    }
}
