package binary;

import app.reader2.ComicHolder;

import java.io.IOException;

/** A binary structure read in three parts from one reader. */
public interface Structure {
    void readHeader(ComicHolder reader) throws IOException;

    void readBody(ComicHolder reader) throws IOException;

    void readFooter(ComicHolder reader) throws IOException;
}
