package app.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.comic.holder.FolderItemHolder;

import br.com.telbetix.kuro_reader_pro.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Where Glide puts a page picture: kind 1 an ImageView, kind 2 the picture of a page holder. */
public final class GlideTarget extends CustomTarget<Bitmap> {

    public final int kind;
    public final Object target;

    public GlideTarget(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private ImageView view() {
        return kind == 2 ? ((FolderItemHolder) target).thumbnail : (ImageView) target;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        view().setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view().setImageResource(R.drawable.ic_broken_image);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        view().setImageDrawable(null);
    }
}
