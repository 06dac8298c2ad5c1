// Stand-in for Google Play services tasks: told the result of a task that worked.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
