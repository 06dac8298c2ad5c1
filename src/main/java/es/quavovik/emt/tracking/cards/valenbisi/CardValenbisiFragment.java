/*
 * Renders one bike part of an itinerary as a card. setData stores the part and builds a rendering
 * runnable, and postOnFragmentDrawn either keeps that runnable until onCreateView has inflated and
 * bound the views or runs it at once. The runnable fills in the duration, the distance and a title
 * that names the pick-up and drop-off stations in bold. It then builds a list of rows in this
 * order: the take-bike action, the walking steps, then the leave-bike action. hitsContent tests a
 * touch against the scrolled card content, and the floating button asks the center-map listener to
 * move to the cached device location.
 */
package es.quavovik.emt.tracking.cards.valenbisi;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.model.custom.calculateroute.PasoAndando;
import es.quavovik.emt.model.custom.calculateroute.ValenbisiBoardLink;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.Locale;

/**
 * Card which shows a Valenbisi part of an itinerary.
 *
 */
public class CardValenbisiFragment extends CardFragment
{

    /**
     * Latest rendering work from setData; initData runs it each time the views are created.
     */
    private Runnable mPostDrawnCode;

    /**
     * Root of the inflated layout, null until onCreateView; postOnFragmentDrawn uses it to tell
     * whether views exist, and findViewById searches only inside it.
     */
    private View mParent;

    private FloatingActionButton mCenterButton;
    private TextView mTextDuration;
    private TextView mTextDistance;
    private TextView mTextTitle;
    private LinearLayout mStepsContainer;

    /**
     * Card body and its scroll view, used by hitsContent to map a touch onto the visible content
     * and as the click target for the card.
     */
    private ViewGroup mCardContent;
    private ScrollView mScrollView;

