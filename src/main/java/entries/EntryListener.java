package entries;

/** Hears a comic being copied for the reader: the start, progress, messages, errors and a stale copy. */
public interface EntryListener {

    void runLoadingIndicator();

    void postLoadingIndicator();

    void onStatus(int progress);

    void onMessage(String message);

    void onError(int messageRes);

    void onEntryChanged(Entry entry);
}
