/*
 * Plans a route through the app's own screens, from the street search on the main screen through
 * an itinerary's detail to the tracking screen. It then drives TrackUserRouteService with GPS
 * fixes simulated through the shadow LocationManager. Each started activity or service is taken
 * from a shadow and rebuilt with Robolectric, so every screen and service gets the intent the app
 * sent. AppStart.stop runs after each test; the last test builds the card adapter alone, without
 * starting the app.
 */
package es.quavovik.emt.tracking;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.calculateroute.ItinerarioDetailActivity;
import es.quavovik.emt.calculateroute.SearchPointActivity;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarmTable;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.tracking.cards.insideBus.CardBusStopsFragment;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import localbackend.TransitBackend;

/**
 * Job J15: a route planned in the app is followed leg by leg from locations set through the
 * location service; the notification stops the tracking or opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTrackingTest {

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        // Runs after each test, whatever its outcome, so the next test starts the app again.
        AppStart.stop();
    }

    @Test
    public void aPlannedRouteIsFollowedLegByLegUntilItEnds() {
        ActiveTrackingActivity tracking = startTrackingOfAPlannedRoute();
        ServiceController<TrackUserRouteService> service = startTheServiceAsked(tracking);
        assertTrue(TrackUserRouteService.isRunning());
        // The service runs in the foreground; its notification's two actions are used in the
        // second test, stop at index 0 and view tracking at index 1.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(2, notification.actions.length);

        ViewPager pager = tracking.findViewById(R.id.active_tracking_viewpager);
        List<BaseParteItinerario> legs = CalculateRouteManager.getInstance().getSelectedItinerario().getParteItinerario();
        assertTrue(legs.size() > 1);
        // The tracking pager must have one page per leg of the selected itinerary.
        assertEquals(legs.size(), pager.getAdapter().getCount());
        // Reaching the end point of leg i must move the pager to page i + 1; the last leg is left
        // out because reaching its end finishes the route.
        for (int i = 0; i < legs.size() - 1; i++) {
            moveTo(legs.get(i).getPuntoDestino().getSafeLocationAsLatLng());
            assertEquals(i + 1, pager.getCurrentItem());
        }
        // The last walk is shorter than the 30 m the location service waits for: a fix aside first.
        moveTo(new LatLng(39.4700, -0.3600));
        // Reaching the last end point must make the app send the service the turn-off intent.
        moveTo(legs.get(legs.size() - 1).getPuntoDestino().getSafeLocationAsLatLng());
        Intent off = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackUserRouteService.TURN_OFF_LOCATION_SENDER, off.getAction());
        // Delivering that intent with start id 2 must make the service stop itself.
        service.withIntent(off).startCommand(0, 2);
        assertFalse(TrackUserRouteService.isRunning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theNotificationStopsTheTrackingAndOpensItAgain() throws Exception {
        ActiveTrackingActivity tracking = startTrackingOfAPlannedRoute();
        // A stored alarm row, which the stop action must remove.
        CurrentBusStopArrivalAlarmTable.getCurrent().createNewObject().save();
        ServiceController<TrackUserRouteService> service = startTheServiceAsked(tracking);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();

        // View tracking: a broadcast for this app's own receiver, which opens the screen again.
        Intent view = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        // The view intent must be limited to this app's package.
        assertEquals(tracking.getPackageName(), view.getPackage());
        // send fires the pending intent as a tap would, and idle lets the receiver run before the
        // started activity is read.
        notification.actions[1].actionIntent.send();
        idle();
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(reopened.getComponent().getClassName().endsWith("ActiveTrackingActivity")
                || reopened.getComponent().getClassName().equals(SplashActivity.class.getName()));

        // Stop: the service ends, the alarm row goes and the screen closes.
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        idle();
        assertFalse(TrackUserRouteService.isRunning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm());
        assertTrue(tracking.isFinishing());

        // A deadline that has passed cancels that tracking, but not a later one started without it.
        TrackUserRouteService.resetLastStartedTime();
        // The autocancel deadline is one minute in the past, so this start with start id 3 must
        // leave the service not running.
        service.withIntent(new Intent(tracking, TrackUserRouteService.class).setAction(TrackUserRouteService.TURN_ON_LOCATION_SENDER)
                .putExtra("EXTRA_KEY_TIME_TO_AUTOCANCEL_TRACKING", System.currentTimeMillis() - 60000)).startCommand(0, 3);
        idle();
        assertFalse(TrackUserRouteService.isRunning());
        TrackUserRouteService.resetLastStartedTime();
        // The same turn-on without the deadline extra, with start id 4; after one fix the service
        // must be running.
        service.withIntent(new Intent(tracking, TrackUserRouteService.class).setAction(TrackUserRouteService.TURN_ON_LOCATION_SENDER)).startCommand(0, 4);
        moveTo(new LatLng(39.47, -0.37));
        assertTrue(TrackUserRouteService.isRunning());
    }

    @Test
    public void aLegOfAKindWithoutCardKeepsItsPageSoThatPagesAndLegsStayTogether() {
        // Built with null arguments, since only the page count and item lookup are exercised.
        AdapterCardFragments adapter = new AdapterCardFragments(null, null, null);
        // An anonymous leg of no card kind, then a bus leg: page 0 must still exist, so the bus
        // card stays on page 1.
        adapter.setItems(new ArrayList<>(Arrays.asList(new BaseParteItinerario() {
            @Override
            public String getCustomParteDescription() {
                return "";
            }
        }, new ParteItinerarioBus())));
        assertEquals(2, adapter.getCount());
        assertFalse(adapter.getItem(0) instanceof CardBusStopsFragment);
        assertTrue(adapter.getItem(1) instanceof CardBusStopsFragment);
    }

    /**
     * From the app's start: a route between two streets found in the point search, its first
     * itinerary in detail, and its tracking button.
     */
    private static ActiveTrackingActivity startTrackingOfAPlannedRoute() {
        // Location permissions and an enabled GPS provider are set before the app starts, so
        // tracking can receive the simulated fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = startUpToMainScreen();
        // Each end of the route is chosen by typing part of a street name and clicking the row
        // with the full name.
        pickStreet(main, R.id.tv_calculate_route_origin_address, "Mayor", "Calle Mayor");
        pickStreet(main, R.id.tv_calculate_route_destination_address, "Puerto", "Paseo del Puerto");
        ViewPager itineraries = main.findViewById(R.id.layout_itineraries_viewpager);
        // waitFor is given a supplier that returns the pager only once it has at least one
        // itinerary page.
        waitFor(() -> itineraries.getAdapter() != null && itineraries.getAdapter().getCount() > 0 ? itineraries : null);
        // A long click on the current itinerary page opens its detail screen.
        itineraries.getChildAt(itineraries.getCurrentItem()).performLongClick();
        // Each next screen is built from the intent the previous one started, then idled so its
        // loading finishes.
        ItinerarioDetailActivity detail = Robolectric.buildActivity(ItinerarioDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        detail.findViewById(R.id.act_itinerario_detail_header_navigation_button).performClick();
        ActiveTrackingActivity tracking = Robolectric.buildActivity(ActiveTrackingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        return tracking;
    }

    /**
     * Takes the service intent started by the tracking screen, checks that it is a turn-on, and
     * builds the service from it with start id 1.
     */
    private static ServiceController<TrackUserRouteService> startTheServiceAsked(ActiveTrackingActivity tracking) {
        Intent on = shadowOf(tracking).getNextStartedService();
        assertEquals(TrackUserRouteService.TURN_ON_LOCATION_SENDER, on.getAction());
        TrackUserRouteService.resetLastStartedTime();
        ServiceController<TrackUserRouteService> service = Robolectric.buildService(TrackUserRouteService.class, on).create().startCommand(0, 1);
        idle();
        return service;
    }

    /**
     * A fix some seconds after the last one, so that the location service passes it on.
     */
    private static void moveTo(LatLng latLng) {
        // Five seconds pass on the main looper before each fix, and the fix's time and elapsed
        // realtime are read from the clocks after that wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Idling lets the service and the screen handle the fix before the caller asserts.
        idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void pickStreet(MainActivity main, int fieldId, String typed, String row) {
        main.findViewById(fieldId).performClick();
        // The field starts the search for a result, and the same intent is used later to hand the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SearchPointActivity search = Robolectric.buildActivity(SearchPointActivity.class, started.intent).setup().get();
        idle();
        ((EditText) search.findViewById(R.id.et_search_point_address)).setText(typed);
        // A second passes on the main looper after typing, so the search for the typed text runs
        // before a row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.clickSearchPoint(search.findViewById(R.id.rv_search_street), row);
        // The search screen's result code and result intent are delivered to the main screen as
        // the result of that start.
        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    private static MainActivity startUpToMainScreen() {
        // The local backend is started before the app, so the app's requests reach it.
        TransitBackend.start();
        return AppStart.toMainScreen();
    }

}
