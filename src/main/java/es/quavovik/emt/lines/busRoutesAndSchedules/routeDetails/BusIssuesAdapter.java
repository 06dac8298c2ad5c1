package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import es.quavovik.emt.R;
import es.quavovik.emt.model.IncidenceLine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom adapter, intended to be used with a ViewPager.
 *
 */
public class BusIssuesAdapter extends PagerAdapter {

    /**
     * List of all incidence lines.
     */
    private List<IncidenceLine> mListElements = new LinkedList<IncidenceLine>();


    /**
     * Listener for the items click on the view pager.
     */
    private IOnIncidenceLineClicked mClickListener;

    /**
     * Callback for clicks on a page of the pager.
     */
    public interface IOnIncidenceLineClicked {
        /**
         * Called when incidence line is clicked.
         *
         * @param lineIncidence the incidence line clicked.
         */
        void onIncidenceLineClicked(IncidenceLine lineIncidence);
    }

    /**
     * Method to set the {@link IOnIncidenceLineClicked} of this adapter.
     *
     * @param onIncidenceLineClicked The listener to set.
     */
    public void setOnIncidenceLineClickListener(final IOnIncidenceLineClicked onIncidenceLineClicked) {
        // Passing null turns off click handling, because onClick checks for a listener first.
        this.mClickListener = onIncidenceLineClicked;
    }

    @Override
    public int getCount() {
        return mListElements.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return v == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_bus_issue, container, false);
        TextView textIssue = (TextView) itemView.findViewById(R.id.bus_issue_text_issue);
        // Each page shows the title of the incidence's description.
        textIssue.setText(mListElements.get(position).getIncidenceDescription().getTit());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so a list replaced since the page was built is
                // the one indexed.
                if (mClickListener != null)
                    mClickListener.onIncidenceLineClicked(mListElements.get(position));
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    /**
     * Method to fill the data of this adapter.
     *
     * @param ListElements data to fill the adapter with.
     */
    public void setListElements(ArrayList<IncidenceLine> ListElements) {
        // The list is stored by reference, not copied. This method does not call
        // notifyDataSetChanged.
        this.mListElements = ListElements;
    }


}
