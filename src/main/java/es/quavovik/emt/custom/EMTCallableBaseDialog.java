/*
 * Adds typed result callbacks, keyed by an integer result code, to the base dialog. Callers chain
 * onResultWithCode registrations, and subclasses finish with dismissWithResult, which passes data
 * to the matching callback and then dismisses. The one-argument form passes null.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class EMTCallableBaseDialog<ResultType> extends EMTBaseDialog {

    private SparseArray<DataResultDialogCallback<ResultType>> mMapCallbacks;

    public EMTCallableBaseDialog(Context context) {
        super(context);
        mMapCallbacks = new SparseArray<>();
    }

    public EMTCallableBaseDialog onResultWithCode(@DialogResultCode int resultCode, DataResultDialogCallback<ResultType> callback) {
        // Registering a code a second time replaces its earlier callback.
        mMapCallbacks.put(resultCode, callback);
        return this;
    }

    protected final void dismissWithResult(@DialogResultCode int resultCode) {
        dismissWithResult(resultCode, null);
    }

    protected final void dismissWithResult(@DialogResultCode int resultCode, ResultType data) {
        // A code with no callback simply dismisses the dialog without delivering data.
        DataResultDialogCallback<ResultType> callback = mMapCallbacks.get(resultCode);
        if(callback != null) {
            callback.onDialogFinished(data);
        }

        dismiss();
    }

    public interface DataResultDialogCallback<ResultType> {
        void onDialogFinished(ResultType dataRetrieved);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogResultCode{}
}
