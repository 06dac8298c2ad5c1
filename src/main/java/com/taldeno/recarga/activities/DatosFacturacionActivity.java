/*
 * Edits the billing details kept in PrefsStore: on open it fills the form from the saved data, and
 * its buttons save, cancel or erase them. The message extra picks the mode. Mode 1 wires all three
 * buttons to listeners that return FACTURACION_RES 1, while any other value returns 1 on save and
 * 2 on cancel or erase. Saving needs an email accepted by AppLog.isValidEmail; otherwise an error
 * message shows and the screen stays open. Every exit goes through finishWithResult, which adds
 * id_intent 100.
 */
package com.taldeno.recarga.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.card2.AppLog;
import app.card2.PrefsStore;
import app.transit.BillingData;

import com.taldeno.recarga.BaseActivity;
import com.taldeno.recarga.R;

import java.util.Objects;

public class DatosFacturacionActivity extends BaseActivity {
    private final View.OnClickListener saveListener = this::saveFormData;

    /**
     * Save in mode 1 does the same checks and storing as saveFormData; only the log text differs.
     */
    private final View.OnClickListener saveAndReturnListener = view -> {
        // Only the email is trimmed; the other fields are stored exactly as typed.
        String _email = ((EditText)findViewById( R.id.efac_email)).getText().toString().trim();
        String _nombre = ((EditText)findViewById( R.id.efac_nombre)).getText().toString();
        String _direccion = ((EditText)findViewById( R.id.efac_direccion)).getText().toString();
        String _poblacion= ((EditText)findViewById( R.id.efac_poblacion)).getText().toString();
        String _cp = ((EditText)findViewById( R.id.efac_cp)).getText().toString();
        String _nif = ((EditText)findViewById( R.id.efac_nif)).getText().toString();

        AppLog.log("guardarDatosFacturacionListenerCM");
        //Comprobar email
        if (AppLog.isValidEmail(_email)) {
            AppLog.log("email válido");
            BillingData fact = new BillingData(_email, _nombre, _direccion,
                    _poblacion, _cp, _nif);
            PrefsStore.saveBillingData(getApplicationContext(), fact);
            finishWithResult(1);
        } else {
            mostrarMensajeHTML(getString(R.string.email_erroneo));
        }
    };
    private final View.OnClickListener cancelListener = this::cancelFlow;
    /**
     * In mode 1 cancel leaves the stored data unchanged and still returns 1.
     */
    private final View.OnClickListener returnListener = view -> finishWithResult(1);
    private final View.OnClickListener eraseListener = view -> confirmErase();

    private final View.OnClickListener eraseAndReturnListener = view -> eraseAndReturn();

    private void saveFormData(View vista) {

        String _email = ((EditText) findViewById(R.id.efac_email)).getText().toString().trim();
        String _nombre = ((EditText) findViewById(R.id.efac_nombre)).getText().toString();
        String _direccion = ((EditText) findViewById(R.id.efac_direccion)).getText().toString();
        String _poblacion = ((EditText) findViewById(R.id.efac_poblacion)).getText().toString();
        String _cp = ((EditText) findViewById(R.id.efac_cp)).getText().toString();
        String _nif = ((EditText) findViewById(R.id.efac_nif)).getText().toString();

        AppLog.log("guardarDatosFacturacionListener - email: " + _email);
        //Comprobar email
        if (AppLog.isValidEmail(_email)) {
            BillingData fact = new BillingData(_email, _nombre, _direccion,
                    _poblacion, _cp, _nif);
            PrefsStore.saveBillingData(getApplicationContext(), fact);
            AppLog.log("Entra en verConfPagosVN: 1");
            finishWithResult(1);
        } else mostrarMensajeHTML(getString(R.string.email_erroneo));
    }

    private void cancelFlow(View view) {
        AppLog.log("Entra en verConfPagosVN: 2");
        finishWithResult(2);
    }

