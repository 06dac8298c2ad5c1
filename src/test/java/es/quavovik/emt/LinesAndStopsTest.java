package es.quavovik.emt;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.started;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import es.quavovik.emt.alarms.newAlarm.routeArrival.NewBusRouteArrivingAlarmActivity;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.LineRoutesDialog;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.LineSchedulesActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.qr.QRActivity;
import es.quavovik.emt.utils.StaticResources;
import localbackend.TransitBackend;

/**
 * Jobs J5, J6 and J7 from the app's start against the local backend: a line found by name opens
 * its route details with the backend's stops, its schedules and its map, and becomes a favourite;
 * a stop found by number shows its estimations, which open their line's route from that stop; a
 * stop picked in pick mode goes back to the screen that asked; a stop's QR code opens that stop
 * and any other code the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class LinesAndStopsTest {

    private static final List<String> STOPS = List.of("Plaza Mayor", "Mercado", "Jardines", "Avenida Marítima", "Puerto",
            "Estación Norte", "Torres", "Alameda", "Playa");

    private ActivityController<MainActivity> mainScreen;

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aLineFoundByNameOpensItsRouteDetailsAndBecomesAFavourite() {
        Dialog dialog = routesOfTheLineFound("playa");
        MainActivity main = mainScreen.get();
        shadowOf((ListView) dialog.findViewById(R.id.line_routes_dialog_list_routes)).performItemClick(1);
        RouteDetailsActivity route = nextRoute();
        assertTrue(texts(route).contains("ESTACIÓN NORTE - PLAYA"));
        assertTrue(stopsOf(route).toString(), stopsOf(route).containsAll(List.of("Estación Norte", "Alameda", "Playa")));

        shadowOf(route).clickMenuItem(R.id.item_menu_schedule);
        LineSchedulesActivity schedules = (LineSchedulesActivity) startNext(LineSchedulesActivity.class);
        assertTrue(shadowOf((WebView) schedules.findViewById(R.id.act_line_schedules_webview)).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/"));
        route.findViewById(R.id.details_bus_route_fragment_minimap_clickable_area).performClick();
        assertEquals(105, started(MapActivity.class).getIntExtra("EXTRA_KEY_MAP_WORKING_MODE", 0));

        route.findViewById(R.id.details_bus_route_button_star).performClick();
        mainScreen.newIntent(new Intent(main, MainActivity.class).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_FAVORITOS));
        idle();
        assertTrue(texts(main).contains("ESTACIÓN NORTE - PLAYA"));
    }

    @Test
    public void eachSubLineChosenInTheLinesDialogOpensItsRouteDetailsAndBecomesAFavourite() {
        // Every route of line 1 belongs to one of its sub-lines, 1P and 1C, which the dialog lists
        // in reverse order below its empty header view.
        Dialog first = routesOfTheLineFound("plaza mayor");
        ListView subLines = first.findViewById(R.id.line_routes_dialog_list_routes);
        assertEquals(List.of("PLAZA MAYOR - JARDINES", "PLAZA MAYOR - PUERTO"), rowTexts(subLines));
        shadowOf(subLines).performItemClick(1);
        RouteDetailsActivity route = nextRoute();
        // The closing row repeats the first stop.
        assertEquals(List.of("Plaza Mayor", "Mercado", "Jardines", "Plaza Mayor"), stopsOf(route));
        route.findViewById(R.id.details_bus_route_button_star).performClick();

        MainActivity main = mainScreen.get();
        shadowOf((ListView) main.findViewById(R.id.bus_routes_and_schedules_listview_routes)).performItemClick(0);
        Dialog second = waitFor(() -> ShadowDialog.getLatestDialog() instanceof LineRoutesDialog && ShadowDialog.getLatestDialog() != first ? ShadowDialog.getLatestDialog() : null);
        shadowOf((ListView) second.findViewById(R.id.line_routes_dialog_list_routes)).performItemClick(2);
        assertEquals(List.of("Plaza Mayor", "Mercado", "Jardines", "Avenida Marítima", "Puerto", "Plaza Mayor"), stopsOf(nextRoute()));

        // The sub-line's favourite is listed by its name and opens its routes.
        mainScreen.newIntent(new Intent(main, MainActivity.class).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_FAVORITOS));
        idle();
        AppStart.favourite(main.findViewById(R.id.frg_favorites_recycler), "PLAZA MAYOR - JARDINES").performClick();
        Dialog routes = waitFor(() -> ShadowDialog.getLatestDialog() instanceof LineRoutesDialog && ShadowDialog.getLatestDialog() != second ? ShadowDialog.getLatestDialog() : null);
        assertEquals(List.of("Plaza Mayor - Jardines", "Jardines - Plaza Mayor"), rowTexts((ListView) routes.findViewById(R.id.line_routes_dialog_list_routes)));
    }

    /**
     * Paradas, stop 1102 searched by number and chosen: its details with the estimations shown.
     */
    private StopDetailsActivity estimationsOfMercado() {
        MainActivity main = startUpToSection(R.id.nav_paradas);
        ((EditText) main.findViewById(R.id.et_search_line_line)).setText("1102");
        idle();
        clickRow(main, "Mercado");
        StopDetailsActivity stop = (StopDetailsActivity) startNext(StopDetailsActivity.class);
        ListView estimations = stop.findViewById(R.id.details_bus_stop_listview_schedules);
        waitFor(() -> estimations.getAdapter().getCount() > 0 ? true : null);
        return stop;
    }

    private static RouteDetailsActivity nextRoute() {
        RouteDetailsActivity route = (RouteDetailsActivity) startNext(RouteDetailsActivity.class);
        ListView stops = route.findViewById(R.id.details_bus_route_listview_stops);
        waitFor(() -> stops.getAdapter().getCount() > 0 ? true : null);
        return route;
    }

    private static List<String> stopsOf(RouteDetailsActivity route) {
        return rowTexts((ListView) route.findViewById(R.id.details_bus_route_listview_stops)).stream().filter(STOPS::contains).toList();
    }

    @Test
    public void aStopFoundByNumberShowsItsEstimationsAndTheirRoutes() {
        StopDetailsActivity stop = estimationsOfMercado();
        ListView estimations = stop.findViewById(R.id.details_bus_stop_listview_schedules);
        assertTrue(texts(stop).toString(), texts(stop).contains("1102: Mercado"));
        // Sub-line 1P and line N3 (by day and by night) pass towards Puerto and Playa; each row
        // shows the destination, then the minutes.
        List<String> rows = rowTexts(estimations);
        int row = IntStream.range(0, rows.size()).filter(i -> List.of("Puerto", "Playa").contains(rows.get(i))).findFirst().getAsInt();
        assertTrue(rows.toString(), rows.get(row + 1).matches(".*\\d.*"));

        // That line's estimation opens its route from this stop on.
        shadowOf(estimations).performItemClick(row / 2);
        assertEquals("Mercado", stopsOf(nextRoute()).get(0));
    }

    @Test
    public void aStopsEstimationsComeAgainOnPullAndItsLinesGoIntoTheSharedText() throws Exception {
        StopDetailsActivity stop = estimationsOfMercado();
        ListView estimations = stop.findViewById(R.id.details_bus_stop_listview_schedules);

        // The spinner that the pull starts stops when the estimations have come again.
        SwipeRefreshLayout swipe = stop.findViewById(R.id.details_bus_swipe_refresh);
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(estimations.getAdapter().getCount() > 0);

        stop.findViewById(R.id.menu_bus_stop_details_button_more).performClick();
        idle();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 3, 3);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("[1P, 1C, N3]"));
    }

    @Test
    public void aStopPickedInPickModeGoesBackToTheScreenThatAsked() {
        MainActivity main = startUpToSection(R.id.nav_paradas);
        ((EditText) main.findViewById(R.id.et_search_line_line)).setText("1102");
        idle();
        clickRow(main, "Mercado");
        StopDetailsActivity stop = (StopDetailsActivity) startNext(StopDetailsActivity.class);
        EMTApplicationCache.getInstance().setAlarmsReliabilityChecked(true);
        shadowOf(stop).clickMenuItem(R.id.menu_bus_stop_details_button_reminder);
        NewBusRouteArrivingAlarmActivity alarm = (NewBusRouteArrivingAlarmActivity) startNext(NewBusRouteArrivingAlarmActivity.class);

        alarm.findViewById(R.id.new_alarm_input_bus_stop).performClick();
        Intent pick = started(SearchLineStopActivity.class);
        SearchLineStopActivity search = Robolectric.buildActivity(SearchLineStopActivity.class, pick).setup().get();
        ((EditText) search.findViewById(R.id.et_search_line_line)).setText("1205");
        idle();
        clickRow(search, "Universidad");
        assertTrue(search.isFinishing());
        assertEquals("1205", shadowOf(search).getResultIntent().getStringExtra("EXTRA_KEY_LINE_STOP_ID"));

        shadowOf(alarm).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertTrue(texts(alarm).toString(), texts(alarm).contains("1205: Universidad"));
    }

    @Test
    public void aStopsQrCodeOpensThatStopAndAnyOtherCodeTheBrowser() {
        MainActivity main = startUpToSection(R.id.nav_paradas);
        scanFromStopSearch(main, AppInfoTable.getCurrent().getApplicationAppInfo().getAppQrUrl() + "1102");
        StopDetailsActivity stop = (StopDetailsActivity) startNext(StopDetailsActivity.class);
        assertTrue(texts(stop).toString(), texts(stop).contains("1102: Mercado"));

        scanFromStopSearch(main, "https://example.org/news");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://example.org/news", browser.getDataString());
    }

    /**
     * Taps the QR icon of the stop search, lets the scanner read the code and hands the reader's
     * result back to the main screen.
     */
    private static void scanFromStopSearch(MainActivity main, String code) {
        main.findViewById(R.id.img_search_line_qr).performClick();
        Intent read = started(QRActivity.class);
        QRActivity qr = Robolectric.buildActivity(QRActivity.class, read).setup().get();
        Intent scanner = shadowOf(qr).getNextStartedActivityForResult().intent;
        shadowOf(qr).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        assertTrue(qr.isFinishing());
        if (shadowOf(qr).getResultIntent() != null) {
            shadowOf(main).receiveResult(read, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        }
    }

    /**
     * Drags a finger down the list from its top, as far as a pull to refresh takes. The layout hands
     * the pull to its listener when the spinner's animation ends on a drawn frame; Robolectric
     * draws none, so the listener is called as that end does.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Taps the row of the stop search list that shows the text.
     */
    private static void clickRow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rv_search_line);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).toString().contains(text)) {
                row.findViewById(R.id.container_item_search_line_stop_address).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * In Líneas, searches the text, which must find one line, and opens that line's routes dialog.
     */
    private Dialog routesOfTheLineFound(String search) {
        MainActivity main = startUpToSection(R.id.nav_lineas);
        assertEquals(View.GONE, main.findViewById(R.id.bus_routes_and_schedules_text_no_filter_result).getVisibility());
        ((EditText) main.findViewById(R.id.search_bar_input_search)).setText(search);
        idle();
        ListView lines = main.findViewById(R.id.bus_routes_and_schedules_listview_routes);
        assertEquals(1, lines.getAdapter().getCount());
        shadowOf(lines).performItemClick(0);
        return waitFor(() -> ShadowDialog.getLatestDialog() instanceof LineRoutesDialog ? ShadowDialog.getLatestDialog() : null);
    }

    /**
     * Starts the app from its launcher to the main screen and shows the section of the bottom item.
     */
    private MainActivity startUpToSection(int item) {
        TransitBackend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        mainScreen = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        ((BottomNavigationView) mainScreen.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
        return mainScreen.get();
    }

    /**
     * Builds the next activity that the app started of the given class, skipping the others.
     */
    private static Activity startNext(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        idle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * The texts of every row of the list, also of those that the small screen leaves unseen.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
