/*
 * Checks the incidences screen under Robolectric against the local transit backend: listing,
 * filtering by line through chips, opening a detail and staying headed correctly after a pause. It
 * also checks periodic refreshing: restartTheBackendWithOneMoreIncidence restarts the backend on a
 * temporary copy of its data that holds a third incidence, and the tests then advance the main
 * looper's clock by ten minutes to make the open list reload, once after a round without network.
 * incidencesOpenedFromTheMenu is the common entry that waits until the backend's two incidences
 * are shown. A last test checks that the response parser refuses an empty or null body.
 */
package es.quavovik.emt.incidences;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.texts;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.incidences.lineFilter.LineFilterActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponseParser;
import localbackend.TransitBackend;

/**
 * Job J10: the incidences of the main screen's action list what the backend has in force, a line
 * filter narrows them and an entry opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidenciasTest {

    @After
    public void stopTheApp() throws Exception {
        AppStart.stop();
        // The backend root property is JVM-wide and is set by
        // restartTheBackendWithOneMoreIncidence. Clearing it keeps it from carrying over into the
        // next test's backend start.
        System.clearProperty("localbackend.root");
    }

    @Test
    public void theIncidencesAreListedFilteredByLineAndOpened() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_incidences);
        // The screen is built from the intent that the menu click started. Its controller is kept
        // so the test can later pause and resume the screen, and setup followed by visible brings
        // it to a resumed, shown state.
        ActivityController<IncidenciasActivity> screen = Robolectric.buildActivity(IncidenciasActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        IncidenciasActivity incidencias = screen.get();
        ListView list = incidencias.findViewById(R.id.incidencias_list_incidences);
        // The backend's data starts with two incidences in force.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Works on Avenida Marítima") && shown.contains("Hospital stop closed"));

        // Lines 1 (sub-lines 1P and 1C) and N3 have the works on Avenida Marítima alone; a chip
        // names each, side by side within the screen.
        shadowOf(incidencias).clickMenuItem(R.id.menu_incidences_action_filter);
        ShadowActivity.IntentForResult started = shadowOf(incidencias).getNextStartedActivityForResult();
        LineFilterActivity filter = Robolectric.buildActivity(LineFilterActivity.class, started.intent).setup().get();
        ListView lines = filter.findViewById(R.id.line_filter_list_lines);
        // Each adapter item is a Line. For rows whose public id is N3 or 1, a fresh row view is
        // inflated and its checkbox is pressed.
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            if (Arrays.asList("N3", "1").contains(((Line) lines.getAdapter().getItem(i)).getPublicId())) {
                lines.getAdapter().getView(i, null, lines).findViewById(R.id.bus_route_checkbox).performClick();
            }
        }
        shadowOf(filter).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        // The filter's result comes while the list is paused; its chips are drawn on resume.
        screen.pause();
        // The result is delivered against the intent the filter was started with, carrying the
        // code and data the filter set when its check item was pressed.
        shadowOf(incidencias).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        screen.resume();
        idle();
        // Only the works on Avenida Marítima touch the chosen lines, so a single row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(texts(list).contains("Hospital stop closed"));
        RecyclerView chips = incidencias.findViewById(R.id.recycler_lines);
        assertEquals("Línea 1P\nLínea 1C\nLínea N3\n", texts(chips));
        // Chips 0 and 1 must each end at or before the left edge of the next chip, and the last
        // chip must end within the recycler's width. Together this means the three chips neither
        // overlap nor spill off the screen.
        for (int i = 0; i < 3; i++) {
            assertTrue(chips.getChildAt(i).getRight() <= (i < 2 ? chips.getChildAt(i + 1).getLeft() : chips.getWidth()));
        }
        // Tapping the first chip drops 1P from the filter. 1C and N3 still carry the works, so the
        // list keeps its single row.
        chips.getChildAt(0).performClick();
        idle();
        assertEquals("Línea 1C\nLínea N3\n", texts(chips));
        assertEquals(1, list.getAdapter().getCount());

        // getView builds a fresh row for position 0, and clicking that row must start the detail
        // screen.
        list.getAdapter().getView(0, null, list).performClick();
        IncidenceDetailActivity detail = AppStart.next(incidencias, IncidenceDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("The Avenida Marítima stop moves 50 metres because of works."));
    }

    @Test
    public void aNewIncidenceOfTheBackendShowsInTheOpenListOnceThePeriodElapses() throws Exception {
        ListView list = incidencesOpenedFromTheMenu();

        // The backend starts again with its data and one more incidence in force.
        restartTheBackendWithOneMoreIncidence();
        // Right after the restart, the open list still holds the two entries it loaded before;
        // only the ten minutes of looper time below bring in the third.
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // Advancing the main looper's clock by ten minutes runs any delayed work that became due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).contains("Puerto stop moved"));
    }

    @Test
    public void withoutALineFilterTheListStaysHeadedAsAllIncidencesOnReturn() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_incidences);
        ActivityController<IncidenciasActivity> screen = Robolectric.buildActivity(IncidenciasActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        ListView list = screen.get().findViewById(R.id.incidencias_list_incidences);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The user leaves the list, for an incidence's detail, and comes back.
        screen.pause().resume();
        idle();
        // With no line filter, the header must read only the translated all-incidences string.
        assertEquals(I18nUtils.getTranslatedResource(R.string.TR_TODAS_LAS_INCIDENCIAS_VISIBLES) + "\n",
                texts(screen.get().findViewById(R.id.incidence_header_text_incidence)));
    }

    @Test
    public void theIncidencesKeepBeingUpdatedAfterARoundWithoutNetwork() throws Exception {
        ListView list = incidencesOpenedFromTheMenu();

        // A round comes while the phone has no network; then the network is back and the backend
        // has one more incidence in force.
        ConnectivityManager connectivity = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored once the offline round has
        // passed.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The first ten-minute round runs with no active network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        restartTheBackendWithOneMoreIncidence();

        // The second round, with the network back and three incidences in the backend, must show
        // the new one. This proves that an offline round does not stop later rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void anEmptyAnswerIsNoListOfIncidences() {
        // Both an empty body and a null body must yield a result that is not a success.
        assertFalse(new IncidencesResponseParser().parseResponse("").isSuccess());
        assertFalse(new IncidencesResponseParser().parseResponse(null).isSuccess());
    }

    /**
     * From the app's start, Inicio's menu, incidences: the list once it holds the backend's two.
     */
    private static ListView incidencesOpenedFromTheMenu() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_incidences);
        // The menu click starts the incidences screen, and AppStart.next turns that started intent
        // into the activity that is read here.
        IncidenciasActivity incidencias = AppStart.next(main, IncidenciasActivity.class);
        ListView list = incidencias.findViewById(R.id.incidencias_list_incidences);
        waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /**
     * The backend starts again with its data and one more incidence in force, "Puerto stop moved".
     */
    private static void restartTheBackendWithOneMoreIncidence() throws Exception {
        // A temporary root mirrors the working directory's layout: the settings file and the data
        // directory are copied to the same relative paths under it.
        Path root = Files.createTempDirectory("backend");
        Path data = root.resolve("stubs/server/localbackend/data");
        Files.createDirectories(data);
        Files.createDirectories(root.resolve("src/main/assets/settings"));
        Files.copy(Paths.get("src/main/assets/settings/settings.xml"), root.resolve("src/main/assets/settings/settings.xml"));
        // Every entry of the data directory is copied, by file name, into the copy's data
        // directory.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/localbackend/data"))) {
            for (Path file : files) {
                Files.copy(file, data.resolve(file.getFileName().toString()));
            }
        }
        // incidences.json is read as a JSON array, and one more incidence object titled Puerto
        // stop moved is appended to it before the file is written back.
        JsonArray incidences = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("incidences.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        incidences.add(JsonParser.parseString("{\"not\": \"S\", \"cla\": \"OBR\", \"cod\": 504, \"act\": 1, \"imp\": 1,"
                + " \"ini_vig\": \"2026-01-01 00:00:00\", \"fin_vig\": \"2030-12-31 23:59:59\","
                + " \"txt\": [{\"len\": \"en\", \"tit\": \"Puerto stop moved\", \"des\": \"Line 1 stops 20 metres further on.\", \"enl\": \"\"}],"
                + " \"alc\": [{\"lin\": \"1\", \"cod\": 1, \"act\": 1, \"est\": \"D\", \"par\": [{\"cod\": 1105, \"est\": \"T\", \"sus\": 0}]}]}"));
        Files.write(data.resolve("incidences.json"), incidences.toString().getBytes(StandardCharsets.UTF_8));
        // The backend is stopped before the root property changes and started again afterwards, so
        // the new start can point at the copy.
        TransitBackend.stop();
        System.setProperty("localbackend.root", root.toString());
        TransitBackend.start();
    }
}
