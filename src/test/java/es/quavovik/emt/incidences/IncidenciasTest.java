package es.quavovik.emt.incidences;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.texts;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
    }

    @Test
    public void theIncidencesAreListedFilteredByLineAndOpened() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_incidences);
        IncidenciasActivity incidencias = AppStart.next(main, IncidenciasActivity.class);
        ListView list = incidencias.findViewById(R.id.incidencias_list_incidences);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Works on Avenida Marítima") && shown.contains("Hospital stop closed"));

        // Line N3 (reference id 93) has the works on Avenida Marítima alone.
        shadowOf(incidencias).clickMenuItem(R.id.menu_incidences_action_filter);
        ShadowActivity.IntentForResult started = shadowOf(incidencias).getNextStartedActivityForResult();
        LineFilterActivity filter = Robolectric.buildActivity(LineFilterActivity.class, started.intent).setup().get();
        ListView lines = filter.findViewById(R.id.line_filter_list_lines);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            if ("N3".equals(((Line) lines.getAdapter().getItem(i)).getPublicId())) {
                lines.getAdapter().getView(i, null, lines).findViewById(R.id.bus_route_checkbox).performClick();
            }
        }
        shadowOf(filter).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        shadowOf(incidencias).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(texts(list).contains("Hospital stop closed"));

        list.getAdapter().getView(0, null, list).performClick();
        IncidenceDetailActivity detail = AppStart.next(incidencias, IncidenceDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("The Avenida Marítima stop moves 50 metres because of works."));
    }

    @Test
    public void anEmptyAnswerIsNoListOfIncidences() {
        assertFalse(new IncidencesResponseParser().parseResponse("").isSuccess());
        assertFalse(new IncidencesResponseParser().parseResponse(null).isSuccess());
    }
}
