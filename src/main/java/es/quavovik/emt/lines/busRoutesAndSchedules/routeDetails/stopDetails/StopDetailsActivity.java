/*
 * Shows one bus stop: its name, a mini map, a favourite toggle, a paged list of active incidences
 * and a list of live arrival estimations. onCreate builds the views in a fixed order, then reads
 * the LineLineStop extra and looks up the matching LineStop in the local table; that lookup can
 * fail, so every use of mLineStop is null-checked. onResume and every refresh request estimations
 * for the stop id. Each estimation response then triggers a one-time fetch of the lines serving
 * the stop, which the share action uses. Tapping an estimation row resolves its line and fetches a
 * direction route before opening route details.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.alarms.AlarmsReliabilityDialog;
import es.quavovik.emt.alarms.newAlarm.routeArrival.NewBusRouteArrivingAlarmActivity;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.MiniMapFragment;
import es.quavovik.emt.custom.MiniMapOptions;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.BusRoutesAdapter;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.BusIssuesAdapter;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.map.StreetViewActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.InfoAlertManager;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.ShareUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.estimation.EstimationParser;
import es.quavovik.emt.webservice.services.estimation.EstimationRequest;
import es.quavovik.emt.webservice.services.estimation.EstimationResponse;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesParser;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesRequest;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements the alias listener so the add-favourite dialog can call back onAliasAdded once saved,
 * and the incidence listener so tapping a page in the issues pager reaches onIncidenceLineClicked.
 */
public class StopDetailsActivity extends EMTBaseActivity implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener, BusIssuesAdapter.IOnIncidenceLineClicked {

    private ListView mListViewSchedules;
    private BusRoutesAdapter mAdapterRoutes;
    private StopScheduleAdapter mAdapterSchedules;
    private BusIssuesAdapter mAdapterIssues;
    private LineLineStop mLineLineStop;
    private LineStop mLineStop;
    private ProgressDialog mProgress;
    private FloatingActionButton mButtonStar;
    private TextView mTextStopName;
    private LinearLayout mAreaIssues;
    private TextView mTextMultipleIssues;
    private ViewPager mViewPagerIssues;
    private TextView mTextViewPagerIndicator;
    private TextView mtvEstimacionesInfo;
    private SwipeRefreshLayout mSwipeRefresh;
    private MiniMapFragment mMiniMapFragment;
    private Toolbar mToolbar;
    /**
     * Created when the activity is constructed, so it posts to the main thread; service callbacks
     * use it to show dialogs and dismiss the progress dialog from whatever thread they run on.
     */
    private Handler mHandler = new Handler();
    private String busLineNumber;
    /**
     * Lines that serve this stop, filled by retrieveLinesInfo; while it is empty the next
     * estimation response asks the service again, and the share action sends whatever it holds.
     */
    private ArrayList<Line> mAssociatedLines = new ArrayList<>();
    /**
     * Makes the DETALLE_PARADA analytics event fire at most once for this activity instance.
     */
    private boolean isReportedToAnalytics = false;
    // KEYS
    private static final String ARGS_LINE_STOP = "ARGS_LINE_STOP";

    public static void startActivity(Context context, LineLineStop lineLineStop) {
        context.startActivity(new Intent(context, StopDetailsActivity.class).putExtra(ARGS_LINE_STOP, lineLineStop));
    }

    /**
     * Builds a LineLineStop carrying only the stop id and name, which is all this screen reads
     * from it.
     */
    public static void startActivity(Context context, String lineStopId, String stopName) {
        LineLineStop lineLineStop = new LineLineStop();
        lineLineStop.setIdLineStop(lineStopId);
        lineLineStop.setName(stopName);
        StopDetailsActivity.startActivity(context, lineLineStop);
    }

    /**
     * Same as the variant below without the from-lines flag, so tapping estimation rows opens
     * routes.
     */
    public static void startActivity(Context context, LineStop lineStop){
        LineLineStop lineLineStop = new LineLineStop();
        lineLineStop.setName(lineStop.getTranslatedDenominacion());
        lineLineStop.setIdLineStop(lineStop.getLineStopId());
        context.startActivity(new Intent(context, StopDetailsActivity.class).putExtra(ARGS_LINE_STOP, lineLineStop));
    }

