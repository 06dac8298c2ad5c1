/*
 * Shows the details of one bus line route: its icon, name, denomination, active incidences,
 * ordered stops and a mini map. The launcher packs the route oids into one comma-joined extra plus
 * a stop tag. onCreate binds the views, then resolves the routes from the local table. Only when
 * the first route has usable data does it load the incidences, build the stop list and request the
 * stops from the web service. The stop response, delivered on the UI thread, fills the stops
 * adapter and then creates the mini map fragment. The star button toggles the line as a favourite
 * and, on removal, drops its push topics.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.MiniMapFragment;
import es.quavovik.emt.custom.MiniMapOptions;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineDirectionRouteTable;
import es.quavovik.emt.model.LineFav;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.model.custom.DrawLineWrapper;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.utils.AccessibilityUtils;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.line.LineLineStopsParser;
import es.quavovik.emt.webservice.services.line.LineLineStopsRequest;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import me.relex.circleindicator.CircleIndicator;

public class RouteDetailsActivity extends EMTBaseActivity implements BusIssuesAdapter.IOnIncidenceLineClicked {

	/**
	 * Intent extra key for the comma-joined route oids written by startActivity and split again by
	 * initLineData.
	 */
	private static final String ARGS_BUS_SUBLINES_ID = "ARGS_BUS_SUBLINES_ID";
	/**
	 * The stop tag of this instance, from its own "this_stop" extra. The stop list callback and
	 * the stops adapter read it.
	 */
	private String mThisStop;

	/**
	 * One entry per oid in the extra, in order, holding whatever the table lookup returned; handed
	 * with the current route to the full map screen.
	 */
	private ArrayList<LineDirectionRoute> mLineDirectionRoutes = new ArrayList<LineDirectionRoute>();
	/**
	 * First entry of mLineDirectionRoutes; it drives the title, stop request, favourites and
	 * schedules.
	 */
	private LineDirectionRoute mLineDirectionRoute;
	/**
	 * Guards the analytics event so it is logged at most once per activity instance.
	 */
	private boolean isReportedToAnalytics = false;

	private ImageView mivLineNumber;
	private TextView mTextFirstAndLastStop;
	private TextView mTextFromStopToStop;
	private ViewPager mViewPagerIssues;
	private CircleIndicator mCircleIndicator;
	private ListView mListViewStops;
	private LinearLayout mAreaIssues;
	private FloatingActionButton mButtonStar;
	private MiniMapFragment mMiniMapFragment;

	private Toolbar mToolbar;

	private BusIssuesAdapter mAdapterIssues;
	private BusStopsAdapter mAdapterStops;

	/**
	 * Joins every oid with a trailing comma, e.g. oids 5 and 7 give "5,7,". NEW_TASK lets a
	 * non-activity context start the screen. Nothing happens when the context is null.
	 */
	public static void startActivity(Context context, List<LineDirectionRoute> lineDirectionRouteList, String tag) {
		if (context != null) {
			Intent mIntent = new Intent(context, RouteDetailsActivity.class);

			String sendDirections = "";
			for (LineDirectionRoute iterator : lineDirectionRouteList) {
				sendDirections += iterator.getOid() + ",";
			}

			mIntent.putExtra("this_stop", tag);
			mIntent.putExtra(ARGS_BUS_SUBLINES_ID, sendDirections);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_bus_route);
		// Read before the init methods because initListViewStops and the stop response callback
		// both use it.
		mThisStop = getIntent().getStringExtra("this_stop");
		// On API 23 and later the status bar turns white with dark icons.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(getColor(R.color.white));
		}
		// Order matters: views are bound first, the action bar is set before initLineData writes
		// the title, and the issues adapter exists before its observers are added and filled. The
		// stop list and request run only when the line data loaded; otherwise a dialog closes the
		// activity.
		initComponents();
		initToolbar();
		initViewPagerIssues();
		initViewPagerIssuesIndicator();
		if (initLineData()) {
			initIssuesData();
			initListViewStops();
			initStopsData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter is null when line data failed to load, so it is checked; existing rows are
		// redrawn on each return to the screen.
		if (mAdapterStops != null && mAdapterStops.getCount() > 0) {
			mAdapterStops.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true only when the first route exists and its line, line name, line public id and
	 * direction are all non-null.
	 */
	private boolean initLineData() {
		String linesIds = getIntent().getStringExtra(ARGS_BUS_SUBLINES_ID);
		// The empty token after the trailing comma is skipped by StringTokenizer.
		StringTokenizer tokens = new StringTokenizer(linesIds, ",");
		LineDirectionRouteTable table = LineDirectionRouteTable.getCurrent();
		boolean lineDataLoaded = false;
		while (tokens.hasMoreElements()) {
			String oidRoute = tokens.nextToken();
			LineDirectionRoute lineDirectionRoute = table.findOneWithColumn(table.columnOid, oidRoute);
			mLineDirectionRoutes.add(lineDirectionRoute);
		}
		// Only the first route is displayed; the others are kept for the map screen.
		mLineDirectionRoute = mLineDirectionRoutes.get(0);

		if (mLineDirectionRoute != null && mLineDirectionRoute.getLine() != null
				&& mLineDirectionRoute.getLine().getName() != null && mLineDirectionRoute.getLine().getPublicId() != null
				&& mLineDirectionRoute.getDirection() != null) {
			mToolbar.setTitle(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA));
			mTextFirstAndLastStop.setText(mLineDirectionRoute.getLine().getName());
			mTextFromStopToStop.setText(mLineDirectionRoute.getDenomination());

			final Line currentLine = mLineDirectionRoute.getLine();
			if (currentLine != null) {
				if (!this.isReportedToAnalytics) {
					this.isReportedToAnalytics = true;
					EMTApplication.getInstance().getAnalyticsManager().logEvent("DETALLE_LINEA", currentLine.getPublicId());
				}

				mivLineNumber.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), currentLine.getPublicId()));

				// Icon URL built from size "200", the line type for icons and the public id,
				// loaded asynchronously into the image view.
				EMTApplication.getInstance().getImageLoader()
						.displayImage(GenericUtils.getLineIconURL("200", currentLine.getTypeLineForIconGeneration(), currentLine.getPublicId(), false),
						mivLineNumber);
			}
			lineDataLoaded = true;
			mListViewStops.requestLayout();
			updateFavButton();
		} else {
			// The dialog finishes the activity when accepted; it is skipped if the activity is
			// already finishing.
			if (!isFinishing()) {
				InfoAlertManager.showInfoDialogWithActivityToFinish(this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION),
						I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
			}
		}
		return lineDataLoaded;
	}

	/**
	 * Runs only after the stops arrive. For a transformed subline it collects the reference ids of
	 * every subline sharing the parent of the subline with this line id; otherwise only the line's
	 * own reference id is used.
	 */
	private void initMiniMapFragment(List<LineLineStop> lineLineStopsList) {
		if (mLineDirectionRoute != null && mLineDirectionRoute.getLine() != null) {
			Line currentLine = mLineDirectionRoute.getLine();
			ArrayList<String> lineReferenceIds = new ArrayList<String>();

			if (currentLine.isTransformedSubline()) {
				SubLineTable subLineTable = SubLineTable.getCurrent();

				SubLine subLine = subLineTable.findOneWithColumn(subLineTable.columnLineId, currentLine.getLineId());
				ArrayList<SubLine> sublinesList = subLineTable.findWithColumn(subLineTable.columnParentLineId, subLine.getParentId());
				for (SubLine iterator : sublinesList) {
					lineReferenceIds.add(iterator.getReferenceId());
				}
			} else {
				lineReferenceIds.add(currentLine.getReferenceId());
			}

			MiniMapOptions miniMapOptions = MiniMapOptions.createLineMiniOptions(lineReferenceIds);
			try {
				mMiniMapFragment = MiniMapFragment.newInstance(miniMapOptions);
				mMiniMapFragment.setLineLineStopsList(lineLineStopsList);
				// commitAllowingStateLoss lets the replace run even if the callback arrives after
				// state was saved. Any exception is printed and the map is left out.
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.details_bus_route_fragment_minimap, mMiniMapFragment).commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The up arrow is shown and the built-in title is hidden; the home action gets a translated
	 * content description.
	 */
	private void initToolbar() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
	}

	/**
	 * The progress dialog is indeterminate and cancelable. The request is keyed by line reference
	 * id, route id and direction, and both callbacks hop to the UI thread because they touch views
	 * and dialogs.
	 */
	private void initStopsData() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION), true, true);
		this.launchService(new LineLineStopsRequest(mLineDirectionRoute.getLine().getReferenceId(),
						mLineDirectionRoute.getRouteId(),
						mLineDirectionRoute.getDirection()),
				new LineLineStopsParser(), new IServiceResponse() {
					@Override
					public void onCallObtained(String idCall, final BaseResponse response) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (response.isSuccess()) {
									LineLineStopsResponse result = (LineLineStopsResponse) response;

									List<LineLineStop> linelinestops = (List<LineLineStop>) result.getLineStops();
									LineLineStop tempThisStop = null;
									// Keeps the last stop whose id equals the stop tag;
									// Objects.equals also matches when both are null.
									for (LineLineStop stop : linelinestops) {
										if(Objects.equals(stop.getIdLineStop(), mThisStop)){
											tempThisStop = stop;
										}
									}

									// Rotate the list so that it starts at the current stop
									if (tempThisStop != null && linelinestops.contains(tempThisStop)){
										// Example: stops [A,B,C,D] with C current at index 2; A
										// and B are collected, removed and re-appended, giving
										// [C,D,A,B]. The list is not changed inside the loop, so
										// indexOf stays 2.
										ArrayList<LineLineStop> linestopstomove = new ArrayList<>();
										for (int i = 0; i < linelinestops.indexOf(tempThisStop); i++) {
											linestopstomove.add(linelinestops.get(i));
										}
										linelinestops.removeAll(linestopstomove);
										linelinestops.addAll(linestopstomove);
									}

									mAdapterStops.setListElements(linelinestops);
									mAdapterStops.notifyDataSetChanged();
									// The mini map is only created on a successful response.
									initMiniMapFragment(result.getLineStops());
								} else if (RouteDetailsActivity.this != null && !RouteDetailsActivity.this.isFinishing()) {
									// A failed response shows the error dialog that finishes the
									// activity.
									InfoAlertManager.showInfoDialogWithActivityToFinish(RouteDetailsActivity.this,
											I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION),
											I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
								}
							}
						});
					}

					@Override
					public void onError(String idCall, final String error) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (RouteDetailsActivity.this != null && !RouteDetailsActivity.this.isFinishing()) {
									InfoAlertManager.showInfoDialogWithActivityToFinish(RouteDetailsActivity.this, error,
											I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
								}
							}
						});
					}
				});

	}

	/**
	 * The adapter receives the line and the stop tag; tapping a row opens stop details for the
	 * adapter item at that position.
	 */
	private void initListViewStops() {
		mAdapterStops = new BusStopsAdapter(this, mLineDirectionRoute.getLine(), mThisStop);
		mListViewStops.setAdapter(mAdapterStops);

		mListViewStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				StopDetailsActivity.startActivity(RouteDetailsActivity.this, mAdapterStops.getItem(position));
			}
		});
	}

	/**
	 * Reads the line's active incidences; with no route or line it uses an empty list.
	 */
	private void initIssuesData() {
		ArrayList<IncidenceLine> incidences = null;
		final Line currentLine = mLineDirectionRoute.getLine();
		if (mLineDirectionRoute != null && currentLine != null) {
			incidences = currentLine.getActiveIncidences();
			currentLine.hasSublines();
		} else {
			incidences = new ArrayList<>();
		}

		ArrayList<IncidenceLine> filteredIncidences = new ArrayList<IncidenceLine>();
		ArrayList<Long> mensajeIds = new ArrayList<Long>();

		// Keep only one incidence per message id
		if (!GenericUtils.isEmptyArray(incidences)) {
			for (IncidenceLine incidence : incidences) {
				// Example: message ids [4,4,9] keep the first incidence with 4 and the one with 9,
				// in their original order.
				if (!mensajeIds.contains(incidence.getMensajeId())) {
					mensajeIds.add(incidence.getMensajeId());
					filteredIncidences.add(incidence);
				}
			}
		}

		// Notifying triggers the observers registered earlier, which reveal the issues area and
		// update the dots.
		mAdapterIssues.setListElements(filteredIncidences);
		mAdapterIssues.notifyDataSetChanged();
	}

	private void initViewPagerIssuesIndicator() {
		mViewPagerIssues.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Moves accessibility focus back to the pager and announces it, so a screen reader
				// reads the newly selected page.
				AccessibilityUtils.replaceAccessibilityFocus(mViewPagerIssues, mViewPagerIssues);
				mViewPagerIssues.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Only ever reveals views and never hides them. One or more incidences show the area and
		// pager, and two or more also show the dots.
		mAdapterIssues.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if (mAdapterIssues.getCount() > 0) {
					mAreaIssues.setVisibility(View.VISIBLE);
					mViewPagerIssues.setVisibility(View.VISIBLE);
				}
				if (mAdapterIssues.getCount() > 1) {
					mCircleIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initViewPagerIssues() {
		// Created before initViewPagerIssuesIndicator and initIssuesData, which both use it; page
		// clicks come back to onIncidenceLineClicked.
		mAdapterIssues = new BusIssuesAdapter();
		mAdapterIssues.setOnIncidenceLineClickListener(this);
		mViewPagerIssues.setAdapter(mAdapterIssues);
		mCircleIndicator.setViewPager(mViewPagerIssues);
		// Lets the indicator redraw its dots when the page count changes.
		mAdapterIssues.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
	}

	private void initComponents() {
		mCircleIndicator = (CircleIndicator) findViewById(R.id.bus_issue_indicator);
		mTextFirstAndLastStop = (TextView) findViewById(R.id.details_bus_route_text_first_and_last_stop);
		mTextFromStopToStop = (TextView) findViewById(R.id.details_bus_route_text_from_to_stop);
		mViewPagerIssues = (ViewPager) findViewById(R.id.details_bus_route_viewpager_issues);
		mViewPagerIssues.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_LOS_AVISOS_DE_LA_LINEA));
		// Keeps two pages on each side of the current one alive.
		mViewPagerIssues.setOffscreenPageLimit(2);
		mivLineNumber = (ImageView) findViewById(R.id.details_bus_route_text_order_number);
		mListViewStops = (ListView) findViewById(R.id.details_bus_route_listview_stops);
		mAreaIssues = (LinearLayout) findViewById(R.id.details_bus_route_area_issues);
		mButtonStar = (FloatingActionButton) findViewById(R.id.details_bus_route_button_star);

		mButtonStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeStateLineFav();
			}
		});

		// Clickable area over the mini map; it opens the full map with the current route and the
		// whole route list.
		View viewMiniMapClicker = findViewById(R.id.details_bus_route_fragment_minimap_clickable_area);
		viewMiniMapClicker.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_MAPA));
		viewMiniMapClicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLineDirectionRoute != null && mLineDirectionRoute.getLine() != null) {
					startActivity(MapActivity.getIntentForShowLine(RouteDetailsActivity.this, new DrawLineWrapper(mLineDirectionRoute, mLineDirectionRoutes)));
				}
			}
		});

		// Found last, but initToolbar runs after initComponents, so it is set by then.
		mToolbar = (Toolbar) findViewById(R.id.details_bus_route_toolbar);
	}

	/**
	 * Favourites are keyed by the line public id as a string; icon and content description reflect
	 * the current state.
	 */
	private void updateFavButton() {
		if (FavoriteManager.isLineFav(String.valueOf(mLineDirectionRoute.getLine().getPublicId()))) {
			mButtonStar.setImageResource(R.drawable.ic_action_star_white_fav);
			mButtonStar.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_QUITAR_DE_FAVORITOS));
		} else {
			mButtonStar.setImageResource(R.drawable.ic_star_white);
			mButtonStar.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
		}
	}

	/**
	 * Toggles the favourite. Adding only stores a LineFav. Removing also unsubscribes from the
	 * push topics named "<id>_<language>" and drops them from the application cache.
	 */
	private void changeStateLineFav() {
		if (mLineDirectionRoute != null && mLineDirectionRoute.getLine() != null) {
			if (FavoriteManager.isLineFav(String.valueOf(mLineDirectionRoute.getLine().getPublicId()))) {
				FavoriteManager.removeLineFav(String.valueOf(mLineDirectionRoute.getLine().getPublicId()));
				// For C2 and C3 every Line row with that public id is looked up, and the line ids
				// of the first two rows build the topics.
				if(mLineDirectionRoute.getLine().getPublicId().equalsIgnoreCase("C2") || mLineDirectionRoute.getLine().getPublicId().equalsIgnoreCase("C3")){
					List<Line> lines = LineTable.getCurrent().findWithColumn(LineTable.getCurrent().columnPublicId, mLineDirectionRoute.getLine().getPublicId());
					// With fewer than two matching rows no topic is removed for these lines.
					if (lines != null && lines.size() > 1){
						String topic1 = lines.get(0).getLineId()+"_"+EMTApplication.getInstance().getLanguage();
						String topic2 = lines.get(1).getLineId()+"_"+EMTApplication.getInstance().getLanguage();
						FirebaseMessaging.getInstance().unsubscribeFromTopic(topic1);
						FirebaseMessaging.getInstance().unsubscribeFromTopic(topic2);
						EMTApplicationCache.getInstance().removeTopic(topic1);
						EMTApplicationCache.getInstance().removeTopic(topic2);
					}
				} else {
					// Other lines use the route's public id for the single topic.
					final String topic = mLineDirectionRoute.getPublicId()+"_"+ EMTApplication.getInstance().getLanguage();
					FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
					EMTApplicationCache.getInstance().removeTopic(topic);
				}
			} else {
				LineFav lineFav = new LineFav(String.valueOf(mLineDirectionRoute.getLine().getPublicId()), mLineDirectionRoute.getLine().getName());
				FavoriteManager.addLineFav(lineFav);
			}
			updateFavButton();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_line_detail, menu);
		// The schedule item title is replaced with the translated text.
		menu.findItem(R.id.item_menu_schedule).setTitle(I18nUtils.getTranslatedResource(R.string.TR_CONSULTAR_HORARIOS));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens schedules for the line, direction and route id; with no route it falls back to the
		// default handling.
		if (id == R.id.item_menu_schedule) {
			if (mLineDirectionRoute != null) {
				LineSchedulesActivity.start(this, mLineDirectionRoute.getLine(), mLineDirectionRoute.getDirection(),
						mLineDirectionRoute.getRouteId());
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onIncidenceLineClicked(IncidenceLine incidenceLine) {
		if (incidenceLine != null && incidenceLine.getIncidenceDescription() != null) {
			IncidenceDetailActivity.startActivity(RouteDetailsActivity.this, incidenceLine.getIncidenceDescription());
		}
	}
}
