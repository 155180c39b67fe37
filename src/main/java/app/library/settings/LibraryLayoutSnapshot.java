/*
 * Holds the same library layout options as LibraryLayoutSettings, but every field starts at the
 * default its preference key uses, so groups that loadPreferences skips still carry those
 * defaults. The constructor loads at once. Afterwards the is…Shown accessors resolve each option
 * against layoutType: they return the flag of the grid (1), expanded (2) or simple (3) group, and
 * true where a layout has no such flag. equals and hashCode use the same fields, leaving out
 * scrollLongTitle.
 */
package app.library.settings;

import android.content.SharedPreferences;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import app.reader2.PreferenceStore;


public final class LibraryLayoutSnapshot {

    /**
     * Initial values match each key's default in loadPreferences, so a skipped group reads as if
     * its keys were never set.
     */
    public boolean adaptiveFilename = true;
    public boolean scrollLongTitle = false;
    /**
     * Selects the group the accessors consult; any value other than 1, 2 or 3 makes each accessor
     * return true.
     */
    public int layoutType;
    public int gridType = 0;
    public boolean gridShowTitle = true;
    public boolean gridShowBadge = true;
    public boolean gridShowProgress = true;
    public boolean gridSolidBorder = true;
    public boolean gridSolidBg = false;

    public boolean expandedShowBadge = true;
    public boolean expandedShowFormat = true;
    public boolean expandedShowProgress = true;
    public boolean expandedShowProgressText = true;
    public boolean expandedShowAuthor = true;
    public boolean expandedShowSeries = true;
    public boolean expandedShowSynopsis = true;
    public boolean expandedSolidBorder = true;
    public boolean expandedSolidBg = false;
    public boolean simpleShowBadge = true;
    public boolean simpleShowFormat = true;
    public boolean simpleShowProgress = true;
    public boolean simpleShowProgressText = true;
    public boolean simpleShowAuthor = true;
    public boolean simpleShowSeries = true;

    /**
     * ignoreLayout true loads all three groups. False loads only the group of the stored layout,
     * and the others keep their initializers.
     */
    public LibraryLayoutSnapshot(boolean ignoreLayout) {
        this.loadPreferences(ignoreLayout);
    }

    /**
     * Example: layoutType 3 with main_book_list_simple_show_badge stored as false returns false;
     * layoutType 0 returns true.
     */
    public final boolean isBadgeShown() {
        int t = this.layoutType;
        if (t == 1) return this.gridShowBadge;
        if (t == 2) return this.expandedShowBadge;
        if (t == 3) return this.simpleShowBadge;
        return true;
    }

    public final boolean isProgressShown() {
        int t = this.layoutType;
        if (t == 1) return this.gridShowProgress;
        if (t == 2) return this.expandedShowProgress;
        if (t == 3) return this.simpleShowProgress;
        return true;
    }

    /**
     * The grid group has no progress-text flag, so layoutType 1 reports the text as shown.
     */
    public final boolean isProgressTextShown() {
        int t = this.layoutType;
        if (t == 2) return this.expandedShowProgressText;
        if (t == 3) return this.simpleShowProgressText;
        return true;
    }

    /**
     * Only the grid and expanded groups carry background flags; the simple layout and unknown
     * types return true.
     */
    public final boolean isSolidBgShown() {
        int t = this.layoutType;
        if (t == 1) return this.gridSolidBg;
        if (t == 2) return this.expandedSolidBg;
        return true;
    }

    /**
     * Same mapping as isSolidBgShown, applied to the border flags.
     */
    public final boolean isSolidBorderShown() {
        int t = this.layoutType;
        if (t == 1) return this.gridSolidBorder;
        if (t == 2) return this.expandedSolidBorder;
        return true;
    }

