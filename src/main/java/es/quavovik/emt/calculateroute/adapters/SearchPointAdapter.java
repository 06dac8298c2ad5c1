/*
 * Feeds a RecyclerView with locations the user can pick: recent point searches come first, then
 * favourite line stops, metro stations, bike stations and POIs, all wrapped as UbicacionWrapper.
 * populateAdapter refills the two backing lists from the *Table singletons. getItemCount and
 * onBindViewHolder map one flat position range across both lists. AddressViewHolder draws each row
 * and shows a favourites header above the first favourite, and a tap hands that row's wrapper to
 * the OnSelectAddressListener if one is set.
 */
package es.quavovik.emt.calculateroute.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class SearchPointAdapter extends RecyclerView.Adapter<SearchPointAdapter.AddressViewHolder> {

    /**
     * Favourites in insertion order: line stops, then metro stations, then bike stations, then
     * POIs.
     */
    private List<UbicacionWrapper> addresesFav;
    private List<UbicacionWrapper> recentSearch;

    private OnSelectAddressListener onSelectAddressListener;

    /**
     * Both lists start empty, so the adapter reports zero rows until populateAdapter runs.
     */
    public SearchPointAdapter() {
        super();
        this.addresesFav = new ArrayList<>();
        this.recentSearch = new ArrayList<>();
    }

    /**
     * The listener is read when a row is clicked, not when it is bound, so setting or replacing it
     * later takes effect on rows already on screen.
     */
    public void setOnSelectAddressListener(OnSelectAddressListener onSelectAddressListener) {
        this.onSelectAddressListener = onSelectAddressListener;
    }

    // --- CUSTOM FUNCTIONS --- //

    public void populateAdapter() {
        // Clearing first lets repeated calls rebuild the lists instead of adding duplicate
        // entries.
        this.addresesFav.clear();
        this.recentSearch.clear();

        ArrayList<String> favouriteLines = LineStopFavTable.getCurrent()
                .findAllValuesOfColumnAsStringList(LineStopFavTable.getCurrent().columnLineStopId);
        // The id lookup only runs when GenericUtils.isEmptyArray reports that some favourite ids
        // exist; the same guard protects the metro and bike lookups below.
        if (!GenericUtils.isEmptyArray(favouriteLines)) {
            for (LineStop favouriteLine : LineStopTable.getCurrent().getLineStopsById(favouriteLines)) {
                this.addresesFav.add(new UbicacionWrapper(favouriteLine));
            }
        }

        ArrayList<String> favouriteMetro = MetroStationFavTable.getCurrent()
                .findAllValuesOfColumnAsStringList(MetroStationFavTable.getCurrent().columnMetroStationId);
        if (!GenericUtils.isEmptyArray(favouriteMetro)) {
            for (MetroStation favouriteMetroElement : MetroStationTable.getCurrent().getMetroStationsById(favouriteMetro)) {
                this.addresesFav.add(new UbicacionWrapper(favouriteMetroElement));
            }
        }

        // For bike stations, the favourite table's number column serves as the id passed to
        // getBikeStationsById.
        ArrayList<String> favouriteBike = BikeStationFavTable.getCurrent()
                .findAllValuesOfColumnAsStringList(BikeStationFavTable.getCurrent().columnNumber);
        if (!GenericUtils.isEmptyArray(favouriteBike)) {
            for (BikeStation bikeElement : BikeStationTable.getCurrent().getBikeStationsById(favouriteBike)) {
                this.addresesFav.add(new UbicacionWrapper(bikeElement));
            }
        }

        for (POIFav poiFav : POIFavTable.getCurrent().findAll()) {
            this.addresesFav.add(new UbicacionWrapper(poiFav));
        }

        // Each recent search is copied field by field (number, location, street, type) into a
        // POIFav, so it can be wrapped through the POIFav constructor exactly like a favourite
        // POI.
        for (RecentPOISearched recentPOISearched : RecentPOISearchedTable.getCurrent().findLast(3)) {
            POIFav recentPointToFav = new POIFav();
            recentPointToFav.setNumber(recentPOISearched.getNumber());
            recentPointToFav.setLocation(recentPOISearched.getLocation());
            recentPointToFav.setStreet(recentPOISearched.getStreet());
            recentPointToFav.setType(recentPOISearched.getType());
            this.recentSearch.add(new UbicacionWrapper(recentPointToFav));
        }
    }

    // --- OVERRIDE FUNCTIONS --- //

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_point, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        UbicacionWrapper address;
        // Positions below recentSearch.size() map to recents, and the rest are offset into the
        // favourites; with 2 recents and 5 favourites, position 1 is recent 1, position 2 is
        // favourite 0, and position 6 is favourite 4.
        if (position < this.recentSearch.size()) {
            address = this.recentSearch.get(position);
        } else {
            address = this.addresesFav.get(position - this.recentSearch.size());
        }
        // A second variable is needed because address is assigned in two branches, so it is not
        // effectively final and cannot be captured by the anonymous listener.
        final UbicacionWrapper finalAddress = address;
        // The header shows only on the first favourite, at position recentSearch.size(); with no
        // recents that is row 0, and with no favourites no row reaches that position.
        holder.bindItem(address, position == recentSearch.size());
        // The click listener is replaced on every bind, so a recycled view always reports the item
        // it currently shows.
        holder.containerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchPointAdapter.this.onSelectAddressListener != null) {
                    SearchPointAdapter.this.onSelectAddressListener.selectAddress(finalAddress);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This total must match the index split in onBindViewHolder, or get() would be called past
        // the end of addresesFav.
        return this.addresesFav.size() + this.recentSearch.size();
    }

    // --- INTERFACE AND CLASSES --- //

    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        ViewGroup containerHeader;
        TextView tvHeader;

        ViewGroup containerAddress;
        TextView tvAddress;
        ImageView imgAddress;

        View container;
        View separator;

        public AddressViewHolder(View container) {
            super(container);
            this.containerHeader = (ViewGroup) container.findViewById(R.id.container_item_search_point_header);
            // The header starts hidden, and its translated text and font are set once per holder
            // because they are the same for every row.
            this.containerHeader.setVisibility(View.GONE);
            this.tvHeader = (TextView) container.findViewById(R.id.tv_item_search_point_header);
            this.tvHeader.setText(I18nUtils.getTranslatedResource(R.string.TR_FAVORITOS));
            this.tvHeader.setTypeface(FontManager.getInstance().getRegular());
            this.containerAddress = (ViewGroup) container.findViewById(R.id.container_item_search_point_address);
            this.tvAddress = (TextView) container.findViewById(R.id.tv_item_search_point_address);
            this.tvAddress.setTypeface(FontManager.getInstance().getRegular());
            this.imgAddress = (ImageView) container.findViewById(R.id.img_item_search_point_address);
            this.separator = container.findViewById(R.id.v_item_search_point_separator);
            this.container = container;
        }

        public void bindItem(UbicacionWrapper item, boolean showHeader) {
            // Visibility is set both ways on every bind because holders are recycled and would
            // otherwise keep the header state of a previous row.
            this.containerHeader.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            this.tvAddress.setText(item.getUbicacionName());
            // The icon is chosen from the wrapper's type, and only these four types set an image.
            if (item.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_PARADA) {
                this.imgAddress.setImageResource(R.drawable.ic_line_stop);
            } else if (item.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_METRO) {
                this.imgAddress.setImageResource(R.drawable.ic_metro_station);
            } else if (item.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_VALENBISI) {
                this.imgAddress.setImageResource(R.drawable.ic_bike_station);
            } else if (item.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_POI) {
                this.imgAddress.setImageResource(R.drawable.ic_poi);
            }
        }
    }

    /**
     * Receives the wrapper of the tapped row, which may be a recent search or a favourite.
     */
    public interface OnSelectAddressListener {
        void selectAddress(UbicacionWrapper addressWrapper);
    }
}
