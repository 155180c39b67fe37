/*
 * Shows a popup of actions for one library comic, placed beside an anchor by its host
 * LibraryGridFragment. The constructor inflates and measures the layout, routes seven buttons to
 * onClick and gives the favourite button its own listener. onClick runs the chosen action against
 * the host activity and then dismisses. dismiss clears the host's popupMenu reference so the host
 * can tell that no menu is open. showAsDropDown is replaced by an absolute placement to the left
 * of the given x.
 */
package app.reader5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.FileProvider;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import app.comic.editor.ActionClickListener;
import app.dialog.ComicInfoFragment;
import app.dialog.ComicCollectionFragment;
import app.dialog.CoverSelectorFragment;
import app.dialog.DeleteComicsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import model.Comic;

/**
 * The menu of a comic of the library: its info, delete, collections, cover, editor, share,
 * selection mode and favourite.
 */
public final class ComicPopupMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Its popupMenu field is cleared on dismiss, and its resources set the pixel offset in
     * showAsDropDown.
     */
    public final LibraryGridFragment host;
    public final FragmentActivity activity;
    /**
     * Read once for the favourite icon and tooltip, and passed to every action.
     */
    public final ComicBookData comic;
    public final View contentView;
    public ComicPopupMenu(LibraryGridFragment host, FragmentActivity activity, ComicBookData comicBook) {
        super(activity);
        this.host = host;
        this.activity = activity;
        this.comic = comicBook;
        View content = View.inflate(activity, R.layout.popup_menu_comics, null);
        this.contentView = content;
        content.setClipToOutline(true);
        // Focusable lets the popup take focus and key events. The null background leaves the look
        // to the content, which is clipped to its outline.
        this.setFocusable(true);
        this.setBackgroundDrawable(null);
        this.setContentView(content);
        this.setWidth(-2);
        final int padding = Utils.dpToPx(activity, 12);
        final int specMode = 0;
        // Spec mode 0 is UNSPECIFIED, so the content reports its full natural height. The height
        // then adds 12 dp: for example, 300 px measured at density 2.0 gives 324.
        content.measure(View.MeasureSpec.makeMeasureSpec(specMode, specMode), View.MeasureSpec.makeMeasureSpec(specMode, specMode));
        this.setHeight(content.getMeasuredHeight() + padding);
        this.setElevation(4.0F);
        this.setOverlapAnchor(true);

        int[] buttonIds = new int[]{
                R.id.btn_info, R.id.btn_remove,
                R.id.popup_collection, R.id.popup_change_cover,
                R.id.popup_edit, R.id.popup_share,
                R.id.popup_multi_select
        };
        // Each of these seven ids must exist in the layout, and their clicks all go to onClick
        // below.
        for (int buttonId : buttonIds) {
            content.findViewById(buttonId).setOnClickListener(this);
        }

        CircleButton favoriteButton = content.findViewById(R.id.btn_favorite);
        // Icon and tooltip reflect the favourite state at construction and are not refreshed here.
        // This button's listener is separate from onClick.
        int iconRes = comicBook.favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_outline;
        favoriteButton.setIcon(iconRes);
        int tooltipRes = comicBook.favorite ? R.string.comic_info_remove_favorite : R.string.comic_info_add_favorite;
        favoriteButton.setTooltip(tooltipRes);
        favoriteButton.setOnClickListener(new ActionClickListener(this, 18, favoriteButton));
    }
    @Override
    public final void dismiss() {
        // Clearing the host's reference before the window closes keeps it from pointing at a
        // closed menu. Every onClick path ends here.
        this.host.popupMenu = null;
        super.dismiss();
    }
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_info) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The same enter and exit animations are reused for the pop. The back stack entry lets
            // Back remove the info fragment.
            transaction.setCustomAnimations(R.anim.info_popup_animation, R.anim.info_popup_close_anim, R.anim.info_popup_animation, R.anim.info_popup_close_anim);
            transaction.add(android.R.id.content, ComicInfoFragment.newInstance(this.comic), "ComicInfoPredictiveFragment");
            transaction.addToBackStack("ComicInfoPredictiveFragment");
            transaction.commit();
        } else if (id == R.id.btn_remove) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The delete dialog takes a list, so the single comic is wrapped in a mutable
            // ArrayList.
            ArrayList<ComicBookData> comics = new ArrayList<>(Collections.singletonList(comic));
            DeleteComicsDialog.newInstance(comics).show(fragmentManager, "batch_delete");
        } else if (id == R.id.popup_collection) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ComicCollectionFragment.newInstance(comic).show(fragmentManager, "manage_collection_dialog");
        } else if (id == R.id.popup_change_cover) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            CoverSelectorFragment.newInstance(comic).show(fragmentManager, "cover_selector");
        } else if (id == R.id.popup_edit) {
            Intent intent = new Intent(activity, ComicEditorNewActivity.class);
            // A comic that is a regular file gets its header from the file. Any other comic builds
            // the header from its data.
            if (new File(comic.getFilePath()).isFile()) {
                intent.putExtra("file_header", Comic.fromFile(new File(comic.getFilePath())));
            } else {
                intent.putExtra("file_header", Comic.createHeader(comic));
            }
            activity.startActivity(intent);
        } else if (id == R.id.popup_share) {
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                // The type is set first, so that the query below finds the apps that take it.
                shareIntent.setType("application/*");
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", comic.getFile());
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. The loop below also grants read
                    // access to every package that resolves the intent (65536 is
                    // MATCH_DEFAULT_ONLY), so each matching app can read the URI.
                    shareIntent.addFlags(1);
                    for (ResolveInfo targetActivity : activity.getPackageManager().queryIntentActivities(shareIntent, 65536)) {
                        String packageName = targetActivity.activityInfo.packageName;
                        Context applicationContext = activity.getApplicationContext();
                        applicationContext.grantUriPermission(packageName, fileUri, 1);
                    }
                } else {
                    fileUri = Uri.fromFile(comic.getFile());
                }
                shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, added to the read grant.
                shareIntent.addFlags(268435456);
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException ignored) {
                int drawable = R.drawable.ic_warning;
                String shareErrorText = activity.getString(R.string.share_error);
                int noAppString = R.string.share_error_noapp;
                String noAppMessage = activity.getString(noAppString);
                widgets.MessageToast.show(activity, drawable, shareErrorText, noAppMessage);
            } catch (Exception ignored) {
                int drawable = R.drawable.ic_warning;
                String shareErrorTextUnknown = activity.getString(R.string.share_error);
                int unknownErrorString = R.string.share_error_unknown;
                String unknownErrorMessage = activity.getString(unknownErrorString);
                widgets.MessageToast.show(activity, drawable, shareErrorTextUnknown, unknownErrorMessage);
            }
        } else if (id == R.id.popup_multi_select) {
            // Switches the host grid into selection mode. The popup is then dismissed like after
            // every other action.
            host.setSelectionMode(true);
        }
        this.dismiss();
    }
    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        // host.getResources needs the host fragment to be attached.
        Resources resources = host.getResources();
        float offsetDp = 50.0f;
        float metricsDensity = resources.getDisplayMetrics().density;
        // Truncated to whole pixels: at density 2.625, 50 dp is 131.25 and becomes 131.
        int offsetPx = (int) (offsetDp * metricsDensity);
        int popupWidth = this.getWidth();
        // A width of WRAP_CONTENT (-2) is the content's own measured width.
        if (popupWidth < 0) {
            this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = this.getContentView().getMeasuredWidth();
        }
        // The anchor only supplies the window. With gravity 0, x is xoff minus getWidth() minus
        // the 50 dp offset, and y is yoff, in window coordinates. For example, with xoff =
        // 800 at density 2.0, x is 700 − getWidth().
        this.showAtLocation(anchor, 0, xoff - popupWidth - offsetPx, yoff);
    }
}
