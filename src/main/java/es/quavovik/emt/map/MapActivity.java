/*
 * Shows a map of bus stops, points of sale, metro and bike stations, live bus positions and drawn
 * line routes, and can also let a caller pick a point or a stop and get it back as an activity
 * result. The working-mode extra of the launch intent fixes how the screen behaves. Filter toggles
 * take effect only when the floating menu closes; that calls retrievePendingInfo, which may first
 * fetch line routes through LineRetrieverManager and then runs performMapFilter on a new thread
 * that posts its map changes to the UI thread. Live positions come from BusPositionManager, and
 * each success reposts a polling runnable on mHandler; onPause clears that handler and onResume
 * restores the loop through mRunnableToRestore. Camera idling decides whether markers may show at
 * the current zoom, and long presses open a menu whose actions pass through
 * FetchAddressIntentService and AddressResultReceiver.
 */
package es.quavovik.emt.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser.BusLineChooserActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.CalculateRouteActivity;
import es.quavovik.emt.custom.CustomTypefaceSpan;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.EMTBusLineNumberMini;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.custom.SynchronizedCounter;
import es.quavovik.emt.custom.UserLocationManager;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.details.BikeStationDetailActivity;
import es.quavovik.emt.map.details.MetroStationDetailActivity;
import es.quavovik.emt.map.managers.BusPositionManager;
import es.quavovik.emt.map.managers.IOnBusPositionManagerResponseListener;
import es.quavovik.emt.map.managers.IOnLineRetrieverManagerListener;
import es.quavovik.emt.map.managers.LineRetrieverManager;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.model.PointOfSaleTable;
import es.quavovik.emt.model.custom.DrawLineWrapper;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.model.custom.LineSegment;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.AccessibilityUtils;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.ShareUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;
import es.quavovik.emt.webservice.services.lineroute.LineRouteResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the map, location, API-client and both manager listener interfaces itself, so all of
 * their callbacks land in this one object and share the fields below. Several of these fields are
 * read by the performMapFilter worker thread and also changed by UI-thread callbacks.
 */
