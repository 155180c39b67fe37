package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import state.ReadState;

import java.util.ArrayList;

/** A spinner of the reading states, each shown by its label. */
public final class EnumAdapter extends ArrayAdapter<String> {

    public EnumAdapter(Context context, ReadState[] values) {
        super(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        for (ReadState value : values) {
            add(context.getString(value.label));
        }
    }
}
