/*
 * Shows a caller-supplied list of locations for route calculation, one text row each. A tap
 * reports the location together with whether the list is currently picking the destination. The
 * caller sets the list with setStreets and the origin/destination role with setDestination, then
 * refreshes the adapter itself.
 */
package es.quavovik.emt.calculateroute.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.quavovik.emt.R;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class SearchStreetsCalculateRouteAdapter extends RecyclerView.Adapter<SearchStreetsCalculateRouteAdapter.StreetViewHolder> {

    private OnSelectStreetListener onSelectStreetListener;

    private List<UbicacionWrapper> streets = new ArrayList<>();
    /**
     * Reported with every selection. False means the list is picking the origin side, true the
     * destination.
     */
    private boolean isDestination = false;

    public void setOnSelectStreetListener(OnSelectStreetListener l) {
        onSelectStreetListener = l;
    }

    public boolean isDestination() {
        return isDestination;
    }

    /**
     * Affects rows that are already bound too, because the click handler reads this field when
     * tapped.
     */
    public void setDestination(boolean destination) {
        isDestination = destination;
    }

    @NonNull
    @Override
    public StreetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_street_calculate_route, parent, false);
        return new StreetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StreetViewHolder holder, int position) {
        UbicacionWrapper item = streets.get(position);
        holder.bindItem(item);
        // The lambda reads isDestination at tap time, not bind time. The listener has no null
        // check, so it must be set before taps.
        holder.container.setOnClickListener(view -> onSelectStreetListener.selectStreet(item, isDestination));
    }

    @Override
    public int getItemCount() {
        return streets.size();
    }

    /**
     * Stores the given list object itself. The caller must notify the adapter after replacing it.
     */
    public void setStreets(List<UbicacionWrapper> streets) {
        this.streets = streets;
    }

    public List<UbicacionWrapper> getStreets() {
        return streets;
    }

    public static class StreetViewHolder extends RecyclerView.ViewHolder{

        TextView tvAddress;
        View container;

        public StreetViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_item_search_point_address);
            tvAddress.setTypeface(FontManager.getInstance().getRegular());
            container = itemView.findViewById(R.id.container_item_search_point_address);
        }

        public void bindItem(UbicacionWrapper wrapper){
            tvAddress.setText(wrapper.getUbicacionName());
        }
    }

    public interface OnSelectStreetListener {
        void selectStreet(UbicacionWrapper uWrapper, boolean isDestination);
    }
}
