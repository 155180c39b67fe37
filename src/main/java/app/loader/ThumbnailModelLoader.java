package app.loader;

import androidx.annotation.NonNull;

import app.reader4.ReaderHelper;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/** Lets Glide load a ThumbnailTask, through ReaderHelper type 5. */
public final class ThumbnailModelLoader implements ModelLoader<ThumbnailTask, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ThumbnailTask task, int width, int height, @NonNull Options options) {
        ReaderHelper fetcher = new ReaderHelper(5, task);
        return new LoadData<>(new ObjectKey(fetcher.getId()), fetcher);
    }

    @Override
    public boolean handles(@NonNull ThumbnailTask task) {
        return true;
    }

    /** Registered with Glide when the app starts. */
    public static final class Factory implements ModelLoaderFactory<ThumbnailTask, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ThumbnailTask, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new ThumbnailModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
