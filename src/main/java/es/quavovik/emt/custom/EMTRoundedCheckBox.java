/*
 * Checkbox that uses the circular checkbox drawable as its button in every constructor path.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import es.quavovik.emt.R;

public class EMTRoundedCheckBox extends AppCompatCheckBox {

    public EMTRoundedCheckBox(Context context) {
        super(context);
        configure();
    }

    public EMTRoundedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public EMTRoundedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {
        // Because this runs after super, it replaces any button drawable set through XML
        // attributes or a style.
        setButtonDrawable(R.drawable.ic_circular_checkbox);
    }
}
