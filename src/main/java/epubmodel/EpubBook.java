package epubmodel;

import java.io.File;
import java.util.ArrayList;

/** An EPUB book: its file, its title and its spine (the chapters in reading order). */
public final class EpubBook {

    public final File file;
    public String title = "";
    public final ArrayList<SpineItem> spine = new ArrayList<>();

    public EpubBook(File file) {
        this.file = file;
    }
}
