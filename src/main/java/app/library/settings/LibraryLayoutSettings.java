/*
 * Captures the library book list's layout options from the shared PreferenceStore, including the
 * category-list border and background keys that CategoryListSettings also reads. There is no
 * constructor, so every field holds Java's default of false or 0 until loadPreferences runs. After
 * that, with forceShow false, only the fields of the stored layout are filled and the rest keep
 * whatever value they had. isGridTitleShown, equals and hashCode then work on these fields.
 */
package app.library.settings;

import android.content.SharedPreferences;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import app.reader2.PreferenceStore;


public final class LibraryLayoutSettings {

    /**
     * Set from PreferenceStore.getLibraryLayout(). loadPreferences reads the grid fields for 1,
     * the expanded fields for 2 and the simple fields for 3.
     */
    public int layoutType;
    public boolean adaptiveFilename;
    public boolean scrollLongTitle;
    /**
     * Read as a raw int through the store's underlying SharedPreferences rather than a boolean
     * accessor, defaulting to 0.
     */
    public int gridType;
    public boolean gridShowTitle;
    public boolean gridShowBadge;
    public boolean gridShowProgress;
    public boolean gridSolidBorder;
    public boolean gridSolidBg;
    /**
     * Category-list keys read alongside the grid options; they are the same stored keys that
     * CategoryListSettings uses for its own grid and expanded flags.
     */
    public boolean categoriesGridSolidBorder;
    public boolean categoriesGridSolidBg;
    public boolean expandedShowBadge;
    public boolean expandedShowFormat;
    public boolean expandedShowProgress;
    public boolean expandedShowProgressText;
    public boolean expandedShowAuthor;
    public boolean expandedShowSeries;
    public boolean expandedShowSynopsis;
    public boolean expandedSolidBorder;
    public boolean expandedSolidBg;
    public boolean categoriesExpandedSolidBorder;
    public boolean categoriesExpandedSolidBg;
    public boolean simpleShowBadge;
    public boolean simpleShowFormat;
    public boolean simpleShowProgress;
    public boolean simpleShowProgressText;
    public boolean simpleShowAuthor;
    public boolean simpleShowSeries;

    /**
     * Outside layout 1 the title is always reported shown; in layout 1 the stored flag decides.
     */
    public final boolean isGridTitleShown() {
        return this.layoutType == 1 ? this.gridShowTitle : true;
    }

