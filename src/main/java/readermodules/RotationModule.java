package readermodules;

import android.content.Context;
import android.view.View;
import android.content.pm.ActivityInfo;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Steps the screen orientation of the reader: free, portrait, landscape (reader_orientation). */
public class RotationModule extends ReaderModule {

    public RotationModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_rotation, R.string.plugin_rotation, R.id.plg_btn_rotation);
    }

    @Override
    public void onClick(View view) {
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        int next = (KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_orientation", 0) + 1) % orientations.length;
        putInt("reader_orientation", next);
        reader().activity.setRequestedOrientation(orientations[next]);
    }
}
