/*
 * Runs a bitmap Transformation on the bitmap inside an ImageDrawable resource. The current bitmap
 * is wrapped with the pool and passed to the delegate. If a different bitmap comes back, a new
 * ImageResource is built on a copy of the drawable state that carries the delegate and the new
 * bitmap; getId forwards to the delegate.
 */
package app.image;

import android.graphics.Bitmap;

import bitmapres.BitmapResource;

import pools.BitmapPool;

import resource.Resource;

import transform.Transformation;

public final class BitmapTransformer implements Transformation {
    public final Transformation delegate;
    public final BitmapPool bitmapPool;

    public BitmapTransformer(Transformation delegate, BitmapPool bitmapPool) {
        this.delegate = delegate;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource transform(Resource resource, int outWidth, int outHeight) {
        ImageDrawable drawable = (ImageDrawable) resource.get();
        Bitmap bitmap = ((ImageDrawable) resource.get()).state.bitmap;
        // Wrapping with the pool lets the delegate treat the frame as an ordinary bitmap resource.
        BitmapResource wrapped = new BitmapResource(bitmap, bitmapPool);
        Resource result = delegate.transform(wrapped, outWidth, outHeight);
        Bitmap transformed = (Bitmap) result.get();
        // When the delegate returns the same bitmap, the original resource is returned untouched.
        // Otherwise width and height are copied from the old state, not taken from the transformed
        // bitmap.
        if (!transformed.equals(bitmap)) {
            DrawableState state = drawable.state;
            resource = new ImageResource(new ImageDrawable(new DrawableState(
                    state.source,
                    state.data,
                    state.context,
                    delegate,
                    state.width,
                    state.height,
                    state.outputHolder,
                    state.decoder,
                    transformed)));
        }
        return resource;
    }

    @Override
    public String getId() {
        return delegate.getId();
    }
}
