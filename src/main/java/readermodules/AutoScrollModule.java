package readermodules;

import android.content.Context;
import android.view.View;

import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import app.action.ActionItem;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Turns the pages on its own every auto_scroll_interval seconds (5 by default) until pressed again. */
public class AutoScrollModule extends ReaderModule {

    public AutoScrollModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        return spec(R.drawable.ic_auto_scroll, R.string.plugin_auto_scroll, R.id.plg_btn_auto_scroll);
    }

    @Override
    public void onClick(View view) {
        running = !running;
        getButton().setChecked(running);
        if (running) view.postDelayed(step, interval()); else view.removeCallbacks(step);
    }

    private boolean running;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running || button == null || reader().getActivity() == null) return;
            reader().navigate(ActionItem.PAGE_NEXT);
            button.postDelayed(this, interval());
        }
    };

    private static long interval() {
        return KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("auto_scroll_interval", 5) * 1000L;
    }

    @Override
    public void onDetached() {
        running = false;
    }
}
