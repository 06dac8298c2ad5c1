/*
 * Renders a list of text-and-listener pairs as clickable rows. Each row is a single styled
 * I18nTextView built in instantiateParentView, so no child views are registered in the holder.
 * configureViewForDrawing then puts the pair's text on the row and attaches its click listener to
 * the whole row.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.MetricUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

class StopDetailsMenuAdapter extends CompactListViewAdapter<Pair<String, View.OnClickListener>> {

    @Override
    protected long getItemId(int position, Pair<String, View.OnClickListener> pair) {
        // Row ids come from the label's hash, so two entries with the same text share an id, and a
        // null label throws here.
        return pair.first.hashCode();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        I18nTextView tv = new I18nTextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_14px));
        tv.setTypeface(FontManager.getInstance().getRegular());
        tv.setPadding(MetricUtils.dp(10), MetricUtils.dp(5), MetricUtils.dp(10), MetricUtils.dp(5));
        tv.setTextColor(context.getResources().getColor(R.color.color_878789));
        return tv;
    }

    @Override
    protected void configureViewForDrawing(final int position, Pair<String, View.OnClickListener> item, ViewHolder holder) {
        TextView mainView = (TextView) holder.getParent();
        mainView.setText(item.first);
        mainView.setOnClickListener(item.second);
    }
}
