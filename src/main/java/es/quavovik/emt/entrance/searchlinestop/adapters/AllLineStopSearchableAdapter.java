/*
 * Lists line stops matching a text filter, loaded from LineStopTable, and reports a tapped stop to
 * the shared SearchLineStopAdapter.OnSelectLineStopListener. One of the populateAdapter overloads
 * fills mLineStops. The RecyclerView then reads rows through getItemCount and onBindViewHolder,
 * and each row's click sends the stop's oid and translated name with true for salvarReciente. The
 * three overloads differ in what they pass to findByNameOrNumber as its second argument and in
 * whether the hits are reordered afterwards.
 */
package es.quavovik.emt.entrance.searchlinestop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.utils.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AllLineStopSearchableAdapter extends RecyclerView.Adapter<AllLineStopSearchableAdapter.LineStopViewHolder>{

    private Context mContext;
    private SearchLineStopAdapter.OnSelectLineStopListener mOnSelectLineStopListener;
    /**
     * Backing list for every row. Each populateAdapter overload clears it before adding, so
     * results never pile up across searches.
     */
    private List<LineStop> mLineStops = new ArrayList<>();
    private ArrayList<LineStop> paradasFiltradas = new ArrayList<>();

    public AllLineStopSearchableAdapter(Context context, SearchLineStopAdapter.OnSelectLineStopListener onSelectLineStopListener) {
        this.mContext = context;
        this.mLineStops = new ArrayList<>();
        this.mOnSelectLineStopListener = onSelectLineStopListener;


    }


    /**
     * Searches by name or number with null as the second argument. The filter goes through
     * getStringNullSafe first.
     */
    public void populateAdapter(String filter) {
        mLineStops.clear();
        mLineStops.addAll(LineStopTable.getCurrent().findByNameOrNumber(StringUtils.getStringNullSafe(filter),null));

    }

    /**
     * Same search, but the caller's itinerario list is passed unchanged as the second argument.
     */
    public void populateAdapter(String filter, ArrayList<String> itinerario) {
        mLineStops.clear();
        mLineStops.addAll(LineStopTable.getCurrent().findByNameOrNumber(StringUtils.getStringNullSafe(filter),itinerario));
    }

    /**
     * Limits the search to the keys of hashParadaAndOrder and sorts the hits by the integer each
     * key maps to. A null or empty map leaves ordenParadas empty, and that empty list is what the
     * search receives.
     */
    public void populateAdapter(String filter, ArrayList<String> itinerario, final HashMap<String, Integer> hashParadaAndOrder) {
        mLineStops.clear();
        ArrayList<String> ordenParadas = new ArrayList<>();
        if(hashParadaAndOrder!=null && hashParadaAndOrder.size()>0) {
            ordenParadas.addAll(hashParadaAndOrder.keySet());
        }
        mLineStops.addAll(LineStopTable.getCurrent().findByNameOrNumber(StringUtils.getStringNullSafe(filter),ordenParadas));
        // Sorts ascending by mapped order. With ranks {"12": 2, "7": 1}, stop "7" comes before
        // stop "12". If either stop has no entry in the map, the pair compares as equal.
        Collections.sort(mLineStops, new Comparator<LineStop>() {
            @Override
            public int compare(LineStop lhs, LineStop rhs) {
                Integer first = hashParadaAndOrder.get(lhs.getLineStopId());
                Integer second = hashParadaAndOrder.get(rhs.getLineStopId());
                if(first!=null && second!=null)
                    return first.compareTo(second);
                return 0;
            }
        });
    }

    @Override
    public LineStopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_line_stop,parent,false);
        return new LineStopViewHolder(view);

    }

    @Override
    public void onBindViewHolder(LineStopViewHolder holder, int position) {
        // getItem returns the list element for positions 0 through getItemCount()-1 and null
        // outside that range.
        final LineStop lineStop = getItem(position);
        holder.bindItem(lineStop,position==mLineStops.size());
        // The listener is set again on every bind, so the captured lineStop matches the row's
        // current position after the holder is recycled.
        holder.containerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AllLineStopSearchableAdapter.this.mOnSelectLineStopListener!=null){
                    // Passes true for salvarReciente, whereas SearchLineStopAdapter passes false
                    // for the same callback.
                    AllLineStopSearchableAdapter.this.mOnSelectLineStopListener.selectLineStop(lineStop.getOid(),lineStop.getTranslatedDenominacion(),true);
                }
            }
        });

    }

    private LineStop getItem(int position) {
        if(position>=0 && position < getItemCount()) {
            return mLineStops.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mLineStops.size();
    }

    /**
     * Caches the row's views. The header block starts hidden with its fixed TR_FAVORITOS text, and
     * bindItem toggles it per row.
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

        /**
         * Shows the text built by getDenominacionWithLineStopIdSeparatedByDots. Visibility is set
         * both ways, so a recycled row never keeps a header from an earlier binding.
         */
        public void bindItem(LineStop lineStop, boolean header) {
            containerHeader.setVisibility(header?View.VISIBLE:View.GONE);
            tvAddress.setText(lineStop.getDenominacionWithLineStopIdSeparatedByDots());
        }
    }
}
