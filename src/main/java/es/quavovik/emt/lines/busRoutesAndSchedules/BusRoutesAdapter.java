/*
 * Draws one row per bus line. Each row shows the two ends of the line's name, the line's icon and
 * an incidence marker. configureViewForDrawing splits the name on " - ", loads the icon through
 * the application's image loader and shows the marker only when the line has active incidences.
 * Tapping the marker opens IncidenciasActivity with the reference ids of the line or of its
 * sublines. Row ids come from each line's oid.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.IncidenciasActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;

public class BusRoutesAdapter extends CompactListViewAdapter<Line> {

    @Override
    protected long getItemId(int position, Line entity) {
        // Row ids are the line's stored oid, so an item keeps the same id whatever its position
        // after sorting or filtering.
        return entity.getOid();
    }

    @Override
	protected void addViewsToViewHolder(ViewHolder viewHolder) {
		viewHolder.addView(R.id.bus_route_list_sublineas);
		viewHolder.addView(R.id.bus_route_icon_exclamation);
		viewHolder.addView(R.id.bus_route_text_first_bus_stop);
		viewHolder.addView(R.id.bus_route_text_last_bus_stop);
		viewHolder.addView(R.id.bus_route_text_order_number);
	}

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_bus_route, parent, false);
    }

    @Override
    protected void configureViewForDrawing(int position, final Line item, ViewHolder viewHolder) {
        // A row whose item or line id is null is left without any configuration.
        if (item != null && item.getLineId() != null) {
            String name = item.getName();
            // Only the first two parts are used: "Centre - Port" gives "Centre" and "Port", while
            // a name without " - " leaves lastPlace empty, so its label is hidden.
            String[] nameSplitted = name.split(" - ");
            final String firstPlace = nameSplitted[0].trim();
            final String lastPlace = nameSplitted.length > 1 ? nameSplitted[1].trim() : "";

            // The sublines indicator is always hidden
            viewHolder.getView(R.id.bus_route_list_sublineas).setVisibility(View.GONE);

            TextView firstDirection = (TextView) viewHolder.getView(R.id.bus_route_text_first_bus_stop);
            if (!StringUtils.isEmpty(firstPlace)) {
                firstDirection.setText(firstPlace);
                firstDirection.setVisibility(View.VISIBLE);
            } else {
                firstDirection.setVisibility(View.GONE);
            }

            TextView lastDirection = (TextView) viewHolder.getView(R.id.bus_route_text_last_bus_stop);
            if (!StringUtils.isEmpty(lastPlace)) {
                lastDirection.setText(lastPlace);
                lastDirection.setVisibility(View.VISIBLE);
            } else {
                lastDirection.setVisibility(View.GONE);
            }

            ImageView imageRoutesItem = (ImageView) viewHolder.getView(R.id.bus_route_text_order_number);

            // The icon URL is built from the line's type and public id, and the content
            // description names the line for screen readers.
            EMTApplication.getInstance().getImageLoader()
                    .displayImage(GenericUtils.getLineIconURL("100", item.getTypeLineForIconGeneration(), item.getPublicId(), false), imageRoutesItem);
            imageRoutesItem.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), item.getPublicId()));

            viewHolder.getParent().requestLayout();

            View incidenciaImageview = viewHolder.getView(R.id.bus_route_icon_exclamation);
            incidenciaImageview.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_INCIDENCIA_EN_LINEA_PLACEHOLDER), item.getPublicId()));

            // The marker is visible only for a positive active-incidence count and hidden
            // otherwise.
            if (item.getActiveIncidencesCount() > 0) {
                incidenciaImageview.setVisibility(View.VISIBLE);
            } else {
                incidenciaImageview.setVisibility(View.GONE);
            }

            // Set on every bind so the click uses this row's item. It sends the reference ids of
            // all sublines, or only the line's own reference id when it has none.
            incidenciaImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> lineIdList = new ArrayList<>();

                    if (item.hasSublines()) {
                        for (SubLine sl : item.getSubLines()) {
                            lineIdList.add(sl.getReferenceId());
                        }
                    } else {
                        lineIdList.add(item.getReferenceId());
                    }

                    IncidenciasActivity.start(v.getContext(), lineIdList);
                }
            });
        }
    }
}
