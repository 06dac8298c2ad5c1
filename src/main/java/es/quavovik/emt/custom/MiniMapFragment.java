/*
 * Shows a small Google map that the user can't move, centred on a bike station, a metro station, a
 * bus stop, the user's position or the routes of one or more lines. Options arrive as a parcelable
 * argument that onCreate reads. onCreateView embeds a child map fragment, and its asynchronous
 * ready callback sets up the map, builds marker icons and then acts on the option type. In line
 * mode it launches one route request per line id through the host activity. Each successful
 * response is posted to the handler, draws polylines and then adds markers for the stops passed
 * earlier to setLineLineStopsList. Location callbacks move one reused user marker and the camera.
 */
package es.quavovik.emt.custom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.model.custom.LineSegment;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.lineroute.LineRouteParser;
import es.quavovik.emt.webservice.services.lineroute.LineRouteRequest;
import es.quavovik.emt.webservice.services.lineroute.LineRouteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Minimap implementation using Google Maps
 */

public class MiniMapFragment extends EMTFragment implements OnMapReadyCallback, UserLocationManager.IOnUserLocationManagerListener, IServiceResponse {

    /**
     * Set only in onMapReady. refreshData and onUserLocationRetrieved check it for null, so
     * location work waits until the map exists.
     */
    private GoogleMap mMap;
    /**
     * Bound to the looper of the thread that builds the fragment; callbacks post their map and UI
     * work through it.
     */
    private Handler mHandler = new Handler();
    private UserLocationManager mUserLocationManager;
    /**
     * One marker for the user's position: the first location fix creates it and later fixes move
     * it. onMapReady resets it to null so a new map gets its own marker.
     */
    private Marker mUserMarker;
    /**
     * Marker icons, all built in onMapReady; they are null before that callback, so code that adds
     * markers must run after it.
     */
    private BitmapDescriptor mBitmapDescriptorLineStop;
    private BitmapDescriptor mBitmapDescriptorUserPosition;
    private BitmapDescriptor mBitmapDescriptorBike;
    private BitmapDescriptor mBitmapDescriptorSubway;
    private BitmapDescriptor mBitmapDescriptorBlueLineStop;
    private MiniMapOptions mMiniMapOptions;
    /**
     * Stops for line mode, filled by setLineLineStopsList. addLineStopMarkers reads them only when
     * a route response arrives, so they must be set before then.
     */
    private ArrayList<LineLineStop> mLineLineStopsList = new ArrayList<>();

