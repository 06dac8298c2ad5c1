/*
 * Shows recent line-stop searches followed by favourite stops in one RecyclerView list, both read
 * from their tables by populateAdapter. onBindViewHolder maps a flat position onto the two lists
 * and marks the first favourite row with a favourites header. Each row's click reports the stop id
 * and a display name to the OnSelectLineStopListener. Both lists start empty, so nothing shows
 * until populateAdapter has run.
 */
package es.quavovik.emt.entrance.searchlinestop.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.LineStopFav;
import es.quavovik.emt.model.LineStopFavTable;
import es.quavovik.emt.model.RecentLineStopSearched;
import es.quavovik.emt.model.RecentLineStopSearchedTable;
import es.quavovik.emt.model.custom.IAddress;
import es.quavovik.emt.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class SearchLineStopAdapter extends RecyclerView.Adapter<SearchLineStopAdapter.LineStopViewHolder>{

    /**
     * Favourites, placed after all recent entries in position order.
     */
    private List<IAddress> addresesFav = new ArrayList<>();
    private List<IAddress> recentSearch = new ArrayList<>();
    private OnSelectLineStopListener onSelectLineStopListener;

    public void setOnSelectLineStopListener(OnSelectLineStopListener onSelectLineStopListener) {
        this.onSelectLineStopListener = onSelectLineStopListener;
    }

    public void populateAdapter() {
        addresesFav.clear();
        recentSearch.clear();
        addresesFav.addAll(LineStopFavTable.getCurrent().findAll());
        // findLast(3) caps the recent part of the list. Unlike AllLineStopSearchableAdapter, this
        // reload notifies observers so the list redraws.
        recentSearch.addAll(RecentLineStopSearchedTable.getCurrent().findLast(3));
        notifyDataSetChanged();
    }

    @Override
    public LineStopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_line_stop,parent,false);
        return new LineStopViewHolder(view);

    }

    @Override
    public void onBindViewHolder(LineStopViewHolder holder, int position) {
        final IAddress lineStop;
        // Positions below recentSearch.size() are recents; the rest index favourites after
        // subtracting that size. For example, 2 recents and 4 favourites give 6 rows: position 1
        // is recent 1, position 2 is favourite 0 and position 5 is favourite 3.
        if(position<recentSearch.size())
            lineStop = recentSearch.get(position);
        else
            lineStop = addresesFav.get(position-recentSearch.size());
        // The header shows only on the first favourite row, position 2 in that example. With no
        // favourites that position is never bound, so no header appears.
        holder.bindItem(lineStop,position==recentSearch.size());
        holder.containerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SearchLineStopAdapter.this.onSelectLineStopListener!=null){
                    // Dispatches on the runtime type: recents report getName and favourites report
                    // getFavName. Any other IAddress produces no callback.
                    if(lineStop instanceof RecentLineStopSearched)
                        SearchLineStopAdapter.this.onSelectLineStopListener.selectLineStop(((RecentLineStopSearched) lineStop).getLineStopId(),((RecentLineStopSearched) lineStop).getName(),false);
                    else if (lineStop instanceof LineStopFav)
                        SearchLineStopAdapter.this.onSelectLineStopListener.selectLineStop(((LineStopFav) lineStop).getLineStopId(),((LineStopFav) lineStop).getFavName(),false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is recents plus favourites, which matches the split in onBindViewHolder.
        return addresesFav.size() + recentSearch.size();
    }

    /**
     * Callback shared with AllLineStopSearchableAdapter. lineStopId and name identify the chosen
     * stop; both calls in this adapter pass false for salvarReciente.
     */
    public interface OnSelectLineStopListener {
        void selectLineStop(Long lineStopId, String name, boolean salvarReciente);
    }

    /**
     * Same layout and view setup as the holder in AllLineStopSearchableAdapter, but this one binds
     * any IAddress through getFullAddress.
     */
    public static class LineStopViewHolder extends RecyclerView.ViewHolder{

        ViewGroup containerHeader;
        TextView tvHeader;
        ViewGroup containerAddress;
        ImageView imgAddress;
        TextView tvAddress;
        View separator;
        View container;

        public LineStopViewHolder(View itemView) {
            super(itemView);
            containerHeader = (ViewGroup) itemView.findViewById(R.id.container_item_search_line_stop_header);
            containerHeader.setVisibility(View.GONE);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_item_search_line_stop_header);
            tvHeader.setText(I18nUtils.getTranslatedResource(R.string.TR_FAVORITOS));
            tvHeader.setTypeface(FontManager.getInstance().getRegular());
            containerAddress = (ViewGroup) itemView.findViewById(R.id.container_item_search_line_stop_address);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_item_search_line_stop_address);
            tvAddress.setTypeface(FontManager.getInstance().getRegular());

            separator = itemView.findViewById(R.id.v_item_search_line_stop_separator);
            container = itemView;

        }

        public void bindItem(IAddress lineStop, boolean header) {
            // Visibility is set both ways so a recycled holder does not keep the header from an
            // earlier position.
            containerHeader.setVisibility(header?View.VISIBLE:View.GONE);
            tvAddress.setText(lineStop.getFullAddress());
        }
    }
}
