package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Shows or hides the clock of the reader's status line. */
public class ClockModule extends ReaderModule {

    public ClockModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_clock, R.string.plugin_clock, R.id.plg_btn_clock);
    }

    @Override
    public void onClick(View view) {
        boolean shown = !KuroReaderApp.getInstance().preferences.getBoolean("reader_status_clock", true);
        KuroReaderApp.getInstance().preferences.putBoolean("reader_status_clock", shown);
        reader().activity.findViewById(R.id.status_clock).setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
