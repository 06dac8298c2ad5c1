/*
 * Shows one metro, tram or machine leg of a calculated route as a card. setData keeps the leg and
 * wraps all view filling in a runnable, which postOnFragmentDrawn runs at once when the view
 * exists, or which onCreateView runs through initData once initComponents has bound the views. The
 * runnable fills in the line number, duration and title, then builds a list of steps: frequency,
 * departure, a stop count, a strip of distinct stops and the arrival. hitsContent tests touches
 * against the card content while allowing for the scroll offset, and the floating button asks a
 * listener to center the map on the cached device location.
 */
package es.quavovik.emt.tracking.cards.metro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTMetroLineNumber;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.PuntoRuta;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * mBaseParteItinerario, mOnCardClickListener and mCenterMapOnPositionListener are not declared
 * here, so they come from CardFragment.
 */
public class CardMetroFragment extends CardFragment {

    private TextView mTextDuration;
    private TextView mTextTitle;
    private LinearLayout mStepsContainer;
    private EMTMetroLineNumber mLineNumber;
    private ViewGroup mCardContent;
    private View mParent;
    private LayoutInflater mLayoutInflater;
    private ScrollView mScrollView;
    private FloatingActionButton mCenterButton;

    /**
     * The latest fill-in runnable from setData, kept so that onCreateView can replay it when the
     * view is created after the data arrives.
     */
    private Runnable mPostDrawnCode;

    /**
     * The arguments bundle stays empty, so the leg never travels through arguments and must be
     * given again through setData.
     */
    public static CardMetroFragment newInstance() {
        Bundle args = new Bundle();

        CardMetroFragment fragment = new CardMetroFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public CardMetroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.fragment_item_card_metro, container, false);

        // Used by addLineStops to inflate the stop rows; it is taken from the activity, so it is
        // only set while the fragment is attached.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // initComponents must run first because the stored runnable reads the view fields it
        // assigns; reversed, the runnable would hit null views.
        initComponents();
        initData();

