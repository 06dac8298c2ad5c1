/*
 * Lists sub-lines in rows inflated from item_line_route, each showing the sub-line name in its one
 * registered text view, with the sub-line's oid as the row id. The base adapter calls
 * addViewsToViewHolder to register that view id, so configureViewForDrawing can fetch it from the
 * holder instead of searching the row again.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

public class SubLinesAdapter extends CompactListViewAdapter<SubLine> {

    @Override
    protected long getItemId(int position, SubLine item) {
        return item.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
        holder.addView(R.id.line_route_text_from_stop_to_stop);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        // Passing the parent with false gives the row the list's layout params without attaching
        // it, since the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.item_line_route, parent, false);
    }

    @Override
    protected void configureViewForDrawing(int position, SubLine item, ViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.line_route_text_from_stop_to_stop);
        textView.setText(item.getName());
    }
}
