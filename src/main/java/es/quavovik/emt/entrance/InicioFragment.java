/*
 * Runs a home screen that combines an embedded route map, a favourites list and a route planner.
 * The user picks an origin and a destination, toggles transport modes, and the fragment requests
 * itineraries from a web service and shows them in a swipeable pager that is also drawn on the
 * map. Origin and destination live both in mOriginLocation/mDestinationLocation and in the
 * EMTApplicationCache singleton. refreshData copies the cache, then one-shot intent extras, back
 * into those fields and picks which ViewSwitcher page to show. Mode toggles go through selectType,
 * which rewrites the flags of the mutable RouteFav request, and most paths end in
 * launchCalculateRouteService, whose response arrives in onCallObtained. The chosen itinerary is
 * handed to the CalculateRouteManager singleton before the tracking activity starts.
 */
package es.quavovik.emt.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.calculateroute.OptionsOfCalculateActivity;
import es.quavovik.emt.calculateroute.RouteMapFragment;
import es.quavovik.emt.calculateroute.RouteOptions;
import es.quavovik.emt.calculateroute.SearchPointActivity;
import es.quavovik.emt.calculateroute.adapters.ItinerariesViewPagerAdapter;
import es.quavovik.emt.custom.CustomFloatingActionButton;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.adapters.ItemFavoriteAdapter;
import es.quavovik.emt.favorites.listeners.IFavoriteLineListener;
import es.quavovik.emt.favorites.listeners.IFavoriteMultiEstimationListener;
import es.quavovik.emt.favorites.listeners.IFavoritePOIListener;
import es.quavovik.emt.favorites.managers.FavoriteItemsBuilder;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.lines.busRoutesAndSchedules.LineRoutesDialog;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.StreetViewActivity;
import es.quavovik.emt.map.details.BikeStationDetailActivity;
import es.quavovik.emt.map.details.MetroStationDetailActivity;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroLineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.POI;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.ModeCalculateRoute;
import es.quavovik.emt.model.custom.calculateroute.PlanRuta;
import es.quavovik.emt.model.custom.calculateroute.RouteType;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;
import es.quavovik.emt.multiestimacion.MultiestimacionDetailActivity;
import es.quavovik.emt.tracking.ActiveTrackingActivity;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.AccessibilityUtils;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteParser;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteRequest;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteResponse;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsParser;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsRequest;
import es.quavovik.emt.webservice.services.metrostations.MetroStationsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import me.relex.circleindicator.CircleIndicator;

import static com.cuatroochenta.commons.i18n.I18nUtils.getTranslatedResource;

/**
 * The fragment is its own listener for the transport-mode buttons, favourite taps, itinerary
 * pages, map and marker clicks and the alias dialog, so all of those callbacks below share the
 * same fields.
 */
