package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import app.reader.zoom.FitMode;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Steps how pages fit the screen: whole page, fill, width, height. */
public class ZoomLockModule extends ReaderModule {

    public ZoomLockModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_fit_screen, R.string.plugin_zoom_lock, R.id.plg_btn_page_fit);
    }

    @Override
    public void onClick(View view) {
        FitMode[] modes = FitMode.values();
        FitMode next = modes[(KuroReaderApp.getInstance().preferences.getFitMode().ordinal() + 1) % modes.length];
        KuroReaderApp.getInstance().preferences.setFitMode(next);
        reader().refreshLayout();
    }
}
