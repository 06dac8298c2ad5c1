package es.quavovik.emt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.entrance.buscards.CardDetailActivity;
import es.quavovik.emt.favorites.ItemFavoriteChild;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import localbackend.TransitBackend;

/**
 * Starts the app from its launcher against the local backend and follows the activities it
 * starts, as a user goes from screen to screen.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Runs SplashActivity until it starts MainActivity, and gives the main screen set up.
     */
    public static MainActivity toMainScreen() {
        // The local backend closes idle connections on its own clock; a kept-alive connection that
        // the client takes again at that moment is reset.
        System.setProperty("http.keepAlive", "false");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Waits for the next activity of the given class that the app starts, skipping the others.
     */
    public static Intent started(Class<? extends Activity> screen) {
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started != null && (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()))) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        });
    }

    /**
     * From the main screen to the recharge module as a user goes: Tarjetas, the card's number
     * searched, and the NFC recharge button of the card's detail.
     */
    public static com.taldeno.recarga.MainActivity toRechargeScreen(String cardNumber) {
        MainActivity main = toMainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tarjetas);
        idle();
        EditText number = main.findViewById(R.id.et_balance_recharge_card_number);
        number.setText(cardNumber);
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started(CardDetailActivity.class)).setup().get();
        idle();
        detail.findViewById(R.id.tv_card_detail_nfc_recharge).performClick();
        com.taldeno.recarga.MainActivity recharge = Robolectric.buildActivity(com.taldeno.recarga.MainActivity.class,
                started(com.taldeno.recarga.MainActivity.class)).setup().get();
        idle();
        return recharge;
    }

    /**
     * Sets up the activity that the given one started last, which must be of the given class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + started);
        }
        T activity = Robolectric.buildActivity(screen, started).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * The texts that a view and its visible children show, one after another.
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }

    /**
     * The favourite row under the view that shows the name; a favourites list without it fails.
     */
    public static View favourite(ViewGroup view, String name) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ItemFavoriteChild && texts(child).contains(name)) {
                return child;
            }
            if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE) {
                View found = favourite(((ViewGroup) child), name);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view.getId() == R.id.frg_favorites_recycler || view.getId() == R.id.recycler_favorites) {
            throw new AssertionError(name + " is not listed");
        }
        return null;
    }

    /**
     * Alarmas, new alarm: past the reliability notice, the kind of its radio button is chosen; gives
     * the form's intent.
     */
    public static Intent newAlarm(MainActivity main, int kind) {
        main.findViewById(R.id.alarmas_button_new_alarm).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alarms_reliability_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * Clicks the row of a point search list whose address starts with the text, once it is listed.
     */
    public static void clickSearchPoint(RecyclerView list, String text) {
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? list : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.tv_item_search_point_address);
            if (address.getText().toString().startsWith(text)) {
                ((View) address.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The web-service calls answer on their own threads and post to the main looper, so the looper
     * is run until the value shows up.
     */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the backend and forgets the caches that keep the preferences of this test's
     * application in static fields.
     */
    public static void stop() throws Exception {
        TransitBackend.stop();
        TrackingUserRouteManager.getInstance().init();
        CalculateRouteManager.getInstance().clear();
        for (Class<?> cache : new Class<?>[]{EMTApplicationCache.class, EMTWSCache.class}) {
            Field instance = cache.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
