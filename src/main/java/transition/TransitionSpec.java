package transition;

/** How a view transition runs; DEFAULT is the plain one. */
public class TransitionSpec {
    public static final TransitionSpec DEFAULT = new TransitionSpec();
}
