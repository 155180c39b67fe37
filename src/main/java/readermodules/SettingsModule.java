package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import app.reader5.ReaderOptionsDialog;

/** Opens the reader options. */
public class SettingsModule extends ReaderModule {

    public SettingsModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_settings, R.string.plugin_settings, R.id.plg_btn_settings);
    }

    @Override
    public void onClick(View view) {
        ReaderOptionsDialog dialog = new ReaderOptionsDialog();
        dialog.reader = reader();
        dialog.show(reader().getChildFragmentManager(), "reader_options");
    }
}
