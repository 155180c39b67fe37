package readerui;

import android.widget.ImageView;

import app.backup.CoverLoadListener;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

/** The name the older reader gives CoverLoadListener, its splash cover (kind 0 from the file, 1 from the cover given). */
public final class CoverLoadCallback extends CoverLoadListener {

    public CoverLoadCallback(ModularReaderActivity activity, ImageView view, int kind) {
        super(activity, view, kind);
    }
}
