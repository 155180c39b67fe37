package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;

/** Shows or hides the page slider of the reader. */
public class PageSliderModule extends ReaderModule {

    public PageSliderModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_page_slider, R.string.plugin_page_slider, R.id.plg_btn_page_slider);
    }

    @Override
    public void onClick(View view) {
        View slider = reader().activity.findViewById(R.id.page_selection_slider_view);
        slider.setVisibility(slider.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
