/*
 * Ties the two tracking singletons to the screen. onCreate reads the selected itinerary from
 * CalculateRouteManager, hands its legs to TrackingUserRouteManager when that manager is idle, and
 * builds a map fragment plus a pager with one card per leg. Paging, card clicks and manager
 * callbacks all steer the same RouteMapFragment, so the map follows whichever leg is shown or
 * reached. The manager calls back only between onResume and onPause, and most callbacks post their
 * view work with runOnUiThread. The route is drawn once the map fragment reports onRouteMapReady,
 * and after a stop the screen closes only when onRouteCanceled arrives.
 */
package es.quavovik.emt.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.calculateroute.RouteMapFragment;
import es.quavovik.emt.custom.CustomViewPager;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.EMTViewPagerIndicator;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.tracking.cards.insideBus.CardBusStopsFragment;
import es.quavovik.emt.tracking.manager.IOnTrackUserRouteListener;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;

/**
 * Follows the itinerary selected in CalculateRouteManager leg by leg: one card per leg over the
 * route map. When no tracking is in progress it starts one and turns the location sender on; a
 * tracking in progress is shown as it is. Stopping turns the sender off.
 */
public class ActiveTrackingActivity extends EMTBaseActivity implements IOnTrackUserRouteListener, IOnCenterMapOnPositionListener, IOnCardItemClickedListener, RouteMapFragment.IOnRouteMapFragmentListener {

    private RouteMapFragment mRouteMapFragment;
    private CustomViewPager mViewPager;
    /**
     * Pages follow the itinerary's leg order, so a pager position is also a leg index.
     */
    private AdapterCardFragments mAdapter;

    public static void startActivity(Context context) {
        // Opens the screen as a tracking started by hand, not from an alarm.
        startActivity(context, false);
    }

