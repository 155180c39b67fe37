package app.chapter;

/** A bookmark of a comic: its page (counted from 1) and when it was set, in seconds. */
public final class ChapterEntry {

    public long id;
    public int page;
    public long created;
    /** The place in the list the user arranged, or -1. */
    public int position = -1;
}
