/*
 * Lists every stored bus line, ordered by public id, with a search box that matches a line by id,
 * name or route denomination. Tapping a line shows the progress bar and asks the web service for
 * its direction routes, saving each one before showing it. One route opens the route details, and
 * any other count opens a LineRoutesDialog. A line with sublines instead goes through
 * manageMultipleLineDirectionRoute, which requests one subline at a time and collects the routes.
 * Callbacks change the UI through the shared mHandler and check that the fragment still has a live
 * activity first.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;

import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusLinesFragment extends EMTFragment {

    private ListView mListViewRoutes;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private LayoutInflater mInflater;
    private BusRoutesAdapter mAdapterRoutes;
    private EditText mInputSearchBar;
    private TextView mTextNoFilterMatches;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built it. Every UI
     * change made from the web-service callbacks goes through it, hideProgressBar included.
     */
    private Handler mHandler = new Handler();


    /**
     * Does not attach this fragment itself: it starts MainActivity with the lines section id as an
     * extra.
     */
    public static void startActivity(Context context){
        // The fragment is shown as MainActivity's Líneas section.
        Intent intent = MainActivity.getStartIntent(context).putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_LINEAS);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_lines, container, false);
        mInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Order matters: initComponents finds the views, initListView creates mAdapterRoutes, and
        // both initSearchBox and initData use that adapter, so swapping them would hit null
        // fields.
        initComponents(view);
        initListView();
        initSearchBox();
        initData();

        return view;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    private void initSearchBox() {
        mAdapterRoutes.setFilter(new CompactListViewAdapter.Filter<Line>() {
            @Override
            public boolean shouldBeFiltered(String filterString, Line item) {

                // Returns true when the normalized query is contained in the public id, the name
                // or any route denomination, checked in that order. For example, the query "5" is
                // contained in both "5" and "25".
                if (StringUtils.prepareForComparing(item.getPublicId()).contains(StringUtils.prepareForComparing(filterString))) {
                    return true;
                } else if (StringUtils.prepareForComparing(item.getName()).contains(StringUtils.prepareForComparing(filterString))){
                    return true;
                } else {
                    for (LineDirectionRoute route : item.getLineRoutes()){
                        if(StringUtils.prepareForComparing(route.getDenomination()).contains(StringUtils.prepareForComparing(filterString))){
                            return true;
                        }
                    }

                    return false;
                }
            }
        });

        mAdapterRoutes.setAfterFilterListener(new CompactListViewAdapter.AfterFilterListener<Line>() {
            @Override
            public void afterFilter(List<Line> visibleItems, List<Line> hiddenItems) {
                // The no-results label is shown only when filtering leaves no visible line.
                if (visibleItems.isEmpty()) {
                    mTextNoFilterMatches.setVisibility(View.VISIBLE);
                } else {
                    mTextNoFilterMatches.setVisibility(View.GONE);
                }
            }
        });

        mInputSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box clears the filters instead of calling filter.
                if (s.toString().isEmpty()) {
                    mAdapterRoutes.clearFilters();
                } else {
                    mAdapterRoutes.filter(s.toString());
                }
            }
        });
    }

    private void initListView() {
        mAdapterRoutes = new BusRoutesAdapter();
        // Night lines (prefix "N") are compared by their number, so N2 comes before N10. Day lines
        // compare numerically, so 9 comes before 19. When only one is a night line, the day line
        // comes first, so "99" comes before "N1". The number is the id's leading digits, so "3"
        // comes before "25B", and ids with the same number, or none, compare as strings.
        // Upper-casing first makes "n1" count as a night line.
        mAdapterRoutes.setAutoSort(new Comparator<Line>() {
            @Override
            public int compare(Line line, Line line2) {
                String po1String = line.getPublicId().toUpperCase();
                String po2String = line2.getPublicId().toUpperCase();
                try {
                    if(po1String.startsWith("N")&&po2String.startsWith("N")){
                        //Nocturna, substring eliminando la N, passas a Integer y restas
                        int po1Val = leadingNumber(po1String.substring(1));
                        int po2Val = leadingNumber(po2String.substring(1));
                        return po1Val != po2Val ? Integer.compare(po1Val, po2Val) : po1String.compareTo(po2String);

                    }
                    else if(po1String.startsWith("N")||po2String.startsWith("N")){
                        //Solo una es nocturna
                        return po1String.startsWith("N") ? 1 : -1;

                    }

                    else {
                        //ninguna es nocturna
                        int po1Val = leadingNumber(po1String);
                        int po2Val = leadingNumber(po2String);
                        return po1Val != po2Val ? Integer.compare(po1Val, po2Val) : po1String.compareTo(po2String);

                    }
                }catch(NumberFormatException e){
                    // Leading numbers too long to parse fall back to string order.
                    return(po1String.compareTo(po2String));

                }

            }
        });

        mListViewRoutes.setAdapter(mAdapterRoutes);
        mListViewRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Shown before any request. The final success, the failure, the error and the
                // no-network callbacks hide it again.
                showProgressBar();

                final Line line = (Line) mAdapterRoutes.getItem(position);

                if (line.hasSublines()) {
                    //If line have sublines, we should preload them and in the callback
                    // we should do the regular process (see code inside show dialog interface),
                    // the progress bar should be visible while the async task is in progress.
                    manageMultipleLineDirectionRoute(line, new ArrayList<LineDirectionRoute>(), 0, line.getSubLines());
                } else {
                    // A line without sublines needs a single request that returns all of its
                    // direction routes.
                    final LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager((MainActivity) requireActivity(), line, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                        @Override
                        public void onSuccess(LineDirectionRouteResponse lineDirectionRouteResponse) {
                            hideProgressBar();

                            final List<LineDirectionRoute> lineDirectionRouteList = lineDirectionRouteResponse.getLineDirectionRouteList();

                            // Each returned route is linked to the tapped line and saved before
                            // anything is shown.
                            for (LineDirectionRoute lineDirectionRoute : lineDirectionRouteList) {
                                lineDirectionRoute.setLine(line);
                                lineDirectionRoute.save();
                            }

                            // Exactly one route opens its details directly. Zero or several routes
                            // go to the choice dialog, so an empty response shows a dialog with no
                            // rows.
                            if (lineDirectionRouteList.size() == 1) {
                                RouteDetailsActivity.startActivity(getContext(), lineDirectionRouteList, "");
                            } else if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                        // The tapped line is marked as having no sublines before
                                        // the dialog is built from it.
                                        line.setHasSublines(false);
                                        LineRoutesDialog dialog = new LineRoutesDialog((MainActivity) requireActivity(),
                                                line, lineDirectionRouteList);
                                        dialog.show();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onFailure(final String errorMessage) {
                            hideProgressBar();

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InfoAlertManager.showInfoDialog(requireContext(), errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final String errorMessage) {
                            hideProgressBar();

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InfoAlertManager.showInfoDialog(requireContext(), errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNoNetwork(String errorMsg) {
                            hideProgressBar();
                        }
                    });
                    lineDirectionRouteManager.performServiceCall();

                    // Hides the keyboard left open by the search box once the request has been
                    // sent.
                    KeyboardUtils.hideSoftKeyboard(requireActivity());
                }
            }

            /**
             * This method fills the 'lineDirectionRouteList' with the routes of all the sublines
             */
            private void manageMultipleLineDirectionRoute(final Line parentLine, final ArrayList<LineDirectionRoute> lineDirectionRouteList, final int currentListIndex, final List<SubLine> subLineList) {

                // Recursive chain with one request in flight at a time. Each success saves only
                // the first route, if any, of that subline's response, then requests the next
                // index. Any failure or no-network result ends the chain and drops the routes
                // collected so far.
                final Line line = subLineList.get(currentListIndex).toLine();
                // Precondition: subLineList is non-empty and currentListIndex is within it, since
                // the subline is read before any request. The first call passes index 0 and an
                // empty list that each step appends to.
                LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager((MainActivity) requireActivity(), line, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                    @Override
                    public void onSuccess(LineDirectionRouteResponse lineDirectionRouteResponse) {
                        // An empty response adds nothing, so that subline gets no row, and the
                        // later sublines are still requested.
                        if (!lineDirectionRouteResponse.getLineDirectionRouteList().isEmpty()) {
                            LineDirectionRoute lineDirectionRoute =
                                    (LineDirectionRoute) lineDirectionRouteResponse.getLineDirectionRouteList().get(0);
                            lineDirectionRoute.setLine(line);
                            lineDirectionRoute.save();

                            //Add the managed route and manage the next one
                            lineDirectionRouteList.add(lineDirectionRoute);
                        }

                        //Check if was the last route
                        if (currentListIndex == subLineList.size()-1) {
                            // Only the success for the last index hides the progress bar; earlier
                            // successes leave it showing while the next request runs.
                            hideProgressBar();

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set on the Line built from the last subline,
                                        // not on parentLine, which is the line the dialog
                                        // receives.
                                        line.setHasSublines(true);
                                        // Reversed so the route of the last subline comes first:
                                        // for sublines A, B and C the dialog lists C, B, A.
                                        Collections.reverse(lineDirectionRouteList);
                                        LineRoutesDialog dialog = new LineRoutesDialog((MainActivity) requireActivity(), parentLine, lineDirectionRouteList);
                                        dialog.show();
                                    }
                                });
                            }

                        } else if (getActivity() != null) {
                            // The next subline is requested only while the fragment is attached;
                            // once detached, the chain stops here with no dialog.
                            manageMultipleLineDirectionRoute(parentLine, lineDirectionRouteList, (currentListIndex+1), subLineList);
                        }
                    }

                    @Override
                    public void onFailure(final String errorMessage) {
                        // A failure at any index ends the chain. Routes saved by earlier steps
                        // stay saved but are not shown.
                        hideProgressBar();

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    InfoAlertManager.showInfoDialog(requireContext(), errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final String errorMessage) {
                        hideProgressBar();

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    InfoAlertManager.showInfoDialog(requireContext(), errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                            });
                        }
                    }

                    @Override
                    public void onNoNetwork(String errorMsg) {
                        hideProgressBar();
                    }
                });
                lineDirectionRouteManager.performServiceCall();

                KeyboardUtils.hideSoftKeyboard(requireActivity());
            }
        });
    }


    /**
     * Parses the run of digits at the start of id, so "25B" gives 25 and "C3" gives -1. The -1 for
     * no leading digit puts such ids before each numbered id of the same kind. For example, "C3"
     * against "1" compares -1 with 1. More digits than an int can hold throw
     * NumberFormatException, which compare catches.
     */
    private static int leadingNumber(String id) {
        int end = 0;
        while (end < id.length() && Character.isDigit(id.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(id.substring(0, end));
    }

    /**
     * Loads every stored line into the adapter, which initListView has already given the id
     * comparator and the click handling.
     */
    private void initData() {
        ArrayList<Line> lineList = LineTable.getCurrent().findAll();
        mAdapterRoutes.setItems(lineList);
    }

    private void  initComponents(View view) {
        mTextNoFilterMatches = (TextView) view.findViewById(R.id.bus_routes_and_schedules_text_no_filter_result);

        mInputSearchBar = (EditText) view
                .findViewById(R.id.search_bar_input_search);
        mInputSearchBar.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_LINEA));
		// The hint text is reused as the content description for accessibility services.
		mInputSearchBar
				.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_LINEA));

        mListViewRoutes = (ListView) view.findViewById(R.id.bus_routes_and_schedules_listview_routes);

        mProgressBar = (ProgressBar) view.findViewById(R.id.bus_routes_and_schedules_progressbar);
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Posted through mHandler so that callbacks arriving on another thread change the view on the
     * handler's thread. showProgressBar sets the view directly because it is only called from the
     * click listener.
     */
    private void hideProgressBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
