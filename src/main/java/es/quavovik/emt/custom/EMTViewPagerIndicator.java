/*
 * Horizontal bar with one dot per ViewPager page between a left and a right chevron; it highlights
 * the current page, and the chevrons step one page back or forward. attachToViewPager registers
 * three observers: page changes store the selected position, adapter swaps move the dataset
 * observer to the new adapter, and dataset changes or invalidations rebuild the dots. Every path
 * ends in notifyDatasetChanged, which matches the dot count to the adapter, recolours every dot
 * and recomputes the chevron visibility. Attaching again first detaches from the previous pager
 * and adapter.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.MetricUtils;

public class EMTViewPagerIndicator extends LinearLayout {

    /**
     * Registered on whichever adapter is current; it is moved in onAdapterChanged and removed in
     * clearPreviousAttaching.
     */
    private DataSetObserver mAdapterDatasetObserver;
    private ViewPager.OnAdapterChangeListener mViewPagerAdapterObserver;
    private ViewPager.OnPageChangeListener mViewPagerPageObserver;
    private ViewPager mAttachedViewPager;
    private PagerAdapter mAttachedAdapter;
    private FlexboxLayout mAreaDots;
    /**
     * Index of the highlighted dot; it resets to 0 once it reaches the adapter count.
     */
    private int mCurrentlySelectedPosition;
    private ImageView mChevronRight;
    private ImageView mChevronLeft;

    public EMTViewPagerIndicator(Context context) {
        super(context);
        initialize();
    }

    public EMTViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EMTViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public EMTViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // The observers are created once, before any attach, so the same instances can later be
        // both added and removed.
        initAdapterDatasetObserver();
        initViewPagerAdapterObserver();
        initViewPagerPageObserver();
        // The order of the addView calls fixes the layout as left chevron, then dots, then right
        // chevron.
        addView(mChevronLeft = generateChevronLeftView());
        addView(mAreaDots = generateDotsArea());
        addView(mChevronRight = generateChevronRightView());
    }

    private FlexboxLayout generateDotsArea() {
        FlexboxLayout layout = new FlexboxLayout(getContext());
        // Zero width with weight 1 gives the dots all the space left between the chevrons.
        layout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout.setJustifyContent(JustifyContent.CENTER);
        return layout;
    }

    private ImageView generateChevronRightView() {
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.ic_chevron_right_white);
        arrow.setBackgroundResource(selectableItemBackground());
        arrow.setPadding(MetricUtils.dp(getContext(), 20), MetricUtils.dp(getContext(), 10), MetricUtils.dp(getContext(), 20), MetricUtils.dp(getContext(), 10));
        arrow.setClickable(true);
        // INVISIBLE rather than GONE, so the dots do not shift sideways when an arrow hides.
        arrow.setVisibility(INVISIBLE);

        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // reComputeArrowsVisibility hides this arrow on the last page, so a visible right
                // arrow normally has a next page to move to.
                if (mAttachedViewPager != null && mAttachedViewPager.getCurrentItem() < mAttachedAdapter.getCount()) {
                    mAttachedViewPager.setCurrentItem(1 + mAttachedViewPager.getCurrentItem(), true);
                }
            }
        });

        return arrow;
    }

    private ImageView generateChevronLeftView() {
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.ic_chevron_left_white);
        arrow.setBackgroundResource(selectableItemBackground());
        arrow.setPadding(MetricUtils.dp(getContext(), 20), MetricUtils.dp(getContext(), 10), MetricUtils.dp(getContext(), 20), MetricUtils.dp(getContext(), 10));
        arrow.setClickable(true);
        arrow.setVisibility(INVISIBLE);

        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; the page change is animated.
                if (mAttachedViewPager != null && mAttachedViewPager.getCurrentItem() > 0) {
                    mAttachedViewPager.setCurrentItem(mAttachedViewPager.getCurrentItem() - 1, true);
                }
            }
        });

        return arrow;
    }

    public int selectableItemBackground() {
        final TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background attribute, following references to the final
        // drawable resource id used as the pressed feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    private void initViewPagerPageObserver() {
        mViewPagerPageObserver = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot highlighting reads this field, while the arrows read the pager's current
                // item directly.
                mCurrentlySelectedPosition = position;
                notifyDatasetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void initViewPagerAdapterObserver() {
        mViewPagerAdapterObserver = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {

                // The old registration is removed first so a replaced adapter no longer calls back
                // into this view.
                if (mAttachedAdapter != null) {
                    mAttachedAdapter.unregisterDataSetObserver(mAdapterDatasetObserver);
                }

                mAttachedAdapter = newAdapter;

                // If the new adapter is null, notifyDatasetChanged returns early and the old dots
                // stay on screen.
                if (mAttachedAdapter != null) {
                    mAttachedAdapter.registerDataSetObserver(mAdapterDatasetObserver);
                }

                notifyDatasetChanged();
            }
        };
    }

    private void initAdapterDatasetObserver() {
        mAdapterDatasetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDatasetChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                // Invalidation removes every dot so notifyDatasetChanged rebuilds the full set.
                notifyDatasetInvalidated();
            }
        };
    }

    private void notifyDatasetInvalidated() {
        mAreaDots.removeAllViews();
        notifyDatasetChanged();
    }

    public void attachToViewPager(ViewPager viewPager) {
        // Detaching first means attaching again leaves no observers on the previous pager or
        // adapter.
        clearPreviousAttaching();

        // A pager with no adapter is still followed, and the adapter-change observer registers the
        // dataset observer once an adapter is set.
        if (viewPager.getAdapter() != null) {
            mAttachedAdapter = viewPager.getAdapter();
            mAttachedAdapter.registerDataSetObserver(mAdapterDatasetObserver);
        }

        mAttachedViewPager = viewPager;
        // Starts from the pager's current page, because onPageSelected reports only later changes.
        mCurrentlySelectedPosition = viewPager.getCurrentItem();
        mAttachedViewPager.addOnPageChangeListener(mViewPagerPageObserver);
        mAttachedViewPager.addOnAdapterChangeListener(mViewPagerAdapterObserver);

        notifyDatasetChanged();
    }

    private void clearPreviousAttaching() {
        if (mAttachedViewPager != null) {
            mAttachedViewPager.removeOnAdapterChangeListener(mViewPagerAdapterObserver);
            mAttachedViewPager.removeOnPageChangeListener(mViewPagerPageObserver);
        }

        if (mAttachedAdapter != null) {
            mAttachedAdapter.unregisterDataSetObserver(mAdapterDatasetObserver);
            mAttachedAdapter = null;
        }
    }

    private void notifyDatasetChanged() {
        if (mAttachedAdapter == null) {
            return;
        }

        // For example, 3 dots with a 5-page adapter gain two dots, and with a 2-page adapter lose
        // one.
        if (mAreaDots.getChildCount() != mAttachedAdapter.getCount()) {
            adjustNumOfViews();
        }

        // With zero pages nothing is recoloured and the arrows keep their previous visibility.
        if (mAreaDots.getChildCount() == 0) {
            return;
        }

        // After pages shrink, for example selected 4 with only 3 pages, the highlight falls back
        // to the first dot.
        if (mCurrentlySelectedPosition >= mAttachedAdapter.getCount()) {
            mCurrentlySelectedPosition = 0;
        }

        for (int i = 0; i < mAreaDots.getChildCount(); i++) {
            // The selected dot is tinted opaque white and every other dot translucent white.
            if (mCurrentlySelectedPosition == i) {
                ((ImageView) mAreaDots.getChildAt(i)).setColorFilter(0xffffffff);
            } else {
                ((ImageView) mAreaDots.getChildAt(i)).setColorFilter(0x77ffffff);
            }
        }

        reComputeArrowsVisibility();
    }

    private void reComputeArrowsVisibility() {
        // Zero or one page hides both arrows; otherwise the first page hides only the left arrow,
        // the last page only the right, and middle pages show both, so with 3 pages item 1 shows
        // both.
        if (mAttachedAdapter.getCount() <= 1) {
            mChevronLeft.setVisibility(View.INVISIBLE);
            mChevronRight.setVisibility(View.INVISIBLE);
        } else if (mAttachedViewPager.getCurrentItem() == 0) {
            mChevronLeft.setVisibility(View.INVISIBLE);
            mChevronRight.setVisibility(View.VISIBLE);
        } else if (mAttachedViewPager.getCurrentItem() == mAttachedAdapter.getCount() - 1) {
            mChevronRight.setVisibility(View.INVISIBLE);
            mChevronLeft.setVisibility(View.VISIBLE);
        } else {
            mChevronRight.setVisibility(View.VISIBLE);
            mChevronLeft.setVisibility(View.VISIBLE);
        }
    }

    private void adjustNumOfViews() {
        // Dots are removed from the front; they are all identical and their colours are reapplied
        // afterwards, so which end they come from does not matter.
        while (mAreaDots.getChildCount() > mAttachedAdapter.getCount()) {
            mAreaDots.removeViewAt(0);
        }

        while (mAreaDots.getChildCount() < mAttachedAdapter.getCount()) {
            mAreaDots.addView(createCircleImageView());
        }
    }

    private View createCircleImageView() {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.shape_circle_red);
        // Each dot is 10dp with a 5dp margin on every side, so neighbouring dots sit 10dp apart.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(MetricUtils.dp(10), MetricUtils.dp(10));
        layoutParams.topMargin = MetricUtils.dp(5);
        layoutParams.leftMargin = MetricUtils.dp(5);
        layoutParams.rightMargin = MetricUtils.dp(5);
        layoutParams.bottomMargin = MetricUtils.dp(5);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