public class InicioFragment extends EMTFragment implements View.OnClickListener,
        IFavoriteLineListener, IFavoritePOIListener, IFavoriteMultiEstimationListener,
        ItinerariesViewPagerAdapter.IOnItinerarioSelectedListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener {

    /**
     * mViewSwitcher flips between the child with id frg_inicio_searchbox_container and the child
     * with id frg_calculate_route. mViewSwitcherBottom is stepped in the same direction at each of
     * those flips, and onMarkerClick also moves it off its layout_favorites_and_call child.
     */
    private ViewSwitcher mViewSwitcher, mViewSwitcherBottom;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. The Runnables below use it to defer UI work, and hideProgressBar uses it even for
     * a single visibility change.
     */
    private Handler mHandler = new Handler();
    private I18nTextView editTextOrigin, editTextDestination;
    private ViewGroup containerTypeBus, containerTypeMetro, containerTypeValenbici, containerTypeWalk, containerTypeBike;
    /**
     * Public and replaced wholesale by initParams and by the options result in onActivityResult;
     * each time it is replaced, the new instance is also attached to mRouteRequest so the next
     * request uses it.
     */
    public RouteOptions mRouteOptions;

    /**
     * Holds the last successful route response. The page listener, the navigate button and
     * resetMap read it, and resetMap does nothing while it is null.
     */
    private PlanRuta mPlanRuta;
    /**
     * The request being built. selectType writes its mode flags and mode label, onCallObtained and
     * refreshOriginDestinationLabels write its endpoints, and initParams replaces it with a fresh
     * RouteFav.
     */
    private RouteFav mRouteRequest;
    private ModeCalculateRoute mModeCalculateRoute;

    private LayoutInflater mInflater;
    private ProgressBar mProgressBar;
    private RouteMapFragment mMiniMapFragment;

    /**
     * launchCalculateRouteService returns at once unless both of these are non-null, so every
     * caller that wants a route first fills both of them.
     */
    private UbicacionWrapper mOriginLocation;
    private UbicacionWrapper mDestinationLocation;

    private ViewPager mViewPagerItineraries;
    private CircleIndicator mCircleIndicator;
    private ViewGroup mvgItinerariesContainer, layoutFavorites, mapViewGroup;
    private ImageView mivNavigateButton;
    private ImageView imageReverseAddresses;
    private FloatingActionButton mCallButton;

    private TextView mtvPOIInfoLabel;
    private TextView mtvPOIInfoName;
    private ImageView mivPOIFavicon;
    private ImageView mivPOIStreetViewThumb;
    private ViewGroup mvgPOIInfoContainer;

    private FloatingActionMenu mFloatingActionMenu;
    private com.github.clans.fab.FloatingActionButton mFABpdv;
    private com.github.clans.fab.FloatingActionButton mFABbusStop;
    private com.github.clans.fab.FloatingActionButton mFABsubway;
    private com.github.clans.fab.FloatingActionButton mFABvalenbisi;

    private RecyclerView RecyclerViewFavorites;
    private ItemFavoriteAdapter favoritesAdapter;
    private TextView textNoFavorites;

    /**
     * Set only after an alias dialog is shown, so that onAliasAdded can redisplay the same point.
     * showPOIInfoContainer clears it again.
     */
    private UbicacionWrapper currentUbicacionWrapperBeingAliased;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager
        // attaches the returned root itself.
        View rootView = inflater.inflate(R.layout.fragment_inicio, container, false);
        // A separate inflater from the activity is kept for later use by the contact dialog, which
        // inflates its layout with no parent.
        mInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.mRouteRequest == null) {
            this.mRouteRequest = new RouteFav();
        }

        // initUI must run first because initParams calls selectType, which touches the five mode
        // containers, and initFavorites needs the RecyclerView that initUI looks up.
        initUI(rootView);
        initParams();
        initFavorites();
        return rootView;
    }

    private void initUI(View rootView) {
        mProgressBar = rootView.findViewById(R.id.frg_inicio_progress_bar);
        layoutFavorites = rootView.findViewById(R.id.main_content);
        mapViewGroup = rootView.findViewById(R.id.frg_inicio_minimap_header_container);


        TextView titleText = rootView.findViewById(R.id.frg_inicio_searchbox_title);
        titleText.setTypeface(FontManager.getInstance().getRegular());
        titleText.setText(getTranslatedResource(R.string.TR_A_DONDE_QUIERES_IR));
        titleText.setContentDescription(getTranslatedResource(R.string.TR_CALCULAR_RUTA));

        // The mini map is a child fragment added with commitAllowingStateLoss, so the commit is
        // queued. Listeners and view fields are then assigned on the instance right away, before
        // its own view exists.
        mMiniMapFragment = RouteMapFragment.newInstance(false);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        transaction.replace(R.id.frg_inicio_minimap_container, mMiniMapFragment).commitAllowingStateLoss();


        // Stop markers are allowed from the start. The page listener sets this again before every
        // redraw of an itinerary.
        mMiniMapFragment.setAllowStopMarkers(true);

        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.view_switcher);
        mViewSwitcherBottom = (ViewSwitcher) rootView.findViewById(R.id.view_switcher_bottom);

        ViewGroup mvgSearchBox = (ViewGroup) rootView.findViewById(R.id.frg_inicio_searchbox);
        // The search box and the destination field both open the point search for the destination.
        // The result comes back through onActivityResult with a SEARCH_TYPE extra that tells the
        // two search types apart.
        mvgSearchBox.setOnClickListener(v -> SearchPointActivity.startActivityForResult(requireActivity(), SearchPointActivity.Type.DESTINATION));
        editTextDestination = (I18nTextView) rootView.findViewById(R.id.tv_calculate_route_destination_address);
        editTextDestination.setHint(getTranslatedResource(R.string.TR_DESTINATION_HINT));
        editTextDestination.setOnClickListener(v -> SearchPointActivity.startActivityForResult(requireActivity(), SearchPointActivity.Type.DESTINATION));
        TextView mtvSearchHeader = (TextView) rootView.findViewById(R.id.favorites_title);
        mtvSearchHeader.setText(getTranslatedResource(R.string.TR_FAVORITOS));
        RecyclerViewFavorites = (RecyclerView) rootView.findViewById(R.id.recycler_favorites);
        textNoFavorites = (TextView) rootView.findViewById(R.id.text_no_favorites);
        textNoFavorites.setText(getTranslatedResource(R.string.TR_NO_FAVORITES_TEXT));

        editTextOrigin = (I18nTextView) rootView.findViewById(R.id.tv_calculate_route_origin_address);
        editTextOrigin.setHint(getTranslatedResource(R.string.TR_ORIGIN_HINT));
        editTextOrigin.setOnClickListener(v -> SearchPointActivity.startActivityForResult(requireActivity(), SearchPointActivity.Type.ORIGIN));
        ImageView mivUsarMiUbicacion = (ImageView) rootView.findViewById(R.id.img_calculate_route_origin_self_position);
        mivUsarMiUbicacion.setContentDescription(getTranslatedResource(R.string.TR_USAR_MI_UBICACION));
        // The "use my location" button. With location services off, it offers the system location
        // settings under request code 9001, and onActivityResult answers that code by asking the
        // map fragment to check location again.
        mivUsarMiUbicacion.setOnClickListener(v -> {
            boolean locationEnabled = GenericUtils.isLocationEnabled();
            if (!locationEnabled) {
                InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(
                        requireContext(), getTranslatedResource(R.string.TR_AVISO),
                        getTranslatedResource(R.string.TR_AJUSTES_DE_UBICACION_DESHABILITADOS),
                        getTranslatedResource(R.string.TR_ACEPTAR), getTranslatedResource(R.string.TR_CANCELAR),
                        (di, which) -> startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9001));
            } else {
                // Uses the last cached device fix. It writes the fix into the cache as the route
                // origin so that refreshData and the swap button see the same origin as the text
                // field.
                Location location = EMTApplicationCache.getInstance().getDeviceLocation();
                if (location != null) {
                    EMTApplicationCache.getInstance().setRouteOrigin(getTranslatedResource(R.string.TR_MI_UBICACION));
                    EMTApplicationCache.getInstance().setRouteOriginLat(location.getLatitude());
                    EMTApplicationCache.getInstance().setRouteOriginLon(location.getLongitude());
                    mOriginLocation = (new UbicacionWrapper(new LatLng(location.getLatitude(), location.getLongitude()), getTranslatedResource(R.string.TR_MI_UBICACION)));
                    editTextOrigin.setText(mOriginLocation.getUbicacionName());
                } else {
                    // With no fix yet, the map fragment is asked to check location; the origin
                    // stays unchanged in that case.
                    mMiniMapFragment.checkLocation();
                }

                // Runs even when no fix was available, so an origin set earlier still starts a
                // route if a destination exists.
                if (mOriginLocation != null && mDestinationLocation != null) {
                    launchCalculateRouteService();
                }
            }
        });

        mvgPOIInfoContainer = (ViewGroup) rootView.findViewById(R.id.act_calculate_route_poi_info_container);
        mtvPOIInfoLabel = (TextView) rootView.findViewById(R.id.act_calculate_route_poi_label);
        mtvPOIInfoLabel.setTypeface(FontManager.getInstance().getLight());

        mtvPOIInfoName = (TextView) rootView.findViewById(R.id.act_calculate_route_poi_name);
        mtvPOIInfoName.setTypeface(FontManager.getInstance().getRegular());

        mivPOIFavicon = (ImageView) rootView.findViewById(R.id.act_calculate_route_poi_favicon);
        mivPOIStreetViewThumb = (ImageView) rootView.findViewById(R.id.act_calculate_route_poi_street_view);

        mViewPagerItineraries = (ViewPager) rootView.findViewById(R.id.layout_itineraries_viewpager);
        mViewPagerItineraries.setContentDescription(getTranslatedResource(R.string.TR_VER_ITINERARIOS));
        // Only page selection matters. Each newly visible itinerary is drawn on the map and
        // becomes the selected itinerary in CalculateRouteManager.
        mViewPagerItineraries.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves accessibility focus back to the pager after a swipe.
                AccessibilityUtils.replaceAccessibilityFocus(mViewPagerItineraries, mViewPagerItineraries);
                ItinerariesViewPagerAdapter itinerariesAdapter = ((ItinerariesViewPagerAdapter) mViewPagerItineraries.getAdapter());
                if (itinerariesAdapter != null) {
                    Itinerario itinerarioSelected = itinerariesAdapter.getItem(position);
                    if (itinerarioSelected != null) {
                        LogUtils.d("Pintando itinerario " + position);
                        mMiniMapFragment.setAllowStopMarkers(true);
                        // Draws the itinerary with 10 dp of padding, reserving the pager's fixed
                        // height so the route is not hidden behind the itineraries panel.
                        mMiniMapFragment.drawRoute(mPlanRuta, itinerarioSelected, DimensionUtils.getPixelsFromDPI(10),
                                (int) getResources().getDimension(R.dimen.itineraries_viewpager_height),
                                mOriginLocation, mDestinationLocation);
                        // The manager is re-initialised with the same plan and request, but with
                        // this itinerary, so the tracking screen follows whatever page the user
                        // stopped on.
                        CalculateRouteManager.getInstance().init(mPlanRuta, mRouteRequest, itinerarioSelected);
                        CalculateRouteManager.getInstance().setCurrentRoute(mRouteRequest);
                        // Only the view bound to the selected itinerary is refreshed, not the
                        // whole adapter.
                        itinerariesAdapter.getItemView(itinerarioSelected).refresh(itinerarioSelected);

                        // Favourites are rebuilt on every page change.
                        initFavorites();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        mCircleIndicator = (CircleIndicator) rootView.findViewById(R.id.layout_itineraries_indicator);
        mivNavigateButton = (ImageView) rootView.findViewById(R.id.layout_itineraries_navigation_button);
        mivNavigateButton.setContentDescription(getTranslatedResource(R.string.TR_VER_SEGUIMIENTO));
        // If no itinerary has been selected in the manager, it is seeded from the page currently
        // shown, so tracking has a route even when the user never swiped. The tracking activity
        // starts in every case.
        mivNavigateButton.setOnClickListener(v -> {
            if (CalculateRouteManager.getInstance().getSelectedItinerario() == null) {
                ItinerariesViewPagerAdapter itinerariesAdapter = ((ItinerariesViewPagerAdapter) mViewPagerItineraries.getAdapter());
                if (itinerariesAdapter != null) {
                    CalculateRouteManager.getInstance().setPlanRuta(mPlanRuta);
                    CalculateRouteManager.getInstance().setCurrentRoute(mRouteRequest);
                    CalculateRouteManager.getInstance().setSelectedItinerario(itinerariesAdapter.getItem(mViewPagerItineraries.getCurrentItem()));
                }
            }
            ActiveTrackingActivity.startActivity(requireContext());
        });
        mvgItinerariesContainer = (ViewGroup) rootView.findViewById(R.id.act_calculate_route_itineraries_container);

        ImageView closeButton = (ImageView) rootView.findViewById(R.id.button_close_calculate_route);
        closeButton.setContentDescription(getTranslatedResource(R.string.TR_CANCEL_CALCULATE_ROUTE));
        // Closing the planner forces the keyboard shut and then calls resetSearch(true), which
        // resets the screen even when both fields are filled.
        closeButton.setOnClickListener(v -> {
            GenericUtils.forceKeyboardClose(requireContext(), rootView);
            resetSearch(true);
        });
        mCallButton = (FloatingActionButton) rootView.findViewById(R.id.button_call);
        mCallButton.setContentDescription(getTranslatedResource(R.string.TR_CONTACTO_REPORTAR));
        // Builds a custom contact dialog with two buttons that each open a chat with a fixed
        // number, plus a dismiss label. It is not cancelable, so only the dismiss label closes it.
        mCallButton.setOnClickListener(view -> {

            AlertDialog alertDialogReport = new AlertDialog.Builder(requireContext()).create();
            View dialogView = mInflater.inflate(R.layout.dialog_contact_info, null);
            I18nTextView textDialogTitle = dialogView.findViewById(R.id.text_dialog_title);
            textDialogTitle.setText(getTranslatedResource(R.string.TR_NUMEROS_CONTACTO));
            I18nTextView textCustomerOffice = dialogView.findViewById(R.id.text_customer_office);
            textCustomerOffice.setText(getTranslatedResource(R.string.TR_OFICINA_ATENCION));
            I18nTextView textReportAbuse = dialogView.findViewById(R.id.text_report_abuse);
            textReportAbuse.setText(getTranslatedResource(R.string.TR_REPORTAR_ABUSO));
            I18nTextView textDismiss = dialogView.findViewById(R.id.text_dismiss);
            textDismiss.setText(getTranslatedResource(R.string.TR_CERRAR));

            dialogView.findViewById(R.id.button_customer_office).setOnClickListener(view1 -> openWhatsappContact("+34600000001"));
            dialogView.findViewById(R.id.button_report_abuse).setOnClickListener(view1 -> openWhatsappContact("+34600000002"));
            textDismiss.setOnClickListener(view1 -> alertDialogReport.dismiss());
            // The title feature has to be removed before the dialog is shown; the transparent
            // window background lets the custom layout's own shape show through.
            alertDialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogReport.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            alertDialogReport.setView(dialogView);
            alertDialogReport.setCancelable(false);
            alertDialogReport.create();
            alertDialogReport.show();

        });

        // All five mode containers share onClick, which reads the current mode and works out the
        // next one from the tapped button.
        containerTypeBus = (ViewGroup) rootView.findViewById(R.id.container_calculate_route_type_bus);
        containerTypeBus.setOnClickListener(this);
        containerTypeMetro = (ViewGroup) rootView.findViewById(R.id.container_calculate_route_type_metro);
        containerTypeMetro.setOnClickListener(this);
        containerTypeValenbici = (ViewGroup) rootView.findViewById(R.id.container_calculate_route_type_valenbici);
        containerTypeValenbici.setOnClickListener(this);
        containerTypeWalk = (ViewGroup) rootView.findViewById(R.id.container_calculate_route_type_walk);
        containerTypeWalk.setOnClickListener(this);
        containerTypeBike = (ViewGroup) rootView.findViewById(R.id.container_calculate_route_type_bike);
        containerTypeBike.setOnClickListener(this);

        // Map and marker clicks on the mini map are routed to onMapClick and onMarkerClick below.
        mMiniMapFragment.setMapClickListener(this);
        mMiniMapFragment.setMarkerClickListener(this);

        layoutFavorites.findViewById(R.id.bottom_sheet).setContentDescription(getTranslatedResource(R.string.TR_FAVORITOS));

        initFloatingMenu(rootView);
        // The centre button belongs to this fragment's layout but is stored on the map fragment,
        // which drives its state through updateCenterButtonState.
        mMiniMapFragment.mbtnCenter = (ImageView) rootView.findViewById(R.id.act_map_button_center);
        mMiniMapFragment.mbtnCenter.setContentDescription(getTranslatedResource(R.string.TR_CENTRAR_MAPA));
        mMiniMapFragment.mbtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean locationEnabled = GenericUtils.isLocationEnabled();

                if (!locationEnabled) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(
                            requireContext(), getTranslatedResource(R.string.TR_AVISO),
                            getTranslatedResource(R.string.TR_AJUSTES_DE_UBICACION_DESHABILITADOS),
                            getTranslatedResource(R.string.TR_ACEPTAR), getTranslatedResource(R.string.TR_CANCELAR),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9001);
                                }
                            });
                } else {
                    // Turning on automatic centring before updating the user location lets the map
                    // fragment keep following the user.
                    mMiniMapFragment.mbAutomaticCenterOnUser = true;
                    mMiniMapFragment.updateUserLocation(EMTApplicationCache.getInstance().getDeviceLocation(), true);
                }
                // The button state is refreshed after either branch, so it also reflects a
                // declined location prompt.
                mMiniMapFragment.updateCenterButtonState(requireContext());
            }
        });
        mMiniMapFragment.updateCenterButtonState(requireContext());
        final ImageView btnMode = (ImageView) rootView.findViewById(R.id.act_map_button_mode);
        btnMode.setContentDescription(getTranslatedResource(R.string.TR_MODO_DE_MAPA));
        // Toggles between satellite and normal map types. The button is tinted with the accent
        // colour while satellite is active and given a transparent filter otherwise; the click
        // does nothing while the map is not ready.
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMiniMapFragment.getGoogleMap() != null) {
                    if (mMiniMapFragment.getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                        mMiniMapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        btnMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorTransparent));
                    } else {
                        mMiniMapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        btnMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                    }
                }
            }
        });

        imageReverseAddresses = rootView.findViewById(R.id.image_reverse_addresses);
        // Swaps origin and destination in the cache, the text fields and the location fields. For
        // example, origin A at (39.47, -0.37) and destination B at (39.48, -0.35) become origin B
        // at (39.48, -0.35) and destination A.
        imageReverseAddresses.setOnClickListener(v -> {
            String routeOrigin = EMTApplicationCache.getInstance().getRouteOrigin();
            Double routeOriginLat = EMTApplicationCache.getInstance().getRouteOriginLat();
            Double routeOriginLon = EMTApplicationCache.getInstance().getRouteOriginLon();

            String routeDestination = EMTApplicationCache.getInstance().getRouteDestination();
            Double routeDestinationLat = EMTApplicationCache.getInstance().getRouteDestinationLat();
            Double routeDestinationLon = EMTApplicationCache.getInstance().getRouteDestinationLon();

            EMTApplicationCache.getInstance().setRouteOrigin(routeDestination);
            EMTApplicationCache.getInstance().setRouteOriginLat(routeDestinationLat);
            EMTApplicationCache.getInstance().setRouteOriginLon(routeDestinationLon);

            EMTApplicationCache.getInstance().setRouteDestination(routeOrigin);
            EMTApplicationCache.getInstance().setRouteDestinationLat(routeOriginLat);
            EMTApplicationCache.getInstance().setRouteDestinationLon(routeOriginLon);

            editTextOrigin.setText(routeDestination);
            editTextDestination.setText(routeOrigin);

            if (editTextOrigin.getText().toString().isEmpty()) {
                editTextOrigin.setHint(getTranslatedResource(R.string.TR_ORIGIN_HINT));
            }
            if (editTextDestination.getText().toString().isEmpty()) {
                editTextDestination.setHint(getTranslatedResource(R.string.TR_DESTINATION_HINT));
            }

            // The wrappers are rebuilt from the swapped cached coordinates and names. Any richer
            // wrapper type picked earlier is replaced by a plain wrapper.
            mOriginLocation = new UbicacionWrapper(new LatLng(routeDestinationLat, routeDestinationLon), routeDestination);
            mDestinationLocation = new UbicacionWrapper(new LatLng(routeOriginLat, routeOriginLon), routeOrigin);

            // A new route is requested only when both swapped text fields are non-empty.
            if (editTextOrigin.getText() != null && editTextDestination.getText() != null &&
                    !editTextOrigin.getText().toString().isEmpty() && !editTextDestination.getText().toString().isEmpty()) {
                launchCalculateRouteService();
            }
        });

        // Opens the route options screen with the current mRouteOptions.
        rootView.findViewById(R.id.img_calculate_route_settings).setOnClickListener(v -> OptionsOfCalculateActivity.startActivityForResult(requireActivity(), mRouteOptions));
    }


    /**
     * Resets the route parameters and, through selectType, launches a route if both endpoints are
     * already set.
     */
    public void initParams() {
        initParams(true);
    }

    /**
     * Each call discards the previous RouteFav and RouteOptions, but it keeps the current mode
     * unless the mode is still null, in which case it defaults to BUS_WALK. The launch flag only
     * controls whether selectType may start a route.
     */
    public void initParams(boolean launch) {
        this.mRouteOptions = new RouteOptions();
        if (mModeCalculateRoute == null) {
            this.mModeCalculateRoute = ModeCalculateRoute.BUS_WALK;

        }
        this.mRouteRequest = new RouteFav();
        this.mRouteRequest.setRouteOptions(mRouteOptions);
        // selectType writes the mode flags into the new request, so it must run after
        // mRouteRequest has been replaced.
        selectType(mModeCalculateRoute,launch);
        EMTApplicationCache.getInstance().setModeCalculateRoute(mModeCalculateRoute.getStringValue());
    }

    /**
     * Wires the four map filter buttons. Each one passes itself and a filter constant to the map
     * fragment and is also stored on the map fragment so it can reflect the filter state. The
     * labels are hidden from accessibility because the buttons carry the same text as their
     * content description.
     */
    private void initFloatingMenu(View rootView) {
        mFABpdv = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.act_map_floating_menu_pdv);
        mFABpdv.setLabelText(getTranslatedResource(R.string.TR_PUNTOS_DE_VENTA));
        mFABpdv.setContentDescription(getTranslatedResource(R.string.TR_PUNTOS_DE_VENTA));
        mFABpdv.setOnClickListener(v -> mMiniMapFragment.manageFilterSelection(((com.github.clans.fab.FloatingActionButton) v), StaticResources.MAP_FILTER_PDV));
        // The cast to CustomFloatingActionButton assumes the layout declares that subclass for
        // each filter button.
        mMiniMapFragment.mFABPDV = mFABpdv;
        ((CustomFloatingActionButton) (mMiniMapFragment.mFABPDV)).getLabelView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFABbusStop = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.act_map_floating_menu_bus_stop);
        mFABbusStop.setLabelText(getTranslatedResource(R.string.TR_PARADAS_AUTOBUS));
        mFABbusStop.setContentDescription(getTranslatedResource(R.string.TR_PARADAS_AUTOBUS));
        mFABbusStop.setOnClickListener(v -> mMiniMapFragment.manageFilterSelection(((com.github.clans.fab.FloatingActionButton) v), StaticResources.MAP_FILTER_BUS));
        mMiniMapFragment.mFABBus = mFABbusStop;
        ((CustomFloatingActionButton) (mMiniMapFragment.mFABBus)).getLabelView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFABsubway = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.act_map_floating_menu_subway_stop);
        mFABsubway.setLabelText(getTranslatedResource(R.string.TR_PARADAS_METRO));
        mFABsubway.setContentDescription(getTranslatedResource(R.string.TR_PARADAS_METRO));
        mFABsubway.setOnClickListener(v -> mMiniMapFragment.manageFilterSelection(((com.github.clans.fab.FloatingActionButton) v), StaticResources.MAP_FILTER_SUBWAY));
        mMiniMapFragment.mFABMetro = mFABsubway;
        ((CustomFloatingActionButton) (mMiniMapFragment.mFABMetro)).getLabelView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFABvalenbisi = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.act_map_floating_menu_valenbisi);
        mFABvalenbisi.setLabelText(getTranslatedResource(R.string.TR_ESTACIONES_VALENBISI));
        mFABvalenbisi.setContentDescription(getTranslatedResource(R.string.TR_ESTACIONES_VALENBISI));
        mFABvalenbisi.setOnClickListener(v -> mMiniMapFragment.manageFilterSelection(((com.github.clans.fab.FloatingActionButton) v), StaticResources.MAP_FILTER_VALENBISI));
        mMiniMapFragment.mFABBike = mFABvalenbisi;
        ((CustomFloatingActionButton) (mMiniMapFragment.mFABBike)).getLabelView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mFloatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.act_map_floating_menu_button);
        mFloatingActionMenu.getMenuIconView().setContentDescription(getTranslatedResource(R.string.TR_ABRIR_OPCIONES_MAPA));
        // Closing the menu also resets the map fragment's filter actions. Opening it moves
        // accessibility focus to the bus stop button, and the icon and its description change with
        // the state.
        mFloatingActionMenu.setOnMenuToggleListener(opened -> {

            if (!opened) {
                closeFloatingMenuActions();
            } else {
                AccessibilityUtils.replaceAccessibilityFocus(mFloatingActionMenu, mFABbusStop);
            }

            mFloatingActionMenu.getMenuIconView().setContentDescription(getTranslatedResource(opened ? R.string.TR_CERRAR_OPCIONES_MAPA : R.string.TR_ABRIR_OPCIONES_MAPA));
            updateMenuButtonUI(opened);
        });

        // Runs once during setup, so the map fragment starts with its filter actions closed,
        // behind the progress bar.
        closeFloatingMenuActions();
    }

    /**
     * Swaps the menu icon between the open and closed drawables.
     */
    private void updateMenuButtonUI(Boolean opened) {
        if (opened) {
            mFloatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_add_red);
        } else {
            mFloatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_floating_menu);
        }
    }

    /**
     * Shows the progress bar, then waits 500 ms before asking the map fragment to close its filter
     * actions and hiding the bar again.
     */
    private void closeFloatingMenuActions() {
        showProgressBar();
        mHandler.postDelayed(() -> {
            mMiniMapFragment.closeFloatingMenuActions();
            hideProgressBar();
        }, 500);
    }

    /**
     * Clears the map, re-adds its markers and jumps to the device position at zoom 18. It does
     * nothing unless there is a device fix, a previous route plan and a ready map.
     */
    private void resetMap() {
        LatLng deviceLatLng = GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance().getDeviceLocation());
        if (deviceLatLng != null && mPlanRuta != null && mMiniMapFragment.getGoogleMap() != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(deviceLatLng, 18.0F);
            mMiniMapFragment.getGoogleMap().clear();
            mMiniMapFragment.refreshMarkers();
            mMiniMapFragment.getGoogleMap().moveCamera(cameraUpdate);
        }
    }

    /**
     * Rebuilds favourites, then loads the endpoints. The cache takes precedence; a
     * "KEY_ROUTE_DESTINATION" or "KEY_ROUTE_ORIGIN" intent extra is used only when the cache name
     * for that side is null. It finally switches between the search box and the route view.
     */
    @Override
    public void refreshData() {
        initFavorites();
        String destination = EMTApplicationCache.getInstance().getRouteDestination();
        String origin = EMTApplicationCache.getInstance().getRouteOrigin();

        Double destinationLat = EMTApplicationCache.getInstance().getRouteDestinationLat();
        Double destinationLon = EMTApplicationCache.getInstance().getRouteDestinationLon();
        // Both coordinate pairs are boxed values from the cache and are read before the null
        // checks on the names below.
        LatLng latLngDestination = new LatLng(destinationLat, destinationLon);

        Double originLat = EMTApplicationCache.getInstance().getRouteOriginLat();
        Double originLon = EMTApplicationCache.getInstance().getRouteOriginLon();
        LatLng latLngOrigin = new LatLng(originLat, originLon);

        // A cached name makes the cached coordinates the destination. Otherwise the intent extra
        // is tried, and otherwise only the hint is shown and mDestinationLocation keeps its
        // previous value.
        if (destination != null) {
            this.mDestinationLocation = new UbicacionWrapper(latLngDestination, destination);
            editTextDestination.setText(destination);
            editTextDestination.setHint(null);
        } else if (requireActivity().getIntent().hasExtra("KEY_ROUTE_DESTINATION")) {
            // The extra may be a bare LatLng, named by reverse geocoding, a LineStop, using its
            // location and translated name, or else it is taken to be a ready UbicacionWrapper.
            if (requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_DESTINATION") instanceof LatLng) {
                LatLng destinationStop = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_DESTINATION");
                this.mDestinationLocation = new UbicacionWrapper(destinationStop, reverseGeoCoder(destinationStop.latitude, destinationStop.longitude, requireContext()));
            } else if (requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_DESTINATION") instanceof LineStop) {
                LineStop destinationStop = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_DESTINATION");
                this.mDestinationLocation = new UbicacionWrapper(destinationStop.getLocation(), destinationStop.getTranslatedDenominacion());
            } else {
                this.mDestinationLocation = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_DESTINATION");
            }

            editTextDestination.setText(this.mDestinationLocation.getUbicacionName());
            editTextDestination.setHint(null);

            // The extra is removed once used, so a later refreshData does not apply the same
            // endpoint again.
            requireActivity().getIntent().removeExtra("KEY_ROUTE_DESTINATION");
        } else {
            editTextDestination.setHint(getTranslatedResource(R.string.TR_DESTINATION_HINT));
        }
        // Same precedence as for the destination: the cache first, then the one-shot intent extra,
        // otherwise only the hint.
        if (origin != null) {
            this.mOriginLocation = new UbicacionWrapper(latLngOrigin, origin);
            editTextOrigin.setText(origin);
            editTextOrigin.setHint(null);
        } else if (requireActivity().getIntent().hasExtra("KEY_ROUTE_ORIGIN")) {
            if (requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_ORIGIN") instanceof LatLng) {
                LatLng originStop = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_ORIGIN");
                this.mOriginLocation = new UbicacionWrapper(originStop, reverseGeoCoder(originStop.latitude, originStop.longitude, requireContext()));
            } else if (requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_ORIGIN") instanceof LineStop) {
                LineStop originStop = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_ORIGIN");
                this.mOriginLocation = new UbicacionWrapper(originStop.getLocation(), originStop.getTranslatedDenominacion());
            } else {
                this.mOriginLocation = requireActivity().getIntent().getParcelableExtra("KEY_ROUTE_ORIGIN");
            }
            editTextOrigin.setText(this.mOriginLocation.getUbicacionName());
            editTextOrigin.setHint(null);

            requireActivity().getIntent().removeExtra("KEY_ROUTE_ORIGIN");
        } else {
            editTextOrigin.setHint(getTranslatedResource(R.string.TR_ORIGIN_HINT));
        }

        // With neither endpoint set and the route view showing, both switchers step back,
        // favourites reappear and the map container is pinned back to the top with no margins.
        if (mDestinationLocation == null && mOriginLocation == null) {
            if(mViewSwitcher.getCurrentView().getId()==R.id.frg_calculate_route){
                mViewSwitcher.showPrevious();
                mViewSwitcherBottom.showPrevious();
                layoutFavorites.setVisibility(View.VISIBLE);
                if(this.mapViewGroup != null) {
                    RelativeLayout.LayoutParams mapViewGroupParams = (RelativeLayout.LayoutParams) this.mapViewGroup.getLayoutParams();
                    // Only ALIGN_PARENT_TOP is added here. Rules added by the other branch stay on
                    // the params.
                    mapViewGroupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mapViewGroupParams.setMargins(0, 0, 0, 0);
                    this.mapViewGroup.setLayoutParams(mapViewGroupParams);
                }
            }
        } else {
            // With at least one endpoint set and the search box showing, both switchers advance
            // and favourites are hidden. These steps, the restored mode and the automatic launch
            // run only on that transition, not when the route view is already shown.
            if (mViewSwitcher.getCurrentView().getId() == R.id.frg_inicio_searchbox_container) {
                mViewSwitcher.showNext();
                mViewSwitcherBottom.showNext();
                layoutFavorites.setVisibility(View.GONE);
                if (this.mapViewGroup != null) {
                    RelativeLayout.LayoutParams mapViewGroupParams = (RelativeLayout.LayoutParams) this.mapViewGroup.getLayoutParams();
                    // The map is placed below the top switcher with a negative top margin so it
                    // sits under the route header.
                    mapViewGroupParams.addRule(RelativeLayout.ALIGN_TOP);
                    mapViewGroupParams.addRule(RelativeLayout.BELOW, R.id.view_switcher);
                    mapViewGroupParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_regular_negative), 0, 0);
                    this.mapViewGroup.setLayoutParams(mapViewGroupParams);
                }
                // Restores the mode saved in the cache. selectType may launch a route here when
                // both endpoints are set.
                String modeCalculateRoute = EMTApplicationCache.getInstance().getModeCalculateRoute();
                if (modeCalculateRoute != null) {
                    mModeCalculateRoute = filterModeCalculateRoute(modeCalculateRoute);
                    selectType(mModeCalculateRoute);
                }
                // Starts a route if both endpoints are set; the selectType call above may already
                // have started one.
                if (mDestinationLocation != null && mOriginLocation != null) {
                    launchCalculateRouteService();
                }
            }
        }
    }

    /**
     * Turns a cached mode string back into the enum. From API 24 it keeps modes whose string
     * equals the input; below that it keeps modes whose string contains the input. In both cases
     * the first match in declaration order is returned.
     */
    private ModeCalculateRoute filterModeCalculateRoute(String modeCalculate) {
        ModeCalculateRoute modeCalculateRoute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ModeCalculateRoute> list = Arrays.stream(ModeCalculateRoute.values()).filter(modeCalculateRoute1 -> {
                if (modeCalculateRoute1.getStringValue() != null) {
                    return modeCalculateRoute1.getStringValue().equals(modeCalculate);
                }
                return false;
            }).collect(Collectors.toList());
            modeCalculateRoute = list.get(0);
        } else {
            List<ModeCalculateRoute> list = new ArrayList();
            for (ModeCalculateRoute value : ModeCalculateRoute.values()) {
                if (value.getStringValue() != null && value.getStringValue().contains(modeCalculate)) {
                    list.add(value);
                }
            }
            modeCalculateRoute = list.get(0);
        }
        return modeCalculateRoute;
    }


    /**
     * Permission results are forwarded to the mini map fragment, which makes the location
     * requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mMiniMapFragment != null) {
            mMiniMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the bar directly, so this must be called on the UI thread.
     */
    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding goes through the handler, so callers on other threads can call it.
     */
    private void hideProgressBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bus, metro and public bike buttons each add or remove their mode from the combined value.
     * For example, BUS_WALK plus a metro tap gives BUS_METRO_WALK, and a second metro tap gives
     * BUS_WALK again. Tapping the only active mode gives MODE_NONE, and a tap while in WALK or
     * BIKE replaces it with that button's mode plus walking.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container_calculate_route_type_bus) {
            if (mModeCalculateRoute == ModeCalculateRoute.BUS_WALK) {
                selectType(ModeCalculateRoute.MODE_NONE);
            } else if (mModeCalculateRoute == ModeCalculateRoute.MODE_NONE) {
                selectType(ModeCalculateRoute.BUS_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.METRO_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_WALK) {
                selectType(ModeCalculateRoute.METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.WALK) {
                selectType(ModeCalculateRoute.BUS_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BIKE) {
                selectType(ModeCalculateRoute.BUS_WALK);
            }
        } else if (id == R.id.container_calculate_route_type_metro) {
            if (mModeCalculateRoute == ModeCalculateRoute.METRO_WALK) {
                selectType(ModeCalculateRoute.MODE_NONE);
            } else if (mModeCalculateRoute == ModeCalculateRoute.MODE_NONE) {
                selectType(ModeCalculateRoute.METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_WALK) {
                selectType(ModeCalculateRoute.BUS_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.VALENBICI_WALK) {
                selectType(ModeCalculateRoute.METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.WALK) {
                selectType(ModeCalculateRoute.METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BIKE) {
                selectType(ModeCalculateRoute.METRO_WALK);
            }
        } else if (id == R.id.container_calculate_route_type_valenbici) {
            if (mModeCalculateRoute == ModeCalculateRoute.VALENBICI_WALK) {
                selectType(ModeCalculateRoute.MODE_NONE);
            } else if (mModeCalculateRoute == ModeCalculateRoute.MODE_NONE) {
                selectType(ModeCalculateRoute.VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_WALK) {
                selectType(ModeCalculateRoute.BUS_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BUS_METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.BUS_METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.METRO_WALK) {
                selectType(ModeCalculateRoute.METRO_VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.METRO_VALENBICI_WALK) {
                selectType(ModeCalculateRoute.METRO_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.WALK) {
                selectType(ModeCalculateRoute.VALENBICI_WALK);
            } else if (mModeCalculateRoute == ModeCalculateRoute.BIKE) {
                selectType(ModeCalculateRoute.VALENBICI_WALK);
            }
        } else if (id == R.id.container_calculate_route_type_walk) {
            // Walk and bike are exclusive: tapping either one replaces any combination, and
            // tapping it again clears all modes.
            if (mModeCalculateRoute == ModeCalculateRoute.WALK) {
                selectType(ModeCalculateRoute.MODE_NONE);
            } else {
                selectType(ModeCalculateRoute.WALK);
            }
        } else if (id == R.id.container_calculate_route_type_bike) {
            if (mModeCalculateRoute == ModeCalculateRoute.BIKE) {
                selectType(ModeCalculateRoute.MODE_NONE);
            } else {
                selectType(ModeCalculateRoute.BIKE);
            }
        }
    }

    /**
     * Shorthand that always allows the route to be launched.
     */
    private void selectType(ModeCalculateRoute mModeRoute){
        selectType(mModeRoute,true);
    }

    /**
     * Stores the mode in the field, the cache and the request label, then sets the selected state
     * of the five containers and the five request flags to match. For BUS_METRO_WALK, for example,
     * bus and metro are true and the other three are false. A route is launched only if both
     * endpoints exist and launch is true.
     */
    private void selectType(ModeCalculateRoute modeRoute,boolean launch) {
        mModeCalculateRoute = modeRoute;
        EMTApplicationCache.getInstance().setModeCalculateRoute(modeRoute.getStringValue());
        if (mRouteRequest != null) {
            mRouteRequest.setModeCalculateRouteLabel(modeRoute.name());
        }
        switch (modeRoute) {
            case MODE_NONE:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case BUS_WALK:
                selectOption(containerTypeBus, true);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(true);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case BUS_METRO_WALK:
                selectOption(containerTypeBus, true);
                selectOption(containerTypeMetro, true);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(true);
                    mRouteRequest.setIsTrain(true);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case METRO_WALK:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, true);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(true);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case METRO_VALENBICI_WALK:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, true);
                selectOption(containerTypeValenbici, true);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(true);
                    mRouteRequest.setIsValenbisi(true);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case VALENBICI_WALK:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, true);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(true);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case BUS_VALENBICI_WALK:
                selectOption(containerTypeBus, true);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, true);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(true);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(true);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case BUS_METRO_VALENBICI_WALK:
                selectOption(containerTypeBus, true);
                selectOption(containerTypeMetro, true);
                selectOption(containerTypeValenbici, true);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(true);
                    mRouteRequest.setIsTrain(true);
                    mRouteRequest.setIsValenbisi(true);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case WALK:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, true);
                selectOption(containerTypeBike, false);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(true);
                    mRouteRequest.setIsBike(false);
                }
                break;
            case BIKE:
                selectOption(containerTypeBus, false);
                selectOption(containerTypeMetro, false);
                selectOption(containerTypeValenbici, false);
                selectOption(containerTypeWalk, false);
                selectOption(containerTypeBike, true);
                if (mRouteRequest != null) {
                    mRouteRequest.setIsBus(false);
                    mRouteRequest.setIsTrain(false);
                    mRouteRequest.setIsValenbisi(false);
                    mRouteRequest.setIsWalking(false);
                    mRouteRequest.setIsBike(true);
                }
                break;
        }

        // This is why every mode tap recalculates the route once both points are chosen.
        if (mOriginLocation != null && mDestinationLocation != null&&launch) {
            launchCalculateRouteService();
        }
    }

    /**
     * Selection state drives the container's look, presumably through state-list drawables in the
     * layout.
     */
    public void selectOption(ViewGroup container, boolean selected) {
        container.setSelected(selected);
    }

    /**
     * Handles web service replies by call id. The progress bar is hidden first, then the rest runs
     * on mHandler. Failed responses go to showResponseError.
     */
    @Override
    public void onCallObtained(final String idCall, final BaseResponse response) {
        super.onCallObtained(idCall, response);

        // The bar is hidden before the response is examined, including for the metro data call
        // that triggers a second request.
        hideProgressBar();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    switch (idCall) {
                        // The metro lines and stations reply refills the local tables and then
                        // retries the route. Once both tables have rows, the metro check in
                        // launchCalculateRouteService passes.
                        case "SERVICE_METRO_STATION":
                            ArrayList<MetroLine> metroLinesList = ((MetroStationsResponse) response).getMetroLines();
                            if (metroLinesList != null) {
                                // The table is truncated only when a new list arrived, so a null
                                // list keeps the old rows and shows the empty-itineraries error
                                // instead.
                                MetroLineTable.getCurrent().truncate();
                                for (MetroLine line : metroLinesList) {
                                    line.save();
                                }
                            } else {
                                showEmptyItinerariosError();
                            }

                            ArrayList<MetroStation> metroStationsList = ((MetroStationsResponse) response).getMetroStations();
                            if (metroStationsList != null) {
                                MetroStationTable.getCurrent().truncate();
                                for (MetroStation station : metroStationsList) {
                                    station.save();
                                }
                            }

                            // The retry is posted rather than called, so it runs after this
                            // Runnable finishes.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    launchCalculateRouteService();
                                }
                            });

                            break;
                        // The route reply closes the keyboard, restores the panel height if it had
                        // been expanded, and copies both endpoints into mRouteRequest. It then
                        // sorts and shows the itineraries.
                        case "SERVICE_CALCULATE_ROUTE":
                            // Local copy of the map container so the nested Runnable can measure
                            // it.
                            ViewGroup mapViewGroup = InicioFragment.this.mapViewGroup;
                            GenericUtils.forceKeyboardClose(requireContext(), requireView());

                            // An expanded panel uses WRAP_CONTENT; it is reset to the fixed pager
                            // height so the new route starts collapsed.
                            ViewGroup.LayoutParams layoutParams = mvgItinerariesContainer.getLayoutParams();
                            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                layoutParams.height = (int) getResources().getDimension(R.dimen.itineraries_viewpager_height);
                                mvgItinerariesContainer.setLayoutParams(layoutParams);
                            }

                            editTextOrigin.clearFocus();
                            editTextDestination.clearFocus();

                            CalculateRouteResponse calculateRouteResponse = (CalculateRouteResponse) response;
                            mPlanRuta = calculateRouteResponse.getRuta();
                            // The endpoints are copied even when the plan turns out empty, so the
                            // request always matches the last query.
                            mRouteRequest.setFromName(mOriginLocation.getUbicacionName());
                            mRouteRequest.setToName(mDestinationLocation.getUbicacionName());
                            mRouteRequest.setOriginUbicacion(mOriginLocation);
                            mRouteRequest.setDestinationUbicacion(mDestinationLocation);
                            mRouteRequest.setFromLocation(mOriginLocation.getLocation());
                            mRouteRequest.setToLocation(mDestinationLocation.getLocation());
                            // A null plan or empty itinerary list shows an error, and the old
                            // pager stays as it was.
                            if (mPlanRuta == null || GenericUtils.isEmptyArray(mPlanRuta.getItinerarios())) {
                                showEmptyItinerariosError();
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<Itinerario> newItinerariesList = mPlanRuta.getItinerarios();

                                        // For the fastest priority, itineraries are sorted by
                                        // ascending duration, and for the least-walking priority
                                        // by ascending walking time; any other priority keeps the
                                        // service's order. For example, durations 30, 25 and 40
                                        // sort to 25, 30, 40.
                                        if (mRouteOptions.getRouteType() == RouteType.MAS_RAPIDA) {
                                            Collections.sort(newItinerariesList, new Comparator<Itinerario>() {
                                                @Override
                                                public int compare(Itinerario o1, Itinerario o2) {
                                                    return Integer.valueOf(o1.getDuracion()).compareTo(o2.getDuracion());
                                                }
                                            });
                                        } else if (mRouteOptions.getRouteType() == RouteType.MENOR_TIEMPO_ANDANDO) {
                                            Collections.sort(newItinerariesList, new Comparator<Itinerario>() {
                                                @Override
                                                public int compare(Itinerario o1, Itinerario o2) {
                                                    return Integer.valueOf(o1.getTiempoAndando()).compareTo(o2.getTiempoAndando());
                                                }
                                            });
                                        }
                                        // The first itinerary after sorting becomes the manager's
                                        // selection and is drawn first, matching page 0 of the new
                                        // adapter.
                                        CalculateRouteManager.getInstance().init(mPlanRuta, mRouteRequest, newItinerariesList.get(0));
                                        CalculateRouteManager.getInstance().setCurrentRoute(mRouteRequest);

                                        updateItinerariesAdapter(newItinerariesList);
                                        if (mMiniMapFragment != null) {
                                            LogUtils.d("Pintando itinerario 0");
                                            mMiniMapFragment.drawRoute(mPlanRuta, newItinerariesList.get(0), DimensionUtils.getPixelsFromDPI(10),
                                                    (int) getResources().getDimension(R.dimen.itineraries_viewpager_height),
                                                    mOriginLocation, mDestinationLocation);
                                            LatLng originLatLng = new LatLng(mOriginLocation.getLocation().latitude, mOriginLocation.getLocation().longitude);
                                            LatLng destinationLatLng = new LatLng(mDestinationLocation.getLocation().latitude, mDestinationLocation.getLocation().longitude);
                                            // A bounds box around both endpoints frames the whole
                                            // trip.
                                            LatLngBounds.Builder builder = LatLngBounds.builder();
                                            LatLngBounds bounds = builder
                                                    .include(originLatLng)
                                                    .include(destinationLatLng)
                                                    .build();
                                            if (mapViewGroup != null) {
                                                // Passing the container's measured width and height
                                                // with 100 px of padding fits the camera to the
                                                // container size directly; nothing moves if the
                                                // container reference is null.
                                                mMiniMapFragment.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapViewGroup.getMeasuredWidth(), mapViewGroup.getMeasuredHeight(), 100));
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                    }
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Prefers the server's error message and falls back to a generic no-results text. Nothing is
     * shown if the activity is gone or finishing.
     */
    private void showResponseError(BaseResponse response) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            InfoAlertManager.showInfoDialog(requireContext(), !StringUtils.isEmpty(response.getErrorMessage()) ?
                            response.getErrorMessage() : getTranslatedResource(R.string.TR_NO_SE_HA_ENCONTRADO_NINGUN_RESULTADO),
                    getTranslatedResource(R.string.TR_ACEPTAR));
        }
    }

    /**
     * Shown both for an empty route plan and for a metro reply without lines.
     */
    private void showEmptyItinerariosError() {
        InfoAlertManager.showInfoDialog(requireContext(), getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_RUTA),
                getTranslatedResource(R.string.TR_ACEPTAR));
    }

    /**
     * Transport errors only hide the progress bar; no message is shown.
     */
    @Override
    public void onError(String idCall, String message) {
        hideProgressBar();
    }

    /**
     * Reuses the RecyclerView's adapter when there is one, so the three listeners are set only
     * when the adapter is first created.
     */
    public void initFavorites() {
        favoritesAdapter = (ItemFavoriteAdapter) RecyclerViewFavorites.getAdapter();
        if (favoritesAdapter == null) {
            favoritesAdapter = new ItemFavoriteAdapter(getContext());
            favoritesAdapter.setFavoriteLineListener(this);
            favoritesAdapter.setFavoritePOIListener(this);
            favoritesAdapter.setFavoriteMultiEstimationListener(this);
        }
        RecyclerViewFavorites.setAdapter(favoritesAdapter);
        // The item list is rebuilt only to decide between the list and the "no favourites" text;
        // the adapter fills itself in populateAdapter.
        List<?> favoriteItems = FavoriteItemsBuilder.buildFavoriteItems();
        if (favoriteItems.size() <= 0) {
            RecyclerViewFavorites.setVisibility(View.GONE);
            textNoFavorites.setVisibility(View.VISIBLE);
        } else {
            RecyclerViewFavorites.setVisibility(View.VISIBLE);
            textNoFavorites.setVisibility(View.GONE);
        }

        favoritesAdapter.populateAdapter();
    }


    /**
     * Checks run in a fixed order: both endpoints set, no active tracking, endpoints not
     * identical, metro data present when metro is requested, then network available. Each failed
     * check either returns quietly or shows a dialog.
     */
    private void launchCalculateRouteService() {
        if (mOriginLocation == null || mDestinationLocation == null) {
            return;
        }

        // An active tracking session must be stopped first. Accepting sends the stop action to the
        // tracking service, resets the tracking manager and re-enters this method; cancelling
        // leaves everything unchanged.
        if (TrackingUserRouteManager.getInstance().isTrackingInProgress()) {
            InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(
                    requireContext(), getTranslatedResource(R.string.TR_AVISO),
                    getTranslatedResource(R.string.TR_HAY_UN_SEGUIMIENTO_ACTIVO_SI_CONTINUAS_SE_CANCELARA),
                    getTranslatedResource(R.string.TR_ACEPTAR), getTranslatedResource(R.string.TR_CANCELAR),
                    (di, which) -> {
                        Intent intent = new Intent(requireContext(), TrackUserRouteService.class);
                        intent.setAction("TURN_OFF_LOCATION_SENDER");
                        requireActivity().startService(intent);
                        TrackingUserRouteManager.getInstance().init();
                        launchCalculateRouteService();
                    });
            return;
        }

        try {

            // Origin and destination are compared by exact double equality, so only identical
            // coordinates are rejected.
            if (mOriginLocation.getLocation().latitude == mDestinationLocation.getLocation().latitude &&
                    mOriginLocation.getLocation().longitude == mDestinationLocation.getLocation().longitude) {
                InfoAlertManager.showInfoDialog(requireContext(), getTranslatedResource(R.string.TR_EL_ORIGEN_Y_EL_DESTINO_COINCIDEN),
                        getTranslatedResource(R.string.TR_ACEPTAR));
                return;
            }


            // Metro routes need both local metro tables. If either is empty, the stations request
            // is sent instead, and onCallObtained retries the route after saving the data.
            if (mRouteRequest.getIsTrain() && (MetroLineTable.getCurrent().countAll() == 0 || MetroStationTable.getCurrent().countAll() == 0)) {
                this.launchService(new MetroStationsRequest(), new MetroStationsParser(), this);
                return;
            }

            // A null time-from flag counts as arrival. The walk time, priority and mode labels are
            // turned into enums with valueOf, so each label must match a constant name exactly.
            CalculateRouteRequest serviceRequest = new CalculateRouteRequest(EMTApplication.getInstance().getLanguage(),
                    Boolean.TRUE.equals(mRouteRequest.getIsTimeFrom()) ? TimeType.DEPARTURE : TimeType.ARRIVAL,
                    WalkingTime.valueOf(mRouteRequest.getWalkTimeLabel()),
                    RouteType.valueOf(mRouteRequest.getRoutePriority()),
                    mRouteRequest.getDate(),
                    ModeCalculateRoute.valueOf(mRouteRequest.getModeCalculateRouteLabel()),
                    mOriginLocation.getLocation(),
                    mOriginLocation.getUbicacionName(),
                    mDestinationLocation.getLocation(),
                    mDestinationLocation.getUbicacionName());

            // With a network, the manager is cleared before the request so the old selection is
            // not reused. The URL is stored on the request and the query is logged as an analytics
            // event.
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                showProgressBar();
                CalculateRouteManager.getInstance().clear();
                mRouteRequest.setRequestUrl(serviceRequest.getUrl());
                this.launchService(serviceRequest, new CalculateRouteParser(), this);
                EMTApplication.getInstance().getAnalyticsManager().logEvent("CALCULO_RUTA", serviceRequest.getUrl());
            } else {
                // Without a network, the positive button of this dialog re-enters this method and
                // the other button simply closes it.
                InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(requireContext(),
                        getTranslatedResource(R.string.TR_AVISO),
                        getTranslatedResource(R.string.TR_ERROR_NO_INTERNET),
                        getTranslatedResource(R.string.TR_REINTENTAR),
                        getTranslatedResource(R.string.TR_ACEPTAR),
                        (dialogInterface, i) -> launchCalculateRouteService());

            }
        } catch (Exception e) {
            // Any exception while building or sending the request, such as a label with no
            // matching enum constant, is caught here and only printed.
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is created for every result set. The circle indicator is bound to the pager
     * and observes the adapter, so its dots follow the number of itineraries.
     */
    private void updateItinerariesAdapter(ArrayList<Itinerario> newItinerariesList) {
        ItinerariesViewPagerAdapter itinerariesAdapter = new ItinerariesViewPagerAdapter(requireContext(), this, requireActivity().getSupportFragmentManager());
        mViewPagerItineraries.setAdapter(itinerariesAdapter);
        mCircleIndicator.setViewPager(mViewPagerItineraries);
        itinerariesAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
        itinerariesAdapter.populateAdapter(newItinerariesList);
        itinerariesAdapter.notifyDataSetChanged();

        showItinerariesContainer();
    }

    /**
     * The panel becomes visible only when the pager has at least one page.
     */
    private void showItinerariesContainer() {
        if (mvgItinerariesContainer.getVisibility() != View.VISIBLE
                && mViewPagerItineraries.getAdapter() != null
                && mViewPagerItineraries.getAdapter().getCount() > 0) {
            mvgItinerariesContainer.setVisibility(View.VISIBLE);
        }
        // Showing itineraries hides the point info panel. hidePOIInfoContainer sets it to GONE
        // before calling back here, so the two methods do not loop.
        if (mvgPOIInfoContainer.getVisibility() == View.VISIBLE) {
            hidePOIInfoContainer();
        }
    }

    private void hideItinerariesContainer() {
        if (mvgItinerariesContainer.getVisibility() == View.VISIBLE) {
            mvgItinerariesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the point panel: an origin or destination label, the name, a favourite toggle and a
     * Street View thumbnail. It then hides the itineraries. A null wrapper is ignored.
     */
    private void showPOIInfoContainer(final UbicacionWrapper ubicacionWrapper) {
        if (ubicacionWrapper != null) {
            mivPOIStreetViewThumb.setContentDescription(getTranslatedResource(R.string.TR_STREET_VIEW));
            // Sends an accessibility focus event and requests focus on the thumbnail, so screen
            // readers start at the new panel.
            mivPOIStreetViewThumb.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            mivPOIStreetViewThumb.requestFocus();

            mtvPOIInfoLabel.setText(getTranslatedResource(ubicacionWrapper.isOrigin() ? R.string.TR_ORIGEN : R.string.TR_DESTINO));
            mtvPOIInfoName.setText(StringUtils.getStringNullSafe(ubicacionWrapper.getUbicacionName()));

            // Points for the user's own location and for points of sale get no favourite icon;
            // other types can be added or removed.
            if (ubicacionWrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_MY_LOCATION ||
                    ubicacionWrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_PDV) {
                mivPOIFavicon.setVisibility(View.GONE);
            } else {
                updateFaviconContainer(ubicacionWrapper);
                mivPOIFavicon.setVisibility(View.VISIBLE);
                mivPOIFavicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageFavoriteItem(ubicacionWrapper);
                    }
                });
                if (ubicacionWrapper.isFavorite()) {
                    mivPOIFavicon.setContentDescription(getTranslatedResource(R.string.TR_QUITAR_DE_FAVORITOS));
                } else {
                    mivPOIFavicon.setContentDescription(getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
                }
            }
            // The thumbnail is requested for size 100 and loaded asynchronously by the
            // application's image loader.
            String streetViewURL = GenericUtils.getStreetViewImageURL(ubicacionWrapper.getLocation(), 100);
            LogUtils.d(streetViewURL);
            EMTApplication.getInstance().getImageLoader().displayImage(streetViewURL, mivPOIStreetViewThumb);

            mivPOIStreetViewThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StreetViewActivity.start(requireContext(), ubicacionWrapper.getLocation());
                }
            });

            hideItinerariesContainer();
            // Clears any pending alias target, because showing a point ends the previous
            // add-favourite flow.
            currentUbicacionWrapperBeingAliased = null;
        }
    }

    private void hidePOIInfoContainer() {
        mvgPOIInfoContainer.setVisibility(View.GONE);
        showItinerariesContainer();
    }

    /**
     * Both states use the same red tint; only the drawable changes. The favourites list is rebuilt
     * so the change appears there at once.
     */
    private void updateFaviconContainer(UbicacionWrapper wrapper) {
        if (wrapper.isFavorite()) {
            mivPOIFavicon.setImageResource(R.drawable.ic_favicon_accent_on);
            mivPOIFavicon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red));
        } else {
            mivPOIFavicon.setImageResource(R.drawable.ic_favicon_accent_off);
            mivPOIFavicon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red));
        }
        initFavorites();
    }

    /**
     * A favourite is removed at once. Otherwise an alias dialog is built for the wrapper's type; a
     * plain location is first wrapped in a temporary POI carrying its name and coordinates. Types
     * with no matching case show no dialog.
     */
    private void manageFavoriteItem(final UbicacionWrapper ubicacionWrapper) {
        if (ubicacionWrapper != null) {
            if (ubicacionWrapper.isFavorite()) {
                ubicacionWrapper.removeItemAsFavorite();
                updateFaviconContainer(ubicacionWrapper);
            } else {
                DialogAddFavoriteWithAlias mDialog = null;
                UbicacionWrapper.UbicaccionWrapperType mWrapperType = ubicacionWrapper.getType();
                if (mWrapperType == UbicacionWrapper.UbicaccionWrapperType.UWT_PARADA) {
                    mDialog = DialogAddFavoriteWithAlias.newInstance(ubicacionWrapper.getLineStop());
                } else if (mWrapperType == UbicacionWrapper.UbicaccionWrapperType.UWT_METRO) {
                    mDialog = DialogAddFavoriteWithAlias.newInstance((ubicacionWrapper.getMetroStation()));
                } else if (mWrapperType == UbicacionWrapper.UbicaccionWrapperType.UWT_VALENBISI) {
                    mDialog = DialogAddFavoriteWithAlias.newInstance((ubicacionWrapper.getBikeStation()));
                } else if (mWrapperType == UbicacionWrapper.UbicaccionWrapperType.UWT_POI) {
                    mDialog = DialogAddFavoriteWithAlias.newInstance(ubicacionWrapper.getPOI());
                } else if (mWrapperType == UbicacionWrapper.UbicaccionWrapperType.UWT_LOCATION) {
                    // The temporary POI is stored on the wrapper, so the dialog and later calls
                    // see the same object.
                    POI tempPOI = new POI();
                    tempPOI.setStreet(ubicacionWrapper.getUbicacionName());
                    tempPOI.setLocation(ubicacionWrapper.getLocation());
                    tempPOI.setLocationLatitude(ubicacionWrapper.getLocation().latitude);
                    tempPOI.setLocationLongitude(ubicacionWrapper.getLocation().longitude);
                    ubicacionWrapper.setPOI(tempPOI);
                    mDialog = DialogAddFavoriteWithAlias.newInstance(ubicacionWrapper.getPOI());
                }

                if (mDialog != null) {
                    mDialog.setOnAliasAddedListener(this);
                    mDialog.show(requireActivity().getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
                    // Remembered only after the dialog is shown, so onAliasAdded can redisplay
                    // this point once the alias is saved.
                    this.currentUbicacionWrapperBeingAliased = ubicacionWrapper;
                }
            }
        }
    }

    /**
     * Expanding an itinerary lets its panel wrap its content and shows its steps; collapsing
     * restores the fixed pager height. A null itinerary is ignored.
     */
    @Override
    public void onItinerarioSelected(Itinerario itinerario, boolean itinerarioExpandido) {
        if (itinerario != null) {
            ViewGroup.LayoutParams layoutParams = mvgItinerariesContainer.getLayoutParams();
            if (!itinerarioExpandido) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.itineraries_viewpager_height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mvgItinerariesContainer.setLayoutParams(layoutParams);

            ItinerariesViewPagerAdapter itinerariesAdapter = ((ItinerariesViewPagerAdapter) mViewPagerItineraries.getAdapter());
            if (itinerariesAdapter != null) {
                itinerariesAdapter.setShowSteps(itinerarioExpandido);
            }
        }
    }


    /**
     * A plain map tap only removes the long-press marker, if there is one.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mMiniMapFragment.mLongPressMarker != null) {
            mMiniMapFragment.mLongPressMarker.remove();
        }
    }

    /**
     * Dispatches on the marker's tag type. Returning true consumes the tap, so the map does not
     * run its default marker behaviour; a null marker or an unknown tag returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            if (marker.getTag() instanceof UbicacionWrapper) {
                showPOIInfoContainer(((UbicacionWrapper) marker.getTag()));
                return true;
            } else if (marker.getTag() instanceof LineStop) {
                LineStop stop = (LineStop) marker.getTag();
                if (stop != null) {
                    StopDetailsActivity.startActivity(requireContext(), stop);
                }
                return true;
            } else if (marker.getTag() instanceof LatLng) {
                if (marker.getTag() != null) {
                    LatLng latLng = (LatLng) marker.getTag();
                    UbicacionWrapper ubicacionWrapper = new UbicacionWrapper(latLng, reverseGeoCoder(latLng.latitude, latLng.longitude, requireContext()));
                    if (mViewSwitcherBottom.getCurrentView().getId() == R.id.layout_favorites_and_call) {
                        mViewSwitcherBottom.showNext();
                    }
                    showPOIInfoContainer(ubicacionWrapper);
                    mMiniMapFragment.onInfoWindowClick(marker);
                }

                return true;
            } else if (marker.getTag() instanceof MetroStation) {
                MetroStation station = (MetroStation) marker.getTag();
                if (station != null) {
                    MetroStationDetailActivity.start(requireContext(), station);
                }
                return true;
            } else if (marker.getTag() instanceof BikeStation) {
                BikeStation station = (BikeStation) marker.getTag();
                if (station != null) {
                    // The detail screen receives the station id as a string.
                    BikeStationDetailActivity.start(requireContext(), String.valueOf(station.getGid()));
                }
                return true;
            } else if (marker.getTag() instanceof PointOfSale) {
                PointOfSale pointOfSale = (PointOfSale) marker.getTag();
                if (pointOfSale != null) {
                    mMiniMapFragment.onInfoWindowClick(marker);
                }
                return true;
            }
        }

        // Falling through lets the map apply its default handling.
        return false;
    }

    /**
     * Returns the first address line of at most one geocoder result. It returns null when no
     * address is found or the lookup throws IOException, so callers may build wrappers with a null
     * name.
     */
    public String reverseGeoCoder(Double latitude, Double longitude, Context context) {
        Geocoder mGeocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
            // No address found for this point
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return address.getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Redisplays the aliased point so its icon shows the new favourite state, then resyncs both
     * text fields and the request with the current endpoints.
     */
    @Override
    public void onAliasAdded() {
        showPOIInfoContainer(this.currentUbicacionWrapperBeingAliased);
        refreshOriginDestinationLabels();
    }

    /**
     * Copies each endpoint's name and location into its text field and into mRouteRequest. A null
     * endpoint clears its field, restores the hint and empties the request side.
     */
    private void refreshOriginDestinationLabels() {
        if (this.mDestinationLocation != null) {
            editTextDestination.setText(this.mDestinationLocation.getUbicacionName());
            mRouteRequest.setToLocation(this.mDestinationLocation.getLocation());
            mRouteRequest.setToName(this.mDestinationLocation.getUbicacionName());
            mRouteRequest.setDestinationUbicacion(this.mDestinationLocation);
        } else {
            editTextDestination.setHint(getTranslatedResource(R.string.TR_DESTINATION_HINT));
            editTextDestination.setText("");
            mRouteRequest.setToLocation(null);
            mRouteRequest.setToName("");
        }

        if (this.mOriginLocation != null) {
            editTextOrigin.setText(this.mOriginLocation.getUbicacionName());
            mRouteRequest.setFromLocation(this.mOriginLocation.getLocation());
            mRouteRequest.setFromName(this.mOriginLocation.getUbicacionName());
            mRouteRequest.setOriginUbicacion(this.mOriginLocation);
        } else {
            editTextOrigin.setHint(getTranslatedResource(R.string.TR_ORIGIN_HINT));
            editTextOrigin.setText("");
            mRouteRequest.setFromLocation(null);
            mRouteRequest.setFromName("");
        }
    }

    /**
     * Always returns false, so this fragment never consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The options result replaces mRouteOptions, attaches it to the request and recalculates.
        // launchCalculateRouteService still returns early if an endpoint is missing.
        if (requestCode == 2134 && resultCode == Activity.RESULT_OK) {
            this.mRouteOptions = data.getParcelableExtra("OPTIONS");
            mRouteRequest.setRouteOptions(mRouteOptions);
            this.launchCalculateRouteService();
        } else if (requestCode == 8765 && resultCode == Activity.RESULT_OK) {
            SearchPointActivity.Type searchType = (SearchPointActivity.Type) data.getSerializableExtra("SEARCH_TYPE");
            if (searchType == SearchPointActivity.Type.DESTINATION) {
                if (data.hasExtra("EXTRA_KEY_UBICACION_WRAPPER")) {
                    this.mDestinationLocation = data.getParcelableExtra("EXTRA_KEY_UBICACION_WRAPPER");
                } else {
                    // Without a wrapper extra, the point is built from the raw coordinates and the
                    // address text.
                    this.mDestinationLocation = new UbicacionWrapper((LatLng) data.getParcelableExtra("EXTRA_KEY_LAT_LNG"), data.getStringExtra("EXTRA_KEY_ADDRESS"));
                }

                if (mDestinationLocation != null) {
                    EMTApplicationCache.getInstance().setRouteDestination(this.mDestinationLocation.getUbicacionName());
                    EMTApplicationCache.getInstance().setRouteDestinationLat(this.mDestinationLocation.getLocation().latitude);
                    EMTApplicationCache.getInstance().setRouteDestinationLon(this.mDestinationLocation.getLocation().longitude);
                    editTextDestination.setText(this.mDestinationLocation.getUbicacionName());
                }
                // The cache was written just above, so refreshData takes this point from the
                // cache.
                refreshData();
            } else {
                if (data.hasExtra("EXTRA_KEY_UBICACION_WRAPPER")) {
                    this.mOriginLocation = data.getParcelableExtra("EXTRA_KEY_UBICACION_WRAPPER");
                } else {
                    this.mOriginLocation = new UbicacionWrapper((LatLng) data.getParcelableExtra("EXTRA_KEY_LAT_LNG"), data.getStringExtra("EXTRA_KEY_ADDRESS"));
                }
                if (mOriginLocation != null) {
                    EMTApplicationCache.getInstance().setRouteOrigin(this.mOriginLocation.getUbicacionName());
                    EMTApplicationCache.getInstance().setRouteOriginLat(this.mOriginLocation.getLocation().latitude);
                    EMTApplicationCache.getInstance().setRouteOriginLon(this.mOriginLocation.getLocation().longitude);
                    editTextOrigin.setText(this.mOriginLocation.getUbicacionName());
                }
                refreshData();
            }

            // refreshData may already have launched a route on the search-to-route transition, and
            // this check can launch again.
            if (this.mDestinationLocation != null && this.mOriginLocation != null) {
                launchCalculateRouteService();
            }
        } else {
            // A LINE_STOP result becomes the origin. refreshData then runs, and it prefers a
            // cached origin name over this field.
            if (requestCode == 3546) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("LINE_STOP")) {
                        LineStop stop = data.getParcelableExtra("LINE_STOP");
                        if (stop != null) {
                            this.mOriginLocation = new UbicacionWrapper(stop);
                            refreshData();
                        }
                    }
                }
            } else if (requestCode == 9001) {
                if (mMiniMapFragment != null) {
                    mMiniMapFragment.checkLocation();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*****       FAVORITES     *********/

    @Override
    public void onLineClicked(Line line) {
        // Opens a favourite line. The stored row is looked up by line id; a line with sublines
        // fetches one direction per subline in turn, and any other line fetches all its directions
        // in one request.
        if (line != null) {
            showProgressBar();
            LineTable lineTable = LineTable.getCurrent();
            Line currentLine = lineTable.findOneWithColumn(lineTable.columnLineId, line.getLineId());

            if (currentLine.hasSublines()) {
                SubLineTable subLineTable = SubLineTable.getCurrent();
                // The sublines are loaded from the local table and attached to the line before the
                // chained requests start at index 0.
                List<SubLine> subLineList = subLineTable.findWithColumn(subLineTable.columnParentLineId, currentLine.getLineId());

                currentLine.setSubLines(subLineList);

                manageMultipleLineDirectionRoute(currentLine, new ArrayList<LineDirectionRoute>(), 0, currentLine.getSubLines());

            } else {
                // Single-request path. Each returned direction is linked to the tapped favourite
                // line and saved before deciding how to show it.
                LineDirectionRouteManager manager = new LineDirectionRouteManager((EMTBaseActivity) getActivity(), currentLine, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                    @Override
                    public void onSuccess(final LineDirectionRouteResponse response) {
                        hideProgressBar();

                        List<LineDirectionRoute> lineDirectionRouteList = response.getLineDirectionRouteList();
                        for (LineDirectionRoute direction : lineDirectionRouteList) {
                            direction.setLine(line);
                            direction.save();
                        }

                        // Exactly one direction goes straight to the route details; any other
                        // count opens the direction picker dialog.
                        if (lineDirectionRouteList.size() == 1) {
                            RouteDetailsActivity.startActivity(getActivity(), lineDirectionRouteList, "");
                        } else {
                            if (!getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The picker is told the line has no sublines, which
                                        // separates this case from the subline path.
                                        line.setHasSublines(false);
                                        LineRoutesDialog dialog = new LineRoutesDialog((EMTBaseActivity) getActivity(), line, lineDirectionRouteList);
                                        dialog.show();
                                    }
                                });
                            }
                        }
                    }

                    // Failures and errors hide the bar and, while the activity is alive, show the
                    // message on the handler thread.
                    @Override
                    public void onFailure(final String failureMessage) {
                        hideProgressBar();
                        if (!getActivity().isFinishing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    InfoAlertManager.showInfoDialog(getActivity(), failureMessage,
                                            getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final String errorMessage) {
                        hideProgressBar();
                        if (!getActivity().isFinishing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    InfoAlertManager.showInfoDialog(getActivity(), errorMessage,
                                            getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                            });
                        }
                    }

                    // Without a network, only the progress bar is hidden.
                    @Override
                    public void onNoNetwork(String errorMessage) {
                        hideProgressBar();
                    }
                });

                // The request is started after the listener is in place, and the keyboard is
                // hidden right away.
                manager.performServiceCall();
                KeyboardUtils.hideSoftKeyboard(getActivity());
            }
        }
    }

    @Override
    public void onMultiEstimationClicked(MultiEstimation multiEstimation) {
        // A null estimation is ignored; otherwise its detail screen opens.
        if (multiEstimation != null) {
            MultiestimacionDetailActivity.startMultiestimacionDetail(getActivity(), multiEstimation);
        }
    }

    /**
     * Offers three actions on a favourite place: start the route here, end it here, or delete it.
     */
    @Override
    public void onFavoritePOIClicked(final POIFav favoritePOI) {
        if (favoritePOI == null)
            return;

        String[] itemsMenuPOI = {
                getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI),
                getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI),
                getTranslatedResource(R.string.TR_ELIMINAR)
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(favoritePOI.getFavName());

        builder.setItems(itemsMenuPOI, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // For start or end, the cached endpoints are cleared so that refreshData in
                    // the restarted main activity falls through to the "KEY_ROUTE_ORIGIN" or
                    // "KEY_ROUTE_DESTINATION" extra. The activity is brought to the front with
                    // CLEAR_TOP.
                    case 0:
                        Intent homeIntent = new Intent(requireContext(), MainActivity.class);
                        EMTApplicationCache.getInstance().clearDestination();
                        EMTApplicationCache.getInstance().clearOrigin();
                        homeIntent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                        homeIntent.putExtra("KEY_ROUTE_ORIGIN", new UbicacionWrapper(new LatLng(favoritePOI.getLocationLatitude(), favoritePOI.getLocationLongitude()), favoritePOI.getFullAddress()));
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requireContext().startActivity(homeIntent);

                        break;
                    case 1:
                        Intent mainIntent = new Intent(requireContext(), MainActivity.class);
                        EMTApplicationCache.getInstance().clearDestination();
                        EMTApplicationCache.getInstance().clearOrigin();
                        mainIntent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                        mainIntent.putExtra("KEY_ROUTE_DESTINATION", new UbicacionWrapper(new LatLng(favoritePOI.getLocationLatitude(), favoritePOI.getLocationLongitude()), favoritePOI.getFullAddress()));
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requireContext().startActivity(mainIntent);
                        break;
                    // Deletion removes the favourite and runs refreshData, which rebuilds the
                    // favourites list.
                    case 2:
                        FavoriteManager.removePOIFav(favoritePOI);
                        refreshData();
                        break;
                }
            }
        });

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Fetches sublines one after another: each success saves the first direction of
     * subline[position] and recurses with position + 1. After the last subline the list is
     * reversed and the picker is shown. For example, with 3 sublines, calls for 0, 1 and 2 collect
     * [r0, r1, r2], and the dialog gets [r2, r1, r0].
     */
    private void manageMultipleLineDirectionRoute(final Line parentLine, final ArrayList<LineDirectionRoute> lineDirectionRouteList, final int position, final List<SubLine> subLines) {
        final Line line = subLines.get(position).toLine();
        LineDirectionRouteManager manager = new LineDirectionRouteManager((EMTBaseActivity) getActivity(), line, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
            @Override
            public void onSuccess(final LineDirectionRouteResponse response) {
                // Only the first direction of each subline's response is kept.
                LineDirectionRoute routeResponse = (LineDirectionRoute) response.getLineDirectionRouteList().get(0);
                routeResponse.setLine(line);
                routeResponse.save();
                lineDirectionRouteList.add(routeResponse);
                if (position == subLines.size() - 1) {
                    hideProgressBar();
                    if (!getActivity().isFinishing()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                line.setHasSublines(true);
                                Collections.reverse(lineDirectionRouteList);
                                LineRoutesDialog dialog = new LineRoutesDialog((EMTBaseActivity) getActivity(), parentLine, lineDirectionRouteList);
                                dialog.show();
                            }
                        });
                    }
                } else {
                    // The next call starts only after this one succeeds, so a failure at any step
                    // stops the chain with no dialog.
                    manageMultipleLineDirectionRoute(parentLine, lineDirectionRouteList, position + 1, subLines);
                }

            }

            // Each failure hides the progress bar and shows the message, as long as the activity
            // is not finishing.
            @Override
            public void onFailure(final String failureMessage) {
                hideProgressBar();
                if (!getActivity().isFinishing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialog(getActivity(), failureMessage,
                                    getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            }

            @Override
            public void onError(final String errorMessage) {
                hideProgressBar();
                if (!getActivity().isFinishing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialog(getActivity(), errorMessage,
                                    getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            }

            @Override
            public void onNoNetwork(String errorMessage) {
                hideProgressBar();
            }
        });

        manager.performServiceCall();
        KeyboardUtils.hideSoftKeyboard(getActivity());
    }

    /**
     * Opens a chat link for the given number, aimed at one app package. If starting the activity
     * throws, a short toast appears and the store page for that app opens instead.
     */
    void openWhatsappContact(String number) {
        try {
            String url = "https://api.whatsapp.com/send?phone=" + number;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void resetSearch(boolean force) {
        // Both fields count as set only when both hold non-empty text.
        boolean isBothSearchesSet = ((editTextOrigin != null && editTextOrigin.getText() != null && !"".equals(editTextOrigin.getText().toString())) &&
                (editTextDestination != null && editTextDestination.getText() != null && !"".equals(editTextDestination.getText().toString())));
        // A forced reset always proceeds. An unforced one proceeds only while at most one field is
        // filled.
        boolean ok = (force || !isBothSearchesSet);
        if (mViewSwitcher != null && ok) {
            mViewSwitcher.showPrevious();
            mViewSwitcherBottom.showPrevious();
            // Rebuilds the request and options without launching a route, so the reset cannot
            // trigger a new query.
            initParams(false);
            layoutFavorites.setVisibility(View.VISIBLE);

            if (editTextDestination.getText() != null) {
                editTextDestination.setText("");
                editTextDestination.setHint(getTranslatedResource(R.string.TR_DESTINATION_HINT));
                mDestinationLocation = null;
            }
            if (editTextOrigin.getText() != null) {
                editTextOrigin.setText("");
                editTextOrigin.setHint(getTranslatedResource(R.string.TR_ORIGIN_HINT));
                mOriginLocation = null;
                // The endpoints are nulled before this selectType call, so its launch check fails
                // and only the mode buttons and flags go back to BUS_WALK.
                mModeCalculateRoute = ModeCalculateRoute.BUS_WALK;
                selectType(mModeCalculateRoute);
            }
            // The map is recentred only when a previous route plan exists.
            resetMap();
            if (mapViewGroup != null) {
                mapViewGroup.setContentDescription(getTranslatedResource(R.string.TR_MAPA));
                RelativeLayout.LayoutParams minimap_LP = (RelativeLayout.LayoutParams) mapViewGroup.getLayoutParams();
                minimap_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                minimap_LP.setMargins(0, 0, 0, 0);
                mapViewGroup.setLayoutParams(minimap_LP);

                mvgItinerariesContainer.setVisibility(View.GONE);
            }

            if (mViewPagerItineraries.getAdapter() != null && mViewPagerItineraries.getAdapter().getCount() > 0) {
                ((ItinerariesViewPagerAdapter) mViewPagerItineraries.getAdapter()).reset();
            }
            // The cache is cleared too, so a later refreshData does not bring the old endpoints
            // back.
            EMTApplicationCache.getInstance().clearDestination();
            EMTApplicationCache.getInstance().clearOrigin();

            hideItinerariesContainer();
            hidePOIInfoContainer();

            // Restores the collapsed height in case an itinerary was left expanded.
            ViewGroup.LayoutParams layoutParams = mvgItinerariesContainer.getLayoutParams();
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.itineraries_viewpager_height);
                mvgItinerariesContainer.setLayoutParams(layoutParams);
            }
        } else {
            // Without a switcher, an allowed reset can only clear the cached route endpoints.
            if (ok) {
                // we still cancel route preferences
                EMTApplicationCache.getInstance().clearDestination();
                EMTApplicationCache.getInstance().clearOrigin();
            }
        }
    }


}