    /**
     * Compares layoutType, adaptiveFilename, gridType and all grid, expanded and simple flags, but
     * not scrollLongTitle. hashCode hashes the same fields, so equal snapshots hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LibraryLayoutSnapshot)) return false;
        LibraryLayoutSnapshot o = (LibraryLayoutSnapshot) obj;
        return this.adaptiveFilename == o.adaptiveFilename
                && this.gridType == o.gridType
                && this.gridShowTitle == o.gridShowTitle
                && this.gridShowBadge == o.gridShowBadge
                && this.gridShowProgress == o.gridShowProgress
                && this.gridSolidBorder == o.gridSolidBorder
                && this.gridSolidBg == o.gridSolidBg
                && this.expandedShowBadge == o.expandedShowBadge
                && this.expandedShowFormat == o.expandedShowFormat
                && this.expandedShowProgress == o.expandedShowProgress
                && this.expandedShowProgressText == o.expandedShowProgressText
                && this.expandedShowAuthor == o.expandedShowAuthor
                && this.expandedShowSeries == o.expandedShowSeries
                && this.expandedShowSynopsis == o.expandedShowSynopsis
                && this.expandedSolidBorder == o.expandedSolidBorder
                && this.expandedSolidBg == o.expandedSolidBg
                && this.simpleShowBadge == o.simpleShowBadge
                && this.simpleShowFormat == o.simpleShowFormat
                && this.simpleShowProgress == o.simpleShowProgress
                && this.simpleShowProgressText == o.simpleShowProgressText
                && this.simpleShowAuthor == o.simpleShowAuthor
                && this.simpleShowSeries == o.simpleShowSeries
                && this.layoutType == o.layoutType;
    }

    /**
     * Unlike LibraryLayoutSettings.loadPreferences, this method tests the simple group with its
     * own if instead of an early return, and reads no category-list keys.
     */
    public final void loadPreferences(boolean ignoreLayout) {
        PreferenceStore preferences = KuroReaderApp.getInstance().preferences;
        this.layoutType = PreferenceStore.getLibraryLayout();
        // adaptiveFilename and scrollLongTitle are read for every layout before the per-group
        // tests.
        this.adaptiveFilename = preferences.getBoolean("adaptive_library_filename", true);
        this.scrollLongTitle = preferences.getBoolean("main_book_list_scroll_long_title", false);
        KuroReaderApp.getInstance().preferences.getBoolean("main_book_list_reverse_sorting", false);
        // mode mirrors layoutType and is reassigned after each group. The value never changes
        // inside this method, so each test sees the layout read above.
        int mode = this.layoutType;
        if (mode == 1 || ignoreLayout) {
            // gridType is an int, so it goes through the store's SharedPreferences instead of
            // getBoolean.
            this.gridType = preferences.sharedPreferences.getInt("main_book_list_grid_type", 0);
            this.gridShowTitle = preferences.getBoolean("main_book_list_grid_show_title", true);
            this.gridShowBadge = preferences.getBoolean("main_book_list_grid_show_badge", true);
            this.gridShowProgress = preferences.getBoolean("main_book_list_grid_show_progress", true);
            this.gridSolidBorder = preferences.getBoolean("main_book_list_grid_solid_border", true);
            this.gridSolidBg = preferences.getBoolean("main_book_list_grid_solid_bg", false);
            mode = this.layoutType;
        }
        if (mode == 2 || ignoreLayout) {
            this.expandedShowBadge = preferences.getBoolean("main_book_list_expanded_show_badge", true);
            this.expandedShowFormat = preferences.getBoolean("main_book_list_expanded_show_format", true);
            this.expandedShowProgress = preferences.getBoolean("main_book_list_expanded_show_progress", true);
            this.expandedShowProgressText = preferences.getBoolean("main_book_list_expanded_show_progress_text", true);
            this.expandedShowAuthor = preferences.getBoolean("main_book_list_expanded_show_author", true);
            this.expandedShowSeries = preferences.getBoolean("main_book_list_expanded_show_series", true);
            this.expandedShowSynopsis = preferences.getBoolean("main_book_list_expanded_show_synopsis", true);
            this.expandedSolidBorder = preferences.getBoolean("main_book_list_expanded_solid_border", true);
            this.expandedSolidBg = preferences.getBoolean("main_book_list_expanded_solid_bg", false);
            mode = this.layoutType;
        }
        // Example: layoutType 1 with ignoreLayout false skips this block, so the simple flags stay
        // true from their initializers.
        if (mode == 3 || ignoreLayout) {
            this.simpleShowBadge = preferences.getBoolean("main_book_list_simple_show_badge", true);
            this.simpleShowFormat = preferences.getBoolean("main_book_list_simple_show_format", true);
            this.simpleShowProgress = preferences.getBoolean("main_book_list_simple_show_progress", true);
            this.simpleShowProgressText = preferences.getBoolean("main_book_list_simple_show_progress_text", true);
            this.simpleShowAuthor = preferences.getBoolean("main_book_list_simple_show_author", true);
            this.simpleShowSeries = preferences.getBoolean("main_book_list_simple_show_series", true);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.layoutType), this.adaptiveFilename, this.gridType, this.gridShowTitle, this.gridShowBadge, this.gridShowProgress, this.gridSolidBorder, this.gridSolidBg, this.expandedShowBadge, this.expandedShowFormat, this.expandedShowProgress, this.expandedShowProgressText, this.expandedShowAuthor, this.expandedShowSeries, this.expandedShowSynopsis, this.expandedSolidBorder, this.expandedSolidBg, this.simpleShowBadge, this.simpleShowFormat, this.simpleShowProgress, this.simpleShowProgressText, this.simpleShowAuthor, this.simpleShowSeries);
    }
}
