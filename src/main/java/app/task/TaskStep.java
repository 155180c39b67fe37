package app.task;

/** A step of a longer job; its state tells how far it is (1 done). */
public class TaskStep {

    public int state;

    public void setState(int state) {
        this.state = state;
    }
}
