/*
 * Shows, edits and saves a "multiestimation", a set of bus stops whose arrival estimations are
 * fetched together and listed in a RecyclerView. onCreate either loads a stored multiestimation by
 * primary key or starts an empty one and opens stop search; each picked stop goes through
 * assignLineStop, a stop-lines web request and LineFilterActivity before its chosen lines land in
 * mCurrentLineStopAndLines. That map and mSelectedLineStops are the shared state that the
 * estimation request, the adapter, the title and the save path all read. Saving goes through a
 * naming dialog whose callback writes everything in one database transaction, and back navigation
 * checks saved state and stop count before leaving.
 */
package es.quavovik.emt.multiestimacion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.DividerItemDecoration;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.entrance.searchlinestop.SearchLineStopActivity;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.incidences.lineFilter.LineFilterActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.MultiEstimationLineStop;
import es.quavovik.emt.model.MultiEstimationLineStopLine;
import es.quavovik.emt.model.MultiEstimationLineStopLineTable;
import es.quavovik.emt.model.MultiEstimationLineStopTable;
import es.quavovik.emt.model.MultiEstimationTable;
import es.quavovik.emt.model.custom.LineLineStopWrapper;
import es.quavovik.emt.multiestimacion.adapters.MultiestimacionesRecyclerAdapter;
import es.quavovik.emt.multiestimacion.listeners.IOnMultiestimacionNameSetListener;
import es.quavovik.emt.multiestimacion.listeners.IOnMultilineStopActionsListener;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesParser;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesRequest;
import es.quavovik.emt.webservice.services.linestoplines.LineStopLinesResponse;
import es.quavovik.emt.webservice.services.multiestimacion.MultiEstimationParser;
import es.quavovik.emt.webservice.services.multiestimacion.MultiEstimationRequest;
import es.quavovik.emt.webservice.services.multiestimacion.MultiEstimationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for one multiestimation; it is also the listener the adapter and the naming dialog call
 * back into for stop deletion, line editing and naming.
 */
