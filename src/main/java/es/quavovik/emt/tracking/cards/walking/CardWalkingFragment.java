/*
 * Renders one walking part of an itinerary as a card, using the same deferral as the bike card.
 * setData stores the part and a rendering runnable, and postOnFragmentDrawn runs it at once when
 * views exist or saves it for onCreateView. The runnable fills in the duration, the distance, a
 * title naming the destination point and one text row per walking step, clearing earlier rows
 * first. hitsContent tests touches against the scrolled card content, and the floating button
 * centers the map on the cached device location.
 */
package es.quavovik.emt.tracking.cards.walking;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.PasoAndando;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.Locale;

public class CardWalkingFragment extends CardFragment
{

    /**
     * Latest rendering work from setData; initData runs it each time the views are created.
     */
    private Runnable mPostDrawnCode;

    /**
     * Root of the inflated layout, null until onCreateView; it decides whether postOnFragmentDrawn
     * runs its work now or saves it.
     */
    private View mParent;

    private FloatingActionButton mCenterButton;

    private TextView mTextDuration;
    private TextView mTextDistance;
    private TextView mTextTitle;

    private ViewGroup mCardContent;
    private ScrollView mScrollView;

    private ListView mListSteps;

    private LinearLayout mStepsContainer;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CardWalkingFragment.
     */
    public static CardWalkingFragment newInstance()
    {
        Bundle args = new Bundle();
        CardWalkingFragment fragment = new CardWalkingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mParent = inflater.inflate(R.layout.fragment_item_card_walk, container, false);
        initComponents();
        initListSteps();
        // Runs last so that a runnable saved before inflation finds every view field bound.
        initData();
        return mParent;
    }

    private void initData()
    {
        if (mPostDrawnCode != null)
        {
            mPostDrawnCode.run();
        }
    }

    @Override
    public void setData(final BaseParteItinerario pData)
    {
        // Null input and non-walking parts are ignored, leaving the current part and rows as they
        // were.
        if (pData != null && pData instanceof ParteItinerarioAPie)
        {
            // Stored before rendering so that getData and the click listener see this part even
            // before the view exists.
            this.mBaseParteItinerario = pData;
            final ParteItinerarioAPie parteItinerario = (ParteItinerarioAPie) pData;
            postOnFragmentDrawn(new Runnable()
            {
                @Override
                public void run()
                {
                    mCardContent.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (mOnCardClickListener != null)
                            {
                                mOnCardClickListener.onCardItemClicked(mBaseParteItinerario);
                            }
                        }
                    });
                    mTextDuration.setText(GenericUtils.getMillisecondsToReadableFormat(parteItinerario.getDuracion()));
                    mTextDuration.setContentDescription(GenericUtils.getMillisecondsToReadableFormatForAccesibility(parteItinerario.getDuracion()));
                    mTextDistance.setText(GenericUtils.getMetersToReadableWithUnits(parteItinerario.getDistancia()));
                    mTextDistance.setContentDescription(GenericUtils.getMetersToReadableWithUnitsForAccesibility(parteItinerario.getDistancia()));
                    // The destination name fills the translated template's placeholder, so
                    // getPuntoDestino must return a point for the title to be built.
                    mTextTitle.setText(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string
                                    .TR_CAMINA_HASTA_PLACEHOLDER),
                            parteItinerario.getPuntoDestino().getNombre()));

                    // Clears rows left by an earlier run, since the runnable is run again on each
                    // view creation and on each setData.
                    if (mStepsContainer.getChildCount() > 0)
                    {
                        mStepsContainer.removeAllViews();
                    }

                    for (int i = 0; i < parteItinerario.getPasos().size(); i++)
                    {
                        // Each step is cast to PasoAndando; a null entry is passed on and then
                        // skipped by addStepToContainer.
                        PasoAndando pasoAndando = (PasoAndando) parteItinerario.getPasos().get(i);
                        addStepToContainer(mStepsContainer, pasoAndando, i);
                    }
                }
            });
        }
    }

    @Override
    public BaseParteItinerario getData()
    {
        return mBaseParteItinerario;
    }

    @Override
    public boolean hitsContent(MotionEvent pEvent)
    {
        if (pEvent != null)
        {
            Rect rect = new Rect();
            // Before onCreateView has bound the card body, every touch counts as outside the
            // content.
            if (mCardContent != null)
            {
                mCardContent.getHitRect(rect);
                // Moves the rectangle up by the scroll amount, so content at top 300 scrolled by
                // 100 is tested from 200.
                rect.offset(0, -mScrollView.getScrollY());
                if (rect.contains((int) pEvent.getX(), (int) pEvent.getY()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public FloatingActionButton getCenterOnUserButton()
    {
        return mCenterButton;
    }

    @Override
    public void refreshData()
    {

    }

    /**
     * Before inflation only the latest runnable is kept. After inflation it runs at once on the
     * calling thread and is kept for a recreated view.
     */
    private void postOnFragmentDrawn(Runnable pRunnable)
    {
        if (mParent == null)
        {
            mPostDrawnCode = pRunnable;
        }
        else
        {
            mPostDrawnCode = pRunnable;
            pRunnable.run();
        }
    }

    private void initComponents()
    {
        this.mTextDistance = (TextView) findViewById(R.id.card_walk_text_distance);
        this.mTextDuration = (TextView) findViewById(R.id.card_walk_text_time);
        this.mTextTitle = (TextView) findViewById(R.id.card_walk_text_title);
        this.mStepsContainer = (LinearLayout) findViewById(R.id.card_walk_steps_container);

        mCenterButton = (FloatingActionButton) findViewById(R.id.frg_item_card_walk_fab_my_location);
        mCenterButton.setVisibility(View.VISIBLE);
        mCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mCenterMapOnPositionListener != null)
                {
                    Location lastKownLocation = EMTApplicationCache.getInstance().getDeviceLocation();
                    mCenterMapOnPositionListener.onCenterMapOnPosition(GenericUtils.convertLocationToLatLng(lastKownLocation));
                }
            }
        });
        // These two views are needed by hitsContent and by the card click listener that the
        // rendering runnable sets.
        mCardContent = (ViewGroup) findViewById(R.id.frg_item_card_walk_scroll_card_content);
        mScrollView = (ScrollView) findViewById(R.id.frg_card_scroll);
    }

    private void initListSteps()
    {
    }

    /**
     * Searches only the inflated root, so it is valid only after onCreateView.
     */
    private View findViewById(int pResId)
    {
        return mParent.findViewById(pResId);
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns false, so the back press is left for other handlers.
        return false;
    }

    /**
     * The first row keeps the default top margin of zero, and later rows get 5dp; the bike card
     * uses 14dp for its first row instead. Null steps are skipped.
     */
    private void addStepToContainer(LinearLayout pLayout, PasoAndando pAndando, int pPosition)
    {
        if (pAndando != null)
        {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            if (pPosition > 0)
            {
                lp.topMargin = DimensionUtils.getPixelsFromDPI(5);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_12px));
            textView.setTypeface(FontManager.getInstance().getLight());
            textView.setTextColor(getResources().getColor(R.color.color_6c6c6c));
            textView.setLayoutParams(lp);
            // Passes false to getPasoAndandoReadable, where the bike card passes true.
            textView.setText(pAndando.getPasoAndandoReadable(false));
            pLayout.addView(textView);
        }
    }
}