    /**
     * Creates a new instance of this fragment.
     *
     */
    public static CardValenbisiFragment newInstance()
    {
        // Arguments stay empty; the card's content arrives only through setData.
        Bundle args = new Bundle();
        CardValenbisiFragment fragment = new CardValenbisiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Uses the same layout as the walking card, and initComponents replaces its icon with the
        // bike icon.
        mParent = inflater.inflate(R.layout.fragment_item_card_walk, container, false);
        initComponents();
        // Runs after initComponents so that a runnable saved before inflation finds every view
        // field bound.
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
        // Null input and parts of any other type are ignored, leaving the previous part and views
        // unchanged.
        if (pData != null && pData instanceof ParteItinerarioValenbisi)
        {
            // Stored before rendering is deferred, so getData and the card click report this part
            // even while no views exist yet.
            this.mBaseParteItinerario = pData;
            final ParteItinerarioValenbisi parteItinerario = (ParteItinerarioValenbisi) pData;
            postOnFragmentDrawn(new Runnable()
            {
                @Override
                public void run()
                {
                    // The listener reads mBaseParteItinerario at click time, so a click reports
                    // whichever part was set most recently.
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
                    mTextDistance.setContentDescription(GenericUtils.getMetersToReadableWithUnitsForAccesibility(parteItinerario.getDistancia()));

                    // The runnable can run more than once, after a later setData or when the view
                    // is recreated, so old rows are removed to avoid duplicates.
                    if (mStepsContainer.getChildCount() > 0)
                    {
                        mStepsContainer.removeAllViews();
                    }

                    // Take actions are appended as they are met, which puts them before the
                    // walking steps. A leave action is only remembered here and appended after the
                    // steps. If several actions of one kind occur, every take row is added, but
                    // the last take supplies the title and only the last leave is kept.
                    ValenbisiBoardLink takeValenbisiAction = null;
                    ValenbisiBoardLink leftValenbisiAction = null;

                    // With no actions, the title is left untouched and no action rows are added,
                    // but the walking steps are still listed.
                    if (!GenericUtils.isEmptyArray(parteItinerario.getValenbisiActions()))
                    {
                        for (ValenbisiBoardLink boardLink : parteItinerario.getValenbisiActions())
                        {
                            if (boardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_TAKE_BIKE)
                            {
                                takeValenbisiAction = boardLink;
                                addValenbisiAction(mStepsContainer, boardLink);
                            }
                            else if (boardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE)
                            {
                                leftValenbisiAction = boardLink;
                            }
                        }

                        String startToEnd = I18nUtils.getTranslatedResourceForFormat(R.string.TR_VE_EN_BICICLETA_DESDE_HASTA_PLACEHOLDER);

                        // A missing take or leave action puts an empty string into its place in
                        // the title.
                        String t1 = takeValenbisiAction != null ? takeValenbisiAction.getName() : "";
                        String t2 = leftValenbisiAction != null ? leftValenbisiAction.getName() : "";

                        // The take station name fills the first placeholder and the leave station
                        // name fills the second, so takes "Norte" and leaves "Sur" substitutes
                        // them in that order.
                        String text = String.format(Locale.getDefault(), startToEnd, t1, t2);


                        SpannableString result = new SpannableString(text);

                        if (takeValenbisiAction != null && !StringUtils.isEmpty(takeValenbisiAction.getName()))
                        {
                            // indexOf finds the first occurrence, so when both stations share a
                            // name, both bold spans cover that same first range.
                            int index = text.indexOf(takeValenbisiAction.getName());
                            if (index >= 0)
                            {
                                int end = index + takeValenbisiAction.getName().length();
                                result.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }

                        if (leftValenbisiAction != null && !StringUtils.isEmpty(leftValenbisiAction.getName()))
                        {
                            int index = text.indexOf(leftValenbisiAction.getName());
                            if (index >= 0)
                            {
                                int end = index + leftValenbisiAction.getName().length();
                                result.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                        mTextTitle.setText(result);
                    }

                    // Every step is cast to PasoAndando and rendered with
                    // getPasoAndandoReadable(true), where the walking card passes false.
                    for (int i = 0; i < parteItinerario.getPasos().size(); i++)
                    {
                        PasoAndando pasoAndando = (PasoAndando) parteItinerario.getPasos().get(i);
                        addStepToContainer(mStepsContainer, pasoAndando, i);
                    }

                    // Added last so the drop-off row closes the list after the walking steps.
                    if (leftValenbisiAction != null)
                    {
                        addValenbisiAction(mStepsContainer, leftValenbisiAction);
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

    /**
     * The hit rectangle is moved up by the current scroll, so content whose top is at 300 with
     * scrollY 100 is tested from 200. The views must already be bound because both fields are
     * dereferenced.
     */
    @Override
    public boolean hitsContent(MotionEvent pEvent)
    {
        if (pEvent != null)
        {
            Rect rect = new Rect();
            mCardContent.getHitRect(rect);
            rect.offset(0, -mScrollView.getScrollY());
            if (rect.contains((int) pEvent.getX(), (int) pEvent.getY()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public FloatingActionButton getCenterOnUserButton()
    {
        return mCenterButton;
    }

    /**
     * Does nothing; the card's content changes only through setData.
     */
    @Override
    public void refreshData()
    {

    }

    /**
     * Before inflation only the latest runnable is kept, and a later call replaces an earlier one.
     * After inflation it runs at once on the calling thread and is kept for a recreated view.
     */
    private void postOnFragmentDrawn(Runnable mRunnable)
    {
        if (mParent == null)
        {
            mPostDrawnCode = mRunnable;
        }
        else
        {
            mPostDrawnCode = mRunnable;
            mRunnable.run();
        }
    }

    /**
     * Must run after mParent is set, because every lookup goes through findViewById on the
     * inflated root.
     */
    private void initComponents()
    {
        this.mTextDistance = (TextView) findViewById(R.id.card_walk_text_distance);
        this.mTextDuration = (TextView) findViewById(R.id.card_walk_text_time);
        this.mTextTitle = (TextView) findViewById(R.id.card_walk_text_title);
        this.mStepsContainer = (LinearLayout) findViewById(R.id.card_walk_steps_container);

        ((ImageView) findViewById(R.id.frg_item_card_walk_icon)).setImageResource(R.drawable.ic_step_valenbisi);

        mCardContent = (ViewGroup) findViewById(R.id.frg_item_card_walk_scroll_card_content);

        mScrollView = (ScrollView) findViewById(R.id.frg_card_scroll);

        mCenterButton = (FloatingActionButton) findViewById(R.id.frg_item_card_walk_fab_my_location);
        // The center button is always shown on this card, whatever its visibility in the layout.
        mCenterButton.setVisibility(View.VISIBLE);
        mCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mCenterMapOnPositionListener != null)
                {
                    // Reads the last location held by the application cache at click time rather
                    // than one captured when the view was built.
                    Location lastKownLocation = EMTApplicationCache.getInstance().getDeviceLocation();
                    mCenterMapOnPositionListener.onCenterMapOnPosition(GenericUtils.convertLocationToLatLng(lastKownLocation));
                }
            }
        });
    }

    /**
     * Searches only the inflated card root, so it fails if called before onCreateView.
     */
    private View findViewById(int pResId)
    {
        return mParent.findViewById(pResId);
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns false, so this card never consumes the back press.
        return false;
    }

    /**
     * Adds one light grey 12px row per step. The first position gets a 14dp top margin and later
     * ones get 5dp. A null step is skipped but still uses up its index, so if step 0 is null, step
     * 1 gets only 5dp.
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
            else if (pPosition == 0)
            {
                lp.topMargin = DimensionUtils.getPixelsFromDPI(14);
            }
            // getDimension already returns pixels, so the size is applied as raw pixels to avoid
            // scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_12px));
            textView.setTypeface(FontManager.getInstance().getLight());
            textView.setTextColor(getResources().getColor(R.color.color_6c6c6c));
            textView.setLayoutParams(lp);
            textView.setText(pAndando.getPasoAndandoReadable(true));
            pLayout.addView(textView);
        }
    }

    /**
     * Adds a semibold 14px action row. A leave row gets a 14dp gap that sets it apart from the
     * steps above, and a take row gets 5dp. An action of any other kind would still add a row,
     * with no text.
     */
    private void addValenbisiAction(LinearLayout pLayout, ValenbisiBoardLink pBoardLink)
    {
        if (pBoardLink != null)
        {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            if (pBoardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE)
            {
                lp.topMargin = DimensionUtils.getPixelsFromDPI(14);
            }
            else
            {
                lp.topMargin = DimensionUtils.getPixelsFromDPI(5);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14px));
            textView.setTypeface(FontManager.getInstance().getSemiBold());
            textView.setTextColor(getResources().getColor(R.color.color_959595));
            textView.setLayoutParams(lp);
            if (pBoardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_TAKE_BIKE)
            {
                String takeYourValenbisi = I18nUtils.getTranslatedResourceForFormat(R.string.TR_COGE_TU_VALENBISI_EN_LA_ESTACION_DE_PLACEHOLDER);
                // The station name is put into the translated template, and getStyledText then
                // recolours that name inside the result.
                takeYourValenbisi = String.format(takeYourValenbisi, pBoardLink.getName());
                SpannableString result = getStyledText(takeYourValenbisi, pBoardLink.getName());
                textView.setText(result);
            }
            else if (pBoardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE)
            {
                String leftYourValenbisi = I18nUtils.getTranslatedResourceForFormat(R.string.TR_DEJA_TU_VALENBISI_EN_LA_ESTACION_DE_PLACEHOLDER);
                leftYourValenbisi = String.format(leftYourValenbisi, pBoardLink.getName());
                SpannableString result = getStyledText(leftYourValenbisi, pBoardLink.getName());
                textView.setText(result);
            }
            pLayout.addView(textView);
        }
    }

    /**
     * Colours the first occurrence of the station name; if the name is not found, the text is
     * returned unstyled. For example, in "Take bike at Norte" the name "Norte" gives index 13 and
     * end 18.
     */
    private SpannableString getStyledText(String pTextToSpan, String pStopName)
    {
        SpannableString spannedText = new SpannableString(pTextToSpan);

        int index = pTextToSpan.indexOf(pStopName);
        int end;
        if (index >= 0)
        {
            end = index + pStopName.length();
            spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_6c6c6c)), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannedText;
    }
}
