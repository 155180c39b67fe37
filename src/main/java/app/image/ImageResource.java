/*
 * Wraps an ImageDrawable as a resource. getSize counts both the encoded bytes and the decoded
 * bitmap, and recycle stops the drawable, returns its bitmap to the pool and tears down the
 * drawable's frame target.
 */
package app.image;

import com.bumptech.glide.Glide;

import drawableres.AnimatedDrawable;
import drawableres.DrawableResource;

import imaging.BitmapSizes;

public final class ImageResource extends DrawableResource {
    public ImageResource(AnimatedDrawable animatedDrawable) {
        super(animatedDrawable);
    }

    @Override
    public final int getSize() {
        DrawableState state = ((ImageDrawable) wrapped).state;
        // Example: 40000 encoded bytes plus a bitmap whose byte size is 1000000 report 1040000.
        return state.data.length + BitmapSizes.getByteSize(
                state.bitmap);
    }

    @Override
    public final void recycle() {
        ImageDrawable drawable = (ImageDrawable) wrapped;
        drawable.stop();
        drawable.released = true;
        DrawableState state = drawable.state;
        state.decoder.put(state.bitmap);
        ResourceHolder target = drawable.target;
        target.active = false;
        FrameRequest request = target.request;
        // A pending request is handed to Glide.d and the reference is dropped, so a later recycle
        // finds no request to hand over.
        if (request != null) {
            Glide.d(request);
            target.request = null;
        }
        target.recycled = true;
        target.active = false;
    }
}
