/*
 * A floating action button from the clans FAB library that applies the app's semibold typeface
 * from FontManager to its label each time the label text is set. The label view is found through
 * the tag stored under R.id.fab_label.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.Label;
import com.github.clans.fab.R;

import es.quavovik.emt.utils.FontManager;

public class CustomFloatingActionButton extends FloatingActionButton {

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setLabelText(String labelText) {
        super.setLabelText(labelText);

        TextView label = getLabelView();
        // When no label is tagged on the button, getLabelView returns null and only the text is
        // set.
        if (label != null) {
            label.setTypeface(FontManager.getInstance().getSemiBold());
        }
    }

    public Label getLabelView() {
        return (Label) getTag(R.id.fab_label);
    }
}
