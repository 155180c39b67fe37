/*
 * Dialog where the user enters a base URL and an API key for the metadata service. When its view
 * is created it fills both fields from saved preferences and sets up a help tip. It then gives the
 * save button an ApiKeyClickListener of type 0 that holds the dialog, both input layouts and the
 * button. That listener and ValidateKeyCallback later save the values and dismiss the dialog.
 */
package app.metadata;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseDialogFragment;

import app.comic.editor.ClickHandler;

public class VineApiIntroDialog extends BaseDialogFragment {
    public View rootView;

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // After a configuration change such as rotation, the current view is passed to
        // refreshLayout.
        refreshLayout(getView());
    }

    @Override // app.ui.dialog.BaseDialogFragment
    public final boolean isTouchDismissable() {
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        ((ViewGroup) view.findViewById(R.id.dialog_content)).setClipToOutline(true);
        // Both preferences default to null, and a null value leaves its field empty, so the first
        // time the dialog opens both inputs are blank.
        String apiKey = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("vine_api_key", null);
        TipCardView tipCardView = (TipCardView) this.rootView.findViewById(R.id.api_introduction_tip);
        ClickHandler learnMoreHandler = new ClickHandler(7, this);
        tipCardView.actionIconRes = R.drawable.ic_logout;
        tipCardView.actionRes = R.string.metadata_vine_key_get_help;
        // The tip's action gets its icon, label and click handler before updateViews applies them.
        tipCardView.actionClickListener = learnMoreHandler;
        tipCardView.updateViews();
        final TextInputLayout urlLayout = (TextInputLayout) this.rootView.findViewById(R.id.metadata_vine_url);
        String vineApiUrl = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("vine_api_url", null);
        if (vineApiUrl != null) {
            urlLayout.getEditText().setText(vineApiUrl);
        }
        final TextInputLayout keyLayout = (TextInputLayout) this.rootView.findViewById(R.id.api_key_value);
        if (apiKey != null) {
            keyLayout.getEditText().setText(apiKey);
        }
        final MaterialButton materialButton = (MaterialButton) this.rootView.findViewById(R.id.btn_save_key);
        // The slot order must match the casts in ApiKeyClickListener type 0: dialog, key layout,
        // URL layout, then button.
        materialButton.setOnClickListener(new ApiKeyClickListener(this, keyLayout, urlLayout, materialButton, 0));
    }

    @Override // app.ui.dialog.BaseDialogFragment
    public final void onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflates with attachToRoot true, so the content goes straight into the container
        // supplied by BaseDialogFragment.
        layoutInflater.inflate(R.layout.vine_api_intro_dialog, viewGroup, true);
    }
}
