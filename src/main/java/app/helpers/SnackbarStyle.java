package app.helpers;

/** How long a ConfirmationSnackbar stays, in BaseTransientBottomBar's LENGTH_* terms. */
public final class SnackbarStyle {

    public final int duration;

    public SnackbarStyle(int duration) {
        this.duration = duration;
    }
}
