/*
 * Shows each SubLine as one row of the item_line_route layout, with only its name in the
 * from-to-stop text view. The CompactListViewAdapter base inflates the row view, registers its
 * child views in a holder, and then fills them for each position.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

/**
 * Sub line adapter class used in the line routes dialog.
 */
public class SubLineAdapter extends CompactListViewAdapter<SubLine> {

    @Override
    protected long getItemId(int position, SubLine element) {
        // Row ids come from the subline's oid rather than from its position.
        return element.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
        holder.addView(R.id.line_route_text_from_stop_to_stop);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_line_route, parent, false);
    }

    @Override
    protected void configureViewForDrawing(int position, SubLine element, ViewHolder viewHolder) {
        TextView textFromToStop = (TextView) viewHolder.getView(R.id.line_route_text_from_stop_to_stop);
        textFromToStop.setText(element.getName());
    }


}
