package com.taldeno.recarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import card.MifareClassicCard;
import card.ShadowMifareClassic;
import card.ShadowNfcA;
import card.TransitCardBuilder;

/**
 * Job R2: a card presented to the recharge screen is read through the NFC reader and shown as it
 * was built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {ShadowMifareClassic.class, ShadowNfcA.class})
public class CardReadingTest {

    private static TransitCardBuilder card() {
        return new TransitCardBuilder()
                .cardNumber("0123456789")
                .title1(100, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 10)
                .title2(200, 0, 255, TransitCardBuilder.dateTime(2026, 3, 4, 9, 15), 5)
                .validation(0, 1, 100, TransitCardBuilder.dateTime(2026, 11, 20, 7, 45), 1, 3, 1)
                .validation(1, 1, 200, TransitCardBuilder.dateTime(2026, 12, 1, 18, 5), 1, 4, 1)
                .load(0, 1, 4660, TransitCardBuilder.date(2026, 10, 5), 1, 1, 100, 1050);
    }

    /** Opens the recharge screen as the card detail's NFC button does, presents the card, waits for the read. */
    private static MainActivity read(MifareClassicCard card) throws InterruptedException {
        // a phone with NFC, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shadowOf(adapter).isInReaderMode());
        shadowOf(adapter).dispatchTagDiscovered(card.tag());
        // the read runs in the background; the screen shows the card when it ends
        for (int i = 0; i < 250 && shadowOf((WebView) activity.findViewById(R.id.webw2)).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webw2)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aPresentedCardIsReadAndShownAsBuilt() throws Exception {
        MainActivity activity = read(card().build());

        assertEquals("0123456789", text(activity, R.id.sn));
        assertEquals("100: 10 viajes", text(activity, R.id.titulo1nd));
        assertEquals("200: 5 viajes", text(activity, R.id.titulo2nd));
        String html = html(activity);
        assertTrue(html.contains("2026/11/20 07:45"));
        assertTrue(html.contains("2026/12/01 18:05"));
        assertTrue(html.contains("10,50"));
    }

    @Test
    public void blocksFailingTheirCrcShowAsMissing() throws Exception {
        MainActivity activity = read(card().badCrc(28).build());

        String html = html(activity);
        assertTrue(html.contains("2026/11/20 07:45"));
        assertFalse(html.contains("2026/12/01 18:05"));
        assertTrue(html.contains("Bloque con errores"));
    }

    @Test
    public void aTuinCardShowsItsSignAndBalance() throws Exception {
        MainActivity activity = read(card().title1(1271, 0, 255, TransitCardBuilder.dateTime(2026, 1, 2, 8, 30), 0)
                .tuin(1, 2345).build());

        String html = html(activity);
        assertTrue(html.contains("-2345"));
    }
}
