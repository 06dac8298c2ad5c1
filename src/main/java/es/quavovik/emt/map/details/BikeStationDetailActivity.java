/*
 * Shows one bike-sharing station: its name, available bikes and free docks, the time the figures
 * were read, a mini map and a favourite button. The activity is started with a station gid and
 * sends a station request on every resume. onCallObtained passes a successful response to
 * refreshData through a Handler. refreshData stores the station in mBikeStation, which the title,
 * the favourite dialog, Street View and sharing all read. The mini map is built once, using a
 * location taken from the local station table, and a toolbar "more" item opens a popup for
 * routing, Street View or sharing.
 */
package es.quavovik.emt.map.details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.custom.MiniMapFragment;
import es.quavovik.emt.custom.MiniMapOptions;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.map.StreetViewActivity;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.ShareUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.bikestation.detail.BikeStationParser;
import es.quavovik.emt.webservice.services.bikestation.detail.BikeStationRequest;
import es.quavovik.emt.webservice.services.bikestation.detail.BikeStationResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the alias listener so the add-favourite dialog can report back through onAliasAdded,
 * which refreshes the title and the star.
 */
public class BikeStationDetailActivity extends EMTBaseActivity implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener {

    /**
     * Extra key under which start() stores the station gid and onCreate reads it back.
     */
    private static final String EXTRA_KEY_BIKE_STATION_NUMBER = "EXTRA_KEY_BIKE_STATION_NUMBER";

    private FloatingActionButton mFAB;
    private I18nTextView mTitle;
    private ProgressDialog mProgress;
    /**
     * Created along with the activity, so posted runnables run on the looper of the thread that
     * built it; it is used to dismiss the progress dialog and apply service results.
     */
    private Handler mHandler = new Handler();

    /**
     * Set only after the mini map fragment has been placed, so later refreshes (one per resume)
     * don't rebuild it; if placing it throws, the flag stays false and the next refresh tries
     * again.
     */
    private boolean mAlreadyCentered = false;

    private MiniMapFragment mMiniMapFragment;

    private String mBikeStationGid;
    private BikeStation mBikeStation;

    private I18nTextView mtvAvailableBikesValue, mtvAvailableParkingValue, mtvValidDate;

    /**
     * Keeps the analytics event to one per activity instance, although the data reloads on each
     * resume.
     */
    private boolean isReportedToAnalytics = false;

