package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Steps the colour filter over the pages: none, sepia, night (reader_color_filter). */
public class FilterModule extends ReaderModule {

    public FilterModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_filter, R.string.plugin_filter, R.id.plg_btn_filter);
    }

    @Override
    public void onClick(View view) {
        int next = (KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_color_filter", 0) + 1) % 3;
        putInt("reader_color_filter", next);
        View overlay = reader().activity.findViewById(R.id.color_filter);
        overlay.setVisibility(next == 0 ? View.GONE : View.VISIBLE);
        overlay.setBackgroundColor(next == 1 ? 0x40704214 : 0x80000000);
    }
}
