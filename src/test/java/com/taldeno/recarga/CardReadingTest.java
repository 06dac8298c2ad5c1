/*
 * Robolectric tests of the recharge screen's NFC reading, with shadows standing in for
 * MifareClassic and NfcA. Setup turns on the NFC feature and the adapter and stores a phone number
 * in the "emt" preferences. Each test then builds a card, opens the recharge screen, and passes
 * the card's tag to the adapter. It then waits for the HTML report loaded into the WebView and
 * checks that report and the screen's text fields. AppStart.stop runs after each test.
 */
package com.taldeno.recarga;

import static es.quavovik.emt.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import card.MifareClassicCard;
import card.ShadowMifareClassic;
import card.ShadowNfcA;
import card.TransitCardBuilder;
import es.quavovik.emt.AppStart;
import localbackend.TransitBackend;

/**
 * Jobs R1 and R2: a card's detail opens the recharge screen with its NFC button, and a card
 * presented to that screen is read through the NFC reader and shown as it was built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class})
public class CardReadingTest {

    @Before
    public void aPhoneWithNfcSwitchedOn() {
        // Without the NFC feature and an enabled adapter, the screen could not enter reader mode,
        // and read() asserts that it has.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // commit writes synchronously, so the value is stored before any screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("emt", 0).edit().putString("telefono", "34600000001").commit();
    }

    @After
    public void forgetTheCachesOfThisApplication() throws Exception {
        // Runs after every test, so state left by one test does not reach the next.
        AppStart.stop();
    }

    private static TransitCardBuilder card() {
        // Base card shared by the tests: a card number, two titles, two validations and one load.
        // Tests change it by chaining more builder calls.
        return new TransitCardBuilder()
                .cardNumber("0123456789")
                .title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 10)
                .title2(200, 0, 255, TransitCardBuilder.dateTime(2026, 3, 4, 9, 15), 5)
                .validation(0, 1, 100, TransitCardBuilder.dateTime(2026, 11, 20, 7, 45), 1, 3, 1)
                .validation(1, 1, 200, TransitCardBuilder.dateTime(2026, 12, 1, 18, 5), 1, 4, 1)
                .load(0, 1, 4660, TransitCardBuilder.date(2026, 10, 5), 1, 1, 100, 1050);
    }

    @Test
    public void aCardsDetailOpensTheRechargeScreenThatReadsThePresentedCard() {
        // Only this test starts the transit backend, which opening the screen through the card's
        // detail uses.
        TransitBackend.start();
        MainActivity recharge = AppStart.toRechargeScreen("0123456789");

        String html = read(recharge, card().build());
        assertEquals("0123456789", text(recharge, R.id.sn));
        // The screen text joins the title's first value with its last one. For example,
        // title1(100, …, 10) appears as "100: 10 viajes".
        assertEquals("100: 10 viajes", text(recharge, R.id.titulo1nd));
        assertEquals("200: 5 viajes", text(recharge, R.id.titulo2nd));
        assertTrue(html.contains("2026/11/20 07:45"));
        assertTrue(html.contains("2026/12/01 18:05"));
        assertTrue(html.contains("05/10/2026"));
        assertTrue(html.contains("10,50"));
    }

    @Test
    public void blocksFailingTheirCrcShowAsMissing() {
        // Spoiling the CRC of block 28 hides the second validation's date only. The first
        // validation is still shown, and the report marks the block as having errors.
        String html = read(rechargeScreen(), card().badCrc(28).build());

        assertTrue(html.contains("2026/11/20 07:45"));
        assertFalse(html.contains("2026/12/01 18:05"));
        assertTrue(html.contains("Bloque con errores"));
    }

    @Test
    public void aTuinCardShowsItsSignBalanceAndLastStation() {
        // The first title is rebuilt with a different code and no trips, and tuin and field are
        // added on top of the base card.
        String html = read(rechargeScreen(), card()
                .title1(1271, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 0)
                .tuin(1, 2345).field(36, 26, 8, 77).build());

        assertTrue(html.contains("-2345"));
        assertTrue(html.contains("[MVEn]</span><span class=\"rigth\">77</span>"));
    }

    @Test
    public void aTornMapBlockIsShownFromItsValidTwin() throws Exception {
        // a card in map state 1 whose block 5 kept a write cut short: other data and a failing CRC
        MifareClassicCard card = card().title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 7).field(5, 5, 2, 1).build();
        // Mifare Classic blocks are 16 bytes, so bytes 80 to 96 of the dump are block 5. That
        // block comes from a twin card with 17 trips and a spoiled CRC.
        byte[] torn = Arrays.copyOfRange(card().title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 17)
                .field(5, 5, 2, 1).badCrc(5).build().dump(), 80, 96);
        MifareClassic mfc = MifareClassic.get(card.tag());
        mfc.connect();
        // Block 5 lies in sector 1, which must be authenticated with key B before the write.
        assertTrue(mfc.authenticateSectorWithKeyB(1, TransitCardBuilder.KEY_B));
        mfc.writeBlock(5, torn);
        mfc.close();

        MainActivity recharge = rechargeScreen();
        read(recharge, card);
        // The report shows 7 trips, not the 17 of the torn block, so the reader used the block's
        // valid twin.
        assertEquals("100: 7 viajes", text(recharge, R.id.titulo1nd));
    }

    /** The recharge screen as the card detail's NFC button opens it. */
    private static MainActivity rechargeScreen() {
        // SINGLE_TOP matches how the card detail's NFC button opens the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setup drives the activity through create, start and resume, so reader mode is on before
        // a tag is dispatched.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Holds the card to the phone and waits for the screen to show it; gives the report shown. */
    private static String read(MainActivity activity, MifareClassicCard card) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // If the screen has not entered reader mode, the test fails here rather than waiting for a
        // report.
        assertTrue(shadowOf(adapter).isInReaderMode());
        shadowOf(adapter).dispatchTagDiscovered(card.tag());
        // the read runs in the background; the screen shows the card when it ends
        return waitFor(() -> {
            WebView report = activity.findViewById(R.id.webw2);
            // Gives null until a page has been loaded into the report view, and the page's HTML
            // after that.
            return shadowOf(report).getLastLoadDataWithBaseURL() == null ? null : shadowOf(report).getLastLoadDataWithBaseURL().data;
        });
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
