package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;

/** Shows or hides the page number over the reader. */
public class PageIndicatorModule extends ReaderModule {

    public PageIndicatorModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_page_indicator, R.string.plugin_page_indicator, R.id.plg_btn_page_indicator);
    }

    @Override
    public void onClick(View view) {
        View indicator = reader().activity.findViewById(R.id.page_indicator);
        indicator.setVisibility(indicator.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
