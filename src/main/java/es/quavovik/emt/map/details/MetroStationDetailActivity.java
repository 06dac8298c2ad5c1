/*
 * Shows one metro station, chosen by the id that start() puts in the intent, which onCreate uses
 * to load the record from MetroStationTable before it fills the screen; if no record is found the
 * activity closes at once. initUI places a mini map fragment, the name, the address and one row
 * per line of the station, plus a star button that adds or removes the station as a favourite.
 * Adding goes through an alias dialog whose onAliasAdded callback refreshes the title and star.
 * The options menu reuses the bus stop menu, and its "more" item opens a popup that starts a route
 * from or to the station, opens Street View or shares it. Permission results are handed on to the
 * mini map fragment.
 */
package es.quavovik.emt.map.details;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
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
import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroLineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.ShareUtils;
import es.quavovik.emt.utils.StaticResources;

/**
 * Metro station detail activity
 */
public class MetroStationDetailActivity extends EMTBaseActivity implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener {

    /**
     * Title view, refreshed through updateName after a favourite is added or removed.
     */
    private I18nTextView mTitle;

    private FloatingActionButton mFAB;

    /**
     * Kept so permission results can be forwarded to the fragment; it stays null when onCreate
     * finishes early.
     */
    private MiniMapFragment mMiniMapFragment;

    /**
     * Loaded once in onCreate; because onCreate finishes when no record matches, the code from
     * initUI onward always sees a non-null station.
     */
    private MetroStation mMetroStation;

    private Handler mHandler = new Handler();

    /**
     * Launch the activity
     *
     * @param context       context
     * @param metroStation  metro station
     */
    public static void start(Context context, MetroStation metroStation) {
        // Any exception from building or starting the intent is only printed, so the caller never
        // learns that the launch failed.
        try {
            Intent intent = new Intent(context, MetroStationDetailActivity.class);
            // Without a station no extra is added, and onCreate then closes the new activity
            // straight away.
            if (metroStation != null) {
                // Only the id travels; the full record is read again from the table in onCreate,
                // which reads the same key.
                intent.putExtra("EXTRA_KEY_METRO_STATION", metroStation.getMetroStationId());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //To change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag gives dark icons, which keeps them visible on the white
            // bar set below; both calls need API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        // The layout must be in place before initToolbar and initUI look up views by id.
        setContentView(R.layout.activity_metro_station_detail);
        //Toolbar
        initToolbar();
        //Parameters
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("EXTRA_KEY_METRO_STATION")) {
                // A missing or empty id leaves the station null, which leads to finish below.
                String metroStationId = b.getString("EXTRA_KEY_METRO_STATION");
                if (!StringUtils.isEmpty(metroStationId)) {
                    mMetroStation = MetroStationTable.getCurrent().findOneWithColumn(MetroStationTable.getCurrent().columnMetroStationId, metroStationId);
                }
            }
        }
        //Check metro station
        if (mMetroStation == null) {
            // Returning after finish keeps initUI from running with a null station.
            finish();
            return;
        }
        //Init activity
        initUI();
    }

