// Stand-in for Google Play services base: the answer of a call to the services.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
