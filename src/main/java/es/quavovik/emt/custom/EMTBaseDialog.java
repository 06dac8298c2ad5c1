/*
 * Base dialog whose subclasses supply only a layout id. The constructor inflates that layout into
 * a FrameLayout wrapper, then makes the dialog untitled, cancelable and transparent with the soft
 * keyboard hidden, and findViewById searches the wrapper. getLayoutResource is called during the
 * base constructor, before subclass fields are initialized, so it must not rely on them.
 */
package es.quavovik.emt.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class EMTBaseDialog extends Dialog {

    protected abstract int getLayoutResource();

    private FrameLayout mParent;

    public EMTBaseDialog(Context context) {
        super(context);
        // Sets the owner activity only when the dialog is built with an Activity context.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // initView must run first because initConfiguration passes mParent to setContentView.
        // Within initConfiguration, requestWindowFeature must come before setContentView.
        initView();
        initConfiguration();
    }

    //*****************************************************************************************************
    // ****************************************    INIT    ***********************************************
    // ****************************************************************************************************

    private void initConfiguration() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mParent);
        setCancelable(true);
        if (getWindow() == null) {
            return;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initView() {
        mParent = new FrameLayout(getContext());
        // Inflated against mParent so its layout params are resolved, but not attached until the
        // addView call.
        View view = getLayoutInflater().inflate(getLayoutResource(), mParent, false);
        mParent.addView(view);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return mParent.findViewById(id);
    }
}
