package app.backup;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import app.comic.editor.AdvancedMetadataFragment;

import br.com.telbetix.leitor_manga.SettingsActivity;

/**
 * The screen of an editor, chosen by kind. 0: the comic editor's metadata page (owner the
 * AdvancedMetadataFragment), which refresh shows again. 1: the settings tabs (owner the
 * SettingsActivity): turning to another tab puts the keyboard away.
 */
public final class EditorHost implements ViewPager.OnPageChangeListener {

    public final Object owner;
    public final int kind;

    public EditorHost(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** The metadata changed: the editor's panels show it. */
    public void refresh() {
        ((AdvancedMetadataFragment) owner).refreshPanels();
    }

    @Override
    public void onPageSelected(int position) {
        SettingsActivity activity = (SettingsActivity) owner;
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) keyboard.hideSoftInputFromWindow(activity.viewPager.getWindowToken(), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
