package es.quavovik.emt.entrance.searchlinestop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;

import java.util.ArrayList;

/**
 * Hosts SearchLineStopFragment, either as a plain screen or in a selection mode whose result goes
 * back to the caller.
 */
public class SearchLineStopActivity extends EMTBaseActivity {

    private SearchLineStopFragment mSearchLineStopFragment;

    /**
     * Este método se usa para lanzar la actividad desde otra.
     *
     * @param context Contexto para poder utilizar el método startActivity.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, SearchLineStopActivity.class);
        context.startActivity(starter);
    }

    /**
     * Método para lanzar la actividad es modo seleccionar.
     *
     * @param activity    Actividad desde donde se seleccionará una parada.
     * @param requestCode El código asignado a la activity for result.
     */
    public static void startActivityForSelection(Activity activity, int requestCode, boolean isFromAlarms) {
        Intent starter = new Intent(activity, SearchLineStopActivity.class);
        // These string keys must match the keys read wherever the extras are consumed.
        starter.putExtra("EXTRA_KEY_PICK_LINE_STOP", true);
        starter.putExtra("EXTRA_KEY_IS_FROM_ALARMS", isFromAlarms);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Método para lanzar la actividad en modo seleccionar y pasando como parámetros los ids de
     * las paradas para prefiltrar el mapa.
     *
     * @param activity     Actividad desde donde se seleccionará una parada.
     * @param requestCode  El código asignado a la activity for result.
     * @param lineStopsIds Listado de ids de las paradas por las que se quiere prefiltrar el mapa.
     * @param isFromAlarms Indica si es llamada desde la configuración de las alarmas.
     */
    public static void startActivityForSelectionPrefiltered(Activity activity, int requestCode, ArrayList<String> lineStopsIds, boolean isFromAlarms) {
        Intent starter = new Intent(activity, SearchLineStopActivity.class);
        starter.putExtra("EXTRA_KEY_PICK_LINE_STOP", true);
        // Passes the stop ids that prefilter the map.
        starter.putStringArrayListExtra("EXTRA_KEY_LINE_STOP_IDS_ARRAY", lineStopsIds);
        starter.putExtra("EXTRA_KEY_IS_FROM_ALARMS", isFromAlarms);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Método para lanzar la actividad en modo seleccionar y pasando como parámetros los ids de
     * las paradas y la línea seleccionada para prefiltrar el mapa.
     *
     * @param activity     Actividad desde donde se seleccionará una parada.
     * @param requestCode  El código asignado a la activity for result.
     * @param lineStopsIds Listado de ids de las paradas por las que se quiere prefiltrar el mapa.
     * @param busNumber    Número de bus al que pertenecen las paradas.
     * @param isFromAlarms Indica si es llamada desde la configuración de las alarmas.
     */
    public static void startActivityForSelectionWithBusNumber(Activity activity, int requestCode, ArrayList<String> lineStopsIds, String busNumber, boolean isFromAlarms) {
        Intent starter = new Intent(activity, SearchLineStopActivity.class);
        starter.putExtra("EXTRA_KEY_PICK_LINE_STOP", true);
        starter.putStringArrayListExtra("EXTRA_KEY_LINE_STOP_IDS_ARRAY", lineStopsIds);
        // Adds the bus number the given stops belong to, alongside the stop ids.
        starter.putExtra("EXTRA_KEY_BUS_NUMBER", busNumber);
        starter.putExtra("EXTRA_KEY_IS_FROM_ALARMS", isFromAlarms);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_line_stop);
        // The light status bar flag needs API 23. It switches the status bar icons to dark so they
        // stay visible on the white bar. It also replaces any other system UI flags on the decor
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                       .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        initToolbar();
        if (savedInstanceState == null) {
            mSearchLineStopFragment = new SearchLineStopFragment();
            // The fragment is created only on the first creation; afterwards the restored one is reused.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mSearchLineStopFragment).commit();
        } else {
            mSearchLineStopFragment = (SearchLineStopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    /**
     * The QR reader is started through this activity, so its result is handed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSearchLineStopFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Método para configurar la Toolbar.
     */
    private void initToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be set as the action bar first, or getSupportActionBar returns null
        // below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_PARADAS_TITULO)));
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }
}
