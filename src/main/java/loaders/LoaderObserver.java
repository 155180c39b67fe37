package loaders;

/** The callbacks of a LoaderEntry; b tells whether data was delivered to them. */
public class LoaderObserver {
    public boolean b;
}
