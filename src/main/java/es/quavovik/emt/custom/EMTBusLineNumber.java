/*
 * Shows a line identifier as bold white centred text on a red circular badge, and re-tints the
 * badge and resizes the text whenever the text changes. init styles the initial text once, and its
 * TextWatcher calls checkTextStyleForString again after every edit. Subclasses that override that
 * method are therefore styled on both paths. setMetroBackground swaps the badge shape at runtime.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;

public class EMTBusLineNumber extends I18nTextView {

    public EMTBusLineNumber(Context context) {
        super(context);
        init();
    }

    public EMTBusLineNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EMTBusLineNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWidth((int) getResources().getDimension(R.dimen.list_icon_size));
        setHeight((int) getResources().getDimension(R.dimen.list_icon_size));
        setTypeface(FontManager.getInstance().getBold());
        setTextColor(Color.WHITE);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.shape_circle_red);
        // Text set from XML is already present at this point and the watcher is not yet attached,
        // so this text is styled explicitly.
        checkTextStyleForString(getText().toString());

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                checkTextStyleForString(s.toString());
            }
        });
    }

    protected void checkTextStyleForString(String text) {
        // Any text containing an uppercase N gets the color_246696 tint and everything else gets
        // color_c60c30; for example, "N1" gets the first and "27" the second.
        getBackground().setColorFilter(text.contains("N") ? getResources().getColor(R.color.color_246696) : getResources().getColor(R.color.color_c60c30), PorterDuff.Mode.SRC_ATOP);
        // Text with three or more characters drops to the 10px size, so "C1" is drawn at 12px and
        // "150" at 10px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, text.length() > 2 ? getResources().getDimension(R.dimen.text_10px) : getResources().getDimension(R.dimen.text_12px));
    }

    /**
     * This creates a new background drawable and tints it for the current text right away.
     */
    public void setMetroBackground(boolean isMetro) {
        // Metro lines get the rectangle shape and all others get the circle, the same shape init
        // starts from.
        if (isMetro) {
            setBackgroundResource(R.drawable.shape_rectangle_red);
        } else {
            setBackgroundResource(R.drawable.shape_circle_red);
        }
        checkTextStyleForString(getText().toString());
    }
}
