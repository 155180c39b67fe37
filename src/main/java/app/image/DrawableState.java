/*
 * Acts as the Drawable constant state for ImageDrawable, holding the encoded bytes, header, pool,
 * current bitmap, transformation, size and an Asn1Output. Both newDrawable methods return an
 * ImageDrawable over this same instance, so all drawables made from it share one bitmap and one
 * set of values.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import headers.ImageHeader;

import pools.BitmapPool;

import transform.Transformation;

public final class DrawableState extends Drawable.ConstantState {
    public final byte[] data;
    /**
     * The pool that ImageResource.recycle hands this bitmap back to.
     */
    public final BitmapPool decoder;
    public final ImageHeader source;
    public final Bitmap bitmap;
    public final Context context;
    public final Transformation transformation;
    public final int width;
    public final int height;
    public final Asn1Output outputHolder;

    public DrawableState(ImageHeader source, byte[] data, Context context, Transformation transformation,
                         int width, int height, Asn1Output outputHolder, BitmapPool decoder, Bitmap bitmap) {
        this.source = source;
        this.data = data;
        this.decoder = decoder;
        this.bitmap = bitmap;
        // Stores the application context so that this shared state does not keep a shorter-lived
        // context reachable.
        this.context = context.getApplicationContext();
        this.transformation = transformation;
        this.width = width;
        this.height = height;
        this.outputHolder = outputHolder;
    }

    @Override
    public int getChangingConfigurations() {
        // Reports no configuration-dependent changes.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        return new ImageDrawable(this);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        // The Resources argument is ignored; the result is the same as from newDrawable().
        return new ImageDrawable(this);
    }
}
