// Stand-in for Firebase Storage: points at an object of a bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public Task<Uri> getDownloadUrl() {
        // The task is complete at once; the library's asks the server.
        return new Task<>(Uri.parse(FirebaseStorage.HOST + "/" + bucket + path), null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }
}
