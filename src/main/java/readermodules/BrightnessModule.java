package readermodules;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Steps the screen brightness of the reader: automatic, then up by reader_brightness_step (a quarter by default) to full (reader_brightness, -1 automatic). */
public class BrightnessModule extends ReaderModule {

    public BrightnessModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_brightness, R.string.plugin_brightness, R.id.plg_btn_brightness);
    }

    @Override
    public void onClick(View view) {
        int level = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_brightness", -1);
        // Each press brightens by the Reader settings' step, up to full, then back to the system's.
        int step = Math.max(1, KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_brightness_step", 25));
        level = level < 0 ? step : level >= 100 ? -1 : Math.min(100, level + step);
        putInt("reader_brightness", level);
        WindowManager.LayoutParams attributes = reader().activity.getWindow().getAttributes();
        attributes.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level / 100f;
        reader().activity.getWindow().setAttributes(attributes);
    }
}
