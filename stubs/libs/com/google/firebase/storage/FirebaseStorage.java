// Stand-in for Firebase Storage: its buckets are served by the local backend, a gs://bucket/path
// object at http://127.0.0.1:18080/bucket/path.
package com.google.firebase.storage;

import android.net.Uri;

public final class FirebaseStorage {

    static final String HOST = "http://127.0.0.1:18080";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("not a gs:// url: " + fullUrl);
        }
        return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "/" : uri.getPath());
    }
}
