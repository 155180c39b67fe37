package pages;

import app.source.ImageSource;

/**
 * The screens of a comic in the reader. In single-page mode a screen is a page; in double-page
 * mode (spreadMode 1) pages are paired, and with spreadMode 2 the first page (the cover) stays
 * alone. Continuous reading shows every page on its own.
 */
public final class PageSource {

    public final ImageSource source;
    public int spreadMode;
    /** Right to left reading: the second page of a pair goes on the left. */
    public boolean reversed;

    public PageSource(ImageSource source) {
        source.screens = this;
        this.source = source;
    }

    public int getContinuousCount() {
        return source.getPageCount();
    }

    public int getPageCount() {
        int pages = source.getPageCount();
        if (spreadMode == 0 || pages == 0) return pages;
        int single = spreadMode == 2 ? 1 : 0;
        return single + (pages - single + 1) / 2;
    }

    /** The page indexes shown on screen index, one or two. */
    public int[] pagesOf(int screen) {
        int pages = source.getPageCount();
        if (spreadMode == 0) return new int[]{screen};
        int single = spreadMode == 2 ? 1 : 0;
        if (screen < single) return new int[]{screen};
        int first = single + (screen - single) * 2;
        return first + 1 < pages ? new int[]{first, first + 1} : new int[]{first};
    }

    /** The screen that shows page. */
    public int toScreen(int page) {
        if (spreadMode == 0) return page;
        int single = spreadMode == 2 ? 1 : 0;
        return page < single ? page : single + (page - single) / 2;
    }
}
