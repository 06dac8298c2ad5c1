/*
 * A ViewPager that passes touches to the pager only when the current page's fragment is a
 * CardFragment whose hitsContent accepts the event. It returns false, and the pager never sees the
 * event, when the adapter is missing, the adapter is not an AdapterCardFragments, the fragment is
 * missing or not a CardFragment, or an exception is thrown.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.quavovik.emt.tracking.AdapterCardFragments;
import es.quavovik.emt.tracking.cards.CardFragment;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean controlPosition = false;
        try {
            PagerAdapter adapter = this.getAdapter();
            if(adapter == null)
                return false;

            if (!(adapter instanceof AdapterCardFragments))
                return false;

            AdapterCardFragments adapterCard = (AdapterCardFragments) adapter;
            Fragment fragment = adapterCard.getItem(this.getCurrentItem());

            if(fragment == null)
                return false;

            if (!(fragment instanceof CardFragment))
                return false;

            CardFragment cardFragment = (CardFragment) fragment;
            // Returning false means this view does not consume the event, so for a down event the
            // rest of that gesture is not delivered here and paging cannot start.
            controlPosition = cardFragment.hitsContent(ev);
            if (controlPosition)
                super.dispatchTouchEvent(ev);
            return controlPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
