/*
 * Feeds a ViewPager with one page per itinerary. populateAdapter replaces the list and forgets
 * recorded holders. instantiateItem inflates the page, wraps it in an ItineraryViewHolder, injects
 * the itinerary and records the holder by position so getItemView can find it. The showSteps flag
 * is pushed into the itineraries when they are stored, when a page is built and whenever
 * setShowSteps is called.
 */
package es.quavovik.emt.calculateroute.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.ItineraryViewHolder;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

public class ItinerariesViewPagerAdapter extends PagerAdapter {

    public interface IOnItinerarioSelectedListener {
        void onItinerarioSelected(Itinerario itinerario, boolean selectedFromList);
    }

    /**
     * Backing list: a page position is an index into it, and getItem returns null for any position
     * outside it.
     */
    private ArrayList<Itinerario> mItineraries = new ArrayList<>();
    /**
     * Holders keyed by page position and written in instantiateItem; destroyItem does not remove
     * entries, so a holder stays recorded after its view leaves the container.
     */
    private SparseArray<ItineraryViewHolder> mViewHolders = new SparseArray<>();

    private boolean showSteps = false;

    private Context mContext;

    private IOnItinerarioSelectedListener mItinerarioListener;
    private FragmentManager fragmentManager;

    public ItinerariesViewPagerAdapter(Context context, IOnItinerarioSelectedListener itinerarioListener, FragmentManager fragmentManager) {
        mContext = context;
        mItinerarioListener = itinerarioListener;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Both collections are cleared first so positions restart at zero; the adapter keeps its own
     * list and copies the caller's elements into it.
     */
    public void populateAdapter(ArrayList<Itinerario> itineraires){
        mItineraries.clear();
        mViewHolders.clear();

        if (!GenericUtils.isEmptyArray(itineraires)) {

            for (Itinerario itinerario : itineraires) {
                itinerario.setShowSteps(showSteps);
            }

            mItineraries.addAll(itineraires);
        }
    }

    @Override
    public int getCount() {
        return mItineraries.size();
    }

    public Itinerario getItem(int position){
        if (position >= 0 && position < getCount())
            return mItineraries.get(position);
        else
            return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_itinerary, container, false);

        ItineraryViewHolder holder = new ItineraryViewHolder(mContext, layout, mItinerarioListener, fragmentManager);

        Itinerario itinerario = getItem(position);
        itinerario.setShowSteps(showSteps);

        holder.inject(itinerario);

        container.addView(layout);

        mViewHolders.put(position, holder);

        return layout;
    }

    public ItineraryViewHolder getItemView(Itinerario itinerario){
        // Returns the holder last built for the page at the index the itinerary has in
        // mItineraries; indexOf matches with equals.
        return mViewHolders.get(mItineraries.indexOf(itinerario));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the holder for this position stays in mViewHolders.
        container.removeView((View) object);
    }

    /**
     * Swaps in an empty list so getCount drops to zero; recorded holders and the showSteps flag
     * are kept.
     */
    public void reset() {
        mItineraries = new ArrayList<>();
    }

    /**
     * Stores the flag for later populate and instantiateItem calls and updates every itinerary
     * already held.
     */
    public void setShowSteps(boolean showSteps){
        this.showSteps = showSteps;

        for (Itinerario itinerario : mItineraries) {
            itinerario.setShowSteps(showSteps);
        }
    }
}
