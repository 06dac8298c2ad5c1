/*
 * Shows one chosen itinerary: a header row, a list of its steps and a map fragment that draws the
 * route, with buttons for favourite, share, map type, tracking and back. All data comes from the
 * shared CalculateRouteManager instance, so the plan, current route and selected itinerary must be
 * set before the screen starts. The map fragment calls back onRouteMapReady to draw the route, and
 * the favourite dialog calls back onAliasAdded to refresh the favourite icon.
 */
package es.quavovik.emt.calculateroute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.google.android.gms.maps.GoogleMap;

import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.adapters.ItineraryStepsRecyclerAdapter;
import es.quavovik.emt.custom.DividerItemDecoration;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.tracking.ActiveTrackingActivity;
import es.quavovik.emt.utils.ShareUtils;

public class ItinerarioDetailActivity extends EMTBaseActivity implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener, RouteMapFragment.IOnRouteMapFragmentListener {

    /**
     * Carries no extras; the screen reads everything from CalculateRouteManager.
     */
    public static Intent getStartingIntent(Context context) {
        return new Intent(context, ItinerarioDetailActivity.class);
    }

    // components
    private RecyclerView mRecyclerView;

    private RouteMapFragment mRouteMapFragment;


    private ViewGroup mvgItineraryHeaderContent;

