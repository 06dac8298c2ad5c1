/*
 * Lists LineDirectionRoute items as rows of item_bus_subroute that show only the denomination,
 * with the last-stop view hidden. Tapping a row reads that route again by oid from
 * LineDirectionRouteTable. It then opens RouteDetailsActivity with a one-element list and an empty
 * string.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.LineDirectionRouteTable;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;

/**
 * Sub route adapter class used in the bus subroute list.
 */
public class SubroutesAdapter extends CompactListViewAdapter<LineDirectionRoute> {

    @Override
    protected long getItemId(int position, LineDirectionRoute element) {
        return element.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
        holder.addView(R.id.bus_subroute_text_first_stop);
        holder.addView(R.id.bus_subroute_text_last_stop);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_bus_subroute, parent, false);
    }

    @Override
    protected void configureViewForDrawing(final int position, final LineDirectionRoute element, final ViewHolder viewHolder) {
        TextView firstStopText = (TextView) viewHolder.getView(R.id.bus_subroute_text_first_stop);
        firstStopText.setText(element.getDenomination());
        // The layout holds a last-stop field, but this adapter never fills it, so the field is
        // hidden on every row.
        viewHolder.getView(R.id.bus_subroute_text_last_stop).setVisibility(View.GONE);
        // The listener is set again on each bind and replaces the previous one, so a recycled row
        // opens the route it currently shows.
        viewHolder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LineDirectionRoute> data = new ArrayList<LineDirectionRoute>();
                LineDirectionRouteTable routeTable = LineDirectionRouteTable.getCurrent();
                // The route passed on is the stored row found for this element's oid, not the
                // adapter's element object.
                LineDirectionRoute route = routeTable.findOneWithColumn(routeTable.columnOid, element.getOid());
                data.add(route);

                RouteDetailsActivity.startActivity(viewHolder.getContext(), data, "");
            }
        });
    }
}
