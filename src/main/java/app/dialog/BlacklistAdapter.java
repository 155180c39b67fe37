/*
 * Lists blacklisted file paths; each row shows the file name, its parent folder and a remove
 * button. The adapter is also the button's click listener. The row position stored in the button's
 * tag tells onClick which entry to drop from three places: the fragment's list, the
 * excluded_comics table and the fragment's adapter. Once the fragment's list is empty, its
 * placeholder view is shown.
 */
package app.dialog;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import database.DatabaseHelper;

import java.io.File;

public final class BlacklistAdapter extends ArrayAdapter implements View.OnClickListener {

    public final BlacklistFragment dialog;

    public BlacklistAdapter(BlacklistFragment dialog, Context context) {
        super(context, 0);
        this.dialog = dialog;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused. Otherwise the row is inflated with no parent.
        View inflate = convertView == null ? View.inflate(getContext(), R.layout.fragment_manage_blacklist_item, (ViewGroup) null) : convertView;
        String item = (String) getItem(position);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.btn_remove);
        imageView.setOnClickListener(this);
        // The tag is set on every bind, so a recycled row's button carries the position it now
        // shows.
        imageView.setTag(Integer.valueOf(position));
        // For a path such as /sdcard/Comics/a.cbz, comic_name shows a.cbz and full_path shows
        // /sdcard/Comics.
        if (item != null) {
            ((TextView) inflate.findViewById(R.id.comic_name)).setText(new File(item).getName());
            ((TextView) inflate.findViewById(R.id.full_path)).setText(new File(item).getParent());
        }
        return inflate;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_remove) {
            BlacklistFragment blacklistFragment = this.dialog;
            blacklistFragment.blacklist.remove(getItem(((Integer) view.getTag()).intValue()));
            // The item, a full path, is matched against the name column of excluded_comics.
            DatabaseHelper databaseHelper = KuroReaderApp.getInstance().library;
            String str = (String) getItem((Integer) view.getTag());
            // sqlEscapeString quotes the path, so a path holding a quote still forms a valid WHERE
            // clause.
            databaseHelper.database.delete("excluded_comics", "name= " + DatabaseUtils.sqlEscapeString(str), (String[]) null);
            ArrayAdapter arrayAdapter = blacklistFragment.adapter;
            arrayAdapter.remove((String) arrayAdapter.getItem((Integer) view.getTag()));
            blacklistFragment.adapter.notifyDataSetChanged();
            // When the last entry goes, the no_comics placeholder becomes visible; nothing here
            // hides it again.
            if (blacklistFragment.blacklist.size() == 0) {
                blacklistFragment.rootView.findViewById(R.id.no_comics).setVisibility(View.VISIBLE);
            }
        }
    }
}
