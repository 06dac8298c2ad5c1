/*
 * Shows a checklist of bus lines and returns the lines the user accepts to the calling screen as a
 * string list of reference ids. onCreate reads the intent flags and the JSON wrapper list, then
 * builds the views, toolbar, adapter, data and the select-all control in that order. The candidate
 * lines come from the line table, optionally narrowed by internal ids or by public ids. The
 * select-all container's view tag holds the "everything selected" state, and the click handler,
 * the adapter's selection listener and initData all keep it in sync. The accept menu item puts the
 * adapter's selected ids under ARGS_SELECTED_LINES with RESULT_OK and finishes.
 */
package es.quavovik.emt.incidences.lineFilter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.model.custom.LineLineStopWrapper;
import es.quavovik.emt.utils.InfoAlertManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class LineFilterActivity extends EMTBaseActivity {

    /**
     * Intent keys shared with callers; ARGS_SELECTED_LINES is read as the preselection on entry
     * and written again as the result, and ARGS_LINES carries a JSON array of LineLineStopWrapper.
     */
    public static final String ARGS_LINES = "ARGS_LINES";
    public static final String ARGS_LINES_IDS_TO_SHOW = "ARGS_LINES_IDS_TO_SHOW";
    public static final String ARGS_PUBLIC_LINES_IDS_TO_SHOW = "ARGS_PUBLIC_LINES_IDS_TO_SHOW";
    public static final String ARGS_SELECTED_LINES = "ARGS_SELECTED_LINES";
    public static final String ARGS_ENABLE_MULTIESTIMACION_RESTRICTION = "ARGS_ENABLE_MULTIESTIMACION_RESTRICTION";

    private ListView mListLines;
    private ViewGroup mvgCheckAllContainer;
    private ImageView mivCheckAll;

    private Toolbar mToolbar;

    private LineFilterAdapter mAdapterLines;

    /**
     * Only controls whether the select-all row is visible; its click listener is attached either
     * way.
     */
    private boolean mIsSelectAllEnabled = false;
    /**
     * When true, accepting with no selected ids shows a dialog instead of returning a result.
     */
    private boolean mIsMultiestimacionRestrictionEnabled = false;

    /**
     * Filled from ARGS_LINES and only used to replace line names while filtering by public ids.
     */
    private ArrayList<LineLineStopWrapper> lineLineStopWrapperArrayList = new ArrayList<LineLineStopWrapper>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_filter);

        // From API 23 the status bar is white, so the light-status-bar flag switches its icons to
        // dark to stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This key is a literal string, not one of the ARGS_ constants, so callers must use
            // the same text.
            if (extras.containsKey("EXTRA_KEY_ENABLE_ALL_SELECTION"))
                mIsSelectAllEnabled = extras.getBoolean("EXTRA_KEY_ENABLE_ALL_SELECTION", false);
            if (extras.containsKey((ARGS_ENABLE_MULTIESTIMACION_RESTRICTION)))
                mIsMultiestimacionRestrictionEnabled = extras.getBoolean(ARGS_ENABLE_MULTIESTIMACION_RESTRICTION, false);
            if (extras.containsKey(ARGS_LINES)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime so
                // Gson builds LineLineStopWrapper objects rather than maps.
                Type listType = new TypeToken<ArrayList<LineLineStopWrapper>>() {
                }.getType();
                ArrayList<LineLineStopWrapper> lineaDataArrayList = gson.fromJson(extras.getString(ARGS_LINES), listType);
                lineLineStopWrapperArrayList.addAll(lineaDataArrayList);
            }
        }

        // Order matters: initComponents finds the views the others use, initListView creates
        // mAdapterLines before initData fills it, and initButtons runs last so its
        // updateCheckButton shows the tag initData may have set.
        initComponents();
        initToolbar();
        initListView();
        initData();
        initButtons();
    }

    private void initComponents() {
        mListLines = findViewById(R.id.line_filter_list_lines);
        mToolbar = findViewById(R.id.line_filter_toolbar);

        mvgCheckAllContainer = findViewById(R.id.line_filter_check_all_container);
        mvgCheckAllContainer.setVisibility(mIsSelectAllEnabled ? View.VISIBLE : View.GONE);
        mivCheckAll = findViewById(R.id.line_filter_checkbox_all);
    }

    private void initToolbar() {
        mToolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_FILTRAR_POR_LINEAS)));
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // Tints the close icon red; SRC_IN keeps the icon's shape and replaces its colour.
        mToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_CERRAR));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initButtons() {
        mvgCheckAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag starts as null, which counts as not all selected, so the first click
                // selects every row.
                if (Boolean.TRUE.equals(mvgCheckAllContainer.getTag())) {
                    mAdapterLines.unselectAll();
                    mvgCheckAllContainer.setTag(Boolean.FALSE);
                } else {
                    mAdapterLines.selectAll();
                    mvgCheckAllContainer.setTag(Boolean.TRUE);
                }

                // Rows redraw their checkboxes only after the adapter is notified.
                mAdapterLines.notifyDataSetChanged();
                updateCheckButton();
            }
        });
        updateCheckButton();
    }

    private void updateCheckButton() {
        if (Boolean.TRUE.equals(mvgCheckAllContainer.getTag())) {
            mivCheckAll.setImageResource(R.drawable.ic_circular_checkbox_checked);
        } else {
            mivCheckAll.setImageResource(R.drawable.bg_circle_e0e0e0);
        }
    }

    private void initData() {
        LineTable lineTable = LineTable.getCurrent();

        // With neither filter extra present, every line in the table is listed.
        ArrayList<Line> lines = lineTable.findAll();

        // The internal-id filter wins over the public-id filter; it keeps table order and matches
        // each line's oid as an int.
        if (getIntent().hasExtra(ARGS_LINES_IDS_TO_SHOW)) {
            ArrayList<Line> pLinesToShow = new ArrayList<>();

            ArrayList<Integer> pLinesIdsToShow = getIntent().getIntegerArrayListExtra(ARGS_LINES_IDS_TO_SHOW);
            for (Line line : lines) {
                if (pLinesIdsToShow.contains(line.getOid().intValue())) {
                    pLinesToShow.add(line);
                }
            }

            lines = pLinesToShow;
        } else if (getIntent().hasExtra(ARGS_PUBLIC_LINES_IDS_TO_SHOW)) {
            ArrayList<Line> pLinesToShow = new ArrayList<>();

            ArrayList<String> publicLineIds = getIntent().getStringArrayListExtra(ARGS_PUBLIC_LINES_IDS_TO_SHOW);
            // Output order follows the requested public ids, one table lookup per id; ids with no
            // match or with a null line id are dropped.
            for (String publicLineId : publicLineIds) {
                Line line = lineTable.findOneWithColumn(lineTable.columnPublicId, publicLineId);
                if (line != null && line.getLineId() != null) {
                    // A transformed subline is kept only when the requested id is its reference
                    // id; it then takes its parent's oid and name, and a wrapper whose id equals
                    // its public or reference id overrides the name. If no parent is found the
                    // line is added unchanged.
                    if (line.isTransformedSubline()) {
                        if (publicLineId.equals(line.getReferenceId())) { //Es subLinea
                            //Buscamos su linea principal
                            SubLine subLine = SubLineTable.getCurrent().findOneWithColumn(SubLineTable.getCurrent().columnReferenceId, publicLineId);
                            Line parentLine = lineTable.findOneWithColumn(lineTable.columnLineId, subLine.getParentId());
                            if (parentLine != null) {
                                line.setOid(parentLine.getOid());
                                line.setName(parentLine.getName());
                                boolean found = false;
                                // The found flag stops the scan at the first matching wrapper, so
                                // an earlier wrapper wins over later duplicates.
                                for (int i = 0; i < lineLineStopWrapperArrayList.size() && !found; i++) {
                                    LineLineStopWrapper lineLineStopWrapper = lineLineStopWrapperArrayList.get(i);
                                    if (lineLineStopWrapper.getIdLinea().equals(line.getPublicId()) ||
                                            lineLineStopWrapper.getIdLinea().equals(line.getReferenceId())) {
                                        line.setName(lineLineStopWrapper.getDenomination());
                                        found = true;
                                    }
                                }
                            }
                            pLinesToShow.add(line);
                        }
                    } else {
                        // The name is overridden before deciding whether the line is kept, so a
                        // dropped line may still have been renamed in memory.
                        boolean found = false;
                        for (int i = 0; i < lineLineStopWrapperArrayList.size() && !found; i++) {
                            LineLineStopWrapper lineLineStopWrapper = lineLineStopWrapperArrayList.get(i);
                            if (lineLineStopWrapper.getIdLinea().equals(line.getPublicId()) ||
                                    lineLineStopWrapper.getIdLinea().equals(line.getReferenceId())) {
                                line.setName(lineLineStopWrapper.getDenomination());
                                found = true;
                            }
                        }

                        // A line with sublines is kept only when requested by its reference id, a
                        // plain line only when requested by its public id.
                        if (line.hasSublines()) { //Es linea principal
                            if (publicLineId.equals(line.getReferenceId())) {
                                pLinesToShow.add(line);
                            }
                        } else { //No tiene sublineas
                            if (publicLineId.equals(line.getPublicId())) {
                                pLinesToShow.add(line);
                            }
                        }
                    }
                }
            }

            lines = pLinesToShow;
        }

        Collections.reverse(lines);

        mAdapterLines.setItems(lines);

        // Preselection ids are reference ids: a line with sublines is checked when any subline id
        // matches.
        if (getIntent().hasExtra(ARGS_SELECTED_LINES)) {
            ArrayList<String> selectedLines = getIntent().getStringArrayListExtra(ARGS_SELECTED_LINES);
            if (selectedLines != null) {
                mAdapterLines.setCheckedLineIds(selectedLines);
            }
        }

        mAdapterLines.notifyDataSetChanged();

        // Marks select-all when every row is selected; with an empty list 0 equals 0, so the full
        // checkbox shows.
        if (mAdapterLines.getSelectedLineIds().size() == mAdapterLines.getCount()) {
            mvgCheckAllContainer.setTag(Boolean.TRUE);
            updateCheckButton();
        }
    }

    private void initListView() {
        mAdapterLines = new LineFilterAdapter(this);
        // Keeps the tag in step with single-row toggles, e.g. selecting the third of three rows
        // sets it to TRUE and unselecting one sets it back to FALSE.
        mAdapterLines.setSelectionListener(new LineFilterAdapter.IOnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedLines, int totalLines) {
                if (selectedLines == totalLines) {
                    mvgCheckAllContainer.setTag(Boolean.TRUE);
                } else {
                    mvgCheckAllContainer.setTag(Boolean.FALSE);
                }
                updateCheckButton();
            }
        });

        mListLines.setAdapter(mAdapterLines);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_with_check_white, menu);

        // The same menu item is used twice here: it gets a translated title and its icon is tinted
        // red like the close icon.
        menu.findItem(R.id.menu_with_check_white_button_check_white).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        menu.findItem(R.id.menu_with_check_white_button_check_white).getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super call is made first, but this method always reports the event as handled.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_with_check_white_button_check_white) {
                // The count is of ids, not rows, so one selected line with three sublines counts
                // as three.
                if (mIsMultiestimacionRestrictionEnabled && mAdapterLines.getSelectedLineIds().size() < 1) {
                    InfoAlertManager.showInfoDialog(this, I18nUtils.getTranslatedResource(R.string.TR_SELECCIONAR_AL_MENOS_UNA_LINEA), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    ArrayList<String> selectedLines = mAdapterLines.getSelectedLineIds();

                    // The result holds line or subline reference ids, the same format accepted as
                    // preselection.
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(ARGS_SELECTED_LINES, selectedLines));
                    finish();
                }
        }

        return true;
    }
}
