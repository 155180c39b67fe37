/*
 * Holds the category list's display options and decides, by the stored layout mode, which layout's
 * flags apply. The constructor first sets each flag to the same default its preference key uses,
 * then calls loadPreferences. Unless forced, that call reads the mode and only the keys of that
 * mode's layout, so on the first load the flags of the other layouts keep those defaults. The
 * is…Shown accessors then switch on viewMode to pick the matching flag.
 */
package app.library.settings;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import app.reader2.PreferenceStore;


public final class CategoryListSettings {

    public boolean scrollLongTitle = false;
    /**
     * Read from PreferenceStore.getCategoryLayout(). The accessors map 1 to the grid flags, 2 to
     * the expanded flags and 3 to the simple flags, and answer true for any other value.
     */
    public int viewMode;
    public boolean gridShowName;
    public boolean gridShowCount;
    public boolean gridSolidBorder;
    public boolean gridSolidBg;
    public boolean gridShowProgress;
    public boolean expandedShowName;
    public boolean expandedShowCount;
    public boolean expandedSolidBorder;
    public boolean expandedSolidBg;
    public boolean expandedShowProgress;
    public boolean simpleShowCount;
    public boolean simpleShowProgress;

    /**
     * forceLoad is passed on to loadPreferences. With false and a stored viewMode of 2, only the
     * expanded flags come from preferences; the grid and simple flags keep the defaults set just
     * above.
     */
    public CategoryListSettings(boolean forceLoad) {
        this.gridShowName = true;
        this.gridShowCount = true;
        this.gridSolidBorder = true;
        this.gridSolidBg = false;
        this.gridShowProgress = true;
        this.expandedShowName = true;
        this.expandedShowCount = true;
        this.expandedSolidBorder = true;
        this.expandedSolidBg = false;
        this.expandedShowProgress = true;
        this.simpleShowCount = true;
        this.simpleShowProgress = false;
        this.loadPreferences(forceLoad);
    }

    /**
     * Returns the count flag of the active layout. For a viewMode outside 1 to 3, such as 0, it
     * returns true, so an unknown mode shows the count.
     */
    public final boolean isCountShown() {
        int mode = this.viewMode;
        if (mode == 1) return this.gridShowCount;
        if (mode == 2) return this.expandedShowCount;
        if (mode != 3) return true;
        return this.simpleShowCount;
    }

    /**
     * Only the grid and expanded layouts have a name flag, so mode 3 and any unknown mode return
     * true.
     */
    public final boolean isNameShown() {
        int mode = this.viewMode;
        if (mode == 1) return this.gridShowName;
        if (mode != 2) return true;
        return this.expandedShowName;
    }

    /**
     * Example: viewMode 3 with the default simpleShowProgress of false returns false, while
     * viewMode 1 with defaults returns true.
     */
    public final boolean isProgressShown() {
        int mode = this.viewMode;
        if (mode == 1) return this.gridShowProgress;
        if (mode == 2) return this.expandedShowProgress;
        if (mode != 3) return true;
        return this.simpleShowProgress;
    }

    /**
     * Only modes 1 and 2 carry a background flag; every other mode, the simple one included,
     * reports true.
     */
    public final boolean isSolidBgShown() {
        int mode = this.viewMode;
        if (mode == 1) return this.gridSolidBg;
        if (mode != 2) return true;
        return this.expandedSolidBg;
    }

    public final boolean isSolidBorderShown() {
        int mode = this.viewMode;
        if (mode == 1) return this.gridSolidBorder;
        if (mode != 2) return true;
        return this.expandedSolidBorder;
    }

    /**
     * Compares viewMode, scrollLongTitle and the count, border and background flags of the three
     * layouts. hashCode hashes exactly this set, which keeps the two consistent.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CategoryListSettings)) return false;
        CategoryListSettings other = (CategoryListSettings)object;
        if (this.scrollLongTitle != other.scrollLongTitle || this.gridShowCount != other.gridShowCount || this.gridSolidBorder != other.gridSolidBorder || this.gridSolidBg != other.gridSolidBg || this.expandedShowCount != other.expandedShowCount || this.expandedSolidBorder != other.expandedSolidBorder || this.expandedSolidBg != other.expandedSolidBg || this.simpleShowCount != other.simpleShowCount || this.viewMode != other.viewMode) return false;
        return true;
    }

    // Reads the options of the current layout, or of every layout when forceShow is set
    public final void loadPreferences(boolean forceShow) {
        PreferenceStore preferences = KuroReaderApp.getInstance().preferences;
        // The mode is read first because each branch below tests it; scrollLongTitle is read
        // whatever the mode.
        this.viewMode = PreferenceStore.getCategoryLayout();
        this.scrollLongTitle = preferences.getBoolean("categories_scroll_long_title", false);
        if (this.viewMode == 1 || forceShow) {
            this.gridShowName = preferences.getBoolean("categories_list_grid_name", true);
            this.gridShowCount = preferences.getBoolean("categories_list_grid_show_count", true);
            this.gridSolidBorder = preferences.getBoolean("categories_list_grid_solid_border", true);
            this.gridSolidBg = preferences.getBoolean("categories_list_grid_solid_bg", false);
            this.gridShowProgress = preferences.getBoolean("categories_list_grid_show_progress", true);
        }
        if (this.viewMode == 2 || forceShow) {
            this.expandedShowName = preferences.getBoolean("categories_list_expanded_name", true);
            this.expandedShowCount = preferences.getBoolean("categories_list_expanded_show_count", true);
            this.expandedSolidBorder = preferences.getBoolean("categories_list_expanded_solid_border", true);
            this.expandedSolidBg = preferences.getBoolean("categories_list_expanded_solid_bg", false);
            this.expandedShowProgress = preferences.getBoolean("categories_list_expanded_show_progress", true);
        }
        // Returns early unless the simple layout is active or a full load was forced, leaving the
        // simple flags as they were.
        if (this.viewMode != 3 && !forceShow) return;
        this.simpleShowCount = preferences.getBoolean("categories_list_simple_show_count", true);
        this.simpleShowProgress = preferences.getBoolean("categories_list_simple_show_progress", false);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.viewMode), this.scrollLongTitle, this.gridShowCount, this.gridSolidBorder, this.gridSolidBg, this.expandedShowCount, this.expandedSolidBorder, this.expandedSolidBg, this.simpleShowCount);
    }
}
