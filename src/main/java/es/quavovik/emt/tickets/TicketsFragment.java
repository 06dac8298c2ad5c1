/*
 * Screen that only inflates the tickets layout; it returns false for back presses, and refreshData
 * does nothing.
 */
package es.quavovik.emt.tickets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;

public class TicketsFragment extends EMTFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tickets, container, false);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshData() {

    }

}
