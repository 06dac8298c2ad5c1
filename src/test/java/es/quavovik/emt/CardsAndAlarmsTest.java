package es.quavovik.emt;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import es.quavovik.emt.entrance.buscards.CardDetailActivity;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.utils.StaticResources;
import localbackend.TransitBackend;

/**
 * Jobs J12 and J13 from the app's start against the local backend: a card number shows its balance
 * page and becomes a recent card; a failed alarm list keeps the stored alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAndAlarmsTest {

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
    public void aCardNumberShowsItsBalancePageAndBecomesARecentCard() {
        TransitBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startUpToMainScreen()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tarjetas);
        idle();
        EditText number = main.findViewById(R.id.et_balance_recharge_card_number);
        number.setText("1234567890");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent detail = nextStarted(CardDetailActivity.class);
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        WebView page = card.findViewById(R.id.wv_activity_card_detail);
        String shown = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data);

        assertTrue(shown, shown.contains("1234567890") && shown.contains("7 viajes"));
        assertEquals("1234567890", RecentSearchedCardTable.getCurrent().findAll().get(0).getNumber());
    }

    @Test
    public void aFailedAlarmListKeepsTheStoredAlarms() throws Exception {
        TransitBackend.start();
        Intent mainIntent = startUpToMainScreen();
        LineArrivalToStopAlarm alarm = new LineArrivalToStopAlarm();
        alarm.setOid(LineArrivalToStopAlarmTable.getCurrent().getNewId());
        alarm.setName("Trabajo");
        alarm.setBusStop(LineStopTable.getCurrent().findAll().get(0));
        alarm.save();
        TransitBackend.stop();

        Robolectric.buildActivity(MainActivity.class, mainIntent.putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_ALARMAS)).setup();
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }

        assertEquals(1, LineArrivalToStopAlarmTable.getCurrent().countAll());
    }

    private Intent startUpToMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStarted(MainActivity.class);
    }

    private static Intent nextStarted(Class<?> activity) {
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started != null && !activity.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        });
    }

}
