/*
 * Bicycle leg card that reuses the walking card layout with a bike icon. It shows duration,
 * distance, a from–to title and one text row per step of a ParteItinerarioBici. setData may arrive
 * before or after onCreateView, so its binding work is wrapped in a runnable that
 * postOnFragmentDrawn either stores or runs at once. onCreateView replays the stored runnable once
 * the views are looked up. Card taps report the bound part to the card click listener, and the
 * floating button sends the cached device location to the center-map listener.
 */
package es.quavovik.emt.tracking.cards.bike;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.PasoAndando;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.Locale;

public class CardBicycleFragment extends CardFragment {

    // View
    private View mParent;
    // Reference to post inflation code, because fragment will be attached to map asynchrnously and can't be sure when the inflate runs
    private Runnable mPostDrawnCode;
    private TextView mTextDistance, mTextDuration, mTextTitle;
    private LinearLayout mStepsContainer;
    private ViewGroup mCardContent;
    //To calculate if points are on the card and not in the adjacent universe
    private ScrollView mScrollView;
    private FloatingActionButton mCenterButton;

    /**
     * The arguments bundle is empty; all content comes later through setData.
     */
    public static CardBicycleFragment newInstance() {
        Bundle args = new Bundle();
        CardBicycleFragment fragment = new CardBicycleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.fragment_item_card_walk, container, false);

        // initComponents must run before initData, because the replayed runnable writes into the
        // views it looks up and would find them null otherwise.
        initComponents();
        initData();
        return mParent;
    }

    private void initData() {
        if (mPostDrawnCode != null) {
            mPostDrawnCode.run();
        }
    }

    /**
     * ********************** FUNCTIONALITY **********************
     */
    @Override
    public void setData(BaseParteItinerario pParteItinerario) {
        // Null input, or any part that is not a ParteItinerarioBici, is ignored, so the previously
        // bound part and views stay as they were.
        if (pParteItinerario != null && pParteItinerario instanceof ParteItinerarioBici) {
            mBaseParteItinerario = pParteItinerario;
            final ParteItinerarioBici parteItinerarioBici = (ParteItinerarioBici) pParteItinerario;
            // The runnable captures this part, so a view created later, or created again, shows
            // the most recent data passed here.
            postOnFragmentDrawn(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read at click time, so a listener set after setData
                    // still receives the tap.
                    mCardContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnCardClickListener != null) {
                                mOnCardClickListener.onCardItemClicked(mBaseParteItinerario);
                            }
                        }
                    });
                    // Each value gets visible text and a separate accessibility content
                    // description, both produced from the same number.
                    mTextDuration.setText(GenericUtils.getMillisecondsToReadableFormat(parteItinerarioBici.getDuracion()));
                    mTextDuration.setContentDescription(GenericUtils.getMillisecondsToReadableFormatForAccesibility(parteItinerarioBici.getDuracion()));
                    mTextDistance.setText(GenericUtils.getMetersToReadableWithUnits(parteItinerarioBici.getDistancia()));
                    mTextDistance.setContentDescription(GenericUtils.getMetersToReadableWithUnitsForAccesibility(parteItinerarioBici.getDistancia()));
                    // The translated placeholder is filled with the origin and destination point
                    // names, in that order.
                    mTextTitle.setText(String.format(Locale.getDefault(),
                            I18nUtils.getTranslatedResourceForFormat(R.string.TR_VE_EN_BICICLETA_DESDE_HASTA_PLACEHOLDER),
                            parteItinerarioBici.getPuntoOrigen().getNombre(), parteItinerarioBici.getPuntoDestino().getNombre()));
                    // Clearing the old step rows keeps a second setData from appending its steps
                    // to the first one's list.
                    if (mStepsContainer.getChildCount() > 0) {
                        mStepsContainer.removeAllViews();
                    }
                    for (int i = 0; i < parteItinerarioBici.getPasos().size(); i++) {
                        // Every element of getPasos must be a PasoAndando, otherwise the cast
                        // throws.
                        PasoAndando stepAndando = (PasoAndando) parteItinerarioBici.getPasos().get(i);
                        addStepToContainer(mStepsContainer, stepAndando, i);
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
    public boolean hitsContent(MotionEvent ev) {
        // A null event counts as a miss.
        if (ev != null) {
            Rect rect = new Rect();
            // The hit rect is in the scroll view's content coordinates. Shifting it by the scroll
            // offset compares it with what is on screen. For example, top 600 scrolled by 200
            // checks from 400.
            mCardContent.getHitRect(rect);
            //Fix for scrolling view
            rect.offset(0, -mScrollView.getScrollY());
            if (rect.contains((int) ev.getX(), (int) ev.getY()))
                return true;
        }
        return false;
    }

    @Override
    public FloatingActionButton getCenterOnUserButton() {
        return mCenterButton;
    }

    /**
     * Builds one text row per step, and null steps add nothing. Rows after the first get a 5 dp
     * top margin, so three steps give margins of 0, 5 and 5 dp.
     */
    private void addStepToContainer(LinearLayout pStepsContainer, PasoAndando pPasoAndando, int pIndex) {
        if (pPasoAndando != null) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            if (pIndex > 0) {
                params.topMargin = DimensionUtils.getPixelsFromDPI(5);
            }
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_12px));
            textView.setTypeface(FontManager.getInstance().getLight());
            textView.setTextColor(getResources().getColor(R.color.color_6c6c6c));
            textView.setLayoutParams(params);
            textView.setText(pPasoAndando.getPasoAndandoReadable(true));
            pStepsContainer.addView(textView);
        }
    }

    // Stores the runnable if the view is not created yet, otherwise runs it
    private void postOnFragmentDrawn(Runnable pRunnable) {
        // The runnable is kept in both branches, so initData can run it again if the view is
        // inflated anew.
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
        mTextDistance = (TextView) findViewById(R.id.card_walk_text_distance);
        mTextDuration = (TextView) findViewById(R.id.card_walk_text_time);
        mTextTitle = (TextView) findViewById(R.id.card_walk_text_title);
        mStepsContainer = (LinearLayout) findViewById(R.id.card_walk_steps_container);
        ImageView markerIcon = (ImageView) findViewById(R.id.frg_item_card_walk_icon);
        // The layout is the walking card's; this icon is what marks it as a bike card.
        markerIcon.setImageResource(R.drawable.ic_bike);
        mCardContent = (ViewGroup) findViewById(R.id.frg_item_card_walk_scroll_card_content);
        mScrollView = (ScrollView) findViewById(R.id.frg_card_scroll);
        mCenterButton = (FloatingActionButton) findViewById(R.id.frg_item_card_walk_fab_my_location);
        mCenterButton.setVisibility(View.VISIBLE);
        mCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCenterMapOnPositionListener != null) {
                    // The location is read from EMTApplicationCache at click time, and nothing is
                    // sent when no listener is set.
                    mCenterMapOnPositionListener.onCenterMapOnPosition(GenericUtils.convertLocationToLatLng(EMTApplicationCache.getInstance().getDeviceLocation()));
                }
            }
        });
    }

    /**
     * Only valid after mParent has been inflated in onCreateView.
     */
    private View findViewById(int pId) {
        return mParent.findViewById(pId);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