    /**
     * With forceShow true, all three groups are read. With false and layoutType 2, only the
     * expanded group is read; the grid and simple fields stay at their previous values, which are
     * false or 0 on a fresh instance.
     */
    public final void loadPreferences(boolean forceShow) {
        PreferenceStore preferences = KuroReaderApp.getInstance().preferences;
        this.layoutType = PreferenceStore.getLibraryLayout();
        // These two options apply to every layout, so they are read before any branch.
        this.adaptiveFilename = preferences.getBoolean("adaptive_library_filename", true);
        this.scrollLongTitle = preferences.getBoolean("main_book_list_scroll_long_title", false);
        KuroReaderApp.getInstance().preferences.getBoolean("main_book_list_reverse_sorting", false);
        int i = this.layoutType;
        // Default used for each simple-layout key below; all of them default to shown.
        boolean shownByDefault = true;
        // i is a copy of layoutType that is refreshed after each group. No group changes
        // layoutType, so all three tests see the value read above.
        if (i == 1 || forceShow) {
            this.gridType = preferences.sharedPreferences.getInt("main_book_list_grid_type", 0);
            this.gridShowTitle = preferences.getBoolean("main_book_list_grid_show_title", true);
            this.gridShowBadge = preferences.getBoolean("main_book_list_grid_show_badge", true);
            this.gridShowProgress = preferences.getBoolean("main_book_list_grid_show_progress", true);
            this.gridSolidBorder = preferences.getBoolean("main_book_list_grid_solid_border", true);
            this.gridSolidBg = preferences.getBoolean("main_book_list_grid_solid_bg", false);
            this.categoriesGridSolidBorder = preferences.getBoolean("categories_list_grid_solid_border", true);
            this.categoriesGridSolidBg = preferences.getBoolean("categories_list_grid_solid_bg", false);
            i = this.layoutType;
        }
        if (i == 2 || forceShow) {
            this.expandedShowBadge = preferences.getBoolean("main_book_list_expanded_show_badge", true);
            this.expandedShowFormat = preferences.getBoolean("main_book_list_expanded_show_format", true);
            this.expandedShowProgress = preferences.getBoolean("main_book_list_expanded_show_progress", true);
            this.expandedShowProgressText = preferences.getBoolean("main_book_list_expanded_show_progress_text", true);
            this.expandedShowAuthor = preferences.getBoolean("main_book_list_expanded_show_author", true);
            this.expandedShowSeries = preferences.getBoolean("main_book_list_expanded_show_series", true);
            this.expandedShowSynopsis = preferences.getBoolean("main_book_list_expanded_show_synopsis", true);
            this.expandedSolidBorder = preferences.getBoolean("main_book_list_expanded_solid_border", true);
            this.expandedSolidBg = preferences.getBoolean("main_book_list_expanded_solid_bg", false);
            this.categoriesExpandedSolidBorder = preferences.getBoolean("categories_list_expanded_solid_border", true);
            this.categoriesExpandedSolidBg = preferences.getBoolean("categories_list_expanded_solid_bg", false);
            i = this.layoutType;
        }
        // The simple group comes last, so this early return can end the method without skipping
        // any other read.
        if (i != 3 && !forceShow) return;
        this.simpleShowBadge = preferences.getBoolean("main_book_list_simple_show_badge", shownByDefault);
        this.simpleShowFormat = preferences.getBoolean("main_book_list_simple_show_format", shownByDefault);
        this.simpleShowProgress = preferences.getBoolean("main_book_list_simple_show_progress", shownByDefault);
        this.simpleShowProgressText = preferences.getBoolean("main_book_list_simple_show_progress_text", shownByDefault);
        this.simpleShowAuthor = preferences.getBoolean("main_book_list_simple_show_author", shownByDefault);
        this.simpleShowSeries = preferences.getBoolean("main_book_list_simple_show_series", shownByDefault);
    }

    /**
     * Compares layoutType, adaptiveFilename, gridType and every grid, expanded and simple flag.
     * scrollLongTitle and the two category pairs are not compared, and hashCode uses the identical
     * field set.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof LibraryLayoutSettings)) return false;
        LibraryLayoutSettings other = (LibraryLayoutSettings)object;
        if (this.adaptiveFilename != other.adaptiveFilename || this.gridType != other.gridType || this.gridShowTitle != other.gridShowTitle || this.gridShowBadge != other.gridShowBadge || this.gridShowProgress != other.gridShowProgress || this.gridSolidBorder != other.gridSolidBorder || this.gridSolidBg != other.gridSolidBg || this.expandedShowBadge != other.expandedShowBadge || this.expandedShowFormat != other.expandedShowFormat || this.expandedShowProgress != other.expandedShowProgress || this.expandedShowProgressText != other.expandedShowProgressText || this.expandedShowAuthor != other.expandedShowAuthor || this.expandedShowSeries != other.expandedShowSeries || this.expandedShowSynopsis != other.expandedShowSynopsis || this.expandedSolidBorder != other.expandedSolidBorder || this.expandedSolidBg != other.expandedSolidBg || this.simpleShowBadge != other.simpleShowBadge || this.simpleShowFormat != other.simpleShowFormat || this.simpleShowProgress != other.simpleShowProgress || this.simpleShowProgressText != other.simpleShowProgressText || this.simpleShowAuthor != other.simpleShowAuthor || this.simpleShowSeries != other.simpleShowSeries || this.layoutType != other.layoutType) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.layoutType), this.adaptiveFilename, this.gridType, this.gridShowTitle, this.gridShowBadge, this.gridShowProgress, this.gridSolidBorder, this.gridSolidBg, this.expandedShowBadge, this.expandedShowFormat, this.expandedShowProgress, this.expandedShowProgressText, this.expandedShowAuthor, this.expandedShowSeries, this.expandedShowSynopsis, this.expandedSolidBorder, this.expandedSolidBg, this.simpleShowBadge, this.simpleShowFormat, this.simpleShowProgress, this.simpleShowProgressText, this.simpleShowAuthor, this.simpleShowSeries);
    }
}
