/*
 * Smaller line badge fixed at 21dp square with smaller text, reusing the parent's tint rule.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.MetricUtils;

public class EMTBusLineNumberMini extends EMTBusLineNumber {

    public EMTBusLineNumberMini(Context context) {
        super(context);
        init();
    }

    public EMTBusLineNumberMini(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EMTBusLineNumberMini(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The context-aware dp conversion is used in the layout editor and the context-free
        // overload at runtime.
        setWidth(isInEditMode() ? MetricUtils.dp(getContext(), 21) : MetricUtils.dp(21));
        setHeight(isInEditMode() ? MetricUtils.dp(getContext(), 21) : MetricUtils.dp(21));
    }

    @Override
    protected void checkTextStyleForString(String text) {
        // The parent sets the tint and a size first, and this line then replaces the size; for
        // example, "150" gets text_8px instead of text_10px.
        super.checkTextStyleForString(text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, text.length() > 2 ? getResources().getDimension(R.dimen.text_8px) : getResources().getDimension(R.dimen.text_11px));
    }
}
