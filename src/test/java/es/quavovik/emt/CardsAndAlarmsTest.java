/*
 * Robolectric tests that drive the real activities from the splash screen against a local transit
 * backend, which each test starts before the app and may stop partway through so that the app's
 * requests fail. A screen the app starts is not built for it, so each one is picked up with
 * AppStart.started or AppStart.next and built by hand. A screen opened for a result hands that
 * result back to its caller through receiveResult. AppStart.idle runs the queued main-thread work,
 * and waitFor is given lambdas that return null until the awaited state holds. Some inputs are
 * chosen by asking the backend directly through the app's own request and parser classes.
 */
package es.quavovik.emt;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.started;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseInstallation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import es.quavovik.emt.alarms.newAlarm.destinationArrival.NewDestinationArrivingAlarmActivity;
import es.quavovik.emt.alarms.newAlarm.stopArrival.NewBusStopArrivingAlarmActivity;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.entrance.buscards.CardDetailActivity;
import es.quavovik.emt.entrance.buscards.CardRechargeHistoryActivity;
import es.quavovik.emt.entrance.buscards.OnlineRechargeActivity;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.model.BusToStopArrivalAlarmTable;
import es.quavovik.emt.model.CardRechargeTable;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarmTable;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.tracking.ActiveTrackingActivity;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.updateAlarms.UpdateAlarmsRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionByZoneRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionParser;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoParser;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoRequest;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoTramo;
import localbackend.TransitBackend;

