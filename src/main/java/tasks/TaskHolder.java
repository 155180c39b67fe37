package tasks;

/** Which screen a save task reports to (ViewUpdateTask 15 and 16). */
public final class TaskHolder {

    public final Object activity;

    public TaskHolder(Object activity) {
        this.activity = activity;
    }
}
