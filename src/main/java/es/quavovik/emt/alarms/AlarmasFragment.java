/*
 * Shows the user's alarms in two lists, bus-to-stop arrivals and line-arrival-to-stop alarms, plus
 * a banner for the single current destination alarm, and lets the user create, edit and delete
 * them. Each onResume asks the server for the alarm lists. onCallObtained rewrites the local
 * tables from the answer and then reloads both adapters and the banner on the UI thread. Created
 * or edited alarms come back through onActivityResult with an "ARGS_ALARM_ID" extra, which is
 * looked up in the local table and put into the matching adapter. A new destination alarm instead
 * starts a route request, and its answer loads the first itinerary into CalculateRouteManager and
 * opens the tracking screen.
 */
package es.quavovik.emt.alarms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.NetworkUtils;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.alarms.newAlarm.NewAlarmDialog;
import es.quavovik.emt.alarms.newAlarm.destinationArrival.NewDestinationArrivingAlarmActivity;
import es.quavovik.emt.alarms.newAlarm.routeArrival.NewBusRouteArrivingAlarmActivity;
import es.quavovik.emt.alarms.newAlarm.stopArrival.NewBusStopArrivingAlarmActivity;
import es.quavovik.emt.calculateroute.CalculateRouteManager;
import es.quavovik.emt.custom.EMTCallableBaseDialog;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.model.BusToStopArrivalAlarmTable;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarm;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarmTable;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarmTable;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.PlanRuta;
import es.quavovik.emt.tracking.ActiveTrackingActivity;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.tracking.services.TrackUserRouteService;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.MetricUtils;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.busalarmroute.BusAlarmRouteRequest;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsParser;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsRequest;
import es.quavovik.emt.webservice.services.alarms.getAlarms.GetAlarmsResponse;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteParser;
import es.quavovik.emt.webservice.services.calculateroute.CalculateRouteResponse;

import java.util.Locale;

