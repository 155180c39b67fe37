package app.model;

/** An entry of a comic's table of contents: the page it starts at (from 0), its title, level. */
public final class TocEntry {

    public int index;
    public String title;
    public int level = 1;
}
