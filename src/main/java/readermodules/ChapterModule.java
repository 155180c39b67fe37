package readermodules;

import android.content.Context;
import android.view.View;

import app.dialog.ListFragment;
import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;


/** The comic's chapters (the bookmarked pages of its ComicInfo.xml), to jump to one. */
public class ChapterModule extends ReaderModule {

    public ChapterModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_toc, R.string.plugin_chapter, R.id.plg_btn_toc);
    }

    @Override
    public void onClick(View view) {
        ListFragment.show(reader());
    }
}
