/*
 * Walks the recharge module under Robolectric from the app's launcher, against both local backends
 * started before each test and stopped after it. Most tests go through rechargeScreenOf, which
 * stores a phone number first and waits for the operators list; the SMS validation, incident and
 * push tests use rechargeScreen with no stored number. Checks read either the views (list texts,
 * loaded WebView pages and URLs) or the static collections that RechargeBackend fills as requests
 * arrive. Tests that add data to those static collections remove it in a finally block, since
 * later tests see the same backend state.
 */
package com.taldeno.recarga;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NfcAdapter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldeno.recarga.activities.IncidenciaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import card.ShadowMifareClassic;
import card.ShadowNfcA;
import card.TransitCardBuilder;
import es.quavovik.emt.AppStart;
import localbackend.TransitBackend;
import recharge.RechargeBackend;

/**
 * Jobs R1, R3, R5 and R6 from the app's start through a card's detail to the recharge screen: a
 * phone is validated by SMS and registered, the operators and offers of the recharge backend show,
 * the history lists its recharges, the menu opens its pages, an incident report reaches it, and a
 * pushed command 305 clears its table and a pushed 950 opens its survey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class})
public class RechargeJobsTest {

    // NFC is present and enabled for every test, but unlike PaymentTest no phone number is stored
    // here.
    @Before
    public void aPhoneWithNfcSwitchedOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        TransitBackend.start();
        RechargeBackend.start();
    }

    @After
    public void stopTheBackends() throws Exception {
        // RechargeBackend is stopped first; AppStart.stop then stops TransitBackend and resets the
        // app's static caches.
        RechargeBackend.stop();
        AppStart.stop();
    }

    // Reaches the recharge screen without storing a phone number, as the validation test needs.
    private static MainActivity rechargeScreen() {
        return AppStart.toRechargeScreen("0123456789");
    }

    /** The recharge screen of a validated phone, once the backend's titles, data and operators are loaded. */
    private static MainActivity rechargeScreenOf(String phone) {
        // The phone must be stored before the screen starts; commit() writes it synchronously so
        // the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("emt", 0).edit().putString("telefono", phone).commit();
        MainActivity recharge = rechargeScreen();
        // A non-empty operators list shows that the backend's titles, data and operators are
        // loaded.
        waitFor(() -> ((ListView) recharge.findViewById(R.id.listap)).getCount() > 0);
        return recharge;
    }

    @Test
    public void theOperatorsAndOffersOfTheBackendShow() {
        MainActivity recharge = rechargeScreenOf("34600000003");
        ListView operators = recharge.findViewById(R.id.listap);
        shadowOf(operators).populateItems();
        // AppStart.texts appends each visible TextView's text followed by a newline in depth-first
        // order, so the whole list compares as one string, including the tab-indented title names.
        assertEquals("EMT - Valencia\nAutobuses urbanos\n\tBonobús\n\tAbono mensual\n"
                + "Metro - Valencia\nMetro y tranvía\n\tMetro 10\n", AppStart.texts(operators));

        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(new TransitCardBuilder()
                .cardNumber("0123456789").title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 10).build().tag());
        // waitFor gives back the title view itself once its text is non-empty, that is, once the
        // card is read.
        TextView title = waitFor(() -> ((TextView) recharge.findViewById(R.id.titulo1nd)).length() > 0 ? recharge.findViewById(R.id.titulo1nd) : null);
        assertEquals("Bonobús: 10 viajes", title.getText().toString());
        title.performClick();
        ListView offers = recharge.findViewById(R.id.listView1);
        // A Boolean is enough for waitFor: false keeps polling, and true ends the wait.
        waitFor(() -> offers.getCount() == 2);
        shadowOf(offers).populateItems();
        assertEquals("Bono 10 viajes\n8,50 €\nBono 20 viajes\n16,00 €\n", AppStart.texts(offers));
    }

    @Test
    public void theHistoryListsTheBackendsRecharges() {
        MainActivity recharge = rechargeScreenOf("34600000003");
        shadowOf(recharge).clickMenuItem(R.id.cm_ver_recargas);

        // The history is shown as HTML data in the webw WebView; the wait ends when that data is
        // loaded.
        String html = waitFor(() -> {
            WebView page = recharge.findViewById(R.id.webw);
            return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data;
        });
        assertTrue(html.contains("000000000101") && html.contains("Bonobús 10 viajes") && html.contains("8,50"));
        // The second recharge has its own reference and amount, and shows as cancelled.
        assertTrue(html.contains("000000000102") && html.contains("40,00") && html.contains("Anulada"));
    }

    @Test
    public void aLongHistoryListsAllItsRecharges() {
        // Each entry is a pipe-separated record; references run from 100000000001 (i = 1) to
        // 100000000200 (i = 200).
        List<String> lista = new ArrayList<>();
        for (int i = 1; i <= 200; i++) {
            lista.add("0123456789|" + (100000000000L + i) + "|Bonobús 10 viajes|05/10/2026|10:30|850|0");
        }
        // recargas is static, so the long list is set only for a phone no other test uses and is
        // removed in the finally block.
        RechargeBackend.recargas.put("34600000004", lista);
        try {
            MainActivity recharge = rechargeScreenOf("34600000004");
            shadowOf(recharge).clickMenuItem(R.id.cm_ver_recargas);

            String html = waitFor(() -> {
                WebView page = recharge.findViewById(R.id.webw);
                return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data;
            });
            // Finding both the first and the last reference shows that none of the 200 were cut
            // from either end.
            assertTrue(html.contains("100000000001") && html.contains("100000000200"));
        } finally {
            RechargeBackend.recargas.remove("34600000004");
        }
    }

    @Test
    public void theOperatorsShowAfterAnUpdateFromTheFirstDatabaseVersion() {
        // the module's database as the app's first schema version left it
        File file = RuntimeEnvironment.getApplication().getDatabasePath("emt");
        // Creates the databases directory, which does not exist yet in a fresh test application.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A titulos table with only three columns, stamped as version 1, so the app opening the
        // database at its own version runs the upgrade instead of creating the tables.
        old.execSQL("create table titulos (_id integer primary key autoincrement, codT integer not null, nombre text not null)");
        old.setVersion(1);
        old.close();

        MainActivity recharge = rechargeScreenOf("34600000003");
        ListView operators = recharge.findViewById(R.id.listap);
        shadowOf(operators).populateItems();
        // After the upgrade the operators list must match the one from a fresh install in the
        // first test.
        assertEquals("EMT - Valencia\nAutobuses urbanos\n\tBonobús\n\tAbono mensual\n"
                + "Metro - Valencia\nMetro y tranvía\n\tMetro 10\n", AppStart.texts(operators));
    }

    @Test
    public void eachMenuPageOpensItsPageOfTheBackendAndAboutShows() throws Exception {
        MainActivity recharge = rechargeScreenOf("34600000003");
        // items and pages are paired by index: each menu item must load a page whose h1 heading is
        // the matching title.
        int[] items = {R.id.cm_ver_manual, R.id.cm_ver_condiciones, R.id.cm_ver_pol_priv, R.id.cm_ver_contactos};
        String[] pages = {"Manual de la recarga", "Condiciones de uso", "Política de privacidad", "Teléfonos de contacto"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(recharge).clickMenuItem(items[i]);
            assertTrue(page(recharge).contains("<h1>" + pages[i] + "</h1>"));
        }

        shadowOf(recharge).clickMenuItem(R.id.cm_acercade);
        // The about item shows a dialog rather than a page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // in the other language the pages come from its own addresses
        shadowOf(recharge).clickMenuItem(R.id.cm_seleccionar_idioma);
        // Item 1 is the second language; choosing it restarts the screen, so the new MainActivity
        // is set up with AppStart.next.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        MainActivity restarted = AppStart.next(recharge, MainActivity.class);
        shadowOf(restarted).clickMenuItem(R.id.cm_ver_manual);
        // After the restart the manual comes from the other language's address, with its own
        // heading.
        assertTrue(page(restarted).contains("<h1>Manual de la recàrrega</h1>"));
    }

    /** The page that the screen's web view opened, as the backend serves it at that address. */
    private static String page(MainActivity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webw)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(RechargeBackend.BASE_URL));
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPhoneIsValidatedWithTheCodeTheBackendSendsAndRegistered() {
        // No stored phone, so the screen opens on the phone validation form.
        MainActivity recharge = rechargeScreen();
        ((EditText) recharge.findViewById(R.id.telefono_val)).setText("600123456");
        recharge.findViewById(R.id.aceptar_validacion).performClick();
        // the SMS that the backend sent reaches the phone once the screen waits for it
        String sms = waitFor(() -> recharge.smsReceiver == null ? null : RechargeBackend.codigosSms.get("34600123456"));
        // setPackage keeps the broadcast inside the app, where the screen's receiver takes the
        // code from the message extra.
        recharge.sendBroadcast(new Intent("MENSAJE_SMS").setPackage(recharge.getPackageName()).putExtra("message", sms));
        idle();
        acceptTheLatestDialog(); // phone validated
        acceptTheLatestDialog(); // terms

        // Waits for the registration that follows accepting the terms.
        waitFor(() -> RechargeBackend.registros.isEmpty() ? null : RechargeBackend.registros);
        assertEquals("34600123456", RechargeBackend.registros.get(0).get("tel"));
        assertTrue(RechargeBackend.telefonosValidados.contains("34600123456"));
    }

    // Accepts the latest dialog and runs the looper so whatever the button starts is handled.
    private static void acceptTheLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void anIncidentReportReachesTheBackend() {
        MainActivity recharge = rechargeScreen();
        shadowOf(recharge).clickMenuItem(R.id.cm_incidencia);
        Intent started = shadowOf(recharge).getNextStartedActivityForResult().intent;
        // The incident form is started for a result and set up here from that intent.
        ActivityController<IncidenciaActivity> form = Robolectric.buildActivity(IncidenciaActivity.class, started).setup();
        ((EditText) form.get().findViewById(R.id.in_email)).setText("ana@example.com");
        ((EditText) form.get().findViewById(R.id.in_texto)).setText("La recarga no llega");
        form.get().findViewById(R.id.in_enviar).performClick();
        // Accepts the dialog that sending the form shows.
        acceptTheLatestDialog();
        // The form's result is handed back to the recharge screen by hand, since Robolectric does
        // not deliver it; the report is only awaited after that.
        shadowOf(recharge).receiveResult(started, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());

        String report = waitFor(() -> RechargeBackend.incidencias.isEmpty() ? null : RechargeBackend.incidencias.get(0));
        assertTrue(report.contains("email=ana@example.com"));
        assertTrue(report.contains("texto=La recarga no llega"));
    }

    @Test
    public void aPushedCommand305ClearsItsTable() {
        MainActivity recharge = rechargeScreen();
        // A DbAdapter of the test opens the app's database directly to put one row into
        // datosgenerales.
        DbAdapter db = new DbAdapter(recharge);
        db.open();
        db.insertDatoGeneral("telefonoAtencion", "963000000");
        assertEquals(1, db.countRows("datosgenerales"));

        // The push arrives as a NOTIFICACION broadcast whose message starts with #305.
        recharge.sendBroadcast(new Intent("NOTIFICACION").setPackage(recharge.getPackageName()).putExtra("message", "#305-2"));
        idle();

        // The row inserted above is gone, so the command cleared the whole table.
        assertEquals(0, db.countRows("datosgenerales"));
        db.close();
    }

    @Test
    public void aPushedCommand950OpensTheSurveyItCarries() {
        MainActivity recharge = rechargeScreen();

        // The text after "#950-" is the survey's address.
        recharge.sendBroadcast(new Intent("NOTIFICACION").setPackage(recharge.getPackageName()).putExtra("message", "#950-http://localhost/encuesta.htm"));
        idle();

        // The WebView must load exactly the address carried in the message.
        assertEquals("http://localhost/encuesta.htm", shadowOf((WebView) recharge.findViewById(R.id.webw)).getLastLoadedUrl());
    }
}
