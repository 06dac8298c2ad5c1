/*
 * Builds one RecyclerView list that shows up to three recent POI searches first and the saved
 * favourites after them. populateAdapter fills both lists from the local tables: favourite bus
 * stops, metro stations, bike stations and POIs, plus the recent searches. It does not notify the
 * adapter, so the caller must call it and then refresh the view. onBindViewHolder maps each
 * position onto one of the two lists and marks the first favourite row so it shows the favourites
 * header. A tapped row's wrapper goes to an optional OnSelectAddressListener.
 */
package es.quavovik.emt.calculateroute.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationFavTable;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopFavTable;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationFavTable;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.POIFavTable;
import es.quavovik.emt.model.RecentPOISearched;
import es.quavovik.emt.model.RecentPOISearchedTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.AddressViewHolder> {

    /**
     * Favourites in this order: bus stops, metro stations, bike stations, then POI favourites.
     * They are shown after the recent searches.
     */
    private List<UbicacionWrapper> addresesFav = new ArrayList<>();
    /**
     * Recent searches, filled from at most three records. They occupy the first positions of the
     * list.
     */
    private List<UbicacionWrapper> recentSearch = new ArrayList<>();
    private OnSelectAddressListener onSelectAddressListener;

    public void setOnSelectAddressListener(OnSelectAddressListener l) {
        onSelectAddressListener = l;
    }

    /**
     * Clears both lists before reloading, so repeated calls do not duplicate rows.
     */
    public void populateAdapter() {
        addresesFav.clear();
        recentSearch.clear();
        ArrayList<String> idsLineStopFavs = LineStopFavTable.getCurrent().findAllValuesOfColumnAsStringList(LineStopFavTable.getCurrent().columnLineStopId);
        // The stop lookup runs only when the id list is not reported empty. The metro and bike
        // blocks below use the same guard.
        if (!GenericUtils.isEmptyArray(idsLineStopFavs)) {
            for (LineStop lineStopItem : LineStopTable.getCurrent().getLineStopsById(idsLineStopFavs)) {
                UbicacionWrapper uw = new UbicacionWrapper(lineStopItem);
                addresesFav.add(uw);
            }
        }
        ArrayList<String> favMetroIds = MetroStationFavTable.getCurrent().findAllValuesOfColumnAsStringList(MetroStationFavTable.getCurrent().columnMetroStationId);
        if (!GenericUtils.isEmptyArray(favMetroIds)) {
            for (MetroStation metroStation : MetroStationTable.getCurrent().getMetroStationsById(favMetroIds)) {
                UbicacionWrapper uw = new UbicacionWrapper(metroStation);
                addresesFav.add(uw);
            }
        }
        // Bike favourites are matched through the station number column, not an id column.
        ArrayList<String> favBikeStationIds = BikeStationFavTable.getCurrent().findAllValuesOfColumnAsStringList(BikeStationFavTable.getCurrent().columnNumber);
        if (!GenericUtils.isEmptyArray(favBikeStationIds)) {
            for (BikeStation bikeStationItem : BikeStationTable.getCurrent().getBikeStationsById(favBikeStationIds)) {
                UbicacionWrapper uw = new UbicacionWrapper(bikeStationItem);
                addresesFav.add(uw);
            }
        }
        List<POIFav> POIFavs = POIFavTable.getCurrent().findAll();
        for (POIFav poi : POIFavs) {
            UbicacionWrapper uw = new UbicacionWrapper(poi);
            addresesFav.add(uw);
        }

        // Requests at most three records.
        List<RecentPOISearched> recentList = RecentPOISearchedTable.getCurrent().findLast(3);
        for (RecentPOISearched recentPOI : recentList) {
            // Copies number, location, street and type into a new POIFav so the recent entry is
            // wrapped and drawn like a favourite POI. No other fields are set.
            POIFav favPOI = new POIFav();
            favPOI.setNumber(recentPOI.getNumber());
            favPOI.setLocation(recentPOI.getLocation());
            favPOI.setStreet(recentPOI.getStreet());
            favPOI.setType(recentPOI.getType());
            UbicacionWrapper uw = new UbicacionWrapper(favPOI);
            recentSearch.add(uw);
        }
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_point, parent, false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        UbicacionWrapper address;

        // Positions below recentSearch.size() are recent searches, and the rest are offset into
        // the favourites. For example, with 2 recent and 5 favourites, position 4 reads
        // addresesFav.get(2).
        if (position < recentSearch.size()) {
            address = recentSearch.get(position);
        } else {
            address = addresesFav.get(position - recentSearch.size());
        }

        // Only the row at index recentSearch.size() shows the header, which is the first
        // favourite. With no recent searches this is row 0.
        holder.bindItem(address, position == recentSearch.size());

        // Keeps an effectively final copy so the anonymous listener can capture it.
        UbicacionWrapper finalAddress = address;
        // A new listener is set on every bind, which replaces the one left on a recycled holder. A
        // null listener makes taps do nothing.
        holder.containerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectAddressListener != null) {
                    onSelectAddressListener.selectAddress(finalAddress);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Recent and favourite rows form one combined count.
        return addresesFav.size() + recentSearch.size();
    }

    /**
     * Looks up its views once per inflated row. The header starts hidden and already holds the
     * translated favourites title.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        ViewGroup containerHeader;
        TextView tvHeader;
        ViewGroup containerAddress;
        TextView tvAddress;
        ImageView imgAddress;
        View separator;
        View container;
        ViewGroup busStopImage;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);

            containerHeader = itemView.findViewById(R.id.container_item_search_point_header);
            containerHeader.setVisibility(View.GONE);
            tvHeader = itemView.findViewById(R.id.tv_item_search_point_header);
            tvHeader.setText(I18nUtils.getTranslatedResource(R.string.TR_FAVORITOS));
            tvHeader.setTypeface(FontManager.getInstance().getRegular());
            containerAddress = itemView.findViewById(R.id.container_item_search_point_address);

            tvAddress = itemView.findViewById(R.id.tv_item_search_point_address);
            tvAddress.setTypeface(FontManager.getInstance().getRegular());
            imgAddress = itemView.findViewById(R.id.img_item_search_point_address);
            separator = itemView.findViewById(R.id.v_item_search_point_separator);
            container = itemView;
            busStopImage = itemView.findViewById(R.id.img_item_search_point_address_bus_stop);
        }

        /**
         * Visibility is reset on every bind because holders are reused. Bus stops hide the icon
         * and show the separate bus-stop view. Metro, bike and POI rows set their own drawable.
         */
        public void bindItem(UbicacionWrapper wrapper, boolean header) {
            containerHeader.setVisibility(header ? View.VISIBLE : View.GONE);
            tvAddress.setText(wrapper.getUbicacionName());
            imgAddress.setVisibility(View.VISIBLE);
            busStopImage.setVisibility(View.GONE);
            if (wrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_PARADA) {
                imgAddress.setVisibility(View.GONE);
                busStopImage.setVisibility(View.VISIBLE);
            } else if (wrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_METRO) {
                imgAddress.setImageResource(R.drawable.ic_metro_station);
            } else if (wrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_VALENBISI) {
                imgAddress.setImageResource(R.drawable.ic_bike_station);
            } else if (wrapper.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_POI) {
                imgAddress.setImageResource(R.drawable.ic_map_marker);
            }

        }
    }

    /**
     * Receives the wrapper of the row the user tapped.
     */
    public interface OnSelectAddressListener {
        void selectAddress(UbicacionWrapper ubicacionWrapper);
    }
}
