package androidx.emoji2.text;

import android.graphics.Bitmap;
import android.view.View;

import viewer.LoadingView;

/**
 * A step run on the UI thread, chosen by kind. 12: a reader page finished decoding (third is its
 * LoadingView, second the bitmap, or null when the page came as tiles).
 */
public final class m_2 implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public m_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                LoadingView view = (LoadingView) third;
                Bitmap bitmap = (Bitmap) second;
                if (view.released) {
                    if (bitmap != null) bitmap.recycle();
                    return;
                }
                if (bitmap != null) {
                    view.image.setImageBitmap(bitmap);
                } else if (view.task != null && view.task.tiles != null) {
                    view.image.setImageDrawable(view.task.tiles);
                }
                view.spinner.setVisibility(View.GONE);
                view.content.setVisibility(View.VISIBLE);
                view.clickTarget.setVisibility(View.GONE);
                return;
            }
        }
    }
}
