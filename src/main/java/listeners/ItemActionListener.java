package listeners;

/** Hears a menu of the reader being closed. */
public interface ItemActionListener {

    void onDismiss();
}
