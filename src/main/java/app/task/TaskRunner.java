package app.task;

/** A step run by a button: ActionClickListener 1 runs the button's action, then marks it done. */
public class TaskRunner extends TaskStep {
}
