/*
 * Screen that lets the user pick one bus stop from a searchable list and returns its stop id to
 * the caller. Callers start it through startActivityForResult, optionally limiting the list to
 * given stop ids. onCreate looks up the views, sets up the toolbar, builds the adapter, wires the
 * search filter and loads stops from LineStopTable, in that order. Typing shows a progress bar and
 * hides the list while the adapter filters in the background, and the adapter's after-filter
 * listener swaps them back. Tapping a row hides the keyboard, sets RESULT_OK with the stop id
 * under ARGS_SELECTED_BUS_STOP and closes the screen.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busStopChooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BusStopChooserActivity extends EMTBaseActivity {
    public static final String ARGS_SELECTED_BUS_STOP = "ARGS_SELECTED_BUS_STOP";

    /**
     * Intent extra holding the stop ids to show; when it is absent, initData loads every stop.
     */
    private static final String ARGS_IDS_TO_SHOW = "ARGS_IDS_TO_SHOW";

    private BusStopChooserAdapter mAdapterStopsChooser;

    private ProgressBar mProgressBar;
    private ListView mListStops;
    private EditText mSearchBar;
    private Toolbar mToolbar;

    /**
     * A null idsToShow leaves the extra out, so the screen lists all stops; the list is copied
     * into a String array because that is what the Bundle stores.
     */
    public static void startActivityForResult(Activity activity, int requestCode, List<String> idsToShow) {
        Bundle args = new Bundle();

        if (idsToShow != null) {
            args.putStringArray(ARGS_IDS_TO_SHOW, idsToShow.toArray(new String[0]));
        }

        final Intent intent = new Intent(activity, BusStopChooserActivity.class)
                .putExtras(args);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResult(activity, requestCode, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_stop_chooser);

        // From Android M on, uses a white status bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        // Order matters: the views must exist before the other steps use them, and initListView
        // creates the adapter that initFilters and initData need, so calling initFilters first
        // would hit a null adapter.
        initComponents();
        initToolbar();
        initListView();
        initFilters();
        initData();
    }

    private void initFilters() {
        // The filter returns true when the stop's translated name, after
        // StringUtils.prepareForComparing, contains the typed text prepared the same way; an empty
        // query matches every stop.
        mAdapterStopsChooser.setFilter(new CompactListViewAdapter.Filter<LineStop>() {
            @Override
            public boolean shouldBeFiltered(String filterChain, LineStop item) {
                return StringUtils.prepareForComparing(item.getTranslatedDenominacion())
                        .contains(StringUtils.prepareForComparing(filterChain));
            }
        });

        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list stays hidden until the after-filter listener in initListView runs, so
                // each change to the text starts a fresh filter pass behind the progress bar.
                mProgressBar.setVisibility(View.VISIBLE);
                mListStops.setVisibility(View.GONE);
                mAdapterStopsChooser.asyncFilter(s.toString());
            }
        });
    }

    private void initData() {
        ArrayList<LineStop> lineStops;

        final String[] idsToShow = getIntent().getStringArrayExtra(ARGS_IDS_TO_SHOW);

        // With ids, only rows whose lineStopId is in the array are loaded; otherwise the whole
        // table is read.
        if (idsToShow != null) {
            final Criteria criteria = new Criteria(LineStopTable.getCurrent());
            criteria.addWhereInArrayString(LineStopTable.getCurrent().columnLineStopId, idsToShow);
            lineStops = LineStopTable.getCurrent().findWithCriteria(criteria);
        } else {
            lineStops = LineStopTable.getCurrent().findAll();
        }

        mAdapterStopsChooser.setItems(lineStops);
        mAdapterStopsChooser.notifyDataSetChanged();
    }

    private void initListView() {
        mAdapterStopsChooser = new BusStopChooserAdapter();

        // Keeps the items ordered by getDenominacion, the untranslated name, even though rows show
        // the translated name.
        mAdapterStopsChooser.setAutoSort(new Comparator<LineStop>() {
            @Override
            public int compare(LineStop o1, LineStop o2) {
                return o1.getDenominacion().compareTo(o2.getDenominacion());
            }
        });

        mAdapterStopsChooser.setAfterFilterListener(new CompactListViewAdapter.AfterFilterListener<LineStop>() {
            @Override
            public void afterFilter(List<LineStop> before, List<LineStop> after) {
                mProgressBar.setVisibility(View.GONE);
                mListStops.setVisibility(View.VISIBLE);
            }
        });

        mListStops.setAdapter(mAdapterStopsChooser);
        mListStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtils.hideSoftKeyboard(BusStopChooserActivity.this);

                // getItem is read at the clicked position, so the result matches the filtered and
                // sorted list the user sees.
                final LineStop lineStop = (LineStop) mAdapterStopsChooser.getItem(position);

                // The caller reads the chosen stop's lineStopId string under
                // ARGS_SELECTED_BUS_STOP.
                setResult(RESULT_OK, new Intent()
                        .putExtra(ARGS_SELECTED_BUS_STOP, lineStop.getLineStopId()));
                finish();
            }
        });
    }

    private void initToolbar() {
        mToolbar.setTitle(I18nUtils.getTranslatedResource(R.string.TR_LISTADO_DE_PARADAS));
        setSupportActionBar(mToolbar);
        // The built-in title is hidden; the title text is set on the Toolbar itself before it
        // becomes the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initComponents() {
        mProgressBar = findViewById(R.id.bus_stop_chooser_progressbar);
        mListStops = findViewById(R.id.bus_stop_chooser_list_stops);
        mSearchBar = findViewById(R.id.search_bar_input_search);
        mSearchBar.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_PARADA));
        mToolbar = findViewById(R.id.bus_stop_chooser_toolbar);
    }
}
