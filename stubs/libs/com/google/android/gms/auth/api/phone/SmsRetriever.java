// Stand-in for Google Play services SMS retriever: listening starts, but this machine has no
// phone line, so no message ever arrives.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