public class AlarmasFragment extends EMTFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * which table and adapter to update, so the five values must stay distinct.
     */
    private static final int REQ_CODE_NEW_BUS_STOP_ARRIVAL_ALARM = 0;
    private static final int REQ_CODE_NEW_BUS_ROUTE_ARRIVAL_ALARM = 1;
    private static final int REQ_CODE_NES_DESTINATION_ARRIVAL_ALARM = 2;
    private static final int REQ_CODE_EDIT_BUS_ROUTE_ARRIVAL = 3;
    private static final int REQ_CODE_EDIT_BUS_STOP_ARRIVAL = 4;


    private View mParent;
    private ViewGroup mAreaNoAlarmsConfigured;
    private RelativeLayout mAreaAlarmNotification;
    private ListView mListBusRoutesAalarms;
    private ListView mListBusStopsAlarms;
    private BusStopsAlarmsAdapter mAdapterBusStopsAlarms;
    private BusRoutesAlarmsAdapter mAdapterBusRoutesAlarms;
    private TextView mButtonNewAlarm;
    private TextView mBusStopName;
    private TextView mButtonGoToMap;
    private TextView mBusNumber;

    /**
     * Bound to the looper of the thread that creates the fragment; the progress dialog is shown
     * and dismissed only through runnables posted here, so those steps run in the order they were
     * posted.
     */
    private Handler mHandler = new Handler();
    /**
     * Last dialog shown; it is assigned inside a posted runnable, so it can still be null (or the
     * previous dialog) right after showProgressDialog returns.
     */
    private ProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initComponents must run first because the other init steps use the views it finds. No
        // alarm data is loaded here; the lists are filled once the server call started in onResume
        // answers.
        mParent = inflater.inflate(R.layout.fragment_alarmas, container, false);
        initComponents();
        initToolbar();
        initListViews();
        initButtons();
        return mParent;
    }

    /**
     * The loading dialog is shown only when a network is available, but the request is launched
     * either way; onCallObtained dismisses the dialog when the answer arrives.
     */
    private void tryToObtainAlarmsFromServer() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
        }
        launchService(new GetAlarmsRequest(), new GetAlarmsParser(), this);
    }

    @Override
    public void onCallObtained(String requestedService, BaseResponse response) {
        super.onCallObtained(requestedService, response);
        // getActivity() is null once the fragment is detached, so the dismissal is only queued
        // while an activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }

        // The local tables are truncated before saving, so afterwards they hold exactly the
        // server's lists. A failed call keeps them. The destination alarm table is not touched here.
        if (response instanceof GetAlarmsResponse && response.isSuccess()) {
            LineArrivalToStopAlarmTable.getCurrent().truncate();
            BusToStopArrivalAlarmTable.getCurrent().truncate();

            // Each list is checked on its own, so a response that carries only one of them still
            // leaves the other table empty after the truncation above.
            if (response != null && ((GetAlarmsResponse) response).getBusToStopArrivalAlarms() != null) {
                for (BusToStopArrivalAlarm alarm : ((GetAlarmsResponse) response).getBusToStopArrivalAlarms()) {
                    alarm.save();
                }
            }
            if (response != null && ((GetAlarmsResponse) response).getLineArrivalToStopAlarms() != null) {
                for (LineArrivalToStopAlarm alarm : ((GetAlarmsResponse) response).getLineArrivalToStopAlarms()) {
                    alarm.save();
                }
            }

            // Adapters are reloaded on the UI thread because notifyDataSetChanged triggers the
            // observers that change view visibility. The banner goes last: when a destination
            // alarm exists it hides the empty-state area, overriding what the list observers just
            // set.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBusRoutesAlarmsData();
                        initBusStopsAlarmsData();
                        initDestinationAlarmData();
                    }
                });
            }

        } else if (requestedService == "SERVICE_BUS_ALARM_ROUTE") {
            dismissProgressDialog();

            if (response.isSuccess()) {
                if (response instanceof CalculateRouteResponse) {
                    PlanRuta ruta = ((CalculateRouteResponse) response).getRuta();
                    // Only the first itinerary is chosen. The current route is cleared before the
                    // tracking screen opens so it starts from this plan alone.
                    if (ruta != null && !GenericUtils.isEmptyArray(ruta.getItinerarios())) {
                        CalculateRouteManager.getInstance().setPlanRuta(ruta);
                        CalculateRouteManager.getInstance().setCurrentRoute(null);
                        CalculateRouteManager.getInstance().setSelectedItinerario((Itinerario) ruta.getItinerarios().get(0));
                        ActiveTrackingActivity.startActivity(getActivity(), true);
                    } else {
                        // A missing or empty plan and an answer of another type show the same
                        // message; a server failure shows the server's own error text instead.
                        onError(requestedService, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_RUTA));
                    }
                } else {
                    onError(requestedService, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_RUTA));
                }
            } else {
                onError(requestedService, response.getErrorMessage());
            }
        }
    }

    /**
     * True when any of the three local alarm tables holds at least one row, the destination alarm
     * table included.
     */
    private boolean isThereAnyAlarmSetUp() {
        return CurrentBusStopArrivalAlarmTable.getCurrent().countAll() > 0
                || BusToStopArrivalAlarmTable.getCurrent().countAll() > 0
                || LineArrivalToStopAlarmTable.getCurrent().countAll() > 0;
    }

    private void initToolbar() {
        setActivityTitle(I18nUtils.getTranslatedResource(R.string.TR_ALARMAS));
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already put in by the host activity or other fragments, so
        // only the alarms menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_alarms, menu);
    }

    /**
     * Fills the banner from the current destination alarm. For example, bus number 27 gives the
     * label prefix followed by " 27". Accepting the delete prompt hard-deletes the alarm. If
     * tracking is running it also sends TURN_OFF_LOCATION_SENDER to the tracking service and
     * resets the tracking manager. It then refetches from the server; a successful fetch calls
     * this method again, which now finds no alarm and hides the banner.
     */
    private void initDestinationAlarmData() {
        final CurrentBusStopArrivalAlarm currentAlarm = CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm();
        if (currentAlarm != null) {
            mBusNumber.setText(String.format(Locale.getDefault(), "%s %d", I18nUtils.getTranslatedResource(R.string.TR_N), currentAlarm.getBusNum()));
            mBusStopName.setText(currentAlarm.getBusStop().getDenominacionWithLineStopIdSeparatedByDots());
            mAreaAlarmNotification.setVisibility(View.VISIBLE);
            mAreaAlarmNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ESTAS_SEGURO_DE_QUE_QUIERES_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentAlarm.hardDelete();
                            if (TrackingUserRouteManager.getInstance().isTrackingInProgress()){
                                Intent intent = new Intent(getActivity(), TrackUserRouteService.class);
                                intent.setAction("TURN_OFF_LOCATION_SENDER");
                                getActivity().startService(intent);
                                TrackingUserRouteManager.getInstance().init();
                            }
                            tryToObtainAlarmsFromServer();
                        }
                    });
                }
            });
            // The destination alarm counts as a configured alarm, so the empty-state area is
            // hidden even when both lists are empty.
            mAreaNoAlarmsConfigured.setVisibility(View.GONE);
            mButtonGoToMap.setTag(String.valueOf(currentAlarm.getBusNum()));
            mButtonGoToMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent currentTrackingActivity = new Intent(getActivity(), ActiveTrackingActivity.class);
                    currentTrackingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(currentTrackingActivity);
                }
            });
        } else {
            // Only the banner is hidden here; whether the empty-state area shows is left to the
            // adapter observers.
            mAreaAlarmNotification.setVisibility(View.GONE);
        }
    }

    /**
     * A new alarm is allowed only while the user's count is below the limit from the app info.
     * With a limit of 5 and 5 alarms, the max-alarms alert is shown instead. The reliability
     * notice is shown until it is accepted with "don't show more"; accepting without that flag
     * still opens the new-alarm dialog but keeps the flag false, so the notice appears again next
     * time.
     */
    private void initButtons() {
        mButtonNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GenericUtils.getUserNumAlarms() < AppInfoTable.getCurrent().getApplicationAppInfo().getSafeMaxAlarmsUser()) {
                    if (EMTApplicationCache.getInstance().getAlarmsReliabilityChecked()) {
                        openNewAlarmDialog();
                    } else {
                        AlarmsReliabilityDialog dialog = AlarmsReliabilityDialog.newInstance();
                        dialog.setAlarmsReliability(new AlarmsReliabilityDialog.IOnAlarmsReliabilityListener() {
                            @Override
                            public void onAlarmsReliabilityAccepted(boolean dontShowMore) {
                                EMTApplicationCache.getInstance().setAlarmsReliabilityChecked(dontShowMore);
                                openNewAlarmDialog();
                            }
                        });
                        dialog.show(getChildFragmentManager(), "ALARMS_RELIABILITY_DIALOG");
                    }


                } else {
                    InfoAlertManager.showInfoDialog(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_MAX_NUM_ALARMS_ALERT), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });
    }

    /**
     * The callback is tied to RESULT_OK only. Each handled option starts its creation screen with
     * its own request code, and the result comes back in onActivityResult. Any option not listed
     * in the switch does nothing.
     */
    private void openNewAlarmDialog() {
        NewAlarmDialog dialog = new NewAlarmDialog(getActivity());
        dialog.onResultWithCode(Activity.RESULT_OK, new EMTCallableBaseDialog.DataResultDialogCallback<NewAlarmDialog.NewAlarmChosenOption>() {
            @Override
            public void onDialogFinished(NewAlarmDialog.NewAlarmChosenOption newAlarmChosenOption) {
                switch (newAlarmChosenOption) {
                    case OPTION_NEW_BUS_ROUTE_ARRIVAL_ALARM:
                        Intent newBusRouteArrivalAlarmIntent = new Intent(getActivity(), NewBusRouteArrivingAlarmActivity.class);
                        startActivityForResult(newBusRouteArrivalAlarmIntent, REQ_CODE_NEW_BUS_ROUTE_ARRIVAL_ALARM);
                        break;

                    case OPTION_NEW_DESTIONANTION_ARRIVAL_ALARM:
                        Intent newDestinationArrivalIntent = new Intent(getActivity(), NewDestinationArrivingAlarmActivity.class);
                        startActivityForResult(newDestinationArrivalIntent, REQ_CODE_NES_DESTINATION_ARRIVAL_ALARM);
                        break;
                }
            }
        }).show();
    }

    /**
     * Reloads the whole list from the local table; notifyDataSetChanged then runs the observer
     * registered in initListViews, which sets list and empty-state visibility.
     */
    private void initBusRoutesAlarmsData() {
        mAdapterBusRoutesAlarms.setItems(LineArrivalToStopAlarmTable.getCurrent().findAll());
        mAdapterBusRoutesAlarms.notifyDataSetChanged();
    }

    private void initBusStopsAlarmsData() {
        mAdapterBusStopsAlarms.setItems(BusToStopArrivalAlarmTable.getCurrent().findAll());
        mAdapterBusStopsAlarms.notifyDataSetChanged();
    }

    /**
     * Each list's observer shows its list when it has items. When it is empty it hides the list
     * and shows the empty-state area only if the other adapter is empty too. For example, stops
     * going to 0 while routes holds 2 leaves the empty area untouched. Each observer reads the
     * other adapter, which is created later in this method; they only fire on later notify calls,
     * by which time both fields are set.
     */
    private void initListViews() {
        mAdapterBusStopsAlarms = new BusStopsAlarmsAdapter(getActivity());

        mAdapterBusStopsAlarms.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapterBusStopsAlarms.getCount() > 0) {
                    mListBusStopsAlarms.setVisibility(View.VISIBLE);
                    mAreaNoAlarmsConfigured.setVisibility(View.GONE);
                } else {
                    mListBusStopsAlarms.setVisibility(View.GONE);
                    if (mAdapterBusRoutesAlarms.getCount() == 0) {
                        mAreaNoAlarmsConfigured.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // After the user confirms, the alarm is first sent to the server for deletion. Only when
        // that sync succeeds is it deleted locally and removed from the adapter, so a failed sync
        // leaves both the row and the list entry in place. The item is read by position again when
        // the callback runs.
        mAdapterBusStopsAlarms.setOnItemDeleteClickListener(new BusStopsAlarmsAdapter.OnItemCompactClickListener() {
            @Override
            public void onItemClick(final int position) {
                InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ESTAS_SEGURO_DE_QUE_QUIERES_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskSynchronizeAlarmsWithServer.synchronizeWithDefaultDialogs(getActivity(), new TaskSynchronizeAlarmsWithServer.ISynchronizationSuccessCallback() {
                            @Override
                            public void onSynchronizationSucceded() {
                                ((BusToStopArrivalAlarm) mAdapterBusStopsAlarms.getItem(position)).delete();
                                mAdapterBusStopsAlarms.removeItem(position);
                                mAdapterBusStopsAlarms.notifyDataSetChanged();
                            }
                        }, (Alarm) mAdapterBusStopsAlarms.getItem(position), true);
                    }
                });
            }
        });

        // Passes the alarm's oid as ARGS_ALARM_ID; the edited row is read back in onActivityResult
        // under REQ_CODE_EDIT_BUS_STOP_ARRIVAL.
        mAdapterBusStopsAlarms.setOnItemEditClickListener(new BusStopsAlarmsAdapter.OnItemCompactClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), NewBusStopArrivingAlarmActivity.class);
                intent.putExtra("ARGS_ALARM_ID", ((BusToStopArrivalAlarm) mAdapterBusStopsAlarms.getItem(position)).getOid());
                startActivityForResult(intent, REQ_CODE_EDIT_BUS_STOP_ARRIVAL);
            }
        });

        mAdapterBusRoutesAlarms = new BusRoutesAlarmsAdapter(getActivity());

        mAdapterBusRoutesAlarms.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapterBusRoutesAlarms.getCount() > 0) {
                    mListBusRoutesAalarms.setVisibility(View.VISIBLE);
                    mAreaNoAlarmsConfigured.setVisibility(View.GONE);
                } else {
                    mListBusRoutesAalarms.setVisibility(View.GONE);
                    if (mAdapterBusStopsAlarms.getCount() == 0) {
                        mAreaNoAlarmsConfigured.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same edit flow as the stop list, answered in onActivityResult under
        // REQ_CODE_EDIT_BUS_ROUTE_ARRIVAL.
        mAdapterBusRoutesAlarms.setOnItemEditClickListener(new BusRoutesAlarmsAdapter.OnItemCompactClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), NewBusRouteArrivingAlarmActivity.class);
                intent.putExtra("ARGS_ALARM_ID", ((LineArrivalToStopAlarm) mAdapterBusRoutesAlarms.getItem(position)).getOid());
                startActivityForResult(intent, REQ_CODE_EDIT_BUS_ROUTE_ARRIVAL);
            }
        });

        // Same server-first deletion as the stop list: the local row and the list entry are
        // removed only after the sync succeeds.
        mAdapterBusRoutesAlarms.setOnItemDeleteClickListener(new BusRoutesAlarmsAdapter.OnItemCompactClickListener() {
            @Override
            public void onItemClick(final int position) {
                InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(getActivity(), I18nUtils.getTranslatedResource(R.string.TR_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ESTAS_SEGURO_DE_QUE_QUIERES_BORRAR_ALARMA), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR), I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskSynchronizeAlarmsWithServer.synchronizeWithDefaultDialogs(getActivity(), new TaskSynchronizeAlarmsWithServer.ISynchronizationSuccessCallback() {
                            @Override
                            public void onSynchronizationSucceded() {
                                ((LineArrivalToStopAlarm) mAdapterBusRoutesAlarms.getItem(position)).delete();
                                mAdapterBusRoutesAlarms.removeItem(position);
                                mAdapterBusRoutesAlarms.notifyDataSetChanged();
                            }
                        }, (Alarm) mAdapterBusRoutesAlarms.getItem(position), true);
                    }
                });
            }
        });

        // Headers are added before setAdapter, which older Android versions require. Passing false
        // makes them non-selectable so taps on them do nothing.
        mListBusStopsAlarms.addHeaderView(generateHeaderForBusStopsAlarms(), null, false);
        mListBusRoutesAalarms.addHeaderView(generateHeaderForBusRoutesAlarms(), null, false);

        mListBusStopsAlarms.setAdapter(mAdapterBusStopsAlarms);
        mListBusRoutesAalarms.setAdapter(mAdapterBusRoutesAlarms);
    }

    private View generateHeaderForBusStopsAlarms() {
        I18nTextView textView = generateHeaderTextView();
        textView.setText(I18nUtils.getTranslatedResource(R.string.TR_LLEGADA_DE_UN_BUS_CONRETO_A_UNA_PARADA));
        return textView;
    }

    private View generateHeaderForBusRoutesAlarms() {
        I18nTextView textView = generateHeaderTextView();
        textView.setText(I18nUtils.getTranslatedResource(R.string.TR_LLEGADAS_DE_UNA_PARADA_LINEAS_A_UNA_PARADA));
        return textView;
    }

    /**
     * Shared look for both list headers: size in pixels from a dimension resource, the regular
     * font, half opacity and 10dp of horizontal padding.
     */
    private I18nTextView generateHeaderTextView() {
        I18nTextView textView = new I18nTextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14px));
        textView.setTextColor(getResources().getColor(R.color.color_959595));
        textView.setTypeface(FontManager.getInstance().getRegular());
        textView.setAlpha(0.5f);
        textView.setPadding(MetricUtils.dp(10), 0, MetricUtils.dp(10), 0);
        return textView;
    }

    /**
     * The casts rely on the view types declared in fragment_alarmas; a different view type there
     * throws ClassCastException here.
     */
    private void initComponents() {
        mAreaNoAlarmsConfigured = (ViewGroup) mParent.findViewById(R.id.alarmas_area_no_alarm_configured);
        mAreaAlarmNotification = (RelativeLayout) mParent.findViewById(R.id.alarmas_area_alarm_activated);
        mListBusRoutesAalarms = (ListView) mParent.findViewById(R.id.alarmas_list_alarms_bus_routes_arrivals);
        mListBusStopsAlarms = (ListView) mParent.findViewById(R.id.alarmas_list_alarms_bus_stops_arrivals);
        mButtonNewAlarm = (TextView) mParent.findViewById(R.id.alarmas_button_new_alarm);
        mButtonGoToMap = (TextView) mParent.findViewById(R.id.alarmas_button_go_to_map);
        mBusStopName = (TextView) mParent.findViewById(R.id.alarmas_text_bus_stop);
        mBusNumber = (TextView) mParent.findViewById(R.id.alarmas_text_bus_number);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed screens change nothing. Each alarm case looks up the ARGS_ALARM_ID
        // extra, or Long.MIN_VALUE when it is absent, and the null check skips the update when no
        // row matches.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_NEW_BUS_STOP_ARRIVAL_ALARM:
                    BusToStopArrivalAlarm newBusStopArrivalAlarm = (BusToStopArrivalAlarm) BusToStopArrivalAlarmTable.getCurrent().findOneByPk(data.getLongExtra("ARGS_ALARM_ID", Long.MIN_VALUE));
                    if (newBusStopArrivalAlarm != null) {
                        // New stop alarms are appended at the end of the list, while new route
                        // alarms below are put at index 0, the top.
                        mAdapterBusStopsAlarms.addItem(newBusStopArrivalAlarm);
                        mAdapterBusStopsAlarms.notifyDataSetChanged();
                    }

                    break;

                case REQ_CODE_NEW_BUS_ROUTE_ARRIVAL_ALARM:
                    LineArrivalToStopAlarm newBusRouteArrivalAlarm = (LineArrivalToStopAlarm) LineArrivalToStopAlarmTable.getCurrent().findOneByPk(data.getLongExtra("ARGS_ALARM_ID", Long.MIN_VALUE));
                    if (newBusRouteArrivalAlarm != null) {
                        mAdapterBusRoutesAlarms.addItem(0, newBusRouteArrivalAlarm);
                        mAdapterBusRoutesAlarms.notifyDataSetChanged();
                    }

                    break;

                case REQ_CODE_NES_DESTINATION_ARRIVAL_ALARM:
                    // The banner is refreshed from the local table before the route request, and
                    // launchBusAlarmRouteService reads the same current alarm.
                    initDestinationAlarmData();
                    launchBusAlarmRouteService();
                    break;
                case REQ_CODE_EDIT_BUS_ROUTE_ARRIVAL:
                    LineArrivalToStopAlarm editedBusRouteArrivalAlarm = (LineArrivalToStopAlarm) LineArrivalToStopAlarmTable.getCurrent().findOneByPk(data.getLongExtra("ARGS_ALARM_ID", Long.MIN_VALUE));
                    if (editedBusRouteArrivalAlarm != null) {
                        // Replaces the list entry that has the same oid, so the edited alarm keeps
                        // its place in the list.
                        mAdapterBusRoutesAlarms.replaceItem(editedBusRouteArrivalAlarm.getOid(), editedBusRouteArrivalAlarm);
                        mAdapterBusRoutesAlarms.notifyDataSetChanged();
                    }

                    break;
                case REQ_CODE_EDIT_BUS_STOP_ARRIVAL:
                    BusToStopArrivalAlarm editedBusStopArrivalAlarm = (BusToStopArrivalAlarm) BusToStopArrivalAlarmTable.getCurrent().findOneByPk(data.getLongExtra("ARGS_ALARM_ID", Long.MIN_VALUE));
                    if (editedBusStopArrivalAlarm != null) {
                        mAdapterBusStopsAlarms.replaceItem(editedBusStopArrivalAlarm.getOid(), editedBusStopArrivalAlarm);
                        mAdapterBusStopsAlarms.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    /**
     * Sends the bus number as a string, the stop code and the device location. The answer is
     * parsed as a route and handled in the second branch of onCallObtained. Without a current
     * alarm, no request or dialog is started.
     */
    private void launchBusAlarmRouteService() {
        final CurrentBusStopArrivalAlarm currentAlarm = CurrentBusStopArrivalAlarmTable.getCurrent().getCurrentAlarm();
        if (currentAlarm != null) {
            showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_INICIANDO_SEGUIMIENTO));
            launchService(new BusAlarmRouteRequest(String.valueOf(currentAlarm.getBusNum()), currentAlarm.getLineStopCode(), EMTApplicationCache.getInstance().getDeviceLocation()), new CalculateRouteParser(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, after onActivityResult, so an update made there is
        // followed by a full reload from the server.
        tryToObtainAlarmsFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the loading dialog from staying on screen once the fragment is paused.
        dismissProgressDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The old dialog is dismissed before the new one is shown. Both runnables go through the same
     * handler in posting order, so the dismissal runs first and still sees the old mProgress. The
     * new dialog is indeterminate and can be cancelled by the user.
     */
    @Override
    public void showProgressDialog(final String message) {
        dismissProgressDialog();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress = ProgressDialog.show(getActivity(), "", message, true, true);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Nothing is posted when no dialog has been created yet. The runnable dismisses whatever
        // mProgress refers to when it runs, not when it was posted.
        if (mProgress != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.dismiss();
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshData() {

    }
}
