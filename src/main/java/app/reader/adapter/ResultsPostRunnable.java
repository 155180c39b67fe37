package app.reader.adapter;

import app.metadata.IssueSearchItem;
import app.metadata.MetadataFragment;
import app.metadata.ResultsAdapter;

/** Shows search results in the search screen's list, on the UI thread. */
public final class ResultsPostRunnable implements Runnable {

    public final MetadataFragment fragment;
    public final IssueSearchItem request;
    public final ResultsAdapter adapter;
    public final int kind;

    public ResultsPostRunnable(MetadataFragment fragment, IssueSearchItem request, ResultsAdapter adapter, int kind) {
        this.fragment = fragment;
        this.request = request;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.showResults(adapter, request);
    }
}
