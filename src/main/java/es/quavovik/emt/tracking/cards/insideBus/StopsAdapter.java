/*
 * Renders a list of line stops as a vertical strip by supplying the row id, the held view, the
 * layout choice and the text setup that its list base class uses; each row's layout and font
 * depend on whether it is the first, a middle or the last position.
 */
package es.quavovik.emt.tracking.cards.insideBus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

class StopsAdapter extends CompactListViewAdapter<LineStop> {
    public StopsAdapter() {
    }

    /**
     * Prefers the numeric oid and otherwise parses the line stop id string, so a stop without an
     * oid needs a numeric id; a null item gives -1.
     */
    protected long getItemId(int index, LineStop item) {
        if (item != null) {
            return item.getOid() != null ? item.getOid() : Long.parseLong(item.getLineStopId());
        } else {
            return -1;
        }
    }

    protected void addViewsToViewHolder(ViewHolder holder) {
        holder.addView(R.id.bus_stop_text_stop);
    }

    protected View instantiateParentView(int position, Context c, ViewGroup parent) {
        // The last position is tested before the first, so a one-item list (count 1, position 0)
        // gets the last-stop layout.
        if (position == getCount() - 1) {
            return LayoutInflater.from(c).inflate(R.layout.item_last_bus_stop_simple_new, parent, false);
        } else if (position == 0) {
            return LayoutInflater.from(c).inflate(R.layout.item_first_bus_stop_simple_new, parent, false);
        } else {
            return LayoutInflater.from(c).inflate(R.layout.item_middle_bus_stop_simple_new, parent, false);
        }
    }

    protected void configureViewForDrawing(int position, LineStop item, ViewHolder viewHolder) {
        TextView stopName = (TextView) viewHolder.getView(R.id.bus_stop_text_stop);
        stopName.setText(item.getDenominacion());
        stopName.setTextColor(EMTApplication.getInstance().getResources().getColorStateList(R.color.tcs_6c6c6c_to_6c6c6c_50a));
        // Only the two end rows use semi-bold; every middle row uses the light face, and all rows
        // share one color state list.
        stopName.setTypeface(position == 0 || position == getCount() - 1 ? FontManager.getInstance().getSemiBold() : FontManager.getInstance().getLight());
    }
}
