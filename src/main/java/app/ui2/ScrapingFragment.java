/*
 * Shows the comic editor's list of metadata sources in a bottom sheet. The constructor seeds a
 * shared list with one MetadataSource. onViewCreated gives that same list to a host-type
 * MultiTypeAdapter, so each entry becomes a row whose click goes to ClickListener action 0.
 * onStart opens the sheet fully expanded and sets its width from the screen size and orientation.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.comic.editor.ActionClickListener;
import app.comic.editor.AdvancedMetadataFragment;

import app.reader3.ReaderEventHandler;

import app.scraping.MetadataSource;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;


import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ScrapingFragment extends BottomSheetDialogFragment {
    /**
     * Its target is cast to the ArrayList of sources that the host list shows.
     */
    public final ReaderEventHandler selectedHosts;
    public AdvancedMetadataFragment hostLoader;
    public EditText filterText;

    public ScrapingFragment() {
        ReaderEventHandler readerEventHandler = new ReaderEventHandler(2);
        this.selectedHosts = readerEventHandler;
        MetadataSource metadataSource = new MetadataSource();
        ArrayList hosts = (ArrayList) readerEventHandler.target;
        // contains compares with equals, so an equal source is not added twice.
        if (!hosts.contains(metadataSource)) {
            hosts.add(metadataSource);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_editor_scraping, viewGroup, false);
    }

    @Override
    public final void onResume() {
        // getPrimaryClip returns null when the clipboard is empty. Only the first item is read; a
        // link or an intent in it has no text.
        ClipData clipData = ((ClipboardManager) this.requireActivity().getSystemService("clipboard")).getPrimaryClip();
        if (clipData != null) {
            String.valueOf(clipData.getItemAt(0).getText());
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.generate_button);
        this.filterText = (EditText) view.findViewById(R.id.filter_text_view);
        // The generate button is handled by ActionClickListener with code 2, the fragment and the
        // button itself.
        materialButton.setOnClickListener(new ActionClickListener(this, 2, materialButton));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.host_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list object the constructor filled, not a copy.
        recyclerView.setAdapter(new MultiTypeAdapter(this, (ArrayList) this.selectedHosts.target, 0));
    }

    @Override
    public final void onStart() {
        View view;
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and then no sizing
        // happens.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null && (view = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)) != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
            // The sheet starts expanded with its peek height equal to its current height.
            // skipCollapsed makes a downward drag hide it rather than stopping at a collapsed
            // state.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(view.getHeight());
            behavior.setSkipCollapsed(true);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            DisplayMetrics displayMetrics = Utils.getDisplayMetrics(this.requireContext());
            if (displayMetrics != null) {
                int orientation = this.getResources().getConfiguration().orientation;
                // In landscape the sheet is as wide as the screen is tall.
                if (orientation == 2) {
                    // For example, with a landscape screen of 2340 by 1080 pixels, the sheet is
                    // 1080 pixels wide.
                    marginLayoutParams.width = displayMetrics.heightPixels;
                } else {
                    marginLayoutParams.width = displayMetrics.widthPixels;
                }
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }
}
