/*
 * Drives the app from its main screen and checks push messages from start to finish under
 * Robolectric. Firebase data maps are handed to FCMService, and Parse pushes are sent as
 * broadcasts with the Parse receive action. Posted notifications are looked up in the shadow
 * NotificationManager by their title. The list screen is opened through the main screen's menu,
 * and each started activity is read back from the application shadow in the order it was started.
 * One local backend serves the whole class, and after each test the two singleton caches are
 * cleared by reflection.
 */
package es.quavovik.emt.notifications;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParseInstallation;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import es.quavovik.emt.AppStart;
import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.EMTWSCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.SplashActivity;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.EMTNotificationTable;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.LineFav;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webview.WebViewActivity;
import localbackend.TransitBackend;

/**
 * Job J14: from the app's start a push message is stored, posted and opened, through the Firebase
 * service and through the Parse receiver; the list shows and opens the stored messages; the
 * settings subscribe a favourite line as topic and channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The Robolectric application that the helpers share to send broadcasts, read the notification
     * shadow and take started activities in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Before the application, so that its Parse installation is saved on the local backend.
        TransitBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after every test of the class has run, ending the backend started before the
        // application.
        TransitBackend.stop();
    }

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        // Both cache classes hold a static _instance field; clearing it keeps state cached in one
        // test from being seen by the next.
        for (Class<?> cache : new Class<?>[]{EMTApplicationCache.class, EMTWSCache.class}) {
            Field instance = cache.getDeclaredField("_instance");
            instance.setAccessible(true);
            // The first null is the target object, allowed because the field is static; the second
            // null is the value written.
            instance.set(null, null);
        }
    }

    @Test
    public void aFirebaseMessageIsStoredPostedListedAndOpensItsIncidence() {
        MainActivity main = AppStart.toMainScreen();
        // Uses the code of the first stored incidence description, so the message points at an
        // incidence the app already has; get(0) throws if start-up stored none.
        int cod = IncidenceDescriptionTable.getCurrent().findAll().get(0).getCod();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Corte de calle");
        data.put("body", "Desvio de lineas");
        data.put("cod", String.valueOf(cod));
        // This message's n_created_at is later than the second one's, and row 0 below is expected
        // to hold it, so the list is expected newest first.
        data.put("n_created_at", "2026-01-02 10:00:00");
        // deliver builds the intent the service is created with; the last argument of startCommand
        // is the start id, 1 here and 2 for the second message.
        Robolectric.buildService(FCMService.class, FirebaseMessaging.getInstance().deliver(app, data)).create().startCommand(0, 1);
        Notification posted = postedWithTitle("Corte de calle");
        // Firebase messages are expected on the channel named Notifications, while the Parse test
        // below expects a different channel.
        assertEquals("Notifications", posted.getChannelId());
        // The saved intent of the content intent is what a tap would start: the incidence detail
        // carrying the code sent in cod, where -1 would mean the extra is missing.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(IncidenceDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(cod, tap.getIntExtra(IncidenceDetailActivity.ARGS_INCIDENCE_COD, -1));
        data.put("title", "Nueva web");
        // An empty cod together with a URL in the body makes this message open a web view, as row
        // 1 checks below.
        data.put("cod", "");
        data.put("n_created_at", "2026-01-01 10:00:00");
        data.put("body", "Consulte http://127.0.0.1:18080/web");
        Robolectric.buildService(FCMService.class, FirebaseMessaging.getInstance().deliver(app, data)).create().startCommand(0, 2);

        // Each of the two deliveries is stored as its own row.
        assertEquals(2, EMTNotificationTable.getCurrent().countAll());

        RecyclerView rows = notificationsListed(main);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Corte de calle", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notification_description)).getText().toString());
        // Clicking the container of row 0, the newer message, must start the incidence detail.
        rows.getChildAt(0).findViewById(R.id.ll_notification_container).performClick();
        Intent detail = nextStarted();
        assertEquals(IncidenceDetailActivity.class.getName(), detail.getComponent().getClassName());
        rows.getChildAt(1).findViewById(R.id.ll_notification_container).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL written in the body text is expected back as the url extra of the web view.
        assertEquals("http://127.0.0.1:18080/web", web.getStringExtra("url"));

        // Taking a fresh list screen through setup and pause is expected to mark every stored
        // message as viewed.
        Robolectric.buildActivity(NotificationsActivity.class).setup().pause();
        for (EMTNotification notification : EMTNotificationTable.getCurrent().findAll()) {
            assertTrue(notification.hasBeenViewed());
        }
    }

    @Test
    public void aMessageOfAYearAgoIsListedAsTwelveMonthsOld() {
        MainActivity main = AppStart.toMainScreen();
        // One year back from now, formatted in the same pattern the messages carry, so the age
        // shown on the row should be 12 months.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Aviso antiguo");
        data.put("body", "Texto");
        data.put("n_created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(yearAgo.getTime()));
        Robolectric.buildService(FCMService.class, FirebaseMessaging.getInstance().deliver(app, data)).create().startCommand(0, 1);

        RecyclerView rows = notificationsListed(main);
        // The expected text is the app's months-ago template filled with 12 in the app's locale.
        assertEquals(String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_MESES_PLACEHOLDER), 12),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notification_date)).getText().toString());
    }

    @Test
    public void aParsePushForThisInstallationIsStoredOnceAndOneForAnotherIsDropped() {
        AppStart.toMainScreen();
        // The pushes below must carry this installation's object id in pid; waitFor is handed a
        // supplier that reads it once the installation has been saved.
        String objectId = waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId());
        parsePush("{\"nid\":7,\"t\":\"Aviso\",\"alert\":\"Texto\",\"pid\":\"" + objectId + "\",\"cnid\":\"c7\"}");
        // The same push as the line before, with nid 7 and this installation's pid, must not add a
        // second row.
        parsePush("{\"nid\":7,\"t\":\"Aviso\",\"alert\":\"Texto\",\"pid\":\"" + objectId + "\",\"cnid\":\"c7\"}");
        // Its pid names another installation, so this push must be dropped.
        parsePush("{\"nid\":8,\"t\":\"Otro\",\"alert\":\"Texto\",\"pid\":\"otra\",\"cnid\":\"c8\"}");

        assertEquals(1, EMTNotificationTable.getCurrent().countAll());
        EMTNotification stored = EMTNotificationTable.getCurrent().findAll().get(0);
        // A message that arrives through Parse is stored with -1 as its message code.
        assertEquals(-1, stored.getMessageCode().intValue());
        Notification posted = postedWithTitle("Aviso");
        assertEquals("EMT_NOTIFY_CHNL", posted.getChannelId());
        // Exactly one notification is posted for the three pushes.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // The tap is a broadcast that the opening receiver turns into the list or the start-up.
        Intent opening = shadowOf(posted.contentIntent).getSavedIntent();
        // The saved broadcast is sent and the looper is idled so that the receiver has run before
        // the started activity is read.
        app.sendBroadcast(opening);
        idle();
        String opened = nextStarted().getComponent().getClassName();
        // Either screen is accepted, and the assertion message is the class name that was actually
        // started.
        assertTrue(opened, opened.equals(NotificationsActivity.class.getName()) || opened.equals(SplashActivity.class.getName()));
    }

    @Test
    public void aFavouriteLineSwitchedOnIsSubscribedAndSwitchedOffAgain() {
        AppStart.toMainScreen();
        waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId());
        FavoriteManager.addLineFav(new LineFav("1", "Linea 1"));
        // The Firebase topic for a line is its id, an underscore and the app's language, for
        // example 1_es when the language is es.
        String topic = "1_" + EMTApplication.getInstance().getLanguage();

        // Switching the line on must add the topic to Firebase's topics and to the app cache, and
        // add line_1 to the installation's channels.
        toggleTheFirstLineAndAccept(true);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(topic));
        assertTrue(EMTApplicationCache.getInstance().getAllTopics().contains(topic));
        assertTrue(ParseInstallation.getCurrentInstallation().getList("channels").contains("line_1"));

        // Switching it off must remove the topic and the channel from all three places again.
        toggleTheFirstLineAndAccept(false);
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(topic));
        assertFalse(EMTApplicationCache.getInstance().getAllTopics().contains(topic));
        assertFalse(ParseInstallation.getCurrentInstallation().getList("channels").contains("line_1"));
    }

    /** Opens the settings from the notifications list's menu, flips the first line and accepts. */
    private void toggleTheFirstLineAndAccept(boolean checkedAfter) {
        // The list screen is built only so that its menu item can start the settings screen.
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.item_menu_configure));
        // The settings screen is built from the intent that the menu started, so it gets the same
        // extras.
        ConfigureNotificationsActivity settings = Robolectric.buildActivity(ConfigureNotificationsActivity.class, nextStarted()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rv_configure_notifications_list);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views;
        // without it, getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        CheckBox box = rows.getChildAt(0).findViewById(R.id.cbox_configure_notification);
        // The box must start in the opposite state, so that each call flips it once.
        assertEquals(!checkedAfter, box.isChecked());
        // Clicking the row's container, not the box itself, must toggle the box.
        rows.getChildAt(0).findViewById(R.id.ll_configure_notifications_content).performClick();
        assertEquals(checkedAfter, box.isChecked());
        // The check menu item accepts the change, and after idling the settings screen must be
        // finishing.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.menu_with_check_white_button_check_white));
        idle();
        assertTrue(settings.isFinishing());
    }

    /** The main screen's menu, notifications: the list's rows, laid out. */
    private RecyclerView notificationsListed(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_notifications));
        // The list is built from the intent that the main screen's menu started, then idled so its
        // rows load before layout.
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, nextStarted()).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.rv_notifications_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private void parsePush(String json) {
        // Sends the action the Parse push receiver listens for, limited to this package, with the
        // JSON in the com.parse.Data extra, then idles so the receiver runs.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
        idle();
    }

    private Notification postedWithTitle(String title) {
        // Returns the first posted notification whose title extra equals the given title, and
        // fails the test naming that title if none matches.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : all) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("not posted: " + title);
    }

    private Intent nextStarted() {
        // Removes and returns the oldest activity start not yet read, so successive calls see
        // starts in order, with null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

}
