package app.metadata;

/** Kind 14: the search screen shows the chosen issue's data and its apply button. */
public final class FragmentTaskRunnable implements Runnable {

    public final int kind;
    public final MetadataFragment fragment;

    public FragmentTaskRunnable(int kind, MetadataFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showApplyPanel();
    }
}