/**
 * Jobs J12 and J13 from the app's start against the local backend: a card number shows its balance
 * page and becomes a recent card; an online recharge is saved, listed in the history and deleted
 * there; a destination alarm starts tracking on the trip the backend plans; a bus-stop alarm keeps
 * the warning time it was saved with after a reload from the backend; a failed alarm list keeps
 * the stored alarms, and a switch that could not be synced is drawn again as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAndAlarmsTest {

    /**
     * Runs after every test, also after one whose assertion failed, so AppStart.stop is called
     * before the next test of this JVM begins.
     */
    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aCardNumberShowsItsBalancePageAndBecomesARecentCard() {
        TransitBackend.start();
        // startUpToMainScreen returns the intent the splash screen started; setup takes the new
        // main screen through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startUpToMainScreen()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tarjetas);
        // Lets the work queued by the tab switch run, so the cards section and its number field
        // exist before the lookup.
        idle();
        EditText number = main.findViewById(R.id.et_balance_recharge_card_number);
        number.setText("1234567890");
        // The keyboard's search action is what submits the number here; no button is pressed.
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The detail screen the search asked for is not built for the test, so it is built here
        // from the intent the app started.
        Intent detail = started(CardDetailActivity.class);
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        WebView page = card.findViewById(R.id.wv_activity_card_detail);
        // The balance page may only be loaded after a reply from the backend, so the poll waits
        // until the shadow records a load with a base URL and then takes its HTML.
        String shown = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data);

        // The page's own HTML is the failure message, so a wrong balance shows what the backend
        // sent.
        assertTrue(shown, shown.contains("1234567890") && shown.contains("7 viajes"));
        // Only one card was searched in this test, so the first recent card must be that one.
        assertEquals("1234567890", RecentSearchedCardTable.getCurrent().findAll().get(0).getNumber());
    }

    @Test
    public void aFavouriteCardWithoutAliasIsListedWithItsNumberMasked() {
        TransitBackend.start();
        // The controller is kept, not only the activity, so the main screen can be paused and
        // resumed once the favourite exists.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, startUpToMainScreen()).setup().visible();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tarjetas);
        idle();
        EditText number = main.get().findViewById(R.id.et_balance_recharge_card_number);
        number.setText("1234567890");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, started(CardDetailActivity.class)).setup().get();
        idle();
        shadowOf(card).clickMenuItem(R.id.menu_item_favorite);
        idle();
        DialogFragment alias = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("DIALOG_ADD_ALIAS_FAVORITE");
        // Going on without an alias is what leaves the list nothing but the number to show.
        alias.getView().findViewById(R.id.dialog_add_parada_fav_seguir_sin_alias).performClick();
        idle();

        // Pausing and resuming makes the main screen show the favourite again after it was saved
        // from the detail screen.
        main.pause().resume();
        idle();
        String listed = AppStart.texts(main.get().findViewById(R.id.rv_balance_recharge_cards));
        // Of the ten digits only the last two stay readable: 1234567890 is listed as XXXXXXXX90.
        assertTrue(listed, listed.contains("XXXXXXXX90"));
    }

    @Test
    public void anOnlineRechargeIsSavedAndListedInTheHistory() throws Exception {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tarjetas);
        idle();
        EditText number = main.findViewById(R.id.et_balance_recharge_card_number);
        number.setText("1234567890");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ActivityController<CardDetailActivity> card = Robolectric.buildActivity(CardDetailActivity.class, started(CardDetailActivity.class)).setup();
        card.get().findViewById(R.id.tv_card_detail_online_recharge).performClick();
        OnlineRechargeActivity recharge = AppStart.next(card.get(), OnlineRechargeActivity.class);

        // The web view's part: the page is fetched, its form sent, and the address it is sent on to
        // is offered to the activity's client, as a browser does.
        WebView web = recharge.findViewById(R.id.wv_online_recharge_detail);
        // The shadow only records the address, so the page is fetched here over HTTP from the
        // local backend.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, html.contains("1234567890") && action.find());
        // The action is read from escaped HTML, so &amp; is turned back into & before it is
        // resolved against the page's address.
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1).replace("&amp;", "&")).openConnection();
        // With redirects off, the reply's Location header can be read instead of being followed.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // The form body the test sends: an empty tipo, the card number and an amount of 10.
        post.getOutputStream().write("tipo=&tarjeta=1234567890&importe=10".getBytes(StandardCharsets.UTF_8));
        // Reading the header sends the request; the address it gives may be relative, so it is
        // resolved against the POST's URL.
        URL result = new URL(post.getURL(), post.getHeaderField("Location"));
        // The activity's client gets the address as a browser would offer it, and on it the
        // recharge screen is expected to finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result.toString());
        assertTrue(recharge.isFinishing());

        // Pausing and resuming the detail screen brings it back as it is after the recharge screen
        // closes.
        card.pause().resume();
        card.get().findViewById(R.id.tv_card_detail_recharge_history).performClick();
        CardRechargeHistoryActivity history = AppStart.next(card.get(), CardRechargeHistoryActivity.class);
        ListView list = history.findViewById(R.id.lv_card_recharge_history);
        // The row is taken straight from the adapter, not from laid-out children of the list.
        View row = list.getAdapter().getView(0, null, list);
        String shown = AppStart.texts(row);
        // (?s) lets .* cross the line breaks between the row's texts, and [.,] accepts 10.00 or
        // 10,00 whatever the locale.
        assertTrue(shown, list.getAdapter().getCount() == 1 && shown.matches("(?s).*Bono 10 viajes.*10[.,]00.*"));
        row.findViewById(R.id.item_card_recharge_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // The row must be gone from the stored table as well as from the list.
        assertEquals(0, CardRechargeTable.getCurrent().countAll());
    }

    @Test
    public void aDestinationAlarmStartsTrackingOnThePlannedTrip() throws Exception {
        // With both permissions granted, the form can get the position without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix below is given for the GPS provider, so that provider is turned on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TransitBackend.start();
        // At 12:02 buses run on every line.
        TransitBackend.setTime(LocalTime.of(12, 2));
        MainActivity main = AppStart.toMainScreen();
        // Built again with the section extra, so the main screen opens straight on the alarms
        // section.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent().putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup().get();
        idle();

        // The input: a bus in service with two minutes or more still to run, and its last stop.
        String bus = null;
        String lastStop = null;
        // Each bus is asked for its remaining route in turn until one fits, with the same requests
        // the app sends.
        for (BusPosition position : new BaseService<>(new BusPositionParser()).getSync(new BusPositionByZoneRequest(null, 0, 0)).getBusPositions()) {
            List<BusRecorridoTramo> ahead = new BaseService<>(new BusRecorridoParser()).getSync(new BusRecorridoRequest(String.valueOf(position.getBusNumber()))).getBusRecorrido();
            // The last segment's seconds are compared with 120, two minutes: a bus at 95 is
            // skipped and a bus at 180 is taken.
            if (Integer.parseInt(ahead.get(ahead.size() - 1).getSegundos()) >= 120) {
                bus = String.valueOf(position.getBusNumber());
                lastStop = ahead.get(ahead.size() - 1).getParada();
                break;
            }
        }
        // A null here means that no bus at 12:02 had two minutes or more still to run.
        assertNotNull(bus);

        Intent formIntent = AppStart.newAlarm(main, R.id.new_alarm_radiobutton_destination_arrival);
        NewDestinationArrivingAlarmActivity form = Robolectric.buildActivity(NewDestinationArrivingAlarmActivity.class, formIntent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.4725);
        here.setLongitude(-0.372);
        // The fix carries the current time, like a fresh reading.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        idle();
        ((EditText) form.findViewById(R.id.new_alarm_input_bus_number)).setText(bus);
        form.findViewById(R.id.new_alarm_input_bus_stop).performClick();
        // The form may start other screens for a result first; the poll takes each one off the
        // queue and returns only the stop chooser.
        Intent stopChooser = waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
            return started == null || !started.intent.getComponent().getClassName().endsWith("SearchLineStopActivity") ? null : started;
        }).intent;
        // The chooser's answer is sent as the chooser would send it: the id of the bus's last stop
        // under the extra the form reads.
        shadowOf(form).receiveResult(stopChooser, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_LINE_STOP_ID", lastStop));
        form.findViewById(R.id.new_alarm_button_accept).performClick();
        // Accepting has already stored the alarm for the chosen bus before the result reaches the
        // main screen.
        assertEquals(Integer.valueOf(bus), CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm().getBusCode());
        // The form's result is handed to the main screen, and from it the tracking screen is
        // expected to start.
        shadowOf(main).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        ActiveTrackingActivity tracking = Robolectric.buildActivity(ActiveTrackingActivity.class, started(ActiveTrackingActivity.class)).setup().get();
        idle();
        // The trip the app selected must include at least one leg taken on a bus.
        List<BaseParteItinerario> legs = CalculateRouteManager.getInstance().getSelectedItinerario().getParteItinerario();
        assertTrue(legs.stream().anyMatch(leg -> leg instanceof ParteItinerarioBus));
        // The tracking screen starts the tracking service with the action that turns on the
        // location sender.
        assertEquals(TrackUserRouteService.TURN_ON_LOCATION_SENDER, shadowOf(tracking).getNextStartedService().getAction());
    }

    @Test
    public void aFailedAlarmListKeepsTheStoredAlarms() throws Exception {
        TransitBackend.start();
        Intent mainIntent = startUpToMainScreen();
        LineArrivalToStopAlarm alarm = new LineArrivalToStopAlarm();
        alarm.setOid(LineArrivalToStopAlarmTable.getCurrent().getNewId());
        alarm.setName("Trabajo");
        alarm.setBusStop(LineStopTable.getCurrent().findAll().get(0));
        // The alarm is stored locally while the backend still runs.
        alarm.save();
        // With the backend stopped, the request for the alarm list fails.
        TransitBackend.stop();

        Robolectric.buildActivity(MainActivity.class, mainIntent.putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup();
        // Nothing changes on success, so there is no state to poll; 100 rounds of 20 ms give the
        // failing request about two seconds to fail and be handled.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }

        assertEquals(1, LineArrivalToStopAlarmTable.getCurrent().countAll());
    }

    @Test
    public void aSwitchThatCouldNotBeSyncedIsDrawnAgainInItsOldState() throws Exception {
        MainActivity main = alarmsWithABusStopAlarm();
        ListView listed = main.findViewById(R.id.alarmas_list_alarms_bus_stops_arrivals);
        // The alarm is read at position 1, so the poll waits for the list to hold more than one
        // item.
        View row = waitFor(() -> listed.getAdapter().getCount() > 1 ? listed.getAdapter().getView(1, null, listed) : null);

        // Switched off without the backend: the sync fails and the switch goes back on.
        TransitBackend.stop();
        CompoundButton active = row.findViewById(R.id.alarm_switch_active);
        // Unchecking the switch is what starts the sync, which must fail with the backend stopped.
        active.setChecked(false);
        // The test waits until the app itself has turned the switch back on.
        waitFor(() -> active.isChecked() ? true : null);
        // A freshly made row is checked too, so the list's data holds the old state as well as the
        // one view.
        assertTrue(((CompoundButton) listed.getAdapter().getView(1, null, listed).findViewById(R.id.alarm_switch_active)).isChecked());
    }

    @Test
    public void aBusStopAlarmKeepsItsWarningTimeAfterAReloadFromTheBackend() throws Exception {
        MainActivity main = alarmsWithABusStopAlarm();
        ListView listed = main.findViewById(R.id.alarmas_list_alarms_bus_stops_arrivals);
        View row = waitFor(() -> listed.getAdapter().getCount() > 1 ? listed.getAdapter().getView(1, null, listed) : null);
        // The 5 min is the warning time the alarm was sent with.
        assertTrue(AppStart.texts(row), AppStart.texts(row).contains("5 min"));

        // Edited: 12 min of warning, saved through the backend.
        row.findViewById(R.id.alarm_button_edit).performClick();
        // The edit form is started for a result, so its result is passed back to the main screen
        // later.
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        NewBusStopArrivingAlarmActivity edit = Robolectric.buildActivity(NewBusStopArrivingAlarmActivity.class, editIntent).setup().get();
        // Tapping the warning time field opens a dialog with a list of minutes to pick from.
        edit.findViewById(R.id.new_alarm_text_input_time_in_advance).performClick();
        idle();
        ListView minutes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // populateItems makes the list create its rows, so that a row can be clicked.
        shadowOf(minutes).populateItems();
        // Index 12 - 5 = 7 assumes the choices start at 5 min and go up one minute at a time; the
        // next assertion checks that this picked 12 min.
        shadowOf(minutes).performItemClick(12 - 5);
        assertEquals("12 min", ((EditText) edit.findViewById(R.id.new_alarm_text_input_time_in_advance)).getText().toString());
        edit.findViewById(R.id.new_alarm_button_accept).performClick();
        // Saving goes through the backend, so the form is only known to be done once it is
        // finishing.
        waitFor(() -> edit.isFinishing() ? true : null);
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertTrue(AppStart.texts(listed.getAdapter().getView(1, null, listed)).contains("12 min"));

        // A new start of the app: the list comes from the backend (the local row is dropped first).
        BusToStopArrivalAlarmTable.getCurrent().truncate();
        MainActivity again = AppStart.toMainScreen();
        again = Robolectric.buildActivity(MainActivity.class, again.getIntent().putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup().get();
        // The local table was emptied, so a single stored alarm can only have come back from the
        // backend.
        BusToStopArrivalAlarm back = waitFor(() -> BusToStopArrivalAlarmTable.getCurrent().countAll() == 1 ? BusToStopArrivalAlarmTable.getCurrent().findAll().get(0) : null);
        // 12 minutes is 720000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(12), (long) back.getTimeInAdvanceInMs());
        ListView reloaded = again.findViewById(R.id.alarmas_list_alarms_bus_stops_arrivals);
        View backRow = waitFor(() -> reloaded.getAdapter().getCount() > 1 ? reloaded.getAdapter().getView(1, null, reloaded) : null);
        assertTrue(AppStart.texts(backRow), AppStart.texts(backRow).contains("12 min"));
    }

    /**
     * No screen makes a bus-stop alarm (the alarms list edits one): the backend gets it as the app
     * sends it, a bus in service at a stop with 5 min of warning. Then the alarms list is opened.
     */
    private MainActivity alarmsWithABusStopAlarm() throws Exception {
        TransitBackend.start();
        MainActivity first = AppStart.toMainScreen();
        // the alarms are kept under the phone's Parse installation: the one this backend knows
        installationKnownToTheBackend();
        BusToStopArrivalAlarm sent = new BusToStopArrivalAlarm();
        sent.setOid(BusToStopArrivalAlarmTable.getCurrent().getNewId());
        // The alarm is set on the bus the backend lists first.
        sent.setBusNum(new BaseService<>(new BusPositionParser()).getSync(new BusPositionByZoneRequest(null, 0, 0)).getBusPositions().get(0).getBusNumber());
        sent.setBusStop(LineStopTable.getCurrent().findAll().get(0));
        sent.setTimeInAdvanceInMs(TimeUnit.MINUTES.toMillis(5));
        sent.setActive(true);
        // The upload is checked here, so a later failure is not caused by an alarm that never
        // reached the backend.
        assertTrue(new BaseService<>(new UpdateAlarmsParser()).getSync(new UpdateAlarmsRequest(new LinkedList<>(List.of(sent)))).isSuccess());
        // The new main screen reuses the first one's intent with the section extra, so it opens on
        // the alarms list.
        return Robolectric.buildActivity(MainActivity.class, first.getIntent().putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup().get();
    }

    /**
     * Waits for the phone's Parse installation to be one the backend of this test knows: the Parse
     * SDK keeps its installation in static fields, so after an earlier test of this JVM it first
     * holds that test's one, until the new backend refuses its update and it saves a new one.
     */
    private static String installationKnownToTheBackend() {
        return waitFor(() -> {
            String objectId = ParseInstallation.getCurrentInstallation().getObjectId();
            // With no object id yet, the installation has not been saved, so the poll keeps going.
            if (objectId == null) {
                return null;
            }
            try {
                // A GET for the installation's id at the backend's Parse endpoint.
                HttpURLConnection known = (HttpURLConnection) new URL(TransitBackend.BASE_URL + "/parse/classes/_Installation/" + objectId).openConnection();
                // The request carries the application key from the app's settings.
                known.setRequestProperty("X-Parse-Application-Id", AppSettings.getInstance().getCOEMTPushApplicationKey());
                // Only a 200 reply shows that the backend knows this installation.
                return known.getResponseCode() == HttpURLConnection.HTTP_OK ? objectId : null;
            } catch (IOException e) {
                // A failed connection counts as not known yet, and polling goes on.
                return null;
            }
        });
    }

    private Intent startUpToMainScreen() {
        // The splash screen runs as at launch, and the main screen is built from the intent it
        // started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return started(MainActivity.class);
    }

}
