/*
 * Runs one route-arrival alarm through its whole life in Robolectric against the local
 * TransitBackend. Robolectric does not start activities on its own, so each screen is built from
 * the intent the one before it started, and its answer is handed back with receiveResult. Work
 * that finishes later is awaited with AppStart.waitFor, which polls a supplier until it returns
 * something other than null. The table singleton shows what the app keeps locally, while
 * listedByTheBackend asks the backend directly, so every step can be checked on both sides.
 */
package es.quavovik.emt;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.LinkedList;

import es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser.BusLineChooserActivity;
import es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser.BusLineChooserAdapter;
import es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser.DayOfWeekChooserActivity;
import es.quavovik.emt.alarms.newAlarm.routeArrival.NewBusRouteArrivingAlarmActivity;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsRequest;
import localbackend.TransitBackend;

/**
 * Job J13 from the app's start against the local backend: a route-arrival alarm made through the
 * line chooser (at a stop that a sub-line serves) reaches the backend, comes back in the list after
 * a new start, and is switched off and deleted through it, in the backend too; without the backend
 * nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteAlarmTest {

    /**
     * AppStart.stop runs after every test, whether it passes or fails, so the next test starts
     * without this one's state.
     */
    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aRouteAlarmReachesTheBackendAndComesBackInTheList() throws Exception {
        // The backend has to be running before the app starts, because the start fills the
        // database from it.
        TransitBackend.start();
        MainActivity first = AppStart.toMainScreen();
        // The first main screen is rebuilt from its own intent with the alarms section id, so that
        // its alarm list can be read below.
        first = Robolectric.buildActivity(MainActivity.class, first.getIntent().putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup().get();
        idle();
        // formIntent is kept so that the form's result can later be handed back to the main screen
        // that started it.
        Intent formIntent = AppStart.newAlarm(first, R.id.new_alarm_radiobutton_route_arrivals);
        NewBusRouteArrivingAlarmActivity form = Robolectric.buildActivity(NewBusRouteArrivingAlarmActivity.class, formIntent).setup().get();
        form.findViewById(R.id.new_alarm_input_bus_stop).performClick();
        // The stop picker is never built: its answer is faked with stop 1102 in the extra the form
        // reads.
        Intent stopPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(stopPicker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_LINE_STOP_ID", "1102"));
        // mAvailableLineIds is private, so it is read by reflection. It stays null until the form
        // has loaded the lines that serve the chosen stop, and the route chooser is opened only
        // after that.
        Field lineIds = NewBusRouteArrivingAlarmActivity.class.getDeclaredField("mAvailableLineIds");
        lineIds.setAccessible(true);
        // After setAccessible, IllegalAccessException is not expected. It is wrapped in an
        // AssertionError because the supplier cannot throw a checked exception.
        waitFor(() -> { try { return lineIds.get(form); } catch (IllegalAccessException e) { throw new AssertionError(e); } });

        form.findViewById(R.id.new_alarm_input_route).performClick();
        Intent chooserIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        BusLineChooserActivity chooser = Robolectric.buildActivity(BusLineChooserActivity.class, chooserIntent).setup().get();
        ListView lines = chooser.findViewById(R.id.bus_route_chooser_list_routes);
        // In the local backend's data, stop 1102 gives two rows in the chooser.
        assertEquals(2, lines.getAdapter().getCount());
        // getView with a null convertView builds a fresh row bound to position 0. Clicking its
        // checkbox selects the first line, and the check menu item puts the selection into the
        // chooser's result intent.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.bus_route_checkbox).performClick();
        shadowOf(chooser).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        shadowOf(form).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        form.findViewById(R.id.new_alarm_input_repeat).performClick();
        Intent daysIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        DayOfWeekChooserActivity days = Robolectric.buildActivity(DayOfWeekChooserActivity.class, daysIntent).setup().get();
        ListView week = days.findViewById(R.id.day_of_week_chooser_list_weeks);
        // Positions 0 and 2 of the week list are ticked, so the stored repeat value cannot be 0.
        week.getAdapter().getView(0, null, week).findViewById(R.id.day_of_week_checkbox).performClick();
        week.getAdapter().getView(2, null, week).findViewById(R.id.day_of_week_checkbox).performClick();
        shadowOf(days).clickMenuItem(R.id.menu_with_check_white_button_check_white);
        shadowOf(form).receiveResult(daysIntent, Activity.RESULT_OK, shadowOf(days).getResultIntent());
        ((EditText) form.findViewById(R.id.new_alarm_input_alarm_name)).setText("Trabajo");
        form.findViewById(R.id.new_alarm_button_accept).performClick();
        // The accept button saves through the backend and the local row appears later, so the test
        // polls until exactly one row exists.
        waitFor(() -> LineArrivalToStopAlarmTable.getCurrent().countAll() == 1 ? true : null);
        LineArrivalToStopAlarm made = LineArrivalToStopAlarmTable.getCurrent().findAll().get(0);
        // Checks that both choices reached the stored alarm: at least one line and a nonzero
        // repeat.
        assertTrue(made.getLines().size() > 0 && made.getRepeat() != 0);
        // Handing the form's result to the first main screen refreshes its list. The new alarm is
        // expected in the row at position 1, and AppStart.texts collects that row's texts.
        shadowOf(first).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView listed = first.findViewById(R.id.alarmas_list_alarms_bus_routes_arrivals);
        assertTrue(AppStart.texts(listed.getAdapter().getView(1, null, listed)).contains("Trabajo"));

        // A new start of the app: the list comes from the backend (the local row is dropped first).
        LineArrivalToStopAlarmTable.getCurrent().truncate();
        // The table was emptied just before this, so the row awaited below can only come from the
        // backend during this new start.
        MainActivity main = AppStart.toMainScreen();
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent().putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup().get();
        LineArrivalToStopAlarm back = waitFor(() -> LineArrivalToStopAlarmTable.getCurrent().countAll() == 1 ? LineArrivalToStopAlarmTable.getCurrent().findAll().get(0) : null);
        assertEquals("Trabajo", back.getName());
        assertEquals("1102", back.getBusStop().getLineStopId());
        assertEquals(made.getLines().size(), back.getLines().size());
        assertEquals(made.getRepeat(), back.getRepeat());

        ListView alarms = main.findViewById(R.id.alarmas_list_alarms_bus_routes_arrivals);
        // The row at position 1 is taken once the adapter has more than one item. This same View
        // is then used for the edit, delete and switch actions that follow.
        View row = waitFor(() -> alarms.getAdapter().getCount() > 1 ? alarms.getAdapter().getView(1, null, alarms) : null);

        // Edited, the alarm's line comes ticked in the chooser.
        row.findViewById(R.id.alarm_button_edit).performClick();
        // The edit button starts the form for a result. As with the new alarm, the test waits for
        // mAvailableLineIds before opening the chooser.
        NewBusRouteArrivingAlarmActivity edit = Robolectric.buildActivity(NewBusRouteArrivingAlarmActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> { try { return lineIds.get(edit); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        edit.findViewById(R.id.new_alarm_input_route).performClick();
        BusLineChooserActivity rechooser = Robolectric.buildActivity(BusLineChooserActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // The selected ids come from the alarm being edited, so a set that is not empty shows the
        // saved line came preselected.
        assertFalse(((BusLineChooserAdapter) ((ListView) rechooser.findViewById(R.id.bus_route_chooser_list_routes)).getAdapter()).getSelectedLineIds().isEmpty());

        // Without the backend (which forgets its alarms when it stops) the deletion fails: its
        // progress dialog goes, an alert tells why, the row stays.
        TransitBackend.stop();
        // Delete first asks for confirmation. idle lets that dialog show before its positive
        // button is pressed.
        row.findViewById(R.id.alarm_button_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure alert is an androidx AlertDialog, while the confirmation is a platform one.
        // Waiting for the androidx type shows that the failed request has come back.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog ? true : null);
        // None of the dialogs shown so far may be a ProgressDialog that is still showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        // The local row survives the failed deletion.
        assertEquals(1, LineArrivalToStopAlarmTable.getCurrent().countAll());

        TransitBackend.start();
        ((CompoundButton) row.findViewById(R.id.alarm_switch_active)).setChecked(false);
        // Unchecking the switch sends the inactive state. The test polls the local row until
        // getActive is FALSE, then reads the backend's own list.
        waitFor(() -> Boolean.FALSE.equals(LineArrivalToStopAlarmTable.getCurrent().findAll().get(0).getActive()) ? true : null);
        assertFalse(listedByTheBackend().getFirst().getActive());
        row.findViewById(R.id.alarm_button_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the backend up, the deletion empties the local table and the backend's list.
        waitFor(() -> LineArrivalToStopAlarmTable.getCurrent().countAll() == 0 ? true : null);
        assertTrue(listedByTheBackend().isEmpty());
    }

    /**
     * Sends a synchronous GetAlarms request that bypasses the app's tables and returns the
     * backend's route-arrival alarms. getFirst on an empty LinkedList throws
     * NoSuchElementException.
     */
    private static LinkedList<LineArrivalToStopAlarm> listedByTheBackend() throws Exception {
        return new BaseService<>(new GetAlarmsParser()).getSync(new GetAlarmsRequest()).getLineArrivalToStopAlarms();
    }

}
