/*
 * Drives the app's screens under Robolectric against the local transit backend to check stop
 * favourites end to end. Both tests start the backend, reach the main screen and call
 * addStopWithAlias, which saves stop 1102 under an alias through the stop's star and its alias
 * dialog. One test then reads the favourite back from the favourites screen of Más, opens it and
 * removes it with the same star. The other test reads it from the strip of the Inicio tab and
 * opens it from there. AppStart.stop runs after each test.
 */
package es.quavovik.emt.favorites;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.texts;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopFragment;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.model.custom.LineLineStop;
import localbackend.TransitBackend;

/**
 * Job J11: a stop added as favourite with an alias is listed under that alias in the favourites
 * of Más, opens its stop from there, and is gone once removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void stopTheApp() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aStopFavouriteIsListedByItsAliasOpenedAndRemoved() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        addStopWithAlias(main);

        FavoritesActivity favorites = openFavorites(main);
        ViewGroup list = favorites.findViewById(R.id.frg_favorites_recycler);
        waitFor(() -> texts(list).contains("Casa de Ana"));
        // The entry is picked by its alias text, so the stop id checked below also shows that the
        // alias belongs to stop 1102.
        AppStart.favourite(list, "Casa de Ana").performClick();
        StopDetailsActivity opened = AppStart.next(favorites, StopDetailsActivity.class);
        // The stop reaches the details screen as a LineLineStop parcelable under ARGS_LINE_STOP,
        // and its id must be the one addStopWithAlias starred.
        assertEquals("1102", ((LineLineStop) opened.getIntent().getParcelableExtra("ARGS_LINE_STOP")).getIdLineStop());

        // Pressing the star of an already saved stop is the removal step here, and idle lets that
        // work run before Más is opened again.
        opened.findViewById(R.id.details_bus_stop_button_star).performClick();
        idle();
        // A second, freshly started favourites screen is read, so the check does not depend on the
        // first screen refreshing itself.
        FavoritesActivity emptied = openFavorites(main);
        waitFor(() -> emptied.findViewById(R.id.frg_favorites_empty_message).getVisibility() == View.VISIBLE);
        assertFalse(texts(emptied.findViewById(R.id.frg_favorites_recycler)).contains("Casa de Ana"));
    }

    /**
     * Runs with the screen height qualifier set to 800dp; it is the only test in this class that
     * changes the configuration.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void theStripOfTheStartScreenListsAFavouriteAndOpensIt() {
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        addStopWithAlias(main);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_inicio);
        idle();
        ViewGroup strip = main.findViewById(R.id.recycler_favorites);
        waitFor(() -> texts(strip).contains("Casa de Ana"));
        // With a favourite saved, the start screen's no-favourites text must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.text_no_favorites).getVisibility());
        AppStart.favourite(strip, "Casa de Ana").performClick();
        StopDetailsActivity opened = AppStart.next(main, StopDetailsActivity.class);
        assertEquals("1102", ((LineLineStop) opened.getIntent().getParcelableExtra("ARGS_LINE_STOP")).getIdLineStop());
    }

    /**
     * Paradas, stop 1102, star: saves the stop as a favourite under the alias "Casa de Ana".
     */
    private static void addStopWithAlias(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_paradas);
        idle();
        ((SearchLineStopFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).selectLineStop(1102L, "Mercado", false);
        StopDetailsActivity stop = AppStart.next(main, StopDetailsActivity.class);
        stop.findViewById(R.id.details_bus_stop_button_star).performClick();
        idle();
        // The star opens the alias dialog as a fragment with this tag. Its views live in the
        // dialog's own window, so they are looked up from that window's decor view and not from
        // the activity.
        DialogFragment dialog = (DialogFragment) stop.getSupportFragmentManager().findFragmentByTag("DIALOG_ADD_ALIAS_FAVORITE");
        View alias = dialog.getDialog().getWindow().getDecorView();
        ((EditText) alias.findViewById(R.id.dialog_add_parada_fav_alias)).setText("Casa de Ana");
        alias.findViewById(R.id.dialog_add_parada_fav_save_button).performClick();
        // idle lets the save finish before the caller navigates away.
        idle();
    }

    private static FavoritesActivity openFavorites(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mas);
        idle();
        main.findViewById(R.id.layout_favorites).performClick();
        // Each call clicks the favourites entry again, so each call yields a new
        // FavoritesActivity.
        return AppStart.next(main, FavoritesActivity.class);
    }
}
