package app.reader5;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A library page with a filter bar: a spinner of reading states, or a text box for names; a
 * toggle button switches between them (ClickListener 5).
 */
public abstract class FilterFragment extends BaseReaderFragment {

    public EditText filterText;

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && filterText != null) {
            manager.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
        }
    }
}