public class MultiestimacionDetailActivity extends EMTBaseActivity implements IOnMultilineStopActionsListener,
        IOnMultiestimacionNameSetListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mtvEmptyText;
    private MultiEstimation mMultiEstimation;
    private RecyclerView mRecycler;

    private boolean mIsCreateNew = false;
    /**
     * Ordered stop ids picked so far, without duplicates; it drives the stop limit, the auto
     * title, the estimation request and whether the list or the empty label shows.
     */
    private ArrayList<String> mSelectedLineStops = new ArrayList<>();
    /**
     * Each selected stop mapped to the public ids of the lines chosen for it; its size is the stop
     * count checked before saving, and lookups depend on LineStop equality because it is a
     * HashMap.
     */
    private HashMap<LineStop, ArrayList<String>> mCurrentLineStopAndLines = new HashMap<>();
    /**
     * Created on the thread that builds the activity, so posting to it runs UI work on that looper
     * whatever thread delivers a service callback.
     */
    private Handler mHandler = new Handler();
    /**
     * Title built from the selected stop ids while unsaved; offered as the default name when
     * saving.
     */
    private String msAutoname;
    /**
     * Last successful estimation result per stop, kept so the adapter can be repopulated without a
     * new request.
     */
    private HashMap<LineStop, ArrayList<Estimation>> mCurrentMultiestimations = new HashMap<>();
    /**
     * Stop whose lines are being fetched or filtered; the request 9002 result is stored under this
     * key.
     */
    private LineStop mLastLineStopSelected;
    /**
     * Stop ids removed during this session, keyed by id; picking the same stop again takes it back
     * out.
     */
    private HashMap<String, LineStop> mPendingLineStopsToDelete = new HashMap<>();
    /**
     * Only created while stop lines are being fetched; dismissProgressDialog tolerates it being
     * null.
     */
    private ProgressDialog mProgress;

    private MenuItem mFavicon;
    private MaterialToolbar materialToolbar;

    private MultiEstimationLineStop mLastMultiestimationLineStop;
    /**
     * Deduplicated public line ids served for mLastLineStopSelected, passed to the filter screen
     * as the lines it may show.
     */
    private ArrayList<String> mAvailableLineIds;

    public MultiestimacionDetailActivity() {
    }

    /**
     * Passing null adds no id extra, so onCreate finds neither extra and finishes at once.
     */
    public static void startMultiestimacionDetail(Context ctx, MultiEstimation multiEstimation) {
        Intent intent = new Intent(ctx, MultiestimacionDetailActivity.class);
        if (multiEstimation != null) {
            intent.putExtra("EXTRA_KEY_MULTIESTIMACION_ID", multiEstimation.getOid());
        }
        ctx.startActivity(intent);
    }

    /**
     * The boolean extra makes onCreate build an empty multiestimation and jump straight to stop
     * selection.
     */
    public static void startMultiestimacionCreation(Context ctx) {
        Intent intent = new Intent(ctx, MultiestimacionDetailActivity.class);
        intent.putExtra("EXTRA_KEY_MULTIESTIMACION_NEW", true);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(es.quavovik.emt.R.layout.activity_multiestimacion_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(es.quavovik.emt.R.color.white));
        }
        initToolbar();
        EMTApplication.getInstance().getAnalyticsManager().logEvent("MULTIESTIMACION", "");

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("EXTRA_KEY_MULTIESTIMACION_ID")) {
                // A missing or unknown id yields null here, which together with no creation flag
                // makes the screen finish below.
                mMultiEstimation = (MultiEstimation) MultiEstimationTable.getCurrent().findOneByPk(extras.getLong(
                        "EXTRA_KEY_MULTIESTIMACION_ID", 0));
            }
            if (extras.containsKey("EXTRA_KEY_MULTIESTIMACION_NEW")) {
                mIsCreateNew = extras.getBoolean("EXTRA_KEY_MULTIESTIMACION_NEW", false);
            }
        }

        // initUI must run before configureInitialData because the latter may use the toolbar and
        // open selection, and the refresh path needs the recycler.
        if (mMultiEstimation == null && !mIsCreateNew) {
            finish();
        } else {
            initUI();
            configureInitialData();
            // In creation mode the map is still empty, so only the empty label is shown while the
            // selection screen opens on top.
            if (mCurrentLineStopAndLines != null && mCurrentLineStopAndLines.size() > 0) {
                launchMultiEstimationService();
            } else {
                refreshRecyclerData();
            }
        }
    }

    private void initToolbar() {
        materialToolbar = findViewById(es.quavovik.emt.R.id.toolbar);
        setSupportActionBar(materialToolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }

    /**
     * For a new multiestimation, creates the object and opens stop search; for a stored one,
     * rebuilds the stop ids and per-stop line ids from its saved relations.
     */
    private void configureInitialData() {
        if (mIsCreateNew) {
            // Create the multiestimation
            mMultiEstimation = new MultiEstimation();
            materialToolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(es.quavovik.emt.R.string
                    .TR_NUEVA_MULTIESTIMACION)));
            openLineStopSelectionActivity();
        } else {
            // Check existing lines
            mSelectedLineStops.clear();
            mCurrentLineStopAndLines.clear();
            for (MultiEstimationLineStop multiestimationLineStop: mMultiEstimation.getMultiestimationLineStops()) {
                if (multiestimationLineStop == null) continue;
                // Line ids are collected as strings and deduplicated, matching the public ids the
                // filter result stores later.
                ArrayList<String> arrLinesTemp = new ArrayList<>();
                List<MultiEstimationLineStopLine> linesRelated = multiestimationLineStop.getMultiestimationLineStopLines();
                for (MultiEstimationLineStopLine line :
                        linesRelated) {
                    String idLine = String.valueOf(line.getLineId());
                    if (!arrLinesTemp.contains(idLine)) {
                        arrLinesTemp.add(idLine);
                    }
                }
                // The stop is put into the map even when getLineStop() is null; only the
                // selected-id list below skips null stops.
                mCurrentLineStopAndLines.put(multiestimationLineStop.getLineStop(), arrLinesTemp);
                if (multiestimationLineStop.getLineStop() != null
                        && !mSelectedLineStops.contains(multiestimationLineStop.getLineStop().getLineStopId())) {
                    mSelectedLineStops.add(multiestimationLineStop.getLineStop().getLineStopId());
                }
            }
            // A stored multiestimation keeps its own name as title;
            // updateActionBarTitleWithLineStops will not overwrite it.
            materialToolbar.setTitle(getToolbarTitleStyled(mMultiEstimation.getName()));
        }
    }

    private void initUI() {
        // INIT RECYCLER
        mRecycler = findViewById(es.quavovik.emt.R.id.activity_multiestimacion_recycler);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(recyclerLayoutManager);
        // Divider decoration with no divider after the last row.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, -1,
                DimensionUtils.getPixelsFromDPI(0), DimensionUtils.getPixelsFromDPI(100));
        itemDecoration.setDrawLastDivider(false);
        mRecycler.addItemDecoration(itemDecoration);

        // SWIPE
        mSwipeRefresh = findViewById(es.quavovik.emt.R.id.activity_multiestimacion_swipe_container);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(es.quavovik.emt.R.color.colorPrimary));
        // Pull to refresh re-requests estimations; with no stops it just stops the spinner and
        // shows the empty state.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                launchMultiEstimationService();
            }
        });

        // EMPTY LABEL
        mtvEmptyText = findViewById(es.quavovik.emt.R.id.activity_multiestimacion_empty_label);
        mtvEmptyText.setTypeface(FontManager.getInstance().getRegular());
        String emptyText = I18nUtils.getTranslatedResource(es.quavovik.emt.R.string
                .TR_NO_TIENES_PARADAS_ANYADIDAS_A_LA_MULTIESTIMACION);
        mtvEmptyText.setText(emptyText);

        // FAB
        FloatingActionButton fab = findViewById(es.quavovik.emt.R.id.activity_multiestimacion_fab);
        fab.setImageResource(es.quavovik.emt.R.drawable.ic_add);
        fab.setContentDescription(I18nUtils.getTranslatedResource(es.quavovik.emt.R.string
                .TR_ANYADIR_PARADA));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLineStopSelectionActivity();
            }
        });
    }

    /**
     * Enforces the configured maximum: for example with a limit of 5 and 5 stops already chosen,
     * an info dialog appears instead of the search screen.
     */
    private void openLineStopSelectionActivity() {
        int maxLineStopsNumber = AppInfoTable.getCurrent().getApplicationAppInfo().getSafeMaxLineStopsOnMultiestimation();
        if (mSelectedLineStops.size() < maxLineStopsNumber) {
            // If the limit hasn't been reached
            SearchLineStopActivity.startActivityForSelection(MultiestimacionDetailActivity.this,
                    9004, false);
        } else {
            InfoAlertManager.showInfoDialog(MultiestimacionDetailActivity.this, I18nUtils
                            .getTranslatedResource(es.quavovik.emt.R.string.TR_HAS_ALCANZADO_EL_NUMERO_MAXIMO_DE_PARADAS_PARA_UNA_MULTIESTIMACION),
                    I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ACEPTAR));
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

    /**
     * Creates the adapter lazily on first use, then hands it both the latest estimations and the
     * stop-to-lines map on every call.
     */
    private void refreshRecyclerData() {
        MultiestimacionesRecyclerAdapter adapter = (MultiestimacionesRecyclerAdapter) mRecycler.getAdapter();
        if (adapter == null) {
            adapter = new MultiestimacionesRecyclerAdapter(this, this);
            mRecycler.setAdapter(adapter);
        }

        adapter.populateAdapter(mCurrentMultiestimations, mCurrentLineStopAndLines);

        adapter.notifyDataSetChanged();

        // Visibility follows mSelectedLineStops, not the estimation map, so stops with no
        // estimations yet still show the list.
        if (!GenericUtils.isEmptyArray(mSelectedLineStops)) {
            mRecycler.setVisibility(View.VISIBLE);
            mtvEmptyText.setVisibility(View.GONE);
        } else {
            mRecycler.setVisibility(View.GONE);
            mtvEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9004) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("EXTRA_KEY_LINE_STOP_ID")) {
                try {
                    // The id arrives as a string; a non-numeric value makes Long.valueOf throw and
                    // lands in the catch, which shows the cannot-assign dialog.
                    LineStop selectedLineStop = (LineStop) LineStopTable.getCurrent().findOneByPk(Long.valueOf(data
                            .getStringExtra("EXTRA_KEY_LINE_STOP_ID")));
                    if (selectedLineStop != null) {
                        assignLineStop(selectedLineStop);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    InfoAlertManager.showInfoDialog(MultiestimacionDetailActivity.this, I18nUtils
                                    .getTranslatedResource(es.quavovik.emt.R.string
                                            .TR_NO_HA_SIDO_POSIBLE_ASIGNAR_LA_PARADA_SELECCIONADA),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ACEPTAR));
                }
            } else if (mIsCreateNew && mSelectedLineStops.isEmpty()) {
                finish();
            }
        } else if (requestCode == 9002) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("ARGS_SELECTED_LINES")) {
                // The filter screen returns line reference ids; each is looked up in LineTable and
                // converted to its public id, the form used by the rest of this screen.
                ArrayList<String> linesIdsPublic = new ArrayList<>();
                LineTable table = LineTable.getCurrent();
                ArrayList<String> listFromExtra = data.getStringArrayListExtra("ARGS_SELECTED_LINES");
                for (String id :
                        listFromExtra) {
                    Line lin = (Line) table.findOneWithColumn(table.columnReferenceId, id);
                    linesIdsPublic.add(lin.getPublicId());
                }
                // Replaces any earlier line choice for that stop, then refreshes estimations with
                // the new set.
                mCurrentLineStopAndLines.put(mLastLineStopSelected, linesIdsPublic);
                launchMultiEstimationService();
            }
        }
    }

    /**
     * Shared by new picks and line edits: adds the stop only if it is not already selected, so
     * editing keeps its current lines, then starts the line fetch.
     */
    private void assignLineStop(LineStop selectedLineStop) {
        if (mPendingLineStopsToDelete.containsKey(selectedLineStop.getLineStopId())) {
            // The line was added and removed but now it's again added
            mPendingLineStopsToDelete.remove(selectedLineStop.getLineStopId());
        }

        // Remembered so the later 9002 result knows which stop its lines belong to.
        mLastLineStopSelected = selectedLineStop;
        if (!mSelectedLineStops.contains(selectedLineStop.getLineStopId())) {
            mSelectedLineStops.add(selectedLineStop.getLineStopId());
            // A newly added stop starts with no lines until the filter screen answers.
            mCurrentLineStopAndLines.put(selectedLineStop, new ArrayList<>());
        }
        updateActionBarTitleWithLineStops();
        requestLinesForSelectedBusStop();
    }

    /**
     * Builds the auto name from the stop ids in selection order, e.g. stops "123" and "456" give
     * "123, 456" inserted into the translated placeholder.
     */
    private void updateActionBarTitleWithLineStops() {
        if (isMultiestimationAlreadySaved()) {
            // If the multiestimation is already saved, don't update the title with the bus stops
            return;
        }
        final StringBuilder stopsBuilder = new StringBuilder();
        for (int i = 0; i < mSelectedLineStops.size(); i++) {
            if (i > 0) {
                stopsBuilder.append(", ");
            }
            stopsBuilder.append(mSelectedLineStops.get(i));
        }

        msAutoname = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_MULTI_PLACEHOLDER),
                stopsBuilder.toString());
        materialToolbar.setTitle(getToolbarTitleStyled(msAutoname));
    }

    /**
     * Fetches the lines serving mLastLineStopSelected and, if any, opens the line filter so the
     * user can choose which to follow.
     */
    private void requestLinesForSelectedBusStop() {

        // Indeterminate and cancellable; dismissed by either callback.
        mProgress = ProgressDialog.show(MultiestimacionDetailActivity.this, "",
                I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_OBTENIENDO_INFORMACION), true, true);

        // The request is keyed by the stop's database oid, not by its lineStopId string.
        LineStopLinesRequest lineRequest = new LineStopLinesRequest(String.valueOf(mLastLineStopSelected.getOid()));
        launchService(lineRequest, new LineStopLinesParser(), new IServiceResponse() {
            @Override
            public void onCallObtained(String uniqueCallId, BaseResponse response) {
                dismissProgressDialog();

                ArrayList<String> lineIds = new ArrayList<>();
                List<Line> lineas = ((LineStopLinesResponse) response).getLines();
                ArrayList<LineLineStopWrapper> wrappers = new ArrayList<>();
                // Rebuilt on every fetch so it holds only the lines of the current stop.
                mAvailableLineIds = new ArrayList<>();

                for (Line linea : lineas) {
                    lineIds.add(linea.getPublicId());

                    LineLineStopWrapper wrapper = new LineLineStopWrapper();
                    wrapper.setIdLinea(linea.getPublicId());
                    wrapper.setDenomination(linea.getName());
                    wrapper.setRoute(linea.getRoute());
                    wrapper.setDirection(linea.getDirection());
                    wrappers.add(wrapper);
                }

                if (!GenericUtils.isEmptyArray(lineIds)) {
                    for (String sId : lineIds) {
                        if (!mAvailableLineIds.contains(sId)) {
                            mAvailableLineIds.add(sId);
                        }
                    }
                }

                Gson gson = new Gson();
                // A TypeToken keeps the generic element type so Gson writes the list as a JSON
                // array of wrappers for the filter screen.
                Type type = new TypeToken<ArrayList<LineLineStopWrapper>>() {
                }.getType();
                String json = gson.toJson(wrappers, type);

                // With no lines served the filter screen is not opened and the stop keeps whatever
                // line list it already had.
                if (!GenericUtils.isEmptyArray(mAvailableLineIds)) {
                    MultiestimacionDetailActivity.this.startActivityForResult(new Intent
                                    (MultiestimacionDetailActivity.this, LineFilterActivity.class)
                                    .putExtra("ARGS_SELECTED_LINES", mCurrentLineStopAndLines.get(mLastLineStopSelected))
                                    .putExtra("ARGS_PUBLIC_LINES_IDS_TO_SHOW",
                                            mAvailableLineIds)
                                    .putExtra("EXTRA_KEY_ENABLE_ALL_SELECTION",
                                            true)
                                    .putExtra("ARGS_ENABLE_MULTIESTIMACION_RESTRICTION",
                                            true)
                                    .putExtra("ARGS_LINES", json),
                            9002);
                }
            }

            @Override
            public void onError(String uniqueCallId, String errorMessage) {
                dismissProgressDialog();
                showMessageDialog(!StringUtils.isEmpty(errorMessage) ? errorMessage : I18nUtils
                        .getTranslatedResource(es.quavovik.emt.R.string
                                .TR_NO_HA_SIDO_POSIBLE_ASIGNAR_LA_PARADA_SELECCIONADA));
            }
        });
    }

    /**
     * Requests estimations for all selected stop ids in the app language; on success it replaces
     * the cached map and repaints the list on the handler thread.
     */
    private void launchMultiEstimationService() {
        // With no stops there is nothing to request, for example after deleting the last one, so
        // the list simply falls back to the empty label.
        if (mCurrentLineStopAndLines == null || mCurrentLineStopAndLines.size() == 0) {
            stopRefreshingSwipe();
            refreshRecyclerData();
            return;
        }

        mSwipeRefresh.setRefreshing(true);
        MultiEstimationRequest request = new MultiEstimationRequest(mSelectedLineStops, EMTApplication.getCurrent()
                .getLanguage(), false);
        launchService(request, new MultiEstimationParser(), new IServiceResponse() {
            @Override
            public void onCallObtained(String uniqueCallId, BaseResponse response) {
                dismissProgressDialog();
                stopRefreshingSwipe();
                if (response != null) {
                    if (response.isSuccess()) {
                        // Save info for refresh
                        mCurrentMultiestimations.clear();
                        mCurrentMultiestimations.putAll(((MultiEstimationResponse) response).getMultiEstimations());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshRecyclerData();
                            }
                        });
                    } else {
                        // A failed response shows its own message when it has one and the generic
                        // estimation error otherwise.
                        showMessageDialog(!StringUtils.isEmpty(response.getErrorMessage()) ? response.getErrorMessage() : I18nUtils
                                .getTranslatedResource(es.quavovik.emt.R.string
                                        .TR_NO_HAN_PODIDO_OBTENERSE_LAS_ESTIMACIONES_ACTUALES));
                    }
                } else {
                    showMessageDialog(I18nUtils
                            .getTranslatedResource(es.quavovik.emt.R.string
                                    .TR_NO_HAN_PODIDO_OBTENERSE_LAS_ESTIMACIONES_ACTUALES));
                }
            }

            @Override
            public void onError(String uniqueCallId, String errorMessage) {
                dismissProgressDialog();
                stopRefreshingSwipe();
                if (!StringUtils.isEmpty(errorMessage)) {
                    showMessageDialog(errorMessage);
                } else {
                    showMessageDialog(I18nUtils
                            .getTranslatedResource(es.quavovik.emt.R.string
                                    .TR_NO_HAN_PODIDO_OBTENERSE_LAS_ESTIMACIONES_ACTUALES));
                }
            }
        });
    }

    /**
     * Posted to the handler so it is safe to call from service callbacks; it only touches the
     * spinner if it is currently spinning.
     */
    public void stopRefreshingSwipe() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Empty messages are dropped, and the dialog is skipped once the activity is finishing so no
     * window is attached to a closing screen.
     */
    private void showMessageDialog(final String sMessage) {
        if (!StringUtils.isEmpty(sMessage)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MultiestimacionDetailActivity.this != null &&
                            !MultiestimacionDetailActivity.this.isFinishing()) {
                        InfoAlertManager.showInfoDialog(MultiestimacionDetailActivity.this, sMessage,
                                I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ACEPTAR));
                    }
                }
            });
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(es.quavovik.emt.R.menu.menu_multi_detail, menu);

        // Changes of icons
        mFavicon = menu.findItem(es.quavovik.emt.R.id.menu_multi_detail_favicon);
        // Texts
        menu.findItem(es.quavovik.emt.R.id.menu_multi_detail_refresh).setTitle(I18nUtils
                .getTranslatedResource(es.quavovik.emt.R.string.TR_ACTUALIZAR_ESTIMACIONES));
        // Colors of icons
        menu.findItem(es.quavovik.emt.R.id.menu_multi_detail_refresh).getIcon().setColorFilter(getResources()
                .getColor(es.quavovik.emt.R.color.red), PorterDuff.Mode.SRC_IN);

        updateFavicon();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A filled star and remove-from-favourites title when stored, an outlined star and add title
     * otherwise; both get the red tint.
     */
    private void updateFavicon() {
        if (isMultiestimationAlreadySaved()) {
            mFavicon.setIcon(getResources().getDrawable(es.quavovik.emt.R.drawable.ic_action_star_white_filled));
            mFavicon.getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            mFavicon.setTitle(I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_QUITAR_DE_FAVORITOS));
        } else {
            mFavicon.setIcon(getResources().getDrawable(es.quavovik.emt.R.drawable.ic_action_star_white));
            mFavicon.getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            mFavicon.setTitle(I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ANYADIR_A_FAVORITOS));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == es.quavovik.emt.R.id.menu_multi_detail_favicon) {
            if (isMultiestimationAlreadySaved()) {
                if (!isFinishing()) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(MultiestimacionDetailActivity
                                    .this,
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ELIMINAR),
                            String.format(I18nUtils.getTranslatedResourceForFormat(es.quavovik.emt.R.string
                                            .TR_DESEAS_ELIMINAR_LA_MULTIESTIMACION_PLACEHOLDER_DE_FAVORITOS),
                                    StringUtils.getStringNullSafe(mMultiEstimation.getName())),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SI),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_NO),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting with cascade removes the stored multiestimation,
                                    // after which the screen closes.
                                    mMultiEstimation.deleteObjectInCascade(true);
                                    // HANDLE ANALYTICS
                                    EMTApplication.getInstance().getAnalyticsManager().logEvent("REMOVE_MULTIESTIMACION_FAVORITA",
                                            "");
                                    finish();
                                }
                            });
                }
            } else {
               saveMultiestimation();
            }
            return true;
        } else if (item.getItemId() == es.quavovik.emt.R.id.menu_multi_detail_refresh) {
            launchMultiEstimationService();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A multiestimation counts as stored only when it has a database oid; the object made in
     * creation mode has none until saved.
     */
    private boolean isMultiestimationAlreadySaved() {
        return mMultiEstimation != null && mMultiEstimation.getOid() != null;
    }

    /**
     * Requires at least two stops, e.g. one chosen stop gives the select-two-stops dialog;
     * otherwise it asks for a name, with the auto title as suggestion, and waits for
     * onMultiestimacionNamed.
     */
    private void saveMultiestimation() {
        if (mMultiEstimation != null) {
            if (mCurrentLineStopAndLines.size() < 2) {
                InfoAlertManager.showInfoDialog(MultiestimacionDetailActivity.this,
                        I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SELECCIONAR_AL_MENOS_DOS_PARADAS),
                        I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ACEPTAR));
            } else {
                // Call to show the name selection
                DialogAddFavoriteWithAlias dialog = DialogAddFavoriteWithAlias
                        .newInstance(mMultiEstimation, msAutoname);
                dialog.setOnMultiestimationNamedListener(this);
                dialog.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
            }
        }
    }

    /**
     * Writes the multiestimation, its stops and their lines inside one transaction, committing
     * only if every save succeeded and rolling back otherwise.
     */
    private void saveMultiestimationOnBBDD(boolean finishAfter) {
        if (mMultiEstimation != null) {
            boolean success;
            QuavoVikDatabase.getCurrent().beginTransaction();
            // Remove all previous relations
            mMultiEstimation.deleteObjectInCascade(false);
            success = mMultiEstimation.save().isSuccess();
            if (success) {
                // Save relations
                if (mCurrentLineStopAndLines != null && mCurrentLineStopAndLines.size() > 0) {
                    for (LineStop stop :
                            mCurrentLineStopAndLines.keySet()) {
                        MultiEstimationLineStopTable lineStopTable = MultiEstimationLineStopTable.getCurrent();
                        // Reuses an existing relation when the lookup finds one, otherwise creates
                        // a new one linked to this multiestimation and stop.
                        MultiEstimationLineStop mMultiLineStop = lineStopTable.getObjectWithEstimationAndLineStop
                                (mMultiEstimation, stop);
                        if (mMultiLineStop == null) {
                            mMultiLineStop = new MultiEstimationLineStop();
                            mMultiLineStop.setMultiEstimation(mMultiEstimation);
                            mMultiLineStop.setLineStop(stop);
                        } else {
                            mMultiLineStop.linkIfExists();
                        }
                        success = mMultiLineStop.save().isSuccess();
                        if (!success) {
                            break;
                        }

                        // Save lines
                        for (String lineId :
                                mCurrentLineStopAndLines.get(stop)) {
                            MultiEstimationLineStopLineTable table = MultiEstimationLineStopLineTable.getCurrent();
                            MultiEstimationLineStopLine mMultiLine = table.getObjectWithMultiEstimationLineStopAndLine(mMultiLineStop, lineId);
                            if (mMultiLine == null) {
                                mMultiLine = new MultiEstimationLineStopLine();
                                mMultiLine.setMultiEstimationLineStop(mMultiLineStop);
                                mMultiLine.setLineId(lineId);
                            } else {
                                mMultiLine.linkIfExists();
                            }
                            success = mMultiLine.save().isSuccess();
                            if (!success) {
                                // This break only leaves the line loop; the check below also
                                // leaves the stop loop so no further rows are written before the
                                // rollback.
                                break;
                            }
                        }
                        if (!success) {
                            break;
                        }
                    }
                }
            }
            if (success) {
                QuavoVikDatabase.getCurrent().commit();

                // HANDLE ANALYTICS
                EMTApplication.getInstance().getAnalyticsManager().logEvent("ADD_MULTIESTIMACION_FAVORITA",
                        "");

                Toast.makeText(MultiestimacionDetailActivity.this,
                        I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_MULTIESTIMACION_GUARDADA),
                        Toast.LENGTH_SHORT).show();
                // Reloaded by primary key so later checks see the stored state.
                mMultiEstimation = (MultiEstimation) MultiEstimationTable.getCurrent().findOneByPk(mMultiEstimation.getOid());
                if (finishAfter) {
                    finish();
                }
            } else {
                QuavoVikDatabase.getCurrent().rollback();
                if (!isFinishing()) {
                    InfoAlertManager.showInfoDialog(MultiestimacionDetailActivity.this,
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_NO_HA_SIDO_POSIBLE_GUARDAR_LA_MULTIESTIMACION),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ACEPTAR));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isMultiestimationAlreadySaved()) {
            if (!isFinishing()) {
                InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions
                        (MultiestimacionDetailActivity.this, "",
                        I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SI_DESEAS_SALIR_DE_LA_MULTIESTIMACION_NO_SE_GUARDARA)
                        , I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ENTENDIDO).toUpperCase(),
                        I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SALIR).toUpperCase(), new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the superclass directly so this override and its checks
                                // are not run again.
                                MultiestimacionDetailActivity.super.onBackPressed();
                            }
                        });
                return;
            }
        } else {
            if (mCurrentLineStopAndLines.size() < 2) {
                if (!isFinishing()) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions
                            (MultiestimacionDetailActivity.this,
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_AVISO),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SELECCIONAR_AL_MENOS_DOS_PARADAS),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_ENTENDIDO).toUpperCase(),
                            I18nUtils.getTranslatedResource(es.quavovik.emt.R.string.TR_SALIR_IGUALMENTE).toUpperCase(), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MultiestimacionDetailActivity.super.onBackPressed();
                                }
                            });
                    return;
                }
            } else {
                if (isMultiestimationAlreadySaved()) {
                    // Saves with finishAfter true, and the fall-through below then runs the normal
                    // back handling as well.
                    checkPendingLinesToDelete();
                }
            }
        }

        super.onBackPressed();
    }

    private void checkPendingLinesToDelete() {
        // saveMultiestimationOnBBDD first removes every stop of this multiestimation and then
        // saves the remaining ones, so the removed stops go while other multiestimations keep them.
        saveMultiestimationOnBBDD(true);
    }

    @Override
    public void onLineStopDeleted(LineStop stopToRemove) {
        if (stopToRemove != null && mSelectedLineStops.contains(stopToRemove.getLineStopId())) {
            mSelectedLineStops.remove(stopToRemove.getLineStopId());
            mCurrentLineStopAndLines.remove(stopToRemove);
            updateActionBarTitleWithLineStops();
            launchMultiEstimationService();
            if (!mPendingLineStopsToDelete.containsKey(stopToRemove.getLineStopId())) {
                mPendingLineStopsToDelete.put(stopToRemove.getLineStopId(), stopToRemove);
            }
        }
    }

    @Override
    public void onEditLinesRequested(LineStop mLineStop) {
        assignLineStop(mLineStop);
    }

    @Override
    public void onMultiestimacionNamed(MultiEstimation namedMultiestimation) {
        if (namedMultiestimation != null) {
            mMultiEstimation = namedMultiestimation;
            if (StringUtils.isEmpty(namedMultiestimation.getName())) {
                mMultiEstimation.setName(msAutoname);
            }
            saveMultiestimationOnBBDD(true);
        }
    }
}