    public static void start(Context context, String bikeStationGid) {
        Intent starter = new Intent(context, BikeStationDetailActivity.class);
        // A null or empty gid leaves the extra out, and onCreate then finishes the activity.
        if(!StringUtils.isEmpty(bikeStationGid))
            starter.putExtra(EXTRA_KEY_BIKE_STATION_NUMBER, bikeStationGid);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the status bar is white, so the light-status-bar flag switches its icons to
        // dark to stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        setContentView(R.layout.activity_bike_station_detail);
        initToolbar();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_KEY_BIKE_STATION_NUMBER)) {
            mBikeStationGid = extras.getString(EXTRA_KEY_BIKE_STATION_NUMBER);
        }
        if (StringUtils.isEmpty(mBikeStationGid)) {
            finish();
        }
        initUI();
    }

    private void initToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.details_bike_route_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_PARADA_VALENBISI)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        }
    }

    private void initUI(){
        mTitle = (I18nTextView)findViewById(R.id.act_bike_detail_name);

        // Both counters reuse one included layout, so the icon, label and value views are found by
        // the same ids inside each group.
        ViewGroup availableBikesViewGroup = findViewById(R.id.act_bike_detail_available_bikes);

        ImageView availableBikesIv = availableBikesViewGroup.findViewById(R.id.layout_bike_station_icon);
        availableBikesIv.setImageResource(R.drawable.ic_available_bikes);

        I18nTextView availableBikeslbl = availableBikesViewGroup.findViewById(R.id.layout_bike_station_label);
        availableBikeslbl.setText(I18nUtils.getTranslatedResource(R.string.TR_BICICLETAS_DISPONIBLES));

        mtvAvailableBikesValue = availableBikesViewGroup.findViewById(R.id.layout_bike_station_value);

        ViewGroup availableParkingViewGroup = findViewById(R.id.act_bike_detail_available_parking);

        ImageView availableParkingIv = availableParkingViewGroup.findViewById(R.id.layout_bike_station_icon);
        availableParkingIv.setImageResource(R.drawable.ic_available_bike_parking);

        I18nTextView availableParkingLbl = availableParkingViewGroup.findViewById(R.id.layout_bike_station_label);
        availableParkingLbl.setText(I18nUtils.getTranslatedResource(R.string.TR_BORNETAS_DISPONIBLES));

        mtvAvailableParkingValue = availableParkingViewGroup.findViewById(R.id.layout_bike_station_value);

        mtvValidDate = (I18nTextView)findViewById(R.id.act_bike_detail_valid_date_label);

        mFAB = (FloatingActionButton)findViewById(R.id.act_bike_detail_fav_button);

        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStateBikeStationFav();
            }
        });
        // The star can be set before any data arrives because FavoriteManager is queried by gid
        // alone.
        updateFavButton();
    }

    /**
     * Removing a favourite takes effect at once and the title is refreshed. Adding opens the alias
     * dialog with mBikeStation, and its outcome is applied later in onAliasAdded; the final
     * updateFavButton shows the removal right away.
     */
    private void changeStateBikeStationFav() {
        if(FavoriteManager.isBikeStationFav(mBikeStationGid)){
            FavoriteManager.removeBikeStationFav(mBikeStationGid);
            updateName();
        } else{
            DialogAddFavoriteWithAlias dialogAddFavoriteWithAlias = DialogAddFavoriteWithAlias.newInstance(mBikeStation);
            dialogAddFavoriteWithAlias.setOnAliasAddedListener(this);
            dialogAddFavoriteWithAlias.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
        }
        updateFavButton();
    }

    private void updateFavButton() {
        if(FavoriteManager.isBikeStationFav(mBikeStationGid)){
            mFAB.setImageResource(R.drawable.ic_action_star_white_fav);
        } else{
            mFAB.setImageResource(R.drawable.ic_star_white);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title empty, indeterminate and cancelable; it appears on every resume because the
        // request is sent again each time, so the figures refresh whenever the user returns.
        mProgress = ProgressDialog.show(BikeStationDetailActivity.this, "", I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION), true, true);
        BikeStationRequest request = new BikeStationRequest(mBikeStationGid);
        launchService(request, new BikeStationParser(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not stay up over an activity that is no longer
        // visible.
        dismissProgress();
    }

    /**
     * Posting runs the dismiss on the handler's thread, whichever thread calls this method.
     */
    private void dismissProgress() {
        if(mProgress != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.dismiss();
                }
            });
        }
    }

    @Override
    public void onCallObtained(final String callId, final BaseResponse response) {
        super.onCallObtained(callId, response);
        dismissProgress();
        // Only the bike-station call is handled here; other call ids are left to the superclass.
        if(callId == "SERVICE_BIKE_STATION"){
            if(response.isSuccess()) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cast to BikeStationResponse because this branch is reached only for the
                        // bike-station call.
                        refreshData(((BikeStationResponse)response).getBikeStation());
                    }
                });

            } else {
                // Uses the server's error message when there is one, and otherwise falls back to
                // the translated generic error text.
                showEMTInfoError(!StringUtils.isEmpty(response.getErrorMessage()) ? response.getErrorMessage() : I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), false);
            }
        }
    }

    /**
     * A null station is ignored, so the values already on screen stay as they are.
     */
    private void refreshData(BikeStation bikeStation) {
        if(bikeStation != null) {
            mBikeStation = bikeStation;
            if(!isReportedToAnalytics) {
                isReportedToAnalytics = true;
                // The label is "number - address", e.g. station 42 at "Calle A" logs "42 - Calle
                // A".
                EMTApplication.getInstance().getAnalyticsManager().logEvent("DETALLE_VALENBISI", String.format("%s - %s", StringUtils.getStringNullSafe(String.valueOf(mBikeStation.getNumber())), StringUtils.getStringNullSafe(mBikeStation.getAddress())));
            }
            if(!mAlreadyCentered) {
                try {
                    // The location comes from the local table row with the same gid and is copied
                    // onto the fetched station before the map options are built. If the row is
                    // missing, the null access is caught here with the other errors.
                    BikeStationTable miniTable = BikeStationTable.getCurrent();
                    BikeStation bsSimple = miniTable.findOneWithColumn(miniTable.columnGid, mBikeStationGid);
                    mBikeStation.setLocation(bsSimple.getLocation());
                    mMiniMapFragment = MiniMapFragment.newInstance(MiniMapOptions.createBikeStationMiniOptions(mBikeStation));
                    // commitAllowingStateLoss lets the fragment be placed even when the result
                    // arrives after the activity's state has been saved.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout).replace(R.id.act_bike_detail_minimap_container, mMiniMapFragment).commitAllowingStateLoss();
                    mAlreadyCentered = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateName();

            // Both counts are shown as plain integers from the latest response.
            mtvAvailableBikesValue.setText(String.valueOf(mBikeStation.getAvailable()));
            mtvAvailableParkingValue.setText(String.valueOf(mBikeStation.getFree()));
            // The time is the device clock at refresh time, not one taken from the response; e.g.
            // 14:05 is inserted into the translated "valid at" placeholder.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            mtvValidDate.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DATOS_VALIDOS_A_LAS_PLACEHOLDER), sdf.format(new Date())));
        }
    }

    private void updateName() {
        // Does nothing before the first successful refresh, so the title stays empty until data
        // arrives.
        if(mBikeStation != null) {
            mTitle.setText(mBikeStation.getFormattedNumberAndFullAddress());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the bus-stop menu with the reminder and refresh items hidden, leaving only "more"
        // visible. Any exception while setting the items is printed so the menu still inflates.
        getMenuInflater().inflate(R.menu.menu_bus_stop_details_new, menu);
        try {
            menu.findItem(R.id.menu_bus_stop_details_button_reminder).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_NUEVA_ALARMA)).setVisible(false);
            menu.findItem(R.id.menu_bus_stop_details_button_redo).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_ESTIMACIONES)).setVisible(false);
            menu.findItem(R.id.menu_bus_stop_details_button_more).setTitle(I18nUtils.getTranslatedResource(R.string.TR_VER_MAS));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAliasAdded() {
        updateName();
        updateFavButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles each item first, but its result is ignored and true is always
        // returned, so every item counts as consumed.
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == R.id.menu_bus_stop_details_button_more) {
            // The popup is anchored to the toolbar view of the "more" item.
            showAssociatedPopup(findViewById(R.id.menu_bus_stop_details_button_more));
        } else if (itemId == R.id.menu_bus_stop_details_button_redo) {
        } else if (itemId == R.id.menu_bus_stop_details_button_reminder) {
        }
        return true;
    }

    private void showAssociatedPopup(View anchorView){
        // The theme wrapper applies the overlap-anchor style to the popup.
        ContextThemeWrapper ctw = new  ContextThemeWrapper(this, R.style.PopupMenuOverlapAnchor);

        PopupMenu popup = new PopupMenu(ctw, anchorView);
        popup.inflate(R.menu.menu_popup_stops);
        Menu m = popup.getMenu();
        m.findItem(R.id.menu_details_wa_llegar_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI));
        m.findItem(R.id.menu_details_wa_salir_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI));
        m.findItem(R.id.menu_details_wa_street_view).setTitle(I18nUtils.getTranslatedResource(R.string.TR_STREET_VIEW));
        m.findItem(R.id.menu_details_wa_share).setTitle(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item){
                int itemId = item.getItemId();
                if(itemId == R.id.menu_details_wa_llegar_desde){
                    // Both routing options clear the stored origin and destination, then return to
                    // MainActivity's start section with CLEAR_TOP. The station is passed wrapped
                    // in UbicacionWrapper as the route's destination here and as its origin in the
                    // next branch.
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    startActivity(new Intent(BikeStationDetailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_DESTINATION", new UbicacionWrapper(mBikeStation)));
                    return true;
                } else if(itemId == R.id.menu_details_wa_salir_desde){
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    startActivity(new Intent(BikeStationDetailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_ORIGIN", new UbicacionWrapper(mBikeStation)));
                    return true;
                } else if(itemId == R.id.menu_details_wa_street_view){
                    // A location exists only after refreshData copied it from the local table;
                    // otherwise a "location not available" toast appears.
                    if(mBikeStation != null && mBikeStation.getLocation() != null)
                        StreetViewActivity.start(BikeStationDetailActivity.this, mBikeStation.getLocation());
                    else
                        Toast.makeText(BikeStationDetailActivity.this, I18nUtils.getTranslatedResourceForFormat(R.string.TR_UBICACION_NO_DISPONIBLE), Toast.LENGTH_SHORT).show();
                    return true;
                } else if(itemId == R.id.menu_details_wa_share){
                    // Sharing does nothing until the station has been loaded.
                    if(mBikeStation != null)
                        ShareUtils.shareBikeStation(BikeStationDetailActivity.this, mBikeStation);
                    return true;
                }
                // Returning false for unknown ids marks them unhandled, so the popup falls back to
                // its default handling.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The mini map's location request asks through this activity, so its answer goes on.
        if (mMiniMapFragment != null) {
            mMiniMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
