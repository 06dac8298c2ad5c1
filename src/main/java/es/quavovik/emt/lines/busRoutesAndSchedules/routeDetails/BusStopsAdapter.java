/*
 * Feeds the stop list for one route, drawing the stops in order and then the first stop again as a
 * closing row. Each position uses one of four row layouts: first, last, a change of direction
 * where sentidoRuta differs from the row before, or normal. Binding a row reads the stop's
 * incidence count from LineStopTable and bolds the stop that matches thisStop. It also fills a
 * flexbox with one icon per line serving the stop, caching each line's icon type by public id.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.MetricUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter used to fill bus stop list.
 */
class BusStopsAdapter extends BaseAdapter {

    /**
     * Item view types.
     */
    private static final int ITEM_TYPE_FIRST = 0;
    /**
     * These values, together with ITEM_TYPE_FIRST, are returned as view types, so each must stay
     * between 0 and getViewTypeCount() minus one.
     */
    private static final int ITEM_TYPE_MIDDLE = 1;
    private static final int ITEM_TYPE_LAST = 2;
    private static final int ITEM_TYPE_NORMAL = 3;

    /**
     * The context this adapter is currently associated with.
     */
    private Context mContext;

    /**
     * The items to fill this adapter.
     */
    private List<LineLineStop> mListItems = new LinkedList<LineLineStop>();

    private final Line mLine;
    /**
     * Maps a line's public id to the icon type used in its icon URL. It is filled lazily in
     * getView and never cleared.
     */
    private HashMap<String, String> mHashLineTypes = new HashMap<String, String>();

    /**
     * The line stop id to show in bold; when it is null, no typeface is changed.
     */
    private String mthisStop;

    public BusStopsAdapter(Context context, final Line nLine, final String thisStop) {
        mContext = context;
        this.mLine = nLine;
        this.mthisStop = thisStop;
    }

    @Override
    public int getCount() {
        // One extra row repeats the first stop after the last one. An empty list gives no rows at
        // all, not a lone closing row. With 3 stops the count is 4.
        return mListItems.isEmpty() ? 0 : mListItems.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the closing row are checked first, so with 3 stops, positions 0 and 3 get
        // the first and last layouts whatever their direction.
        if (position == 0)
            return ITEM_TYPE_FIRST;

        if (position == getCount() - 1)
            return ITEM_TYPE_LAST;

        LineLineStop prevItem = this.getItem(position - 1);
        LineLineStop currItem = this.getItem(position);
        // A row whose direction differs from the row before gets the middle layout; null
        // directions are compared as empty strings.
        if (prevItem != null && currItem != null &&
                !StringUtils.getStringNullSafe(prevItem.getSentidoRuta()).equals(StringUtils.getStringNullSafe(currItem.getSentidoRuta()))) {
            return ITEM_TYPE_MIDDLE;
        }

        return ITEM_TYPE_NORMAL;
    }

    @Override
    public LineLineStop getItem(int position) {
        // Positions past the closing row, or below zero, give null, and getView then binds
        // nothing.
        if (position > mListItems.size())
            return null;

        if (position < 0)
            return null;

        // The extra last position shows the first item again.
        if (position == mListItems.size())
            position = 0;

        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated only when none is recycled. Because four view types are
            // declared, the list hands back only a view of the same type, so the recycled layout
            // matches the position.
            switch (getItemViewType(position)) {
                case ITEM_TYPE_FIRST:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_stop_first, parent, false);
                    break;
                case ITEM_TYPE_MIDDLE:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_stop_middle, parent, false);
                    break;
                case ITEM_TYPE_LAST:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_stop_last, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_stop, parent, false);
                    break;
            }

            injectViewHolder(convertView);
        }

        final LineLineStop item = getItem(position);
        if (item != null) {
            // The stop record is fetched on every bind and is used only for its incidence count.
            LineStop stop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, StringUtils.getStringNullSafe(item.getIdLineStop()));
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.stopName.setText(item.getName());

            if (mthisStop != null) {
                if (mthisStop.equals(item.getIdLineStop()))
                    viewHolder.stopName.setTypeface(FontManager.getInstance().getBold());
                else {
                    // Only normal rows are reset to regular; first, middle and last rows that
                    // don't match keep whatever typeface their view already has.
                    if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                        viewHolder.stopName.setTypeface(FontManager.getInstance().getRegular());
                    }
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between stops with and without incidences.
            viewHolder.exclamationIcon.setVisibility(stop != null && stop.getStopIncidencesCount() != 0 ? View.VISIBLE : View.INVISIBLE);
            // Recycled rows still hold the previous stop's icons, so the flexbox is emptied before
            // it is filled.
            viewHolder.listLines.removeAllViews();

            if (item.getLinesLineStop() != null && item.getLinesLineStop().size() > 0) {
                for (String lineId : item.getLinesLineStop()) {
                    ImageView imageLine = new ImageView(mContext);

                    int dimension = (int) mContext.getResources().getDimension(R.dimen.list_paradas_line_icon_size);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(dimension, dimension);
                    params.rightMargin = MetricUtils.dp(5);
                    params.bottomMargin = MetricUtils.dp(5);
                    imageLine.setLayoutParams(params);

                    // A line's icon type is looked up in LineTable once and then served from the
                    // cache. An unknown line falls back to "R", which is cached as well, so that
                    // line is not queried again.
                    String typeLineFormatted = mHashLineTypes.get(lineId);
                    if (StringUtils.isEmpty(typeLineFormatted)) {
                        Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, lineId);
                        if (line != null) {
                            typeLineFormatted = line.getTypeLineForIconGeneration();
                        } else {
                            typeLineFormatted = "R";
                        }
                        mHashLineTypes.put(lineId, typeLineFormatted);
                    }

                    EMTApplication.getInstance().getImageLoader().displayImage(
                            GenericUtils.getLineIconURL("100", typeLineFormatted, lineId, false), imageLine);

                    viewHolder.listLines.addView(imageLine);
                }
            } else {
                // With no lines listed, one icon-sized ImageView with no image loaded is added in
                // place of the icons.
                ImageView imageLine = new ImageView(mContext);

                int dimension = (int) mContext.getResources().getDimension(R.dimen.list_paradas_line_icon_size);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(dimension, dimension);
                params.rightMargin = MetricUtils.dp(5);
                params.bottomMargin = MetricUtils.dp(5);
                imageLine.setLayoutParams(params);

                viewHolder.listLines.addView(imageLine);
            }
        }

        return convertView;
    }

    /**
     * Keeps the caller's list itself and calls no notifyDataSetChanged, so the caller must refresh
     * the list afterwards.
     */
    public void setListElements(List<LineLineStop> lineStops) {
        mListItems = lineStops;
    }

    private void injectViewHolder(View parent) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.stopName = (TextView) parent.findViewById(R.id.bus_stop_name);
        viewHolder.listLines = (FlexboxLayout) parent.findViewById(R.id.bus_stop_list_lines);
        viewHolder.exclamationIcon = (ImageView) parent.findViewById(R.id.bus_stop_icon_exclamation);
        parent.setTag(viewHolder);
    }

    /**
     * Child views are found once per inflated row and stored as the row's tag, which getView reads
     * back when binding.
     */
    private class ViewHolder {
        TextView stopName;
        FlexboxLayout listLines;
        ImageView exclamationIcon;
    }
}
