/*
 * Collects an incident report. The form is prefilled from saved billing data and the emt
 * preferences, and sending needs a valid email and a confirmation. On confirmation the fields and
 * the stored order number are joined into one key=value string with & separators in
 * AppSettings2.lastValue, and the activity returns INCIDENCIA_RES 1. Cancelling, from the button
 * or from the dialog, returns 0, and both paths go through finishWithResult, which adds id_intent
 * 103.
 */
package com.taldeno.recarga.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.card2.AppLog;
import app.card2.PrefsStore;
import app.text.AppSettings2;
import app.transit.BillingData;

import com.taldeno.recarga.BaseActivity;
import com.taldeno.recarga.R;

import java.util.Objects;

public class IncidenciaActivity extends BaseActivity {
    /**
     * Validation uses the trimmed email; an invalid one shows an error and keeps the form open.
     */
    private final View.OnClickListener sendListener = view -> {
        String email = ((EditText) findViewById(R.id.in_email)).getText().toString().trim();
        if (AppLog.isValidEmail(email)) {
            confirmSend();
        } else {
            mostrarMensajeHTML(getString(R.string.email_erroneo));
        }
    };

    private final View.OnClickListener cancelListener = view -> finishWithResult(0);

    public final void confirmSend() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(appTitle).setIcon(iconRes);
        dialogo.setMessage(getString(R.string.msg_enviar_incidencia));
        dialogo.setPositiveButton(getString(R.string.str_Aceptar), (dialog, id) -> {

                String email = ((EditText)findViewById(R.id.in_email)).getText().toString();
                String nombre = ((EditText)findViewById(R.id.in_nombre)).getText().toString();
                String tarjeta = ((EditText)findViewById(R.id.in_tarjeta)).getText().toString();
                String telefono = ((EditText)findViewById(R.id.in_telefono)).getText().toString();
                // The order number comes from the ordenPago entry at send time, not from the form.
                String numeroPedido = PrefsStore.readString(getApplicationContext(),"ordenPago");
                String fechaPedido = ((EditText)findViewById(R.id.in_fecha_pedido)).getText().toString();
                String texto = ((EditText)findViewById(R.id.in_texto)).getText().toString();

                AppLog.log("email: " + email + ", nombre: " + nombre + ", teléfono: " + telefono + ", tarjeta: " + tarjeta + ", numeroPedido: " + numeroPedido + ", fechaPedido: " + fechaPedido + ", texto: " + texto);

                // The report is only stored in this shared setting; this activity sends nothing
                // itself.
                AppSettings2.lastValue = "email=" + email + "&nombre=" + nombre + "&telefono=" + telefono + "&tarjeta=" + tarjeta
                        + "&numeroPedido=" + numeroPedido + "&fechaPedido=" + fechaPedido + "&texto=" + texto;

                finishWithResult(1);
        });
        // Declining closes the whole activity with result 0, not just the dialog.
        dialogo.setNegativeButton(getString(R.string.boton_cancelar), (dialog, id) -> finishWithResult(0));
        dialogo.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incidencia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_activity_incidencia));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppLog.log("Entra en IncidenciaActivity::OnCreate");
        Intent recibido = getIntent();
        // A missing or non-numeric message extra throws here; the parsed value is only logged.
        String mensaje = Objects.requireNonNull(recibido.getStringExtra("message"));
        int cm = Integer.parseInt(mensaje);
        AppLog.log("cm:" + cm);
        AppLog.log("nombreServicio:" + appTitle);
        // Recuperar datos de facturación

        BillingData datos = PrefsStore.loadBillingData(getApplicationContext());
        // Email and name are prefilled only when billing data exist with a non-empty email.
        if (datos != null) {
            if (!(datos.getEmail().equals(""))) {
                ((EditText) findViewById(R.id.in_email)).setText(datos.getEmail());
                ((EditText) findViewById(R.id.in_nombre)).setText(datos.getName());
            }
        }

        // Card UID and phone default to empty strings when not stored, and the order date comes
        // from the fechaPago entry.
        String mifareUID = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("mifareUID", "");
        String telefono = getApplicationContext().getSharedPreferences("emt", Context.MODE_PRIVATE).getString("telefono", "");
        String fechaUltimaRecarga = PrefsStore.readString(getApplicationContext(),"fechaPago");

        ((EditText) findViewById(R.id.in_tarjeta)).setText(mifareUID);
        ((EditText) findViewById(R.id.in_telefono)).setText(telefono);
        ((EditText) findViewById(R.id.in_fecha_pedido)).setText(fechaUltimaRecarga);

        Button btnEnviar = findViewById(R.id.in_enviar);
        btnEnviar.setOnClickListener(sendListener);

        Button btnCancelar = findViewById(R.id.in_cancelar);
        btnCancelar.setOnClickListener(cancelListener);

    }

    /**
     * Returns INCIDENCIA_RES with id_intent 103 under RESULT_OK, then finishes.
     */
    public final void finishWithResult(int result) {
        AppLog.log("Entra en atras: " + result);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("INCIDENCIA_RES", result);
        returnIntent.putExtra("id_intent", 103);
        AppLog.log("resultado: " + result);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
