package actions;

/** Closes the comic info screen shown over the library. */
public interface Action {

    void showPredictiveInfo();
}
