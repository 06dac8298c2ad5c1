/*
 * Robolectric tests that drive the Más section of the main screen against the local
 * TransitBackend, with ShadowGeocoder standing in for address look-ups. Most tests call
 * startUpToMoreSection, which starts the backend, brings the app to its main screen and selects
 * the Más tab. They then click a card or row and read the intent it started through nextStarted,
 * which skips any permission request the main screen queued first. Pages the backend serves are
 * also fetched directly over HTTP to check their content. After each test, AppStart.stop clears
 * the application's caches so they do not reach the next test.
 */
package es.quavovik.emt.more;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.next;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.configuration.ConfiguracionActivity;
import es.quavovik.emt.customer.AtencionClienteActivity;
import es.quavovik.emt.favorites.FavoritesActivity;
import es.quavovik.emt.help.HelpFragment;
import es.quavovik.emt.info.InfoActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.multiestimacion.MultiestimacionActivity;
import es.quavovik.emt.qr.QRActivity;
import es.quavovik.emt.webview.WebViewActivity;
import localbackend.ShadowGeocoder;
import localbackend.TransitBackend;

/**
 * Job J16: the cards of the Más section open their screens; customer service, information and
 * settings work on the backend's app info (a language change also moves the notification
 * topics); the help pages show the backend's images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoder.class)
public class MoreSectionTest {

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        AppStart.stop();
    }

    @Test
    public void eachCardOpensItsScreenWithTheBackendsAppInfo() {
        MainActivity main = startUpToMoreSection();
        // The two arrays pair up by index: card i must open screens[i]. They must keep the same
        // length and order.
        int[] cards = {R.id.layout_fees_and_titles, R.id.layout_qr_reader, R.id.layout_multiestimation, R.id.layout_favorites,
                R.id.layout_customer_support, R.id.layout_more_info, R.id.layout_settings};
        Class<?>[] screens = {WebViewActivity.class, QRActivity.class, MultiestimacionActivity.class, FavoritesActivity.class,
                AtencionClienteActivity.class, InfoActivity.class, ConfiguracionActivity.class};
        Intent[] opened = new Intent[cards.length];
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            // Idling lets the work queued by the click run before the started intent is read.
            idle();
            opened[i] = nextStarted();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // The fares URL is the backend base plus a path whose language segment is en, the app's
        // language in these tests before any change.
        String fares = TransitBackend.BASE_URL + "/web/en/tarifas";
        assertEquals(fares, opened[0].getStringExtra("url"));

        // The web screen is built from the exact intent the card produced, which checks that it
        // loads the URL found in its extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened[0]).setup().get();
        idle();
        assertEquals(fares, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page is fetched for real from the local backend, so this also checks what the
        // backend serves.
        assertTrue(fetch(fares).contains("<h1>Fares and tickets</h1>"));
    }

    @Test
    public void theQrReaderOffersItsChoicesForAStopNotStoredHere() {
        MainActivity main = startUpToMoreSection();
        main.findViewById(R.id.layout_qr_reader).performClick();
        idle();
        // As soon as it is set up, the QR screen starts a scanner for a result, and that request
        // is taken next.
        QRActivity qr = Robolectric.buildActivity(QRActivity.class, nextStarted()).setup().get();
        Intent scanner = shadowOf(qr).getNextStartedActivityForResult().intent;
        // The scan returns the QR URL prefix from the stored app info followed by stop 9999, which
        // is not stored locally. The screen therefore shows a list of choices instead of opening a
        // stop.
        shadowOf(qr).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", AppInfoTable.getCurrent().getApplicationAppInfo().getAppQrUrl() + "9999"));
        idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        // Choosing the first entry is enough to finish the QR screen.
        choices.getListView().performItemClick(null, 0, 0);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void customerServiceOpensTheOfficeOnTheMapAndStartsEachContact() {
        MainActivity main = startUpToMoreSection();
        main.findViewById(R.id.layout_customer_support).performClick();
        Activity customer = next(main, AtencionClienteActivity.class);

        customer.findViewById(R.id.act_cliente_address_container).performClick();
        // The address click starts a look-up in the background, so the map intent is awaited
        // rather than read at once.
        Intent map = waitFor(MoreSectionTest::nextStarted);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(106, map.getIntExtra("EXTRA_KEY_MAP_WORKING_MODE", 0));
        // The office location arrives inside a parcelable wrapper extra, not as plain coordinates.
        UbicacionWrapper office = map.getParcelableExtra("EXTRA_KEY_UBICACION_WRAPPER");
        assertEquals(new LatLng(39.4702, -0.377), office.getLocation());

        customer.findViewById(R.id.act_cliente_phone_container).performClick();
        // The phone, email and web rows each start an intent whose data URI carries the contact.
        assertEquals("tel:900000000", nextStarted().getDataString());
        customer.findViewById(R.id.act_cliente_email_container).performClick();
        assertEquals("mailto:atencion@transit.example", nextStarted().getDataString());
        customer.findViewById(R.id.act_cliente_web_container).performClick();
        assertEquals("https://transit.example", nextStarted().getDataString());
        // The label has no listener of its own: a finger on it reaches its row's.
        tap(customer.findViewById(R.id.tv_support_offices_schedules));
        // The office-hours row opens a backend page under the English path, and its fetched text
        // is checked as well.
        String offices = nextStarted().getDataString();
        assertEquals(TransitBackend.BASE_URL + "/web/en/oficinas", offices);
        assertTrue(fetch(offices).contains("Monday to Friday"));
        customer.findViewById(R.id.tv_support_contact_with_us).performClick();
        // Unlike the other rows, this one opens a screen that carries its address in a "url" extra
        // rather than in the data.
        assertEquals("https://transit.example/contacto", nextStarted().getStringExtra("url"));
    }

    @Test
    public void customerServiceLeftDuringTheAddressLookUpStaysClosed() {
        MainActivity main = startUpToMoreSection();
        main.findViewById(R.id.layout_customer_support).performClick();
        // The screen is built by hand, not through next, so the controller can then drive its
        // lifecycle.
        ActivityController<AtencionClienteActivity> customer = Robolectric.buildActivity(AtencionClienteActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        List<Runnable> lookUps = new ArrayList<>();
        // Background tasks are queued in the list instead of run, so the address look-up can be
        // finished only after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(lookUps::add);

        customer.get().findViewById(R.id.act_cliente_address_container).performClick();
        customer.pause().stop().destroy();
        // The queued look-ups run after destroy, and no map may be started, as the null result
        // checks.
        lookUps.forEach(Runnable::run);
        idle();

        assertNull(nextStarted());
    }

    @Test
    public void informationShowsTheLegalTextAndOpensTheCityAppElseItsStorePage() {
        MainActivity main = startUpToMoreSection();
        main.findViewById(R.id.layout_more_info).performClick();
        Activity info = next(main, InfoActivity.class);
        // The legal text comes from the app info and is handed to the WebView as data with a base
        // URL, not as a URL to load.
        assertEquals("Aviso legal de la red de transporte de ejemplo.",
                shadowOf((WebView) info.findViewById(R.id.wv_more_info_legal_info)).getLastLoadDataWithBaseURL().data);

        info.findViewById(R.id.frg_more_info_app_link_container).performClick();
        // With the other app not installed, the click opens its store page.
        assertEquals("market://details?id=es.example.ciudad", nextStarted().getDataString());

        // A launchable activity is registered for that package, so the second click finds the app
        // installed and starts it directly.
        ComponentName cityApp = new ComponentName("es.example.ciudad", "es.example.ciudad.Inicio");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(cityApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(cityApp, launcher);
        info.findViewById(R.id.frg_more_info_app_link_container).performClick();
        assertEquals(cityApp, nextStarted().getComponent());
    }

    @Test
    public void aLanguageChangeRelabelsTheScreenAndFetchesTheAppInfoInThatLanguage() {
        startUpToMoreSection();
        Activity settings = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        idle();
        TextView language = settings.findViewById(R.id.tv_configuration_language);
        // The help images start out in English.
        assertEquals("Find your stop", firstHelpDescription());
        String before = language.getText().toString();
        // The English topic is recorded both in the app cache and in the messaging subscriptions,
        // so the language change has a topic to move.
        EMTApplicationCache.getInstance().addTopic("L1_en");
        FirebaseMessaging.getInstance().subscribeToTopic("L1_en");

        settings.findViewById(R.id.rl_configuration_language_castellano).performClick();
        // The language change fetches the app info again; this yields true only once the first
        // stored help description is the Spanish one.
        waitFor(() -> "Busca tu parada".equals(firstHelpDescription()) ? true : null);
        assertEquals("es", EMTApplication.getInstance().getLanguage());
        assertEquals("Idioma", language.getText().toString());
        // This proves that the label actually changed rather than reading "Idioma" from the start.
        assertNotEquals("Idioma", before);
        // The subscription moves from the _en topic to the _es topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("L1_es"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("L1_en"));
    }

    @Test
    public void theHelpPagesShowTheImagesOfTheirType() {
        MainActivity main = startUpToMoreSection();
        // The main screen shows its help dialog at start under the tag HELP_DIALOG, with three
        // pages.
        HelpFragment initial = (HelpFragment) main.getSupportFragmentManager().findFragmentByTag("HELP_DIALOG");
        assertNotNull(initial);
        assertEquals(3, ((ViewPager) initial.getView().findViewById(R.id.frg_help_viewpager)).getAdapter().getCount());
        initial.dismiss();

        // Help of type 2 holds a single page in the backend's data.
        HelpFragment.newInstance(2L).show(main.getSupportFragmentManager(), "MULTI");
        idle();
        View pages = ((HelpFragment) main.getSupportFragmentManager().findFragmentByTag("MULTI")).getView();
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.frg_help_viewpager)).getAdapter().getCount());
        ImageView image = pages.findViewById(R.id.item_help_image);
        // The image is loaded in the background, so the test waits until the view has a drawable.
        assertTrue(waitFor(() -> image.getDrawable()) != null);
    }

    private static String firstHelpDescription() {
        // The first stored help image, or null while the table is empty.
        HelpImage first = HelpImageTable.getCurrent().findAll().isEmpty() ? null : HelpImageTable.getCurrent().findAll().get(0);
        return first == null ? null : first.getHelpImageDescription();
    }

    private MainActivity startUpToMoreSection() {
        // The backend is started before the app so that the app's start-up requests reach it.
        TransitBackend.start();
        MainActivity main = AppStart.toMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mas);
        idle();
        return main;
    }

    /** A finger's tap at the middle of the view, given to the window as the screen gives it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x and y are the centre of the view in window coordinates, the space the root view's
        // touch dispatch uses.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a tap. The view tree routes it to
        // whichever clickable ancestor handles it, which performClick on the label would not do.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String fetch(String url) {
        // The whole body is read as UTF-8. Any I/O failure becomes an AssertionError, so the test
        // fails without declaring exceptions.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen or action started; the main screen's request for permissions may come between. */
    private static Intent nextStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Permission requests are skipped, and null is returned once nothing more was started.
        while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

}
