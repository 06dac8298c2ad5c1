/*
 * Switch whose checked state can be changed without notifying its listener.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class EMTSwitchCompat extends SwitchCompat {

    /**
     * Copy of the last listener that was set, kept here because the superclass offers no getter
     * for it.
     */
    private OnCheckedChangeListener mCheckListener;

    public EMTSwitchCompat(Context context) {
        super(context);
    }

    public EMTSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void silentlySetChecked(boolean checked) {
		OnCheckedChangeListener backup = mCheckListener;
        // With the listener detached, setChecked notifies nobody; re-setting the saved listener
        // afterwards also restores this field through the override.
        setOnCheckedChangeListener(null);
        setChecked(checked);
        setOnCheckedChangeListener(backup);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        mCheckListener = listener;
    }
}