public class MapActivity extends EMTBaseActivity implements
        OnMapReadyCallback, UserLocationManager.IOnUserLocationManagerListener, IServiceResponse,
        GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener, GoogleMap
        .OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraIdleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap
        .OnCameraMoveListener, IOnBusPositionManagerResponseListener, IOnLineRetrieverManagerListener {

    // Constants
    private static final int DISTANCE_FOR_ARROW = 500;

    /**
     * Live option for buses around mCurrentLocation; while it is active, each success reposts
     * mRealTimeZoneRunnable.
     */
    private static final int BUS_LIVE_OPTION_TARGET = 1;

    /**
     * Live option under which performMapFilter skips its normal centering and calls
     * centerOnBusPositions, unless auto-centering on the user is on.
     */
    private static final int BUS_LIVE_OPTION_SEARCH = 2;

    /**
     * Live option for the buses of mSelectedLinesIds; the selected state of mButtonLiveBuses
     * follows it, and it makes line routes load before the map is filtered.
     */
    private static final int BUS_LIVE_OPTION_LINE = 3;

    /**
     * Pending action for a long-press address: NONE offers the found address as the selected point
     * (select-point mode); START and ARRIVE open route calculation from or to that point.
     */
    private static final int FETCHING_OPERATION_NONE = -1;
    private static final int FETCHING_OPERATION_START = 1001;
    private static final int FETCHING_OPERATION_ARRIVE = 1002;


    /**
     * The zoom level below which the markers are not shown when a filter is active.
     */
    private static final int MIN_ZOOM_TO_SHOW_MARKERS = 15;

    /**
     * Start the {@link MapActivity}.
     *
     * @param context The {@link Context} from which the {@link MapActivity} will be started.
     */
    public static void start(Context context) {
        // Starts in standard mode 100, because no working-mode extra is set.
        Intent starter = new Intent(context, MapActivity.class);
        context.startActivity(starter);
    }

    /**
     * Mode 101: a long press or a tap on a marker picks a place, which comes back through
     * selectPointAndReturnData under EXTRA_KEY_UBICACION_WRAPPER.
     */
    public static Intent getIntentForSelectPoint(Context context) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 101);
        return starter;
    }

    /**
     * Mode 102: tapping a stop marker finishes with RESULT_OK and the stop id under
     * EXTRA_KEY_LINE_STOP_ID; onCreate makes sure the bus-stop filter is on.
     */
    public static Intent getIntentForSelectLineStop(Context context) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 102);
        // CLEAR_TOP, here and in the builders below, removes the activities stacked above an
        // existing instance of this screen in the task, if one exists.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Mode 103: onCreate forces the point-of-sale filter on and turns off auto-centering on the
     * user.
     */
    public static Intent getIntentForShowPDV(Context context) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 103);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Mode 104: highlights one stop. A null or empty id is left out, so onCreate finds no stop to
     * center on and the mode falls back to user or default centering.
     */
    public static Intent getIntentForShowLineStop(Context context, String stopId) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 104);

        if(!StringUtils.isEmpty(stopId)) {
            starter.putExtra("EXTRA_KEY_LINE_STOP_ID", stopId);
        }

        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Mode 105 with live buses: EXTRA_KEY_LIVE_BUS makes initUI call manageLiveBuses at once, so
     * the buses of the wrapper's lines are requested as soon as the screen opens.
     */
    public static Intent getIntentForShowLine(Context context, DrawLineWrapper wrapper) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 105);

        starter.putExtra("EXTRA_KEY_LIVE_BUS", true);

        if(wrapper != null) {
            starter.putExtra("EXTRA_KEY_DRAW_LINE_WRAPPER", wrapper);
        }

        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Mode 105 without the live-bus extra. The live button is still shown, because onCreate sets
     * it for mode 105, but real time starts only on a tap; the stop id becomes mGoalLineStopId and
     * is drawn with the green icon.
     */
    public static Intent getIntentForShowLine(Context context, DrawLineWrapper wrapper, boolean bIsFromAlarms, String selectedLineStop) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 105);

        if(wrapper != null) {
            starter.putExtra("EXTRA_KEY_DRAW_LINE_WRAPPER", wrapper);
        }

        // Read back into mIsFromAlarms by onCreate.
        starter.putExtra("EXTRA_KEY_IS_FROM_ALARMS", bIsFromAlarms);
        starter.putExtra("EXTRA_KEY_LINE_STOP_ID", selectedLineStop);

        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Mode 106: one generic marker at the wrapper's location, which performMapFilter centers at
     * zoom 18 once.
     */
    public static Intent getIntentForShowLatLng(Context context, UbicacionWrapper ubicacionWrapper) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("EXTRA_KEY_MAP_WORKING_MODE", 106);

        if(ubicacionWrapper != null) {
            starter.putExtra("EXTRA_KEY_UBICACION_WRAPPER", ubicacionWrapper);
        }

        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    // Private variables
    /**
     * The currently selected filters (if any).
     */
    private ArrayList<Integer> mSelectedFilters = new ArrayList<>();

    /**
     * Snapshot of mSelectedFilters, taken at the end of onCreate and refreshed when the menu
     * closes. Only the sizes are compared, so swapping one filter for another leaves the snapshot
     * as it was.
     */
    private ArrayList<Integer> mPreviousFilters = new ArrayList<>();

    /**
     * The Handler used to update the UI (layout, color, markers, polylines, lines, ...).
     */
    private Handler mHandler = new Handler();
    /**
     * Separate handler for the loading cover, so mHandler.removeCallbacksAndMessages(null) in
     * onPause and in the live toggles never drops a pending show or hide of the cover.
     */
    private Handler mCoversHandler = new Handler();

    /**
     * The {@link GoogleMap} used to draw on the map.
     */
    private GoogleMap mGoogleMap;

    /**
     * The {@link GoogleApiClient} used for the location services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The {@link UserLocationManager} for current user location.
     */
    private UserLocationManager mUserLocationManager;

    /**
     * When true, location fixes move the camera to the user. A map gesture and modes 103 to 106
     * clear it, the center button toggles it, and updateCenterButtonState shows it as a tint.
     */
    private boolean mbAutomaticCenterOnUser = true;
    /**
     * Set by the first user gesture on the map; location fixes then pan the camera without forcing
     * zoom 18 again.
     */
    private boolean mbKeepZoomLevel = false;

    /**
     * The user's current location.
     */
    private LatLng mCurrentLocation;

    /**
     * Filled from their tables only while the matching filter is on and the list is still empty,
     * so each dataset is read once for the life of the activity.
     */
    private ArrayList<PointOfSale> mPuntosDeVenta = new ArrayList<>();
    private ArrayList<MetroStation> mMetroStations = new ArrayList<>();
    private ArrayList<BikeStation> mBikeStations = new ArrayList<>();
    /**
     * Last poll result; onBusPositionManagerSuccess replaces the whole list each time.
     */
    private ArrayList<BusPosition> mBusPositions = new ArrayList<>();


    /**
     * These marker lists are kept between filter runs. clearMapMarkers only hides them and
     * performMapFilter shows them again, so each list is built the first time its filter runs with
     * markers allowed.
     */
    private ArrayList<Marker> mParadasMarkers = new ArrayList<>();

    private ArrayList<Marker> mPDVMarkers = new ArrayList<>();
    private ArrayList<Marker> mMetroMarkers = new ArrayList<>();
    private ArrayList<Marker> mBikeMarkers = new ArrayList<>();
    /**
     * Live bus markers keyed by bus identifier, so a bus that is in the next poll has its marker
     * moved instead of getting a second marker.
     */
    private HashMap<String, Marker> mhashBusPositionMarkers = new HashMap<>();

    /**
     * Direction arrows placed at the middle of each drawn route segment; clearLinesSelection
     * removes them together with the routes.
     */
    private ArrayList<Marker> mArrowMarkers = new ArrayList<>();
    /**
     * Stop markers of the shown lines. They are rebuilt on each filter run and accessed through
     * the synchronized helpers.
     */
    private ArrayList<Marker> mParadasLineaMarkers = new ArrayList<>();
    /**
     * The user's location marker.
     */
    private Marker mUserMarker;
    /**
     * The location marker (for displayed locations).
     */
    private Marker mLocationMarker;
    /**
     * The marker which is at the long press point on the map.
     */
    private Marker mLongPressMarker;


    // MAKER ICONS
    private BitmapDescriptor mBitmapDescriptorLineStop,
        mBitmapDescriptorBlueLineStop,
        mBitmapDescriptorGreenLineStop,
        mBitmapDescriptorPDV,
        mBitmapDescriptorSubway,
        mBitmapDescriptorValenbisi,
        mBitmapDescriptorUserPosition,
        mBitmapDescriptorBusPosition,
        mBitmapDescriptorGeneric,
        mBitmapDescriptorRouteArrow;


    /**
     * The information window which pops up when the user has long-pressed.
     */
    private ViewGroup mInfoWindowFakeMenu;

    /**
     * Center-on-user button; its tint mirrors mbAutomaticCenterOnUser.
     */
    private ImageView mbtnCenter;

    /**
     * A bit which determines if we're waiting to show the long-press InfoWindow or not.
     */
    private boolean mbPendingInfoWindowShowing = false;

    /**
     * -1 when no live option is active, otherwise one of the BUS_LIVE_OPTION constants.
     */
    private int mCurrentLiveOption = -1;

    /**
     * 100 standard, 101 select point, 102 select line stop, 103 show points of sale,
     * 104 show line stop, 105 show line, 106 show location.
     */
    private int mMapWorkingMode = 100;
    private String mBusNumberAsArgument;

    /**
     * Stop id from a mode-104 launch. Its marker gets the blue icon, or the green one if it is
     * also mGoalLineStopId.
     */
    private String mLineStopToShowId;

    /**
     * Set when an address lookup is wanted; if the API client was not connected yet, onConnected
     * starts the lookup. The receiver clears the flag.
     */
    private boolean mAddressRequested;
    private AddressResultReceiver mAddressResultReceiver;
    /**
     * Which follow-up action the next address result triggers; set back to NONE after a successful
     * lookup.
     */
    private int mFetchingAddressOperation = FETCHING_OPERATION_NONE;

    /**
     * Indicates if the markers are allowed to appear or not.
     */
    private boolean mIsAllowedToShowMarkers = false;
    /**
     * Indicates if the user has changed the zoom level so far.
     */
    private boolean mNoZoomChangesSoFar = true;

    /**
     * Indicates if it's the first movement of the camera or not.
     */
    private boolean mIsFirstCameraMove = true;

    /**
     * Indicates if an automatic Zoom and Centre operation should be performed after the markers have
     * been loaded.
     */
    private boolean mPerformAutomaticCenter = true;

    private long mLastCallToPDV = 0;
    private long mLastCallToMetros = 0;
    private long mLastCallToBikeStations = 0;
    private long mLastCallToBusPosition = 0;

    private ArrayList<LineStop> mAllLineStopsArray = new ArrayList<>();

    /**
     * Line ids whose routes, stops and buses are shown. They come from the launch wrapper or from
     * the line chooser result.
     */
    private ArrayList<String> mSelectedLinesIds = new ArrayList<>();
    /**
     * Line ids whose route has arrived. retrievePendingInfo keeps fetching until this holds every
     * selected id; ids are appended, so repeats can occur, which does not change what containsAll
     * returns.
     */
    private ArrayList<String> mCurrentRetrievedPathLines = new ArrayList<>();
    /**
     * Lines whose stop lists have arrived; rebuilt on each retriever success.
     */
    private ArrayList<String> mLinesWhichLineStopsRetrieved = new ArrayList<>();
    /**
     * Stop ids of the shown lines, without duplicates. In mode 105 performMapFilter leaves them
     * out of the ordinary stop markers and draws them separately with the blue or green icon.
     */
    private ArrayList<String> mLineStopsOfLinesToShow = new ArrayList<>();
    private ArrayList<Polyline> mPolylinesArray = new ArrayList<>();
    private ArrayList<Polygon> mPolygonsArray = new ArrayList<>();
    /**
     * Route per line id from the last retriever success; drawing and centerOnSelectedLines both
     * read it.
     */
    private HashMap<String, LineRouteResponse> mHashMapLinePaths = new HashMap<>();
    /**
     * Line ids whose route is already on the map, so later filter runs do not draw the same route
     * twice.
     */
    private ArrayList<String> mLinesDrawn = new ArrayList<>();

    /**
     * Count of points added to the bounds in the current performMapFilter run.
     * LatLngBounds.Builder.build throws when nothing was included, so this count guards the
     * generic bounds fit.
     */
    private int mIncludedPoints;

    /**
     * Set by onCameraMove and reset by onCameraIdle, so checkCameraMovement runs once for each
     * finished camera movement.
     */
    private boolean mIsCameraChanged;
    /**
     * Stop found from mLineStopToShowId in onCreate; in mode 104 the camera centers on it at zoom
     * 18 once.
     */
    private LineStop mLineStopToCenter;
    /**
     * Stop drawn with the green icon; clearLinesSelection clears it together with the line
     * selection.
     */
    private String mGoalLineStopId;
    private String mCurrentLineRoutePathRequested;
    private String mCurrentLineWhichLineStopRequested;

    private SynchronizedCounter mPendingLinesToGetBuses;

    /**
     * Fetches bus positions by zone or by lines and reports to onBusPositionManagerSuccess or
     * onBusPositionManagerError.
     */
    private BusPositionManager mBusPositionManager;
    /**
     * Fetches line routes and stop lists and reports to onLineRetrieverManagerSuccess or
     * onLineRetrieverManagerError.
     */
    private LineRetrieverManager mLineRetrieverManager;

    private FloatingActionButton mFABpdv;
    private FloatingActionButton mFABbusStop;
    private FloatingActionButton mFABsubway;
    private FloatingActionButton mFABvalenbisi;
    private FloatingActionButton mFABbuses;

    private ImageView mButtonLiveBuses;

    /**
     * Visibility of mButtonLiveBuses. Mode 105 sets it to true, and the EXTRA_KEY_LIVE_BUS extra,
     * read afterwards, can override it.
     */
    private boolean showLiveBusesButton = false;

    private FloatingActionMenu mFloatingActionMenu;

    /**
     * Makes the item of modes 104 to 106 get centered only on the first filter run, so later runs
     * do not pull the camera back to it.
     */
    private boolean mIsAlreadyCenteredOnItem = false;

    /**
     * Full-screen loading cover; its touch listener swallows every touch while it is visible.
     */
    private ViewGroup mvgLoadingCover;
    private ViewGroup mvgLiveBusOptionsContainer;
    private ImageView mBtnLineBusOption;

    private DrawLineWrapper mLineToDrawWrapper;

    private UbicacionWrapper mUbicacionWrapperToShow;

    /**
     * Polling runnable that onResume posts again after onPause has cleared mHandler; null while
     * live buses are off.
     */
    private Runnable mRunnableToRestore;

    /**
     * One polling step for buses near the user. Each success posts it again after the refresh
     * interval, which forms the loop.
     */
    private Runnable mRealTimeZoneRunnable = new Runnable() {
        @Override
        public void run() {
            launchGetBusPosition(mCurrentLocation);
        }
    };

    /**
     * One polling step for the buses of the selected lines. Passing null to
     * setUpForRealTimeLinesRetrieve keeps mSelectedLinesIds unchanged.
     */
    private Runnable mRealTimeLinesRunnable = new Runnable() {
        @Override
        public void run() {
            bKeepAsMuchRealTimeAsPossible = false;
            setUpForRealTimeLinesRetrieve(null);
            launchGetBusPosition(mSelectedLinesIds);
        }
    };

    /**
     * When set, clearing the map keeps the bus stop markers and line stop markers.
     */
    private boolean bKeepAsMuchRealTimeAsPossible = false;

    /**
     * Set when the live filter is switched off, so that the next menu close clears routes, bus
     * markers and the live option.
     */
    private boolean mForceClearLinesByLiveTimeDeactivation = false;
    /**
     * Set by onPause after it clears mHandler; onResume reads it to repost mRunnableToRestore
     * once.
     */
    private boolean mCallbacksCleared = false;

    /**
     * Lets the zone option move the camera to the user once per activation; performMapFilter
     * clears it after that first move.
     */
    private boolean mAllowMapCenterTargetZone = true;
    private boolean mIsFromAlarms = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_map);

        // From API 23 the status bar is white and uses dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        // Log analytics
        EMTApplication.getInstance().getAnalyticsManager().logEvent("TIEMPO_REAL", "");

        // The extras pick the working mode and its target. Without extras the map stays in
        // standard mode 100.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("EXTRA_KEY_MAP_WORKING_MODE")) {
                mMapWorkingMode = args.getInt("EXTRA_KEY_MAP_WORKING_MODE");

                // Mode 104 looks up the stop in the local table now, so performMapFilter can later
                // center on it without another query.
                if(mMapWorkingMode == 104) {
                    if (args.containsKey("EXTRA_KEY_LINE_STOP_ID")) {
                        mLineStopToShowId = args.getString("EXTRA_KEY_LINE_STOP_ID");

                        if (!StringUtils.isEmpty(mLineStopToShowId)) {
                            mLineStopToCenter = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, mLineStopToShowId);
                        }
                    }
                } else if(mMapWorkingMode == 105) {
                    // Mode 105 always shows the live-bus button; the EXTRA_KEY_LIVE_BUS check
                    // below can still change that.
                    showLiveBusesButton = true;

                    if (args.containsKey("EXTRA_KEY_DRAW_LINE_WRAPPER")) {
                        mLineToDrawWrapper = (DrawLineWrapper) args.getSerializable("EXTRA_KEY_DRAW_LINE_WRAPPER");
                        // The main wrapper and each of its other wrappers add one line id; for
                        // example, a wrapper for line A with others B and C gives [A, B, C].
                        mSelectedLinesIds.add(mLineToDrawWrapper.getLineReferenceId());

                        if(!mLineToDrawWrapper.getOtherDrawLineWrappers().isEmpty()) {
                            for (DrawLineWrapper wrapper : mLineToDrawWrapper.getOtherDrawLineWrappers()) {
                                mSelectedLinesIds.add(wrapper.getLineReferenceId());
                            }
                        }
                    }

                    if(args.containsKey("EXTRA_KEY_IS_FROM_ALARMS")) {
                        mIsFromAlarms = args.getBoolean("EXTRA_KEY_IS_FROM_ALARMS", false);
                    }

                    if (args.containsKey("EXTRA_KEY_LINE_STOP_ID")) {
                        mGoalLineStopId = args.getString("EXTRA_KEY_LINE_STOP_ID");
                    }
                } else if(mMapWorkingMode == 106) {
                    if (args.containsKey("EXTRA_KEY_UBICACION_WRAPPER")) {
                        mUbicacionWrapperToShow = args.getParcelable("EXTRA_KEY_UBICACION_WRAPPER");
                    }
                }
            }

            // Read after the mode branch, so it overrides the value that the mode-105 branch set.
            if(args.containsKey("EXTRA_KEY_LIVE_BUS")) {
                showLiveBusesButton = args.getBoolean("EXTRA_KEY_LIVE_BUS", false);
            }
        }

        // Initial user location from the cache.
        mCurrentLocation = GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance()
                .getDeviceLocation());

        // Filters carry over between visits through the application cache. manageFilterSelection
        // never stores the live filter there, so this class never restores live mode from the
        // cache.
        mSelectedFilters.addAll(EMTApplicationCache.getInstance().getMapSelectedFilters());

        // Init User Location manager, to manage user location-related operations.
        mUserLocationManager = new UserLocationManager(this, this, 10000, 5000);
        // Both managers report back to this activity through its listener methods.
        mBusPositionManager = new BusPositionManager(this, this);
        mLineRetrieverManager = new LineRetrieverManager(this, this);

        // Init Address Receiver Result
        mAddressResultReceiver = new AddressResultReceiver(new Handler());

        // Building GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // Modes that show a given item or set of items must not be pulled back to the user's
        // position by location fixes.
        if (mMapWorkingMode == 104
                || mMapWorkingMode == 105
                || mMapWorkingMode == 106
                || mMapWorkingMode == 103 ) {
            mbAutomaticCenterOnUser = false;
        }

        // initUI can already call manageLiveBuses, which changes mSelectedFilters, before the mode
        // filters below are applied.
        initUI();

        initFloatingMenu();
        
        // Select-point mode explains the long-press gesture when the screen opens.
        if (mMapWorkingMode == 101) {
            InfoAlertManager.showInfoDialog(this,
                    I18nUtils.getTranslatedResource(R.string.TR_MANTEN_PULSADO_EN_UN_PUNTO_DEL_MAPA_PARA_SELECCIONARLO),
                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        }


        // Forcing a filter goes through manageFilterSelection, so the cache stores it too; the
        // contains check stops an already-selected filter from being toggled off.
        if (mMapWorkingMode == 102) {
            if(!mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)) {
                manageFilterSelection(StaticResources.MAP_FILTER_BUS);
            }
        }

        if (mMapWorkingMode == 103) {
            if(!mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)) {
                manageFilterSelection(StaticResources.MAP_FILTER_PDV);
            }
        }

        if (mMapWorkingMode == 104) {
            if(!mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)) {
                manageFilterSelection(StaticResources.MAP_FILTER_BUS);
            }
        }

        // Taken after all forced filters, so the snapshot matches the starting selection.
        mPreviousFilters.addAll(mSelectedFilters);
    }

    /**
     * Connects the views to their actions. Map actions check mGoogleMap for null because
     * onMapReady sets it only later.
     */
    private void initUI() {
        // Register map onReady callback
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.act_map_main_map);
        // onMapReady is called later; until then mGoogleMap is null and map work is skipped by its
        // null checks.
        mapFragment.getMapAsync(this);

        // Btn Back
        ImageView btnBack = (ImageView) findViewById(R.id.act_map_button_close);
        btnBack.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_CERRAR));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.this.finish();
            }
        });

        // Search btn
        ImageView btnSearch = (ImageView) findViewById(R.id.act_map_button_search);
        btnSearch.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculateRouteActivity.startActivity(MapActivity.this);
            }
        });

        // Btn Center
        mbtnCenter = (ImageView) findViewById(R.id.act_map_button_center);
        mbtnCenter.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_CENTRAR_MAPA));
        mbtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With location off, the user is offered the system location settings. That result
                // comes back to onActivityResult under 9001, which checks the settings again.
                if(!GenericUtils.isLocationEnabled()) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(
                            MapActivity.this,
                            I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                            I18nUtils.getTranslatedResource(R.string.TR_AJUSTES_DE_UBICACION_DESHABILITADOS),
                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                            I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MapActivity.this.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9001);
                        }
                    });
                } else {
                    // The flag is toggled first, so the following call moves the camera only when
                    // centering has just been turned on. Passing true as isZoomRelevant pans and
                    // keeps the current zoom, and clearing mPerformAutomaticCenter stops the next
                    // filter run from fitting bounds.
                    mbAutomaticCenterOnUser = !mbAutomaticCenterOnUser;

                    updateUserLocation(EMTApplicationCache.getInstance().getDeviceLocation(),
                            true);
                    mPerformAutomaticCenter = false;
                }

                // Runs in both branches, although only the else branch changes the flag.
                updateCenterButtonState();
            }
        });

        updateCenterButtonState();

        // Btn MODE
        final ImageView btnMode = (ImageView) findViewById(R.id.act_map_button_mode);
        btnMode.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_MODO_DE_MAPA));
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoogleMap != null) {
                    // Switches between normal and satellite map types; the accent tint marks
                    // satellite as on.
                    if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        btnMode.setColorFilter(ContextCompat.getColor(MapActivity.this, R.color
                                .colorTransparent));
                    } else {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        btnMode.setColorFilter(ContextCompat.getColor(MapActivity.this, R.color
                                .colorAccent));
                    }
                }
            }
        });

        mvgLoadingCover = (ViewGroup) findViewById(R.id.act_map_loading_cover);

         // Returning true consumes every touch, so the map and buttons below cannot be used while
         // the cover is shown.
         mvgLoadingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Info Window Buttons
        mInfoWindowFakeMenu = (ViewGroup) findViewById(R.id.act_map_info_window_fake_options_menu);
        TextView btnInfoWinLLegar = (TextView) mInfoWindowFakeMenu
                .findViewById(R.id.map_info_window_menu_llegar);
        // Both route buttons first turn the long-press point into an address.
        // AddressResultReceiver reads the stored operation when the result arrives and opens the
        // matching route screen.
        btnInfoWinLLegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFetchingAddressOperation = FETCHING_OPERATION_ARRIVE;
                manageAddressFetching(GenericUtils.convertLatLngToLocation(mLongPressMarker.getPosition()));
            }
        });

        TextView btnInfoWinSalir = (TextView) mInfoWindowFakeMenu
                .findViewById(R.id.map_info_window_menu_salir);
        btnInfoWinSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFetchingAddressOperation = FETCHING_OPERATION_START;
                manageAddressFetching(GenericUtils.convertLatLngToLocation(mLongPressMarker.getPosition()));
            }
        });

        TextView btnStreetView = (TextView) mInfoWindowFakeMenu
                .findViewById(R.id.map_info_window_menu_street_view);
        btnStreetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLongPressMarker != null && mLongPressMarker.getPosition() != null) {
                    StreetViewActivity.start(MapActivity.this, mLongPressMarker.getPosition());
                }
            }
        });

        mvgLiveBusOptionsContainer = (ViewGroup)findViewById(R.id.act_map_live_bus_options_buttons_container);
        // Hidden until retrievePendingInfo finds the live filter on.
        changeLiveBusOptionsContainerVisibility(View.GONE);

        // Buses of the chosen lines: the choice comes back to onActivityResult under 9002.
        mBtnLineBusOption = (ImageView)findViewById(R.id.act_map_live_bus_option_bus_by_line_button);
        mBtnLineBusOption.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_FILTRAR_POR_LINEAS));
        // Stops zone polling before the line chooser opens, so the two live options do not poll at
        // the same time. The chosen lines come back to onActivityResult under 9002.
        mBtnLineBusOption.setOnClickListener(v -> {
            mHandler.removeCallbacks(mRealTimeZoneRunnable);
            mCurrentLiveOption = BUS_LIVE_OPTION_LINE;
            updateOptionButtonsUI();
            BusLineChooserActivity.startActivityForResultWithInitialSelection(this, 9002, mSelectedLinesIds, true);
        });

        // Buses around the user's location.
        ImageView btnTargetBusOption = (ImageView)findViewById(R.id.act_map_live_bus_option_target_button);
        btnTargetBusOption.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_BUSES_EN_ZONA));
        // Switches to zone polling: cancels line polling, drops all line state and lets the camera
        // move to the user once.
        btnTargetBusOption.setOnClickListener(v -> {
            mHandler.removeCallbacks(mRealTimeLinesRunnable);
            clearLinesSelection();
            mCurrentLiveOption = BUS_LIVE_OPTION_TARGET;
            mAllowMapCenterTargetZone = true;
            updateOptionButtonsUI();
            launchGetBusPosition(mCurrentLocation);
        });

        mButtonLiveBuses = (ImageView)findViewById(R.id.act_map_show_buses);
        mButtonLiveBuses.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_BUSES_EN_TIEMPO_REAL));
        mButtonLiveBuses.setVisibility(showLiveBusesButton ? View.VISIBLE : View.GONE);
        mButtonLiveBuses.setOnClickListener(v -> manageLiveBuses());

        // An intent that asks for live buses starts them here, after the button exists, because
        // manageLiveBuses updates the button's selected state.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("EXTRA_KEY_LIVE_BUS")
                    && args.getBoolean("EXTRA_KEY_LIVE_BUS", false)) {
                manageLiveBuses();
            }
        }
    }

    /**
     * Toggles live buses. When turning them off, it cancels polling and marks line and bus state
     * for clearing on the next menu close. If the network is up, it then requests the buses of the
     * selected lines and flips mCurrentLiveOption between BUS_LIVE_OPTION_LINE and -1.
     */
    private void manageLiveBuses() {
        // We remove callbacks because we have to declare new ones.
        if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE)) {
            mRunnableToRestore = null;
            mHandler.removeCallbacksAndMessages(null);

            mForceClearLinesByLiveTimeDeactivation = true;
        }

        manageFilterSelection(StaticResources.MAP_FILTER_BUS_LIVE);

        // The filter is already toggled here, so with no network the screen keeps the new filter
        // state but requests nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            InfoAlertManager.showInfoDialog(this,
                    I18nUtils.getTranslatedResource(R.string.TR_ES_NECESARIO_DISPONER_DE_CONEXION_DE_RED_PARA_CONTINUAR),
                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
            return;
        }

        // Lets performMapFilter center on the live result and stops location fixes from moving the
        // camera to the user.
        mPerformAutomaticCenter = true;
        mbAutomaticCenterOnUser = false;

        mAllowMapCenterTargetZone = true;

        bKeepAsMuchRealTimeAsPossible = false;
        mRunnableToRestore = null;
        // Cleared again so that turning live mode on also starts from an empty handler queue.
        mHandler.removeCallbacksAndMessages(null);

        launchGetBusPosition(mSelectedLinesIds);

        // Flips the option: LINE becomes -1, while -1 or TARGET becomes LINE.
        if(mCurrentLiveOption == BUS_LIVE_OPTION_LINE) {
            mCurrentLiveOption = -1;
        } else {
            mCurrentLiveOption = BUS_LIVE_OPTION_LINE;
        }

        updateOptionButtonsUI();
    }


    /**
     * An accent tint means auto-centering on the user is on; a transparent tint means it is off.
     */
    private void updateCenterButtonState() {
        if (mbAutomaticCenterOnUser) {
            mbtnCenter.setColorFilter(ContextCompat.getColor(MapActivity.this, R.color
                    .colorAccent));
        } else {
            mbtnCenter.setColorFilter(ContextCompat.getColor(MapActivity.this, R.color
                    .colorTransparent));
        }
    }

    /**
     * Resets all line state and removes the drawn routes, arrows and polygons from the map, so the
     * next retrievePendingInfo fetches routes again. It must run on the UI thread, because map
     * objects are removed here.
     */
    private void clearLinesSelection() {

        mSelectedLinesIds.clear();
        mCurrentRetrievedPathLines.clear();
        mLinesWhichLineStopsRetrieved.clear();
        mHashMapLinePaths.clear();
        mLinesDrawn.clear();

        if(!GenericUtils.isEmptyArray(mArrowMarkers)) {
            for (Marker marker : mArrowMarkers) {
                marker.remove();
            }

            mArrowMarkers.clear();
        }

        if(mPolylinesArray != null) {
            for (Polyline polyline : mPolylinesArray) {
                polyline.remove();
            }
        }


        mPolylinesArray.clear();

        if(mPolygonsArray != null) {
            for (Polygon polygon : mPolygonsArray) {
                polygon.remove();
            }
        }

        mPolygonsArray = new ArrayList<>();


        if(mLineStopsOfLinesToShow !=null) {
            mLineStopsOfLinesToShow.clear();
        } else {
            mLineStopsOfLinesToShow = new ArrayList<>();
        }

        // The goal stop belongs to the old selection, so its green icon goes away with it.
        mGoalLineStopId = null;
    }

    /**
     * Each button only toggles its filter. Nothing is loaded until the menu closes and
     * closeFloatingMenuActions runs.
     */
    private void initFloatingMenu() {
        mFABpdv = (FloatingActionButton) findViewById(R.id.act_map_floating_menu_pdv);
        mFABpdv.setLabelText(I18nUtils.getTranslatedResource(R.string.TR_PUNTOS_DE_VENTA));
        mFABpdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageFilterSelection(StaticResources.MAP_FILTER_PDV);
            }
        });

        mFABbusStop = (FloatingActionButton) findViewById(R.id.act_map_floating_menu_bus_stop);
        mFABbusStop.setLabelText(I18nUtils.getTranslatedResource(R.string.TR_PARADAS_AUTOBUS));
        mFABbusStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageFilterSelection(StaticResources.MAP_FILTER_BUS);
            }
        });

        mFABsubway = (FloatingActionButton) findViewById(R.id.act_map_floating_menu_subway_stop);
        mFABsubway.setLabelText(I18nUtils.getTranslatedResource(R.string.TR_PARADAS_METRO));
        mFABsubway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageFilterSelection(StaticResources.MAP_FILTER_SUBWAY);
            }
        });

        mFABvalenbisi = (FloatingActionButton) findViewById(R.id.act_map_floating_menu_valenbisi);
        mFABvalenbisi.setLabelText(I18nUtils.getTranslatedResource(R.string.TR_ESTACIONES_VALENBISI));
        mFABvalenbisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageFilterSelection(StaticResources.MAP_FILTER_VALENBISI);
            }
        });

        mFABbuses = (FloatingActionButton) findViewById(R.id.act_map_floating_menu_buses);
        mFABbuses.setLabelText(I18nUtils.getTranslatedResource(R.string.TR_AUTOBUSES));
        mFABbuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teardown as in manageLiveBuses, but without a request; the change is
                // applied when the menu closes.
                if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE)) {
                    mRunnableToRestore = null;
                    mHandler.removeCallbacksAndMessages(null);

                    mForceClearLinesByLiveTimeDeactivation = true;
                }
                manageFilterSelection(StaticResources.MAP_FILTER_BUS_LIVE);

            }
        });

        mFloatingActionMenu = (FloatingActionMenu) findViewById(R.id.act_map_floating_menu_button);
        mFloatingActionMenu.getMenuIconView().setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_OPCIONES_DE_MAPA));
        mFloatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // Opening the menu removes any long-press marker and menu; closing it applies the
                // chosen filters.
                if (opened) {
                    hideAllInfoWindowFakeStuff();

                } else {
                    closeFloatingMenuActions();
                }
            }
        });

        updateMenuButtonUI();
    }

    private SpannableString getMenuTitleStyled(String str) {
        SpannableString mNewTitle = new SpannableString(str);
        mNewTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearanceNavigationMenuItems), 0, mNewTitle.length(), 0);
        mNewTitle.setSpan(new CustomTypefaceSpan("", FontManager.getInstance().getSemiBold()),
                0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return mNewTitle;
    }

    /**
     * Applies the filter state: updates the snapshot, runs a pending live-mode teardown, refreshes
     * the menu icon and reloads through retrievePendingInfo under the loading cover.
     */
    private void closeFloatingMenuActions() {
        if(mSelectedFilters.size() != mPreviousFilters.size()) {
            mPreviousFilters.clear();
            mPreviousFilters.addAll(mSelectedFilters);
        }


        // Line and bus state is cleared only after the menu closes, so turning off the live filter
        // takes effect together with the other filter changes.
        if (mForceClearLinesByLiveTimeDeactivation) {
            clearLinesSelection();
            clearHashBusPositionMarkers();
            mBusPositions.clear();
            mCurrentLiveOption = -1;
            updateOptionButtonsUI();
            mForceClearLinesByLiveTimeDeactivation = false;
        }

        updateMenuButtonUI();
        showLoadingCover();
        retrievePendingInfo();
    }

    /**
     * Accent menu button with a white icon while any filter is selected, a white button with the
     * plain icon otherwise.
     */
    private void updateMenuButtonUI() {
        if (mSelectedFilters.size() > 0) {
            mFloatingActionMenu.setMenuButtonColorNormal(getResources().getColor(R.color.colorAccent));

            mFloatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_map_fav_button_white);

        } else {
            mFloatingActionMenu.setMenuButtonColorNormal(Color.WHITE);
            mFloatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_map_fav_button);
        }
    }

    /**
     * Only the line option has a visible button state; the zone option leaves the button
     * unselected.
     */
    private void updateOptionButtonsUI() {
        mButtonLiveBuses.setSelected(mCurrentLiveOption == BUS_LIVE_OPTION_LINE);
    }

    /**
     * Toggles a filter in memory and in the application cache. The parameter is an Integer, so
     * remove uses the object overload and deletes by value, not by index; for example, removing
     * filter 3 from [1, 3] leaves [1]. The live filter is added only in memory.
     */
    private void manageFilterSelection(Integer filter) {
        if (mSelectedFilters.contains(filter)) {
            mSelectedFilters.remove(filter);
            EMTApplicationCache.getInstance().removeMapFilter(filter);
        } else {
            mSelectedFilters.add(filter);
            if(filter != StaticResources.MAP_FILTER_BUS_LIVE) {
                EMTApplicationCache.getInstance().addMapFilter(filter);
            }
        }
    }

    private void updateFloatingButton(FloatingActionButton button, boolean bIsSelected) {
        try {
            if (bIsSelected) {
                button.setColorNormal(getResources().getColor(R.color.colorAccent));
                button.setLabelColors(getResources().getColor(R.color.colorAccent), getResources()
                        .getColor(R.color.colorAccent), getResources().getColor(R.color
                        .colorAccent));
                button.setLabelTextColor(Color.WHITE);
            } else {
                button.setColorNormal(Color.WHITE);
                button.setLabelColors(Color.WHITE, Color.WHITE, getResources().getColor(R.color
                        .colorAccent));
                button.setLabelTextColor(getResources().getColor(R.color.color_9e9e9e));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The client must be connected before address lookups run; onConnected handles a lookup
        // that was requested earlier.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the map is ready, onMapReady starts the location manager instead.
        if (mUserLocationManager != null && mGoogleMap != null) {
            mUserLocationManager.onStart();
        }

        // Posts again the polling step that onPause removed, so live updates resume.
        if(mCallbacksCleared && mRunnableToRestore != null) {
            mHandler.post(mRunnableToRestore);
            mCallbacksCleared = false;
        }

        // Item-focused modes load their data 1500 ms after resuming by acting as if the menu had
        // closed. Standard and select-point modes load when the menu closes or when
        // checkCameraMovement sees the marker permission change.
        if(mMapWorkingMode == 102
                || mMapWorkingMode == 103
                || mMapWorkingMode == 104
                || mMapWorkingMode == 105
                || mMapWorkingMode == 106 ) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeFloatingMenuActions();
                }
            }, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mUserLocationManager != null) {
            mUserLocationManager.stopLocationUpdates();
        }

        // Removes every pending post on mHandler, including polling runnables and queued UI work;
        // mRunnableToRestore is kept for onResume.
        mHandler.removeCallbacksAndMessages(null);
        mCallbacksCleared = true;

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mUserLocationManager != null) {
            mUserLocationManager.onStop();
        }

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**********************************************************************************************/
    /********************************* MAP STUFF **************************************************/
    /**********************************************************************************************/


    private void retrievePendingInfo() {
        // The below section is to retrieve info. for specific operation modes of the Map.


        if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE)) {
            // Show options buttons container
            changeLiveBusOptionsContainerVisibility(View.VISIBLE);

            // In line mode, route data must arrive first. launchGetLinesInfo reports to
            // onLineRetrieverManagerSuccess, which calls this method again, and once every
            // selected id has been retrieved the check passes. An empty selection passes at once,
            // because containsAll of an empty list is true.
            if(mCurrentLiveOption == BUS_LIVE_OPTION_LINE) {
                if (!mCurrentRetrievedPathLines.containsAll(mSelectedLinesIds)) {
                    // First, get the line paths
                    mLineRetrieverManager.launchGetLinesInfo(mSelectedLinesIds);
                    return;
                }
            }


        } else {
            // Make options buttons container disappear.
            changeLiveBusOptionsContainerVisibility(View.GONE);

            // No live option stays active without the live filter.
            mCurrentLiveOption = -1;
        }

        // Each static dataset is read from its table only while its list is empty, so turning a
        // filter off and on again does not read the table again.
        if (mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV) && mPuntosDeVenta.size() == 0) {
            mPuntosDeVenta.addAll(PointOfSaleTable.getCurrent().findAll());
        }

        if (mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY) && mMetroStations.size() == 0) {
            mMetroStations.addAll(MetroStationTable.getCurrent().findAll());
        }

        if (mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI) && mBikeStations.size() == 0) {
            mBikeStations.addAll(BikeStationTable.getCurrent().findAll());
        }

        // Mode 105 needs the routes of its lines even when the live filter is off, so it waits on
        // the same retriever round trip.
        if(mMapWorkingMode == 105
                && mLineToDrawWrapper != null) {
            if (!mCurrentRetrievedPathLines.containsAll(mSelectedLinesIds)) {
                // First, get the line paths
                mLineRetrieverManager.launchGetLinesInfo(mSelectedLinesIds);
                return;
            }
        }

        // Reads the view's visibility now, which can still lag behind a show that was posted to
        // mCoversHandler.
        if (!isShowingLoadingCover()) {
            showLoadingCover();
        }

        // Filtering runs on a new thread; performMapFilter sends its map changes back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                performMapFilter();
            }
        }.start();
    }

    /**
     * Posted through mHandler so the view is changed on the UI thread whichever thread calls this;
     * a removeCallbacksAndMessages on mHandler before it runs would drop the change.
     */
    private void changeLiveBusOptionsContainerVisibility(int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mvgLiveBusOptionsContainer.setVisibility(visibility);
            }
        });
    }


    private boolean allowsRecall(long lastCallMillis) {
        return System.currentTimeMillis() - lastCallMillis > 30000;
    }

    /**
     * Place the markers and routes of the selected filters on the map and center it.
     * Runs off the UI thread; map changes are posted to it.
     */
    private void performMapFilter() {
        // Clear all markers
        clearMapMarkers();

        // Reset for each run; every include below raises it, so the generic fit only builds bounds
        // when at least one point was added.
        mIncludedPoints = 0;

        // For centering the markers on screen.
        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // Inserting purposes markers (and centering the map on them)

        // User location
        if(mCurrentLocation != null) {
            // Puts back the user marker that clearMapMarkers removed. With isZoomRelevant false,
            // the camera follows only if auto-centering is on and, in modes 103 to 105, only after
            // the item has been centered.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserLocation(GenericUtils.convertLatLngToLocation(mCurrentLocation), false);
                }
            });
        }


        // The four static filters place nothing while the zoom rule in checkCameraMovement forbids
        // markers.
        if(mIsAllowedToShowMarkers) {

            if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)) {
                // Markers that already exist are only shown again; on this path the bounds and
                // mIncludedPoints are not updated.
                if(mParadasMarkers.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(Marker marker : mParadasMarkers) {
                                marker.setVisible(true);
                            }
                        }
                    });

                } else {
                    // Get the array of all bus stops
                    if (LineStopTable.getCurrent().countAll() != EMTApplication.getInstance()
                            .getAllLineStopsArray().size()) {
                        // cachear
                        EMTApplication.getCurrent().getAllLineStopsArray().clear();
                        // The shared stop list in the application object was reloaded because its
                        // size differed from the table's row count; for example, 0 cached entries
                        // against a table with rows gives a full reload.
                        EMTApplication.getInstance().getAllLineStopsArray().addAll(LineStopTable
                                .getCurrent().findAll());
                    }

                    // BUS STOPS
                    final ArrayList<LineStop> allLineStops = new ArrayList<>();
                    // Iterates over a copy of the shared application list.
                    allLineStops.addAll(EMTApplication.getInstance().getAllLineStopsArray());


                    if (!allLineStops.isEmpty()) {
                        for(LineStop lineStop : allLineStops) {
                            // In line mode, the stops of the shown lines are drawn separately
                            if(mMapWorkingMode == 105) {
                                if (mLineStopsOfLinesToShow.contains(lineStop.getLineStopId())) {
                                    continue;
                                }
                            }



                            // Each stop gets its own posted runnable. The bounds are collected
                            // here on the worker thread, while the markers are added later on the
                            // UI thread.
                            if(lineStop.getLocation() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MarkerOptions markerOptions = new MarkerOptions().position(lineStop.getLocation())
                                                .zIndex(2);

                                        // In mode 104 the requested stop is blue, or green when it
                                        // is also the goal stop; all other stops keep the standard
                                        // icon.
                                        if(mMapWorkingMode == 104) {
                                            if(!StringUtils.isEmpty(mLineStopToShowId) &&
                                                    lineStop.getLineStopId().equalsIgnoreCase(mLineStopToShowId)) {
                                                if(lineStop.getLineStopId().equalsIgnoreCase(StringUtils.getStringNullSafe(mGoalLineStopId))) {
                                                    markerOptions.icon(mBitmapDescriptorGreenLineStop);
                                                } else {
                                                    markerOptions.icon(mBitmapDescriptorBlueLineStop);
                                                }
                                            } else {
                                                markerOptions.icon(mBitmapDescriptorLineStop);
                                            }
                                        } else {
                                            markerOptions.icon(mBitmapDescriptorLineStop);
                                        }

                                        Marker marker = mGoogleMap.addMarker(markerOptions);
                                        // The tag holds the model object, so onMarkerClick and
                                        // getInfoWindow can tell the kinds of markers apart by
                                        // type.
                                        marker.setTag(lineStop);
                                        marker.setTitle(lineStop.getTranslatedDenominacion());
                                        mParadasMarkers.add(marker);
                                    }
                                });
                                boundsBuilder.include(lineStop.getLocation());
                                mIncludedPoints++;
                            }
                        }
                    }
                }
            }

            // Points of sale follow the same build-once, show-again pattern as the stops.
            if (mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)) {
                if(mPDVMarkers.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(Marker marker : mPDVMarkers) {
                                marker.setVisible(true);
                            }
                        }
                    });
                } else {
                    mPDVMarkers.clear();
                    for (final PointOfSale pointOfSale : mPuntosDeVenta) {
                        if (pointOfSale.getLocation() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Marker pdvMarker = mGoogleMap.addMarker(new MarkerOptions()
                                            .position(pointOfSale.getLocation())
                                            .icon(mBitmapDescriptorPDV)
                                            .zIndex(2));
                                    pdvMarker.setTag(pointOfSale);
                                    pdvMarker.setTitle(pointOfSale.getName());

                                    mPDVMarkers.add(pdvMarker);
                                }
                            });
                            boundsBuilder.include(pointOfSale.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }

            }

            // Same pattern for metro stations; these markers get no title.
            if (mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)) {
                if(mMetroMarkers.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(Marker marker : mMetroMarkers) {
                                marker.setVisible(true);
                            }
                        }
                    });
                } else {
                    mMetroMarkers.clear();
                    for (final MetroStation metroStation : mMetroStations) {
                        if (metroStation.getLocation() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Marker metroMarker = mGoogleMap.addMarker(new MarkerOptions()
                                            .position(metroStation.getLocation())
                                            .icon(mBitmapDescriptorSubway)
                                            .zIndex(2));
                                    metroMarker.setTag(metroStation);

                                    mMetroMarkers.add(metroMarker);
                                }
                            });
                            boundsBuilder.include(metroStation.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }

            }

            // Same pattern for bike stations, also without a title.
            if (mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI)) {
                if(mBikeMarkers.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(Marker marker : mBikeMarkers) {
                                marker.setVisible(true);
                            }
                        }
                    });
                } else {
                    mBikeMarkers.clear();
                    for (final BikeStation bikeStation : mBikeStations) {
                        if (bikeStation.getLocation() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Marker bikeMarker = mGoogleMap.addMarker(new MarkerOptions()
                                            .position(bikeStation.getLocation())
                                            .icon(mBitmapDescriptorValenbisi)
                                            .zIndex(2));
                                    bikeMarker.setTag(bikeStation);


                                    mBikeMarkers.add(bikeMarker);
                                }
                            });
                            boundsBuilder.include(bikeStation.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }
            }
        }

        // Mode 106 places its one location marker at zIndex 1, below the stop and station markers
        // at 2.
        if(mMapWorkingMode == 106
                && mUbicacionWrapperToShow != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(mUbicacionWrapperToShow.getLocation())
                            .icon(mBitmapDescriptorGeneric)
                            .zIndex(1));
                    mLocationMarker.setTag(mUbicacionWrapperToShow);
                    mLocationMarker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_OFICINA_DE_ATENCION_AL_CLIENTE));
                }
            });

            boundsBuilder.include(mUbicacionWrapperToShow.getLocation());
            mIncludedPoints++;
        }


        // Line stops are rebuilt on every run, because clearMapMarkers removes them unless
        // bKeepAsMuchRealTimeAsPossible is set.
        if(mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE) || (mMapWorkingMode == 105
                && mLineToDrawWrapper != null)) {
            if(mIsAllowedToShowMarkers) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Marker> stopsMarkerAdded = new ArrayList<>();

                        // Loads only the stop ids collected from the retriever: the goal stop is
                        // green and the others are blue.
                        ArrayList<LineStop> allLineStops = LineStopTable.getCurrent()
                                .getLineStopsById(mLineStopsOfLinesToShow);

                        for(LineStop lineStop : allLineStops) {
                            if(lineStop.getLocation() != null) {
                                Marker paradaMarker = mGoogleMap.addMarker(new MarkerOptions()
                                        .position(lineStop.getLocation())
                                        .zIndex(2));

                                if(lineStop.getLineStopId().equalsIgnoreCase(StringUtils.getStringNullSafe(mGoalLineStopId))) {
                                    paradaMarker.setIcon(mBitmapDescriptorGreenLineStop);
                                } else {
                                    paradaMarker.setIcon(mBitmapDescriptorBlueLineStop);
                                }

                                paradaMarker.setTag(lineStop);

                                stopsMarkerAdded.add(paradaMarker);

                                boundsBuilder.include(lineStop.getLocation());
                                mIncludedPoints++;
                            }
                        }

                        // Added in one synchronized call on the same lock as
                        // clearParadasLineasMarkersArray.
                        addItemsToParadasLineasMarkersArray(stopsMarkerAdded);

                    }
                });
            }

        }


        // With live data, existing bus markers move, new buses get markers at zIndex 3, and buses
        // missing from this poll lose theirs.
        if(mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE) && mBusPositions != null
                && mBusPositions.size() > 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ArrayList<String> hashValuesNotObsolete = new ArrayList<>();

                    for(BusPosition busPosition : mBusPositions) {
                        if(busPosition != null
                                && busPosition.getLocation() != null) {
                            Marker liveBusMarker = mhashBusPositionMarkers.get(busPosition.getBusIdentifier());

                            if(liveBusMarker != null) {
                                liveBusMarker.setPosition(busPosition.getLocation());
                            } else {
                                liveBusMarker = mGoogleMap.addMarker(new MarkerOptions()
                                        .position(busPosition.getLocation())
                                        .icon(mBitmapDescriptorBusPosition)
                                        .zIndex(3));
                            }

                            liveBusMarker.setTag(busPosition);
                            liveBusMarker.setTitle("Bus de la línea: " + busPosition.getLineId());

                            mhashBusPositionMarkers.put(busPosition.getBusIdentifier(), liveBusMarker);
                            hashValuesNotObsolete.add(busPosition.getBusIdentifier());

                            boundsBuilder.include(busPosition.getLocation());
                            mIncludedPoints++;

                        }
                    }

                    // Remove the markers of buses which are no longer in the list above

                    HashMap<String, Marker> tempHash = new HashMap<>();
                    // Iterates over a copy because entries are removed from
                    // mhashBusPositionMarkers inside the loop; for example, markers for buses 1, 2
                    // and 3 with a poll of 1 and 3 remove only bus 2.
                    tempHash.putAll(mhashBusPositionMarkers);

                    for(String hashValue : tempHash.keySet()) {
                        if(!hashValuesNotObsolete.contains(hashValue)) {
                            Marker busMarkerToDelete = mhashBusPositionMarkers.get(hashValue);
                            // remove from map
                            busMarkerToDelete.remove();
                            mhashBusPositionMarkers.remove(hashValue);
                        }
                    }
                }
            });


        } else {
            // An active live option with no positions means the fetch came back empty, which is
            // shown to the user; in both branches the bus markers are cleared.
            if(mCurrentLiveOption != -1) {
                // Clear markers.
                clearHashBusPositionMarkers();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MapActivity.this,
                                I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_POSICION_DE_AUTOBUSES),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Clear markers.
                clearHashBusPositionMarkers();
            }
        }

        // Center the map
        if (!mPerformAutomaticCenter && mCurrentLiveOption != BUS_LIVE_OPTION_SEARCH) {
            // Reached when automatic fitting is off and the option is not SEARCH: the camera goes
            // only to the user, or to the default center when no location is known, at zoom 18.
            if (mbAutomaticCenterOnUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoogleMap != null) {
                            if(mCurrentLocation != null) {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 18));
                            } else {
                                mGoogleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 18));
                            }
                        }
                    }
                });
            }
        } else if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE)) {
            // Live filter on with automatic fitting still allowed: SEARCH centers on the buses,
            // TARGET zooms to the user once per activation (or to the buses when there is no
            // location), and LINE fits the selected routes.
            if(mCurrentLiveOption == BUS_LIVE_OPTION_SEARCH) {
                if(!mbAutomaticCenterOnUser) {
                    centerOnBusPositions();
                }
            } else if (mCurrentLiveOption == BUS_LIVE_OPTION_TARGET) {
                if(mCurrentLocation != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mAllowMapCenterTargetZone) {
                                if (mGoogleMap != null) {
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 18));
                                }

                                mAllowMapCenterTargetZone = false;
                            }
                        }
                    });
                } else {
                    centerOnBusPositions();
                }

            } else if(mCurrentLiveOption == BUS_LIVE_OPTION_LINE) {
                centerOnSelectedLines();
            }
        } else if (!mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)
                && !mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)
                && !mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI)
                && !mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)) {
            // No static filter is on. Mode 105 fits its routes once; otherwise the camera fits all
            // included points with 20 dp padding, or does nothing when none were included.
            if(mMapWorkingMode == 105 && !mIsAlreadyCenteredOnItem) {
                centerOnSelectedLines();
                mIsAlreadyCenteredOnItem = true;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoogleMap != null && mIncludedPoints > 0) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                                    DimensionUtils.getPixelsFromDPI(20)));
                        }
                    }
                });
            }
        } else {
            // At least one static filter is on. The camera centers once on the mode's item, or
            // else on the user or the default center at zoom 18.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mMapWorkingMode == 104
                            && mLineStopToCenter != null) {
                        if(!mIsAlreadyCenteredOnItem) {
                            if (mGoogleMap != null) {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLineStopToCenter.getLocation(), 18));
                            }
                            mIsAlreadyCenteredOnItem = true;
                        }
                    } else if(mMapWorkingMode == 105) {
                        if(!mIsAlreadyCenteredOnItem) {
                            centerOnSelectedLines();
                            mIsAlreadyCenteredOnItem = true;
                        }
                    } else if (mMapWorkingMode == 106
                            && mUbicacionWrapperToShow != null) {
                        if (!mIsAlreadyCenteredOnItem) {
                            if (mGoogleMap != null) {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom
                                        (mUbicacionWrapperToShow.getLocation(), 18));
                            }
                            mIsAlreadyCenteredOnItem = true;
                        }
                    } else {
                        if (mGoogleMap != null) {
                            if(mCurrentLocation != null) {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 18));
                            } else {
                                mGoogleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 18));
                            }

                        }
                    }
                }
            });
        }

            // Operator precedence reads this as live filter OR (mode 105 AND a wrapper), the same
            // condition as the line-stop block above.
            if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE) || mMapWorkingMode == 105
                    && mLineToDrawWrapper != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Draws each retrieved route once; mLinesDrawn records it so that later
                        // runs skip it.
                        for (String lineMarkerToDraw : mHashMapLinePaths.keySet()) {
                            if (!mLinesDrawn.contains(lineMarkerToDraw)) {
                                final LineRouteResponse lineRouteResponse = mHashMapLinePaths.get(lineMarkerToDraw);

                                if (lineRouteResponse.getFirstBound() != null) {
                                    boundsBuilder.include(lineRouteResponse.getFirstBound());
                                }

                                if (lineRouteResponse.getSecondBound() != null) {
                                    boundsBuilder.include(lineRouteResponse.getSecondBound());
                                }


                                if (lineRouteResponse != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawLineRoute(lineRouteResponse);

                                            mLinesDrawn.add(lineMarkerToDraw);

                                            for (Marker mArrowMarker : mArrowMarkers) {
                                                // Arrows follow the same zoom rule as markers.
                                                mArrowMarker.setVisible(mIsAllowedToShowMarkers);
                                            }
                                        }
                                    });

                                }
                            }
                        }
                    }
                });

                if (!GenericUtils.isEmptyArray(mArrowMarkers)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Marker mArrowMarker : mArrowMarkers) {
                                mArrowMarker.setVisible(mIsAllowedToShowMarkers);
                            }
                        }
                    });
                }
            }

        // Posted to mCoversHandler on the UI queue after the runnables this run has posted so far.
        hideLoadingCover();
    }

    /**
     * Posted through mHandler because it is called from the worker thread as well as from the UI
     * thread.
     */
    private void clearHashBusPositionMarkers() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(String hashKey : mhashBusPositionMarkers.keySet()) {
                    Marker liveBusMarker = mhashBusPositionMarkers.get(hashKey);
                    liveBusMarker.remove();
                }

                mhashBusPositionMarkers.clear();
            }
        });
    }

    /**
     * Fits the camera to the two stored bounds of each retrieved route, with no padding; for
     * example, two lines with both bounds give four points. With no bounds the camera stays. The
     * catch covers newLatLngBounds failing before the map has been laid out.
     */
    private void centerOnSelectedLines() {
        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int includedPoints = 0;

        for (String lineRouteKey : mHashMapLinePaths.keySet()) {

            LineRouteResponse lineRouteResponse = mHashMapLinePaths.get(lineRouteKey);

            if(lineRouteResponse.getFirstBound() != null) {
                boundsBuilder.include(lineRouteResponse.getFirstBound());

                includedPoints++;
            }

            if(lineRouteResponse.getSecondBound() != null) {
                boundsBuilder.include(lineRouteResponse.getSecondBound());

                includedPoints++;
            }
        }

        if(includedPoints > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGoogleMap != null) {

                        try {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Pans to the center of the box around all bus positions and keeps the zoom. Buses without a
     * location are skipped, and nothing moves when no bus is left.
     */
    private void centerOnBusPositions() {
        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int includedPoints = 0;

        for (BusPosition busPosition : mBusPositions) {
            if(busPosition != null && busPosition.getLocation() != null) {
                boundsBuilder.include(busPosition.getLocation());

                includedPoints++;
            }
        }

        if(includedPoints > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGoogleMap != null) {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(boundsBuilder.build().getCenter()));
                    }
                }
            });
        }
    }
    /**
     * Clear the map of the potential Markers it contains.
     */
    private void clearMapMarkers() {
        // Static markers are only hidden so performMapFilter can reuse them; the user and location
        // markers are removed and added again. Stop and line-stop markers stay while
        // bKeepAsMuchRealTimeAsPossible is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        if (mUserMarker != null) {
            mUserMarker.remove();
        }
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }


                if(mBikeMarkers.size() > 0) {
                    for(Marker marker : mBikeMarkers) {
                        marker.setVisible(false);
                    }
                }
                if(mMetroMarkers.size() > 0) {
                    for(Marker marker : mMetroMarkers) {
                        marker.setVisible(false);
                    }
                }
                if(mPDVMarkers.size() > 0) {
                    for(Marker marker : mPDVMarkers) {
                        marker.setVisible(false);
                    }
                }

                if(!bKeepAsMuchRealTimeAsPossible) {
                    if(mParadasMarkers.size() > 0) {
                        for(Marker marker : mParadasMarkers) {
                            marker.setVisible(false);
                        }
                    }

                    clearParadasLineasMarkersArray();

                    mUserMarker = null;

                }

            }
        });

    }

    /**
     * Removes the line-stop markers from the map and forgets them, using this activity's lock like
     * the add helpers.
     */
    private synchronized void clearParadasLineasMarkersArray() {
        if(mParadasLineaMarkers.size() > 0) {
            for (Marker marker : mParadasLineaMarkers) {
                marker.remove();
            }

            mParadasLineaMarkers.clear();
        }
    }

    private synchronized void addItemToParadasLineasMarkersArray(Marker marker) {
        mParadasLineaMarkers.add(marker);
    }

    private synchronized void addItemsToParadasLineasMarkersArray(ArrayList<Marker> markers) {
        mParadasLineaMarkers.addAll(markers);
    }

    /**
     * Keeps the map, registers this activity for the map callbacks, builds the marker icons and
     * starts location updates; filter runs use these icons, so they need this method to have run
     * first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mGoogleMap = googleMap;
            mGoogleMap.setContentDescription(null);

            mGoogleMap.setInfoWindowAdapter(this);
            mGoogleMap.setOnInfoWindowClickListener(this);
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.setOnMapLongClickListener(this);
            mGoogleMap.setOnMarkerClickListener(this);
            mGoogleMap.setOnCameraIdleListener(this);
            mGoogleMap.setOnCameraMoveListener(this);
            mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    // Only user gestures stop auto-centering and fix the zoom; camera moves
                    // started by code keep both as they are.
                    if (reason == GoogleMap.OnCameraMoveStartedListener
                            .REASON_GESTURE) {
                        mbAutomaticCenterOnUser = false;
                        mbKeepZoomLevel = true;


                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCenterButtonState();
                            }
                        });
                    }
                }
            });

            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(false);

            int defaultPadding = DimensionUtils.getPixelsFromDPI(10);
            mGoogleMap.setPadding(defaultPadding, 0, defaultPadding, 0);


            // The stop icons are drawn into ARGB_8888 bitmaps at the drawable's own size and
            // wrapped with fromBitmap; the other icons are loaded straight from resources.
            Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),
                    R.drawable.ic_map_bus_stop, null);
            Bitmap canvasBitmap = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            Drawable drawableBlue = ResourcesCompat.getDrawable(this.getResources(),
                    R.drawable.ic_bus_stop_blue, null);
            Bitmap canvasBitmapBlue = Bitmap
                    .createBitmap(drawableBlue.getIntrinsicWidth(),
                            drawableBlue.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvasBlue = new Canvas(canvasBitmapBlue);
            drawableBlue.setBounds(0, 0, canvasBlue.getWidth(), canvasBlue.getHeight());
            drawableBlue.draw(canvasBlue);


            // Obtain big map markers
            mBitmapDescriptorLineStop = BitmapDescriptorFactory.fromBitmap(canvasBitmap);
            mBitmapDescriptorBlueLineStop = BitmapDescriptorFactory.fromBitmap(canvasBitmapBlue);
            mBitmapDescriptorGreenLineStop = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_bus_stop_goal);
            mBitmapDescriptorPDV = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_pdv);
            mBitmapDescriptorSubway = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_subway);
            mBitmapDescriptorValenbisi = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_valenbisi);
            mBitmapDescriptorBusPosition = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_bus_live);
            mBitmapDescriptorUserPosition = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_user_position);
            mBitmapDescriptorGeneric = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_generic);
            mBitmapDescriptorRouteArrow = BitmapDescriptorFactory.fromResource(R.drawable.ic_route_arrow_triangle);

            // The camera starts at the default center at zoom 10 until a location fix or a filter
            // run moves it.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StaticResources
                    .DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 10));


            // Pairs with onResume, which skips this start while the map is null.
            if (mUserLocationManager != null) {
                mUserLocationManager.onStart();
            }
        }
    }

    /**
     * Update the GoogleMap view to the selected location.
     *
     * @param location The location to which the {@link GoogleMap} should be focused.
     * @param shouldAnimate Whether the camera should also zoom in on the location.
     */
    private void updateCameraPosition(@Nullable LatLng location, boolean shouldAnimate) {
        if (location != null) {
            try {
                if (mGoogleMap != null) {
                    // shouldAnimate true also zooms to 18; false pans and keeps the current zoom.
                    if (shouldAnimate)
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
                    else
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d("Unable to center on position: location null or map is not ready");
        }
    }

    /**
     * Update the GoogleMap view to the selected location.
     *
     * @param bounds Represents a LatLngBounds box.
     */
    private void updateCameraPosition(LatLngBounds bounds) {
        try {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Start the location updates.
     */
    private void startUserLocationManager() {
        if (mUserLocationManager != null) {
            mUserLocationManager.startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 9000 is the location permission request; an empty result array means the request was
            // cancelled, which is handled as a denial.
            case 9000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startUserLocationManager();
                } else {
                    // Permission denied.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialog(MapActivity.this,
                                    I18nUtils.getTranslatedResource(R.string.TR_NO_SERA_POSIBLE_UBICARTE_EN_EL_MAPA_HASTA_QUE_CONCEDAS_EL_PERMISO_REQUERIDO),
                                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });

                    // Records in the application object that the permission was already asked for.
                    EMTApplication.getInstance().setAskedAlreadyForLocationPermission(true);
                }
            }
        }
    }

    @Override
    public void onUserLocationRetrieved(final Location location) {
        // Posted to the UI thread for the marker and camera calls. After a user gesture
        // mbKeepZoomLevel is true, so later fixes pan without zooming.
        if(location != null && mGoogleMap != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUserLocation(location, mbKeepZoomLevel);
                }
            });
        }
    }

    @Override
    public void onUserLocationError(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MapActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUserLocationSuspended() {
        return;
    }

    /**
     * Saves the fix as mCurrentLocation, creates or moves the user marker at zIndex 5 (above buses
     * at 3) and may move the camera. isZoomRelevant true pans and keeps the zoom; false zooms to
     * 18. In modes 103 to 105 a false call waits until the item is centered, so a first fix in
     * mode 104 moves only the marker.
     */
    private void updateUserLocation(Location location, boolean isZoomRelevant) {
        if(mGoogleMap != null && location != null) {
            mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (mUserMarker == null) {
                mUserMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(mBitmapDescriptorUserPosition)
                        .zIndex(5));
            } else {
                mUserMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            mUserMarker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_MI_UBICACION));

            if(mbAutomaticCenterOnUser) {
                // In the item-showing modes, wait until the item has been centered first
                if(isZoomRelevant
                        || !(mMapWorkingMode == 104
                        || mMapWorkingMode == 105
                        || mMapWorkingMode == 103)
                        || mIsAlreadyCenteredOnItem) {
                    updateCameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), !isZoomRelevant);
                }
            }
        } else {
            // A null location or a map that is not ready gives a toast instead.
            Toast.makeText(MapActivity.this,
                    I18nUtils.getTranslatedResource(R.string.TR_UBICACION_NO_DISPONIBLE),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 returns from the system location settings that the center button opened.
        if(requestCode == 9001) {
            if(mUserLocationManager != null) {
                mUserLocationManager.checkLocationSettings();
            }
        } else if(requestCode == 9002) {
            if(resultCode == RESULT_OK
                    && data != null && data.hasExtra("EXTRA_KEY_SELECTED_LINES")) {
                ArrayList<String> selectedLinesIds = data.getStringArrayListExtra("EXTRA_KEY_SELECTED_LINES");
                if(selectedLinesIds != null && selectedLinesIds.size() > 0) {
                    // Selections count as the same when they have equal size and one contains the
                    // other; [A, B] and [B, A] match, [A] and [A, B] do not.
                    if (mSelectedLinesIds.size() != selectedLinesIds.size()
                            || !mSelectedLinesIds.containsAll(selectedLinesIds)) {
                        // Different selection: clear the drawn lines and launch get buses.
                        clearLinesSelection();

                        setUpForRealTimeLinesRetrieve(selectedLinesIds);
                        launchGetBusPosition(mSelectedLinesIds);
                    } else {
                        // Same selectedLinesIds! Launch real time and repeat.
                        setUpForRealTimeLinesRetrieve(null);
                        launchGetBusPosition(mSelectedLinesIds);
                    }
                } else {
                    // Clean request.
                    clearLinesSelection();

                    setUpForRealTimeLinesRetrieve(selectedLinesIds);
                    mCurrentLiveOption = -1;
                    updateOptionButtonsUI();
                    // An empty success goes through the usual path, which clears the bus markers
                    // and schedules no poll.
                    onBusPositionManagerSuccess(new ArrayList<BusPosition>());
                }

                if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS_LIVE)) {
                    // Log analytics
                    EMTApplication.getInstance().getAnalyticsManager().logEvent("MOSTRAR_BUSES_LINEA", selectedLinesIds.toString());
                }
            } else {
                // The chooser was cancelled: polling resumes for the old selection, or the line
                // option is dropped when there was none.
                if(mSelectedLinesIds == null || mSelectedLinesIds.size() == 0) {
                    // Cancelled with no lines to launch.
                    mCurrentLiveOption = -1;
                    updateOptionButtonsUI();
                } else {
                    setUpForRealTimeLinesRetrieve(null);
                    launchGetBusPosition(mSelectedLinesIds);
                }
            }
        }
    }

    /**
     * null keeps the current selection; any other list replaces it.
     */
    private void setUpForRealTimeLinesRetrieve(ArrayList<String> selectedLinesIds) {
        if (selectedLinesIds != null) {
            mSelectedLinesIds.clear();
            mSelectedLinesIds.addAll(selectedLinesIds);
        }
    }

    /**
     * Reads visibility directly, while show and hide are posted, so a change that was just
     * requested may not show yet.
     */
    private boolean isShowingLoadingCover() {
        return mvgLoadingCover.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the cover through mCoversHandler, so onPause and the live toggles cannot drop it.
     */
    private void showLoadingCover() {
        mCoversHandler.post(() -> mvgLoadingCover.setVisibility(View.VISIBLE));
    }

    private void hideLoadingCover() {
        mCoversHandler.post(() -> mvgLoadingCover.setVisibility(View.GONE));
    }

    /**
     * Posted to the UI thread. Each known service id falls back to its own message when the error
     * text is empty; other ids are ignored.
     */
    @Override
    public void onError(final String idCall, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (idCall) {
                    case "SERVICE_FIND_POINTS_OF_SALE":
                        showEMTInfoError(!StringUtils.isEmpty(error)
                                        ? error : I18nUtils.getTranslatedResource(R.string
                                        .TR_ERROR_RECUPERANDO_LOS_PUNTOS_DE_VENTA),
                                false);
                        break;
                    case "SERVICE_METRO_STATION":
                        showEMTInfoError(!StringUtils.isEmpty(error)
                                        ? error : I18nUtils.getTranslatedResource(R.string
                                        .TR_ERROR_RECUPERANDO_LAS_ESTACIONES_DE_METRO),
                                false);
                        break;
                    case "SERVICE_BIKE_STATION_COLLECTION":
                        showEMTInfoError(!StringUtils.isEmpty(error)
                                        ? error : I18nUtils.getTranslatedResource(R.string
                                        .TR_ERROR_RECUPERANDO_LAS_ESTACIONES_VALENBISI),
                                false);
                        break;
                    case "SERVICE_LINE_ROUTE":
                        showEMTInfoError(!StringUtils.isEmpty(error)
                                        ? error : I18nUtils.getTranslatedResource(R.string
                                        .TR_ERROR_RECUPERANDO_LA_RUTA_DE_LA_LINEA),
                                false);
                        break;
                }
            }
        });
    }

    /**
     * Returns a complete custom window for PointOfSale, BusPosition and UbicacionWrapper markers.
     * null makes the map ask getInfoContents, which also returns null, so the map uses its default
     * window with the marker title.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (marker.getTag() instanceof PointOfSale) {
            PointOfSale pointOfSale = (PointOfSale) marker.getTag();


            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.map_info_window_pdv, null);
            TextView title = (TextView) vg.findViewById(R.id.map_info_window_pdv_title);
            title.setText(I18nUtils.getTranslatedResource(R.string.TR_PUNTOS_DE_VENTA).toUpperCase());

            TextView info1 = (TextView) vg.findViewById(R.id.map_info_window_pdv_info);
            info1.setText(StringUtils.getStringNullSafe(pointOfSale.getName()));
            return vg;
        } else if (marker.getTag() instanceof BusPosition) {
            BusPosition busPositionItem = (BusPosition) marker.getTag();

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.map_info_window_live_bus, null);
            EMTBusLineNumberMini emtBusLineNumberMini = (EMTBusLineNumberMini)vg.findViewById(R.id.map_info_window_live_bus_line_icon);

            // The bus carries the public line number; the badge shows the line found in the local
            // table and stays empty if there is none.
            Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, busPositionItem.getLineId());

            if(line!= null) {
                emtBusLineNumberMini.setText(StringUtils.getStringNullSafe(line.getPublicId()).toUpperCase());
            }

            I18nTextView destino = (I18nTextView) vg.findViewById(R.id.map_info_window_live_bus_destino_value);
            destino.setText(StringUtils.getStringNullSafe(busPositionItem.getRoute()));

            return vg;
        } else if (marker.getTag() instanceof UbicacionWrapper) {
            UbicacionWrapper ubicacionWrapper = (UbicacionWrapper) marker.getTag();


            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the point-of-sale layout with the title hidden.
            ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.map_info_window_pdv, null);
            TextView title = (TextView) vg.findViewById(R.id.map_info_window_pdv_title);
            title.setVisibility(View.GONE);

            TextView info1 = (TextView) vg.findViewById(R.id.map_info_window_pdv_info);
            info1.setText(StringUtils.getStringNullSafe(ubicacionWrapper.getUbicacionName()));
            return vg;
        } else {
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * A tap on the window of a point of sale or a location opens a dialog with route, Street View
     * and share actions; other kinds of markers are ignored.
     */
    @Override
    public void onInfoWindowClick(final Marker marker) {
        if(marker == null) {
            return;
        }

        if (marker.getTag() instanceof PointOfSale) {
            final PointOfSale pointOfSale = (PointOfSale) marker.getTag();

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.map_info_window_menu, null);
            TextView title = (TextView) vg.findViewById(R.id.map_info_window_menu_subtitle);
            title.setText(marker.getTitle());

            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCustomTitle(null).setView(vg).show();


            TextView btnLlegar = (TextView) vg
                    .findViewById(R.id.map_info_window_menu_llegar);
            btnLlegar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts route planning from the home section: origin and destination are
                    // cleared in the cache and only the destination is passed.
                    Intent intent = new Intent(MapActivity.this, MainActivity.class);

                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();

                    intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources
                            .SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_DESTINATION", new UbicacionWrapper
                            (pointOfSale));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            TextView btnSalir = (TextView) vg
                    .findViewById(R.id.map_info_window_menu_salir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MapActivity.this, MainActivity.class);

                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();

                    intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources
                            .SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_ORIGIN", new UbicacionWrapper
                            (pointOfSale));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            TextView btnStreetView = (TextView) vg.findViewById(R.id.map_info_window_menu_street_view);
            btnStreetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pointOfSale != null && pointOfSale.getLocation() != null) {
                        StreetViewActivity.start(MapActivity.this, pointOfSale.getLocation());
                        dialog.dismiss();
                    }
                }
            });


            TextView btnShare = (TextView) vg.findViewById(R.id.map_info_window_menu_share);

            btnShare.setVisibility(View.VISIBLE);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pointOfSale != null) {
                        ShareUtils.sharePointOfSale(MapActivity.this, pointOfSale);
                        dialog.dismiss();
                    }
                }
            });


            // Hides the info window once the dialog is shown.
            marker.hideInfoWindow();

        } else if (marker.getTag() instanceof UbicacionWrapper) {

            final UbicacionWrapper ubicacionWrapper = (UbicacionWrapper) marker.getTag();

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.map_info_window_menu, null);

            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCustomTitle(null).setView(vg).show();


            TextView btnLlegar = (TextView) vg
                    .findViewById(R.id.map_info_window_menu_llegar);
            btnLlegar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MapActivity.this, MainActivity.class);

                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();

                    intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources
                            .SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_DESTINATION", ubicacionWrapper);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            TextView btnSalir = (TextView) vg
                    .findViewById(R.id.map_info_window_menu_salir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MapActivity.this, MainActivity.class);

                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();

                    intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources
                            .SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_ORIGIN", ubicacionWrapper);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            TextView btnStreetView = (TextView) vg.findViewById(R.id.map_info_window_menu_street_view);
            btnStreetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ubicacionWrapper != null && ubicacionWrapper.getLocation() != null) {
                        StreetViewActivity.start(MapActivity.this, ubicacionWrapper.getLocation());
                        dialog.dismiss();
                    }
                }
            });


            TextView btnShare = (TextView) vg.findViewById(R.id.map_info_window_menu_share);

            btnShare.setVisibility(View.VISIBLE);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ubicacionWrapper != null) {
                        ShareUtils.shareUbicacionWrapper(MapActivity.this, ubicacionWrapper);
                        dialog.dismiss();
                    }
                }
            });


            marker.hideInfoWindow();

        }
    }

    /**
     * Only the long-press marker has a LatLng tag, so closing any other window keeps it.
     */
    @Override
    public void onInfoWindowClose(Marker marker) {
        if(marker != null && marker.getTag() instanceof LatLng){
            if(mLongPressMarker != null) {
                mLongPressMarker.remove();
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long press is ignored in modes 102 to 105; it works in standard, select-point and
        // location modes.
        if (mMapWorkingMode != 102
                && mMapWorkingMode != 104
                && mMapWorkingMode != 105
                && mMapWorkingMode != 103) {
            hideAllInfoWindowFakeStuff();

            mLongPressMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(mBitmapDescriptorGeneric).zIndex(3));
            mLongPressMarker.setTag(latLng);

            // Bit flag, used while rendering if it needs to show or not
            mbPendingInfoWindowShowing = true;
            // Pans without zooming; onCameraIdle then places the menu at the marker's screen
            // position.
            updateCameraPosition(latLng, false);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map removes the long-press marker and menu.
        hideAllInfoWindowFakeStuff();
    }

    /**
     * Removes all the objects linked to a long-press action (fake InfoWindow, marker...)
     */
    private void hideAllInfoWindowFakeStuff() {
        if (mInfoWindowFakeMenu.getVisibility() == View.VISIBLE) {
            hideInfoWindowFakeMenu();
        }
        if (mLongPressMarker != null) {
            mLongPressMarker.remove();
            mLongPressMarker = null;
        }
    }

    @Override
    public void onCameraIdle() {
        // A long-press info window is pending: place the fake menu at the marker's screen position.
        if (mbPendingInfoWindowShowing) {
            // Turn off bit flag
            mbPendingInfoWindowShowing = false;
            if (mGoogleMap != null && mLongPressMarker != null) {
                Point point = mGoogleMap.getProjection()
                        .toScreenLocation(mLongPressMarker.getPosition());
                if (point != null) {
                    // The menu's top-left corner goes to the marker's screen point; a marker
                    // projected to (540, 900) puts the menu at x 540, y 900.
                    mInfoWindowFakeMenu.setX(point.x);
                    mInfoWindowFakeMenu.setY(point.y);
                    // Standard mode shows the menu. Select-point mode does not show it and looks
                    // up the address at once, with NONE meaning the address is offered as the
                    // selection.
                    if(mMapWorkingMode == 100) {
                        showInfoWindowFakeMenu();
                    } else if(mMapWorkingMode == 101) {
                        mFetchingAddressOperation = FETCHING_OPERATION_NONE;
                        manageAddressFetching(GenericUtils.convertLatLngToLocation(mLongPressMarker
                                .getPosition()));
                    }
                }
            }
        }
        // Runs the zoom check once after each finished movement.
        if (mIsCameraChanged) {
            checkCameraMovement();

            mIsCameraChanged = false;
        }
    }

    /**
     * Hide the fake info window menu.
     */
    private void hideInfoWindowFakeMenu() {
        mInfoWindowFakeMenu.setVisibility(View.GONE);
    }

    /**
     * Show the fake info window menu.
     */
    private void showInfoWindowFakeMenu() {
        mInfoWindowFakeMenu.setVisibility(View.VISIBLE);
    }

    /**********************************************************************************************/
    /********************************Reverse Geocode Service Management****************************/
    /**********************************************************************************************/
    private void manageAddressFetching(Location location) {
        // Shows the cover and starts the lookup only if the client is connected; otherwise the
        // flag lets onConnected start it. The receiver clears the flag and hides the cover.
        showLoadingCover();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            fetchAddress(mAddressResultReceiver, location);
        }
        mAddressRequested = true;
    }

    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    protected void fetchAddress(AddressResultReceiver addressReceiver, Location location) {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // Pass the result receiver as an extra to the service.
        intent.putExtra(FetchAddressIntentService.RECEIVER, addressReceiver);
        // Pass the location data as an extra to the service.
        intent.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA,
                location);
        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it). Otherwise, the previously created instance is reused.
        startService(intent);
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs a lookup that was requested before the connection, for the current long-press
        // marker.
        if (mAddressRequested && mLongPressMarker != null
                && mLongPressMarker.getPosition() != null) {
            // Without a platform geocoder no lookup is started.
            if (!Geocoder.isPresent()) {
                Toast.makeText(MapActivity.this,
                        R.string.TR_SERVICIO_NO_DISPONIBLE,
                        Toast.LENGTH_LONG).show();

                return;
            }
            // If the user has not requested an address, this goes away
            if (mAddressRequested) {
                fetchAddress(mAddressResultReceiver, GenericUtils.convertLatLngToLocation(mLongPressMarker.getPosition()));
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        return;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only tells the user about the failure; a pending address lookup waits for a later
        // connection.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MapActivity.this, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_CONECTARSE_AL_SERVICIO),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ReceiverResult for handling the Address response from GeoCode Service
     */
    class AddressResultReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceiver to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Hides the cover first, so it goes away even if the handling below throws.
            hideLoadingCover();

            try {
                mAddressRequested = false;

                // The address string or an error message sent from the intent service.
                final String mAddressOutput = StringUtils
                        .getStringNullSafe(resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY));

                final LatLng latLng = GenericUtils
                        .convertLocationToLatLng((Location) resultData.getParcelable(FetchAddressIntentService.LOCATION_DATA_EXTRA));

                // 0: an address was found.
                if (resultCode == 0) {
                    // The pending operation picks the next step: route from or to the place, or,
                    // in select-point mode, ask for confirmation and return the place.
                    if(mFetchingAddressOperation == FETCHING_OPERATION_START) {
                        CalculateRouteActivity.startActivityStartFromHere(MapActivity.this, new UbicacionWrapper(latLng, mAddressOutput));
                    } else if (mFetchingAddressOperation == FETCHING_OPERATION_ARRIVE) {
                        CalculateRouteActivity.startActivityArriveThere(MapActivity.this, new UbicacionWrapper(latLng, mAddressOutput));
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checks that the activity is not finishing before it shows the
                                // dialog.
                                if (MapActivity.this != null && !MapActivity.this.isFinishing()) {
                                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(
                                            MapActivity.this,
                                            I18nUtils.getTranslatedResource(R.string.TR_SELECCIONAR_PUNTO),
                                            String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_QUIERES_SELECCIONAR_LA_DIRECCION_ACTUAL_PLACEHOLDER), mAddressOutput),
                                            I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                                            I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    selectPointAndReturnData(new UbicacionWrapper(latLng, mAddressOutput));
                                                }
                                            });
                                }
                            }
                        });
                    }

                    // Reset so a later lookup does not repeat this action.
                    mFetchingAddressOperation = FETCHING_OPERATION_NONE;

                } else {
                    // A non-zero result carries an error message, shown through
                    // InfoAlertManager.showInfoDialogWithActivityToFinish.
                    if (isFinishing()) {
                        return;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialogWithActivityToFinish(MapActivity.this,
                                    mAddressOutput,
                                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**********************************************************************************************/
    /********************************* Lines & Paradas Azules *************************************/
    /**********************************************************************************************/
    private void drawLineRoute(LineRouteResponse lineRouteResponse) {
        // Draws each segment that has points and puts a flat arrow at its middle, turned to the
        // heading from the point before it. A 5-point segment uses index 2, heading from point 1
        // to point 2. For a one-point segment the polyline is drawn, then the index -1 lookup
        // throws and the catch skips its arrow.
        if(lineRouteResponse != null) {
            for(LineSegment lineSegment : lineRouteResponse.getLineSegments()) {
                ArrayList<Polyline> polylines = new ArrayList<>();

                if(lineSegment.getPoints() != null && lineSegment.getPoints().size() > 0) {

                    try {
                        drawLineSegment(lineSegment);

                        // Add a direction arrow at the middle of the segment
                        int segmentPointsIndex = (lineSegment.getPoints().size() / 2);
                        Point projectionPointA = mGoogleMap.getProjection().toScreenLocation(lineSegment.getPoints().get(segmentPointsIndex));
                        Point projectionPointB = mGoogleMap.getProjection().toScreenLocation(lineSegment.getPoints().get(segmentPointsIndex - 1));

                        if (projectionPointA != null && projectionPointB != null) {
                            mArrowMarkers.add(mGoogleMap.addMarker(new MarkerOptions()
                                    .position(lineSegment.getPoints().get(segmentPointsIndex))
                                    .icon(mBitmapDescriptorRouteArrow)
                                    .zIndex(1)
                                    .flat(true)
                                    .rotation((float) SphericalUtil.computeHeading(lineSegment.getPoints()
                                            .get(segmentPointsIndex - 1), lineSegment.getPoints()
                                            .get(segmentPointsIndex)))));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Width comes from a dimension resource read as a raw float. Active segments get a color by
     * draw type: R, empty and unknown types use colorPrimary, N uses color_0055a0. A segment whose
     * isActive is false or null becomes a black dashed line with 20 px dashes and 20 px gaps.
     */
    private void drawLineSegment(LineSegment lineSegment) {
        if(mGoogleMap != null
                && lineSegment != null) {
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.line_route_map_width, typedValue, false);

            Polyline polyline = mGoogleMap.addPolyline(new PolylineOptions().addAll(lineSegment.getPoints())
                    .jointType(JointType.ROUND)
                    .width(typedValue.getFloat()));

            if(Boolean.TRUE.equals(lineSegment.isActive())) {
                if (!StringUtils.isEmpty(lineSegment.getDrawType())) {
                    if (lineSegment.getDrawType().equalsIgnoreCase("R")) {
                        polyline.setColor(getResources().getColor(R.color.colorPrimary));
                    } else if (lineSegment.getDrawType().equalsIgnoreCase("N")) {
                        polyline.setColor(getResources().getColor(R.color.color_0055a0));
                    } else {
                        polyline.setColor(getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    polyline.setColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                // Inactive segment: dashed black line
                List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(new Dash(20), new Gap(20));
                polyline.setPattern(PATTERN_POLYGON_ALPHA);
                polyline.setColor(Color.BLACK);
            }

            mPolylinesArray.add(polyline);
        }
    }

    /**********************************************************************************************/
    /*********************************** MARKER LISTENER ******************************************/
    /**********************************************************************************************/
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning true consumes the click, so no info window opens and the camera stays;
        // returning false lets the map center on the marker and open its window.
        if(marker.getTag() instanceof BikeStation) {
            // In select-point mode each supported marker returns its place; otherwise bike and
            // metro stations open their detail screens.
            if(mMapWorkingMode == 101) {
                selectPointAndReturnData(new UbicacionWrapper((BikeStation)marker.getTag()));
            } else {
                BikeStationDetailActivity.start(this, String.valueOf(((BikeStation) marker.getTag()).getGid()));
            }

            return true;
        } else if (marker.getTag() instanceof MetroStation) {
            if(mMapWorkingMode == 101) {
                selectPointAndReturnData(new UbicacionWrapper((MetroStation)marker.getTag()));
            } else {
                MetroStationDetailActivity.start(this, (MetroStation) marker.getTag());
            }

            return true;
        } else if (marker.getTag() instanceof LineStop) {
            LineStop lineStop = (LineStop)marker.getTag();

            if(lineStop != null) {

                // Stop markers: select-stop mode returns the id and finishes, select-point mode
                // returns the place, mode 105 opens stop details with an extra flag, and other
                // modes open plain details.
                if (mMapWorkingMode == 102) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("EXTRA_KEY_LINE_STOP_ID", lineStop.getLineStopId());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (mMapWorkingMode == 101) {
                    selectPointAndReturnData(new UbicacionWrapper(lineStop));
                } else if(mMapWorkingMode == 105) {
                    StopDetailsActivity.startActivity(this, lineStop, true);
                } else {
                    StopDetailsActivity.startActivity(this, lineStop);
                }
            }
            return true;
        } else if (marker.getTag() instanceof PointOfSale) {
            // Points of sale return their place in select-point mode. With TalkBack or touch
            // exploration on in mode 103 the action dialog opens at once; false is still returned,
            // so the default window opens too.
            if(mMapWorkingMode == 101) {
                selectPointAndReturnData(new UbicacionWrapper((PointOfSale)marker.getTag()));
                return true;
            } else if (mMapWorkingMode == 103
                    && (AccessibilityUtils.isTalkBackEnabled(this)
                    || AccessibilityUtils.isTalkBackTouchExplorationEnabled(this))) {
                    onInfoWindowClick(marker);
            }

            return false;
        } else if (marker.getTag() instanceof UbicacionWrapper) {
            if(mMapWorkingMode == 106
                    && (AccessibilityUtils.isTalkBackEnabled(this)
                    || AccessibilityUtils.isTalkBackTouchExplorationEnabled(this))) {
                onInfoWindowClick(marker);
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Sends the place back under EXTRA_KEY_UBICACION_WRAPPER and closes the map.
     */
    private void selectPointAndReturnData(UbicacionWrapper ubicacionWrapper) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EXTRA_KEY_UBICACION_WRAPPER", ubicacionWrapper);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onCameraMove() {
        // Only marks the movement; the work waits for onCameraIdle.
        mIsCameraChanged = true;
    }

    /**
     * be called whenever a move is detected in the camera focus.
     */
    private void checkCameraMovement() {
        // Uses mGoogleMap without a null check, which holds because only camera callbacks
        // registered in onMapReady reach this method.
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        if (cameraPosition == null) return;

        // With only the bus-stop filter on, zoom 14.5 hides markers and zoom 15 shows them. With
        // no static filter, outside mode 105 and without the line option, markers are always
        // allowed.
        boolean oldAllowed = mIsAllowedToShowMarkers;

        // Markers are always allowed without filters or lines; otherwise only from a certain zoom level
        if(!mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)
         && !mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)
         && !mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI)
         && !mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)
                && mMapWorkingMode != 105
                && mCurrentLiveOption != BUS_LIVE_OPTION_LINE) {

            mIsAllowedToShowMarkers = true;
        } else if (cameraPosition.zoom >= MIN_ZOOM_TO_SHOW_MARKERS) {
            mIsAllowedToShowMarkers = true;
        } else {
            mIsAllowedToShowMarkers = false;
        }

        // The allowed state has changed
        if (oldAllowed != mIsAllowedToShowMarkers) {
            // Indicate no auto zoom at startup
            mPerformAutomaticCenter = false;

            // Was allowed but no longer allowed?
            if (!mIsAllowedToShowMarkers) {
                // Don't show a message if this is the first zoom
                if (mNoZoomChangesSoFar) {
                    // The first drop below the threshold is silent; later drops ask the user to
                    // zoom in while something is filtered.
                    mNoZoomChangesSoFar = false;
                } else if(mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)
                        || mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)
                        || mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI)
                        || mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)
                        || mMapWorkingMode == 105
                            || mCurrentLiveOption == BUS_LIVE_OPTION_LINE) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapActivity.this, I18nUtils.getTranslatedResource(R.string.TR_AUMENTA_EL_ZOOM_PARA_VOLVER_A_VER_LOS_MARCADORES), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // Reloads only when the permission flips, so panning at the same zoom does not filter
            // again.
            retrievePendingInfo();
        }

        if (mIsFirstCameraMove) {
            mIsFirstCameraMove = false;
        }
    }

    /**
     * Public method that only hides the loading cover.
     */
    public void checkHideCover() {
        hideLoadingCover();
    }

    /***********************************************************************************************/
    /************************************* Bus Position Manager ************************************/
    /***********************************************************************************************/
    private void launchGetBusPosition(LatLng location) {
        // The cover stays until the success or error callback hides it.
        showLoadingCover();
        mBusPositionManager.launchGetBusPosition(location);

        // Log analytics
        EMTApplication.getInstance().getAnalyticsManager().logEvent("BUSES_ZONA", "");
    }

    /**
     * Line request; unlike the zone request, it logs no analytics event.
     */
    private void launchGetBusPosition(ArrayList<String> lineIds) {
        showLoadingCover();
        mBusPositionManager.launchGetBusPosition(lineIds);
    }

    @Override
    public void onBusPositionManagerSuccess(final ArrayList<BusPosition> busPositions) {
        // Replaces the stored positions, filters again on the UI thread, then schedules the next
        // poll for the active option.
        hideLoadingCover();

        mLastCallToBusPosition = System.currentTimeMillis();

        mBusPositions.clear();
        if(busPositions != null && busPositions.size() > 0) {
            mBusPositions.addAll(busPositions);
        }


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                retrievePendingInfo();
            }
        });


        // The interval in AppInfo is in seconds and is turned into milliseconds, so 20 becomes
        // 20000; without a value the default constant is used as it is.
        AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
        long mRealTimeFrequency;
        if(appInfo.getRealtimeMapUpdateFrequencyAndroid() != null) {
            mRealTimeFrequency = appInfo.getRealtimeMapUpdateFrequencyAndroid() * 1000;
        } else {
            mRealTimeFrequency = StaticResources.DEFAULT_REALTIME_UPDATE_FREQ;
        }

        // Only TARGET and LINE schedule another poll. With no option, or with LINE and no lines,
        // polling stops here.
        if(mCurrentLiveOption == BUS_LIVE_OPTION_TARGET) {

            mHandler.postDelayed(mRealTimeZoneRunnable, mRealTimeFrequency);

            // Kept so onResume can restart the loop after onPause cleared mHandler.
            mRunnableToRestore = mRealTimeZoneRunnable;
        } else if (mCurrentLiveOption == BUS_LIVE_OPTION_LINE) {
            if(mSelectedLinesIds != null && mSelectedLinesIds.size() > 0) {
                mHandler.postDelayed(mRealTimeLinesRunnable, mRealTimeFrequency);
                mRunnableToRestore = mRealTimeLinesRunnable;
            }
        }
    }

    @Override
    public void onBusPositionManagerError(final String error) {
        // Nothing is reposted on error, so the polling loop stops here.
        hideLoadingCover();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MapActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***********************************************************************************************/
    /************************************* Line Retriever Manager **********************************/
    /***********************************************************************************************/
    @Override
    public void onLineRetrieverManagerSuccess(HashMap<String, LineRouteResponse> lineRouteResponseHashMap, HashMap<String, LineLineStopsResponse> lineLineStopsResponseHashMap) {
        // New routes replace the previous map, but their ids are appended to the retrieved list;
        // stop ids are merged without duplicates. Calling retrievePendingInfo at the end continues
        // the work that was waiting for this data.
        if(lineRouteResponseHashMap != null) {
            mHashMapLinePaths.clear();
            mHashMapLinePaths.putAll(lineRouteResponseHashMap);
            mCurrentRetrievedPathLines.addAll(lineRouteResponseHashMap.keySet());
        }

        if(lineLineStopsResponseHashMap != null) {
            mLinesWhichLineStopsRetrieved.clear();
            mLinesWhichLineStopsRetrieved.addAll(lineLineStopsResponseHashMap.keySet());

            for(String idLine : lineLineStopsResponseHashMap.keySet()) {
                LineLineStopsResponse lineStops = lineLineStopsResponseHashMap.get(idLine);

                if(lineStops != null) {
                    for(LineLineStop lineLineStop : lineStops.getLineStops()) {
                        // Lines that share a stop add its id only once.
                        if(!mLineStopsOfLinesToShow.contains(lineLineStop.getIdLineStop())) {
                            mLineStopsOfLinesToShow.add(lineLineStop.getIdLineStop());
                        }
                    }
                }
            }
        }

        retrievePendingInfo();
    }

    @Override
    public void onLineRetrieverManagerError(final String error) {
        // After an error the retrieved list still lacks lines, so the next retrievePendingInfo in
        // line mode asks for them again.
        hideLoadingCover();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MapActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
