package app.backup;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.comic.adapter.LanguageAdapter;
import app.comic.adapter.LanguageItem;
import app.ui2.MultiTypeAdapter;

import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** The language picked on the tour is kept and applied, and the tour goes on. */
public final class LanguageClickListener implements AdapterView.OnItemClickListener {

    public final MultiTypeAdapter adapter;
    public final LanguageAdapter languages;

    public LanguageClickListener(MultiTypeAdapter adapter, LanguageAdapter languages) {
        this.adapter = adapter;
        this.languages = languages;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageItem item = languages.items.get(position);
        KuroReaderApp.getInstance().preferences.putString("language", item.value);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(item.value));
        ((FirstSetupActivity) adapter.host).nextPage();
    }
}
