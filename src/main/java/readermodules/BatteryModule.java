package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Shows or hides the battery level of the reader's status line. */
public class BatteryModule extends ReaderModule {

    public BatteryModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_battery, R.string.plugin_battery, R.id.plg_btn_battery);
    }

    @Override
    public void onClick(View view) {
        boolean shown = !KuroReaderApp.getInstance().preferences.getBoolean("reader_status_battery", true);
        KuroReaderApp.getInstance().preferences.putBoolean("reader_status_battery", shown);
        reader().activity.findViewById(R.id.status_battery).setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
