// Stand-in for Google Play services maps (the real maps library only draws inside the Play
// services app). The map keeps what it was given (markers, lines, camera) so that what the app
// drew can be read, draws it plainly on its view, and fires the app's listeners when a marker or
// the map is clicked (clickMarker, clickMap, longClickMap, clickInfoWindow, dragCamera).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real map, nothing here animates and the view draws no tiles or controls; changes
 * apply at once on the calling thread, and only the ready and camera callbacks are posted to the
 * main thread.
 */
public final class GoogleMap implements Marker.Owner, Polyline.Owner {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    final int[] padding = new int[4];
    private MapCanvas view;
    private Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    GoogleMap() {
    }

    // Called by the map fragments: the map is ready once it has a view.
    View createView(Context context) {
        view = new MapCanvas(context, this);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            getMapAsync(callback);
        }
        pendingCallbacks.clear();
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (view == null) {
            pendingCallbacks.add(callback);
        } else {
            handler.post(() -> callback.onMapReady(this));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        redraw();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Jumps at once, as moveCamera does, and fires each camera listener once; the real map
     * animates over time and reports moves while it does so.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Moves the camera as a user's drag would. */
    public void dragCamera(CameraUpdate update) {
        moveCamera(update, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    // The camera is where it was sent at once; the listeners hear of it from the main thread.
    private void moveCamera(CameraUpdate update, int reason) {
        CameraPosition position = update.move.apply(this);
        cameraPosition = new CameraPosition(position.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)), position.tilt, position.bearing);
        redraw();
        handler.post(() -> {
            if (onCameraMoveStartedListener != null) {
                onCameraMoveStartedListener.onCameraMoveStarted(reason);
            }
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * Unlike the real projection, which is a snapshot, this one follows later camera moves because
     * it reads the map on each call.
     */
    public Projection getProjection() {
        return new Projection(this);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        redraw();
    }

    public void setContentDescription(String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    /** A tap on a marker: the app's listener first; unless it took the tap, the info window opens
     * and the camera goes to the marker. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** A tap on the map away from markers closes the open info window. */
    public void clickMap(LatLng latLng) {
        closeInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public void longClickMap(LatLng latLng) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(latLng);
        }
    }

    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void closeInfoWindow() {
        Marker marker = infoWindowMarker;
        infoWindowMarker = null;
        if (marker != null) {
            marker.hideInfoWindow();
            if (onInfoWindowCloseListener != null) {
                onInfoWindowCloseListener.onInfoWindowClose(marker);
            }
        }
    }

    /**
     * With no adapter view, only the title is shown, in a plain text view, while the real default
     * window also shows the snippet; a view from getInfoContents also stands in for the whole
     * window here.
     */
    @Override
    public View onInfoWindowShown(Marker marker) {
        if (infoWindowMarker != marker) {
            closeInfoWindow();
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null && view != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        infoWindowMarker = window != null ? marker : null;
        return window;
    }

    @Override
    public void onMarkerChanged(Marker marker, boolean removed) {
        if (removed) {
            markers.remove(marker);
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
        }
        redraw();
    }

    @Override
    public void onPolylineChanged(Polyline polyline, boolean removed) {
        if (removed) {
            polylines.remove(polyline);
        }
        redraw();
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    Context getContext() {
        return view != null ? view.getContext() : MapsInitializer.context;
    }

    float getDensity() {
        Context context = getContext();
        return context != null ? context.getResources().getDisplayMetrics().density : 1f;
    }

    int getWidth() {
        return view != null ? view.getWidth() : 0;
    }

    int getHeight() {
        return view != null ? view.getHeight() : 0;
    }

    float getCenterX() {
        return padding[0] + (getWidth() - padding[0] - padding[2]) / 2f;
    }

    float getCenterY() {
        return padding[1] + (getHeight() - padding[1] - padding[3]) / 2f;
    }
}
