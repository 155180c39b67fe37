package handlers;

import readermodules.ReaderModule;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Steps the screen brightness of the reader: automatic, then a quarter, half, three quarters and full (reader_brightness, -1 automatic). */
public class LocalFileInterface extends ReaderModule {

    public LocalFileInterface(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_brightness, R.string.plugin_brightness, R.id.plg_btn_brightness);
    }

    @Override
    public void onClick(View view) {
        int level = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_brightness", -1);
        level = level < 0 ? 25 : level >= 100 ? -1 : level + 25;
        putInt("reader_brightness", level);
        WindowManager.LayoutParams attributes = reader().activity.getWindow().getAttributes();
        attributes.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level / 100f;
        reader().activity.getWindow().setAttributes(attributes);
    }
}
