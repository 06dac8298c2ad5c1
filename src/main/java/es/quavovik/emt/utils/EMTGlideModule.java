/*
 * Registers with Glide a loader for Firebase StorageReference models. For each reference, the
 * loader resolves the download URL and passes it to Glide's own GlideUrl loader, so fetching and
 * caching stay Glide's work.
 */
package es.quavovik.emt.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * Lets Glide load a Firebase StorageReference: the image is read over HTTP from the reference's
 * download URL.
 */
@GlideModule
public final class EMTGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append keeps Glide's default loaders and adds this path for StorageReference to
        // InputStream.
        registry.append(StorageReference.class, InputStream.class, new StorageReferenceLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With manifest parsing off, Glide takes its modules only from the annotated module and
        // not from manifest entries.
        return false;
    }

    private static final class StorageReferenceLoaderFactory implements ModelLoaderFactory<StorageReference, InputStream> {

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Glide's built-in HTTP loader for GlideUrl, which is reused for every reference this
            // factory serves.
            final ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
            return new ModelLoader<StorageReference, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
                    String url;
                    try {
                        // Tasks.await blocks the calling thread until the download URL arrives,
                        // and it throws if called on the main thread. Glide builds load data on
                        // its own worker threads.
                        url = Tasks.await(reference.getDownloadUrl()).toString();
                    } catch (ExecutionException e) {
                        // Null load data tells Glide that this model cannot be loaded, so the
                        // request fails rather than crashing.
                        return null;
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that InterruptedException cleared, so the
                        // worker thread can still see it was interrupted.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    return urlLoader.buildLoadData(new GlideUrl(url), width, height, options);
                }

                @Override
                public boolean handles(@NonNull StorageReference reference) {
                    // Every reference is accepted here. A reference whose URL cannot be resolved
                    // fails later, in buildLoadData.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
