/*
 * Line badge variant drawn on a red rectangle and tinted with the parsed colour of the metro line
 * whose id matches the text.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import es.quavovik.emt.R;
import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroLineTable;

public class EMTMetroLineNumber extends EMTBusLineNumber {
    public EMTMetroLineNumber(Context context) {
        super(context);
        init();
    }

    public EMTMetroLineNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EMTMetroLineNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Replaces the circle background that the parent's init set.
        setBackgroundResource(R.drawable.shape_rectangle_red);
    }

    @Override
    protected void checkTextStyleForString(String text) {
        // Looks up the row whose metro line id column equals the text; for example, text "1" takes
        // the parsed colour of the row with id "1".
        MetroLine metroLine = MetroLineTable.getCurrent().findOneWithColumn(MetroLineTable.getCurrent().columnMetroLineId, text);
        // An unknown id leaves the current tint, and unlike the parent this override never changes
        // the text size.
        if (metroLine != null) {
            getBackground().setColorFilter(metroLine.getParsedColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