        return mParent;
    }

    private void initData() {
        if (mPostDrawnCode != null) {
            mPostDrawnCode.run();
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setData(final BaseParteItinerario data) {
        // Null data or any other leg type is ignored, which leaves the previous leg and its views
        // unchanged.
        if (data != null && (data instanceof ParteItinerarioMaquina || data instanceof ParteItinerarioTram || data instanceof ParteItinerarioMetro)) {
            mBaseParteItinerario = data;

            final ParteItinerarioMaquina parteItinerarioMaquina = (ParteItinerarioMaquina) data;

            // Everything below touches views, so it is deferred until mParent exists; the same
            // runnable may run more than once, once now and again on view recreation.
            postOnFragmentDrawn(new Runnable() {
                @Override
                public void run() {
                    mCardContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnCardClickListener != null) {
                                mOnCardClickListener.onCardItemClicked(mBaseParteItinerario);
                            }
                        }
                    });

                    mLineNumber.setText(parteItinerarioMaquina.getNumeroLinea());
                    mTextDuration.setText(GenericUtils.getMillisecondsToReadableFormat(parteItinerarioMaquina.getDuracion()));
                    mTextDuration.setContentDescription(GenericUtils.getMillisecondsToReadableFormatForAccesibility(parteItinerarioMaquina.getDuracion()));

                    mTextTitle.setText(String.format(Locale.getDefault(),
                            I18nUtils.getTranslatedResourceForFormat(R.string.TR_COGE_EL_METRO_LINEA_PLACEHOLDER),
                            parteItinerarioMaquina.getNumeroLinea(),
                            StringUtils.getStringNullSafe(parteItinerarioMaquina.getHeadSign())));

                    // Clearing first keeps a second setData on an existing view from appending a
                    // duplicate set of steps.
                    if (mStepsContainer.getChildCount() > 0) {
                        mStepsContainer.removeAllViews();
                    }

                    if (parteItinerarioMaquina.getFrecuencia() != null) {
                        String textFrecuencia = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_FRECUENCIA_CADA_PLACEHOLDER), String.valueOf(parteItinerarioMaquina.getFrecuencia()));
                        // The index argument only decides the top margin, so this frequency line
                        // sits flush at the top while every later step gets 5dp above it.
                        addStepToContainer(mStepsContainer, textFrecuencia, 0, getResources().getColor(R.color.color_959595), R.dimen.text_12px);
                    }

                    if (parteItinerarioMaquina.getPuntoOrigen() != null) {
                        String textSalidaDesde = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_SALIDA_DESDE_PLACEHOLDER), parteItinerarioMaquina.getPuntoOrigen().getNombre());
                        addStepToContainer(mStepsContainer, textSalidaDesde, 1, getResources().getColor(R.color.color_6c6c6c), R.dimen.text_14px);
                    }

                    // A fresh strip is built on each run and added to the steps container only
                    // after the stop-count text, so the count reads above the stops.
                    LinearLayout middleStops = new LinearLayout(getActivity());
                    middleStops.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.LEFT;

                    middleStops.setPadding(0, DimensionUtils.getPixelsFromDPI(10), 0, DimensionUtils.getPixelsFromDPI(5));
                    middleStops.setLayoutParams(params);

                    // The destination comes last, so it is drawn as the last stop of the strip.
                    ArrayList puntos = parteItinerarioMaquina.getPreparedPuntos();
                    addLineStops(middleStops, puntos);

                    // The count is the number of rows in the strip minus one, and the strip holds
                    // distinct stops only: for example, six points with one repeated stop give 5
                    // rows and the text says 4.
                    String textSegment = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_VIAJA_PLACEHOLDER_PARADAS_TIEMPO_PLACEHOLDER), String.valueOf(middleStops.getChildCount() - 1), GenericUtils.getMillisecondsToReadableFormat(parteItinerarioMaquina.getDuracion()));
                    addStepToContainer(mStepsContainer, textSegment, 2, getResources().getColor(R.color.color_959595), R.dimen.text_12px);

                    // The final order in the container is frequency, departure, stop count, stop
                    // strip and arrival; the frequency, departure and arrival lines are only added
                    // when their data is present.
                    mStepsContainer.addView(middleStops);

                    if (parteItinerarioMaquina.getPuntoDestino() != null) {
                        String textLlegadaA = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LLEGADA_A_PLACEHOLDER), parteItinerarioMaquina.getPuntoDestino().getNombre());
                        addStepToContainer(mStepsContainer, textLlegadaA, 4, getResources().getColor(R.color.color_6c6c6c), R.dimen.text_14px);
                    }
                }
            });
        }
    }

    @Override
    public BaseParteItinerario getData() {
        return mBaseParteItinerario;
    }

    @Override
    public boolean hitsContent(MotionEvent event) {
        // A null event is treated as a miss.
        if (event != null) {
            Rect contentHit = new Rect();
            // getHitRect gives the content bounds in its parent's coordinates. For example,
            // content whose top is at 300 with the scroll view scrolled by 100 is tested from y
            // 200, so a touch at y 250 hits.
            mCardContent.getHitRect(contentHit);

            contentHit.offset(0, -mScrollView.getScrollY()); // We work in absolute origin, not parent view origin, so the scroll affects the hit.

            if (contentHit.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public FloatingActionButton getCenterOnUserButton() {
        return mCenterButton;
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as not handled by this card.
        return false;
    }

    /**
     * fontSize is a dimension resource id; its pixel value is applied with the pixel unit so it is
     * not scaled twice. Null text adds nothing, and the step only gets a 5dp top margin when index
     * is greater than zero.
     */
    private void addStepToContainer(LinearLayout container, String text, int index, int color, int fontSize) {
        if (text != null) {
            TextView step = new TextView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;

            if (index > 0) {
                params.topMargin = DimensionUtils.getPixelsFromDPI(5);
            }

            step.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(fontSize));
            step.setTypeface(FontManager.getInstance().getLight());
            step.setTextColor(color);

            step.setLayoutParams(params);
            step.setText(text);

            container.addView(step);
        }
    }

    /**
     * Rebuilds rootView from scratch with one row per distinct stop id, in first-seen order. Any
     * exception is caught and printed, which leaves whatever rows were added before the failure.
     */
    private void addLineStops(ViewGroup rootView, ArrayList<PuntoRuta> data) {
        try {
            if (rootView.getChildCount() > 0) {
                rootView.removeAllViews();
            }

            // Comparación con parada repetida
            ArrayList<Object> paradasOIDs = new ArrayList<>();
            ArrayList<PuntoRuta> parada = new ArrayList<>();

            for (PuntoRuta parteItem:data) {
                // ArrayList.contains compares with equals, so the first point of each stop id is
                // kept and later repeats are dropped; this also applies to a null id, where only
                // the first point with a null id is kept.
                if (!paradasOIDs.contains(parteItem.getIdParada())) {
                    paradasOIDs.add(parteItem.getIdParada());
                    parada.add(parteItem);
                }
            }

            for (int index=0;index<parada.size();index++) {

                PuntoRuta item = parada.get(index);

                View childView = null;
                TextView stopName = null;

                if (item != null) {
                    // Index 0 is tested first, so a single stop gets the first-stop layout. The
                    // two ends use bold at 14px and the middle rows use light at 12px.
                    if (index == 0) {
                        // Inflating with a null root drops the layout params of the XML root, so
                        // the strip's default params for its children apply when the row is added.
                        childView = mLayoutInflater.inflate(R.layout.item_first_bus_stop_simple, null);

                        stopName = childView.findViewById(R.id.bus_stop_text_stop);
                        stopName.setTypeface(FontManager.getInstance().getBold());
                        stopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14px));

                    } else if (index == parada.size() - 1) {
                        childView = mLayoutInflater.inflate(R.layout.item_last_bus_stop_simple, null);

                        stopName = childView.findViewById(R.id.bus_stop_text_stop);
                        stopName.setTypeface(FontManager.getInstance().getBold());
                        stopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14px));

                    } else {
                        childView = mLayoutInflater.inflate(R.layout.item_middle_bus_stop_simple, null);

                        stopName = childView.findViewById(R.id.bus_stop_text_stop);
                        stopName.setTypeface(FontManager.getInstance().getLight());
                        stopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_12px));
                    }

                    // All stop names share one color whatever their position; only the face and
                    // size differ.
                    stopName.setTextColor(getResources().getColor(R.color.color_6c6c6c_67a));
                    stopName.setText(item.getNombre());

                    // Clears any background the row layout sets.
                    childView.setBackgroundColor(Color.TRANSPARENT);

                    rootView.addView(childView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only this runnable, replacing any earlier one, for onCreateView to run; it also runs
     * at once when the view exists.
     */
    private void postOnFragmentDrawn(Runnable runnable) {
        // mParent is only assigned in onCreateView, so a non-null value means the views the
        // runnable uses are already bound.
        if (mParent != null) {
            mPostDrawnCode = runnable;
            runnable.run();
        } else {
            mPostDrawnCode = runnable;
        }
    }

    /**
     * Binds the view fields used by the runnable and by hitsContent; it must run after mParent is
     * inflated because findViewById below reads from it.
     */
    private void initComponents() {
        mTextDuration = (TextView) findViewById(R.id.card_walk_text_time);
        mTextTitle = (TextView) findViewById(R.id.card_walk_text_title);
        mStepsContainer = (LinearLayout) findViewById(R.id.card_walk_steps_container);
        mLineNumber = (EMTMetroLineNumber) findViewById(R.id.frg_item_card_walk_icon);
        mCardContent = (ViewGroup) findViewById(R.id.frg_item_card_walk_scroll_card_content);
        mScrollView = (ScrollView) findViewById(R.id.frg_card_scroll);
        mCenterButton = (FloatingActionButton) findViewById(R.id.frg_item_card_walk_fab_my_location);

        mCenterButton.setVisibility(View.VISIBLE);
        mCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCenterMapOnPositionListener != null) {
                    // Nothing happens when no listener is set; otherwise the location cached in
                    // EMTApplicationCache is converted and passed on when the button is clicked.
                    mCenterMapOnPositionListener.onCenterMapOnPosition(GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance().getDeviceLocation()));
                }
            }
        });
    }

    /**
     * Looks up views only inside this fragment's own inflated layout, so it is only valid after
     * onCreateView has assigned mParent.
     */
    private View findViewById(int id) {
        return mParent.findViewById(id);
    }

}
