/*
 * Handles clicks for two unrelated screens, chosen by the type given at construction, with the
 * four Object slots cast to different classes for each type. Type 0 is wired by VineApiIntroDialog
 * to its save button. It trims the URL, checks both fields, disables the button and hands a
 * validation request to ValidateKeyCallback, whose callbacks later restore the button or dismiss
 * the dialog. Any other type opens a LibraryGridFragment for the clicked folder over the activity
 * content and passes it the clicked cell's screen bounds.
 */
package app.metadata;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import widgets.MessageToast;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.backup.ThemeChoiceCallback;

import app.reader5.ThemeChangeListener;

import app.comic.adapter.FolderAdapter;

import app.comic.holder.FolderGridHolder;

import app.comic.model.FolderItem;

import app.reader5.LibraryGridFragment;

public final class ApiKeyClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 means the API key form and any other value the folder grid.
     * The class held by each of the four slots below depends on it.
     */
    public final int type;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    public ApiKeyClickListener(Object primary, Object secondary, Object tertiary, Object quaternary, int type) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                final VineApiIntroDialog vineApiIntroDialog = (VineApiIntroDialog) this.primary;
                final TextInputLayout keyLayout = (TextInputLayout) this.secondary;
                final TextInputLayout urlLayout = (TextInputLayout) tertiary;
                final MaterialButton materialButton = (MaterialButton) this.quaternary;
                EditText keyInput = keyLayout.getEditText();
                EditText urlInput = urlLayout.getEditText();
                // Either TextInputLayout may lack an EditText, and then the click does nothing and
                // leaves the errors and the button unchanged.
                if (keyInput == null || urlInput == null) {
                    return;
                }
                final String urlText = urlInput.getText().toString();
                String apiUrl = null;
                if (urlText != null) {
                    // Strip trailing slashes from the entered URL
                    StringBuilder sb = new StringBuilder(urlText);
                    // Removes every trailing slash so the path appended below doesn't double it.
                    // For example "host/api//" becomes "host/api", and "///" becomes empty and
                    // fails the URL check.
                    while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    apiUrl = sb.toString();
                }
                final String apiKey = keyInput.getText().toString();
                // The URL is checked before the key, so when both are empty only the URL field
                // shows an error. When only the key is empty, any URL error left from an earlier
                // click is cleared first.
                if (TextUtils.isEmpty(apiUrl)) {
                    urlLayout.setError(vineApiIntroDialog.getString(R.string.cloud_login_field_not_empty));
                    return;
                } else if (TextUtils.isEmpty(apiKey)) {
                    urlLayout.setError(null);
                    keyLayout.setError(vineApiIntroDialog.getString(R.string.cloud_login_field_not_empty));
                    return;
                } else {
                    urlLayout.setError(null);
                    keyLayout.setError(null);
                    keyLayout.setErrorEnabled(false);
                    // The button stays disabled with its validating label until a
                    // ValidateKeyCallback callback or the catch below posts a reset, which blocks
                    // repeated submissions.
                    materialButton.setEnabled(false);
                    materialButton.setText(R.string.metadata_vine_validating_key);
                    try {
                        // Asks the issues endpoint for at most two results as JSON, with the key
                        // as typed in the query. The trimmed URL and the raw key are passed along
                        // separately so they can be stored after a successful check.
                        new ValidateKeyCallback(vineApiIntroDialog, apiUrl + "/issues/?api_key=" + apiKey + "&format=json&limit=2", materialButton, apiUrl, apiKey).startTask();
                        return;
                    } catch (Exception e) {
                        // If building or starting the task throws, the error text or a fallback is
                        // shown, and a posted EnableButtonRunnable of type 0 re-enables the button
                        // and restores its label.
                        MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, vineApiIntroDialog.getContext(), e.getMessage() != null ? e.getMessage() : "Unknown error");
                        materialButton.post(new EnableButtonRunnable(materialButton, 0));
                        return;
                    }
                }
            // Only types other than 0 reach this branch, because every path in case 0 returns.
            default:
                FolderAdapter folderAdapter = (FolderAdapter) this.primary;
                FolderGridHolder folderGridHolder = (FolderGridHolder) this.secondary;
                FolderItem folderItem = (FolderItem) this.tertiary;
                ArrayList folders = (ArrayList) this.quaternary;
                // The host callback's listener leads to the owning activity, whose fragment
                // manager holds the folder screen.
                ThemeChoiceCallback themeChoiceCallback = folderAdapter.host;
                View anchorView = folderGridHolder.itemView;
                ArrayList comics = folderAdapter.allComics;
                ThemeChangeListener themeChangeListener = themeChoiceCallback.listener;
                // The folder opens only when no fragment with this tag is present, so a second tap
                // while one is showing does nothing.
                if (themeChangeListener.owner.getSupportFragmentManager().findFragmentByTag("ComicListFolderTreePred") == null) {
                    FragmentManager fragmentManager = themeChangeListener.owner.getSupportFragmentManager();
                    fragmentManager.getClass();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    LibraryGridFragment folderFragment = new LibraryGridFragment();
                    // The fragment gets the clicked folder, the folder list from the click and the
                    // adapter's full comic list as direct fields. Only the start bounds go in the
                    // arguments bundle.
                    folderFragment.folder = folderItem;
                    folderFragment.folders = folders;
                    folderFragment.comics = comics;
                    // Pass the on-screen bounds of the clicked view as the start of the transition
                    int[] location = new int[2];
                    // These are the screen coordinates of the cell's top-left corner. Together
                    // with width and height they give the rectangle the new screen starts from,
                    // for example a 200x300 cell at (40, 500).
                    anchorView.getLocationOnScreen(location);
                    int startX = location[0];
                    int startY = location[1];
                    int width = anchorView.getWidth();
                    int height = anchorView.getHeight();
                    Bundle bundle = new Bundle();
                    bundle.putInt("startX", startX);
                    bundle.putInt("startY", startY);
                    bundle.putInt("startWidth", width);
                    bundle.putInt("startHeight", height);
                    folderFragment.setArguments(bundle);
                    // The fragment is added over android.R.id.content and put on the back stack
                    // under the same tag. Back then pops it, and the tag check above finds it
                    // while it is shown.
                    transaction.add(android.R.id.content, folderFragment, "ComicListFolderTreePred");
                    transaction.addToBackStack("ComicListFolderTreePred");
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                    return;
                }
                return;
        }
    }
}
