/*
 * Shows a caller-supplied list of locations, one text row each, and hands the tapped location to
 * an OnSelectStreetListener. The caller provides the data through setStreets and must refresh the
 * adapter afterwards. The adapter does not notify itself.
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

public class SearchStreetsAdapter extends RecyclerView.Adapter<SearchStreetsAdapter.StreetViewHolder> {

    private OnSelectStreetListener onSelectStreetListener;

    /**
     * Starts empty, so the list shows nothing until setStreets is called.
     */
    private List<UbicacionWrapper> streets = new ArrayList<>();

    public void setOnSelectStreetListener(OnSelectStreetListener l) {
        onSelectStreetListener = l;
    }

    @NonNull
    @Override
    public StreetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_street, parent, false);
        return new StreetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StreetViewHolder holder, int position) {
        UbicacionWrapper item = streets.get(position);
        holder.bindItem(item);
        // The listener is called without a null check. It must be set before any row can be
        // tapped, or the tap throws a NullPointerException.
        holder.container.setOnClickListener(view -> onSelectStreetListener.selectStreet(item));
    }

    @Override
    public int getItemCount() {
        return streets.size();
    }

    /**
     * Keeps the given list object itself rather than a copy. Later changes to it show up on the
     * next bind.
     */
    public void setStreets(List<UbicacionWrapper> streets) {
        this.streets = streets;
    }

    /**
     * Returns the same list object the adapter reads from.
     */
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
        void selectStreet(UbicacionWrapper uWrapper);
    }
}
