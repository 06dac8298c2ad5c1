/*
 * Shows the first stored credit card in an editable form and lets the user replace it, delete it
 * or leave. onCreate reads the cards from CardDatabase; if none come back, a dialog closes the
 * screen, otherwise the number is split across four fields and the three buttons are wired. The
 * save and delete paths each open their own CardDatabase, close it on both success and failure,
 * and on failure show an error dialog and keep the screen open. The field selectedCard is shared
 * by onCreate, both paths and the delete listener. Every way out goes through finishWithResult,
 * which returns RESULT_OK to the caller.
 */
package com.taldeno.recarga.activities;

import app.text.ExceptionLogger;
import common.MessageDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import model.CreditCard;

import com.taldeno.recarga.BaseActivity;
import com.taldeno.recarga.CardDatabase;
import com.taldeno.recarga.R;

import util.AppLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pantalla que muestra los datos de la tarjeta de crédito almacenada en la aplicación
 * y permite guardarlos o borrar la tarjeta.
 */
public class DatosTarjetaCreditoActivity extends BaseActivity {

    /**
     * The card loaded in onCreate. It is null while no card exists and again after a successful
     * delete; saveCard deletes it before inserting the new one.
     */
    CreditCard selectedCard = null;


    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datos_tarjeta);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.title_activity_datos_tarjeta_credito));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        AppLogger.log("Entra en DatosTarjetaCreditoActivity::OnCreate");

        Intent intent = getIntent();
        // A missing "message" extra makes requireNonNull throw, and a value that is not an integer
        // makes parseInt throw NumberFormatException, so either stops onCreate here.
        String message = Objects.requireNonNull(intent.getStringExtra("message"));
        AppLogger.log("cm:" + Integer.parseInt(message));
        AppLogger.log("nombreServicio:" + appTitle);
        ArrayList<CreditCard> cards = new ArrayList<>();
        CardDatabase cardDB = new CardDatabase(this);
        // If open or getCards throws, cards stays the empty list created above, so the user sees
        // the "no cards" dialog instead of a crash.
        try {
            cardDB.open();
            cards = cardDB.getCards();
        } catch (Exception ex) {
            ExceptionLogger.logException("Excepci\u00f3n obtenerTarjetas: ", ex);
        }
        // Called after the try so the database is closed whether the read succeeded or not.
        cardDB.close();
        if (cards.size() == 0) {
            MessageDialog dialogo = new MessageDialog(this);
            dialogo.setTitle(appTitle).setIcon(iconRes);
            dialogo.setMessage(AppLogger.fromHtml(this, "No hay tarjetas grabadas"));
            // Accepting the dialog is the only action offered, and it closes the screen because
            // there is nothing to edit.
            dialogo.setPositiveButton(getString(R.string.str_Aceptar), (DialogInterface dialog, int which) -> finishWithResult(1) );

            dialogo.show();
        }
        else {
            // Only the first card is shown, even when the database returns several.
            selectedCard = cards.get(0);
            ((EditText)findViewById(R.id.tar_alias)).setText(selectedCard.getAlias());
            String pan = selectedCard.getPan();
            // The stored number must have at least 12 characters, or these substring calls throw.
            // For example, "1234567812345678" fills the fields with "1234", "5678", "1234" and
            // "5678".
            String pan1 = pan.substring(0,4);
            String pan2 = pan.substring(4,8);
            String pan3 = pan.substring(8,12);
            String pan4 = pan.substring(12);
            ((EditText)findViewById(R.id.tar_pan1)).setText(pan1);
            ((EditText)findViewById(R.id.tar_pan2)).setText(pan2);
            ((EditText)findViewById(R.id.tar_pan3)).setText(pan3);
            ((EditText)findViewById(R.id.tar_pan4)).setText(pan4);
            ((EditText)findViewById(R.id.tar_cvv)).setText(selectedCard.getCvv());
            ((EditText)findViewById(R.id.tar_mesc)).setText(selectedCard.getMonth());
            ((EditText)findViewById(R.id.tar_anioc)).setText(selectedCard.getYear());
            final Button btnGuardar = (Button) findViewById(R.id.tar_guardar);
            final Button btnBorrar = (Button) findViewById(R.id.tar_borrar);
            final Button btnCancelar = (Button) findViewById(R.id.tar_cancelar);
            btnGuardar.setOnClickListener(saveListener);
            btnCancelar.setOnClickListener(cancelListener);
            btnBorrar.setOnClickListener(deleteListener);
        }
    }

    /**
     * Muestra un diálogo para confirmar el borrado de la tarjeta
     * @param card tarjeta que se va a borrar
     */
    public final void confirmDeleteCard(final CreditCard card) {
        MessageDialog dialogo = new MessageDialog(this);
        dialogo.setTitle(appTitle).setIcon(iconRes);
        // The prompt shows the hidden string three times and then the number from index 12 on, so
        // "1234567812345678" ends in "5678?".
        dialogo.setMessage(AppLogger.fromHtml(this, "¿" + getString(R.string.pregunta_borrar_tarjeta) + "<br/><br/>" + getString(R.string.oculto) + " "+ getString(R.string.oculto)+ " "+ getString(R.string.oculto) + " " + card.getPan().substring(12) + "?"));
        // The delete only happens on confirmation; the negative button does nothing and leaves the
        // dialog to close.
        dialogo.setPositiveButton(getString(R.string.str_Aceptar), (DialogInterface dialog, int which) -> deleteCard(card, dialog, which) );
        dialogo.setNegativeButton(getString(R.string.boton_cancelar), (DialogInterface dialog, int which) -> {} );
        dialogo.show();
    }

    private final View.OnClickListener deleteListener = v -> {
        CreditCard card = selectedCard;
        // This guard means the delete button has no effect once selectedCard has been cleared.
        if (card != null){
            confirmDeleteCard(card);
        }
    };

    private final View.OnClickListener cancelListener = v -> finishWithResult(1);

    private final View.OnClickListener saveListener = v -> {
        AppLogger.log("Entra en onclick guarDatosTarjetaListener");
        String alias = ((EditText)findViewById(R.id.tar_alias)).getText().toString();
        String pan1 = ((EditText)findViewById(R.id.tar_pan1)).getText().toString();
        String pan2 = ((EditText)findViewById(R.id.tar_pan2)).getText().toString();
        String pan3 = ((EditText)findViewById(R.id.tar_pan3)).getText().toString();
        String pan4 = ((EditText)findViewById(R.id.tar_pan4)).getText().toString();
        String cvv = ((EditText)findViewById(R.id.tar_cvv)).getText().toString();
        String mes = ((EditText)findViewById(R.id.tar_mesc)).getText().toString();
        String anio = ((EditText)findViewById(R.id.tar_anioc)).getText().toString();
        String pan = pan1 + pan2 + pan3 + pan4;
        // The first three groups must have four characters each. For example, a pan1 of "123"
        // stops the save here with an error and stores nothing.
        if (pan1.length() < 4 || pan2.length() < 4 || pan3.length() < 4) {
            showError("N\u00famero de tarjeta incompleto");
            return;
        }

        // The activity finishes only when the save succeeds.
        saveCard(pan, cvv, mes, anio, alias);
    };

    /**
     * The saved card takes the place of the one shown. The security code is not stored.
     */
    private void saveCard(String pan, String cvv, String mes, String anio, String alias) {
        CardDatabase cardDB = new CardDatabase(this);
        try {
            cardDB.open();
            // Removing the shown card first means the insert replaces it and does not add a second
            // card.
            if (selectedCard != null) {
                cardDB.delete(selectedCard.getId());
            }
            cardDB.insert(alias, pan, mes, anio);
        } catch (Exception ex) {
            ExceptionLogger.logException("Excepci\u00f3n guardarTarjeta: ", ex);
            // On failure the database is closed here because the return skips the close below, and
            // the screen stays open so the user can retry.
            cardDB.close();
            showError("No se pudo guardar la tarjeta");
            return;
        }
        cardDB.close();
        finishWithResult(1);
    }

    private void showError(String text) {
        MessageDialog dialogo = new MessageDialog(this);
        dialogo.setTitle(appTitle).setIcon(iconRes);
        dialogo.setMessage(AppLogger.fromHtml(this, text));
        dialogo.setPositiveButton(getString(R.string.str_Aceptar), (DialogInterface dialog, int which) -> {} );
        dialogo.show();
    }

    private void deleteCard(CreditCard card, DialogInterface dialog, int which){
        CardDatabase cardDB = new CardDatabase(this);
        try	{
            cardDB.open();
            cardDB.delete(card.getId());
        }
        catch(Exception ex)	{
            ExceptionLogger.logException("Excepci\u00f3n borrarTarjeta: ", ex);
            // Closed inside the catch for the same reason as in saveCard. The screen stays open
            // after the error dialog.
            cardDB.close();
            showError("No se pudo borrar la tarjeta");
            return;
        }
        cardDB.close();
        // Solo se registran los últimos dígitos del número de tarjeta
        String pan = card.getPan();
        // Cards longer than four characters keep only their last four digits, so
        // "1234567812345678" is logged as "****5678". A null or shorter number is logged as just
        // "****".
        String maskedPan = (pan != null && pan.length() > 4) ? "****" + pan.substring(pan.length() - 4) : "****";
        AppLogger.log("borrarTarjeta: " + maskedPan);
        // Cleared after a successful delete so the delete listener cannot act on a card that is
        // gone.
        selectedCard = null;
        finishWithResult(1);
    }

    /**
     * Always sets RESULT_OK with TARJETA_CREDITO_RES = 1 and id_intent = 101 before finishing,
     * whatever value is passed in.
     */
    public final void finishWithResult(int result){
        AppLogger.log("Entra en atras: " + 1);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TARJETA_CREDITO_RES", 1);
        returnIntent.putExtra("id_intent", 101);
        AppLogger.log("resultado: " + 1);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
