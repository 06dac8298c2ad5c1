/*
 * Supplies rows for the bus stop list, each a single TextView built in code with the translated
 * stop name and the oid as the row id. Because the row itself is the text view, no child views are
 * registered and drawing writes straight to the holder's parent.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busStopChooser;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.MetricUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

class BusStopChooserAdapter extends CompactListViewAdapter<LineStop> {

    @Override
    protected long getItemId(int position, LineStop lineStop) {
        return lineStop.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        final I18nTextView textView = new I18nTextView(context);
        // One line with an ellipsis at the end keeps every row the same height however long the
        // stop name is.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The dimension resource is already in pixels, so the size is given in px to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_16px));
        textView.setTypeface(FontManager.getInstance().getRegular());
        textView.setTextColor(context.getResources().getColor(R.color.color_959595));
        // 20dp padding on all four sides, converted to pixels by MetricUtils.dp.
        textView.setPadding(
                MetricUtils.dp(20),
                MetricUtils.dp(20),
                MetricUtils.dp(20),
                MetricUtils.dp(20));

        return textView;
    }

    @Override
    protected void configureViewForDrawing(int position, LineStop lineStop, ViewHolder holder) {
        // Safe to cast because instantiateParentView always returns an I18nTextView.
        final TextView textName = (TextView) holder.getParent();
        textName.setText(lineStop.getTranslatedDenominacion());
    }
}