    /**
     * When fromLines is true the extra EXTRA_KEY_FROM_LINES is added, and the estimation list's
     * item click listener then returns without doing anything.
     */
    public static void startActivity(Context context, LineStop lineStop, boolean fromLines){
        LineLineStop lineLineStop = new LineLineStop();
        lineLineStop.setName(lineStop.getTranslatedDenominacion());
        lineLineStop.setIdLineStop(lineStop.getLineStopId());
        Intent intent = new Intent(context, StopDetailsActivity.class).putExtra(ARGS_LINE_STOP, lineLineStop);
        if(fromLines){
            intent.putExtra("EXTRA_KEY_FROM_LINES",true);
        }
        context.startActivity(intent);
    }
    //---------------------------------------------------------------------------------------------
    // Base Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Light status bar icons and getColor(int) both need API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        setContentView(R.layout.activity_details_bus_stop);

        // Order matters: the adapter for issues is created before the indicator registers its
        // observer on it and before initIssuesData notifies it, and initBusStopData must run
        // before initIssuesData because issues are read from mLineStop; initListViewSchedules
        // creates the schedule adapter that onResume then fills.
        initToolbar();
        initComponents();
        initBusStopData();
        initViewPagerIssues();
        initViewPagerIssuesIndicator();
        initIssuesData();
        initListViewSchedules();
        initData();
    }

    //---------------------------------------------------------------------------------------------
    // Init

    private void initComponents() {
        // List View
        mListViewSchedules = findViewById(R.id.details_bus_stop_listview_schedules);
        // Text View
        mTextStopName = findViewById(R.id.details_bus_stop_text_stop_name);
        // Area Issues
        mAreaIssues = findViewById(R.id.details_bus_stop_area_issues);
        // Fab Button
        mButtonStar = findViewById(R.id.details_bus_stop_button_star);
        // Toggles the favourite state of the stop (see changeStateLineStopFav).
        mButtonStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStateLineStopFav();
            }
        });

        // Tapping the mini map area opens the full map focused on this stop; taps are ignored when
        // the stop was not found in the local table.
        View clickableArea = findViewById(R.id.details_bus_stop_map_clickable_area);
        clickableArea.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_MAPA));
        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLineStop != null) {
                    startActivity(MapActivity.getIntentForShowLineStop(StopDetailsActivity.this, mLineStop.getLineStopId()));
                }
            }
        });

        // Text View
        mTextMultipleIssues = findViewById(R.id.details_bus_stop_text_issues);
        // ViewPager Issues
        mViewPagerIssues = findViewById(R.id.details_bus_stop_viewpager_issues);
        // Keeps up to two issue pages on each side of the current one built in memory.
        mViewPagerIssues.setOffscreenPageLimit(2);
        mTextViewPagerIndicator = findViewById(R.id.details_bus_stop_text_viewpager_indicator);

        // Text View
        mtvEstimacionesInfo = findViewById(R.id.details_bus_stop_estimaciones_info);
        mtvEstimacionesInfo.setTypeface(FontManager.getInstance().getRegular());

        // Swiper refresh
        mSwipeRefresh = findViewById(R.id.details_bus_swipe_refresh);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh re-requests estimations; the spinner is switched off again when the
        // estimation response arrives.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                initSchedulesData();
            }
        });


    }

    private void initViewPagerIssuesIndicator() {
        // Only onPageSelected matters here: it rewrites the "current of total" text each time the
        // user swipes to another issue.
        mViewPagerIssues.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicatorText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs on every notifyDataSetChanged of the issues adapter; it only ever makes views
        // visible. With 1 issue the area and pager appear; with 3 the "multiple issues" text and
        // the page indicator also appear.
        mAdapterIssues.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                setIndicatorText(mViewPagerIssues.getCurrentItem());

                if (mAdapterIssues.getCount() > 0) {
                    mAreaIssues.setVisibility(View.VISIBLE);
                    mViewPagerIssues.setVisibility(View.VISIBLE);
                }

                if (mAdapterIssues.getCount() > 1) {
                    mTextMultipleIssues.setVisibility(View.VISIBLE);
                    mTextViewPagerIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the indicator as an optional "< " prefix, the translated placeholder filled with the
     * 1-based position and the count, and an optional " >" suffix. For 3 issues at position 0 it
     * shows the formatted text for 1 and 3 followed by " >"; at position 2 it shows "< " then the
     * text for 3 and 3.
     */
    private void setIndicatorText(int position) {
        String back = "";
        String next = "";
        if (position > 0) {
            back = "< ";
        }
        if (position < mAdapterIssues.getCount() - 1) {
            next = " >";
        }

        String argumentsIndicator = String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_NUMBER_FROM_NUMBER_PLACEHOLDER), position + 1, mAdapterIssues.getCount());
        String completeIndicator = back + argumentsIndicator + next;
        mTextViewPagerIndicator.setText(completeIndicator);
    }

    /**
     * Must run before initViewPagerIssuesIndicator, which registers an observer on this adapter.
     */
    private void initViewPagerIssues() {
        mAdapterIssues = new BusIssuesAdapter();
        mAdapterIssues.setOnIncidenceLineClickListener(this);
        mViewPagerIssues.setAdapter(mAdapterIssues);
    }

    /**
     * Collects the line incidences attached to the stop's active incidences, removing repeats
     * first by list equality and then by message id, so only the first incidence per message
     * reaches the pager. When mLineStop is null the adapter receives an empty list and the issues
     * area keeps its layout visibility.
     */
    private void initIssuesData() {
        // Get issue lines
        ArrayList<IncidenceLine> incidenceLines = new ArrayList<>();
        if (mLineStop != null) {
            for (IncidenceLineStop item : mLineStop.getActiveIncidences()) {
                if (!incidenceLines.contains(item.getLineIncidence())) {
                    incidenceLines.add(item.getLineIncidence());
                }
            }
        }

        ArrayList<IncidenceLine> incidenceLinesToShow = new ArrayList<>();
        ArrayList<Object> incidenceLinesIds = new ArrayList<>();
        if (!GenericUtils.isEmptyArray(incidenceLines)) {
            for (IncidenceLine incidenceLine : incidenceLines) {
                if (!incidenceLinesIds.contains(incidenceLine.getMensajeId())) {
                    incidenceLinesIds.add(incidenceLine.getMensajeId());
                    incidenceLinesToShow.add(incidenceLine);
                }
            }
        }

        // Set data
        mAdapterIssues.setListElements(incidenceLinesToShow);
        mAdapterIssues.notifyDataSetChanged();
    }

    //---------------------------------------------------------------------------------------------
    // Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bus_stop_details_new, menu);

        // If any menu item is missing or translation fails, the exception is printed and the menu
        // is still shown with the titles set so far.
        try {
            menu.findItem(R.id.menu_bus_stop_details_button_reminder).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANADIR_NUEVA_ALARMA));
            menu.findItem(R.id.menu_bus_stop_details_button_redo).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_ESTIMACIONES));
            menu.findItem(R.id.menu_bus_stop_details_button_more).setTitle(I18nUtils.getTranslatedResource(R.string.TR_VER_MAS));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored; this method reports every item as handled.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == R.id.menu_bus_stop_details_button_redo) {
            mSwipeRefresh.setRefreshing(true);
            initSchedulesData();
        } else if (id == R.id.menu_bus_stop_details_button_reminder) {
            // Alarms can only be created below the per-user maximum from app info. The reliability
            // dialog appears until the cached flag is set; its callback stores whatever answer was
            // given and opens the new-alarm screen either way, so only later visits depend on the
            // answer.
            if (GenericUtils.getUserNumAlarms() < AppInfoTable.getCurrent().getApplicationAppInfo().getSafeMaxAlarmsUser()) {
                if (EMTApplicationCache.getInstance().getAlarmsReliabilityChecked()) {
                    if (mLineStop != null) {
                        NewBusRouteArrivingAlarmActivity.startWithLineStop(StopDetailsActivity.this, mLineStop.getLineStopId());
                    }
                } else {
                    AlarmsReliabilityDialog dialog = AlarmsReliabilityDialog.newInstance();
                    dialog.setAlarmsReliability(new AlarmsReliabilityDialog.IOnAlarmsReliabilityListener() {
                        @Override
                        public void onAlarmsReliabilityAccepted(boolean accepted) {
                            if (mLineStop != null) {
                                EMTApplicationCache.getInstance().setAlarmsReliabilityChecked(accepted);
                                NewBusRouteArrivingAlarmActivity.startWithLineStop(StopDetailsActivity.this, mLineStop.getLineStopId());
                            }
                        }
                    });

                    dialog.show(getSupportFragmentManager(), "ALARMS_RELIABILITY_DIALOG");
                }
            } else {
                InfoAlertManager.showInfoDialog(StopDetailsActivity.this,
                    I18nUtils.getTranslatedResource(R.string.TR_MAX_NUM_ALARMS_ALERT),
                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
            }
        } else if (id == R.id.menu_bus_stop_details_button_more) {
            // Anchors the "more" popup to the toolbar view of the tapped action item.
            View menuItemView = findViewById(R.id.menu_bus_stop_details_button_more);
            showAssociatedPopup(menuItemView);
        }

        return true;
    }

    private void showAssociatedPopup(View view) {
        // The theme wrapper applies the popup style that lets the menu overlap its anchor.
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenuOverlapAnchor);
        PopupMenu popup = new PopupMenu(wrapper, view);

        popup.inflate(R.menu.menu_popup_stops);

        Menu menu = popup.getMenu();
        menu.findItem(R.id.menu_details_wa_llegar_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI));
        menu.findItem(R.id.menu_details_wa_salir_desde).setTitle(I18nUtils.getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI));
        menu.findItem(R.id.menu_details_wa_street_view).setTitle(I18nUtils.getTranslatedResource(R.string.TR_STREET_VIEW));
        menu.findItem(R.id.menu_details_wa_share).setTitle(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_details_wa_llegar_desde) {
                    // Both route endpoints are cleared before this stop is passed as the
                    // destination; CLEAR_TOP brings the existing MainActivity forward on the home
                    // section instead of stacking a new one.
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    StopDetailsActivity.this.startActivity(new Intent(StopDetailsActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_DESTINATION", mLineStop));
                    return true;
                } else if (id == R.id.menu_details_wa_salir_desde) {
                    // Same as the previous option, but the stop is passed as the route origin.
                    EMTApplicationCache.getInstance().clearDestination();
                    EMTApplicationCache.getInstance().clearOrigin();
                    StopDetailsActivity.this.startActivity(new Intent(StopDetailsActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO).putExtra("KEY_ROUTE_ORIGIN", mLineStop));
                    return true;
                } else if (id == R.id.menu_details_wa_street_view) {
                    // Street View needs the stop's coordinates; without a stop or a location a
                    // short toast is shown instead.
                    if (mLineStop != null && mLineStop.getLocation() != null) {
                        StreetViewActivity.start(StopDetailsActivity.this, mLineStop.getLocation());
                    } else {
                        Toast.makeText(StopDetailsActivity.this, I18nUtils.getTranslatedResourceForFormat(R.string.TR_UBICACION_NO_DISPONIBLE), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.menu_details_wa_share) {
                    if (mLineStop != null) {
                        ShareUtils.shareBusStop(StopDetailsActivity.this, mLineStop, mAssociatedLines);
                    }
                    return true;
                }

                // Returning false leaves unknown items to default popup handling.
                return false;
            }
        });
        popup.show();
    }

    //---------------------------------------------------------------------------------------------
    // Data
    private void initBusStopData() {
        // The LineLineStop comes from any startActivity variant; it may carry only an id and a
        // name.
        mLineLineStop = getIntent().getParcelableExtra(ARGS_LINE_STOP);

        // Without the extra, an error dialog closes the activity; returning leaves mLineStop null,
        // so issues, map and analytics steps that follow are skipped.
        if (mLineLineStop == null) {
            if (!isFinishing()) {
                InfoAlertManager.showInfoDialogWithActivityToFinish(this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
            }
            return;
        } else {
            // The favourite button only needs the id from the extra, so it is updated even if the
            // local lookup below fails.
            updateFavButton();
            // Obtenemos el linestop y actualizamos los textos
            mLineStop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, mLineLineStop.getIdLineStop());
            if (mLineStop != null) {
                // Log the event
                if (!isReportedToAnalytics) {
                    isReportedToAnalytics = true;
                    EMTApplication.getInstance().getAnalyticsManager().logEvent("DETALLE_PARADA", mLineStop.getLineStopId() + "_" + mLineStop.getDenominacion());
                }

                mTextStopName.setText(mLineStop.getDenominacionWithLineStopIdSeparatedByDots());

                // The mini map exists only when the stop was found. Committing while allowing
                // state loss avoids an exception if the state has already been saved.
                mMiniMapFragment = MiniMapFragment.newInstance(MiniMapOptions.createLineStopMiniOptions(mLineStop));

                getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                    .replace(R.id.details_bus_stop_fragment_minimap, mMiniMapFragment)
                    .commitAllowingStateLoss();
            }
        }
    }

    private void updateFavButton() {
        // Favourites are keyed by the stop id parsed as a long; the icon and its accessibility
        // text always match the current stored state.
        if (FavoriteManager.isLineStopFav(Long.valueOf(mLineLineStop.getIdLineStop()))) {
            mButtonStar.setImageResource(R.drawable.ic_action_star_white_fav);
            mButtonStar.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_QUITAR_DE_FAVORITOS));
        } else {
            mButtonStar.setImageResource(R.drawable.ic_star_white);
            mButtonStar.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Estimations are requested again each time the screen comes back to the foreground, not
        // only on creation.
        initSchedulesData();
    }

    private void initSchedulesData() {
        // Offline: a dialog whose button retries this method, and the list is replaced by one
        // placeholder row showing the no-connection message with an empty stop id.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            InfoAlertManager.showNoConnectionDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    initSchedulesData();
                }
            });

            // UI
            Estimation estimation = new Estimation();
            estimation.setDestination(I18nUtils.getTranslatedResource(R.string.TR_SERVICIO_NO_DISPONIBLE_SIN_CONEXION));
            estimation.setLineStopId("");
            mAdapterSchedules.clear();
            mAdapterSchedules.addItem(estimation);
            mAdapterSchedules.notifyDataSetChanged();
        } else {
            // Reached only when the extra was missing; the dialog here does not finish the
            // activity, which initBusStopData has already arranged.
            if (mLineLineStop == null) {
                if (!isFinishing()) {
                    com.cuatroochenta.commons.utils.InfoAlertManager.showInfoDialog(this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
                return;
            }

            // Requests estimations for the stop id in the app's current language; the response is
            // handled on the UI thread below.
            launchService(new EstimationRequest(EMTApplication.getInstance().getLanguage(), mLineLineStop.getIdLineStop(), false, false), new EstimationParser(), new IServiceResponse() {
                @Override
                public void onCallObtained(String serviceName, final BaseResponse response) {
                    // Only responses tagged with the estimation service name update the screen.
                    if (serviceName == "SERVICE_LINE_ESTIMATION") {
                        // The callback can arrive off the main thread, so all list and view
                        // changes are posted to the UI thread.
                        StopDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mSwipeRefresh.isRefreshing()){
                                    mSwipeRefresh.setRefreshing(false);
                                }

                                if (response != null && response.isSuccess()) {
                                    List<Estimation> estimations = ((EstimationResponse) response).getEstimations();

                                    // An empty result gets one synthetic row whose minutes field
                                    // holds the "no estimations" message and whose stop id is
                                    // empty, so the list never shows blank.
                                    if(estimations.size() == 0){
                                        // Añade mensaje por si no hay estimaciones disponibles
                                        Estimation estimation = new Estimation();
                                        estimation.setMinutes(I18nUtils.getTranslatedResource(R.string.TR_NO_HAY_ESTIMACIONES_DISPONIBLES_ACTUALMENTE));
                                        estimation.setLineStopId("");
                                        estimations.add(estimation);
                                    }

                                    // Any service info text is shown above the list; a null or
                                    // empty text hides the banner.
                                    if (!StringUtils.isEmpty(((EstimationResponse) response).getInfo())) {
                                        showInfoEstimation(((EstimationResponse) response).getInfo());
                                    } else {
                                        hideInfoEstimation();
                                    }

                                    mAdapterSchedules.setItems(estimations);
                                    mAdapterSchedules.notifyDataSetChanged();

                                } else if (!isFinishing()) {
                                    // On failure the dialog shows the service's own error text
                                    // when there is one, otherwise a generic message, and closes
                                    // the activity when dismissed.
                                    InfoAlertManager.showInfoDialogWithActivityToFinish(StopDetailsActivity.this, response != null && !StringUtils.isEmpty(response.getErrorMessage()) ? response.getErrorMessage() : I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                }

                                // Runs after every estimation response, success or failure;
                                // retrieveLinesInfo itself skips the call once lines are loaded.
                                retrieveLinesInfo();
                            }


                        });
                    }
                }

                @Override
                public void onError(String serviceName, String errorMessage) {
                    // Transport-level errors close the activity through the dialog as well.
                    dismissProgressDialog();
                    if (!isFinishing()) {
                        InfoAlertManager.showInfoDialogWithActivityToFinish(StopDetailsActivity.this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                    }
                }
            });

            // Log the event
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ESTIMACION", (mLineStop != null) ? mLineStop.getLineStopId() + "_" + mLineStop.getDenominacion() : "");
        }
    }

    private void showInfoEstimation(String info) {
        mtvEstimacionesInfo.setText(info);
        mtvEstimacionesInfo.setVisibility(View.VISIBLE);
    }

    private void hideInfoEstimation() {
        mtvEstimacionesInfo.setVisibility(View.GONE);
    }

    /**
     * Sorts lines by public id: two night lines ("N" prefix) by their number, so "N2" comes before
     * "N10"; one night line against a normal one by string, so "5" comes before "N1" since '5'
     * sorts before 'N'; two plain ids numerically, so "5" comes before "12". Any id that is not a
     * number, such as "C1", falls back to string order.
     */
    private void initListViewSchedules() {
        mAdapterRoutes = new BusRoutesAdapter();
        // Setting listener for sorting
        mAdapterRoutes.setAutoSort(new Comparator<Line>() {
            @Override
            public int compare(Line item1, Line item2) {
                String line1 = item1.getPublicId().toUpperCase();
                String line2 = item2.getPublicId().toUpperCase();
                try {
                    if (line1.startsWith("N") && line2.startsWith("N")) {
                        return Integer.parseInt(line1.substring(1)) - Integer.parseInt(line2.substring(1));
                    } else if (line1.startsWith("N") || line2.startsWith("N")) {
                        return line1.compareTo(line2);
                    } else {
                        return Integer.parseInt(line1) - Integer.parseInt(line2);
                    }
                } catch (NumberFormatException nfe) {
                    return line1.compareTo(line2);
                }
            }
        });

        mAdapterSchedules = new StopScheduleAdapter();
        mListViewSchedules.setAdapter(mAdapterSchedules);
        mListViewSchedules.setOnItemClickListener((parent, view, position, id) -> {
                // Opened from a line screen: tapping an estimation does nothing.
                Bundle extras = getIntent().getExtras();
                if(extras != null)
                    if (extras.containsKey("EXTRA_KEY_FROM_LINES"))
                        if(extras.getBoolean("EXTRA_KEY_FROM_LINES", false))
                            return;

                // Maps the tapped row to a Line by public id; placeholder rows and lines missing
                // from the local table stop here.
                Line selectedLine = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, mAdapterSchedules.getEstimationLineId(position));
                if (selectedLine == null) {
                    return;
                }
                // Lines with sublines use the in-memory sublines first, then the SubLineTable rows
                // with this parent id; if both are empty the empty in-memory list is passed on.
                if (selectedLine.hasSublines()) {
                    ArrayList<LineDirectionRoute> lineDirectionRouteList = new ArrayList<>();
                    int listPosition = 0;

                    if(selectedLine.getSubLines().isEmpty()) {
                        ArrayList<SubLine> subLinesFound = SubLineTable.getCurrent().findWithColumn(SubLineTable.getCurrent().columnParentLineId, selectedLine.getLineId());
                        if(subLinesFound.isEmpty()) {
                            // En este caso se hará una llamada porque hay hijos.
                            // Cómo no se ha podido recuperar los hijos de este padre, hacemos la llama al servicio
                            manageMultipleLineDirectionRoute(selectedLine, lineDirectionRouteList, listPosition, selectedLine.getSubLines());
                        }
                        else{
                            manageMultipleLineDirectionRoute(selectedLine,lineDirectionRouteList,listPosition,subLinesFound);
                        }
                    }
                    else{
                        manageMultipleLineDirectionRoute(selectedLine,lineDirectionRouteList,listPosition,selectedLine.getSubLines());
                    }

                } else {
                    // Lines without sublines: the first direction route returned is linked to the
                    // line, saved, and opened in route details together with this stop's id.
                    LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager(this, selectedLine, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                        @Override
                        public void onSuccess(LineDirectionRouteResponse lineDirectionRouteResponse) {
                            List<LineDirectionRoute> response = lineDirectionRouteResponse.getLineDirectionRouteList();
                            List<LineDirectionRoute> routeList = new ArrayList<>();
                            routeList.add(response.get(0));
                            response.get(0).setLine(selectedLine);
                            response.get(0).save();
                            RouteDetailsActivity.startActivity(getApplicationContext(), routeList,mLineLineStop.getIdLineStop());
                        }

                        @Override
                        public void onFailure(String message) {
                            // Dialogs are shown only while the activity is alive and its window
                            // has focus, posted to the main thread because the callback thread is
                            // not fixed.
                            if (!isFinishing() && !isDestroyed()) {
                                mHandler.post(() -> {
                                    if (getWindow() != null) {
                                        if (getWindow().isActive()) {
                                            com.cuatroochenta.commons.utils.InfoAlertManager.showInfoDialog(StopDetailsActivity.this, message, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Same guard as onFailure except the destroyed check, also posted to
                            // the main thread.
                            if (!isFinishing()) {
                                mHandler.post(() -> {
                                    if (getWindow().isActive()) {
                                        com.cuatroochenta.commons.utils.InfoAlertManager.showInfoDialog(StopDetailsActivity.this, message, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNoNetwork(String errorMessage) {

                        }
                    });

                    lineDirectionRouteManager.performServiceCall();
                    KeyboardUtils.hideSoftKeyboard(this);
                }
        });

    }

    /**
     * Picks the subline at listPosition after reversing the list in place; with position 0 and
     * sublines [A, B, C] the list becomes [C, B, A] and C is used. With an empty list a blank Line
     * is sent to the route manager.
     */
    private void manageMultipleLineDirectionRoute(final Line selectedLine, final ArrayList<LineDirectionRoute> lineDirectionRouteList, int listPosition, List<SubLine> subLineList) {
        Line subLine = new Line();

        // Take the element at listPosition of the reversed subline list
        if (!subLineList.isEmpty()) {
            Collections.reverse(subLineList);
            subLine = subLineList.get(listPosition).toLine();
        }

        Line finalSubLine = subLine;
        LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager(this, subLine, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
            @Override
            public void onSuccess(LineDirectionRouteResponse lineDirectionRouteResponse) {
                // Only the first direction route is kept; it is linked to the chosen subline,
                // saved, added to the shared list and opened in route details with this stop's id.
                LineDirectionRoute response = lineDirectionRouteResponse.getLineDirectionRouteList().get(0);
                response.setLine(finalSubLine);
                response.save();

                lineDirectionRouteList.add(response);

                RouteDetailsActivity.startActivity(StopDetailsActivity.this, lineDirectionRouteList,mLineLineStop.getIdLineStop());
            }

            @Override
            public void onFailure(final String errorMessage) {
                if (!isFinishing()) {
                    // Error text is shown on the main thread only while the activity is not
                    // finishing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            com.cuatroochenta.commons.utils.InfoAlertManager.showInfoDialog(StopDetailsActivity.this, errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            }

            @Override
            public void onError(final String errorMessage) {
                if (!isFinishing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            com.cuatroochenta.commons.utils.InfoAlertManager.showInfoDialog(StopDetailsActivity.this, errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            }

            @Override
            public void onNoNetwork(String errorMessage) {

            }
        });

        lineDirectionRouteManager.performServiceCall();
        KeyboardUtils.hideSoftKeyboard(this);
    }

    /**
     * Adds only the first Line stored in the local table to the routes adapter; nothing happens
     * when the table is empty.
     */
    private void initData() {
        ArrayList<Line> lines = LineTable.getCurrent().findAll();

        if (!lines.isEmpty()) {
            mAdapterRoutes.addItem(lines.get(0));
        }
    }

    //---------------------------------------------------------------------------------------------
    // Navigation

    private void initToolbar() {
        // Toolbar with a translated title and an up button labelled for accessibility.
        setSupportActionBar((MaterialToolbar) findViewById(R.id.details_bus_route_toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_PARADA_AUTOBUS)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        }
    }

    @Override
    public void showProgressDialog(String title) {
        // Indeterminate and cancelable; the reference is kept so dismissProgressDialog can close
        // it later.
        mProgress = ProgressDialog.show(this, "", title, true, true);
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissal is posted to the main thread so service callbacks on any thread can call it; a
        // null dialog is ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    // Task
    private void changeStateLineStopFav() {
        // Removing a favourite is immediate; adding one goes through the alias dialog, which calls
        // onAliasAdded after saving. The button update right after shows the state at that moment,
        // so during an add it stays unstarred until the callback refreshes it.
        if (FavoriteManager.isLineStopFav(Long.valueOf(mLineLineStop.getIdLineStop()))) {
            FavoriteManager.removeLineStopFav(Long.valueOf(mLineLineStop.getIdLineStop()));
            updateName();
        } else {
            DialogAddFavoriteWithAlias dialog = DialogAddFavoriteWithAlias.newInstance(mLineStop);
            dialog.setOnAliasAddedListener(this);
            dialog.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
        }
        updateFavButton();
    }

    @Override
    public void onAliasAdded() {
        updateName();
        updateFavButton();
    }

    private void updateName() {
        // Shows the stop name with its id, or blank when the stop is not in the local table.
        mTextStopName.setText((mLineStop != null) ? mLineStop.getDenominacionWithLineStopIdSeparatedByDots() : "");
    }

    public void retrieveLinesInfo() {
        // Service to get the number of lines of the line stop, only if it hasn't been already retrieved
        if (mLineStop != null && mAssociatedLines.size() == 0) {
            launchService(new LineStopLinesRequest(mLineStop.getLineStopId()), new LineStopLinesParser(), new IServiceResponse() {
                @Override
                public void onCallObtained(String serviceName, final BaseResponse response) {
                    if (serviceName == "SERVICE_LINE_STOP_LINES") {
                        StopDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Also closes any progress dialog left open before the list is
                                // updated.
                                dismissProgressDialog();
                                if (response != null && response.isSuccess()) {
                                    mAssociatedLines.clear();
                                    LineStopLinesResponse lineStopLinesResponse = (LineStopLinesResponse) response;
                                    mAssociatedLines = (ArrayList<Line>) lineStopLinesResponse.getLines();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String serviceName, String errorMessage) {
                }
            });
        }
    }

    /**
     * IOnIncidenceLineClicked
     *
     * @param incidenceLine
     */
    @Override
    public void onIncidenceLineClicked(IncidenceLine incidenceLine) {
        // Opens the incidence detail only when the tapped incidence has a description to show.
        if (incidenceLine != null && incidenceLine.getIncidenceDescription() != null) {
            IncidenceDetailActivity.startActivity(this, incidenceLine.getIncidenceDescription());
        }
    }
}
