package app.reader5;

/** Clearing the download cache: the task that measured it, whose dialog shows the clearing. */
public final class CacheClearAction {

    public final Object task;

    public CacheClearAction(Object task) {
        this.task = task;
    }
}
