/*
 * Lists saved multi-estimations from MultiEstimationTable, with an empty-state label and a button
 * that opens creation of a new one. Tapping a row opens its detail screen. The adapter is given
 * this fragment as its IOnMultiestimacionesListener, and onDeleteMultiestimacion deletes the
 * record, reloads the list and logs an event. refreshData creates the adapter on its first call
 * and switches between the list and the empty label, so it needs onCreateView to have set both
 * views first.
 */
package es.quavovik.emt.multiestimacion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.help.HelpFragment;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.MultiEstimationTable;
import es.quavovik.emt.multiestimacion.adapters.MultiestimacionListAdapter;
import es.quavovik.emt.multiestimacion.listeners.IOnMultiestimacionesListener;
import es.quavovik.emt.utils.FontManager;

public class MultiestimacionFragment extends EMTFragment implements IOnMultiestimacionesListener {

    private ListView mListView;
    private TextView mEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_multiestimacion, container,	false);

        mListView = (ListView) v.findViewById(R.id.frg_multiestimacion_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is null until refreshData first runs, so a tap before then does
                // nothing.
                MultiestimacionListAdapter adapter = (MultiestimacionListAdapter) mListView.getAdapter();
                if (adapter != null) {
                    MultiEstimation multiEstimation = adapter.getItem(position);
                    if (multiEstimation != null) {
                        MultiestimacionDetailActivity.startMultiestimacionDetail(getActivity(), multiEstimation);
                    }
                }
            }
        });

        mEmptyText = (TextView) v.findViewById(R.id.frg_multiestimacion_empty_label);
        mEmptyText.setTypeface(FontManager.getInstance().getRegular());
        mEmptyText.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_TIENES_MULTIESTIMACIONES_CONFIGURADAS));

        TextView addButton = (TextView) v.findViewById(R.id.frg_multiestimacion_add_button);
        addButton.setTypeface(FontManager.getInstance().getBold());
        // The button text is the translated label in upper case.
        addButton.setText(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_NUEVA_MULTIESTIMACION).toUpperCase());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiestimacionDetailActivity.startMultiestimacionCreation(getActivity());
            }
        });

        // Help images of type 2 belong to the multiestimation screen
        if(EMTApplicationCache.getInstance().isShowMultiestimationHelp() && HelpImageTable.getCurrent().countByType(2L)>0) {
            // The help dialog goes through the child fragment manager under the tag HELP_DIALOG.
            HelpFragment help = HelpFragment.newInstance(2L);
            help.show(getChildFragmentManager(), "HELP_DIALOG");
        }

        return v;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshData() {
        // The adapter is created once and reused; later calls only repopulate it with every record
        // returned by findAll.
        MultiestimacionListAdapter adapter = (MultiestimacionListAdapter) mListView.getAdapter();
        if (adapter == null) {
            adapter = new MultiestimacionListAdapter(getContext(), this);
            mListView.setAdapter(adapter);
        }
        adapter.populateAdapter(MultiEstimationTable.getCurrent().findAll());
        adapter.notifyDataSetChanged();

        // Visibility follows the adapter count, so deleting the last item swaps the list for the
        // empty label.
        if (adapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteMultiestimacion(MultiEstimation multiEstimation) {
        if (multiEstimation != null) {
            // A null item is ignored; otherwise the record is deleted and refreshData reloads from
            // the table, so the removed row disappears before the event is logged.
            multiEstimation.deleteObjectInCascade(true);
            refreshData();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("REMOVE_MULTIESTIMACION_FAVORITA", "");
        }
    }
}
