/*
 * Shows a Google map inside a child SupportMapFragment and draws on it the user's position, a
 * calculated route with its per-step polylines and icons, destination and long-press markers, and
 * filter layers of bus stops, points of sale, metro stations and bike stations. The map arrives
 * asynchronously in onMapReady, which builds the shared marker icons, wires the listeners and
 * starts location updates; several public methods check mGoogleMap and do nothing while it is
 * still null. Location fixes come back through the UserLocationManager callbacks, and camera
 * gestures feed checkCameraMovement, which decides from the zoom whether the filter layers may
 * show and then runs retrievePendingInfo and performMapFilter. Filter choices are mirrored into
 * EMTApplicationCache, and each layer keeps its markers in a list so it can be toggled by
 * visibility instead of being rebuilt. Taps on an info window open a dialog that relaunches
 * MainActivity with the chosen place as route origin or destination.
 */
package es.quavovik.emt.calculateroute;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.custom.EMTMetroLineNumber;
import es.quavovik.emt.custom.UserLocationManager;
import es.quavovik.emt.entrance.InicioFragment;
import es.quavovik.emt.map.StreetViewActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.model.PointOfSaleTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.model.custom.calculateroute.PlanRuta;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.ShareUtils;
import es.quavovik.emt.utils.StaticResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Long clicks, the info-window adapter, and info-window clicks and closes are handled by this
 * fragment itself. Plain map clicks and marker clicks go to listeners that the host supplies
 * through setMapClickListener and setMarkerClickListener.
 */
