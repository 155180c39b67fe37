package actions;

/** Something a confirmed dialog carries out. */
public interface ActionTarget {

    void perform();
}
