package handlers;

import readermodules.ReaderModule;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import androidx.emoji2.text.s_2;

/** Shows the title of the comic being read. */
public class PageLayoutInterface extends ReaderModule {

    public PageLayoutInterface(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_title, R.string.plugin_title, R.id.plg_btn_title);
    }

    @Override
    public void onClick(View view) {
        CharSequence title = ((android.widget.TextView) reader().activity.findViewById(R.id.reader_title)).getText();
        s_2.c(reader().activity, R.drawable.ic_title, title.toString(), reader().comicPath());
    }
}
