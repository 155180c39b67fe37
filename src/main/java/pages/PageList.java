package pages;

import java.util.ArrayList;

/** The pages a comic's ComicInfo.xml describes; hasSizes is false when one lacks its size. */
public final class PageList extends ArrayList {

    public boolean hasSizes = true;
}
