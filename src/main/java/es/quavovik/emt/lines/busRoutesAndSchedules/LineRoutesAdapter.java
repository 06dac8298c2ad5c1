/*
 * Shows each direction route of a line as a row holding only its denomination text. The row layout
 * is inflated from item_line_route, and row ids are the route's stored oid.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

/**
 * Adapter of the direction routes of a line.
 */
class LineRoutesAdapter extends CompactListViewAdapter<LineDirectionRoute> {

    @Override
    protected long getItemId(int position, LineDirectionRoute entity) {
        return entity.getOid();
    }

    @Override
	protected void addViewsToViewHolder(ViewHolder viewHolder) {
		viewHolder.addView(R.id.line_route_text_from_stop_to_stop);
	}

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_line_route, parent, false);
    }

    @Override
    protected void configureViewForDrawing(int position, LineDirectionRoute item, ViewHolder viewHolder) {
        TextView denomination = (TextView) viewHolder.getView(R.id.line_route_text_from_stop_to_stop);
        // The denomination is the row's only text; a null denomination leaves the row's text
        // empty.
        denomination.setText(item.getDenomination());
    }

}