    public static void startActivity(Context context, boolean fromAlarm) {
        Intent intent = new Intent(context, ActiveTrackingActivity.class);
        // onCreate reads this flag only when it starts a new tracking; a tracking already running
        // keeps the alarm flag it was started with.
        intent.putExtra(StaticResources.EXTRA_KEY_IS_FROM_ALARMS, fromAlarm);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_tracking);
        setActionBarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_VISTA_SEGUIMIENTO));
        setUpButton(true);

        TrackingUserRouteManager trackingManager = TrackingUserRouteManager.getInstance();
        Itinerario itinerario = CalculateRouteManager.getInstance().getSelectedItinerario();
        // Without a tracking in progress or an itinerary to start one there is nothing to follow.
        if (itinerario == null) {
            finish();
            return;
        }
        // A tracking already running keeps its own legs and state, so reopening the screen, for
        // example from the notification, does not restart it or send a second turn-on to the
        // service.
        if (!trackingManager.isTrackingInProgress()) {
            trackingManager.setTramos(itinerario.getParteItinerario());
            trackingManager.setIsTrackingFromAlarm(getIntent().getBooleanExtra(StaticResources.EXTRA_KEY_IS_FROM_ALARMS, false));
            trackingManager.startTracking();

            Intent serviceIntent = new Intent(this, TrackUserRouteService.class);
            serviceIntent.setAction(TrackUserRouteService.TURN_ON_LOCATION_SENDER);
            startService(serviceIntent);
        }

        mRouteMapFragment = RouteMapFragment.newInstance();
        mRouteMapFragment.setRouteMapListener(this);
        mRouteMapFragment.setAllowStopMarkers(true);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved;
        // the map fragment is added anyway.
        getSupportFragmentManager().beginTransaction().replace(R.id.active_tracking_map_placeholder, mRouteMapFragment).commitAllowingStateLoss();

        mAdapter = new AdapterCardFragments(getSupportFragmentManager(), this, this);
        // The adapter gets its own copy of the leg list, so changes to the adapter's items do not
        // reach the itinerary.
        mAdapter.setItems(new ArrayList<>(itinerario.getParteItinerario()));
        mViewPager = findViewById(R.id.active_tracking_viewpager);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the number of cards keeps every card built rather than rebuilt on each
        // swipe. For example, with 4 legs the limit is 4.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getTramo can give null for a position with no leg, and then the map is not
                // moved.
                BaseParteItinerario tramo = mAdapter.getTramo(position);
                if (tramo != null) {
                    mRouteMapFragment.centerMapOnStep(tramo);
                }
            }
        });
        EMTViewPagerIndicator indicator = findViewById(R.id.active_tracking_viewpager_indicator);
        indicator.attachToViewPager(mViewPager);
        // Page 0 is the pager's default, so only a later leg needs a jump. For example, a current
        // index of 2 opens on the third card.
        if (trackingManager.getCurrentTramoIndex() > 0) {
            mViewPager.setCurrentItem(trackingManager.getCurrentTramoIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so callbacks reach this screen only while it is
        // in front.
        TrackingUserRouteManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUserRouteManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_active_tracking, menu);
        // The titles come from translated resources, replacing those in the menu resource.
        menu.findItem(R.id.menu_active_tracking_option_mute).setTitle(I18nUtils.getTranslatedResource(R.string.TR_SILENCIAR_NOTIFICACIONES));
        menu.findItem(R.id.menu_active_tracking_option_image_mountains).setTitle(I18nUtils.getTranslatedResource(R.string.TR_MODO_DE_MAPA));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_active_tracking_option_mute) {
            // Switches the alarm flag, which decides whether legs and stops are announced with
            // notifications.
            TrackingUserRouteManager.getInstance().setAlarm(!TrackingUserRouteManager.getInstance().isAlarmActive());
            return true;
        } else if (item.getItemId() == R.id.menu_active_tracking_option_image_mountains) {
            // Only the map's display type changes; the route and the camera stay as they are.
            mRouteMapFragment.changeMapType();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up leaves the tracking running; the notification brings this screen back.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back asks whether to end the tracking; cancelling stays on the screen.
     */
    @Override
    public void onBackPressed() {
        InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(this, I18nUtils.getTranslatedResource(R.string.TR_DETENER_SEGUIMIENTO),
                I18nUtils.getTranslatedResource(R.string.TR_QUIERES_TERMINAR_EL_SEGUIMIENTO_DE_RUTA), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), (dialog, which) -> stopTracking());
    }

    /**
     * The service resets the managers and tells the listeners, so onRouteCanceled closes this
     * screen.
     */
    private void stopTracking() {
        Intent serviceIntent = new Intent(this, TrackUserRouteService.class);
        serviceIntent.setAction(TrackUserRouteService.TURN_OFF_LOCATION_SENDER);
        startService(serviceIntent);
    }

    @Override
    public void onRouteMapReady() {
        // The plan and itinerary are read again from CalculateRouteManager, so the drawing matches
        // the itinerary onCreate used for the cards.
        mRouteMapFragment.drawRoute(CalculateRouteManager.getInstance().getPlanRuta(), CalculateRouteManager.getInstance().getSelectedItinerario(), DimensionUtils.getPixelsFromDPI(10), mViewPager.getHeight(), null, null);
    }

    @Override
    public void onUpdateCenterButton(boolean needActiveButton) {
    }

    @Override
    public void onCenterMapOnPosition(LatLng latLng) {
        // Moves the camera to the position the card asked for.
        mRouteMapFragment.moveMapCamera(latLng, true);
    }

    @Override
    public void onCardItemClicked(BaseParteItinerario itinerario) {
        mRouteMapFragment.centerMapOnStep(itinerario);
    }

    @Override
    public void onAlarmStatusChanged(boolean activated) {
    }

    @Override
    public void onTramoReached(final BaseParteItinerario currentParte, final boolean showDialog, final String init) {
        // The callback posts its view work to the UI thread before it moves the pager or shows a
        // dialog.
        runOnUiThread(() -> {
            onScrollToCard(currentParte);
            // A message is shown only when the manager asks for one and the text is not empty.
            if (showDialog && !StringUtils.isEmpty(init)) {
                showEMTInfoError(init, false);
            }
        });
    }

    @Override
    public void onRouteLocationUpdate(LatLng latLng) {
        // The given position is not read here; the map re-centers on the user location it holds
        // itself.
        runOnUiThread(() -> mRouteMapFragment.centerMapOnUserLocation(false));
    }

    @Override
    public void onLeavingParada(String currentParadaName) {
    }

    @Override
    public void onArrivingParada(final LineStop currentParadaLineStop) {
        runOnUiThread(() -> {
            // Only a bus-stops card can highlight a stop. On any other leg's card the arrival
            // changes nothing on screen.
            if (mAdapter.getItem(mViewPager.getCurrentItem()) instanceof CardBusStopsFragment) {
                ((CardBusStopsFragment) mAdapter.getItem(mViewPager.getCurrentItem())).enlightLineStop(currentParadaLineStop);
            }
        });
    }

    @Override
    public void onRouteFinished() {
        // Unlike the other callbacks, this one shows its message without runOnUiThread.
        showEMTInfoError(I18nUtils.getTranslatedResource(R.string.TR_HAS_LLEGADO_A_TU_DESTINO_QUE_TENGAS_UN_BUEN_DIA), true);
    }

    @Override
    public void onRouteFinishedWithError(String init) {
        showEMTInfoError(init, true);
    }

    @Override
    public void onScrollToCard(final BaseParteItinerario currentParte) {
        runOnUiThread(() -> {
            // -1 means the leg is not among the adapter's items, and then the pager stays where it
            // is.
            int position = mAdapter.findTramoPosition(currentParte);
            if (position != -1) {
                mViewPager.setCurrentItem(position, true);
            }
        });
    }

    @Override
    public void onRouteCanceled() {
        // This callback follows stopTracking's request to the service, so the screen closes only
        // once the tracking has really ended.
        runOnUiThread(this::finish);
    }
}
