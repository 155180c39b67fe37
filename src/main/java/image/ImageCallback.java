package image;

import android.graphics.Bitmap;

/** Hears a page image being decoded, or failing to. */
public interface ImageCallback {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed();
}
