/*
 * Shows the active incidences stored in the local database, optionally narrowed to a set of
 * selected line ids, and refreshes them from the incidences web service. onCreateView wires the
 * views, toolbar, list adapter and broadcast receiver. onResume registers that receiver, calls the
 * service once per fragment instance and rebuilds the line chips. A service response rewrites the
 * incidence tables, then updateData reloads them into the adapter through mHandler.
 * mSelectedLineIds is shared by the chips, the adapter filter, the filter activity launch and the
 * error message check.
 */
package es.quavovik.emt.incidences;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.incidences.lineFilter.ChipAdapter;
import es.quavovik.emt.incidences.lineFilter.LineFilterActivity;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.IncidenceLineStopTable;
import es.quavovik.emt.model.IncidenceLineTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesParser;
import es.quavovik.emt.webservice.services.incidences.IncidencesRequest;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;

import java.util.ArrayList;
import java.util.List;

public class IncidenciasFragment extends EMTFragment {

    /**
     * Request code for LineFilterActivity; onActivityResult only reads results that carry it
     * together with RESULT_OK.
     */
    private static final int REQ_CODE_LINE_FILTER = 1;
    // Layout attributes
    private View mParent;
    private TextView mTextNoIncidences;
    private ListView mListIncidences;
    private IncidencesAdapter mAdapterIncidences;
    private BroadcastReceiver mBroadcastReceiverIncidencesUpdated;
    private TextView mHeaderText;
    private ViewGroup mvgHeader;
    /**
     * Created with the looper of the thread that constructs the fragment; header text, data
     * reloads and error dialogs are posted through it rather than run inline.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on the first onResume so the service is called once per instance, not again each time
     * the screen returns from the filter activity.
     */
    private boolean mIncidencesRefreshed = false;
    /**
     * Stays null until arguments, a filter result or updateData set it. Chip clicks remove entries
     * from this same list in place.
     */
    private ArrayList<String> mSelectedLineIds;

