/*
 * Base for the library screen fragments. On view creation it hooks layout listeners onto an
 * ancestor of its view and wires the host's settings and theme buttons. It also turns keyboard
 * shortcuts into clicks on the host activity's buttons. Every host lookup goes through
 * getHostActivity, which falls back to the tracked current activity while the fragment is
 * detached, but only when that activity is a FlexMainActivity. Subclasses supply onMenuSelected
 * and may override onHostReady.
 */
package app.reader5;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import app.comic.editor.ClickHandler;
import app.listener.LayoutChangeListener;
import app.reader.adapter.GlobalLayoutListener;
import app.ui.util.ActivityTracker;

public abstract class BaseReaderFragment extends Fragment {
    /**
     * Starts at -1, which has every bit set, so hasStateFlags is true until a value without bits
     * 2, 4 and 8 is stored.
     */
    public int stateFlags;
    public int selectedPosition;
    public BaseReaderFragment() {
        this.stateFlags = -1;
        this.selectedPosition = 0;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the view to be attached already. root climbs to the parent, then to the
        // grandparent if there is one, then one level further if that has a parent, so it ends at
        // most three levels up.
        View childAt = (View) view.getParent();
        View root = childAt.getParent() != null ? (View) childAt.getParent() : childAt;
        if (root.getParent() != null) {
            root = (View) root.getParent();
        }
        if (root != null) {
            root.addOnLayoutChangeListener(new LayoutChangeListener(4, this));
            root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, root, 2));
        }
        // One listener instance serves both the settings and the theme button. The settings button
        // must exist in the host, as its lookup is not null-checked.
        ClickHandler clickHandler = new ClickHandler(20, this);
        requireActivity().findViewById(R.id.btn_menu_settings).setOnClickListener(clickHandler);
        CircleButton themeButton = (CircleButton) requireActivity().findViewById(R.id.btn_theme_switch);
        if (themeButton != null) {
            themeButton.setOnClickListener(clickHandler);
            // The icon mirrors the stored theme_mode: 0 picks the light-dark icon, 2 the dark one,
            // and 1 (the default when unset) or any other value the light one.
            int themeMode = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("theme_mode", 1);
            int iconRes;
            if (themeMode == 0) {
                iconRes = R.drawable.ic_theme_light_dark;
            } else if (themeMode == 2) {
                iconRes = R.drawable.ic_theme_dark;
            } else {
                iconRes = R.drawable.ic_theme_light;
            }
            themeButton.setIcon(iconRes);
        }
    }
    public final void closeSlideView() {
        Activity hostActivity = getHostActivity();
        if (hostActivity != null) {
            // Assumes the host layout holds a slide_view of this type.
            ContentSlideView slideView = (ContentSlideView) hostActivity.findViewById(R.id.slide_view);
            slideView.close();
        }
    }
    public boolean handleShortcut(KeyEvent event) {
        // Only the first ACTION_DOWN (0) of a key is handled, so a held key or its release fires
        // nothing. hasModifiers(4096) matches Ctrl (META_CTRL_ON) alone and hasModifiers(0)
        // matches no modifier, so Ctrl+Shift and similar combinations fall through to false.
        if (event != null && event.getAction() == 0 && event.getRepeatCount() == 0) {
            if (event.hasModifiers(4096)) {
                // Ctrl+G, Ctrl+O, Ctrl+R and Ctrl+F1, F2 and F3 click the sync, open external,
                // refresh, history, library and files buttons.
                switch (event.getKeyCode()) {
                    case 35:
                        clickViewById(R.id.btn_gdrive_sync);
                        return true;
                    case 43:
                        clickViewById(R.id.btn_open_external);
                        return true;
                    case 46:
                        clickViewById(R.id.btn_refresh_library);
                        return true;
                    case 131:
                        clickViewById(R.id.bnt_menu_history);
                        return true;
                    case 132:
                        clickViewById(R.id.btn_menu_library);
                        return true;
                    case 133:
                        clickViewById(R.id.btn_menu_files);
                        return true;
                    default:
                        break;
                }
            } else if (event.hasModifiers(0)) {
                // Unmodified M, O and T click the menu, settings and theme buttons. O thus opens
                // settings alone but opens external with Ctrl.
                switch (event.getKeyCode()) {
                    case 41:
                        clickViewById(R.id.menu_button2);
                        return true;
                    case 43:
                        clickViewById(R.id.btn_menu_settings);
                        return true;
                    case 48:
                        clickViewById(R.id.btn_theme_switch);
                        return true;
                    default:
                        break;
                }
            }
        }
        // False leaves the event to the caller's other key handling.
        return false;
    }
    public final FragmentActivity getHostActivity() {
        // getActivity is null while detached. The tracked activity is used only when it is a
        // FlexMainActivity, and otherwise null is returned.
        FragmentActivity hostActivity = this.getActivity();
        if (hostActivity == null) {
            Activity globalCurrentActivity = ActivityTracker.getInstance().getCurrentActivity();
            if (globalCurrentActivity instanceof FlexMainActivity) {
                hostActivity = (FragmentActivity) globalCurrentActivity;
            }
        }
        return hostActivity;
    }
    public final ViewGroup getDrawerSecondMenu() {
        Activity hostActivity = getHostActivity();
        if (hostActivity != null) {
            return (ViewGroup) hostActivity.findViewById(R.id.drawer_second_menu);
        }
        return null;
    }
    public final boolean hasStateFlags() {
        // True when any of bits 2, 4 or 8 is set. For example, 6 gives true, and 1 or 16 give
        // false.
        return (this.stateFlags & 14) != 0;
    }
    public abstract void onMenuSelected(int position);
    public void onHostReady() {
    }
    public final void clickViewById(int viewId) {
        // Requires a host activity, since getHostActivity may return null and the result is not
        // checked here. A missing view is simply skipped.
        View view = getHostActivity().findViewById(viewId);
        if (view != null) {
            view.performClick();
        }
    }
}
