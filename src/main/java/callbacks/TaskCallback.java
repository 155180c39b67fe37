package callbacks;

/** Who hears of a background task: kind 19, the older ModularReaderActivity copying its file. */
public final class TaskCallback {

    public final int kind;
    public final Object target;

    public TaskCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
