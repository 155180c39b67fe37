package entries;

/**
 * One Page of ComicInfo.xml: its image index, its bookmark (a chapter title, or empty) and its
 * size, -1 when not given.
 */
public final class PageInfo {

    public int image;
    public String bookmark = "";
    public int width = -1;
    public int height = -1;
}
