/*
 * Bus leg card showing the line icon, an optional frequency, a title and duration, and the ordered
 * stops of a ParteItinerarioBus. It also has controls that turn next-stop alarms on or off in
 * TrackingUserRouteManager. setData wraps its binding in a runnable that postOnFragmentDrawn
 * stores or runs, and onCreateView replays it once the views and the stops adapter exist. Stop
 * rows are built from StopsAdapter views and tagged with their LineStop. enlightLineStop and
 * restoreCardView later restyle those rows in place, and alarm changes are reported through the
 * card click listener.
 */
package es.quavovik.emt.tracking.cards.insideBus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.tracking.manager.TrackingUserRouteManager;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.SpanUtils;

public class CardBusStopsFragment extends CardFragment {

    //Header
    private I18nTextView mTextFrequency;
    private TextView mTextTitle, mTextDuration;
    private FloatingActionButton mCenterButton;

    private View mParent;
    /**
     * Holds one row view per prepared stop, in order; enlightLineStop and restoreCardView read and
     * restyle these children in place.
     */
    private LinearLayout mListStops;
    private ViewGroup mCardContent;
    // Reference to post inflation code, because fragment will be attached to map asynchronously and can't be sure when the inflate runs
    private Runnable mPostDrawnCode;
    private StopsAdapter mAdapterStops;
    private ViewGroup mButtonAlert;
    private ViewGroup mAreaAlertActivated;
    private ImageView mImageLineNumber;
    //To calculate if points are on the card and not in the adjacent universe
    private ScrollView mScrollView;

    /**
     * Empty arguments; content arrives through setData.
     */
    public static CardBusStopsFragment newInstance() {
        Bundle args = new Bundle();
        CardBusStopsFragment fragment = new CardBusStopsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.fragment_item_card_bus_stops, container, false);

