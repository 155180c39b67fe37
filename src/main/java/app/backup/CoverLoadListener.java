package app.backup;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import app.ui.BaseImageTarget;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

import android.app.Activity;

/**
 * The cover of the reader's splash (kind 0 from the cover given, 1 from the file): once it is
 * shown, or has failed, the enter transition runs and the reader opens unless a copy is running.
 */
public class CoverLoadListener extends BaseImageTarget {

    /** A ViewerActivity or a ModularReaderActivity of either version. */
    public final Activity activity;
    public final int kind;

    public CoverLoadListener(Activity activity, ImageView view, int kind) {
        super(view);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLoadFailed() {
        ((ImageView) target).setImageResource(R.drawable.ic_launcher_inside);
        done();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ((ImageView) target).setImageBitmap(bitmap);
        done();
    }

    private void done() {
        activity.startPostponedEnterTransition();
        if (activity instanceof ViewerActivity) {
            ViewerActivity viewer = (ViewerActivity) activity;
            if (!viewer.isCopying && viewer.readerFragment == null) viewer.openReader();
        } else if (activity instanceof br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity older) {
            if (!older.isTempCopy && older.currentFragment == null) older.showReader();
        } else {
            ModularReaderActivity reader = (ModularReaderActivity) activity;
            if (!reader.isExtracting && reader.readerFragment == null) reader.openReader();
        }
    }

    @Override
    public Rect getVisibleRect() {
        return null;
    }
}
