/*
 * Drives the route planner on the Inicio section of a main screen started against the local
 * backend. pickPoint opens the point search from an address field, lets the caller act in it, and
 * hands its result back to the main screen. The planner's state is read from the
 * CalculateRouteManager singleton, through the current route's request URL and the selected
 * itinerary, and the map's polylines are read through routeMap. Options come from
 * OptionsOfCalculateActivity, and its dialogs are reached with ShadowDialog.getLatestDialog and
 * pickDate.
 */
package es.quavovik.emt.calculateroute;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.entrance.InicioFragment;
import es.quavovik.emt.map.details.MetroStationDetailActivity;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.RecentPOISearched;
import es.quavovik.emt.model.RecentPOISearchedTable;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.RouteFavTable;
import localbackend.TransitBackend;

/**
 * Job J3: from the app's start a route is planned between two points picked in the point search,
 * its itineraries show in the pager and on the map, an option changes the request, an itinerary
 * opens in detail and is saved as a favourite, and a station's detail screen sends its station as
 * the destination.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aRoutePickedInThePointSearchShowsItsItinerariesOpensInDetailAndIsSaved() {
        MainActivity main = startUpToMainScreen();
        // A street searched earlier, so that the history has it.
        RecentPOISearched earlier = RecentPOISearchedTable.getCurrent().createNewObject();
        earlier.setStreet("Paseo del Puerto");
        earlier.setNumber("3");
        earlier.setLocationLatitude(39.4668);
        earlier.setLocationLongitude(-0.3520);
        earlier.setType("STREET");
        earlier.setFechaalta(1);
        earlier.save();

        pickPoint(main, R.id.tv_calculate_route_origin_address, search -> {
            ((EditText) search.findViewById(R.id.et_search_point_address)).setText("Mayor");
            // Moves the main looper's clock forward a second so that any delayed work posted after
            // the text change runs before the results are clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppStart.clickSearchPoint(search.findViewById(R.id.rv_search_street), "Calle Mayor");
        });
        pickPoint(main, R.id.tv_calculate_route_destination_address, search -> {
            RecyclerView history = search.findViewById(R.id.rv_search_point);
            // The history holds two entries: the street saved above and Calle Mayor, just picked
            // as the origin.
            assertEquals(2, history.getAdapter().getItemCount());
            AppStart.clickSearchPoint(history, "Paseo del Puerto");
        });

        ViewPager pager = main.findViewById(R.id.layout_itineraries_viewpager);
        // The pager's adapter is set once itineraries arrive, so the test waits until it has at
        // least one page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? pager : null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_calculate_route_itineraries_container).getVisibility());
        assertFalse(routeMap(main).getPolylines().isEmpty());
        // The request URL carries the destination name form-encoded, with spaces turned into +.
        assertTrue(CalculateRouteManager.getInstance().getCurrentRoute().getRequestUrl().contains("toName=Paseo+del+Puerto"));

        // The longest walk goes from 15 minutes (the default) to 50.
        main.findViewById(R.id.img_calculate_route_settings).performClick();
        // optionsIntent is kept so that the options can be returned to the main screen as that
        // request's result.
        ShadowActivity.IntentForResult optionsIntent = shadowOf(main).getNextStartedActivityForResult();
        OptionsOfCalculateActivity options = Robolectric.buildActivity(OptionsOfCalculateActivity.class, optionsIntent.intent).setup().get();
        options.findViewById(R.id.container_options_of_route_max_walk_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Tomorrow at an hour of its own, then yesterday: the time goes back to now on both labels.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(options, day);
        options.findViewById(R.id.container_options_of_route_hour).performClick();
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour two after the current one and wraps past midnight: at hour 23, (23 + 2) %
        // 24 gives 1.
        hour.updateTime((day.get(Calendar.HOUR_OF_DAY) + 2) % 24, 0);
        hour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("DBG after hour " + ((TextView) options.findViewById(R.id.tv_options_of_route_date)).getText() + " " + ((TextView) options.findViewById(R.id.tv_options_of_route_hour)).getText());
        // Tomorrow minus two days is yesterday.
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(options, day);
        System.out.println("DBG after yesterday " + ((TextView) options.findViewById(R.id.tv_options_of_route_date)).getText() + " " + ((TextView) options.findViewById(R.id.tv_options_of_route_hour)).getText());
        options.findViewById(R.id.tv_options_of_route_accept).performClick();
        // The RouteOptions returned on accept must format to the same text as the date and hour
        // labels joined by a space, so the labels and the value sent back agree.
        Date chosen = ((RouteOptions) shadowOf(options).getResultIntent().getParcelableExtra(OptionsOfCalculateActivity.OPTIONS)).getDateTime();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(chosen), ((TextView) options.findViewById(R.id.tv_options_of_route_date)).getText()
                + " " + ((TextView) options.findViewById(R.id.tv_options_of_route_hour)).getText());
        shadowOf(main).receiveResult(optionsIntent.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Handing back the options makes a new request, and the test waits until a current route
        // exists.
        waitFor(() -> CalculateRouteManager.getInstance().getCurrentRoute());
        assertTrue(CalculateRouteManager.getInstance().getCurrentRoute().getRequestUrl().contains("maxWalkDistance=2917"));

        // A long click on the page currently shown opens the itinerary's detail screen.
        pager.getChildAt(pager.getCurrentItem()).performLongClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ItinerarioDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ItinerarioDetailActivity detail = Robolectric.buildActivity(ItinerarioDetailActivity.class, detailIntent).setup().get();
        idle();
        RecyclerView steps = detail.findViewById(R.id.act_itinerario_detail_steps);
        // The detail list has one row for each part of the selected itinerary.
        assertEquals(CalculateRouteManager.getInstance().getSelectedItinerario().getParteItinerario().size(), steps.getAdapter().getItemCount());

        detail.findViewById(R.id.act_itinerario_detail_button_favicon).performClick();
        idle();
        // This time the alias dialog's views are reached through requireView on the fragment.
        DialogFragment alias = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DIALOG_ADD_ALIAS_FAVORITE");
        ((EditText) alias.requireView().findViewById(R.id.dialog_add_parada_fav_alias)).setText("Al puerto");
        alias.requireView().findViewById(R.id.dialog_add_parada_fav_save_button).performClick();
        idle();
        RouteFav saved = RouteFavTable.getCurrent().findAll().get(0);
        assertEquals("Al puerto", saved.getAlias());
        // The saved destination name only has to begin with the street that was picked.
        assertTrue(saved.getToName().startsWith("Paseo del Puerto"));
    }

    @Test
    public void aStationSentFromItsDetailScreenBecomesTheDestination() {
        MainActivity main = startUpToMainScreen();
        pickPoint(main, R.id.tv_calculate_route_destination_address, search -> {
            ((EditText) search.findViewById(R.id.et_search_point_address)).setText("Mercado");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppStart.clickSearchPoint(search.findViewById(R.id.rv_search_street), "Calle del Mercado");
        });

        // Uses the first metro station in the table. MetroStationDetailActivity.start launches the
        // detail screen, which is then built from the intent it started.
        MetroStation station = MetroStationTable.getCurrent().findAll().get(0);
        MetroStationDetailActivity.start(main, station);
        MetroStationDetailActivity detail = Robolectric.buildActivity(MetroStationDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The overflow item opens a popup. findList digs its ListView out of the popup's content
        // view.
        shadowOf(detail).clickMenuItem(R.id.menu_bus_stop_details_button_more);
        ListView popup = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // The item is matched by its menu id, not by its position in the popup.
            if (((MenuItemImpl) popup.getAdapter().getItem(i)).getItemId() == R.id.menu_details_wa_llegar_desde) {
                popup.performItemClick(null, i, 0);
            }
        }

        // CLEAR_TOP without SINGLE_TOP: the main screen is made again from the intent.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        TextView destination = again.findViewById(R.id.tv_calculate_route_destination_address);
        // The destination field shows the station's prepared name.
        assertEquals(station.getPreparedName(), destination.getText().toString());
    }

    private static void pickDate(OptionsOfCalculateActivity options, Calendar day) {
        // Calendar months start at 0, as DatePickerDialog's do, so the values pass through
        // unchanged.
        options.findViewById(R.id.container_options_of_route_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the date and then idling lets the labels update before the next step.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the point search from a field of the Inicio section, acts in it, and hands its result
     * back to the main screen.
     */
    private static void pickPoint(MainActivity main, int fieldId, Consumer<SearchPointActivity> pick) {
        main.findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SearchPointActivity search = Robolectric.buildActivity(SearchPointActivity.class, started.intent).setup().get();
        idle();
        pick.accept(search);
        // The pick must end the search, and its result code and intent are then handed back to the
        // main screen.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /**
     * Waits for the rows of a list and clicks the one whose text starts with the given one.
     */
    private static ListView findList(View view) {
        // Searches depth-first through the children in order and returns the first ListView found,
        // or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static GoogleMap routeMap(MainActivity main) {
        // The map belongs to a child fragment of the Inicio section, which must be the one on
        // screen.
        InicioFragment inicio = (InicioFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return ((RouteMapFragment) inicio.getChildFragmentManager().findFragmentById(R.id.frg_inicio_minimap_container)).getGoogleMap();
    }

    private static MainActivity startUpToMainScreen() {
        // The backend is started first, because the app's start reads from it.
        TransitBackend.start();
        return AppStart.toMainScreen();
    }

}
