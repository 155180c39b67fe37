package app.ui.util;

/**
 * Which sides of a view take the system-bar insets as padding.
 */
public final class InsetsPadding {

    public final boolean left;
    public final boolean top;
    public final boolean right;
    public final boolean bottom;

    public InsetsPadding(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** All four sides. */
    public static InsetsPadding defaults() {
        return new InsetsPadding(true, true, true, true);
    }
}
