/*
 * Drives MapActivity under Robolectric with the local transit backend and the geocoder shadow,
 * covering the whole map opened from the main screen and the route maps opened from route details.
 * A shared GoogleMap field is filled by mapOf from the map fragment's async callback and then read
 * by markersOf and by the tests, so mapOf must run on each new MapActivity before any marker or
 * polyline is inspected. Markers are told apart by the class of their tag. The private waitFor
 * polls a supplier, running the main looper between tries, until the supplier yields non-null, and
 * next drains the application's started-activity queue up to the first intent for a given screen.
 */
package es.quavovik.emt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser.BusLineChooserActivity;
import es.quavovik.emt.help.LocationAdviceFragment;
import es.quavovik.emt.lines.busRoutesAndSchedules.LineRoutesDialog;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.details.BikeStationDetailActivity;
import es.quavovik.emt.map.details.MetroStationDetailActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;
import localbackend.ShadowGeocoder;
import localbackend.TransitBackend;

/**
 * Jobs J4 and J8: the whole map opened from the main screen shows the markers of the chosen
 * filters and opens their details (stop, bike station, metro station); a long press gives the
 * address to plan from; a line opened from its route details draws its route and live buses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoder.class)
public class MapJobsTest {

    /**
     * Used both as the camera target in openWholeMap and as the simulated user location. Because
     * the user marker is matched with equals, the simulated fix must use exactly these
     * coordinates.
     */
    private static final LatLng PLAZA_MAYOR = new LatLng(39.474, -0.377);

    /**
     * Assigned by mapOf's callback. JUnit creates a new test instance for each test, so the field
     * starts null every time and each test must call mapOf before reading it.
     */
    private GoogleMap googleMap;

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void wholeMapShowsTheChosenFiltersAndAStopMarkerOpensItsStop() {
        MapActivity map = openWholeMap(R.id.act_map_floating_menu_subway_stop);

        waitFor(() -> markersOf(MetroStation.class, 1));
        List<Marker> stops = waitFor(() -> markersOf(LineStop.class, 1));
        // There must be one stop marker per row of the stop table, so the two counts have to
        // match.
        assertEquals(LineStopTable.getCurrent().countAll(), stops.size());
        assertEquals(MetroStationTable.getCurrent().countAll(), markersOf(MetroStation.class, 1).size());
        // Only the metro filter was clicked, yet the bus filter must be among the selected filters
        // kept in the application cache.
        assertTrue(EMTApplicationCache.getInstance().getMapSelectedFilters().contains(StaticResources.MAP_FILTER_BUS));

        Marker stop = stops.get(0);
        googleMap.clickMarker(stop);
        Intent opened = next(StopDetailsActivity.class);
        // The stop screen receives the clicked stop as a LineLineStop, whose id must equal the
        // line stop id in the clicked marker's tag.
        assertEquals(((LineStop) stop.getTag()).getLineStopId(), ((es.quavovik.emt.model.custom.LineLineStop) opened.getParcelableExtra("ARGS_LINE_STOP")).getIdLineStop());
    }

    @Test
    public void aLongPressOffersStreetViewAndGivesTheAddressToLeaveFrom() {
        MapActivity map = openWholeMap();
        LatLng pressed = new LatLng(39.4743, -0.3766);
        // A one-element array, so that the lambda passed to getStreetViewPanoramaAsync can store
        // the panorama's position.
        LatLng[] shown = new LatLng[1];
        googleMap.longClickMap(pressed);
        idle();
        // A long press on the map must show the options overlay.
        assertEquals(View.VISIBLE, map.findViewById(R.id.act_map_info_window_fake_options_menu).getVisibility());

        map.findViewById(R.id.map_info_window_menu_street_view).performClick();
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, next(StreetViewActivity.class)).setup().get();
        ((StreetViewPanoramaFragment) streetView.getFragmentManager().findFragmentById(R.id.act_street_view_fragment))
                .getStreetViewPanoramaAsync(panorama -> shown[0] = panorama.getPosition());
        // The panorama callback arrives asynchronously, so the test polls until the position has
        // been stored.
        waitFor(() -> shown[0]);
        assertEquals(pressed, shown[0]);

        map.findViewById(R.id.map_info_window_menu_salir).performClick();
        Intent lookUp = shadowOf(map).getNextStartedService();
        // The address lookup runs as a started service. The test builds that service from the
        // started intent and calls onHandleIntent directly, and the class's Config installs
        // ShadowGeocoder for the lookup.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookUp).create().get().onHandleIntent(lookUp);
        idle();
        // The address that was found goes back to MainActivity as the route origin extra.
        UbicacionWrapper origin = next(MainActivity.class).getParcelableExtra(StaticResources.KEY_ROUTE_ORIGIN);
        assertEquals("Plaza Mayor, 1", origin.getUbicacionName());
        // The loading cover must be hidden again once the lookup has finished.
        assertEquals(View.GONE, map.findViewById(R.id.act_map_loading_cover).getVisibility());
    }

    @Test
    public void theLiveBusesOfTheLinesChosenOnTheMap() {
        // At 12:02 both sub-lines of line 1, 1P and 1C, run.
        TransitBackend.setTime(LocalTime.of(12, 2));
        MapActivity map = openWholeMap(R.id.act_map_floating_menu_buses);
        assertEquals(View.VISIBLE, map.findViewById(R.id.act_map_live_bus_options_buttons_container).getVisibility());

        map.findViewById(R.id.act_map_live_bus_option_bus_by_line_button).performClick();
        // The by-line button starts the line chooser for a result, and the request intent is kept
        // so the answer can be delivered against it.
        Intent choice = shadowOf(map).getNextStartedActivityForResult().intent;
        BusLineChooserActivity chooser = Robolectric.buildActivity(BusLineChooserActivity.class, choice).setup().get();
        ((EditText) chooser.findViewById(R.id.search_bar_input_search)).setText("puerto");
        idle();
        ListView lines = chooser.findViewById(R.id.bus_route_chooser_list_routes);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.bus_route_checkbox).performClick();
        shadowOf(chooser).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        // The choice comes back as the reference ids of line 1's sub-lines.
        assertEquals(List.of("1P", "1C"), shadowOf(chooser).getResultIntent().getStringArrayListExtra(StaticResources.EXTRA_KEY_SELECTED_LINES));
        // The chooser's code and chosen line ids are handed back to the map, just as the system
        // would on return.
        shadowOf(map).receiveResult(choice, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // markersOf yields null while there are no bus markers, and the set of line ids across all
        // bus markers must equal exactly 1P and 1C. The condition returns null rather than false,
        // because false is non-null and would end waitFor at once.
        waitFor(() -> markersOf(BusPosition.class, 1) != null && markersOf(BusPosition.class, 1).stream()
                .map(bus -> ((BusPosition) bus.getTag()).getLineId()).collect(Collectors.toSet()).equals(Set.of("1P", "1C")) ? true : null);
        // Route polylines must be drawn for the chosen lines.
        waitFor(() -> googleMap.getPolylines().isEmpty() ? null : googleMap);
    }

    @Test
    public void bikeAndMetroMarkersOpenTheirStations() {
        openWholeMap(R.id.act_map_floating_menu_valenbisi, R.id.act_map_floating_menu_subway_stop);

        Marker bikeMarker = waitFor(() -> markersOf(BikeStation.class, 1)).get(0);
        // Marker tags hold the station model, and the first bike marker must be station 21.
        assertEquals(21, (int) ((BikeStation) bikeMarker.getTag()).getNumber());
        googleMap.clickMarker(bikeMarker);
        BikeStationDetailActivity bike = Robolectric.buildActivity(BikeStationDetailActivity.class, next(BikeStationDetailActivity.class)).setup().get();
        TextView bikes = bike.findViewById(R.id.act_bike_detail_available_bikes).findViewById(R.id.layout_bike_station_value);
        TextView docks = bike.findViewById(R.id.act_bike_detail_available_parking).findViewById(R.id.layout_bike_station_value);
        // The counts arrive after the screen is built, so the test waits for text before reading
        // it.
        waitFor(() -> bikes.getText().length() > 0 ? bikes : null);
        // Station 21 at Plaza Mayor: 7 of its 20 docks hold a bike.
        assertEquals("7", bikes.getText().toString());
        // The 20 docks minus the 7 holding bikes leaves 13 free docks.
        assertEquals("13", docks.getText().toString());

        // The four metro entrances serve one, two, one and one lines.
        int lines = 0;
        // Each click starts a new detail screen and next consumes its intent, so the loop opens
        // the four stations in turn; their line rows add up to 1 + 2 + 1 + 1 = 5.
        for (Marker marker : markersOf(MetroStation.class, 4)) {
            googleMap.clickMarker(marker);
            MetroStationDetailActivity metro = Robolectric.buildActivity(MetroStationDetailActivity.class, next(MetroStationDetailActivity.class)).setup().get();
            lines += ((ViewGroup) metro.findViewById(R.id.act_metro_detail_lines_container)).getChildCount();
        }
        assertEquals(5, lines);
    }

    @Test
    public void aBikeStationTellsTheTimeOfItsDataWithoutAnAmPmMarker() {
        openWholeMap(R.id.act_map_floating_menu_valenbisi);
        googleMap.clickMarker(waitFor(() -> markersOf(BikeStation.class, 1)).get(0));
        BikeStationDetailActivity bike = Robolectric.buildActivity(BikeStationDetailActivity.class, next(BikeStationDetailActivity.class)).setup().get();
        TextView valid = bike.findViewById(R.id.act_bike_detail_valid_date_label);
        waitFor(() -> valid.getText().length() > 0 ? valid : null);
        // The pattern needs the text to end in a space, two digits, a colon and two digits. A
        // label ending "at 14:05" passes, while one ending "02:05 PM" fails.
        assertTrue(valid.getText().toString(), valid.getText().toString().matches(".* \\d\\d:\\d\\d"));
    }

    @Test
    public void aLineOpenedFromItsRouteDetailsDrawsItsRouteAndItsBuses() {
        // The backend clock is set to 01:00 for this test.
        TransitBackend.setTime(LocalTime.of(1, 0));
        MainActivity main = startUpToMainScreen();
        Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, "N3");
        List<LineDirectionRoute> routes = new ArrayList<>();
        // The success callback links each returned route to N3, saves it and collects it. The
        // other callbacks do nothing, so any failure leaves routes empty and the waitFor below
        // times out.
        new LineDirectionRouteManager(main, line, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
            @Override
            public void onSuccess(LineDirectionRouteResponse response) {
                for (LineDirectionRoute route : response.getLineDirectionRouteList()) {
                    route.setLine(line);
                    route.save();
                    routes.add(route);
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onNoNetwork(String message) {
            }
        }).performServiceCall();
        // waitFor hands over the list as soon as it holds at least one route.
        RouteDetailsActivity.startActivity(main, waitFor(() -> routes.isEmpty() ? null : routes), "");
        RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class, next(RouteDetailsActivity.class)).setup().get();
        details.findViewById(R.id.details_bus_route_fragment_minimap_clickable_area).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(MapActivity.class)).setup().get();
        // Each new MapActivity needs mapOf before its polylines or markers are read.
        mapOf(map);

        waitFor(() -> googleMap.getPolylines().isEmpty() ? null : googleMap);
        // There must be one polyline per route the service returned.
        assertEquals(routes.size(), googleMap.getPolylines().size());
        waitFor(() -> markersOf(BusPosition.class, 1));
    }

    @Test
    public void aSubLineOpenedFromTheLinesDrawsItsRouteAndItsBuses() {
        // Sub-line 1C of line 1 leaves every 20 minutes from 07:00: at 12:02
        // its buses of 12:00 are on the way.
        TransitBackend.setTime(LocalTime.of(12, 2));
        MainActivity main = startUpToMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_lineas);
        idle();
        ((EditText) main.findViewById(R.id.search_bar_input_search)).setText("puerto");
        idle();
        // The list has been narrowed by the search for "puerto", so position 0 is the first line
        // that search matched.
        shadowOf((ListView) main.findViewById(R.id.bus_routes_and_schedules_listview_routes)).performItemClick(0);
        // The line's routes come up in a dialog, and the wait ends once the latest dialog is a
        // LineRoutesDialog.
        Dialog routes = waitFor(() -> ShadowDialog.getLatestDialog() instanceof LineRoutesDialog ? ShadowDialog.getLatestDialog() : null);
        shadowOf((ListView) routes.findViewById(R.id.line_routes_dialog_list_routes)).performItemClick(1);
        // next returns null until the route details screen has started, so it is polled through
        // waitFor.
        RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class, waitFor(() -> next(RouteDetailsActivity.class))).setup().get();
        details.findViewById(R.id.details_bus_route_fragment_minimap_clickable_area).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(MapActivity.class)).setup().get();
        mapOf(map);

        waitFor(() -> googleMap.getPolylines().isEmpty() ? null : googleMap);
        // The map of a sub-line's route shows the buses of every sub-line of its line.
        waitFor(() -> markersOf(BusPosition.class, 1) != null && markersOf(BusPosition.class, 1).stream()
                .map(bus -> ((BusPosition) bus.getTag()).getLineId()).collect(Collectors.toSet()).equals(Set.of("1P", "1C")) ? true : null);
    }

    @Test
    public void withoutTheLocationPermissionTheMapAdvisesAndGrantingItShowsTheUserAndTheBusesAround() {
        // At 12:02 buses of sub-lines 1P and 1C are on their way from Plaza Mayor.
        TransitBackend.setTime(LocalTime.of(12, 2));
        MainActivity main = startUpToMainScreen();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled on the shadow location manager so that a fix can be
        // simulated later.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(MapActivity.class)).setup().get();
        mapOf(map);

        // The system asks first and the user refuses: the advice explains why the map asks.
        ShadowActivity.PermissionsRequest asked = waitFor(() -> shadowOf(map).getLastRequestedPermission());
        // Every requested permission is answered with a denial, in an array as long as the
        // request.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The advice is found by class among the map's support fragments, and the test polls until
        // it appears.
        LocationAdviceFragment advice = waitFor(() -> (LocationAdviceFragment) map.getSupportFragmentManager().getFragments().stream()
                .filter(LocationAdviceFragment.class::isInstance).findFirst().orElse(null));
        advice.getDialog().findViewById(R.id.frg_location_continue).performClick();
        idle();

        // Its continue button asks again, and this time the user grants it.
        asked = shadowOf(map).getLastRequestedPermission();
        // The second request, made from the advice's continue button, must carry request code
        // 9000.
        assertEquals(9000, asked.requestCode);
        // Granting in the shadow application makes later permission checks pass, and the callback
        // then reports the grant to the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        map.onRequestPermissionsResult(9000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(PLAZA_MAYOR.latitude);
        here.setLongitude(PLAZA_MAYOR.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The user's marker is the one at exactly Plaza Mayor with no tag, whereas stop, station
        // and bus markers are found through their tags.
        Marker user = waitFor(() -> googleMap.getMarkers().stream()
                .filter(marker -> PLAZA_MAYOR.equals(marker.getPosition()) && marker.getTag() == null).findFirst().orElse(null));
        assertEquals(I18nUtils.getTranslatedResource(R.string.TR_MI_UBICACION), user.getTitle());

        // The live buses' option of the user's zone.
        FloatingActionMenu menu = map.findViewById(R.id.act_map_floating_menu_button);
        // toggle(false) opens the floating menu without animation so that its buses item can be
        // clicked, and the second call closes the menu again.
        menu.toggle(false);
        map.findViewById(R.id.act_map_floating_menu_buses).performClick();
        menu.toggle(false);
        idle();
        // The target button asks for the live buses around the user's location.
        map.findViewById(R.id.act_map_live_bus_option_target_button).performClick();
        waitFor(() -> markersOf(BusPosition.class, 1));
    }

    /** Starts the app, opens the whole map from the main screen's menu, turns on the given filters
     * in the floating menu, drags the map to Plaza Mayor and waits for it to load. */
    private MapActivity openWholeMap(int... filters) {
        MainActivity main = startUpToMainScreen();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        // next finds the MapActivity intent that the menu item started, and the activity is built
        // from it and set up before its map is awaited.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(MapActivity.class)).setup().get();
        mapOf(map);
        // With no filters given, the floating menu is left untouched.
        if (filters.length > 0) {
            FloatingActionMenu menu = map.findViewById(R.id.act_map_floating_menu_button);
            menu.toggle(false);
            for (int filter : filters) {
                map.findViewById(filter).performClick();
            }
            menu.toggle(false);
            idle();
        }
        // The camera is moved to Plaza Mayor at zoom 16, and the helper returns only after the
        // loading cover is gone.
        googleMap.dragCamera(CameraUpdateFactory.newLatLngZoom(PLAZA_MAYOR, 16));
        View cover = map.findViewById(R.id.act_map_loading_cover);
        waitFor(() -> cover.getVisibility() == View.GONE ? cover : null);
        return map;
    }

    private static MainActivity startUpToMainScreen() {
        TransitBackend.start();
        return AppStart.toMainScreen();
    }

    private void mapOf(MapActivity map) {
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.act_map_main_map)).getMapAsync(ready -> googleMap = ready);
        // Blocks until the callback has assigned the field.
        waitFor(() -> googleMap);
    }

    /** The markers tagged with the given kind, once there are at least {@code least} of them. */
    private List<Marker> markersOf(Class<?> kind, int least) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : googleMap.getMarkers()) {
            if (kind.isInstance(marker.getTag())) {
                markers.add(marker);
            }
        }
        // The result is null when fewer than least markers carry the kind, and also when none do
        // even if least is 0, which lets waitFor keep polling. For example, 3 bike markers with
        // least 4 gives null.
        return markers.size() >= least && markers.size() > 0 ? markers : null;
    }

    private static Intent next(Class<? extends Activity> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents for other screens, and intents with no component, are taken off the queue and
        // dropped. The method returns null if the queue runs out before a match.
        while (started != null && (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    private static <T> T waitFor(Supplier<T> value) {
        // The deadline is 60 seconds of wall-clock time, while each round also moves the looper's
        // clock forward through idle.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = value.get();
            // Only null means not ready, so suppliers that test a condition must return null
            // rather than false.
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper, its clock going on as the real one does. */
    private static void idle() {
        // Each call advances the shadow main looper by 20 ms, running whatever became due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
