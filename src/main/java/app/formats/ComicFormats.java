package app.formats;

import model.Comic;

/**
 * The kind of file a comic is: 1 zip, 2 rar, 3 7z, 6 tar, 7 pdf, 0 a folder or something else;
 * 4 a document reached only through its uri, which the reader reads from a copy.
 */
public final class ComicFormats {

    private ComicFormats() {
    }

    public static int detectFormat(Comic comic) {
        if (comic.sourceType == 1) return 4;
        String name = comic.name == null ? "" : comic.name.toLowerCase();
        if (name.endsWith(".cbz") || name.endsWith(".zip")) return 1;
        if (name.endsWith(".cbr") || name.endsWith(".rar")) return 2;
        if (name.endsWith(".cb7") || name.endsWith(".7z")) return 3;
        if (name.endsWith(".cbt") || name.endsWith(".tar")) return 6;
        if (name.endsWith(".pdf")) return 7;
        return 0;
    }
}
