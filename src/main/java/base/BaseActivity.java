package base;

import app.ui.util.AbstractDecoder;

/** The name that screens of other versions give the app's base activity, ActionHost. */
public class BaseActivity extends ActionHost {

    /** The older reader's name for setEnterCallback. */
    public final void x(AbstractDecoder callback) {
        setEnterCallback(callback);
    }

    /** The older reader's name for setReenterListener. */
    public final void y(AbstractDecoder callback) {
        setReenterListener(callback);
    }
}
