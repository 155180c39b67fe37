package files;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A spinner of choices given as text, e.g. the age ratings of the comic editor. */
public final class AgeRatingAdapter extends ArrayAdapter<String> {

    public AgeRatingAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
