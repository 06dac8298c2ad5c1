/*
 * Shows the stored bus lines in a searchable, sorted list and, when a line is tapped, fetches that
 * line's direction routes and opens either the route details screen or a route picker dialog.
 * onCreate sets up views, toolbar, adapter, search box and data in a fixed order, because each
 * later step uses fields set by an earlier one. Typing in the search box filters the adapter, and
 * the adapter's after-filter callback toggles the no-results text. Network callbacks route
 * progress bar changes and dialogs through mHandler.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.utils.KeyboardUtils;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteManager;
import es.quavovik.emt.webservice.services.linedirectionroute.LineDirectionRouteResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BusRoutesAndSchedulesActivity extends EMTBaseActivity {

	private TextView mTextNoFilterMatches;
	private EditText mInputSearchBar;
	private ListView mListViewRoutes;
	private Toolbar mToolbar;
	private ProgressBar mProgressBar;

	private BusRoutesAdapter mAdapterRoutes;

	/**
	 * Created with no arguments, so it posts to the looper of the thread that builds the activity,
	 * normally the main thread; the network callbacks use it for UI work.
	 */
	private Handler mHandler = new Handler();

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, BusRoutesAndSchedulesActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bus_lines);

		// initComponents must run first because every later step uses the views it looks up, and
		// initListView must create mAdapterRoutes before initSearchBox and initData use it.
		initComponents();
		initToolbar();
		initListView();
		initSearchBox();
		initData();
	}

	/**
	 * Metodo que inicializa el buscador
	 */
	private void initSearchBox() {

		// Returns true when the normalized input appears in the public id, the name, or any route
		// denomination, so typing "3" matches every line whose id or text contains 3.
		mAdapterRoutes.setFilter(new CompactListViewAdapter.Filter<Line>() {
			public boolean shouldBeFiltered(String input, Line item) {
			    //Busco en numero de linea
				if (StringUtils.prepareForComparing(item.getPublicId()).contains(StringUtils.prepareForComparing(input))) {
					return true;
				}

				//Busco en nombre de la linea
				if (StringUtils.prepareForComparing(item.getName()).contains(StringUtils.prepareForComparing(input))) {
					return true;
				}

				//Busco en denominaciones de las rutas
				for (LineDirectionRoute route : item.getLineRoutes()) {
					if (StringUtils.prepareForComparing(route.getDenomination()).contains(StringUtils.prepareForComparing(input))) {
						return true;
					}
				}
				
				return false;
			}
		});

		// Shows the no-matches text only when the filtered list is empty, and hides it again as
		// soon as any line matches.
		mAdapterRoutes.setAfterFilterListener(new CompactListViewAdapter.AfterFilterListener<Line>() {
			public void afterFilter(List<Line> shownItemsList, List<Line> items) {
				if (shownItemsList.isEmpty()) {
					mTextNoFilterMatches.setVisibility(View.VISIBLE);
				} else {
					mTextNoFilterMatches.setVisibility(View.GONE);
				}
			}
		});

		mInputSearchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text clears every filter instead of filtering with an empty string, so
				// deleting the query brings back the full list.
				if (s.toString().isEmpty()) {
					mAdapterRoutes.clearFilters();
				} else {
					mAdapterRoutes.filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	private void initToolbar() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
		getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));

		TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar);
		toolbarTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_LINEAS_Y_HORARIOS));
	}

	private void initListView() {
		mAdapterRoutes = new BusRoutesAdapter();

		// Sorts numerically within day lines and within night lines, and falls back to plain text
		// order otherwise. For example, "N3" against "N12" gives 3 - 12 = -9, so N3 comes first.
		// "5" against "N1" compares as text, and digits sort before "N", so day lines come before
		// night lines. An id such as "C1" makes parseInt throw, and the pair is then compared as
		// text.
		mAdapterRoutes.setAutoSort(new Comparator<Line>() {
			public int compare(Line lhs, Line rhs) {
				String first = lhs.getPublicId().toUpperCase();
				String second = rhs.getPublicId().toUpperCase();
				try {
					// Night lines are prefixed with "N"
					if (first.startsWith("N") && second.startsWith("N")) {
						int firstLineId = Integer.parseInt(first.substring(1));
						int secondLineId = Integer.parseInt(second.substring(1));
						return firstLineId - secondLineId;
					}
					else if (!first.startsWith("N") && !second.startsWith("N")) {
						int firstLineId = Integer.parseInt(first);
						int secondLineId = Integer.parseInt(second);
						return firstLineId - secondLineId;
					}
					else {
						return first.compareTo(second);
					}
				} catch (NumberFormatException e) {
					return first.compareTo(second);
				}
			}
		});

		mListViewRoutes.setAdapter(mAdapterRoutes);

		mListViewRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				showProgressBar();

				final Line line = (Line) mAdapterRoutes.getItem(position);

				// The listener receives exactly one of success, failure, error or no-network, and
				// each one hides the progress bar shown just above.
				LineDirectionRouteManager manager = new LineDirectionRouteManager(BusRoutesAndSchedulesActivity.this, line, new LineDirectionRouteManager.ILineDirectionRouteManagerListener() {
					@Override
					public void onSuccess(LineDirectionRouteResponse result) {
						hideProgressBar();

						final List<LineDirectionRoute> routes = result.getLineDirectionRouteList();

						// Links each fetched route to the tapped line and saves it before
						// navigating.
						for (LineDirectionRoute route : routes) {
							route.setLine(line);
							route.save();
						}

						// A single route opens the details screen directly. Any other count,
						// including zero, falls to the dialog branch, so the user picks from the
						// list.
						if (routes.size() == 1) {
							LineDirectionRoute route = routes.get(0);

							RouteDetailsActivity.startActivity(BusRoutesAndSchedulesActivity.this, routes, "");

						} else {
							// Skips the dialog when the activity is finishing, because a dialog
							// cannot be shown on a window that is being torn down.
							if(BusRoutesAndSchedulesActivity.this != null && !BusRoutesAndSchedulesActivity.this.isFinishing()){
								mHandler.post(new Runnable() {
				                    @Override
				                    public void run() {
				        				new LineRoutesDialog(BusRoutesAndSchedulesActivity.this, line, routes).show();				        				
				                    }
				                });
							}
						}
					}

					@Override
					public void onFailure(final String error) {
						hideProgressBar();
						if(BusRoutesAndSchedulesActivity.this != null && !BusRoutesAndSchedulesActivity.this.isFinishing()){
							mHandler.post(new Runnable() {
			                    @Override
			                    public void run() {
			        				// Failures and errors both show the message text in one alert
			        				// with an accept button.
			        				InfoAlertManager.showInfoDialog(BusRoutesAndSchedulesActivity.this, error, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
			                    }
			                });
						}
					}

					@Override
					public void onError(final String error) {
						hideProgressBar();
						if(BusRoutesAndSchedulesActivity.this != null && !BusRoutesAndSchedulesActivity.this.isFinishing()){
							mHandler.post(new Runnable() {
			                    @Override
			                    public void run() {
			        				InfoAlertManager.showInfoDialog(BusRoutesAndSchedulesActivity.this, error, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
			                    }
			                });
						}
					}

					@Override
					public void onNoNetwork(String error) {
						hideProgressBar();
					}
				});
				manager.performServiceCall();

				// Runs right after the request starts, without waiting for it, so the keyboard
				// closes at once when a line is tapped.
				KeyboardUtils.hideSoftKeyboard(BusRoutesAndSchedulesActivity.this);
			}
		});
	}

	private void initData() {
		// Loads every stored line. The adapter applies the auto-sort comparator set in
		// initListView.
		final ArrayList<Line> lines = LineTable.getCurrent().findAll();
		mAdapterRoutes.setItems(lines);
	}

	private void initComponents() {
		mTextNoFilterMatches = (TextView) findViewById(R.id.bus_routes_and_schedules_text_no_filter_result);

		mInputSearchBar = (EditText) findViewById(R.id.search_bar_input_search);
		// The same translated text serves as both the visible hint and the accessibility
		// description.
		mInputSearchBar.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_LINEA));
		mInputSearchBar.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_LINEA));

		mListViewRoutes = (ListView) findViewById(R.id.bus_routes_and_schedules_listview_routes);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		mProgressBar = (ProgressBar) findViewById(R.id.bus_routes_and_schedules_progressbar);
	}

	private void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		// Posted through mHandler because it is called from the service callbacks, so the
		// visibility change runs on the handler's thread and not on the thread that delivered the
		// callback.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mProgressBar.setVisibility(View.GONE);
            }
        });
	}
}