        // Order matters: the runnable replayed in initData uses both the looked-up views and
        // mAdapterStops, so both must exist first.
        initComponents();
        initListStops();
        initData();
        return mParent;
    }

    private void initListStops() {
        // The adapter is not attached to an AdapterView here; setData uses it to count items and
        // build row views for the LinearLayout.
        mAdapterStops = new StopsAdapter();
    }

    private void initData() {
        if (mPostDrawnCode != null) {
            mPostDrawnCode.run();
        }
    }

    /**
     * ********************** FUNCTIONALITY **********************
     */
    // Stores the runnable if the view is not created yet, otherwise runs it
    private void postOnFragmentDrawn(Runnable pRunnable) {
        // Only one runnable is kept. The latest setData wins and is replayed when the view is created.
        if (mParent == null) {
            mPostDrawnCode = pRunnable;
        } else {
            mPostDrawnCode = pRunnable;
            pRunnable.run();
        }
    }

    /**
     * **************************************************************************
     * *************************** INITIALIZE VIEWS *****************************
     */
    private void initComponents() {
        mImageLineNumber = (ImageView) findViewById(R.id.card_bus_stops_icon_line_number);
        mTextDuration = (TextView) findViewById(R.id.card_bus_stops_text_time);
        mTextFrequency = (I18nTextView) findViewById(R.id.card_bus_stops_frequency_text);
        mListStops = (LinearLayout) findViewById(R.id.card_bus_stops_list_stops);
        mTextTitle = (TextView) findViewById(R.id.card_bus_stops_text_title);
        mTextTitle.setTypeface(FontManager.getInstance().getBold());
        //Alert area
        mButtonAlert = (ViewGroup) findViewById(R.id.card_bus_stops_button_alert);
        // Opens the confirmation dialog, and only its accept button turns the alarm on.
        mButtonAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivateAlertDialog();
            }
        });
        mAreaAlertActivated = (ViewGroup) findViewById(R.id.card_bus_stops_area_alert_activated);
        // Tapping the activated area turns alarms off at once, with no dialog, and reports false.
        // The two alert areas swap visibility only when updateAlertButton runs.
        mAreaAlertActivated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUserRouteManager.getInstance().setIsNextStopAlarmsActive(false);
                if (mOnCardClickListener != null) {
                    mOnCardClickListener.onAlarmStatusChanged(false);
                }
            }
        });

        mCardContent = (ViewGroup) findViewById(R.id.frg_item_card_bus_scroll_card_content);
        mScrollView = (ScrollView) findViewById(R.id.frg_card_scroll);
        mCenterButton = (FloatingActionButton) findViewById(R.id.frg_item_card_bus_fab_my_location);
        mCenterButton.setVisibility(View.VISIBLE);
        mCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCenterMapOnPositionListener != null) {
                    // The device location is read from the cache at click time, and without a
                    // listener the click does nothing.
                    mCenterMapOnPositionListener.onCenterMapOnPosition(GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance().getDeviceLocation()));
                }
            }
        });
    }

    @Override
    public void setData(BaseParteItinerario pParteItinerario) {
        // Input that is null or not a ParteItinerarioBus is ignored, and the earlier part stays
        // bound.
        if (pParteItinerario != null && pParteItinerario instanceof ParteItinerarioBus) {
            mBaseParteItinerario = pParteItinerario;
            final ParteItinerarioBus parteItinerarioBus = (ParteItinerarioBus) pParteItinerario;
            postOnFragmentDrawn(new Runnable() {
                @Override
                public void run() {
                    // Looks the line up by public id using the part's line number. When no row
                    // matches, the icon view keeps whatever it showed before.
                    Line line = LineTable.getCurrent()
                            .findOneWithColumn(LineTable.getCurrent().columnPublicId,
                                    parteItinerarioBus.getNumeroLinea());
                    if (line != null) {
                        EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL("100",
                                line.getTypeLineForIconGeneration(), line.getPublicId(), false), mImageLineNumber);
                    }
                    // Frequency is shown only when present and above zero, so null or 0 hides it.
                    // For 12, the placeholder is filled with "12".
                    if (parteItinerarioBus.getFrecuencia() != null
                            && parteItinerarioBus.getFrecuencia() > 0) {
                        mTextFrequency.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_FRECUENCIA_CADA_PLACEHOLDER),
                                String.valueOf(parteItinerarioBus.getFrecuencia())));
                        mTextFrequency.setVisibility(View.VISIBLE);
                    } else {
                        mTextFrequency.setVisibility(View.GONE);
                    }

                    // When tracking started from an alarm, a fixed title replaces the line-number
                    // title and the duration is hidden. Otherwise the duration is shown and the
                    // title names the line number.
                    if (TrackingUserRouteManager.getInstance().isTrackingFromAlarm()) {
                        mTextTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_ITINERARIO_DE_TU_BUS));
                        mTextDuration.setVisibility(View.GONE);
                    } else {
                        mTextDuration.setText(GenericUtils.getMillisecondsToReadableFormat(parteItinerarioBus.getDuracion()));
                        mTextDuration.setContentDescription(GenericUtils.getMillisecondsToReadableFormatForAccesibility(parteItinerarioBus.getDuracion()));
                        mTextDuration.setVisibility(View.VISIBLE);
                        mTextTitle.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_SUBETE_A_LA_LINEA_PLACEHOLDER),
                                parteItinerarioBus.getNumeroLinea()));
                    }

                    // Rows are rebuilt from scratch on each bind, so repeated setData calls do not
                    // stack duplicate stops.
                    mAdapterStops.setItems(parteItinerarioBus.getPreparedParadas());
                    if (mListStops != null) {
                        if (mListStops.getChildCount() > 0) {
                            mListStops.removeAllViews();
                        }
                        for (int i = 0; i < mAdapterStops.getCount(); i++) {
                            // Each row is built fresh with a null convert view and tagged with its
                            // item. The tag drives both the click handler below and the matching
                            // in enlightLineStop.
                            View stopItem = mAdapterStops.getView(i, null, mListStops);
                            stopItem.setTag(mAdapterStops.getItem(i));
                            stopItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only a LineStop tag opens the stop details screen; any other
                                    // tag makes the tap do nothing.
                                    if (v.getTag() != null && v.getTag() instanceof LineStop) {
                                        StopDetailsActivity.startActivity(getActivity(), (LineStop) v.getTag());
                                    }
                                }
                            });
                            mListStops.addView(stopItem);
                        }
                    }
                    // Syncs the alert controls with the manager's current alarm state each time
                    // data is bound.
                    updateAlertButton();
                }
            });
        }
    }

    @Override
    public BaseParteItinerario getData() {
        return mBaseParteItinerario;
    }

    @Override
    public boolean hitsContent(MotionEvent ev) {
        if (ev != null) {
            Rect rect = new Rect();
            // Before onCreateView there is no content view, so every touch counts as a miss.
            if (mCardContent != null) {
                mCardContent.getHitRect(rect);
                //Fix for scrolling view
                rect.offset(0, -mScrollView.getScrollY());
                if (rect.contains((int) ev.getX(), (int) ev.getY()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public FloatingActionButton getCenterOnUserButton() {
        return mCenterButton;
    }

    private Spannable createFontSpannedText(String pText) {
        return SpanUtils.beginFormatting(I18nUtils.getTranslatedResourceForFormat(R.string.TR_SUBETE_A_LA_LINEA_PLACEHOLDER), pText)
                .typeFaceFormattedText(FontManager.getInstance().getBold())
                .build();
    }

    private View findViewById(int pId) {
        return mParent.findViewById(pId);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    private void showActivateAlertDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the dialog built from dialogBuilder becomes its container.
        final ViewGroup dialog2buttonsLayout = (ViewGroup) inflater.inflate(R.layout.dialog_activate_stop_alert, null);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialog2buttonsLayout);
        dialogBuilder.setCancelable(true);


        // show() builds and displays the dialog, and the button listeners below capture this
        // instance so each can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.show();

        I18nTextView mAcceptButton = (I18nTextView) dialog2buttonsLayout.findViewById(R.id.dialog_activate_stop_alert_allow_btn);

        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept turns alarms on and reports the value read back from the manager rather
                // than a literal true.
                TrackingUserRouteManager.getInstance().setIsNextStopAlarmsActive(true);
                if (mOnCardClickListener != null) {
                    mOnCardClickListener.onAlarmStatusChanged(TrackingUserRouteManager.getInstance().isNextStopAlarmsActive());
                }
                alertDialog.dismiss();
            }
        });

        I18nTextView mDenyButton = (I18nTextView) dialog2buttonsLayout.findViewById(R.id.dialog_activate_stop_alert_deny_btn);
        mDenyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deny only closes the dialog and leaves the alarm state untouched.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Shows exactly one of the two alert controls: the activated area when alarms are on, the
     * activate button otherwise. The null checks let the host call this before the views exist.
     */
    public void updateAlertButton() {
        if (TrackingUserRouteManager.getInstance().isNextStopAlarmsActive()) {
            if (mButtonAlert != null) {
                mButtonAlert.setVisibility(View.GONE);
            }
            if (mAreaAlertActivated != null) {
                mAreaAlertActivated.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAreaAlertActivated != null) {
                mAreaAlertActivated.setVisibility(View.GONE);
            }
            if (mButtonAlert != null) {
                mButtonAlert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks progress along the stop rows for the given stop, matched by line stop id ignoring
     * case. Rows before the match become light and faded, the matching row becomes semi-bold and
     * the loop stops there, and later rows are left as they were. With rows A, B, C and a match on
     * B, A is faded and B turns semi-bold. If nothing matches, every row but the last is faded and
     * the last turns semi-bold.
     */
    public void enlightLineStop(LineStop pLineStop) {
        try {
            // A null stop or an empty list leaves every row as it is.
            if (pLineStop != null && mListStops != null && mListStops.getChildCount() > 0) {
                for (int i = 0; i < mListStops.getChildCount(); i++) {
                    View stopItem = mListStops.getChildAt(i);
                    LineStop lineStop = (LineStop) stopItem.getTag();
                    TextView stopName = stopItem.findViewById(R.id.bus_stop_text_stop);
                    // A row with a null tag is never matched but still goes through the styling
                    // below.
                    if (lineStop != null && lineStop.getLineStopId().equalsIgnoreCase(pLineStop.getLineStopId())) {
                        if (stopName != null) {
                            stopName.setTypeface(FontManager.getInstance().getSemiBold());
                        }
                        break;
                    }
                    // Reached only for rows that did not match; the last row keeps its color and
                    // is made semi-bold.
                    if (i == mListStops.getChildCount() - 1) {
                        stopName.setTypeface(FontManager.getInstance().getSemiBold());
                    } else {
                        stopName.setTypeface(FontManager.getInstance().getLight());
                        stopName.setTextColor(getResources().getColor(R.color.color_6c6c6c_50a));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while restyling is printed and swallowed, so rows handled before it
            // keep their new style.
            e.printStackTrace();
        }
    }

    /**
     * Undoes enlightLineStop: every row takes the last row's text colors, the first and last rows
     * become semi-bold, and the rest become light.
     */
    public void restoreCardView() {
        try {
            if (mListStops != null && mListStops.getChildCount() > 0) {
                // The last stop is never faded, so its color is the default one.
                TextView lastStopName = mListStops.getChildAt(mListStops.getChildCount() - 1).findViewById(R.id.bus_stop_text_stop);
                for (int i = 0; i < mListStops.getChildCount(); i++) {
                    View stopItem = mListStops.getChildAt(i);
                    TextView stopName = stopItem.findViewById(R.id.bus_stop_text_stop);
                    stopName.setTextColor(lastStopName.getTextColors());
                    if (i == 0 || i == mListStops.getChildCount() - 1) {
                        stopName.setTypeface(FontManager.getInstance().getSemiBold());
                    } else {
                        stopName.setTypeface(FontManager.getInstance().getLight());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
