package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.comic.editor.MultiModeTextWatcher;
import app.language.LanguageList;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet that lists LanguageList.entries through a LanguageAdapter, with a text field whose
 * changes go to a MultiModeTextWatcher in mode 3. listener must be assigned before onViewCreated,
 * because it is passed to the adapter there. onStart expands the sheet, skips the collapsed state
 * and sets its width from the display metrics; the app's dialog settings are applied both on start
 * and after any configuration change.
 */
public class LanguageSelectorFragment extends BottomSheetDialogFragment {
    public LanguageAdapter adapter;

    /**
     * Read only when the adapter is built; the adapter stores it in a final field, so assigning it
     * later does not reach the current adapter.
     */
    public LanguageSelectionListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_editor_language_selector, container, false);


        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView languageList = view.findViewById(R.id.language_list);

        languageList.setHasFixedSize(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        languageList.setLayoutManager(layoutManager);

        // A fresh adapter is built each time the view is created, always from the full entry list.
        adapter = new LanguageAdapter(this, LanguageList.entries, listener);

        languageList.setAdapter(adapter);

        ((TextView)view.findViewById(R.id.filter_text_view)).addTextChangedListener(new MultiModeTextWatcher(3, this));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        KuroReaderApp.getInstance().preferences.applyDialogSettings(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The sheet is resized only when the dialog is set. Otherwise only the dialog settings below are
        // applied.
        View view = getDialog() != null ? ((FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(com.google.android.material.R.id.design_bottom_sheet)) : null;
        if (view != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
            // The sheet opens fully expanded, and its peek height is set to its current height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(view.getHeight());
            // When dismissed, the sheet hides directly instead of stopping at a collapsed height.
            behavior.setSkipCollapsed(true);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            DisplayMetrics metrics = Utils.getDisplayMetrics(requireContext());

            // Null metrics leave the width untouched.
            if (metrics != null) {
                // In landscape the height value is used as the width, so if the metrics report
                // 2400 wide by 1080 high, the sheet gets 1080 pixels; in portrait it takes the
                // full width.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.width = metrics.heightPixels;
                } else {
                    layoutParams.width = metrics.widthPixels;
                }
                view.setLayoutParams(layoutParams);
            }
        }
        // This runs whether or not a sheet view was found.
        KuroReaderApp.getInstance().preferences.applyDialogSettings(this);
    }
}
