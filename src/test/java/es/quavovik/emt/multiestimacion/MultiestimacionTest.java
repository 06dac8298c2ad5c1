/*
 * Robolectric tests of the multi-estimation groups reached from Más, run against the local
 * TransitBackend on a very tall screen so the recycler lays out every stop row as a child for
 * row() to find. create opens a new group screen, answers each stop picker with a stop id and each
 * line filter with chosen lines, then saves the group under an alias. accept, lineFilter, open and
 * popupItem drive the screens, while stopsOf and linesOf read what was stored straight from
 * MultiEstimationTable. The stop picker is expected under request code 9004, and lineFilter passes
 * over any request other than 9002.
 */
package es.quavovik.emt.multiestimacion;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.texts;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.lineFilter.LineFilterActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.MultiEstimationLineStop;
import es.quavovik.emt.model.MultiEstimationLineStopLine;
import es.quavovik.emt.model.MultiEstimationTable;
import localbackend.TransitBackend;

/**
 * Job J9: groups of stops are created from Más with lines chosen per stop, show the backend's
 * estimations, are there after a restart, and lose a stop without touching another group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class MultiestimacionTest {

    @After
    public void stopTheApp() throws Exception {
        AppStart.stop();
    }

    @Test
    public void groupsAreCreatedShownAfterARestartAndLoseOneStopAlone() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        MultiestimacionDetailActivity created = create(main, "Casa", "1102", "N3", "1101", "2", "1201", "2,N3");
        // Line 1 runs through its sub-lines; 1P is the one that passes Avenida Marítima.
        create(main, "Trabajo", "1102", "N3", "1104", "1P");
        assertEquals(Arrays.asList("1P"), linesOf("Trabajo", "1104"));
        // stopsOf sorts the ids, so these comparisons do not depend on the stored order.
        assertEquals(Arrays.asList("1101", "1102", "1201"), stopsOf("Casa"));
        assertEquals(Arrays.asList("N3"), linesOf("Casa", "1102"));
        assertEquals(Arrays.asList("2", "N3"), linesOf("Casa", "1201"));

        // A new start of the app lists both groups; the first one shows its stops and estimations.
        main = AppStart.toMainScreen();
        // Opening "Casa" again after the restart shows it was kept in the database, not only in
        // memory.
        MultiestimacionDetailActivity detail = open(main, "Casa");
        String shown = texts(detail.findViewById(R.id.activity_multiestimacion_recycler));
        // The shown text is passed as the failure message, so a missing name or missing " min"
        // shows what was there.
        assertTrue(shown, shown.contains("Mercado") && shown.contains("Plaza Mayor") && shown.contains(" min"));
        // Each stop shows the buses of its own lines alone: N3 runs between Estación Norte and
        // Playa, line 2 between Estación Norte and Parque Sur.
        assertFalse(texts(row(detail, "Mercado")).contains("Parque Sur"));
        assertFalse(texts(row(detail, "Plaza Mayor")).contains("Playa"));

        // The lines of a stop come back checked in the filter.
        popupItem(detail, "Mercado", 0);
        // No ids are passed, so nothing is clicked and the result lists only the lines that came
        // back already checked.
        assertTrue(accept(detail, lineFilter(detail)).getStringArrayListExtra("ARGS_SELECTED_LINES").contains("N3"));

        // The second option asks for confirmation, and its positive button removes the stop from
        // the group.
        popupItem(detail, "Mercado", 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList("1101", "1201"), stopsOf("Casa"));
        // "Trabajo" still holds 1102, so the removal touched only the group it was made in.
        assertEquals(Arrays.asList("1102", "1104"), stopsOf("Trabajo"));
    }

    @Test
    public void cancellingTheStopPickerOfANewGroupKeepsItsStops() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        MultiestimacionDetailActivity detail = newGroup(main);
        // A new group screen starts its first stop picker on its own, with no click on the add
        // button.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_LINE_STOP_ID", "1102"));
        accept(detail, lineFilter(detail), "N3");

        detail.findViewById(R.id.activity_multiestimacion_fab).performClick();
        picker = shadowOf(detail).getNextStartedActivityForResult();
        // Cancelling the second picker must neither close the screen nor drop the stop already
        // chosen.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(detail.isFinishing());
        assertTrue(texts(row(detail, "Mercado")).contains(" min"));
    }

    /** Más, multi-estimation, add: the new group's screen. */
    private static MultiestimacionDetailActivity newGroup(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mas);
        idle();
        main.findViewById(R.id.layout_multiestimation).performClick();
        MultiestimacionActivity list = AppStart.next(main, MultiestimacionActivity.class);
        list.findViewById(R.id.frg_multiestimacion_add_button).performClick();
        MultiestimacionDetailActivity detail = AppStart.next(list, MultiestimacionDetailActivity.class);
        return detail;
    }

    /**
     * Más, multi-estimation, add: picks each stop with the lines of those public ids (split by
     * commas), then saves the group under the name.
     */
    private static MultiestimacionDetailActivity create(MainActivity main, String name, String... stopsAndLines) {
        MultiestimacionDetailActivity detail = newGroup(main);
        // The array is walked in pairs, so an odd length would read past its end.
        for (int i = 0; i < stopsAndLines.length; i += 2) {
            // The first picker is started by the screen itself, and the later ones by the add
            // button.
            if (i > 0) {
                detail.findViewById(R.id.activity_multiestimacion_fab).performClick();
            }
            ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(9004, picker.requestCode);
            shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_LINE_STOP_ID", stopsAndLines[i]));
            // The line filter starts only once the stop's lines arrive, and lineFilter waits for
            // it.
            accept(detail, lineFilter(detail), stopsAndLines[i + 1].split(","));
        }
        // The favourite menu item opens the alias dialog, and saving the alias finishes the
        // screen.
        shadowOf(detail).clickMenuItem(R.id.menu_multi_detail_favicon);
        idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DIALOG_ADD_ALIAS_FAVORITE");
        View alias = dialog.getDialog().getWindow().getDecorView();
        ((EditText) alias.findViewById(R.id.dialog_add_parada_fav_alias)).setText(name);
        alias.findViewById(R.id.dialog_add_parada_fav_save_button).performClick();
        idle();
        assertTrue(detail.isFinishing());
        return detail;
    }

    /**
     * Runs the line filter that the screen started, checks the lines of these public ids, accepts
     * and hands its result back; waits for the estimations.
     */
    private static Intent accept(MultiestimacionDetailActivity detail, ShadowActivity.IntentForResult started, String... publicIds) {
        // The filter is built from the started intent so that it receives the screen's arguments.
        LineFilterActivity filter = Robolectric.buildActivity(LineFilterActivity.class, started.intent).setup().get();
        ListView lines = filter.findViewById(R.id.line_filter_list_lines);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Each listed line's checkbox is clicked once, and a click toggles the box, so a line
            // that is already checked would be unchecked.
            if (Arrays.asList(publicIds).contains(((Line) lines.getAdapter().getItem(i)).getPublicId())) {
                lines.getAdapter().getView(i, null, lines).findViewById(R.id.bus_route_checkbox).performClick();
            }
        }
        shadowOf(filter).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        Intent result = shadowOf(filter).getResultIntent();
        // The filter's result code and intent are handed back to the screen, as the platform does
        // when a started activity finishes.
        shadowOf(detail).receiveResult(started.intent, shadowOf(filter).getResultCode(), result);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.activity_multiestimacion_swipe_container);
        // Accepting lines starts an estimation refresh, and the test waits for it to end.
        waitFor(() -> !swipe.isRefreshing());
        return result;
    }

    /**
     * The line filter that the screen starts once the lines of the stop arrive; the activities
     * that other screens start meanwhile are passed over.
     */
    private static ShadowActivity.IntentForResult lineFilter(MultiestimacionDetailActivity detail) {
        return waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
            // Requests other than 9002, the line filter's code, are dropped here.
            while (started != null && started.requestCode != 9002) {
                started = shadowOf(detail).getNextStartedActivityForResult();
            }
            return started;
        });
    }

    private static MultiestimacionDetailActivity open(MainActivity main, String name) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mas);
        idle();
        main.findViewById(R.id.layout_multiestimation).performClick();
        MultiestimacionActivity list = AppStart.next(main, MultiestimacionActivity.class);
        ListView groups = list.findViewById(R.id.frg_multiestimacion_list);
        // The single test that uses this has created exactly two groups.
        assertEquals(2, groups.getAdapter().getCount());
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (name.equals(((MultiEstimation) groups.getAdapter().getItem(i)).getName())) {
                // If no group matches the name, nothing is clicked and the next line fails to find
                // the detail screen.
                groups.performItemClick(null, i, i);
            }
        }
        MultiestimacionDetailActivity detail = AppStart.next(list, MultiestimacionDetailActivity.class);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.activity_multiestimacion_swipe_container);
        waitFor(() -> !swipe.isRefreshing());
        return detail;
    }

    /**
     * Opens the options of the stop shown with this name and taps the item at this position.
     */
    private static void popupItem(MultiestimacionDetailActivity detail, String stopName, int item) {
        row(detail, stopName).findViewById(R.id.item_multiestimacion_detail_options).performClick();
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a container whose first child is the
        // list.
        ListView options = (ListView) (popup instanceof ListView ? popup : ((android.view.ViewGroup) popup).getChildAt(0));
        options.performItemClick(null, item, item);
        idle();
    }

    private static View row(MultiestimacionDetailActivity detail, String stopName) {
        RecyclerView recycler = detail.findViewById(R.id.activity_multiestimacion_recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // The match is by containment, so the first row whose name includes stopName is
            // returned.
            if (texts(row.findViewById(R.id.item_multiestimacion_detail_line_stop_name)).contains(stopName)) {
                return row;
            }
        }
        throw new AssertionError(stopName + " not shown");
    }

    private static List<String> stopsOf(String name) {
        MultiEstimationTable table = MultiEstimationTable.getCurrent();
        List<String> stops = new ArrayList<>();
        for (MultiEstimationLineStop stop : table.findOneWithColumn(table.columnName, name).getMultiestimationLineStops()) {
            stops.add(stop.getLineStop().getLineStopId());
        }
        // Only the stop ids are sorted; linesOf keeps the stored order of the lines.
        stops.sort(null);
        return stops;
    }

    private static List<String> linesOf(String name, String stopId) {
        MultiEstimationTable table = MultiEstimationTable.getCurrent();
        List<String> lines = new ArrayList<>();
        for (MultiEstimationLineStop stop : table.findOneWithColumn(table.columnName, name).getMultiestimationLineStops()) {
            if (stopId.equals(stop.getLineStop().getLineStopId())) {
                for (MultiEstimationLineStopLine line : stop.getMultiestimationLineStopLines()) {
                    lines.add(line.getLineId());
                }
            }
        }
        return lines;
    }
}
