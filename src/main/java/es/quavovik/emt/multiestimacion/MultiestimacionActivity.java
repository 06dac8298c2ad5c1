/*
 * Hosts the multi-estimation list: a static start helper launches it, and onCreate sets a light
 * status bar, builds the toolbar with a translated title and up button, and places a new
 * MultiestimacionFragment in its container.
 */
package es.quavovik.emt.multiestimacion;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;

public class MultiestimacionActivity extends EMTBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MultiestimacionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiestimacion);

        // Light status bar icons and Context.getColor need API 23, hence the check; older devices
        // keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        initToolbar();

        // There is no savedInstanceState check, so a fresh fragment is created on every onCreate,
        // including recreation, and replace swaps out any fragment the manager restored.
        MultiestimacionFragment frgMultiestimacion = new MultiestimacionFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.act_multiestimacion_fragment_container, frgMultiestimacion).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen directly instead of relying on a declared parent activity.
        finish();
        return super.onSupportNavigateUp();
    }

    private void initToolbar()
    {
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_MULTIESTIMACION)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }
}