public class RouteMapFragment extends EMTFragment implements OnMapReadyCallback, UserLocationManager.IOnUserLocationManagerListener, GoogleMap.OnMapLongClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Zoom threshold shared by checkCameraMovement and checkCameraZoomLevel. When any filter is
     * selected, checkCameraMovement hides the filter layers below it, and checkCameraZoomLevel
     * hides the route stop markers below it. At zoom 15.9 markers are hidden; at 16.0 they show.
     */
    private static final float MIN_ZOOM_TO_SHOW_MARKERS = 16;

    /**
     * Used to post marker, toast and dialog work out of callbacks. Handler() with no arguments
     * binds to the looper of the thread that constructs the fragment object.
     */
    private Handler mHandler = new Handler();

    /**
     * Host callback that is told when the map is ready and when the center button should change.
     * It may be null, and each use in this class checks for that.
     */
    private IOnRouteMapFragmentListener mRouteMapListener;

    /**
     * The descriptors are built once in onMapReady and reused for every marker of their kind. They
     * stay null until the map is ready; the mGoogleMap checks elsewhere keep markers from being
     * created before that.
     */
    public BitmapDescriptor mBitmapDescriptorUserPosition;
    private BitmapDescriptor mBitmapDescriptorOrigin;
    private BitmapDescriptor mBitmapDescriptorDestination;
    private BitmapDescriptor mBitmapDescriptorLineStop;
    private BitmapDescriptor mBitmapDescriptorBlueLineStop;
    private BitmapDescriptor mBitmapDescriptorPDV;
    private BitmapDescriptor mBitmapDescriptorSubway;
    private BitmapDescriptor mBitmapDescriptorValenbisi;

    /**
     * The user's marker
     */
    public Marker mUserMarker;

    /**
     * Marker placed by addDestinationMarker, kept so that later calls move it instead of adding
     * another. drawRoute sets it back to null after clearing the map. While it is non-null,
     * onUserLocationRetrieved does not recenter on the user.
     */
    private Marker mDestinationMarker;
    /**
     * Marker from the last long press. onMapLongClick removes it before adding a replacement, so
     * repeated long presses leave a single long-press marker.
     */
    public Marker mLongPressMarker;

    /**
     * Kept here because the map may not exist yet when the host sets them. onMapReady copies these
     * fields onto the map once, so a setter call made after the map is ready does not reach the
     * map.
     */
    private GoogleMap.OnMapClickListener mMapClickListener;
    private GoogleMap.OnMarkerClickListener mMarkerClickListener;

    /**
     * True once drawRoute has fitted the camera to at least one route point. While it is true,
     * location fixes neither recenter on the user nor reset the camera to the default center.
     */
    private boolean mbRouteDrawn = false;
    private boolean mbAllowCenterOnUserUpdates = true;

    /**
     * Indica si se puede mostrar la ubicacion del usuario o no. Si se crea la instancia asi {@link #newInstanceWithoutUserLocation()} entonces no se
     * muestra la ubicacion del usuario en el mapa.
     */
    private boolean mIsEnableUserLocation = true;

    /**
     * Off by default. setAllowStopMarkers turns on the blue stop markers that drawItinerary adds
     * for bus steps.
     */
    private boolean mIsStopsMarkersAllowed = false;

    /**
     * Indica si el mapa realiza o no un auto movimiento cuando recibe una nueva ubicacion para el usuario
     */
    private boolean mAutoCenterOnUser = true;

    /**
     * Stop markers drawn for the current route's bus steps. drawRoute empties the list along with
     * the map, and checkCameraZoomLevel shows or hides these markers by zoom.
     */
    private ArrayList<Marker> mBusStopMarkers = new ArrayList<>();
    /**
     * Counter that drawRoute increments each time it clears the map. Each asynchronous bus step
     * icon captures the value when its image load starts and adds its marker only if the value has
     * not changed, so an icon belonging to a replaced route is dropped. Example: a load started at
     * generation 3 that finishes after a new route raised the counter to 4 adds nothing.
     */
    private int mRouteGeneration = 0;
    /**
     * When false, checkCameraZoomLevel leaves the route stop markers as they are at every zoom. It
     * is set only through the one-argument constructor.
     */
    private boolean isMarkersSensitiveToCameraZoom = true;

    private GoogleMap mGoogleMap;
    private UserLocationManager mUserLocationManager;

    /**
     * Set when a gesture starts moving the camera and consumed by the next idle event. As a result
     * checkCameraMovement runs once per user gesture from this path, and not after moves made by
     * code.
     */
    private boolean mWasCameraMoved = false;
    public BitmapDescriptor mDescriptorGeneric;
    /**
     * Off by default. setAllowRouteStepMarkers enables the icon drawn at the start of each route
     * part.
     */
    private boolean mAreStepsIconsAllowed = false;

    public RouteMapFragment(){
    }
    /**
     * The flag is held only in this field, not in the arguments bundle. A fragment re-instantiated
     * through the no-argument constructor starts again with the default value, true.
     */
    public RouteMapFragment(boolean isMarkersSensitiveToCameraZoom){
        this.isMarkersSensitiveToCameraZoom = isMarkersSensitiveToCameraZoom;
    }

    public static RouteMapFragment newInstance() {
        return new RouteMapFragment();
    }

    public static RouteMapFragment newInstance(boolean isMarkersSensitiveToCameraZoom) {
        return new RouteMapFragment(isMarkersSensitiveToCameraZoom);
    }

    /**
     * Crea una nueva instancia de este fragmento, que no mostrara la ubicacion del usuario
     * @return
     */
    public static RouteMapFragment newInstanceWithoutUserLocation(){
        // The key written here must match character for character the key that onCreate reads.
        RouteMapFragment routeMapFragment = new RouteMapFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_DISABLE_USER_LOCATION ", true);
        routeMapFragment.setArguments(bundle);
        return routeMapFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshData() {
        // Unused
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleArgs = getArguments();
        // Location is disabled only when a true value is stored under the key. Fragments made by
        // newInstance have no arguments and keep location enabled.
        if (bundleArgs != null && bundleArgs.containsKey("EXTRA_KEY_DISABLE_USER_LOCATION ")) {
            mIsEnableUserLocation = !bundleArgs.getBoolean("EXTRA_KEY_DISABLE_USER_LOCATION ", false);
        }

        // Create UserLocationManager
        if (mIsEnableUserLocation) {
            // The manager is created once here, not on each resume. The fragment passes itself as
            // the listener, so fixes arrive in onUserLocationRetrieved and errors in
            // onUserLocationError. The update frequency comes from the current app info record.
            mUserLocationManager = new UserLocationManager(getActivity(), this, AppInfoTable.getCurrent().getApplicationAppInfo().getSafeTrackRouteUpdateLocationFrequency(), 5000L);
        }

        // Initializes the Maps SDK with the activity before onMapReady starts using
        // BitmapDescriptorFactory.
        MapsInitializer.initialize(getActivity());
    }

    private void startUserLocationManager(){
        // The null check is needed because no manager is created when user location is disabled.
        if(mIsEnableUserLocation && mUserLocationManager!=null){
            mUserLocationManager.onStart();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_minimap, container, false);

        // The map lives in a child SupportMapFragment placed in the layout's container.
        // getMapAsync delivers the map later to onMapReady, where all map-related setup starts.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        transaction.replace(R.id.frg_minimap_mapfragment, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);

        // Allow the related view to intercept the events
        rootView.setClickable(false);
        // This runs before the map exists, so the host's center button starts from
        // mAutoCenterOnUser, which is true unless something has changed it.
        updateCenterButtonUI();

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // The map check stops a resume that happens before onMapReady from starting updates early;
        // onMapReady starts them itself the first time.
        if (mUserLocationManager != null  && mIsEnableUserLocation && mGoogleMap!=null) {
            startUserLocationManager();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mUserLocationManager != null) {
            // onPause only stops location updates, while onStop stops the whole manager. Both are
            // undone on resume through startUserLocationManager.
            mUserLocationManager.onStop();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mUserLocationManager != null) {
            mUserLocationManager.stopLocationUpdates();
        }
    }

    /**
     * Runs once the child fragment's map is available. It builds the descriptors, hands over the
     * listeners, sets up the UI and camera, starts location updates, tells the host the map is
     * ready, and then restores the filter buttons from the cache.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // ----------------------
        // REUTILIZAR BITMAPS
        // ----------------------

        //
        // PIN marcador para las paradas de autobus
        //

        // Obtenemos un BitmapDescriptor del Drawable de la paradas de autobus
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_bus_stop_big, null);
        // Draws the bus stop drawable at its intrinsic size into an ARGB_8888 bitmap so that it
        // can be wrapped with fromBitmap below. If the drawable has no intrinsic size, its -1
        // width makes createBitmap throw.
        Bitmap busStopBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(busStopBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        //
        // PIN marcador azul para las paradas de la ruta
        //

        Drawable drawableUserPosition = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bus_stop_blue, null);
        // The same rasterizing for the blue stop drawable. Despite the variable names, this bitmap
        // backs mBitmapDescriptorBlueLineStop; the user position icon comes from a resource just
        // below.
        Bitmap userPositionBitmap = Bitmap.createBitmap(drawableUserPosition.getIntrinsicWidth(), drawableUserPosition.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasUserPosition = new Canvas(userPositionBitmap);
        drawableUserPosition.setBounds(0, 0, canvasUserPosition.getWidth(), canvasUserPosition.getHeight());
        drawableUserPosition.draw(canvasUserPosition);

        mBitmapDescriptorUserPosition = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_user_position);
        mBitmapDescriptorOrigin = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_origin);
        // Destination markers and generic markers use the same drawable but are held as separate
        // descriptors.
        mBitmapDescriptorDestination = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_generic);
        mDescriptorGeneric = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_generic);
        mBitmapDescriptorBlueLineStop = BitmapDescriptorFactory.fromBitmap(userPositionBitmap);
        mBitmapDescriptorLineStop = BitmapDescriptorFactory.fromBitmap(busStopBitmap);
        mBitmapDescriptorPDV = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_pdv);
        mBitmapDescriptorSubway = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_subway);
        mBitmapDescriptorValenbisi = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_valenbisi);

        mGoogleMap = googleMap;
        mGoogleMap.setContentDescription(null);
        // If the host never set these fields, they are null here and the map has no click or
        // marker-click handling.
        mGoogleMap.setOnMapClickListener(mMapClickListener);
        mGoogleMap.setOnMarkerClickListener(mMarkerClickListener);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setInfoWindowAdapter(this);
        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.setOnInfoWindowCloseListener(this);

        // Configurar interfaz del mapa
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);

        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only gesture-driven moves count. A drag or pinch by the user turns off both
                // follow flags and refreshes both center-button views; camera moves made by this
                // code leave them untouched.
                if(reason == REASON_GESTURE) {
                    mAutoCenterOnUser = false;
                    mWasCameraMoved = true;
                    mbAutomaticCenterOnUser = false;
                    updateCenterButtonUI();
                    updateCenterButtonState(requireContext());
                }
            }
        });

        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Handles the camera settling after a gesture. The flag is reset first so that a
                // later programmatic move does not run the zoom check again.
                if(mWasCameraMoved){
                    mWasCameraMoved = false;
                    checkCameraMovement();
                }
            }
        });

        // Padding of 10 dp on every side. drawRoute later replaces the top and bottom values with
        // the host's margins.
        int margin = DimensionUtils.getPixelsFromDPI(10);
        mGoogleMap.setPadding(margin, margin, margin, margin);

        // Centrar el mapa en la posicion por defecto
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 12));

        // Inicia la gestion de la ubicacion del usuario y mostrarla en el mapa
        startUserLocationManager();

        // Indicador de finalizacion de inicilazacion del mapa
        if(mRouteMapListener!=null){
            // The host is told the map is ready only after the listeners, padding and default
            // camera are in place, so it can draw routes or markers right away.
            mRouteMapListener.onRouteMapReady();
        }

        // Restores the filter choices kept in EMTApplicationCache and copies them into
        // mPreviousFilters. The layers themselves are not drawn here; that waits for
        // checkCameraMovement or retrievePendingInfo.
        mSelectedFilters.clear();
        mSelectedFilters.addAll(EMTApplicationCache.getInstance().getMapSelectedFilters());
        mPreviousFilters.clear();
        mPreviousFilters.addAll(mSelectedFilters);

        // Actualizar los botones flotantes con sus valores por defecto
        updateFloatingButton(mFABBus,StaticResources.MAP_FILTER_BUS, mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS));
        // The FAB fields are assigned by the host. Any that are still null here are skipped inside
        // updateFloatingButton.
        updateFloatingButton(mFABPDV,StaticResources.MAP_FILTER_PDV, mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV));
        updateFloatingButton(mFABMetro,StaticResources.MAP_FILTER_SUBWAY, mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY));
        updateFloatingButton(mFABBike,StaticResources.MAP_FILTER_VALENBISI, mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI));
    }

    /**
     * Comprobar el nivel de zoom que tiene la camara. En base a eso se hara unas comprobaciones u otras
     */
    private void checkCameraZoomLevel(){
        // Affects only the route's stop markers, not the filter layers. At zoom 16 or above each
        // marker is shown and below it each is hidden; at 15.5, for example, all of them are
        // hidden.
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        if(cameraPosition==null){
            return;
        }
        if(!GenericUtils.isEmptyArray(mBusStopMarkers) && isMarkersSensitiveToCameraZoom){
            for(Marker marker : mBusStopMarkers){
                marker.setVisible(cameraPosition.zoom>=MIN_ZOOM_TO_SHOW_MARKERS);
            }
        }
    }

    /**
     * @return the {@link GoogleMap}
     */
    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    /**
     * Moves to latLng at zoom 18 without animation. If mGoogleMap is null, the dereference throws
     * a NullPointerException that the catch below swallows, so a call made before the map is ready
     * only prints a stack trace.
     */
    private void updateCameraPosition(LatLng latLng) {
        try {
            if (latLng != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            } else {
                LogUtils.d("Unable to center on position: location null or map is not ready");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 9000 is handled here; other results are ignored.
        if (requestCode == 9000) {
            // Check if the only required permission has been granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Initialize location manager
                startUserLocationManager();
            } else {
                // On denial the alert is posted so that it appears after this callback returns.
                // The app-wide flag then records that the permission has already been asked for.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InfoAlertManager.showInfoDialog(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_NO_SERA_POSIBLE_UBICARTE_EN_EL_MAPA_HASTA_QUE_CONCEDAS_EL_PERMISO_REQUERIDO), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                    }
                });
                EMTApplication.getInstance().setAskedAlreadyForLocationPermission(true);
            }
        }
    }

    /**
     * Recibe la ubicacion del usuario
     *
     * @param location
     */
    @Override
    public void onUserLocationRetrieved(final Location location) {
        // Needs both a fix and a ready map. The fix is cached app-wide first, and that cached
        // value is what centerMapOnUserLocation reads later.
        if (location != null && mGoogleMap != null) {
            // Cache device location
            EMTApplicationCache.getInstance().setDeviceLocation(location);
            // Marker work is posted through mHandler. On every fix the old marker is removed and a
            // new one is added.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Remove previous marker
                    if (mUserMarker != null) {
                        mUserMarker.remove();
                    }

                    // zIndex 5 draws the user above every other marker this class adds: origin and
                    // destination use 1, stops 2, step icons 2.5, and destination and long-press
                    // markers 3.
                    mUserMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(mBitmapDescriptorUserPosition).zIndex(5));
                    mUserMarker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_MI_UBICACION));


                    // Centrar el mapa en la ubicacion del usuario
                    if(!mbRouteDrawn && mDestinationMarker==null){
                        // Auto-centering is skipped once a route is drawn or a destination marker
                        // exists, so those views are not pulled away. After a user gesture,
                        // mAutoCenterOnUser also blocks it.
                        if(mAutoCenterOnUser){
                            updateCameraPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }

                }
            });
        } else if(mGoogleMap != null && !mbRouteDrawn){
            // Centrar el mapa en la posicion por defecto
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 12));
        }
        // Runs on every callback while the map is ready, including one with a null fix; with no
        // fix and no route, the branch above has already reset the camera to the default center at
        // zoom 12. The first call is what first decides whether the filter layers may show,
        // because mIsAllowedToShowMarkers starts false.
        if (mGoogleMap != null) {
            checkCameraMovement();
        }
    }

    @Override
    public void onUserLocationSuspended() {

    }

    @Override
    public void onUserLocationError(final String message) {
        // Posted so the toast is created through mHandler, whichever thread reports the error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set the {@link com.google.android.gms.maps.GoogleMap.OnMapClickListener}
     *
     * @param listener
     */
    public void setMapClickListener(GoogleMap.OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /**
     * Set the {@link com.google.android.gms.maps.GoogleMap.OnMarkerClickListener}
     *
     * @param listener
     */
    public void setMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /**
     * Move the map camera to a specific {@link com.google.android.gms.maps.model.LatLng}
     *
     * @param latLng
     * @param animate
     */
    public void moveMapCamera(LatLng latLng, boolean animate) {
        // Keeps the current zoom. Calls are ignored while the map or the target is null.
        if (mGoogleMap != null && latLng != null) {
            if (animate) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * Add a new marker to the map and bind an arbitrary object
     *
     * @param markerOptions
     * @param obj
     */
    public void addMapMarker(MarkerOptions markerOptions, Object obj) {
        // getInfoWindow and onInfoWindowClick inspect the tag: a PointOfSale or LatLng tag gets
        // the custom windows and menus, and any other tag gets the defaults.
        if (mGoogleMap != null && markerOptions != null) {
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.setTag(obj);
        }
    }

    /**
     * Cambiar el tipo de mapa
     */
    public void changeMapType(){
        if(mGoogleMap!=null){
            // Switches between satellite and normal. Any other map type, such as terrain or
            // hybrid, switches to satellite.
            if(mGoogleMap.getMapType()==GoogleMap.MAP_TYPE_SATELLITE){
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }else{
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        }
    }

    public void checkLocation() {
        // Starts location updates again. It does nothing when the fragment was created without
        // user location.
        startUserLocationManager();
    }

    /**
     * Draw a specific route to the maps
     *
     * @param planRuta
     * @param itinerario
     * @param topMarginInPx
     * @param bottomMarginInPx
     * @param pointOfInterestOrigin
     * @param pointOfInterestDestination
     */
    public void drawRoute(final PlanRuta planRuta, final Itinerario itinerario, int topMarginInPx, int bottomMarginInPx, UbicacionWrapper pointOfInterestOrigin, UbicacionWrapper pointOfInterestDestination) {
        // Without a plan or a ready map nothing happens and the old route stays on screen.
        // itinerario may be null, in which case only the origin and destination markers are
        // placed.
        if (planRuta != null && mGoogleMap != null) {
            // clear() removes every overlay, including the user, destination, long-press and
            // filter markers; the destination and route stop markers are forgotten with them and
            // refreshMarkers puts the filter markers back.
            mGoogleMap.clear();
            // The route stop markers disappear with clear(), so their list is emptied. The
            // generation bump makes bus step icons that are still loading for the previous route
            // discard themselves.
            mDestinationMarker = null;
            mBusStopMarkers.clear();
            mRouteGeneration++;
            // Must run after clear(). It re-adds every filter marker with its old position, tag
            // and title, then reapplies the filter, which hides layers that are off or below the
            // zoom threshold.
            refreshMarkers();

            // Reset before drawing, so a route with no points leaves location updates free to
            // recenter.
            mbRouteDrawn = false;

            // Top and bottom padding come from the caller in pixels, and the sides stay at 10 dp.
            // The bounds fit below works inside this padded area.
            mGoogleMap.setPadding(DimensionUtils.getPixelsFromDPI(10),topMarginInPx,DimensionUtils.getPixelsFromDPI(10),bottomMarginInPx);

            try {

                // Counts the points given to the builder. Building an empty LatLngBounds.Builder
                // throws, so the camera moves only when at least one point was included.
                int includedLatLngs = 0;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                if (planRuta.getPuntoOrigen() != null) {
                    LatLng latLng = new LatLng(planRuta.getPuntoOrigen().getLatitud(), planRuta.getPuntoOrigen().getLongitud());
                    // Origin and destination markers sit at zIndex 1, beneath stops, step icons
                    // and the user marker.
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(mBitmapDescriptorOrigin).zIndex(1));
                    marker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ORIGEN));

                    // The tag lets the info-window code find the place behind the marker. Without
                    // a tag the marker has only its translated title.
                    if (pointOfInterestOrigin != null) {
                        marker.setTag(pointOfInterestOrigin);
                    }

                    builder.include(latLng);
                    includedLatLngs++;
                }

                if (planRuta.getPuntoDestino() != null) {
                    LatLng latLng = new LatLng(planRuta.getPuntoDestino().getLatitud(), planRuta.getPuntoDestino().getLongitud());
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(mBitmapDescriptorDestination).zIndex(1));
                    marker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_DESTINO));

                    if (pointOfInterestDestination != null) {
                        marker.setTag(pointOfInterestDestination);
                    }

                    builder.include(latLng);
                    includedLatLngs++;
                }

                // Draw itinerario here
                ArrayList<LatLng> latLngsItinerario = drawItinerary(itinerario);
                for (LatLng latLng : latLngsItinerario) {
                    builder.include(latLng);
                    includedLatLngs++;
                }

                if (includedLatLngs > 0) {
                    mbRouteDrawn = true;
                    // Fits all included points with 10 dp added to the map padding. Any exception
                    // while drawing is caught below, and whatever was already added stays on the
                    // map.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DimensionUtils.getPixelsFromDPI(10)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draw a parsed list of parts
     *
     * @param itinerary
     * @return
     */
    private ArrayList<LatLng> drawItinerary(Itinerario itinerary) {
        // Returns the points in step order. The list is empty when itinerary is null or no step
        // has geometry.
        final ArrayList<LatLng> itinerarioLatLngs = new ArrayList<>();

        int integerLineColor;
        boolean isPrevStepBus;

        if (itinerary != null) {

            // Iterate the steps
            for (int i=0; i<itinerary.getParteItinerario().size(); i++) {

                // A step without geometry gets no polyline, icon or stop markers and adds nothing
                // to the bounds.
                BaseParteItinerario currentStep = (BaseParteItinerario)itinerary.getParteItinerario().get(i);
                if(currentStep!=null && currentStep.getGeometry()!=null){

                    ArrayList<LatLng> currentLatLngs = new ArrayList<>();

                    for (Location geoLocation : currentStep.getGeometry()) {
                        // Each geometry coordinate is divided by 100000 to give degrees for
                        // LatLng. For example, a stored latitude of 4012345 becomes 40.12345.
                        currentLatLngs.add(new LatLng(geoLocation.getLatitude() / 100000.00, geoLocation.getLongitude() / 100000.00));
                    }

                    // Add to the total route
                    itinerarioLatLngs.addAll(currentLatLngs);

                    // Draw the simbolic icon where the part starts (if the step is valid and the map allows it)
                    if(mAreStepsIconsAllowed && !GenericUtils.isEmptyArray(currentLatLngs)){
                        // The previous step is looked up only to choose the icon anchor. After a
                        // bus step, walk, bike and metro icons use the same raised anchor that bus
                        // icons always use.
                        BaseParteItinerario prevStep;
                        isPrevStepBus = false;
                        if(i>0){
                            prevStep = (BaseParteItinerario)itinerary.getParteItinerario().get(i-1);
                            if(prevStep!=null && prevStep instanceof ParteItinerarioBus){
                                isPrevStepBus = true;
                            }
                        }

                        if(currentStep instanceof ParteItinerarioBus){
                            // Bus icons are added later, once the line image has loaded. The other
                            // icons are drawn and added right away.
                            createMarkerFromLayoutBus((ParteItinerarioBus)currentStep, currentLatLngs.get(0));
                        }else if (currentStep instanceof ParteItinerarioAPie){
                            createMarkerFromLayoutSimpleIcon(R.drawable.ic_step_walk, currentLatLngs.get(0), isPrevStepBus);
                       } else if (currentStep instanceof ParteItinerarioValenbisi){
                            createMarkerFromLayoutSimpleIcon(R.drawable.ic_step_valenbisi, currentLatLngs.get(0), isPrevStepBus);
                        } else if (currentStep instanceof ParteItinerarioBici){
                            createMarkerFromLayoutSimpleIcon(R.drawable.ic_step_bike, currentLatLngs.get(0), isPrevStepBus);
                        }  else if (currentStep instanceof ParteItinerarioMaquina || currentStep instanceof ParteItinerarioMetro || currentStep instanceof ParteItinerarioTram){
                            // Metro, tram and the ParteItinerarioMaquina type share the metro
                            // layout, which shows the step's line number.
                            createMarkerFromLayoutMetro((ParteItinerarioMaquina) currentStep, currentLatLngs.get(0), isPrevStepBus);

                        }
                    }

                    // Prepare Polyline
                    TypedValue typedValue = new TypedValue();
                    // The line width comes from the line_route_map_width resource, read as a raw
                    // float.
                    getResources().getValue(R.dimen.line_route_map_width, typedValue, false);

                    PolylineOptions polylineOptions = new PolylineOptions()
                            .addAll(currentLatLngs)
                            .jointType(JointType.ROUND)
                            .width(typedValue.getFloat());

                    // Draw the polyline
                    integerLineColor = currentStep.getParsedColor();
                    // A value of -1 from getParsedColor selects the default color for the step
                    // type. -1 is also the int value of opaque white, so a step whose parsed color
                    // is opaque white takes the default as well.
                    if(integerLineColor != -1){

                        // Use color
                        polylineOptions.color(integerLineColor);
                    } else {
                        // Default colors by type
                        if(currentStep instanceof ParteItinerarioBici || currentStep instanceof ParteItinerarioValenbisi){// Bike-valenbisi polyline
                            // Both bike step types share one color and walking has its own. Every
                            // other step type, including bus, metro and tram, takes the third
                            // color.
                            polylineOptions.color(getActivity().getResources().getColor(R.color.color_ruta_bici_valenbisi));
                        } else if (currentStep instanceof ParteItinerarioAPie){ // Walking polyline
                            polylineOptions.color(getActivity().getResources().getColor(R.color.color_ruta_pie));
                        } else { // Bus, metro, etc.
                            polylineOptions.color(getActivity().getResources().getColor(R.color.color_ruta_bus_metro));
                        }
                    }

                    // Draw polyline
                    mGoogleMap.addPolyline(polylineOptions);

                    // Bus stops markers
                    if(mIsStopsMarkersAllowed && currentStep instanceof ParteItinerarioBus){
                        ParteItinerarioBus currentParteItinerarioBus = (ParteItinerarioBus)currentStep;
                        if(currentParteItinerarioBus!=null && !GenericUtils.isEmptyArray(currentParteItinerarioBus.getPreparedParadas())){
                            Marker marker;
                            for(LineStop lineStop : currentParteItinerarioBus.getPreparedParadas()){
                                // Blue stop markers at zIndex 2 carry their LineStop as tag. They
                                // are tracked in mBusStopMarkers so that the zoom check and the
                                // next drawRoute can reach them.
                                marker = mGoogleMap.addMarker(new MarkerOptions().position(lineStop.getLocation()).icon(mBitmapDescriptorBlueLineStop).zIndex(2));
                                marker.setTitle(lineStop.getTranslatedDenominacion());
                                marker.setTag(lineStop);
                                mBusStopMarkers.add(marker);
                            }
                        }
                    }
                }
            }
        }

        return itinerarioLatLngs;
    }

    /**
     * Get the {@link IOnRouteMapFragmentListener}
     * @return
     */
    public IOnRouteMapFragmentListener getRouteMapListener() {
        return mRouteMapListener;
    }

    /**
     * Set the {@link IOnRouteMapFragmentListener}
     * @param routeMapListener
     */
    public void setRouteMapListener(IOnRouteMapFragmentListener routeMapListener) {
        this.mRouteMapListener = routeMapListener;
    }

    /**
     * Centra el mapa sobre un indicativo de paso. Si no se puede (porque el mapa no existe, porque el indicativo no tiene ubicacion, etc.) no se hace nada
     * @param indicativoPaso
     */
    public void centerMapOnStep(BaseParteItinerario indicativoPaso){
        // Returns early, without changing any state, when the map or the step's origin point is
        // missing.
        if(mGoogleMap==null || indicativoPaso.getPuntoOrigen()==null){
            return;
        }

        // A Location on the origin point is preferred. Otherwise separate latitude and longitude
        // are used if both are present. If neither is available the camera stays put, but the
        // lines below still run.
        if(indicativoPaso.getPuntoOrigen().getLocation()!=null){
            moveMapCamera(GenericUtils.convertLocationToLatLng(indicativoPaso.getPuntoOrigen().getLocation()), true);
        }else if (indicativoPaso.getPuntoOrigen().getLatitud()!=null && indicativoPaso.getPuntoOrigen().getLongitud()!=null){
            moveMapCamera(new LatLng(indicativoPaso.getPuntoOrigen().getLatitud(), indicativoPaso.getPuntoOrigen().getLongitud()), true);
        }

        // Deshabilitar la camara automatica sobre la ubicacion del usuario
        mbAllowCenterOnUserUpdates = false;

        // Actualizar el estado visual del boton
        updateCenterButtonUI();
    }

    /**
     * Centra el mapa sobre la ubicacion del usuario. Si no se puede (porque el mapa no existe, etc.) no se hace nada
     */
    public void centerMapOnUserLocation(boolean isUserAction){
        if(mGoogleMap==null){
            return;
        }

        // A user tap turns following back on and updates the button. A programmatic call leaves
        // mAutoCenterOnUser as it is, so it centers only if following was already on.
        mbAllowCenterOnUserUpdates = true;

        // Actualizar el estado visual del boton
        if(isUserAction) {
            mAutoCenterOnUser = true;
            updateCenterButtonUI();
        }

        // Centrar el mapa sobre la ubicacion del usuario
        if(mAutoCenterOnUser){
            // Uses the last fix cached by onUserLocationRetrieved and animates to it without
            // changing the zoom.
            moveMapCamera(GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance().getDeviceLocation()), true);
        }
    }

    /**
     * Si el mapa no anda siguiendo la ubicacion del dispositivo entonces, el boton del mapa no se activa, en caso contrario si lo hara
     */
    private void updateCenterButtonUI(){
        // The host is expected to show the button as active when the value passed is true.
        if(mRouteMapListener!=null){
            mRouteMapListener.onUpdateCenterButton(mAutoCenterOnUser);
        }
    }

    /**
     * Ubica un marcador de destino en la posicion que se le indique
     * @param destinationMarker
     */
    public void addDestinationMarker(final UbicacionWrapper destinationMarker){

        // Needs a ready map. A null wrapper, or one without a location, is ignored without
        // logging.
        if(mGoogleMap!=null){

            if(destinationMarker!=null && destinationMarker.getLocation()!=null) {

                // A single destination marker is reused, at zIndex 3 above stops and step icons.
                // After drawRoute clears the map the field is null again, so a fresh marker is
                // created.
                if(mDestinationMarker==null){
                    mDestinationMarker = mGoogleMap.addMarker(new MarkerOptions().position(destinationMarker.getLocation()).icon(mDescriptorGeneric).zIndex(3));
                }else{
                    // Modificar la posicion
                    mDestinationMarker.setPosition(destinationMarker.getLocation());
                }
                // The tag is refreshed on every call so the info-window code sees the latest
                // wrapper.
                mDestinationMarker.setTag(destinationMarker);
            }
        }else{
            LogUtils.d("Unable to add destination marker");
        }
    }

    public UserLocationManager getUserLocationManager() {
        return mUserLocationManager;
    }

    /**
     * Deshabilita o no la interactividad con el mapa
     * @param isDisabled
     */
    public void disableMapInteractivity(boolean isDisabled){
        if(mGoogleMap!=null){
            // Switches all gestures together, including tilt, which onMapReady turned off.
            // Disabling and then re-enabling interactivity therefore turns tilt gestures back on.
            mGoogleMap.getUiSettings().setAllGesturesEnabled(!isDisabled);
        }
    }

    /**
     * Habilita la carga de marcadores de las paradas de bus en las rutas
     * Por defecto: desactivado
     * @param isEnabled
     */
    public void setAllowStopMarkers(boolean isEnabled){
        this.mIsStopsMarkersAllowed = isEnabled;
    }

    /**
     * Habilita los marcadores de cada step
     * @param isEnabled
     */
    public void setAllowRouteStepMarkers(boolean isEnabled){
        this.mAreStepsIconsAllowed = isEnabled;
    }

    /**
     * Crea un marcador basado en un layout concreto, que se utilizará en la creacion de la ruta si se permite
     * @param parteItinerarioBus
     */
    public void createMarkerFromLayoutBus(final ParteItinerarioBus parteItinerarioBus, final LatLng latLng){

        // Builds the step marker from the shared step layout using the bus drawable, then fetches
        // the line icon. The marker is added only once that image has arrived.
        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View markerView = inflater.inflate(R.layout.map_info_window_step, null);

        if(markerView!=null){

            // Icon type
            ImageView ivStepIcon = markerView.findViewById(R.id.miw_step_icon);
            ivStepIcon.setImageResource(R.drawable.ic_step_bus);
            ivStepIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

            // Get the line
            final ImageView ivLineIcon = markerView.findViewById(R.id.miw_line_icon);
            String linePublicId = parteItinerarioBus.getNumeroLinea();
            // Without a line number, or without a matching Line row, this bus step gets no icon
            // marker.
            if(!StringUtils.isEmpty(linePublicId)){
                Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, linePublicId);
                if(line!=null){

                    // Captured before the asynchronous load so the callback can tell whether its
                    // route is still the one on the map.
                    final int routeGeneration = mRouteGeneration;
                    // Load image
                    EMTApplication.getInstance().getImageLoader().loadImage(GenericUtils.getLineIconURL("100", line.getTypeLineForIconGeneration(), line.getPublicId(), false), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        // A failed or cancelled load adds no marker for this step.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                            // View and map changes are posted through mHandler instead of being
                            // made inside the loader callback.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Update icon
                                    if(mGoogleMap!=null && routeGeneration == mRouteGeneration){
                                        ivLineIcon.setImageBitmap(bitmap);
                                        markerView.requestLayout();

                                        // Add the marker
                                        Bitmap bitmapMarker = loadBitmapFromView(markerView);
                                        // markerView is a fresh inflation that was never attached
                                        // or measured, so loadBitmapFromView measures it and
                                        // returns a bitmap. A view that had already been measured
                                        // would return null, and nothing would be added.
                                        if(bitmapMarker!=null){
                                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapMarker);
                                            // Anchor (0, 2.3) pins the point 2.3 image heights
                                            // below the icon's top-left corner to the step start,
                                            // so the icon sits above and to the right of that
                                            // point. zIndex 2.5 places it above stop markers and
                                            // below destination markers.
                                            mGoogleMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).position(latLng).anchor(0, 2.3f).zIndex(2.5f));
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Crear el marcador del metro en el icono la posicion de la primera plataforma cogida
     * Se hara igual que la version del bus pero ademas se debe realizar la modificacion
     * para dibujar el metro
     */
    public void createMarkerFromLayoutMetro(final ParteItinerarioMaquina parteItinerarioMetro, final LatLng latLng, boolean isPrevStepBus){
        // Uses the same layout as the bus marker but works synchronously: the metro drawable, no
        // line image, and the line number shown in the EMTMetroLineNumber view.
        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Obtain the layout
        View markerView = inflater.inflate(R.layout.map_info_window_step, null);

        if(markerView!=null){
            // Asociar el icono que se va a cambiar
            ImageView ivStepIcon = markerView.findViewById(R.id.miw_step_icon);
            ivStepIcon.setImageResource(R.drawable.ic_step_metro);
            ivStepIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

            // Hide not needed image
            ImageView ivLineIcon = markerView.findViewById(R.id.miw_line_icon);
            ivLineIcon.setVisibility(View.GONE);

            // Show metro line icon
            EMTMetroLineNumber mMetroLineIcon = markerView.findViewById(R.id.miw_metro_line_icon);
            mMetroLineIcon.setText(parteItinerarioMetro.getNumeroLinea());
            mMetroLineIcon.setVisibility(View.VISIBLE);

            // Update layout
            markerView.requestLayout();

            // Add the marker
            Bitmap bitmapMarker = loadBitmapFromView(markerView);
            if(bitmapMarker!=null && mGoogleMap!=null){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapMarker);
                // Anchor (0, 0) puts the icon's top-left corner on the point. After a bus step,
                // the 2.3 offset reproduces the placement of the bus icon.
                mGoogleMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).position(latLng).anchor(0, isPrevStepBus ? 2.3f : 0).zIndex(2.5f));
            }
        }
    }

    /**
     * Muestra un icono propio para algun tipo de transporte, utilizado en las rutas calculadas
     */
    public void createMarkerFromLayoutSimpleIcon(int drawableId, final LatLng latLng, boolean isPrevStepBus){

        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View markerView = inflater.inflate(R.layout.map_info_window_step, null);

        if(markerView!=null){

            // Icon type
            ImageView ivStepIcon = markerView.findViewById(R.id.miw_step_icon);
            // The drawable id chooses which step is shown, and the tint is black instead of the
            // primary color used by bus and metro icons.
            ivStepIcon.setImageResource(drawableId);
            ivStepIcon.setColorFilter(Color.BLACK);

            // Hide other icon
            ImageView ivLineIcon = markerView.findViewById(R.id.miw_line_icon);
            ivLineIcon.setVisibility(View.GONE);

            // Update layout
            markerView.requestLayout();

            // Add the marker
            Bitmap bitmapMarker = loadBitmapFromView(markerView);
            if(bitmapMarker!=null && mGoogleMap!=null){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapMarker);
                mGoogleMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).position(latLng).anchor(0, isPrevStepBus ? 2.3f : 0).zIndex(2.5f));
            }
        }
    }

    /**
     * Convierte un objeto View en un {@link Bitmap} util para utilizar como Marker.
     * Solo lo genera si la vista aun no ha sido medida; en otro caso devuelve null
     * @param view
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = null;

        //Pre-measure the view so that height and width don't remain null.
        if (view.getMeasuredHeight() <= 0) {
            // An UNSPECIFIED spec lets the view report its natural size. The bitmap gets exactly
            // that size, and the view is laid out and drawn into it; for example, a layout
            // measuring 120x60 px yields a 120x60 ARGB_8888 bitmap.
            int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(specSize, specSize);

            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            view.draw(c);
        }

        return bitmap;
    }

    // MAP FILTER
    public ArrayList<Integer> mSelectedFilters = new ArrayList<>();
    /**
     * Snapshot of the selected filters, taken in onMapReady and refreshed by
     * closeFloatingMenuActions.
     */
    private ArrayList<Integer> mPreviousFilters = new ArrayList<>();
    /**
     * Filter data is loaded by retrievePendingInfo the first time its filter is selected and then
     * kept for the fragment's lifetime.
     */
    private ArrayList<PointOfSale> mPuntosDeVenta = new ArrayList<>();
    private ArrayList<MetroStation> mMetroStations = new ArrayList<>();
    private ArrayList<BikeStation> mBikeStations = new ArrayList<>();
    private int mIncludedPoints;

    /**
     * Filter buttons and the center button are assigned by the host; updateFloatingButton and
     * updateCenterButtonState style them.
     */
    public FloatingActionButton mFABBus;
    public FloatingActionButton mFABPDV;
    public FloatingActionButton mFABMetro;
    public FloatingActionButton mFABBike;
    public ImageView mbtnCenter;

    /**
     * Markers for each filter layer. They are created on first display and afterwards only shown
     * or hidden; refreshMarkers swaps them for new markers after the map is cleared.
     */
    private ArrayList<Marker> mParadasMarkers = new ArrayList<>();
    private ArrayList<Marker> mPDVMarkers = new ArrayList<>();
    private ArrayList<Marker> mMetroMarkers = new ArrayList<>();
    private ArrayList<Marker> mBikeMarkers = new ArrayList<>();

    /**
     * Toggles one filter. state is an Integer, so remove resolves to List.remove(Object) and
     * removes by value, not by index. The cache and the button styling follow the same toggle; the
     * layers are redrawn later by closeFloatingMenuActions.
     */
    public void manageFilterSelection(FloatingActionButton floatingActionButton, Integer state){

        if(mSelectedFilters.contains(state)){
            mSelectedFilters.remove(state);
            EMTApplicationCache.getInstance().removeMapFilter(state);
            updateFloatingButton(floatingActionButton, state, false);
        }else{
            mSelectedFilters.add(state);
            EMTApplicationCache.getInstance().addMapFilter(state);
            updateFloatingButton(floatingActionButton, state, true);
        }
    }

    /**
     * Guarda los filtros seleccionados si han cambiado y los procesa
     */
    public void closeFloatingMenuActions(){
        // Only the sizes are compared, so replacing one filter with another between closes leaves
        // mPreviousFilters unchanged.
        if(mSelectedFilters.size() != mPreviousFilters.size()){
            mPreviousFilters.clear();
            mPreviousFilters.addAll(mSelectedFilters);
        }

        // Retrieve pdv & metro info unless it is already loaded
        retrievePendingInfo();
    }

    /**
     * En caso de que la informacion que se necesita no exista en la aplicacion entonces, se obtendra
     */
    private void retrievePendingInfo(){
        // Each table is read only when its filter is on and its list is empty. A table that
        // returns no rows is queried again on later calls.
        if(mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV) && mPuntosDeVenta.size() == 0){
            mPuntosDeVenta.addAll(PointOfSaleTable.getCurrent().findAll());
        }
        if(mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY) && mMetroStations.size() == 0){
            mMetroStations.addAll(MetroStationTable.getCurrent().findAll());
        }
        if(mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI) && mBikeStations.size() == 0){
            mBikeStations.addAll(BikeStationTable.getCurrent().findAll());
        }
        // Always ends by reapplying the filter, which is why other methods call this as the
        // general redraw for the layers.
        performMapFilter();
    }

    /**
     * Realiza las acciones necesarias para poner los datos en el mapa
     */
    private void performMapFilter(){

        // Every layer is hidden first, and the blocks below show only the selected ones, so a
        // deselected layer stays hidden.
        clearMapMarkers();

        mIncludedPoints = 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Set by checkCameraMovement. With any filter selected, the layers show only at zoom 16 or
        // above. With none selected the flag is true, but no block below runs, so every layer
        // stays hidden.
        if (mIsAllowedToShowMarkers) {

            // si estan seleccionadas las paradas
            if(mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS)){

                // Once a layer's markers exist they are simply made visible again; they are not
                // rebuilt if the underlying data changes later.
                if(mParadasMarkers.size()>0){ // cambiar la visibilidad

                    for(Marker marker : mParadasMarkers){
                        marker.setVisible(true);
                    }
                }else{ // si no se crean los marcadores y se guardan en la lista

                    // The app-wide stop list is reloaded from the table when its size differs from
                    // the row count. The loop walks a copy, so changes to the shared list during
                    // the loop do not affect the iteration.
                    if(LineStopTable.getCurrent().countAll() != EMTApplication.getInstance().getAllLineStopsArray().size()){
                        EMTApplication.getCurrent().getAllLineStopsArray().clear();
                        EMTApplication.getInstance().getAllLineStopsArray().addAll(LineStopTable.getCurrent().findAll());
                    }

                    MarkerOptions markerOptions;

                    Marker currentMarker;

                    for (LineStop lineStop : new ArrayList<>(EMTApplication.getInstance().getAllLineStopsArray())) {

                        // Stops without a location get no marker.
                        if(lineStop.getLocation()!=null) {

                            markerOptions = new MarkerOptions().position(lineStop.getLocation()).zIndex(2);

                            markerOptions.icon(mBitmapDescriptorLineStop);

                            currentMarker = mGoogleMap.addMarker(markerOptions);
                            currentMarker.setTag(lineStop);
                            currentMarker.setTitle(lineStop.getTranslatedDenominacion());

                            mParadasMarkers.add(currentMarker);

                            // Add line stop to bounds
                            builder.include(lineStop.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }
            }

            // si estan seleccionados los pdv
            if(mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV)){

                if(mPDVMarkers.size()>0){ // cambiar la visibilidad

                    for(Marker marker : mPDVMarkers){
                        marker.setVisible(true);
                    }
                }else{ // si no se crean los marcadores y se guardan en la lista

                    mPDVMarkers.clear();

                    // Draws from mPuntosDeVenta, which retrievePendingInfo loaded just before. If
                    // that list is empty, the marker list stays empty and creation is tried again
                    // on the next pass.
                    for (PointOfSale pointOfSale : mPuntosDeVenta) {
                        if(pointOfSale.getLocation()!=null){
                            Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(pointOfSale.getLocation()).icon(mBitmapDescriptorPDV).zIndex(2));
                            currentMarker.setTag(pointOfSale);
                            currentMarker.setTitle(pointOfSale.getName());

                            mPDVMarkers.add(currentMarker);

                            // Add PDV to bounds
                            builder.include(pointOfSale.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }
            }

            // si estan seleccionados los metros
            if(mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)){

                if(mMetroMarkers.size()>0){ // cambiar la visibilidad

                    for(Marker marker : mMetroMarkers){
                        marker.setVisible(true);
                    }
                }else{ // si no se crean los marcadores y se guardan en la lista

                    mMetroMarkers.clear();

                    // Same pattern for metro stations, using mMetroStations and the name prepared
                    // by the station model as title.
                    for (MetroStation metroStation : mMetroStations) {
                        if(metroStation.getLocation()!=null){
                            Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(metroStation.getLocation()).icon(mBitmapDescriptorSubway).zIndex(2));
                            currentMarker.setTag(metroStation);
                            currentMarker.setTitle(metroStation.getPreparedName());

                            mMetroMarkers.add(currentMarker);

                            // Add metro station to bounds
                            builder.include(metroStation.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }
            }

            // si estan seleccionados los valenbisi
            if(mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI)){

                if(mBikeMarkers.size()>0){ // cambiar la visibilidad

                    for(Marker marker : mBikeMarkers){
                        marker.setVisible(true);
                    }
                }else{ // si no se crean los marcadores y se guardan en la lista

                    mBikeMarkers.clear();

                    // Same pattern for bike stations, titled with the station's formatted number
                    // and full address.
                    for (BikeStation bikeStation : mBikeStations) {
                        if(bikeStation.getLocation()!=null){
                            Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(bikeStation.getLocation()).icon(mBitmapDescriptorValenbisi).zIndex(2));
                            currentMarker.setTag(bikeStation);
                            currentMarker.setTitle(bikeStation.getFormattedNumberAndFullAddress());

                            mBikeMarkers.add(currentMarker);

                            // Add bike station to bounds
                            builder.include(bikeStation.getLocation());
                            mIncludedPoints++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides all clickable markers from the map
     */
    private void clearMapMarkers(){
        // Only visibility changes here. The markers stay on the map and in their lists, so
        // performMapFilter can show them again without recreating them.
        if(mBikeMarkers.size()>0){ // cambiar la visibilidad

            for(Marker marker : mBikeMarkers){
                marker.setVisible(false);
            }
        }

        if(mMetroMarkers.size()>0){ // cambiar la visibilidad

            for(Marker marker : mMetroMarkers){
                marker.setVisible(false);
            }
        }

        if(mPDVMarkers.size()>0){ // cambiar la visibilidad

            for(Marker marker : mPDVMarkers){
                marker.setVisible(false);
            }
        }

        if(mParadasMarkers.size()>0){ // cambiar la visibilidad

            for(Marker marker : mParadasMarkers){
                marker.setVisible(false);
            }
        }
    }

    /**
     * Modificar el floating button segun el filtro seleccionado
     * @param floatingActionButton
     * @param mapFilter
     * @param selectedFilter
     */
    public void updateFloatingButton(FloatingActionButton floatingActionButton, Integer mapFilter, boolean selectedFilter){
        if(floatingActionButton!=null){

            // A selected filter gets a red button with a white label; an unselected one gets a
            // white button with a grey label. The pressed label color is red in both states.
            floatingActionButton.setLabelTextColor(selectedFilter ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey100));
            floatingActionButton.setLabelColors(selectedFilter ? getResources().getColor(R.color.red) : getResources().getColor(R.color.white), getResources().getColor(R.color.red), selectedFilter ? getResources().getColor(R.color.red) : getResources().getColor(R.color.white));
            floatingActionButton.setColorRipple(selectedFilter ? getResources().getColor(R.color.red) : getResources().getColor(R.color.white));
            floatingActionButton.setColorNormal(selectedFilter ? getResources().getColor(R.color.red) : getResources().getColor(R.color.white));

            // Objects.equals compares the ids by value. An id that matches none of the four keeps
            // the button's current image.
            if(Objects.equals(mapFilter, StaticResources.MAP_FILTER_BUS)){
                floatingActionButton.setImageResource(selectedFilter ? R.drawable.ic_floating_map_bus_red : R.drawable.ic_floating_map_bus);
            }else if(Objects.equals(mapFilter, StaticResources.MAP_FILTER_PDV)){
                floatingActionButton.setImageResource(selectedFilter ? R.drawable.ic_card : R.drawable.ic_card_grey);
            }else if(Objects.equals(mapFilter, StaticResources.MAP_FILTER_SUBWAY)){
                floatingActionButton.setImageResource(selectedFilter ? R.drawable.ic_metro_red : R.drawable.ic_metro_grey);
            }else if(Objects.equals(mapFilter, StaticResources.MAP_FILTER_VALENBISI)){
                floatingActionButton.setImageResource(selectedFilter ? R.drawable.ic_valenbisi_red : R.drawable.ic_valenbisi);
            }
        }
    }

    /**
     * Refresca los marcadores volviendo a agregarlos al mapa
     */
    public void refreshMarkers(){

        // Requires a ready map, because mGoogleMap is used directly. Each old marker's position,
        // tag and title are copied onto a new marker with the layer's icon and zIndex 2.
        ArrayList<Marker> tempParadasMarkers = new ArrayList<>();
        ArrayList<Marker> tempPDVMarkers = new ArrayList<>();
        ArrayList<Marker> tempMetroMarkers = new ArrayList<>();
        ArrayList<Marker> tempBikeMarkers = new ArrayList<>();
        Marker currentMarker;

        for(Marker marker : mParadasMarkers){
            currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(marker.getPosition()).zIndex(2).icon(mBitmapDescriptorLineStop));
            currentMarker.setTag(marker.getTag());
            currentMarker.setTitle(marker.getTitle());
            tempParadasMarkers.add(currentMarker);
        }
        mParadasMarkers.clear();
        mParadasMarkers.addAll(tempParadasMarkers);

        for(Marker marker : mPDVMarkers){
            currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(marker.getPosition()).icon(mBitmapDescriptorPDV).zIndex(2));
            currentMarker.setTag(marker.getTag());
            currentMarker.setTitle(marker.getTitle());
            tempPDVMarkers.add(currentMarker);
        }
        mPDVMarkers.clear();
        mPDVMarkers.addAll(tempPDVMarkers);

        for(Marker marker : mMetroMarkers){
            currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(marker.getPosition()).icon(mBitmapDescriptorSubway).zIndex(2));
            currentMarker.setTag(marker.getTag());
            currentMarker.setTitle(marker.getTitle());
            tempMetroMarkers.add(currentMarker);
        }
        mMetroMarkers.clear();
        mMetroMarkers.addAll(tempMetroMarkers);

        for(Marker marker : mBikeMarkers){
            currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(marker.getPosition()).icon(mBitmapDescriptorValenbisi).zIndex(2));
            currentMarker.setTag(marker.getTag());
            currentMarker.setTitle(marker.getTitle());
            tempBikeMarkers.add(currentMarker);
        }
        mBikeMarkers.clear();
        mBikeMarkers.addAll(tempBikeMarkers);

        // The new markers start visible. retrievePendingInfo then hides all of them and shows only
        // the selected layers that the zoom allows.
        retrievePendingInfo();
    }

    /**
     * A second follow flag, read by updateUserLocation and updateCenterButtonState. A camera
     * gesture clears it together with mAutoCenterOnUser.
     */
    public boolean mbAutomaticCenterOnUser = true;

    /**
     * Starts false, so the first checkCameraMovement with no filters, or with enough zoom, counts
     * as a change and draws the layers.
     */
    private boolean mIsAllowedToShowMarkers = false;
    /**
     * Lets the first drop below the threshold pass without the zoom toast.
     */
    private boolean mNoZoomChangesSoFar = true;
    private boolean mIsFirstCameraMove = true;
    private boolean mPerformAutomaticCenter = true;
    private boolean mbPendingInfoWindowShowing = false;

    private void checkCameraMovement(){

        // Example with filters {BUS}: the camera settles at zoom 17, the flag goes from false to
        // true and the layers are drawn. A later zoom to 15 flips it back and hides them, with the
        // toast unless this is the first drop. Going from 17 to 18 changes nothing and skips the
        // redraw.
        CameraPosition position = mGoogleMap.getCameraPosition();
        if(position == null){
            return;
        }

        // Check if the new zoom, activates the show of markers
        boolean previousZoomState = mIsAllowedToShowMarkers;

        // With no filter selected, markers count as allowed at any zoom; performMapFilter then has
        // nothing to show.
        if (!mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS) &&
                !mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV) &&
                    !mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI) &&
                        !mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)) {

            mIsAllowedToShowMarkers = true;

        } else if (position.zoom >= MIN_ZOOM_TO_SHOW_MARKERS) {

            mIsAllowedToShowMarkers = true;
        } else {

            mIsAllowedToShowMarkers = false;
        }

        // The layers are redrawn only when the allowed state flips, not on every camera move.
        if (previousZoomState != mIsAllowedToShowMarkers) {
            mPerformAutomaticCenter = false;
            if(!mIsAllowedToShowMarkers){

                if(mNoZoomChangesSoFar){
                    // Avoid the MIN_ZOOM toast (don't show it) the first time this happens
                    mNoZoomChangesSoFar = false;
                } else {
                    if (mSelectedFilters.contains(StaticResources.MAP_FILTER_BUS) ||
                        mSelectedFilters.contains(StaticResources.MAP_FILTER_PDV) ||
                            mSelectedFilters.contains(StaticResources.MAP_FILTER_VALENBISI) ||
                                mSelectedFilters.contains(StaticResources.MAP_FILTER_SUBWAY)) {

                        // The toast asks the user to zoom in to see the markers again, and is
                        // posted through mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(requireContext(), I18nUtils.getTranslatedResource(R.string.TR_AUMENTA_EL_ZOOM_PARA_VOLVER_A_VER_LOS_MARCADORES), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            retrievePendingInfo();
        }
        if(mIsFirstCameraMove){
            mIsFirstCameraMove = false;
        }
    }

    /**
     * Actualiza la ubicacion del usuario
     */
    public void updateUserLocation(final Location location, boolean isFirst){
        // Unlike onUserLocationRetrieved, this moves the existing marker instead of replacing it.
        // A null location, or a map that is not ready, shows the TR_UBICACION_NO_DISPONIBLE toast
        // instead.
        if(mGoogleMap!=null && location!=null){

            // Create the marker or move the existing one
            if (mUserMarker == null) {
                mUserMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(mBitmapDescriptorUserPosition).zIndex(5));
            }else{
                mUserMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            mUserMarker.setTitle(I18nUtils.getTranslatedResource(R.string.TR_MI_UBICACION));

            // Centrar el mapa en la ubicacion del usuario
            if(mbAutomaticCenterOnUser){
                // For the first fix isFirst is true, so false is passed and the current zoom is
                // kept. Later fixes pass true, which zooms to 18. Both paths animate.
                updateCameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), !isFirst);
            }
        }else{
            Toast.makeText(requireContext(), I18nUtils.getTranslatedResource(R.string.TR_UBICACION_NO_DISPONIBLE), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Actualiza la posicion de la camara en el mapa
     * @param latLng
     * @param animate si es true se acerca tambien el zoom
     */
    private void updateCameraPosition(LatLng latLng, boolean animate) {
        // Despite its name, the flag does not turn animation on or off: both paths animate, and
        // the flag chooses zoom 18 over the current zoom. The final call keeps the tilt and resets
        // the bearing to 0. For example, with animate false at zoom 14, the camera ends at zoom 14
        // with bearing 0. Exceptions are caught and printed.
        if (latLng != null) {
            try {
                if (mGoogleMap!=null) {
                    if(animate){
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    }else{
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    }

                    // se recupera el zoom global (o 18 si se anima) pero se centra sobre el usuario
                    float zoom = animate ? 18 : mGoogleMap.getCameraPosition().zoom;
                    float tilt = mGoogleMap.getCameraPosition().tilt;
                    // Recenters on latLng with the zoom chosen and the tilt read just above, and bearing 0.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, tilt, 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d("Unable to center on position: location null or map is not ready");
        }
    }

    public void updateCenterButtonState(Context context) {
        // Accent tint while following, transparent tint otherwise. Nothing happens until the host
        // sets mbtnCenter.
        if (mbtnCenter != null) {
            if(mbAutomaticCenterOnUser) {
                mbtnCenter.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                mbtnCenter.setColorFilter(ContextCompat.getColor(context, R.color.colorTransparent));
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

        // The LatLng tag is what sends this marker to the TR_SELECCIONAR_PUNTO info window and to
        // the location menu in onInfoWindowClick.
        if(mLongPressMarker!=null){
            // remove previous marker
            mLongPressMarker.remove();
        }

        // add new marker
        mLongPressMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(mDescriptorGeneric).zIndex(3));

        // tag the marker with its position
        mLongPressMarker.setTag(latLng);

        // Only an InicioFragment parent is told about the new marker, through its onMarkerClick.
        if(getParentFragment() instanceof InicioFragment) {
            ((InicioFragment)getParentFragment()).onMarkerClick(mLongPressMarker);
        }

        mbPendingInfoWindowShowing = true;

        // Recenters on the pressed point and keeps the current zoom.
        updateCameraPosition(latLng,false);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves getInfoWindow in charge. When that also returns null, the map
        // uses its default window with the marker's title.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // A PointOfSale tag gets the custom window with a translated, upper-cased heading and the
        // sale point's name, passed through getStringNullSafe.
        if(marker.getTag() instanceof PointOfSale) {

            PointOfSale currentPDV = ((PointOfSale)marker.getTag());
            final LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup infoWindow = (ViewGroup)inflater.inflate(R.layout.map_info_window_pdv,
                    null);

            final TextView titleUi = infoWindow
                    .findViewById(R.id.map_info_window_pdv_title);
            titleUi.setText(I18nUtils.getTranslatedResource(R.string.TR_PUNTOS_DE_VENTA).toUpperCase());

            final TextView snippetUi = infoWindow
                    .findViewById(R.id.map_info_window_pdv_info);
            snippetUi.setText(StringUtils.getStringNullSafe(currentPDV.getName()));

            return infoWindow;


        }else if (marker.getTag() instanceof LatLng && getParentFragment() instanceof InicioFragment) {
            // A LatLng tag gets the same layout with a reverse-geocoded address, but only inside
            // an InicioFragment; the parent does the lookup while the window is being built.
            LatLng currentLocation = (LatLng)marker.getTag();
            final LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup infoWindow = (ViewGroup)inflater.inflate(R.layout.map_info_window_pdv,
                    null);

            final TextView titleUi = infoWindow
                    .findViewById(R.id.map_info_window_pdv_title);
            titleUi.setText(I18nUtils.getTranslatedResource(R.string.TR_SELECCIONAR_PUNTO).toUpperCase());

            final TextView snippetUi = infoWindow
                    .findViewById(R.id.map_info_window_pdv_info);
            String finalAddress =((InicioFragment) getParentFragment()).reverseGeoCoder(currentLocation.latitude,currentLocation.longitude,requireContext());
            snippetUi.setText(StringUtils.getStringNullSafe(finalAddress));
            return infoWindow;

        }else{
            // Any other tag, or no tag, falls back to the default window.
            return null;
        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {

    }

    @Override
    public void onInfoWindowClick(final Marker marker) {

        if(marker==null){
            return;
        }

        // A sale point gets a menu dialog with four actions: use it as destination, use it as
        // origin, open Street View, or share it.
        if (marker.getTag() instanceof PointOfSale){
            final PointOfSale pointOfSalePDV = ((PointOfSale)marker.getTag());

            ViewGroup container = (ViewGroup)((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.map_info_window_menu, null);

            // Cargar los TextView del layout
            final TextView textViewSubtitle = container.findViewById(R.id.map_info_window_menu_subtitle);
            textViewSubtitle.setText(marker.getTitle());

            // Preparamos el builder para el dialog de las opciones del marker del PDV
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setCustomTitle(null).setView(container);

            // The dialog is shown first so that its window exists; then the window is sized to
            // wrap its content.
            final AlertDialog dialog = builder.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setAttributes(params);

            // Boton LLEGAR
            TextView textViewLlegar = container.findViewById(R.id.map_info_window_menu_llegar);
            textViewLlegar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(requireContext(),MainActivity.class);
                    // Both cached route ends are cleared before MainActivity is relaunched with
                    // this point under KEY_ROUTE_DESTINATION. CLEAR_TOP returns to an existing
                    // MainActivity in the task instead of stacking another one.
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_DESTINATION", new UbicacionWrapper(pointOfSalePDV));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            // Boton salir
            TextView textViewSalir = container.findViewById(R.id.map_info_window_menu_salir);
            textViewSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(requireContext(),MainActivity.class);
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    intent.putExtra("EXTRA_KEY_SECTION_ID",StaticResources.SECTION_INICIO);
                    // The same relaunch, but the point goes under KEY_ROUTE_ORIGIN.
                    intent.putExtra("KEY_ROUTE_ORIGIN", new UbicacionWrapper(pointOfSalePDV));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            // Boton street view
            TextView textViewSV = container.findViewById(R.id.map_info_window_menu_street_view);
            textViewSV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Street View and share do nothing, not even dismiss the dialog, when the
                    // point or its location is missing.
                    if(pointOfSalePDV != null && pointOfSalePDV.getLocation() != null){
                        StreetViewActivity.start(requireContext(),pointOfSalePDV.getLocation());
                        dialog.dismiss();
                    }
                }
            });

            // Boton compartir
            TextView textViewCompartir = container.findViewById(R.id.map_info_window_menu_share);
            textViewCompartir.setVisibility(View.VISIBLE);
            textViewCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(pointOfSalePDV!=null){
                        ShareUtils.sharePointOfSale(requireContext(),pointOfSalePDV);
                        dialog.dismiss();
                    }
                }
            });
            marker.showInfoWindow();
        }else if (marker.getTag() instanceof  LatLng){
            // A long-press point gets the same menu, but the LatLng itself is passed in the
            // intents instead of a UbicacionWrapper.
            final LatLng latLngData = ((LatLng)marker.getTag());

            ViewGroup container = (ViewGroup)((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.map_info_window_menu, null);

            // Cargar los TextView del layout
            final TextView textViewSubtitle = container.findViewById(R.id.map_info_window_menu_subtitle);
            final TextView textViewTitle = container.findViewById(R.id.map_info_window_menu_title);
            // Long-press markers carry no title, so the title line gets TR_UBICACION_SELECCIONADA
            // and the subtitle is filled in later with a geocoded address.
            if(marker.getTitle()!=null){
                textViewSubtitle.setText(marker.getTitle());
            } else{
                textViewTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_UBICACION_SELECCIONADA));
                // The context is taken on the main thread before the worker starts, because
                // requireContext throws once the fragment is detached. The blocking Geocoder
                // lookup runs on the worker, and its result, which may be null, is posted back to
                // the text view.
                final Context geocoderContext = requireContext();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String address = reverseGeoCoder(latLngData.latitude, latLngData.longitude, geocoderContext);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                textViewSubtitle.setText(address);
                            }
                        });
                    }
                }).start();
            }

            // Preparamos el builder para el dialog de las opciones de la ubicacion seleccionada
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setCustomTitle(null).setView(container);

            final AlertDialog dialog = builder.show();

            // Boton LLEGAR
            TextView textViewLlegar = container.findViewById(R.id.map_info_window_menu_llegar);
            textViewLlegar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(requireContext(),MainActivity.class);
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    intent.putExtra("EXTRA_KEY_SECTION_ID",StaticResources.SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_DESTINATION", latLngData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            // Boton salir
            TextView textViewSalir = container.findViewById(R.id.map_info_window_menu_salir);
            textViewSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(requireContext(),MainActivity.class);
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    intent.putExtra("EXTRA_KEY_SECTION_ID",StaticResources.SECTION_INICIO);
                    intent.putExtra("KEY_ROUTE_ORIGIN", latLngData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            // Boton street view
            TextView textViewSV = container.findViewById(R.id.map_info_window_menu_street_view);
            textViewSV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(latLngData != null){
                        StreetViewActivity.start(requireContext(),latLngData);
                        dialog.dismiss();
                    }
                }
            });

            // Boton compartir
            TextView textViewCompartir = container.findViewById(R.id.map_info_window_menu_share);
            textViewCompartir.setVisibility(View.VISIBLE);
            textViewCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(latLngData != null){
                        if(getParentFragment() instanceof InicioFragment){
                            // Sharing uses the parent's geocoder. Outside an InicioFragment the
                            // tap only dismisses the dialog.
                            String finalAddress =((InicioFragment) getParentFragment()).reverseGeoCoder(latLngData.latitude,latLngData.longitude,requireContext());
                            ShareUtils.shareItem(requireContext(),finalAddress,latLngData);
                        }
                        dialog.dismiss();
                    }
                }
            });
            marker.showInfoWindow();

        }

        marker.hideInfoWindow();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed by this fragment.
        return false;
    }
    /**
     * Blocking lookup of the first address line for the point, in the device locale. Returns null
     * when nothing is found or when the geocoder throws an IOException.
     */
    public String reverseGeoCoder(Double latitude, Double longitude, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // No address found for this position
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Implemented by the host. onRouteMapReady fires at the end of map setup, and
     * onUpdateCenterButton receives mAutoCenterOnUser each time updateCenterButtonUI runs.
     */
    public interface IOnRouteMapFragmentListener {
        /**
         * Called when the map is ready
         */
        void onRouteMapReady();

        /**
         * Called to update the center button with the automatic center state
         */
        void onUpdateCenterButton(boolean needActiveButton);
    }
}
