/*
 * Wraps a PopupWindow whose content is inflated from a layout resource that each subclass names,
 * and shows it as a drop-down from an anchor view. Callers register a Runnable per integer result
 * code with onResult, and code inside the popup calls dismissWithCode to run the matching
 * Runnable, if any, before the window closes. Anchor, offsets and gravity are plain fields that
 * are read only when show is called, so their setters must run before show to take effect.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class EMTBasePopup {

    private View mAnchorView;
    private int mXoff;
    private int mYoff;
    private SparseArray<Runnable> mMapResults;
    private final PopupWindow mInternalPopup;
    private int mGravity = android.view.Gravity.NO_GRAVITY;
    private final View mParent;

    public EMTBasePopup(Context context, View anchorView) {
        mAnchorView = anchorView;
        mInternalPopup = new PopupWindow(context);
        mInternalPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mInternalPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // getLayoutResource is called from this constructor before any subclass field initializers
        // have run, so an override must return a constant rather than read its own fields.
        mParent = LayoutInflater.from(context).inflate(getLayoutResource(), null, false);
        mInternalPopup.setContentView(mParent);
        mInternalPopup.setOutsideTouchable(true);
        // The transparent drawable keeps the window itself invisible, so only the inflated
        // layout's own background is seen.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        mInternalPopup.setBackgroundDrawable(colorDrawable);
        mMapResults = new SparseArray<>();
    }

    protected abstract int getLayoutResource();

    public void onResult(int resultCode, Runnable runnable) {
        mMapResults.put(resultCode, runnable);
    }

    /**
     * A code with no registered Runnable still closes the popup; a registered one runs first,
     * while the window is still showing.
     */
    public void dismissWithCode(int resultCode) {
        Runnable callback = mMapResults.get(resultCode);
        if (callback != null) {
            callback.run();
        }

        dismiss();
    }

    public void dismiss() {
        mInternalPopup.dismiss();
    }

    public View findViewById(@IdRes int id) {
        return mParent.findViewById(id);
    }

    public void setGravity(@Gravity int gravity) {
        mGravity = gravity;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setXoff(int xoff) {
        mXoff = xoff;
    }

    public void setYoff(int yoff) {
        mYoff = yoff;
    }

    /**
     * The compat call applies anchor, offsets and gravity together; with the default NO_GRAVITY
     * the popup uses the platform's default alignment.
     */
    public void show() {
        PopupWindowCompat.showAsDropDown(mInternalPopup, mAnchorView, mXoff, mYoff, mGravity);
    }

    /**
     * Source-retained marker that only annotates setGravity's parameter; it declares no allowed
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }
}
