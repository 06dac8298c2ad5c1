/*
 * Shows the user's favorites in a list and handles taps on favorite lines, favorite points of
 * interest and multi-estimations. refreshData attaches or reuses the adapter and shows either the
 * list or an empty message, depending on whether FavoriteItemsBuilder yields any items. Tapping a
 * line fetches its direction routes through LineDirectionRouteManager. A line with sub-lines is
 * fetched one sub-line at a time by a recursive chain, and the collected routes open a
 * LineRoutesDialog. Progress-bar changes and dialogs started from service callbacks are posted
 * through one shared Handler, and dialogs are shown only while the activity exists and is not
 * finishing.
 */
package es.quavovik.emt.favorites;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.favorites.adapters.FavoritesAdapter;
import es.quavovik.emt.favorites.listeners.IFavoriteLineListener;
import es.quavovik.emt.favorites.listeners.IFavoriteMultiEstimationListener;
import es.quavovik.emt.favorites.listeners.IFavoritePOIListener;
import es.quavovik.emt.favorites.managers.FavoriteItemsBuilder;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.lines.busRoutesAndSchedules.LineRoutesDialog;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.multiestimacion.MultiestimacionDetailActivity;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesFragment extends EMTFragment
        implements IFavoriteLineListener, IFavoritePOIListener, IFavoriteMultiEstimationListener {

    private RecyclerView mRecyclerView;
    /**
     * Holds whichever adapter refreshData last attached, so the three click listeners are
     * registered only once per adapter instance.
     */
    private FavoritesAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView tvEmpty;
    private ProgressBar mProgressBar;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; every deferred UI change here goes through it in posting order.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favoritos, container, false);
        // The views bound here are used directly by refreshData and the progress helpers, so none
        // of them may run before onCreateView.
        initElements(v);
        return v;
    }

    private void initElements(View v) {
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) v.findViewById(R.id.frg_favorites_recycler);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tvEmpty = v.findViewById(R.id.frg_favorites_empty_message);
        tvEmpty.setTypeface(FontManager.getInstance().getRegular());
        tvEmpty.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_TIENES_FAVORITOS));
        mProgressBar = v.findViewById(R.id.frg_favorites_progress_bar);
    }

    @Override
    public void refreshData() {
        // Reuses the adapter already on the RecyclerView, so a refresh after removing a favorite
        // does not register the listeners again.
        mAdapter = (FavoritesAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new FavoritesAdapter(getContext());
            mAdapter.setFavoriteLineListener(this);
            mAdapter.setFavoritePOIListener(this);
            mAdapter.setFavoriteMultiEstimationListener(this);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Builds the favorite items only to count them for the empty-state toggle; populateAdapter
        // fills the adapter separately.
        if (FavoriteItemsBuilder.buildFavoriteItems().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        mAdapter.populateAdapter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onLineClicked(final Line line) {
        if (line == null) {
            return;
        }
        showProgressBar();
        // Reloads the line from the local table by id, so the sub-line check uses the stored
        // record rather than the tapped object.
        LineTable lineTable = LineTable.getCurrent();
        Line recoveredLine = lineTable.findOneWithColumn(lineTable.columnLineId, line.getLineId());
        if (recoveredLine.hasSublines()) {
            SubLineTable subLineTable = SubLineTable.getCurrent();
            // Attaches the stored sub-lines to the line, then starts the sequential fetch at index
            // 0 with an empty accumulator list.
            recoveredLine.setSubLines(subLineTable.findWithColumn(subLineTable.columnParentLineId, recoveredLine.getLineId()));
            manageMultipleLineDirectionRoute(recoveredLine, new ArrayList<LineDirectionRoute>(),
                    0, recoveredLine.getSubLines());
        } else {
            LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager((EMTBaseActivity) getActivity(), recoveredLine,
                    new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                        @Override
                        public void onSuccess(LineDirectionRouteResponse response) {
                            hideProgressBar();
                            final List<LineDirectionRoute> lineDirectionRoutes = response.getLineDirectionRouteList();
                            for (LineDirectionRoute lineDirectionRoute : lineDirectionRoutes) {
                                // Each returned route is linked to the tapped line, not to the
                                // reloaded copy, before it is saved.
                                lineDirectionRoute.setLine(line);
                                lineDirectionRoute.save();
                            }
                            // Exactly one route opens its details at once. Zero or several routes
                            // go to the routes dialog instead, so an empty response still opens
                            // that dialog.
                            if (lineDirectionRoutes.size() == 1) {
                                RouteDetailsActivity.startActivity(getActivity(), lineDirectionRoutes, "");
                            } else if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The line passed to the dialog is flagged as having no
                                        // sub-lines, unlike the sub-line path, which sets the flag
                                        // to true.
                                        line.setHasSublines(false);
                                        new LineRoutesDialog((EMTBaseActivity) getActivity(), line, lineDirectionRoutes).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final String errorMessage) {
                            // Failure and error are handled the same way: hide the spinner, then
                            // show the message with an accept button if the activity is still
                            // usable.
                            hideProgressBar();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InfoAlertManager.showInfoDialog(getActivity(),
                                                errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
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
                                        InfoAlertManager.showInfoDialog(getActivity(),
                                                errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNoNetwork(String message) {
                            // With no network the spinner is hidden and no message is shown from
                            // here.
                            hideProgressBar();
                        }
                    });
            lineDirectionRouteManager.performServiceCall();
            // The keyboard is hidden right after the request starts, not after it finishes.
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * Fetches routes for the sub-line at position and appends the first route to the shared list.
     * On success it calls itself for position + 1, so the requests run one after another and the
     * list keeps sub-line order. The caller must pass a position inside subLines. For example,
     * with three sub-lines it runs at 0, 1 and 2, and the dialog opens after the reply for index
     * 2.
     */
    private void manageMultipleLineDirectionRoute(final Line parentLine, final ArrayList<LineDirectionRoute> lineDirectionRouteList,
                                                  final int position, final List<SubLine> subLines) {
        final Line childLine = subLines.get(position).toLine();
        LineDirectionRouteManager lineDirectionRouteManager = new LineDirectionRouteManager((EMTBaseActivity) getActivity(), childLine,
                new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
                    @Override
                    public void onSuccess(LineDirectionRouteResponse response) {
                        // Only the first route of each sub-line's response is kept. An empty
                        // response list adds nothing.
                        if (!response.getLineDirectionRouteList().isEmpty()) {
                            LineDirectionRoute lineDirectionRoute = (LineDirectionRoute) response.getLineDirectionRouteList().get(0);
                            lineDirectionRoute.setLine(childLine);
                            lineDirectionRoute.save();
                            lineDirectionRouteList.add(lineDirectionRoute);
                        }
                        // The reply for the last sub-line ends the chain, whether or not it added
                        // a route.
                        if (position == subLines.size() - 1) {
                            hideProgressBar();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The has-sublines flag is set on the last child line,
                                        // while the dialog is given the parent line.
                                        childLine.setHasSublines(true);
                                        // Reversal happens just before display. Sub-lines A, B, C
                                        // collect [A, B, C], and the dialog receives [C, B, A].
                                        Collections.reverse(lineDirectionRouteList);
                                        new LineRoutesDialog((EMTBaseActivity) getActivity(), parentLine, lineDirectionRouteList).show();
                                    }
                                });
                            }
                        } else if (getActivity() != null) {
                            manageMultipleLineDirectionRoute(parentLine, lineDirectionRouteList, position + 1, subLines);
                        }
                    }

                    @Override
                    public void onFailure(final String errorMessage) {
                        // Any failure, error or lost network ends the chain, and the routes
                        // already collected are never shown.
                        hideProgressBar();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    InfoAlertManager.showInfoDialog(getActivity(),
                                            errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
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
                                    InfoAlertManager.showInfoDialog(getActivity(),
                                            errorMessage, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                }
                            });
                        }
                    }

                    @Override
                    public void onNoNetwork(String message) {
                        hideProgressBar();
                    }
                });
        lineDirectionRouteManager.performServiceCall();
        KeyboardUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onFavoritePOIClicked(final POIFav favoritePOI) {
        if (favoritePOI == null) {
            return;
        }
        // The order of these options fixes the switch indexes below: 0 starts a route here, 1 ends
        // a route here, 2 removes the favorite.
        String[] options = {I18nUtils.getTranslatedResource(R.string.TR_SALIR_DESDE_AQUI),
                I18nUtils.getTranslatedResource(R.string.TR_LLEGAR_HASTA_AQUI),
                I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(favoritePOI.getFavName());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // salir desde aqui
                        Intent originIntent = new Intent(requireContext(), MainActivity.class);
                        // Both ends of any previous route are cleared, so only the end set from
                        // this point of interest is kept.
                        EMTApplicationCache.getInstance().clearDestination();
                        EMTApplicationCache.getInstance().clearOrigin();
                        originIntent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                        // The point of interest's coordinates and full address are wrapped as the
                        // route origin for MainActivity, which opens on its start section.
                        originIntent.putExtra("KEY_ROUTE_ORIGIN",
                                new UbicacionWrapper(new LatLng(favoritePOI.getLocationLatitude(), favoritePOI.getLocationLongitude()), favoritePOI.getFullAddress()));
                        // CLEAR_TOP closes the activities above an existing MainActivity in the
                        // task and delivers the intent to it, instead of stacking a second copy.
                        originIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        originIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requireContext().startActivity(originIntent);
                        break;
                    case 1:
                        // llegar hasta
                        Intent destinationIntent = new Intent(requireContext(), MainActivity.class);
                        EMTApplicationCache.getInstance().clearDestination();
                        EMTApplicationCache.getInstance().clearOrigin();
                        destinationIntent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                        // Same as the origin case, but the location goes in the destination extra.
                        destinationIntent.putExtra("KEY_ROUTE_DESTINATION",
                                new UbicacionWrapper(new LatLng(favoritePOI.getLocationLatitude(), favoritePOI.getLocationLongitude()), favoritePOI.getFullAddress()));
                        destinationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        destinationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requireContext().startActivity(destinationIntent);
                        break;
                    case 2:
                        // eliminar de favs
                        FavoriteManager.removePOIFav(favoritePOI);
                        // Removal is followed by a full refresh, so the last deletion switches the
                        // screen to the empty message.
                        refreshData();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        // The dialog can be dismissed with back without picking an option.
        alert.setCancelable(true);

        alert.show();
    }

    private void showProgressBar() {
        // Visibility changes are posted rather than applied directly, so they may be called from
        // service callbacks. Because the Handler keeps posting order, a show always takes effect
        // before a hide posted after it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgressBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMultiEstimationClicked(MultiEstimation multiEstimation) {
        // A null multi-estimation is ignored and no screen opens.
        if (multiEstimation != null) {
            MultiestimacionDetailActivity.startMultiestimacionDetail(getActivity(), multiEstimation);
        }
    }
}