    /**
     * Arguments are written only when isEmptyArray reports the list as non-empty, so otherwise
     * onCreate finds no key and mSelectedLineIds stays null.
     */
    public static IncidenciasFragment newInstance(ArrayList<String> selectedLineIds) {
        IncidenciasFragment fragment = new IncidenciasFragment();
        if (!GenericUtils.isEmptyArray(selectedLineIds)) {
            Bundle args = new Bundle();
            args.putStringArrayList("ARGS_SELECTED_LINES", selectedLineIds);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMTApplication.getInstance().getAnalyticsManager().logEvent("ABRIR_AVISOS", "");
        Bundle args = getArguments();
        // Reads the same key that newInstance writes and that LineFilterActivity returns.
        if (args != null && args.containsKey("ARGS_SELECTED_LINES")) {
            mSelectedLineIds = args.getStringArrayList("ARGS_SELECTED_LINES");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParent = inflater.inflate(R.layout.fragment_incidencias, container, false);
        // initComponents must run before initListView, because the adapter observer uses
        // mTextNoIncidences and mvgHeader and setAdapter needs mListIncidences; initChips runs
        // before the adapter exists but only touches it from click callbacks.
        initComponents();
        initToolbar(mParent);
        initListView();
        // The receiver is only created here; onResume registers it and onPause unregisters it.
        initBroadcastReceiver();
        return mParent;
    }

    private void initToolbar(View parent) {
        MaterialToolbar toolbar = parent.findViewById(R.id.toolbar);
        // These casts assume the host is IncidenciasActivity; any other host throws
        // ClassCastException.
        toolbar.setTitle((((IncidenciasActivity) requireActivity())).getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_INCIDENCIAS)));
        ((IncidenciasActivity) requireActivity()).setSupportActionBar(toolbar);
        (((IncidenciasActivity) requireActivity())).getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        (((IncidenciasActivity) requireActivity())).setUpButton(true);
        // Without this, onCreateOptionsMenu is not called and the filter item never appears.
        setHasOptionsMenu(true);
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiverIncidencesUpdated = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fired by PeriodicallyIncidenceUpdateTask after each response, so the list is
                // reloaded from the tables it has just rewritten.
                updateData();
            }
        };
    }

    /**
     * Reads the active incidences for the current selection from the database, replaces the
     * adapter items, reapplies the multi-line filter when lines are selected, and takes the header
     * text from the adapter. It is reached from the broadcast and from onCallObtained, both via
     * the main thread.
     */
    private void updateData() {
        // After this, mSelectedLineIds is never null, but initChips still takes the no-chips
        // branch while it is empty.
        if (mSelectedLineIds == null)
            mSelectedLineIds = new ArrayList<>();
        List<IncidenceDescription> incidences = IncidenceDescriptionTable.getCurrent().getActiveIncidences(mSelectedLineIds);
        mAdapterIncidences.setItems(incidences);
        mAdapterIncidences.notifyDataSetChanged();
        // The filter is applied after setItems so that it acts on the freshly loaded list.
        if (!GenericUtils.isEmptyArray(mSelectedLineIds)) {
            mAdapterIncidences.multiFilter(mSelectedLineIds);
        }
        setHeaderText(mAdapterIncidences.getHeaderText());
    }

    private void initListView() {
        mAdapterIncidences = new IncidencesAdapter();
        // Both callbacks run the same check. With zero items the "no incidences" text shows and
        // the header, including the chips, is hidden; with any items it is the reverse.
        mAdapterIncidences.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                super.onInvalidated();
                checkWheterTextNoIncidencesShouldBeVisible();
            }

            private void checkWheterTextNoIncidencesShouldBeVisible() {
                if ((mAdapterIncidences != null) && (mAdapterIncidences.getCount() == 0)) {
                    mTextNoIncidences.setVisibility(View.VISIBLE);
                    mvgHeader.setVisibility(View.GONE);
                } else {
                    mTextNoIncidences.setVisibility(View.GONE);
                    mvgHeader.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onChanged() {
                super.onChanged();
                checkWheterTextNoIncidencesShouldBeVisible();
            }
        });
        mListIncidences.setAdapter(mAdapterIncidences);
    }

    private void initComponents() {
        mTextNoIncidences = mParent.findViewById(R.id.incidencias_text_no_incidences);
        mListIncidences = mParent.findViewById(R.id.incidencias_list_incidences);
        mvgHeader = mParent.findViewById(R.id.frg_incidencias_header);
        mHeaderText = mvgHeader.findViewById(R.id.incidence_header_text_incidence);
        initChips();
    }

    /**
     * Runs from initComponents and again on every onResume, so the chips follow mSelectedLineIds
     * after the filter activity returns. With a selection, the chip row shows and the header text
     * hides; with none, the reverse.
     */
    private void initChips() {
        ViewGroup bottomLineChips = mvgHeader.findViewById(R.id.recycler_lines);
        if (!GenericUtils.isEmptyArray(mSelectedLineIds)) {
            final ChipAdapter chipAdapter = new ChipAdapter(requireContext(), mSelectedLineIds);
            chipAdapter.setOnItemClickListener(new ChipAdapter.ClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Example: with selection ["1","3"], a click at position 0 leaves ["3"], hides
                    // the header and filters by ["3"]. A second click empties the list, clears the
                    // filters and shows the all-incidences-visible text.
                    mSelectedLineIds.remove(position);
                    chipAdapter.notifyDataSetChanged();
                    if (mSelectedLineIds.isEmpty()) {
                        mAdapterIncidences.clearFilters();
                        mHeaderText.setText(I18nUtils.getTranslatedResource(R.string.TR_TODAS_LAS_INCIDENCIAS_VISIBLES));
                        mHeaderText.setVisibility(View.VISIBLE);
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                        mAdapterIncidences.multiFilter(mSelectedLineIds);
                    }
                }
            });
            ((RecyclerView) bottomLineChips).setAdapter(chipAdapter);
            // A RecyclerView is assumed here, since the same view was cast for setAdapter.
            bottomLineChips.setVisibility(View.VISIBLE);
            mHeaderText.setVisibility(View.GONE);
        } else {
            mHeaderText.setVisibility(View.VISIBLE);
            bottomLineChips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added earlier so only this fragment's inflated menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_incidences, menu);
        MenuItem menuItemFilter = menu.findItem(R.id.menu_incidences_action_filter);
        menuItemFilter.setTitle(I18nUtils.getTranslatedResource(R.string.TR_FILTRAR_POR_LINEAS));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, whether or not it is the filter
        // item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_incidences_action_filter) {
            // Sends the current selection, which may be null if updateData has not run yet, plus
            // the candidate line oids the filter screen may offer.
            startActivityForResult(new Intent(getContext(), LineFilterActivity.class).putExtra("ARGS_SELECTED_LINES", mSelectedLineIds).putExtra("ARGS_LINES_IDS_TO_SHOW", getAvailableFilterLines()), REQ_CODE_LINE_FILTER);
        }
        return true;
    }

    /**
     * Walks every stored incidence from findAll, not only those matching the selection, and
     * collects the oid of each line with an active line incidence. A transformed subline is
     * resolved to its parent line: the SubLine is found by the line's reference id, then the
     * parent Line by the subline's parent id. If either lookup fails, or the line or its id is
     * null, that entry is skipped. Duplicates are kept, so a line named by two incidences appears
     * twice.
     */
    private ArrayList<Integer> getAvailableFilterLines() {
        final ArrayList<Integer> listLinesIds = new ArrayList<>();
        IncidenceDescriptionTable incidenceDescriptionTable = IncidenceDescriptionTable.getCurrent();
        LineTable lineIncidencesTable = LineTable.getCurrent();
        SubLineTable subLineIncidencesTable = SubLineTable.getCurrent();
        List<IncidenceDescription> activeIncidences = incidenceDescriptionTable.findAll();
        for (IncidenceDescription incidence : activeIncidences) {
            List<IncidenceLine> lineIncidences = incidence.getActiveLineIncidences();
            for (IncidenceLine lineIncidence : lineIncidences) {
                Line line = lineIncidence.getLine();
                if (line == null || line.getLineId() == null) continue;
                if (line.isTransformedSubline()) {
                    // Sublines are shown under their parent line
                    SubLine subLine = subLineIncidencesTable.findOneWithColumn(subLineIncidencesTable.columnLineId, line.getReferenceId());
                    if (subLine == null) continue;
                    Line parentLine = lineIncidencesTable.findOneWithColumn(lineIncidencesTable.columnLineId, subLine.getParentId());
                    if (parentLine == null) continue;
                    listLinesIds.add(parentLine.getOid().intValue());
                } else {
                    listLinesIds.add(line.getOid().intValue());
                }
            }
        }
        return listLinesIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_LINE_FILTER) {
                // Replaces the list object itself; the chips pick it up in initChips, because
                // onResume runs after onActivityResult.
                mSelectedLineIds = data.getStringArrayListExtra("ARGS_SELECTED_LINES");
                if (mSelectedLineIds.isEmpty()) {
                    mAdapterIncidences.clearFilters();
                } else {
                    mAdapterIncidences.multiFilter(mSelectedLineIds);
                }
                setHeaderText(mAdapterIncidences.getHeaderText());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Incidences updated
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiverIncidencesUpdated, new IntentFilter(PeriodicallyIncidenceUpdateTask.BROADCAST_EVENT_INCIDENCES_UPDATED));

        if (!mIncidencesRefreshed) {
            mIncidencesRefreshed = true;
            callIncidencesService();
        }
        // Rebuilds the chips for whatever selection onActivityResult may have just stored.
        initChips();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiverIncidencesUpdated);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Posting lets this be called from service callbacks; the text is applied when the handler
     * runs the message.
     */
    public void setHeaderText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHeaderText.setText(text);
            }
        });
    }

    /**
     * The progress dialog shown here is dismissed at the end of onCallObtained. The timestamp
     * marks when the request was launched, not when it finished.
     */
    private void callIncidencesService() {
        showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
        launchService(new IncidencesRequest(), new IncidencesParser(), this);
        EMTApplicationCache.getInstance().setLastWSCallIncidences(System.currentTimeMillis());
    }

    @Override
    public void onCallObtained(String serviceId, BaseResponse response) {
        super.onCallObtained(serviceId, response);
        // Responses for other service ids skip all of this but still dismiss the dialog.
        if (serviceId.equalsIgnoreCase("SERVICE_INCIDENCES") && response instanceof IncidencesResponse) {
            if (response.isSuccess()) {
                IncidencesResponse res = (IncidencesResponse) response;
                // When the server reports no change, the tables are left as they are, but
                // updateData below still reloads them.
                if (res.isUpdated()) {
                    // All three tables are emptied and refilled in one transaction. Each
                    // description is saved before its line incidences are linked to it, and each
                    // line incidence is saved before its stops.
                    QuavoVikDatabase.getCurrent().beginTransaction();
                    IncidenceDescriptionTable.getCurrent().truncate();
                    IncidenceLineStopTable.getCurrent().truncate();
                    IncidenceLineTable.getCurrent().truncate();
                    for (IncidenceDescription description : res.getListMessages()) {
                        description.save();
                        for (IncidenceLine incidence : description.getLineIncidences()) {
                            incidence.setIncidenceDescription(description);
                            incidence.save();
                            for (IncidenceLineStop incidenceStop : incidence.getStopIncidences()) {
                                incidenceStop.setLineIncidence(incidence);
                                incidenceStop.save();
                            }
                        }
                    }
                    QuavoVikDatabase.getCurrent().commit();
                }
            } else {
                String errorMessage;
                if (!StringUtils.isEmpty(response.getErrorMessage())) {
                    errorMessage = response.getErrorMessage();
                } else {
                    errorMessage = I18nUtils.getTranslatedResource(R.string.TR_ERROR_GENERICO_SERVIDOR);
                }
                // When cached incidences for the current selection exist, the error also warns
                // that the shown information may be out of date.
                if (IncidenceDescriptionTable.getCurrent().getActiveIncidencesCount(mSelectedLineIds) > 0) {
                    errorMessage = errorMessage.concat("\n\n").concat(I18nUtils.getTranslatedResource(R.string.TR_LA_INFORMACION_MOSTRADA_PODRIA_NO_SER_REAL));
                }
                showErroMessage(errorMessage);
            }
            // Posted for both success and failure, so the list always reflects whatever the
            // database now holds.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        }
        // Runs for every callback, whatever the service id.
        dismissProgressDialog();
    }

    private void showErroMessage(final String errorMessage) {
        // Empty messages are dropped, as are messages while the activity is missing or finishing.
        if (!StringUtils.isEmpty(errorMessage) && getActivity() != null && !getActivity().isFinishing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    InfoAlertManager.showInfoDialog(getActivity(), errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }


}
