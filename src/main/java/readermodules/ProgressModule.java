package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import widgets.MessageToast;

/** Shows how far the comic has been read: the page and its share of the pages. */
public class ProgressModule extends ReaderModule {

    public ProgressModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_progress, R.string.plugin_progress, R.id.plg_btn_progress);
    }

    @Override
    public void onClick(View view) {
        int pages = reader().imageSource == null ? 0 : reader().imageSource.getPageCount();
        if (pages == 0) return;
        MessageToast.show(reader().activity, R.drawable.ic_progress, reader().getString(R.string.reader_progress, reader().currentPage, pages,
                reader().currentPage * 100 / pages), null);
    }
}
