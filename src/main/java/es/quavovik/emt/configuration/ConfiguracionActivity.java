/*
 * Settings screen that hosts a ConfiguracionFragment under a toolbar. onCreate sets the layout and
 * gives the status bar dark icons on white on API 23 and up. It then builds the toolbar with a
 * translated title and an up button, and adds the fragment only on a fresh start. Up navigation
 * closes the activity. updateRegisterDevice sends a device-registration request and ignores both
 * its result and any error.
 */
package es.quavovik.emt.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.register_device.RegisterDeviceRequest;
import es.quavovik.emt.requests.register_device.RegisterDeviceResponse;

public class ConfiguracionActivity extends EMTBaseActivity {

    /**
     * Convenience launcher that starts this activity from any Context without extras.
     */
    public static void start(Context context){
        Intent i = new Intent(context, ConfiguracionActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        // The light-status-bar flag and Context.getColor both need API 23. The guard keeps older
        // devices on their default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        initToolbar();

        if (savedInstanceState == null) {
            ConfiguracionFragment configFragment = new ConfiguracionFragment();
            // Puts a new settings fragment in the container on first creation; after recreation
            // the fragment restored by the system is kept.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, configFragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen instead of navigating to a parent activity.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Fire-and-forget: the request goes out through the app's content resolver, and both callbacks
     * are empty, so failures are silently dropped.
     */
    public void updateRegisterDevice() {
        new RegisterDeviceRequest().launch(getContentResolver(), new DataStrategy.InteractDispatcherObject<RegisterDeviceResponse>() {
            @Override
            public void error(Throwable error) {

            }

            @Override
            public void response(int idTask, RegisterDeviceResponse result) {

            }
        });
    }

    /**
     * setSupportActionBar must run before getSupportActionBar. Otherwise the action bar used for
     * the content description would not be this toolbar.
     */
    private void initToolbar() {
        // Set a Toolbar to replace the ActionBar.
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        CharSequence toolbarTitle = getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURACION));
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        // Gives the up button a translated accessibility label.
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }
}