    /**
     * Clearing runs only from the positive button. The negative button just closes the dialog, and
     * the screen stays open.
     */
    public final void confirmErase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(appTitle).setIcon(iconRes);
        builder.setMessage(getString(R.string.borrar_datos_facturacion));
        builder.setPositiveButton(getString(R.string.str_Aceptar), this::clearBillingData);
        builder.setNegativeButton(getString(R.string.boton_cancelar), (dialog, id) -> {});
        builder.show();
    }

    public final void eraseAndReturn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(appTitle).setIcon(iconRes);
        builder.setMessage(getString(R.string.borrar_datos_facturacion));
        builder.setPositiveButton(getString(R.string.str_Aceptar), (dialog, id) -> {
            // Erased data is six empty strings. onCreate treats an empty email as no saved data,
            // so the form then opens blank.
            BillingData fact = new BillingData("", "", "", "", "", "");
            PrefsStore.saveBillingData(getApplicationContext(), fact);
            finishWithResult(1);
        });
        builder.setNegativeButton(getString(R.string.boton_cancelar), (dialog, id) -> {});
        builder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_datos_facturacion);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_activity_datos_facturacion));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppLog.log("Entra en DatosFacturacionActivity::OnCreate");
        Intent recibido = getIntent();
        // A missing message extra throws NullPointerException and a non-number throws
        // NumberFormatException, both before any button is wired.
        String mensaje = Objects.requireNonNull(recibido.getStringExtra("message"));
        int cm = Integer.parseInt(mensaje);
        AppLog.log("cm:" + cm);
        AppLog.log("nombreServicio:" + appTitle);
        // Recuperar datos de facturación

        BillingData datos = PrefsStore.loadBillingData(getApplicationContext());
        if (datos != null) {
            // Fields are filled only when saved data exist with a non-empty email; otherwise they
            // keep their layout defaults.
            if (!(datos.getEmail().equals(""))) {
                ((EditText) findViewById(R.id.efac_email)).setText(datos.getEmail());
                ((EditText) findViewById(R.id.efac_nombre)).setText(datos.getName());
                ((EditText) findViewById(R.id.efac_direccion)).setText(datos.getAddress());
                ((EditText) findViewById(R.id.efac_poblacion)).setText(datos.getCity());
                ((EditText) findViewById(R.id.efac_cp)).setText(datos.getPostalCode());
                ((EditText) findViewById(R.id.efac_nif)).setText(datos.getNif());
            }
        }


        Button btnGuardar = findViewById(R.id.bfac_guardar);
        // cm 1 selects the return-style listener for each of the three buttons; any other value
        // selects the save, cancel and erase-with-2 ones.
        if (cm == 1) {
            btnGuardar.setOnClickListener(saveAndReturnListener);
        } else {
            btnGuardar.setOnClickListener(saveListener);
        }

        Button btnCancelar = findViewById(R.id.bfac_cancelar);
        if (cm == 1) {
            btnCancelar.setOnClickListener(returnListener);
        } else {
            btnCancelar.setOnClickListener(cancelListener);
        }

        Button btnBorrar = findViewById(R.id.bfac_borrar);
        if (cm == 1) btnBorrar.setOnClickListener(eraseAndReturnListener);
        else {
            btnBorrar.setOnClickListener(eraseListener);
        }

    }

    /**
     * Positive button of confirmErase: stores empty data and returns result 2, unlike
     * eraseAndReturn, which returns 1.
     */
    private void clearBillingData(DialogInterface dialog, int id) {
        BillingData fact = new BillingData("", "", "", "", "", "");
        PrefsStore.saveBillingData(getApplicationContext(), fact);
        AppLog.log("Entra en verConfPagosVN: 2");
        finishWithResult(2);
    }

    /**
     * The only exit: returns FACTURACION_RES with id_intent 100 under RESULT_OK and finishes, so
     * the caller sees RESULT_OK even after a cancel.
     */
    public final void finishWithResult(int result) {
        AppLog.log("Entra en atras: " + result);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("FACTURACION_RES", result);
        returnIntent.putExtra("id_intent", 100);
        AppLog.log("resultado: " + result);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
