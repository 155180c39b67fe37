package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.dialog.CacheDeleteDialog;
import app.dialog.CacheLocationListener;
import app.dialog.RadioCheckListener;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import prefs.BasePreferenceFragment;

/**
 * The download cache settings: 0 which comics keep offline copies, 1 the cache limit, 2 where the
 * cache lives, 3 clearing it. Each page shows its new value once its dialog closes.
 */
public final class FilesPreferenceClickListener implements Preference.OnPreferenceClickListener {

    private static final int[] TYPES = { R.id.cache_enabled_all, R.id.cache_enabled_none, R.id.cache_enabled_custom };
    private static final int[] LOCATIONS = { R.id.cache_location_internal, R.id.cache_location_external,
            R.id.cache_location_kuro_folder, R.id.cache_location_custom };

    public final BasePreferenceFragment fragment;
    public final Preference preference;
    public final int kind;

    public FilesPreferenceClickListener(BasePreferenceFragment fragment, Preference preference, int kind) {
        this.fragment = fragment;
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        int current = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt(
                kind == 0 ? "cache_enabled_type" : kind == 1 ? "cache_limiter_type" : "cache_location", kind == 1 ? 1 : 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext()).setTitle(preference.getTitle())
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(d -> fragment.refresh());
        switch (kind) {
            case 0: {
                View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_cache_type, null);
                RadioGroup group = view.findViewById(R.id.cache_type_group);
                group.check(TYPES[Math.min(current, 2)]);
                View custom = view.findViewById(R.id.cache_custom_options);
                custom.setVisibility(current == 2 ? View.VISIBLE : View.GONE);
                group.setOnCheckedChangeListener(new RadioCheckListener(1, custom));
                builder.setView(view).show();
                return true;
            }
            case 1: {
                String[] modes = { fragment.getString(R.string.cache_set_limiter_none), fragment.getString(R.string.cache_set_limiter_size),
                        fragment.getString(R.string.cache_set_limiter_file_count), fragment.getString(R.string.cache_set_limiter_inactivity) };
                builder.setSingleChoiceItems(modes, current, (d, which) ->
                        KuroReaderApp.getInstance().preferences.putInt(which, "cache_limiter_type")).show();
                return true;
            }
            case 2: {
                View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_cache_location, null);
                RadioGroup group = view.findViewById(R.id.cache_location_group);
                FolderSelectorView folder = view.findViewById(R.id.cache_location_folder);
                folder.setFolder(KuroReaderApp.getInstance().preferences.sharedPreferences.getString("cache_location_custom", null));
                folder.preferenceKey = "cache_location_custom";
                View note = view.findViewById(R.id.cache_location_note);
                group.check(LOCATIONS[Math.min(current, 3)]);
                new CacheLocationListener(folder, note).onCheckedChanged(group, LOCATIONS[Math.min(current, 3)]);
                group.setOnCheckedChangeListener(new CacheLocationListener(folder, note));
                builder.setView(view).show();
                return true;
            }
            default: {
                CacheDeleteDialog dialog = new CacheDeleteDialog();
                Bundle args = new Bundle();
                args.putInt("action", 1);
                dialog.setArguments(args);
                dialog.show(fragment.getChildFragmentManager(), "delete_cache_dialog");
                return true;
            }
        }
    }
}
