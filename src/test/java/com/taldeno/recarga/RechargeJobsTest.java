package com.taldeno.recarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.EditText;

import com.taldeno.recarga.activities.IncidenciaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import recharge.RechargeBackend;

/**
 * Jobs R1, R5 and R6 on the recharge screen as the card detail's NFC button opens it: a phone is
 * validated by SMS and registered, an incident report reaches the recharge backend, and a pushed
 * command 305 clears its table.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Before
    public void aPhoneWithNfcSwitchedOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        RechargeBackend.start();
    }

    @After
    public void stopTheBackend() {
        RechargeBackend.stop();
    }

    private static MainActivity rechargeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void aPhoneIsValidatedWithTheCodeTheBackendSendsAndRegistered() {
        MainActivity recharge = rechargeScreen();
        ((EditText) recharge.findViewById(R.id.telefono_val)).setText("600123456");
        recharge.findViewById(R.id.aceptar_validacion).performClick();
        // the SMS that the backend sent reaches the phone once the screen waits for it
        String sms = waitFor(() -> recharge.smsReceiver == null ? null : RechargeBackend.codigosSms.get("34600123456"));
        recharge.sendBroadcast(new Intent("MENSAJE_SMS").setPackage(recharge.getPackageName()).putExtra("message", sms));
        idle();
        acceptTheLatestDialog(); // phone validated
        acceptTheLatestDialog(); // terms

        waitFor(() -> RechargeBackend.registros.isEmpty() ? null : RechargeBackend.registros);
        assertEquals("34600123456", RechargeBackend.registros.get(0).get("tel"));
        assertTrue(RechargeBackend.telefonosValidados.contains("34600123456"));
    }

    private static void acceptTheLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void anIncidentReportReachesTheBackend() {
        MainActivity recharge = rechargeScreen();
        shadowOf(recharge).clickMenuItem(R.id.cm_incidencia);
        Intent started = shadowOf(recharge).getNextStartedActivityForResult().intent;
        ActivityController<IncidenciaActivity> form = Robolectric.buildActivity(IncidenciaActivity.class, started).setup();
        ((EditText) form.get().findViewById(R.id.in_email)).setText("ana@example.com");
        ((EditText) form.get().findViewById(R.id.in_texto)).setText("La recarga no llega");
        form.get().findViewById(R.id.in_enviar).performClick();
        acceptTheLatestDialog();
        shadowOf(recharge).receiveResult(started, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());

        String report = waitFor(() -> RechargeBackend.incidencias.isEmpty() ? null : RechargeBackend.incidencias.get(0));
        assertTrue(report.contains("email=ana@example.com"));
        assertTrue(report.contains("texto=La recarga no llega"));
    }

    @Test
    public void aPushedCommand305ClearsItsTable() {
        MainActivity recharge = rechargeScreen();
        DbAdapter db = new DbAdapter(recharge);
        db.open();
        db.insertDatoGeneral("telefonoAtencion", "963000000");
        assertEquals(1, db.countRows("datosgenerales"));

        recharge.sendBroadcast(new Intent("NOTIFICACION").setPackage(recharge.getPackageName()).putExtra("message", "#305-2"));
        idle();

        assertEquals(0, db.countRows("datosgenerales"));
        db.close();
    }

    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = value.get();
            if (result != null) {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
