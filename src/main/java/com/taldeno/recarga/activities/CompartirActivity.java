/*
 * Offers three buttons that share the app's share text as plain text with Facebook, Twitter or
 * WhatsApp, through a chooser limited to that app's package. Each handler first asks the package
 * manager for the app. If the app is not installed, a short toast says so and nothing is shared. A
 * started share sets an OK result with id_intent 102 and COMPARTIR 1 for the calling activity.
 */
package com.taldeno.recarga.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.card2.AppLog;
import app.text.LogWriter;

import com.taldeno.recarga.BaseActivity;
import com.taldeno.recarga.R;

import java.util.Objects;

public class CompartirActivity extends BaseActivity {
    /**
     * Loaded from msg_compartir in onCreate, and all three buttons send it unchanged.
     */
    public String shareText;
    /**
     * Listeners are fields bound to the handlers below and attached to their buttons in onCreate.
     */
    private final View.OnClickListener facebookListener = this::publicarEnFacebook;
    private final View.OnClickListener twitterListener = this::enviarTweet;
    private final View.OnClickListener whatsappListener = this::enviarMensajeWhatsapp;

    private void publicarEnFacebook(View view) {
        String texto = shareText;
        PackageManager pm = getPackageManager();

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Throws NameNotFoundException when the app is missing, which skips both the share and
            // the result.
            PackageInfo info = pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            AppLog.log("publicarEnFacebook - " + info.toString());
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_TEXT, texto);
            startActivity(Intent.createChooser(intent, "Compartir con"));
            // The result is set as soon as the chooser starts, whether or not the user completes
            // the share, and is delivered when this activity finishes.
            setResult(RESULT_OK, new Intent().putExtra("id_intent", 102).putExtra("COMPARTIR", 1));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Facebook " + getString(R.string.no_esta_instalado), Toast.LENGTH_SHORT).show();
        }
    }

    private void enviarTweet(View view) {
        String texto = shareText;
        PackageManager pm = getPackageManager();

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            PackageInfo info = pm.getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
            AppLog.log("enviarTweet - " + info.toString());
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, texto);
            startActivity(Intent.createChooser(intent, "Compartir con"));
            setResult(RESULT_OK, new Intent().putExtra("id_intent", 102).putExtra("COMPARTIR", 1));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Twitter " + getString(R.string.no_esta_instalado), Toast.LENGTH_SHORT).show();
        }
    }

    private void enviarMensajeWhatsapp(View view) {
        String texto = shareText;
        PackageManager pm = getPackageManager();

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            PackageInfo info = pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            AppLog.log("enviarMensajeWhatsapp - " + info.toString());
            intent.setPackage("com.whatsapp");

            intent.putExtra(Intent.EXTRA_TEXT, texto);
            // Same flow as the other two buttons; only the package, the log text and the chooser
            // title differ.
            startActivity(Intent.createChooser(intent, "Share with"));
            setResult(RESULT_OK, new Intent().putExtra("id_intent", 102).putExtra("COMPARTIR", 1));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp " + getString(R.string.no_esta_instalado), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.log("Entra en DatosFacturacionActivity::OnCreate");

        shareText = getString(R.string.msg_compartir);

        Intent recibido = getIntent();
        // The caller must pass a message extra holding an integer. A missing extra throws
        // NullPointerException and a non-number throws NumberFormatException; the value is only
        // logged here.
        String mensaje = Objects.requireNonNull(recibido.getStringExtra("message"));
        int cm = Integer.parseInt(mensaje);
        AppLog.log("cm:" + cm);
        LogWriter.appendAndLog(new StringBuilder("nombreServicio:"), appTitle);

        // The layout must be set before the toolbar and buttons are looked up, because
        // findViewById searches it.
        setContentView(R.layout.activity_compartir);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.str_compartir));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageButton botonFacebook = findViewById(R.id.button_facebook);
        botonFacebook.setOnClickListener(facebookListener);

        ImageButton botonTwitter = findViewById(R.id.button_twitter);
        botonTwitter.setOnClickListener(twitterListener);

        ImageButton botonWhatsapp = findViewById(R.id.button_whatsapp);
        botonWhatsapp.setOnClickListener(whatsappListener);
    }
}
