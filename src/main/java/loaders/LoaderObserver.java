package loaders;

/** The callbacks of a LoaderEntry; deliveredData tells whether data was delivered to them. */
public class LoaderObserver {
    public boolean deliveredData;
}
