package loaders;

import async.AsyncLoader;

/** One loader of a LoaderStore with its observer, its last data and its active count. */
public class LoaderEntry {
    /** The data of an entry that has delivered none yet. */
    public static final Object NOT_SET = new Object();

    public AsyncLoader loader;
    public LoaderObserver observer;
    public Object data = NOT_SET;
    public int activeCount;
}
