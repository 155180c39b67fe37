package metadata;

/** Metadata scraped from a web page, to be put into the comic editor. */
public final class ComicManager {

    public String title;
    public String writer;
    public String artist;
    public String genre;
    public String summary;
    public String notes;
    public String web;
    public boolean modified;
}
