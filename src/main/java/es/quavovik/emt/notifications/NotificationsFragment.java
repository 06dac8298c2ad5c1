/*
 * Shows the stored notifications in a list split into unread and read groups, and opens what a
 * tapped notification points to. Resuming the fragment or swiping to refresh reloads the list in a
 * posted task that fills the adapter and switches between the list and the empty message. Pausing
 * marks the unread group as viewed. A tap with a message code looks up the incidence locally; if
 * it is missing, the code waits in mPendingDetailId while the incidences service runs, and
 * onCallObtained rebuilds the incidence tables and then retries the lookup once.
 */
package es.quavovik.emt.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.EMTNotificationTable;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.IncidenceLineStopTable;
import es.quavovik.emt.model.IncidenceLineTable;
import es.quavovik.emt.notifications.adapters.NotificationsAdapter;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesParser;
import es.quavovik.emt.webservice.services.incidences.IncidencesRequest;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;
import es.quavovik.emt.webview.WebViewActivity;

import java.util.List;

public class NotificationsFragment extends EMTFragment implements NotificationsAdapter.INotificationActions {

	private RecyclerView mRv_notificationsList;
	private TextView mTv_notificationsEmpty;
	private NotificationsAdapter mNotificationsAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Built with the fragment; list and spinner updates are posted to it, so they run after the
	 * current call returns, on the thread whose looper it took.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Message code waiting for a fresh incidence download; set only when the local lookup fails,
	 * and cleared after the single retry in onCallObtained.
	 */
	private Integer mPendingDetailId;
	private SwipeRefreshLayout mSrl_refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notifications, container, false);
		mSrl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_notifications_refresh);
		mSrl_refresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		mSrl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				retrieveNotifications();
			}
		});
		mTv_notificationsEmpty = (TextView) view.findViewById(R.id.tv_notifications_empty);


		mLayoutManager = new LinearLayoutManager(requireContext());

		mRv_notificationsList = (RecyclerView) view.findViewById(R.id.rv_notifications_list);
		mRv_notificationsList.setLayoutManager(mLayoutManager);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		retrieveNotifications();
	}

	@Override
	public void onPause() {
		// Runs before super so the unread items loaded at the last refresh are stored as viewed;
		// on the next resume they load into the read group.
		mNotificationsAdapter.markNewNotificationsAsViewed();
		super.onPause();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onNotificationClick(EMTNotification notification) {
		if (notification != null) {
			// A message code that is neither null nor -1 leads to an incidence detail, and only
			// without one is the URL tried; a notification with neither does nothing.
			if (notification.getMessageCode() != null && notification.getMessageCode() != -1) {
				tryToAccessIncidenceDetail(notification.getMessageCode(), true);
			} else if (notification.getUrl() != null && !notification.getUrl().isEmpty()) {
				Intent intent = new Intent(requireActivity(), WebViewActivity.class);
				intent.putExtra("url", notification.getUrl());
				intent.putExtra("title", I18nUtils.getTranslatedResource(R.string.TR_NOTIFICATION_HEADER));
				startActivity(intent);
			}
		}
	}

	/**
	 * mustGetFreshData limits the network fallback: a tap passes true, and the retry after the
	 * download passes false, so a code missing even from fresh data ends quietly.
	 */
	private void tryToAccessIncidenceDetail(Integer messageCode, boolean mustGetFreshData) {
		if (messageCode != null) {
			IncidenceDescription incidenceDescription =
					IncidenceDescriptionTable.getCurrent().findOneWithColumn(IncidenceDescriptionTable.getCurrent().columnCod, messageCode);
			if (incidenceDescription != null) {
				IncidenceDetailActivity.startActivity(requireContext(), incidenceDescription);
			} else if (mustGetFreshData) {
				mPendingDetailId = messageCode;
				updateIncidences();
			}
		}
	}

	public void retrieveNotifications() {
		mSrl_refresh.setRefreshing(true);
		// The spinner starts at once and the table is read in the posted task; refreshData then
		// refills the adapter from its own query ordered on the date column, so that query decides
		// what is shown.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<EMTNotification> notifications = EMTNotificationTable.getCurrent().findAll();
				mNotificationsAdapter.populateAdapter(notifications);
				refreshData();
				if (mSrl_refresh.isRefreshing()) {
					mSrl_refresh.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onCallObtained(String serviceName, BaseResponse response) {
		super.onCallObtained(serviceName, response);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSrl_refresh.isRefreshing()) {
					mSrl_refresh.setRefreshing(false);
				}
			}
		});

		if (serviceName.equalsIgnoreCase("SERVICE_INCIDENCES") &&
				response instanceof IncidencesResponse) {
			IncidencesResponse incidencesResponse = (IncidencesResponse) response;
			// Only an updated response replaces stored data: the three incidence tables are
			// emptied and refilled between one beginTransaction and commit.
			if (incidencesResponse.isUpdated()) {
				QuavoVikDatabase.getCurrent().beginTransaction();
				IncidenceDescriptionTable.getCurrent().truncate();
				IncidenceLineStopTable.getCurrent().truncate();
				IncidenceLineTable.getCurrent().truncate();
				for (IncidenceDescription incid : incidencesResponse.getListMessages()) {
					incid.save();
					for (IncidenceLine incidLine : incid.getLineIncidences()) {
						// Each child gets its parent set before save, so the saved line and stop
						// rows refer to their description and line.
						incidLine.setIncidenceDescription(incid);
						incidLine.save();
						for (IncidenceLineStop incidLineStop : incidLine.getStopIncidences()) {
							incidLineStop.setLineIncidence(incidLine);
							incidLineStop.save();
						}
					}
				}
				QuavoVikDatabase.getCurrent().commit();
			}

			// Runs whether or not the response was updated; passing false keeps the retry from
			// starting another download.
			if (mPendingDetailId != null) {
				tryToAccessIncidenceDetail(mPendingDetailId, false);
				mPendingDetailId = null;
			}
		}
		dismissProgressDialog();
	}

	@Override
	public void refreshData() {
		// The adapter attached to the RecyclerView is reused; a new one is created and attached
		// only when none is set yet.
		mNotificationsAdapter = (NotificationsAdapter) mRv_notificationsList.getAdapter();
		if (mNotificationsAdapter == null) {
			mNotificationsAdapter = new NotificationsAdapter(requireContext(), this);
			mRv_notificationsList.setAdapter(mNotificationsAdapter);
		}
		mNotificationsAdapter.populateAdapter();
		mNotificationsAdapter.notifyDataSetChanged();
		checkForNotificationsCount();
	}

	private void checkForNotificationsCount() {
		if (mNotificationsAdapter.getItemCount() == 0) {
			mTv_notificationsEmpty.setVisibility(View.VISIBLE);
			mRv_notificationsList.setVisibility(View.GONE);
		} else {
			mTv_notificationsEmpty.setVisibility(View.GONE);
			mRv_notificationsList.setVisibility(View.VISIBLE);
		}
	}

	private void updateIncidences() {
		// The dialog stays up until onCallObtained dismisses it; this fragment receives the
		// response.
		showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
		IncidencesRequest request = new IncidencesRequest();
		launchService(request, new IncidencesParser(), this);
	}
}
