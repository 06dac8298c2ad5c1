/*
 * Starts the app as its launcher would: SplashActivity is set up, and startUpToMainScreen takes
 * intents from the application's list of started activities until the MainActivity one appears,
 * which the test then builds. Database state is read through the table singletons, and the section
 * on screen is whichever fragment sits in main_container. Tests that need the backend start it
 * themselves. The down-backend test never starts it, so the splash screen's requests fail there.
 * AppStart.stop after each test keeps state from leaking between tests.
 */
package es.quavovik.emt;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;


import es.quavovik.emt.alarms.AlarmasFragment;
import es.quavovik.emt.entrance.InicioFragment;
import es.quavovik.emt.entrance.buscards.BalanceAndRechargeFragment;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopFragment;
import es.quavovik.emt.favorites.FavoritesFragment;
import es.quavovik.emt.lines.busRoutesAndSchedules.BusLinesFragment;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.LineStopFavTable;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.PointOfSaleTable;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.more.MoreFragment;
import es.quavovik.emt.utils.StaticResources;
import localbackend.TransitBackend;

/**
 * Jobs J1 and J2: the app starts from its launcher against the local backend, fills the database
 * and opens the main screen, or shows the error dialog when the backend is down; the main screen
 * shows each section by its bottom item and by EXTRA_KEY_SECTION_ID.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpAndMainScreenTest {

    /**
     * Runs after every test, whatever its outcome.
     */
    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void startUpFillsTheDatabaseAndOpensTheMainScreen() {
        TransitBackend.start();
        // The tables are checked only after the splash screen has moved on to the main screen.
        Intent mainIntent = startUpToMainScreen();

        // The app info must exist, and each downloaded table must have at least one row.
        assertNotNull(AppInfoTable.getCurrent().getApplicationAppInfo());
        assertTrue(LineTable.getCurrent().countAll() > 0);
        assertTrue(SubLineTable.getCurrent().countAll() > 0);
        assertTrue(LineStopTable.getCurrent().countAll() > 0);
        assertTrue(IncidenceDescriptionTable.getCurrent().countAll() > 0);
        assertTrue(PointOfSaleTable.getCurrent().countAll() > 0);
        assertTrue(MetroStationTable.getCurrent().countAll() > 0);
        assertTrue(BikeStationTable.getCurrent().countAll() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
        // With no section id in the intent, the Inicio section is shown, and the action bar title
        // is its translated name.
        assertTrue(shownSection(main) instanceof InicioFragment);
        assertEquals(getString(R.string.TR_INICIO), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void startUpWithTheBackendDownShowsTheErrorDialog() {
        // No backend is started here. The dialog appears asynchronously, so waitFor polls
        // getLatestAlertDialog until it returns one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);

        assertEquals(getString(R.string.TR_SERVIDOR_NO_DISPONIBLE), shadowOf(dialog).getMessage().toString());
        // A failed start leaves the line table empty.
        assertEquals(0, LineTable.getCurrent().countAll());
    }

    @Test
    public void theFirstStartTakesOverTheDatabaseLeftOnExternalStorage() throws Exception {
        TransitBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startUpToMainScreen()).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_paradas);
        idle();
        ((SearchLineStopFragment) shownSection(main)).selectLineStop(1102L, "Mercado", false);
        StopDetailsActivity stop = AppStart.next(main, StopDetailsActivity.class);
        stop.findViewById(R.id.details_bus_stop_button_star).performClick();
        idle();
        // The alias dialog is a DialogFragment found by its tag. Its views live in the dialog
        // window's decor view, not in the activity's views.
        View alias = ((DialogFragment) stop.getSupportFragmentManager().findFragmentByTag("DIALOG_ADD_ALIAS_FAVORITE")).getDialog().getWindow().getDecorView();
        ((EditText) alias.findViewById(R.id.dialog_add_parada_fav_alias)).setText("Casa de Ana");
        alias.findViewById(R.id.dialog_add_parada_fav_save_button).performClick();
        idle();
        assertEquals(1, LineStopFavTable.getCurrent().countAll());

        // The database of an older install lies on external storage; the new install starts
        // without the database-created flag.
        EMTApplication app = EMTApplication.getInstance();
        // Copies the internal database file, which now holds the favourite, to the same relative
        // path under the external files directory.
        EMTApplication.copy(new File(app.getFilesDir(), "database/quavovik.sqlite"), new File(app.getExternalFilesDir(null), "database/quavovik.sqlite"));
        // With the created flag cleared, onCreate treats the install as new.
        EMTApplicationCache.getInstance().setIsDatabaseCreated(false);
        app.onCreate();

        // The favourite is still there after onCreate, which is what shows the database on
        // external storage was taken over.
        assertEquals(1, LineStopFavTable.getCurrent().countAll());
    }

    @Test
    public void eachSectionIsShownByItsItemAndByItsSectionIdAndKeptWhenTheScreenIsRecreated() {
        TransitBackend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, startUpToMainScreen()).setup();
        MainActivity main = controller.get();
        BottomNavigationView bottomNavigation = main.findViewById(R.id.bottom_navigation);

        // The two arrays are parallel: the item at index i must show the fragment class at index
        // i. Inicio comes last, so the loop ends on the start section.
        int[] items = {R.id.nav_lineas, R.id.nav_paradas, R.id.nav_tarjetas, R.id.nav_mas, R.id.nav_inicio};
        Class<?>[] sections = {BusLinesFragment.class, SearchLineStopFragment.class, BalanceAndRechargeFragment.class, MoreFragment.class, InicioFragment.class};
        for (int i = 0; i < items.length; i++) {
            bottomNavigation.setSelectedItemId(items[i]);
            idle();
            assertEquals(sections[i], shownSection(main).getClass());
        }

        // Each section id, sent with newIntent to the same activity, must show the fragment class
        // at the same index in extraSections.
        int[] sectionIds = {StaticResources.SECTION_FAVORITOS, StaticResources.SECTION_ALARMAS, StaticResources.SECTION_PARADAS, StaticResources.SECTION_INICIO};
        Class<?>[] extraSections = {FavoritesFragment.class, AlarmasFragment.class, SearchLineStopFragment.class, InicioFragment.class};
        for (int i = 0; i < sectionIds.length; i++) {
            controller.newIntent(new Intent(main, MainActivity.class).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, sectionIds[i]));
            idle();
            assertEquals(extraSections[i], shownSection(main).getClass());
        }
        // After the last intent, which carries SECTION_INICIO, the bottom bar's selection has to
        // follow it to nav_inicio.
        assertEquals(R.id.nav_inicio, bottomNavigation.getSelectedItemId());

        bottomNavigation.setSelectedItemId(R.id.nav_lineas);
        idle();
        // recreate destroys the activity and builds it again. controller.get() then returns the
        // new instance, which must show the lines section picked before.
        controller.recreate();
        idle();
        assertEquals(BusLinesFragment.class, shownSection(controller.get()).getClass());
    }

    /**
     * Runs the launcher activity until it starts the main screen, and gives that intent.
     */
    private Intent startUpToMainScreen() {
        // The splash screen may start other activities before the main one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return waitFor(() -> {
            // getNextStartedActivity removes one intent each time it is called. The loop skips any
            // intent for another activity, and a null result makes waitFor try again.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started != null && !MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        });
    }

    private static Fragment shownSection(MainActivity main) {
        // The shown section is the fragment in main_container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String getString(int resId) {
        // Expected titles come from the app's translation helper, the same helper the screens use,
        // not from Context.getString.
        return I18nUtils.getTranslatedResource(resId);
    }
}