    /**
     * Initialize the toolbar
     */
    private void initToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.details_metro_route_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_PARADA_METRO)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        }
    }

    /**
     * Initialize UI
     */
    private void initUI() {
        //Analytics
        EMTApplication.getInstance().getAnalyticsManager().logEvent("DETALLE_METRO", mMetroStation.getName());
        //Add the fragment with the minimap
        MiniMapOptions miniMapOptions = MiniMapOptions.createMetroStationMiniOptions(mMetroStation);
        mMiniMapFragment = MiniMapFragment.newInstance(miniMapOptions);
        // commitAllowingStateLoss commits even if the activity state has already been saved,
        // rather than throwing; the map fades in over the container.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout).replace(R.id.act_metro_detail_minimap_container, mMiniMapFragment).commitAllowingStateLoss();
        //Name
        mTitle = findViewById(R.id.act_metro_detail_name);
        // mTitle must be assigned on the line above before updateName runs.
        updateName();
        //Address
        I18nTextView address = findViewById(R.id.act_metro_detail_address);
        address.setText(StringUtils.getStringNullSafe(mMetroStation.getAddress()));
        //Lines
        ViewGroup vgLinesContainer = findViewById(R.id.act_metro_detail_lines_container);
        String lines = mMetroStation.getLines();
        // The pipe is escaped because split takes a regular expression; for example "L1|L3" gives
        // two rows, and an empty string gives one row with blank text.
        String[] linesArray = lines.split("\\|");
        for (int i = 0; i < linesArray.length; i++) {
            addMetroToContainer(vgLinesContainer, linesArray[i]);
        }
        //FAB
        mFAB = findViewById(R.id.act_metro_detail_fav_button);
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateMetroStationFav();
            }
        });
        updateFavButton();
    }

    /**
     * Builds one line row: the given value is shown as the icon text and is also looked up in the
     * line id column of MetroLineTable to fill in the line name.
     */
    private void addMetroToContainer(ViewGroup container, String metroStationId) {

        //Inflate metro line layout
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row gets the layout params built below rather than any
        // from the XML root.
        View v = inflater.inflate(R.layout.layout_metro_line, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Line id
        I18nTextView icon = v.findViewById(R.id.layout_metro_line_icon);
        icon.setText(metroStationId);

        //Name
        MetroLine metroLine = MetroLineTable.getCurrent().findOneWithColumn(MetroLineTable.getCurrent().columnMetroLineId ,metroStationId);
        // When no line matches, the name view keeps whatever the layout gave it.
        if (metroLine != null) {
            I18nTextView name = v.findViewById(R.id.layout_metro_line_name);
            name.setText(StringUtils.getStringNullSafe(metroLine.getName()));
        }

        //Margin if isn't the first view
        if (container.getChildCount() > 0) {
            // Every row after the first gets a 14dp top gap, converted to pixels; the first row
            // sits flush with the container.
            params.topMargin = DimensionUtils.getPixelsFromDPI(14);
        }

        //Add line
        v.setLayoutParams(params);
        container.addView(v);
    }


    /**
     * Change the state (fav or not) of the metro station
     */
    private void changeStateMetroStationFav() {
        // Removal takes effect at once, while adding needs the alias dialog, which calls
        // onAliasAdded when it reports an added alias.
        if (FavoriteManager.isMetroStationFav(mMetroStation.getMetroStationId())) {
            FavoriteManager.removeMetroStationFav(mMetroStation.getMetroStationId());
            updateName();
        } else {
            DialogAddFavoriteWithAlias dialog = DialogAddFavoriteWithAlias.newInstance(mMetroStation);
            // This activity receives the dialog's callback, so title and star refresh when it
            // reports success.
            dialog.setOnAliasAddedListener(this);
            dialog.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
        }
        // The star is recomputed from FavoriteManager rather than from a cached flag, so it always
        // matches the stored state at this point.
        updateFavButton();
    }

    /**
     * update the FAB button
     */
    private void updateFavButton() {
        if (FavoriteManager.isMetroStationFav(mMetroStation.getMetroStationId())) {
            // Filled star for a favourite, plain star otherwise.
            mFAB.setImageResource(R.drawable.ic_action_star_white_fav);
        } else {
            mFAB.setImageResource(R.drawable.ic_star_white);
        }
    }

    /**
     * Update the title of the layout with the station name
     */
    private void updateName() {
        if (mMetroStation != null) {
            mTitle.setText(mMetroStation.getPreparedName());
        }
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bus_stop_details_new, menu);
        // Any exception while adjusting the items, such as a missing item, is printed and the menu
        // is still returned.
        try {
            //Hide unused buttons
            menu.findItem(R.id.menu_bus_stop_details_button_reminder).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_NUEVA_ALARMA)).setVisible(false);
            menu.findItem(R.id.menu_bus_stop_details_button_redo).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_ESTIMACIONES)).setVisible(false);

            //More
            MenuItem moreMenu = menu.findItem(R.id.menu_bus_stop_details_button_more);
            moreMenu.setTitle(I18nUtils.getTranslatedResource(R.string.TR_VER_MAS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAliasAdded() {
        //Update name
        updateName();
        //Update fav button
        updateFavButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the parent call is ignored.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_bus_stop_details_button_more) {
                // The anchor is the view shown for the "more" item, so the popup opens at that
                // button.
                View anchorView = findViewById(R.id.menu_bus_stop_details_button_more);
                showAssociatedPopup(anchorView);
        }
        // Every item is reported as handled, including ids not tested above.
        return true;
    }

    private void showAssociatedPopup(View anchorView) {

        // Inflate the menu view
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenuOverlapAnchor);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchorView);
        popupMenu.inflate(R.menu.menu_popup_stops);
        Menu menu = popupMenu.getMenu();

        // Titles are set from translated resources at runtime, overriding whatever the menu XML
        // holds.
        menu.findItem(R.id.menu_details_wa_llegar_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI));
        menu.findItem(R.id.menu_details_wa_salir_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI));
        menu.findItem(R.id.menu_details_wa_street_view).setTitle(I18nUtils.getTranslatedResource(R.string.TR_STREET_VIEW));
        menu.findItem(R.id.menu_details_wa_share).setTitle(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));

        // set a listener for menu item clicks
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_details_wa_llegar_desde) {
                    // Both route ends are cleared so only the station, passed as the destination
                    // extra, seeds the new route.
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and
                    // removes the activities above it; the section extra selects its home section.
                    startActivity(new Intent(MetroStationDetailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_DESTINATION", new UbicacionWrapper(mMetroStation)));
                    return true;
                }

                if (item.getItemId() == R.id.menu_details_wa_salir_desde) {
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    // Same flow as above, but the station is passed as the route origin.
                    startActivity(new Intent(MetroStationDetailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_ORIGIN", new UbicacionWrapper(mMetroStation)));
                    return true;
                }

                if (item.getItemId() == R.id.menu_details_wa_street_view) {
                    // Street View needs a location; without one a short toast is shown instead.
                    if (mMetroStation != null && mMetroStation.getLocation() != null) {
                        StreetViewActivity.start(MetroStationDetailActivity.this, mMetroStation.getLocation());
                    } else {
                        Toast.makeText(MetroStationDetailActivity.this, I18nUtils.getTranslatedResourceForFormat(R.string.TR_UBICACION_NO_DISPONIBLE), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                if (item.getItemId() == R.id.menu_details_wa_share) {
                    if (mMetroStation != null) {
                        ShareUtils.shareMetroStation(MetroStationDetailActivity.this, mMetroStation);
                    }
                    return true;
                }

                // Items not handled above are reported as unhandled.
                return false;
            }
        });
        // don't forget to show the menu view
        popupMenu.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The mini map's location request asks through this activity, so its answer goes on.
        if (mMiniMapFragment != null) {
            // Forwarded only once initUI has created the fragment.
            mMiniMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
