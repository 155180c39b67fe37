package app.reader.adapter;

/** Work for a list row or a reader (owner) about one comic (data). */
public final class ProgressTask {

    public final Object owner;
    public final Object data;

    public ProgressTask(Object owner, Object data) {
        this.owner = owner;
        this.data = data;
    }
}
