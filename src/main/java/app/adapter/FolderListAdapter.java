package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ButtonActionListener;
import app.library.LibraryFolder;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * The library folders of the folder manager (mode 2): each row shows the folder, a button that
 * hides it from the library or shows it again, and one that removes it.
 */
public final class FolderListAdapter extends ArrayAdapter<LibraryFolder> {

    public final Object owner;
    public final int mode;

    public FolderListAdapter(Object owner, Context context, int mode) {
        super(context, R.layout.library_folder_item);
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.library_folder_item, parent, false);
        LibraryFolder folder = getItem(position);
        ((TextView) view.findViewById(R.id.folder_name)).setText(Utils.getFolderName(folder.path));
        ((TextView) view.findViewById(R.id.folder_path)).setText(Utils.getFullPath(folder.path));
        ImageView visibility = view.findViewById(R.id.folder_visibility);
        visibility.setImageResource(folder.hidden ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
        visibility.setOnClickListener(new ButtonActionListener(visibility, 0, folder));
        view.findViewById(R.id.folder_remove).setOnClickListener(new ButtonActionListener(this, 1, folder));
        return view;
    }
}
