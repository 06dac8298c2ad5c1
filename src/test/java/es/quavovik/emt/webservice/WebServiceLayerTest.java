/*
 * Sends the app's request classes to the local backend through BaseService.getSync, each with its
 * parser, and checks the parsed responses. It covers stops and estimations, a route plan,
 * incidences with their checksum, alarms, the card balance and a refused WSSE header. One backend
 * is started for the whole class. The route test also feeds an XML answer straight to the parser,
 * without a request.
 */
package es.quavovik.emt.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.alarms.Alarm;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.ModeCalculateRoute;
import es.quavovik.emt.model.custom.calculateroute.RouteType;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsRequest;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsResponse;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsRequest;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteParser;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteRequest;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteResponse;
import es.quavovik.emt.webservice.services.credit.CreditParser;
import es.quavovik.emt.webservice.services.credit.CreditRequest;
import es.quavovik.emt.webservice.services.credit.CreditResponse;
import es.quavovik.emt.webservice.services.estimation.EstimationParser;
import es.quavovik.emt.webservice.services.estimation.EstimationRequest;
import es.quavovik.emt.webservice.services.estimation.EstimationResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesParser;
import es.quavovik.emt.webservice.services.incidences.IncidencesRequest;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;
import es.quavovik.emt.webservice.services.linestops.LineStopsParser;
import es.quavovik.emt.webservice.services.linestops.LineStopsRequest;
import es.quavovik.emt.webservice.services.linestops.LineStopsResponse;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import localbackend.TransitBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's requests and parsers against the local backend's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceLayerTest {

    @BeforeClass
    public static void startBackend() {
        TransitBackend.start();
    }

    /**
     * Wraps the parser in a service and runs the request synchronously, returning the response
     * type that the parser produces.
     */
    private static <E extends BaseResponse> E call(BaseRequest request, BaseParser<E> parser) throws Exception {
        return new BaseService<E>(parser).getSync(request);
    }

    @Test
    public void stopsAndTheirEstimations() throws Exception {
        LineStopsResponse stops = call(new LineStopsRequest(0), new LineStopsParser());
        assertTrue(stops.isSuccess());
        LineStop stop = null;
        // Keeps the last stop with that id; if no row matches, stop stays null and the next line
        // fails.
        for (LineStop lineStop : stops.getLineStops()) {
            // Stop 1102 of the local backend is served by a day line and by the night line.
            if ("1102".equals(lineStop.getLineStopId())) {
                stop = lineStop;
            }
        }
        assertNotNull(stop.getLocation());

        // The estimation request reads the stored app info, which has no estimation URL of its own.
        new AppInfo().save();
        // The saved app info has to exist before this request is built, as the comment above says.
        EstimationResponse estimations = call(new EstimationRequest("es", stop.getLineStopId(), false, true), new EstimationParser());
        assertTrue(estimations.isSuccess());
        // The first estimation must carry at least one minutes value.
        assertFalse(estimations.getEstimations().get(0).getMinutes().isEmpty());
    }

    @Test
    public void routePlan() throws Exception {
        // Departure now, a 15-minute walk, the fastest route by bus and walking, between two named
        // points.
        CalculateRouteResponse plan = call(new CalculateRouteRequest("es", TimeType.DEPARTURE, WalkingTime.WALKING_TIME_15_MIN,
                RouteType.MAS_RAPIDA, new Date(), ModeCalculateRoute.BUS_WALK, new LatLng(39.4740, -0.3770), "Plaza Mayor",
                new LatLng(39.4670, -0.3520), "Puerto"), new CalculateRouteParser());
        assertTrue(plan.isSuccess());
        Itinerario itinerario = plan.getRuta().getItinerarios().get(0);
        // The first itinerary must have legs, and its first leg must have a geometry.
        assertFalse(itinerario.getParteItinerario().isEmpty());
        assertFalse(itinerario.getParteItinerario().get(0).getGeometry().isEmpty());

        // A rail leg, a mode that makes no part here, leaves the walk before it as it was.
        String walkRailWalk = "<response><plan><itineraries><itinerary><legs>"
                + "<leg mode=\"WALK\"><from><name>A</name><lat>39.1</lat><lon>-0.1</lon></from><to><name>B</name><lat>39.2</lat><lon>-0.2</lon></to></leg>"
                + "<leg mode=\"RAIL\"><from><name>B</name><lat>39.2</lat><lon>-0.2</lon></from><to><name>C</name><lat>39.3</lat><lon>-0.3</lon></to></leg>"
                + "<leg mode=\"WALK\"><from><name>C</name><lat>39.3</lat><lon>-0.3</lon></from><to><name>D</name><lat>39.4</lat><lon>-0.4</lon></to></leg>"
                + "</legs></itinerary></itineraries></plan></response>";
        // Parsed straight from the XML with no request; the first part must end at B, where the
        // rail leg starts.
        Itinerario withRail = new CalculateRouteParser().parse(walkRailWalk).getRuta().getItinerarios().get(0);
        assertEquals("B", withRail.getParteItinerario().get(0).getPuntoDestino().getNombre());
    }

    @Test
    public void incidencesAndTheirChecksum() throws Exception {
        IncidencesResponse first = call(new IncidencesRequest(), new IncidencesParser());
        // The first call must report the content as updated and must carry messages.
        assertTrue(first.isSuccess() && first.isUpdated());
        assertFalse(first.getListMessages().isEmpty());
        // The second request sends the checksum of the first answer, which has not changed.
        IncidencesResponse second = call(new IncidencesRequest(), new IncidencesParser());
        assertFalse(second.isUpdated());
    }

    @Test
    public void alarmsListedAfterAnUpdate() throws Exception {
        LineArrivalToStopAlarm alarm = new LineArrivalToStopAlarm();
        alarm.setName("Trabajo");
        alarm.setActive(true);
        alarm.setRepeat(LineArrivalToStopAlarm.MASK_MONDAY);
        // One Monday alarm: 30600000 ms is 8.5 hours, and the advance window runs from 120000 ms
        // (2 minutes) to 600000 ms (10 minutes).
        alarm.setMinimumHourToDepartureInMs(30600000L);
        alarm.setMinimumTimeInAdvanceInMs(120000L);
        alarm.setMaximumTimeInAdvanceInMs(600000L);
        List<Alarm> alarms = Collections.singletonList(alarm);
        // The update must succeed before the list call, which must return the same alarm first
        // with its name and hour.
        assertTrue(call(new UpdateAlarmsRequest(alarms), new UpdateAlarmsParser()).isSuccess());

        GetAlarmsResponse list = call(new GetAlarmsRequest(), new GetAlarmsParser());
        assertTrue(list.isSuccess());
        LineArrivalToStopAlarm listed = list.getLineArrivalToStopAlarms().get(0);
        assertEquals("Trabajo", listed.getName());
        assertEquals(Long.valueOf(30600000L), listed.getMinimumHourToDepartureInMs());
    }

    @Test
    public void cardBalance() throws Exception {
        // The card number goes out in the POST's form body.
        CreditResponse balance = call(new CreditRequest("es", "1234 5678 90"), new CreditParser());
        // The balance text must name the product that the backend gives for this card.
        assertTrue(balance.getTextoRespuesta().contains("Bono 10 viajes"));
    }

    @Test
    public void wrongWsseDigestIsRefused() throws Exception {
        IncidencesRequest request = new IncidencesRequest();
        // A WSSE header built from the right user key and a wrong password; the backend must
        // refuse it and name WSSE in the error message.
        request.addHeader("X-WSSE", StaticResources.getInstance().getXWSSEHeader(
                AppSettings.getInstance().getCOEMTUserKey(), "not-the-password"));
        IncidencesResponse response = call(request, new IncidencesParser());
        assertFalse(response.isSuccess());
        assertTrue(response.getErrorMessage().contains("WSSE"));
    }
}
