package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;

/** Steps the reading mode: left to right, right to left, vertical, webtoon. */
public class ReadingModeModule extends ReaderModule {

    public ReadingModeModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_mode_ltr, R.string.plugin_reading_mode, R.id.plg_btn_page_direction);
    }

    @Override
    public void onClick(View view) {
        reader().setReadMode(reader().readMode % 4 + 1);
        reader().refreshLayout();
    }
}