    private ImageView mivFavicon;
    private ImageView ivMapModeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initComponents must run before initData, which uses mvgItineraryHeaderContent,
        // mRecyclerView and mivFavicon found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itinerario_detail);
        initComponents();
        initData();
    }


    private void initComponents() {

        // The listener is set before the fragment is attached so onRouteMapReady reaches this
        // activity; commitAllowingStateLoss lets the transaction go through even if instance state
        // was already saved.
        mRouteMapFragment = RouteMapFragment.newInstance();
        mRouteMapFragment.setRouteMapListener(this);
        mRouteMapFragment.setAllowStopMarkers(true);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout).replace(R.id.act_itinerario_detail_map_container, mRouteMapFragment).commitAllowingStateLoss();

        mRecyclerView = findViewById(R.id.act_itinerario_detail_steps);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider, 0, 0));

        mvgItineraryHeaderContent = findViewById(R.id.act_itinerario_detail_itinerary_content);
        mvgItineraryHeaderContent.setBackgroundColor(Color.WHITE);


        final ImageView ivTrackingButton = findViewById(R.id.act_itinerario_detail_header_navigation_button);
        ivTrackingButton.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_SEGUIMIENTO));
        ivTrackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveTrackingActivity.startActivity(ItinerarioDetailActivity.this);
            }
        });
        // The cast assumes the button sits in a RelativeLayout; the 5 dp top margin is converted
        // to pixels for the screen density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTrackingButton.getLayoutParams();
        layoutParams.topMargin = DimensionUtils.getPixelsFromDPI(5);
        ivTrackingButton.setLayoutParams(layoutParams);

        final ImageView backButtonIV = findViewById(R.id.act_itinerario_detail_button_back);
        backButtonIV.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        backButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mivFavicon = findViewById(R.id.act_itinerario_detail_button_favicon);
        mivFavicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateRouteFav();
            }
        });

        final ImageView ivShare = findViewById(R.id.act_itinerario_detail_button_share);
        ivShare.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR) + " " + I18nUtils.getTranslatedResource(R.string.TR_ITINERARIO));
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is read at click time, so sharing reflects the shared manager's
                // current state.
                ShareUtils.shareRoute(ItinerarioDetailActivity.this, CalculateRouteManager.getInstance().getCurrentRoute());
            }
        });

        ivMapModeButton = findViewById(R.id.act_itinerario_detail_button_mode);
        ivMapModeButton.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_MODO_DE_MAPA));
        ivMapModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment toggles the map type first, then the tint is recomputed from the
                // new type.
                if (mRouteMapFragment != null) {
                    mRouteMapFragment.changeMapType();
                    updateMapButtonState();
                }
            }
        });


    }

    /**
     * Accent tint only when the map exists and is in satellite mode; before the map is ready it
     * falls back to grey.
     */
    private void updateMapButtonState() {
        if (mRouteMapFragment != null && mRouteMapFragment.getGoogleMap() != null && mRouteMapFragment.getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            ivMapModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            ivMapModeButton.setColorFilter(ContextCompat.getColor(this, R.color.color_959595));
        }
    }


    private void initData() {


        // Without a selected itinerary the header and list stay empty, but the favourite button is
        // still updated.
        if (CalculateRouteManager.getInstance().getSelectedItinerario() != null) {
            ItineraryViewHolder headerViewHolder = new ItineraryViewHolder(this, mvgItineraryHeaderContent, null, getSupportFragmentManager());
            headerViewHolder.inject(CalculateRouteManager.getInstance().getSelectedItinerario());
            refreshAdapterData();
        }


        updateFavButton();

    }


    private void refreshAdapterData() {

        // The adapter is created once and reused, so later calls only replace its data; this needs
        // a non-null selected itinerary, which initData checks first.
        ItineraryStepsRecyclerAdapter recyclerAdapter = (ItineraryStepsRecyclerAdapter) mRecyclerView.getAdapter();
        if (recyclerAdapter == null) {
            recyclerAdapter = new ItineraryStepsRecyclerAdapter(this);
            mRecyclerView.setAdapter(recyclerAdapter);
        }

        recyclerAdapter.populateAdapter(CalculateRouteManager.getInstance().getSelectedItinerario().getParteItinerario());

        recyclerAdapter.notifyDataSetChanged();
    }

    private void updateFavButton() {
        // Icon, tint and accessibility text switch together, so the description names the action a
        // tap will perform.
        if (FavoriteManager.isRouteFav(CalculateRouteManager.getInstance().getCurrentRoute())) {
            mivFavicon.setImageResource(R.drawable.ic_favicon_accent_on);
            mivFavicon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            mivFavicon.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_QUITAR_DE_FAVORITOS));
        } else {
            mivFavicon.setImageResource(R.drawable.ic_favicon_accent_off);
            mivFavicon.setColorFilter(ContextCompat.getColor(this, R.color.color_959595));
            mivFavicon.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
        }
    }

    /**
     * Removal takes effect at once and the final updateFavButton shows it, while an addition waits
     * for the alias dialog and is shown later through onAliasAdded.
     */
    private void changeStateRouteFav() {
        if (FavoriteManager.isRouteFav(CalculateRouteManager.getInstance().getCurrentRoute())) {
            FavoriteManager.removeRouteFav(CalculateRouteManager.getInstance().getCurrentRoute());
        } else {
            DialogAddFavoriteWithAlias dialog = DialogAddFavoriteWithAlias.newInstance(CalculateRouteManager.getInstance().getCurrentRoute());
            dialog.setOnAliasAddedListener(this);
            dialog.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
        }

        updateFavButton();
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
    public void onAliasAdded() {
        updateFavButton();
    }

    /**
     * Nothing happens here when the map is dragged.
     */
    @Override
    public void onUpdateCenterButton(boolean draggingMap) {

    }

    @Override
    public void onRouteMapReady() {
        // Draws the plan and selected itinerary with 55 and 60 dp converted to pixels, passing
        // null for the last two arguments; the tint is refreshed here because the map type can
        // only be read once the map exists.
        if (mRouteMapFragment != null) {
            mRouteMapFragment.drawRoute(CalculateRouteManager.getInstance().getPlanRuta(), CalculateRouteManager.getInstance().getSelectedItinerario(), DimensionUtils.getPixelsFromDPI(55), DimensionUtils.getPixelsFromDPI(60), null, null);
            updateMapButtonState();
        }
    }
}
