package app.wrap;

/** Hands a holder to a task that runs later (UiTask 11). */
public final class HolderWrapper {

    public final Object holder;

    public HolderWrapper(Object holder) {
        this.holder = holder;
    }
}
