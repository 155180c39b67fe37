package app.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;

import java.util.List;

/** The app languages of the first-run tour, each with its flag and both of its names. */
public final class LanguageAdapter extends ArrayAdapter<LanguageItem> {

    public int resource;
    public Context context;
    public List<LanguageItem> items;

    public LanguageAdapter(Context context, int resource, List<LanguageItem> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        LanguageItem item = items.get(position);
        ((TextView) view.findViewById(R.id.set_language_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.set_language_name_english)).setText(item.englishName);
        ((ImageView) view.findViewById(R.id.set_language_flag)).setImageResource(item.flag);
        return view;
    }
}
