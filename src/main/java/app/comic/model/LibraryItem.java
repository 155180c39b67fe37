package app.comic.model;

/** An entry of the library grid: a comic (type 0) or a folder (type 1). */
public interface LibraryItem {

    int TYPE_COMIC = 0;
    int TYPE_FOLDER = 1;

    int getType();

    long getId();
}
