/*
 * Lets the user pick one or more bus lines from a list and returns their reference ids to the
 * calling activity. The static launchers pack optional extras: which line ids to show, which ids
 * start checked, and whether the caller is the alarm screen or the map. onCreate reads the two
 * flags, builds the view, the adapter and the search filter, then loads lines into the adapter and
 * marks the preselected ones. The accept menu item finishes with RESULT_OK and the adapter's
 * selected reference ids under the same key used for preselection.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.alarms.newAlarm.routeArrival.NewBusRouteArrivingAlarmActivity;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Actividad para elegir una línea de bus
 */
public class BusLineChooserActivity extends EMTBaseActivity {
    /**
     * Used both for the ids checked on entry and for the ids returned in the result Intent, so
     * callers read and write one key.
     */
    public static final String ARGS_CHECKED_BUS_ROUTES = "EXTRA_KEY_SELECTED_LINES";
    private static final String ARGS_IDS_TO_SHOW = "ARGS_IDS_TO_SHOW";

    private ListView mListRoutes;
    private EditText mInputSearch;
    private BusLineChooserAdapter mAdapterRoutes;
    private MenuItem mMenuButtonAccept;

    private boolean mIsFromAlarms = false;
    private boolean mIsFromMap = false;

    /**
     * A null linesIdsToShow leaves ARGS_IDS_TO_SHOW absent, so initData lists every line. The
     * checked ids are copied into a new ArrayList because Bundle stores an ArrayList.
     */
    public static void startActivityForResult(Activity activity, int requestCode, List<String> linesIdsToShow, List<String> checkedRoutesId) {
        Bundle args = new Bundle();
        if (linesIdsToShow != null) {
            args.putStringArray(ARGS_IDS_TO_SHOW, linesIdsToShow.toArray(new String[]{}));
        }
        if (checkedRoutesId != null) {
            args.putStringArrayList(ARGS_CHECKED_BUS_ROUTES, new ArrayList<String>(checkedRoutesId));
        }
        // Only a launch from NewBusRouteArrivingAlarmActivity sets this flag, and the flag hides
        // the search bar in initComponents.
        if (activity instanceof NewBusRouteArrivingAlarmActivity)
            args.putBoolean("EXTRA_KEY_IS_FROM_ALARMS", true);

        Intent intent = new Intent(activity, BusLineChooserActivity.class).putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode, List<String> linesIdsToShow) {
        startActivityForResult(activity, requestCode, linesIdsToShow, null);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResult(activity, requestCode, null);
    }

    /**
     * The map flag makes initListView cap how many lines can be selected. This launcher never sets
     * ARGS_IDS_TO_SHOW, so all lines are listed.
     */
    public static void startActivityForResultWithInitialSelection(Activity activity, int requestCode, ArrayList<String> routesId, boolean isFromMap) {
        Intent intent = new Intent(activity, BusLineChooserActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_KEY_IS_FROM_MAP", isFromMap);
        if (routesId != null) {
            // Para que las lineas salgan checked
            args.putStringArrayList(ARGS_CHECKED_BUS_ROUTES, routesId);
        }
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_chooser);
        Bundle args = getIntent().getExtras();
        // The flags must be read before initComponents and initListView, which use them to set the
        // search bar visibility and the selection limit.
        if (args != null) {
            if (args.containsKey("EXTRA_KEY_IS_FROM_ALARMS"))
                mIsFromAlarms = args.getBoolean("EXTRA_KEY_IS_FROM_ALARMS", false);
            if (args.containsKey("EXTRA_KEY_IS_FROM_MAP"))
                mIsFromMap = args.getBoolean("EXTRA_KEY_IS_FROM_MAP", false);
        }
        initAnalytics();
        // initFilters needs the adapter created by initListView, and initData fills that adapter,
        // so these calls keep this order.
        initComponents();
        initToolbar();
        initListView();
        initFilters();
        initData();
    }

    private void initAnalytics() {
        EMTApplication.getInstance().getAnalyticsManager().logEvent("LINEAS", "");
    }

