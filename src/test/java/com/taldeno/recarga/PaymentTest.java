/*
 * Drives the recharge module under Robolectric from the app's launcher, with NFC switched on, a
 * phone number already stored and both local backends running. Each test reads a built Mifare
 * Classic card through the shadowed NFC adapter, opens the first title's offers and confirms the
 * first one. The results are checked on the backend's static lists (facturas, pedidosPagados,
 * grabaciones), on the card's raw dump and on the dialogs shown. Every wait goes through
 * AppStart.waitFor, which runs the main looper until its supplier gives neither null nor false;
 * hence the many "? true : null" lambdas.
 */
package com.taldeno.recarga;

import static es.quavovik.emt.AppStart.idle;
import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.redsys.tpvvinapplibrary.PayingGateway;
import com.taldeno.recarga.activities.DatosFacturacionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import card.MifareClassicCard;
import card.ShadowMifareClassic;
import card.ShadowNfcA;
import card.TransitCardBuilder;
import es.quavovik.emt.AppStart;
import localbackend.TransitBackend;
import recharge.RechargeBackend;

/**
 * Jobs R3, R4 and R5 from the app's start: the offers of the read card's title come from the
 * backend; a recharge paid through the payment stand-in as it stands is refused by the backend's
 * check, and the invoice request carries the billing data saved once; paid, it is written to the
 * next card presented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class})
public class PaymentTest {

    // Runs before each test, so every test starts from a phone that has NFC, has it on and has a
    // stored number.
    @Before
    public void aPhoneWithNfcAndAValidatedNumber() {
        // Without the NFC system feature the default adapter below would not be available to
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // commit() rather than apply() writes the number before the screens start and read it; a
        // stored telefono is what rechargeScreenOf in RechargeJobsTest also uses for a validated
        // phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("emt", 0).edit().putString("telefono", "34600000002").commit();
        // Both backends must be up before AppStart.toRechargeScreen, which walks the app's screens
        // and their web-service calls.
        TransitBackend.start();
        RechargeBackend.start();
    }

    @After
    public void stopTheBackends() throws Exception {
        // AppStart.stop stops only TransitBackend and resets static caches, so the recharge
        // backend is stopped here on its own.
        RechargeBackend.stop();
        AppStart.stop();
    }

    @Test
    public void aRechargePaidThroughTheStandInIsRefusedAndItsInvoiceCarriesTheBillingData() {
        // The same card number is used for the search on the way to the recharge screen and for
        // the card presented later.
        MainActivity recharge = AppStart.toRechargeScreen("0123456789");
        // the backend's titles, data and operators are loaded before the card is presented
        waitFor(() -> ((ListView) recharge.findViewById(R.id.listap)).getCount() > 0);

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // The card carries a title 1 with a balance of 10 trips.
        shadowOf(adapter).dispatchTagDiscovered(new TransitCardBuilder().cardNumber("0123456789")
                .title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 10).build().tag());
        // Once the card is read, the title 1 view gets its click listener and mapReader holds a
        // card session; both are needed before the title can be tapped.
        waitFor(() -> recharge.findViewById(R.id.titulo1nd).hasOnClickListeners() && recharge.mapReader.cardSession != null ? true : null);

        // billing data saved once from the menu
        shadowOf(recharge).clickMenuItem(R.id.cm_datos_facturacion);
        // The menu item starts the billing form for a result; it is set up here from that intent
        // because Robolectric does not start it on its own.
        DatosFacturacionActivity billing = Robolectric.buildActivity(DatosFacturacionActivity.class,
                shadowOf(recharge).getNextStartedActivityForResult().intent).setup().get();
        // values and fields are paired by index, so both arrays must keep the same order and
        // length.
        String[] values = {"ana@example.com", "Ana Pérez", "Calle Mayor 1", "Valencia", "46001", "12345678Z"};
        int[] fields = {R.id.efac_email, R.id.efac_nombre, R.id.efac_direccion, R.id.efac_poblacion, R.id.efac_cp, R.id.efac_nif};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) billing.findViewById(fields[i])).setText(values[i]);
        }
        billing.findViewById(R.id.bfac_guardar).performClick();
        // Runs the main looper so the save posted by the click completes before the recharge flow
        // uses the billing data.
        idle();

        recharge.findViewById(R.id.titulo1nd).performClick();
        ListView offers = recharge.findViewById(R.id.listView1);
        // Two offers are listed for this title; the count guards against clicking while the list
        // is still empty or partly filled.
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2 ? true : null);
        // Creates the list's item views so that performItemClick has a row to click.
        shadowOf(offers).populateItems();
        shadowOf(offers).performItemClick(0);

        // Waits for the dialog that holds the invoice checkbox; other dialogs may be the latest
        // for a while, so a dialog is taken only when it shows that checkbox.
        AlertDialog options = waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.checkbox_generar_factura_2) != null ? d : null;
        });
        ((CheckBox) options.findViewById(R.id.checkbox_generar_factura_2)).setChecked(true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The invoice request reaches the backend asynchronously; the first entry of facturas is
        // the one made by this recharge.
        Map<String, String> invoice = waitFor(() -> RechargeBackend.facturas.isEmpty() ? null : RechargeBackend.facturas.get(0));
        assertEquals("ana@example.com", invoice.get("email"));
        assertEquals("12345678Z", invoice.get("NIF"));
        assertEquals("46001", invoice.get("CP"));
        // Without PayingGateway installed the payment ends in the not-approved message, looked up
        // from resources so the check follows the app's language.
        String refused = recharge.getString(R.string.str_pago_no_aprobado);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())) ? true : null);
    }

    // Same start as the first test, but with PayingGateway installed the payment goes through and
    // the recharge is then written to the card.
    @Test
    public void aPaidRechargeIsWrittenToTheNextCardPresentedAndTheBackendRecordsIt() {
        MainActivity recharge = AppStart.toRechargeScreen("0123456789");
        // the backend's titles, data and operators are loaded before the card is presented
        waitFor(() -> ((ListView) recharge.findViewById(R.id.listap)).getCount() > 0);

        // The card is kept in a variable because the same card is presented twice and its dump is
        // read at the end.
        MifareClassicCard card = new TransitCardBuilder().cardNumber("0123456789")
                .title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 10).build();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).dispatchTagDiscovered(card.tag());
        waitFor(() -> recharge.findViewById(R.id.titulo1nd).hasOnClickListeners() && recharge.mapReader.cardSession != null ? true : null);
        // the screen answers one request at a time: the read's reports to the backend end first
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled ? true : null);
        recharge.findViewById(R.id.titulo1nd).performClick();
        ListView offers = recharge.findViewById(R.id.listView1);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2 ? true : null);
        shadowOf(offers).populateItems();
        // Offer 0 is "Bono 10 viajes", the first of the two offers listed for this title.
        shadowOf(offers).performItemClick(0); // 10 trips

        // Installed only around the payment; the finally block removes it even when a wait times
        // out, so it cannot carry over into other tests.
        PayingGateway.install();
        try {
            AlertDialog options = waitFor(() -> {
                AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.checkbox_generar_factura_2) != null ? d : null;
            });
            // The invoice checkbox is left unchecked here, so no billing data is involved.
            options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // paid: the screen waits for the card with the backend's blocks and keys
            waitFor(() -> recharge.grabarRecarga == 1 ? true : null);
        } finally {
            PayingGateway.remove();
        }
        // Presenting the same tag again is the write step: the screen, waiting with grabarRecarga
        // at 1, writes the recharge into this card object.
        shadowOf(adapter).dispatchTagDiscovered(card.tag());

        // The first recorded write on the backend belongs to this test's card.
        Map<String, String> recorded = waitFor(() -> RechargeBackend.grabaciones.isEmpty() ? null : RechargeBackend.grabaciones.get(0));
        // The write is tied to the payment: its refPago must be the first order reported as paid.
        assertEquals(RechargeBackend.pedidosPagados.get(0), recorded.get("refPago"));
        // title 1's trip balance, stored byte 4 of block 5 and of its copy, block 6
        assertEquals(20, card.dump()[5 * 16 + 4]);
        assertEquals(20, card.dump()[6 * 16 + 4]);

        // the success message gives the phases' times, none negative (the sector write sets no
        // end of the check and of the whole)
        String shown = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog's content is searched from its decor view, since the WebView's id is not
            // used here.
            WebView page = d == null ? null : webView(d.getWindow().getDecorView());
            return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data;
        });
        // The optional minus sign lets a negative time match, so it fails the assertion below
        // instead of going unmatched.
        Matcher times = Pattern.compile("(Lectura|Grabación|Carga|Total): (-?\\d+) ms").matcher(shown);
        int phases = 0;
        // Counts every match while checking that its number is zero or more.
        for (; times.find(); phases++) {
            assertTrue(times.group(), Long.parseLong(times.group(2)) >= 0);
        }
        // Exactly four matches in all, one per expected label, so a missing phase also fails.
        assertEquals(4, phases);
    }

    // Depth-first search that returns the first WebView found under view, or null when there is
    // none.
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
