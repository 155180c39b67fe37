/*
 * A popup menu for the comic metadata editor with four actions: import or export a ComicInfo XML
 * file through the system document pickers, and copy or paste the metadata as XML through the
 * clipboard. Each click runs its action against the owning editor activity and then starts closing
 * the popup. Closing is animated, and PopupWindow's own dismiss is reachable only through
 * superDismiss and the static dismissWithoutAnimation.
 */
package app.backup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import widgets.MessageToast;
import androidx.fragment.app.FragmentActivity;

import app.comic.editor.ApplyXmlDialog;
import model.ComicEditEntry;
import app.reader2.ComicEditorFileLauncher;
import app.ui.ViewUpdateTask;
import app.ui.util.AnimatorCallbackAdapter;
import app.widget.PopupWindowBase;
import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ComicEditorPopupMenu extends PopupWindowBase implements View.OnClickListener {

    public final View contentView;
    public final ComicEditorNewActivity editorActivity;

    public ComicEditorPopupMenu(ComicEditorNewActivity editorActivity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        int index = 0;
        this.editorActivity = editorActivity;
        this.contentView = View.inflate(fragmentActivity, R.layout.popup_menu_editor_main, null);
        int[] listOfIds = {
            R.id.import_comic_info, R.id.export_comic_info, R.id.copy_xml, R.id.paste_xml
        };
        this.contentView.setClipToOutline(true);
        setFocusable(true);
        setAnimationStyle(-1);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(this.contentView);
        setWidth(-2);
        int measuredHeight = Utils.dpToPx(fragmentActivity, 12);
        // Measures with UNSPECIFIED specs (mode 0) to get the content's natural height, then adds
        // 12 dp; e.g. a 200 px content with a 24 px margin gives a 224 px window.
        this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(this.contentView.getMeasuredHeight() + measuredHeight);
        setOverlapAnchor(true);
        // Registers this popup as the click listener of the four action items; the array length
        // and the loop bound must stay equal.
        while (index < 4) {
            this.contentView.findViewById(listOfIds[index]).setOnClickListener(this);
            index++;
        }
    }

    // Dismisses the window at once, without the closing animation.
    public static void dismissWithoutAnimation(ComicEditorPopupMenu menu) {
        menu.superDismiss();
    }

    @Override
    public final void dismiss() {
        PropertyValuesHolder[] propertyValueHolder = {
            PropertyValuesHolder.ofFloat("scaleX", 0.0f),
            PropertyValuesHolder.ofFloat("scaleY", 0.0f)
        };
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.contentView, propertyValueHolder);
        animator.setDuration(200L);
        animator.addListener(new AnimatorCallbackAdapter( 8, this));
        animator.start();
    }

    @Override
    public final void onClick(View view) {
        ComicEditorNewActivity activity = this.editorActivity;
        ComicEditorFileLauncher launcher = activity.fileLauncher;
        int viewId = view.getId();

        if (viewId == R.id.import_comic_info) {
            // Import lets the user pick a single file of any type; the result goes to
            // ComicInfoResultHandler with mode 1, while export below uses mode 0.
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            Intent intentChooser = Intent.createChooser(intent, activity.getString(R.string.metadata_editor_import_comicinfo));
            launcher.launch(intentChooser, new ComicInfoResultHandler(activity, 1));
        } else if (viewId == R.id.export_comic_info) {
            // Export asks for a new openable XML document named with the current date as
            // yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the device language.
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("application/xml");
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
            intent.putExtra("android.intent.extra.TITLE", "ComicInfo_(" + date + ").xml");
            launcher.launch(intent, new ComicInfoResultHandler(activity, 0));
        } else if (viewId == R.id.copy_xml) {
            // If the metadata cannot be turned into XML, nothing is copied and no message is
            // shown.
            String xmlData = ComicEditEntry.toXml(activity.metadata);
            if (xmlData != null) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                if (clipboard == null) {
                    MessageToast.show(R.drawable.ic_error_outline, R.string.error_internal_app, activity, "Failed to initialize clipboard.");
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("ComicInfo.xml", xmlData));
                }
            }
        } else if (viewId == R.id.paste_xml) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
            if (clipboard == null) {
                MessageToast.show(R.drawable.ic_error_outline, R.string.error_internal_app, activity, "Failed to initialize clipboard.");
            } else {
                // Only the first clip item is read, coerced to text so non-text clips still yield
                // a string; a missing or empty clip shows the "no data" toast instead.
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() != 0) {
                    CharSequence clipText = clipData.getItemAt(0).coerceToText(activity);
                    ComicEditEntry comicInfoXml = ComicEditEntry.fromXml(clipText.toString());
                    // A successful parse does not change the metadata itself; the parsed entry is
                    // handed to ApplyXmlDialog, and applying it is left to that dialog.
                    if (comicInfoXml != null) {
                        ApplyXmlDialog dialog = new ApplyXmlDialog();
                        dialog.parsedData = comicInfoXml;
                        dialog.setStyle(2, R.style.CurrentTheme_DesignDialog);
                        dialog.show(activity.getSupportFragmentManager(), "apply_xml_dialog");
                    } else {
                        MessageToast.show(activity, R.drawable.ic_error_outline, R.string.metadata_editor_decode_error, R.string.error_invalid_file);
                    }
                } else {
                    MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_editor_decode_error, activity, "No data found in clipboard.");
                }
            }
        }
        // Runs after every branch, including failures and unknown ids, so each click starts
        // closing the menu.
        dismiss();
    }

    @Override
    public final void showAsDropDown(View view) {
        // Shifts the drop-down 10 px up; posting the update task defers it until after the show
        // call has returned.
        showAsDropDown(view, 0, -10);
        final int id = 12;
        ViewUpdateTask updateTask = new ViewUpdateTask(this, id, view);
        this.contentView.post(updateTask);
    }

    /**
     * Exposes PopupWindow's own dismiss, bypassing the animated override, to
     * dismissWithoutAnimation.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
