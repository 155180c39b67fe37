package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import widgets.MessageToast;

/** Shows the title of the comic being read. */
public class TitleModule extends ReaderModule {

    public TitleModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_title, R.string.plugin_title, R.id.plg_btn_title);
    }

    @Override
    public void onClick(View view) {
        CharSequence title = ((android.widget.TextView) reader().activity.findViewById(R.id.reader_title)).getText();
        MessageToast.show(reader().activity, R.drawable.ic_title, title.toString(), reader().comicPath());
    }
}
