package editor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.EditComicActivity;

/** One field of the ComicInfo form: the view that holds it and its ComicInfo element name. */
public final class MetadataField {

    public final EditComicActivity activity;
    public final int viewId;
    public final String key;

    public MetadataField(EditComicActivity activity, int viewId, String key) {
        this.activity = activity;
        this.viewId = viewId;
        this.key = key;
    }

    public View getView() {
        return activity.findViewById(viewId);
    }

    /** The value to write, or an empty string when the field is not filled in. */
    public String getValue() {
        View view = getView();
        if (view instanceof CompoundButton) return ((CompoundButton) view).isChecked() ? "Yes" : "No";
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            return spinner.getSelectedItemPosition() > 0 ? String.valueOf(spinner.getSelectedItem()) : "";
        }
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    }

    /** Shows value: a box gets the text, a check box is ticked for "Yes…", a list picks the item. */
    public void setValue(String value) {
        View view = getView();
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(value.startsWith("Yes"));
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (value.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
            }
        } else {
            ((TextView) view).setText(value);
        }
    }
}
