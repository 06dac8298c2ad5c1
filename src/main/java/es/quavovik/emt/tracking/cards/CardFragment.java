/*
 * Abstract base for the itinerary cards shown over the tracking map. It holds the itinerary part a
 * card displays and the two listeners the host supplies. Subclasses handle data binding, touch
 * hit-testing and the center-on-user button. Back presses are not consumed, and refreshData does
 * nothing unless overridden.
 */
package es.quavovik.emt.tracking.cards;

import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.tracking.IOnCardItemClickedListener;
import es.quavovik.emt.tracking.IOnCenterMapOnPositionListener;

public abstract class CardFragment extends EMTFragment {

    protected BaseParteItinerario mBaseParteItinerario;
    protected IOnCardItemClickedListener mOnCardClickListener;
    protected IOnCenterMapOnPositionListener mCenterMapOnPositionListener;


    public void setOnCardClickListener(IOnCardItemClickedListener pOnCardClickListener) {
        mOnCardClickListener = pOnCardClickListener;
    }

    public void setCenterMapOnPositionListener(IOnCenterMapOnPositionListener pOnPositionListener) {
        mCenterMapOnPositionListener = pOnPositionListener;
    }

    public abstract void setData(BaseParteItinerario pParteItinerario);

    public abstract BaseParteItinerario getData();

    /**
     * Lets the host ask whether a touch event falls on the card's content rather than elsewhere on
     * screen.
     */
    public abstract boolean hitsContent(MotionEvent ev);

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    public abstract FloatingActionButton getCenterOnUserButton();
}
