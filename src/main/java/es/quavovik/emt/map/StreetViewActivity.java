/*
 * Shows a Street View panorama at a coordinate handed in through start. onCreate reads the LatLng
 * extra, finishes when it is absent and requests the panorama from the layout's fragment.
 * onStreetViewPanoramaReady then moves the panorama to that point. If the panorama or coordinate
 * is missing, it instead shows a dialog that closes the activity.
 */
package es.quavovik.emt.map;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;

public class StreetViewActivity extends EMTBaseActivity implements OnStreetViewPanoramaReadyCallback {

    private LatLng mLatLng;

    public static void start(Context context, LatLng latlng) {
        Intent intent = new Intent(context, StreetViewActivity.class);
        // A null coordinate is left out of the intent, which makes the activity finish during
        // creation.
        if(latlng != null) {
            intent.putExtra("EXTRA_KEY_LAT_LNG", latlng);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        // The light status bar flag and getColor(int) need API 23, hence the version check around
        // the white status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        this.initToolbar();
        final Bundle bundleData = getIntent().getExtras();
        if(bundleData != null && bundleData.containsKey("EXTRA_KEY_LAT_LNG")) {
            mLatLng = bundleData.getParcelable("EXTRA_KEY_LAT_LNG");
        }
        if(mLatLng == null) {
            // finish() does not return, so the rest of onCreate still runs; the null check in
            // onStreetViewPanoramaReady also covers this case.
            finish();
        }
        setActionBarTitle(I18nUtils.getTranslatedResource(R.string.TR_STREET_VIEW));
        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.act_street_view_fragment);
        // The panorama arrives later through onStreetViewPanoramaReady on this activity.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

        if(streetViewPanorama == null || mLatLng == null) {
            InfoAlertManager.showInfoDialogWithActivityToFinish(
                this,
                I18nUtils.getTranslatedResource(R.string.TR_NO_ES_POSIBLE_MOSTRAR_LA_UBICACION_SELECCIONADA),
                I18nUtils.getTranslatedResource(R.string.TR_CERRAR)
            );
        } else {
            streetViewPanorama.setPosition(mLatLng);
        }
    }

    private void initToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_STREET_VIEW)));
        this.setSupportActionBar(toolbar);
        // Gives the up button the translated back text as its accessibility label.
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        this.setUpButton(true);
    }
}
