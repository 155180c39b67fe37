package base;

/** The name that screens of other versions give the app's base activity, ActionHost. */
public class BaseActivity extends ActionHost {
}