    private void initFilters() {
        mAdapterRoutes.setFilter(new CompactListViewAdapter.Filter<Line>() {
            @Override
            public boolean shouldBeFiltered(String filter, Line item) {
                // A line matches when its normalized name contains the normalized query, or when
                // its raw public id contains the raw query. The id part is not normalized, so a
                // differently cased query can miss it.
                return StringUtils.prepareForComparing(item.getName()).contains(StringUtils.prepareForComparing(filter)) ||
                        com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(item.getPublicId()).contains(filter);

            }
        });

        mInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the adapter with the full current text; an empty box passes
                // "" to the filter.
                mAdapterRoutes.filter(s.toString());
            }
        });
    }

    /**
     * Cargamos los datos en el adapter de lineas
     */
    private void initData() {


        ArrayList<Line> routes;
        ArrayList<Line> allLines = LineTable.getCurrent().findAll();


        routes = new ArrayList<>();
        String[] showRoutes = getIntent().getStringArrayExtra(ARGS_IDS_TO_SHOW);
        if (showRoutes != null) {
            LineTable lineTable = LineTable.getCurrent();
            SubLineTable sublineTable = SubLineTable.getCurrent();
            for (String lineId : showRoutes) {
                Line line = lineTable.findOneWithColumn(lineTable.columnReferenceId, lineId);
                // A lookup result with no line id is treated as a parent reference: its sublines
                // are listed instead, each converted to a Line that takes the parent's oid when
                // the parent is found.
                if (line.getLineId() == null) {
                    List<SubLine> subLines = sublineTable.findWithColumn(sublineTable.columnParentLineId, lineId);
                    for (SubLine subLine : subLines) {
                        line = subLine.toLine();
                        Line realLine = lineTable.findOneWithColumn(lineTable.columnReferenceId, subLine.getParentId());
                        if (realLine != null) {
                            line.setOid(realLine.getOid());
                        }
                        routes.add(line);
                    }
                    // Lines with sublines skip the final add because their sublines were already
                    // added. When no subline exists, the looked-up line is still added below.
                    if (!subLines.isEmpty()) {
                        continue;
                    }
                } else {
                    if (line.hasSublines()) {
                        line.setSubLines(sublineTable.findWithColumn(sublineTable.columnParentLineId, lineId));
                    }
                    // A transformed subline takes the oid and display name of the line whose
                    // reference id equals its public id, when such a line exists.
                    if (line.isTransformedSubline()) {
                        Line realLine = lineTable.findOneWithColumn(lineTable.columnReferenceId, line.getPublicId());
                        if (realLine != null) {
                            line.setOid(realLine.getOid());
                            line.setName(realLine.getName());
                        }
                    }
                }


                routes.add(line);
            }
        } else {
            routes = allLines;
        }

        // The built order is reversed before being handed to the adapter.
        Collections.reverse(routes);
        mAdapterRoutes.setItems(routes);

        // Preselection runs after setItems because setCheckedLineIds walks the adapter's current
        // items. An empty list is skipped.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(ARGS_CHECKED_BUS_ROUTES)) {
                ArrayList<String> checkedIds = getIntent().getExtras().getStringArrayList(ARGS_CHECKED_BUS_ROUTES);
                if (checkedIds != null && checkedIds.size() > 0) {
                    mAdapterRoutes.setCheckedLineIds(checkedIds);
                }

            }
        }

        mAdapterRoutes.notifyDataSetChanged();
    }

    /***
     * Función que inicializa el ListView
     */

    private void initListView() {
        mAdapterRoutes = new BusLineChooserAdapter(this);
        if (mIsFromMap) {
            // On the map the selection limit comes from app info; otherwise the adapter keeps its
            // default of -1, meaning no limit.
            mAdapterRoutes.setLimit(AppInfoTable.getCurrent().getApplicationAppInfo().getSafeMaxRealTimeLineStops());
        }

        mListRoutes.setAdapter(mAdapterRoutes);
    }

    private void initToolbar() {
        if (getSupportActionBar() != null) {
            setActionBarTitle(I18nUtils.getTranslatedResource(R.string.TR_LINEAS));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_check_white, menu);
        mMenuButtonAccept = menu.findItem(R.id.menu_with_check_white_button_check_white);
        mMenuButtonAccept.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_with_check_white_button_check_white) {
            closeSelectionLines();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * función que cierra la actividad mandando las líneas seleccionadas
     */
    private void closeSelectionLines() {
        Intent intent = new Intent()
                .putExtra(ARGS_CHECKED_BUS_ROUTES, mAdapterRoutes.getSelectedLineIds());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initComponents() {
        mInputSearch = (EditText) findViewById(R.id.search_bar_input_search);
        mInputSearch.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_LINEA));
        mListRoutes = (ListView) findViewById(R.id.bus_route_chooser_list_routes);
        // The search bar is hidden when the activity is launched from the alarm screen and shown
        // otherwise.
        findViewById(R.id.bus_route_chooser_search_bar).setVisibility(mIsFromAlarms ? View.GONE : View.VISIBLE);
    }
}
