package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.base.BaseDialogFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Picks the app's theme: as the system, light or dark. */
public class ThemeDialogFragment extends BaseDialogFragment {

    public ThemeChoiceCallback choiceCallback;

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_theme, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup group = view.findViewById(R.id.theme_options);
        int mode = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("theme_mode", 1);
        group.check(mode == 0 ? R.id.theme_system : mode == 2 ? R.id.theme_dark : R.id.theme_light);
        group.setOnCheckedChangeListener((g, checked) -> {
            dismiss();
            if (choiceCallback != null) {
                choiceCallback.onThemeChosen(checked == R.id.theme_system ? 0 : checked == R.id.theme_dark ? 2 : 1);
            }
        });
    }
}
