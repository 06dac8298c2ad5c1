package es.quavovik.emt.more;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.EMTWSCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.configuration.ConfiguracionActivity;
import es.quavovik.emt.customer.AtencionClienteActivity;
import es.quavovik.emt.favorites.FavoritesActivity;
import es.quavovik.emt.help.HelpFragment;
import es.quavovik.emt.info.InfoActivity;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.multiestimacion.MultiestimacionActivity;
import es.quavovik.emt.qr.QRActivity;
import es.quavovik.emt.webview.WebViewActivity;
import localbackend.TransitBackend;

/**
 * Job J16: the cards of the Más section open their screens; customer service, information and
 * settings work on the backend's app info (a language change also moves the notification
 * topics); the help pages show the backend's images.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSectionTest {

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        TransitBackend.stop();
        for (Class<?> cache : new Class<?>[]{EMTApplicationCache.class, EMTWSCache.class}) {
            Field instance = cache.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void eachCardOpensItsScreenWithTheBackendsAppInfo() {
        MainActivity main = startUpToMoreSection();
        int[] cards = {R.id.layout_fees_and_titles, R.id.layout_qr_reader, R.id.layout_multiestimation, R.id.layout_favorites,
                R.id.layout_customer_support, R.id.layout_more_info, R.id.layout_settings};
        Class<?>[] screens = {WebViewActivity.class, QRActivity.class, MultiestimacionActivity.class, FavoritesActivity.class,
                AtencionClienteActivity.class, InfoActivity.class, ConfiguracionActivity.class};
        Intent[] opened = new Intent[cards.length];
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            idle();
            opened[i] = nextStarted();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        String fares = "https://transit.example/" + EMTApplication.getInstance().getLanguage() + "/tarifas";
        assertEquals(fares, opened[0].getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened[0]).setup().get();
        idle();
        assertEquals(fares, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        Activity customer = Robolectric.buildActivity(AtencionClienteActivity.class, opened[4]).setup().get();
        idle();
        customer.findViewById(R.id.act_cliente_phone_container).performClick();
        assertEquals("tel:900000000", nextStarted().getDataString());
        customer.findViewById(R.id.tv_support_contact_with_us).performClick();
        assertEquals("https://transit.example/contacto", nextStarted().getStringExtra("url"));

        Activity info = Robolectric.buildActivity(InfoActivity.class, opened[5]).setup().get();
        idle();
        assertEquals("Aviso legal de la red de transporte de ejemplo.",
                shadowOf((WebView) info.findViewById(R.id.wv_more_info_legal_info)).getLastLoadData().data);
        info.findViewById(R.id.frg_more_info_app_link_container).performClick();
        assertEquals("market://details?id=es.example.ciudad", nextStarted().getDataString());
    }

    @Test
    public void aLanguageChangeRelabelsTheScreenAndFetchesTheAppInfoInThatLanguage() {
        startUpToMoreSection();
        Activity settings = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        idle();
        TextView language = settings.findViewById(R.id.tv_configuration_language);
        assertEquals("Find your stop", firstHelpDescription());
        String before = language.getText().toString();
        EMTApplicationCache.getInstance().addTopic("L1_en");
        FirebaseMessaging.getInstance().subscribeToTopic("L1_en");

        settings.findViewById(R.id.rl_configuration_language_castellano).performClick();
        waitFor(() -> "Busca tu parada".equals(firstHelpDescription()) ? true : null);
        assertEquals("es", EMTApplication.getInstance().getLanguage());
        assertEquals("Idioma", language.getText().toString());
        assertNotEquals("Idioma", before);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("L1_es"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("L1_en"));
    }

    @Test
    public void theHelpPagesShowTheImagesOfTheirType() {
        MainActivity main = startUpToMoreSection();
        HelpFragment initial = (HelpFragment) main.getSupportFragmentManager().findFragmentByTag("HELP_DIALOG");
        assertNotNull(initial);
        assertEquals(3, ((ViewPager) initial.getView().findViewById(R.id.frg_help_viewpager)).getAdapter().getCount());
        initial.dismiss();

        HelpFragment.newInstance(2L).show(main.getSupportFragmentManager(), "MULTI");
        idle();
        View pages = ((HelpFragment) main.getSupportFragmentManager().findFragmentByTag("MULTI")).getView();
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.frg_help_viewpager)).getAdapter().getCount());
        ImageView image = pages.findViewById(R.id.item_help_image);
        assertTrue(waitFor(() -> image.getDrawable()) != null);
    }

    private static String firstHelpDescription() {
        HelpImage first = HelpImageTable.getCurrent().findAll().isEmpty() ? null : HelpImageTable.getCurrent().findAll().get(0);
        return first == null ? null : first.getHelpImageDescription();
    }

    private MainActivity startUpToMoreSection() {
        TransitBackend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent mainIntent = waitFor(() -> {
            Intent started = nextStarted();
            while (started != null && !MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = nextStarted();
            }
            return started;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mas);
        idle();
        return main;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