    /**
     * The options go under the same key that onCreate reads back. Null options leave the fragment
     * without arguments, so mMiniMapOptions stays null and only the default view is shown.
     */
    public static MiniMapFragment newInstance(MiniMapOptions options) {
        MiniMapFragment frg = new MiniMapFragment();
        if (options != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("EXTRA_KEY_MINI_MAP_OPTIONS", options);
            frg.setArguments(arguments);
        }
        return frg;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never claims the back press.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but started only when the options ask for the user's location, from
        // onMapReady, refreshData or a granted permission.
        mUserLocationManager = new UserLocationManager(getActivity(), this, 60000L, 5000L);

        // Get arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("EXTRA_KEY_MINI_MAP_OPTIONS")) {
                mMiniMapOptions = bundle.getParcelable("EXTRA_KEY_MINI_MAP_OPTIONS");
            }
        }

        // Initialises the Maps SDK before onMapReady uses BitmapDescriptorFactory.
        MapsInitializer.initialize(getActivity());
    }

    private void startUserLocationManager() {
        if (mUserLocationManager != null) {
            mUserLocationManager.onStart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_minimap, container, false);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The map lives in a child fragment placed into the layout container; getMapAsync later
        // calls onMapReady, and only after that is mMap usable.
        Fragment mapFragment = SupportMapFragment.newInstance();
        ft.replace(R.id.frg_minimap_mapfragment, mapFragment).commit();
        ((SupportMapFragment) mapFragment).getMapAsync(this);

        // The root view does not take clicks itself.
        view.setClickable(false);


        return view;
    }

    @Override
    public void refreshData() {
        // Restarts location updates only when the options ask for them and the map is ready;
        // before onMapReady it does nothing.
        if (mMiniMapOptions != null && mMiniMapOptions.isShowUserLocation() && mMap != null) {
            startUserLocationManager();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mUserLocationManager != null) {
            // onPause only stops updates, while onStop also stops the manager; refreshData starts
            // it again.
            mUserLocationManager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mUserLocationManager != null) {
            mUserLocationManager.stopLocationUpdates();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Without this reset, the next fix would move a marker that belonged to an earlier map
        // instead of creating one.
        mUserMarker = null;
        // Gestures, the toolbar and the indoor picker are off, so only code moves the camera.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);

        //Configure custom LineStop bitmap
        int id = R.drawable.ic_map_bus_stop;
        // The stop icon is drawn into an ARGB_8888 bitmap of the drawable's intrinsic size because
        // fromBitmap needs a bitmap; the other icons load straight from resources.
        Drawable d = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap stopBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stopBitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        //Configure custom LineStop bitmap blue
        id = R.drawable.ic_bus_stop_blue;
        // The same rasterising for the blue stop icon that addLineStopMarkers uses.
        d = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap stopBitmapBlue = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(stopBitmapBlue);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        mBitmapDescriptorBike = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_valenbisi);
        mBitmapDescriptorSubway = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_subway);
        mBitmapDescriptorLineStop = BitmapDescriptorFactory.fromBitmap(stopBitmap);
        mBitmapDescriptorUserPosition = BitmapDescriptorFactory.fromResource(R.drawable.ic_mm_user_position);
        mBitmapDescriptorBlueLineStop = BitmapDescriptorFactory.fromBitmap(stopBitmapBlue);

        // Provide a default location and Zoom
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 12f));


        // Without options, only the default view at zoom 12 remains. In each single-place mode, a
        // marker tagged with its model object is added and a zoom-16 animation onto it is posted.
        // User-location mode adds no marker here.
        if (mMiniMapOptions != null) {

            // Check if we should use the user location
            if (mMiniMapOptions.isShowUserLocation()) {
                startUserLocationManager();
            }

            // bounds to include all items
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Take the info we have
            if (mMiniMapOptions.getType() == MiniMapOptions.MINI_MAP_MODE_BIKE_STATION) {

                // Both the object and its location must be present; otherwise no marker is added
                // and the camera stays at the default view.
                if (mMiniMapOptions.getBikeStation() != null && mMiniMapOptions.getBikeStation().getLocation() != null) {
                    mMap.addMarker(new MarkerOptions().position(mMiniMapOptions.getBikeStation().getLocation()).icon(mBitmapDescriptorBike)).setTag(mMiniMapOptions.getBikeStation());
                    builder.include(mMiniMapOptions.getBikeStation().getLocation());

                    // Posted to the handler, so the animation starts after onMapReady has returned
                    // and after the default camera move.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMiniMapOptions.getBikeStation().getLocation(), 16f));
                        }
                    });
                }
            } else if (mMiniMapOptions.getType() == MiniMapOptions.MINI_MAP_MODE_METRO_STATION) {

                if (mMiniMapOptions.getMetroStation() != null && mMiniMapOptions.getMetroStation().getLocation() != null) {
                    mMap.addMarker(new MarkerOptions().position(mMiniMapOptions.getMetroStation().getLocation()).icon(mBitmapDescriptorSubway)).setTag(mMiniMapOptions.getMetroStation());
                    builder.include(mMiniMapOptions.getMetroStation().getLocation());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMiniMapOptions.getMetroStation().getLocation(), 16f));
                        }
                    });
                }
            } else if (mMiniMapOptions.getType() == MiniMapOptions.MINI_MAP_MODE_LINE_STOP) {

                if (mMiniMapOptions.getLineStop() != null && mMiniMapOptions.getLineStop().getLocation() != null) {
                    mMap.addMarker(new MarkerOptions().position(mMiniMapOptions.getLineStop().getLocation()).icon(mBitmapDescriptorLineStop)).setTag(mMiniMapOptions.getLineStop());
                    builder.include(mMiniMapOptions.getLineStop().getLocation());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMiniMapOptions.getLineStop().getLocation(), 16f));
                        }
                    });
                }
            } else if (mMiniMapOptions.getType() == MiniMapOptions.MINI_MAP_MODE_LINE) {
                // Needs an EMTBaseActivity host to launch services and at least one line id. With
                // ids ["5","7"], two requests go out and each response reaches onCallObtained on
                // its own, drawing its own route.
                if (getActivity() instanceof EMTBaseActivity && !mMiniMapOptions.getLinesId().isEmpty()) {
                    // Route
                    for (String lineId : mMiniMapOptions.getLinesId()) {
                        LineRouteRequest request = new LineRouteRequest(lineId);
                        LineRouteParser parser = new LineRouteParser();
                        ((EMTBaseActivity) getActivity()).launchService(request, parser, MiniMapFragment.this);
                    }
                }

            }


        }

    }

    /***
     * Move Camera to an specific position
     * @param position new Position
     */
    private void updateCameraPosition(LatLng position) {

        // A null position is only logged. Any other position zooms to 18, and an exception from
        // the map is printed and dropped.
        if (position == null) {
            LogUtils.d("Unable to center on position: location null or map is not ready");
        } else {
            try {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 9000 is handled; other codes are ignored.
        switch (requestCode) {
            case 9000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults counts as a denial; only a grant starts the location
                    // manager.
                    startUserLocationManager();
                } else {

                    // Show info dialog
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialog(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_NO_SERA_POSIBLE_UBICARTE_EN_EL_MAPA_HASTA_QUE_CONCEDAS_EL_PERMISO_REQUERIDO), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });

                    // On denial, besides posting the dialog, this records in the application
                    // object that the permission was already asked.
                    EMTApplication.getInstance().setAskedAlreadyForLocationPermission(true);
                }
            }
        }
    }

    @Override
    public void onUserLocationRetrieved(final Location location) {
        // A fix with a ready map is handled on the handler, and each fix re-centres at zoom 18
        // through updateCameraPosition. A null location with a ready map sends the camera back to
        // the default centre at zoom 12. Without a map, nothing happens.
        if (location != null && mMap != null) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Check marker
                    if (mUserMarker == null) {
                        mUserMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(mBitmapDescriptorUserPosition));
                    } else {
                        mUserMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                    }

                    // Center position
                    updateCameraPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });

        } else if (mMap != null) {
            // default position
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StaticResources.DEFAULT_CENTER_LATITUDE, StaticResources.DEFAULT_CENTER_LONGITUDE), 12f));
        }
    }

    @Override
    public void onUserLocationError(final String message) {
        // The toast is posted and shown only while the activity is attached and not finishing,
        // since the callback can arrive after the fragment has gone.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onUserLocationSuspended() {
        // Do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 9001 with RESULT_OK asks the manager to check the location settings again; any
        // other result is ignored.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                if (mUserLocationManager != null) {
                    mUserLocationManager.checkLocationSettings();
                }
            }
        }
    }

    @Override
    public void onError(String tag, String code) {
        // Errors are left to the base class; the map is not changed.
        super.onError(tag, code);
    }

    @Override
    public void onCallObtained(String tag, final BaseResponse response) {
        super.onCallObtained(tag, response);

        // Only the route tag is handled, and the response is cast to LineRouteResponse, so that
        // tag must always carry that type.
        switch (tag) {
            case "SERVICE_LINE_ROUTE":
                if (response.isSuccess()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once the activity is gone. The route is drawn before the
                            // stop markers, and any exception is printed and dropped.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                try {
                                    drawLineRoute((LineRouteResponse) response);
                                    // Runs after every route response, each time adding a marker
                                    // for every stop in mLineLineStopsList.
                                    addLineStopMarkers();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * Looks up each non-empty stop id in LineStopTable and skips ids with no row. Adds a blue
     * marker for each stop with a location, then animates to the first stop found at zoom 16. That
     * animation supersedes the bounds animation that drawLineRoute has just started. An empty list
     * does nothing.
     */
    private void addLineStopMarkers() {
        if (mLineLineStopsList != null && mLineLineStopsList.size() > 0) {
            ArrayList<LineStop> lineStops = new ArrayList<>();
            for (LineLineStop lineLineStop : mLineLineStopsList) {
                if (!StringUtils.isEmpty(lineLineStop.getIdLineStop())) {
                    LineStop lineStop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, lineLineStop.getIdLineStop());
                    if (lineStop != null) {
                        lineStops.add(lineStop);
                    }
                }
            }

            for (LineStop lineStop : lineStops) {
                if (lineStop.getLocation() != null) {
                    mMap.addMarker(new MarkerOptions().position(lineStop.getLocation()).icon(mBitmapDescriptorBlueLineStop));
                }
            }

            // Center to first of the list
            if (lineStops.size() > 0) {
                if (lineStops.get(0) != null) {
                    if (lineStops.get(0).getLocation() != null) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lineStops.get(0).getLocation(), 16f));
                    }
                }
            }
        }
    }

    /**
     * Draws every segment in response order, then fits the camera to the response's two bound
     * points.
     */
    private void drawLineRoute(LineRouteResponse response) {

        LatLng startLatLng = null;

        if (response != null) {
            // Segments
            for (LineSegment segment : response.getLineSegments()) {

                if (startLatLng == null && segment != null && segment.getPoints() != null && segment.getPoints().size() > 0) {
                    startLatLng = segment.getPoints().get(0);
                }

                drawLineSegment(segment);
            }

            // Center Map using segments bounds
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(response.getFirstBound());
            builder.include(response.getSecondBound());
            // Padding in pixels around the box made from the two bounds.
            int padding = 10;
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        }

    }

    /**
     * A null segment draws nothing. Inactive segments (isActive not TRUE, null included) are
     * dashed black, 20 px on and 20 px off. Active ones take their colour from the draw type,
     * ignoring case: "N" uses color_0055a0, and "R" or anything else uses colorPrimary.
     */
    private void drawLineSegment(LineSegment segment) {
        if (segment != null) {
            PolylineOptions options = new PolylineOptions();
            options.addAll(segment.getPoints());
            options.jointType(JointType.ROUND);

            // draw width
            TypedValue valueOut = new TypedValue();
            // The raw resource value is read as a float and used directly as the polyline width,
            // with no density conversion.
            getResources().getValue(R.dimen.line_route_map_width, valueOut, false);
            float width = valueOut.getFloat();
            options.width(width);

            // draw
            Polyline polyline = mMap.addPolyline(options);

            // Boolean.TRUE.equals treats a null isActive as inactive.
            if (!Boolean.TRUE.equals(segment.isActive())) {
                List<PatternItem> pattern = new ArrayList<>();
                pattern.add(new Dash(20));
                pattern.add(new Gap(20));
                polyline.setPattern(pattern);
                polyline.setColor(Color.BLACK);
            } else if (segment.getDrawType().equalsIgnoreCase("R")) {
                polyline.setColor(getResources().getColor(R.color.colorPrimary));
            } else if (segment.getDrawType().equalsIgnoreCase("N")) {
                polyline.setColor(getResources().getColor(R.color.color_0055a0));

            } else {
                polyline.setColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Copies into the existing list, so later changes to the caller's list don't reach the
     * fragment.
     */
    public void setLineLineStopsList(List<LineLineStop> lineStopList) {
        this.mLineLineStopsList.clear();
        this.mLineLineStopsList.addAll(lineStopList);
    }
}
