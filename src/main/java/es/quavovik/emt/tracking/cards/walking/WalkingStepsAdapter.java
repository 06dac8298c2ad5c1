/*
 * Adapts a list of step strings, showing each one as a single text view built in code with the
 * same 12px light grey style as the card step rows. No child views are registered in the holder,
 * so the parent view itself receives the text.
 */
package es.quavovik.emt.tracking.cards.walking;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

public class WalkingStepsAdapter extends CompactListViewAdapter<String>
{
    @Override
    protected View instantiateParentView(int i, Context pContext, ViewGroup viewGroup)
    {
        I18nTextView textView = new I18nTextView(pContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pContext.getResources().getDimension(R.dimen.text_12px));
        textView.setTypeface(FontManager.getInstance().getLight());
        textView.setTextColor(pContext.getResources().getColor(R.color.color_6c6c6c));
        return textView;
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder pViewHolder)
    {

    }

    @Override
    protected void configureViewForDrawing(int pPosition, String pItem, ViewHolder pViewHolder)
    {
        // The cast relies on instantiateParentView having created the parent view.
        String stepText = pItem;
        ((TextView) pViewHolder.getParent()).setText(stepText);
    }

    @Override
    protected long getItemId(int i, String pItem)
    {
        // The item id is the position, so an item's id changes whenever its position in the list
        // changes.
        return i;
    }
}
