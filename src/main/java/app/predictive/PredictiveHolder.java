package app.predictive;

/** Hands the layout a predictive-back gesture moves to the task that puts it back. */
public final class PredictiveHolder {

    public final Object frameLayout;

    public PredictiveHolder(Object frameLayout) {
        this.frameLayout = frameLayout;
    }
}
