/*
 * A single RecyclerView adapter serves four different lists: scraping hosts, first-run welcome
 * pages, library folders and comic collections. The list is chosen once by viewType, and
 * onCreateViewHolder and onBindViewHolder switch on that field rather than on the type argument,
 * so every row of one adapter uses the same holder class. data is an ArrayList for every list
 * except the welcome pages, where it is an int array of page layouts. host is cast to the owning
 * screen when a row needs it: a ScrapingFragment for hosts and a FirstSetupActivity for welcome
 * pages. The migration constructor leaves data null, so it must be assigned before the list is
 * laid out.
 */
package app.ui2;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import java.util.ArrayList;

import app.util.ViewHelpers;


import app.backup.LanguageClickListener;
import app.backup.WelcomeClickListener;
import app.backup.WelcomePageHolder;

import app.collections.CollectionItem;

import app.comic.adapter.LanguageAdapter;
import app.comic.adapter.LanguageItem;

import app.dialog.HolderClickListener;

import app.library.LibraryFolder;

import app.helpers.FileUriHelper;

import app.holders.CollectionViewHolder;
import app.holders.FolderViewHolder;
import app.holders.HostViewHolder;

import app.listeners.CheckChangeListener;

import app.migration.FolderClickListener;

import app.scraping.MetadataSource;

public final class MultiTypeAdapter extends RecyclerView.Adapter {
    // Selects which list this adapter shows: 0 scraping hosts, 1 welcome pages, 2 library folders, else collections.
    public final int viewType;
    /**
     * host is the fragment or activity that built the adapter. Binding casts it to a
     * ScrapingFragment for host rows and to a FirstSetupActivity for welcome pages.
     */
    public final Object host;
    public Object data;

    /**
     * Used for host, folder and collection lists. The given list is stored as is, so later changes
     * to it show up in the adapter.
     */
    public MultiTypeAdapter(Fragment fragment, ArrayList items, int viewType) {
        super();
        this.viewType = viewType;
        this.host = fragment;
        this.data = items;
    }

    /**
     * Welcome pages come in a fixed order, and onBindViewHolder wires buttons by position, so
     * positions 0 to 3 must match this order.
     */
    public MultiTypeAdapter(FirstSetupActivity firstSetupActivity) {
        super();
        this.viewType = 1;
        this.host = firstSetupActivity;
        this.data = new int[]{R.layout.welcome_screen_title, R.layout.welcome_screen_language, R.layout.welcome_screen_library, R.layout.welcome_screen_finish};
    }

    /**
     * No list is set here, so data stays null until it is assigned.
     */
    public MultiTypeAdapter(SAFMigrationAndroid11Activity sAFMigrationAndroid11Activity) {
        super();
        this.viewType = 2;
        this.host = sAFMigrationAndroid11Activity;
    }

    private final void attachRecyclerView(RecyclerView recyclerView) {}

    @Override
    public final int getItemCount() {
        // Every list except the welcome pages is an ArrayList counted by size. The welcome pages
        // count their layout array, which gives 4.
        switch (this.viewType) {
            default: {
                ArrayList arrayList = (ArrayList) this.data;
                return arrayList.size();
            }
            case 1: {
                int[] layouts = (int[]) this.data;
                return layouts.length;
            }
            case 2:
            case 0:
        }
        ArrayList arrayList = (ArrayList) this.data;
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // viewTypes 0, 1 and 3 use the position as a stable ID. Folders and every other collection
        // code fall back to the superclass default.
        switch (this.viewType) {
            default: {
                return super.getItemId(position);
            }
            case 3:
            case 1:
            case 0:
        }
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        int type = this.viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.viewType) {
            default: {
                // Collection rows: the row is clipped to its outline, the name is always set, and
                // description and details follow the rules in their own comments.
                CollectionViewHolder holder = (CollectionViewHolder) viewHolder;
                CollectionItem collection = (CollectionItem) ((ArrayList) this.data).get(position);
                CheckableConstraintLayout checkableConstraintLayout = holder.layout;
                TextView descriptionText = holder.descriptionText;
                checkableConstraintLayout.setClipToOutline(true);
                holder.nameText.setText(collection.name);
                String description = collection.description;
                // A null or empty description hides the line; a recycled row shows it again.
                if (description != null && description.length() != 0) {
                    descriptionText.setText(collection.description);
                    descriptionText.setVisibility(View.VISIBLE);
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
                String details = collection.details;
                // Empty details clear the text that a recycled row may still show.
                if (details != null && details.length() != 0) {
                    holder.detailsText.setText(collection.details);
                } else {
                    holder.detailsText.setText(null);
                }
                // New listeners are set on every bind, so a recycled row never keeps the previous
                // collection's handlers. The check-change listener is bound to this collection
                // with code 3.
                checkableConstraintLayout.setOnClickListener(new HolderClickListener(holder, 0));
                checkableConstraintLayout.setOnCheckItemChangeListener(new CheckChangeListener(this, collection, holder, 3));
                return;
            }
            case 2: {
                FolderViewHolder holder = (FolderViewHolder) viewHolder;
                ArrayList folders = (ArrayList) this.data;
                // The row index is read from the holder instead of the position argument.
                int adapterPosition = holder.getAdapterPosition();
                View view = holder.root;
                LibraryFolder folder = (LibraryFolder) folders.get(adapterPosition);
                if (folder != null) {
                    // Inaccessible folders get a coloured background and a click handler (code 1).
                    // Accessible ones reset to a transparent background and no listener, which
                    // also clears what a recycled row had.
                    boolean accessible = FileUriHelper.isAccessible(folder.path);
                    // The visibility icon is always hidden, and the remove button always gets a
                    // code-0 handler for this folder.
                    holder.visibilityIcon.setVisibility(View.GONE);
                    holder.removeButton.setOnClickListener(new FolderClickListener(this, folder, 0));
                    holder.nameText.setText(Utils.getFolderName(folder.path));
                    holder.pathText.setText(Utils.getFullPath(folder.path));
                    if (!accessible) {
                        view.setBackgroundColor(-48060);
                        view.setOnClickListener(new FolderClickListener(this, folder, 1));
                    } else {
                        view.setBackgroundColor(0);
                        view.setOnClickListener(null);
                    }
                }
                return;
            }
            case 1: {
                ViewGroup container = ((WelcomePageHolder) viewHolder).container;
                // The page container is reused across positions, so the old page is removed before
                // the new layout is inflated and attached to it.
                container.removeAllViews();
                FirstSetupActivity activity = (FirstSetupActivity) this.host;
                View view = LayoutInflater.from(activity).inflate(((int[]) this.data)[position], container);
                // The welcome handlers use codes 0 to 2 on the first page, 3 on the library page
                // and 4 and 5 on the last page.
                if (position == 0) {
                    view.findViewById(R.id.start_tour).setOnClickListener(new WelcomeClickListener(this, 0));
                    view.findViewById(R.id.restore_backup).setOnClickListener(new WelcomeClickListener(this, 1));
                    view.findViewById(R.id.skip_tour).setOnClickListener(new WelcomeClickListener(this, 2));
                } else if (position == 1) {
                    ListView languageList = (ListView) view.findViewById(R.id.language_names);
                    String[] names = activity.getResources().getStringArray(R.array.set_language_name);
                    String[] englishNames = activity.getResources().getStringArray(R.array.set_language_name_english);
                    String[] values = activity.getResources().getStringArray(R.array.set_language_values);
                    TypedArray flags = activity.getResources().obtainTypedArray(R.array.set_language_flags);
                    ArrayList languages = new ArrayList<>();
                    // The four resource arrays are parallel, and index i of each describes the
                    // same language. The loop runs over names.length, so the other arrays must be
                    // at least that long. A missing flag resolves to 0.
                    for (int index = 0; index < names.length; index++) {
                        LanguageItem languageItem = new LanguageItem();
                        languageItem.name = names[index];
                        languageItem.englishName = englishNames[index];
                        languageItem.value = values[index];
                        languageItem.flag = flags.getResourceId(index, 0);
                        languages.add(languageItem);
                    }
                    // The TypedArray is recycled once every flag ID has been read.
                    flags.recycle();
                    LanguageAdapter languageAdapter = new LanguageAdapter(activity, R.layout.language_selector_item, languages);
                    languageAdapter.resource = R.layout.language_selector_item;
                    languageAdapter.context = activity;
                    languageAdapter.items = languages;
                    languageList.setAdapter(languageAdapter);
                    languageList.setOnItemClickListener(new LanguageClickListener(this, languageAdapter));
                } else if (position == 2) {
                    view.findViewById(R.id.add_folder_button).setOnClickListener(new WelcomeClickListener(this, 3));
                    CheckBox formatPdf = (CheckBox) view.findViewById(R.id.format_pdf);
                } else if (position == 3) {
                    view.findViewById(R.id.start_and_refresh).setOnClickListener(new WelcomeClickListener(this, 4));
                    view.findViewById(R.id.just_start).setOnClickListener(new WelcomeClickListener(this, 5));
                }
                // Previous and next buttons exist only on some page layouts. When findViewById
                // returns null the step is skipped. They use codes 6 and 7.
                if (view.findViewById(R.id.prev_button) != null) {
                    view.findViewById(R.id.prev_button).setOnClickListener(new WelcomeClickListener(this, 6));
                }
                if (view.findViewById(R.id.next_button) != null) {
                    view.findViewById(R.id.next_button).setOnClickListener(new WelcomeClickListener(this, 7));
                }
                return;
            }
            case 0:
        }
        // Host rows: the name and URL text are the same fixed strings for every source. A click
        // runs ClickListener action 0 with the editor activity of the ScrapingFragment host.
        HostViewHolder holder = (HostViewHolder) viewHolder;
        MetadataSource metadataSource = (MetadataSource) ((ArrayList) this.data).get(position);
        TextView nameText = holder.nameText;
        metadataSource.getClass();
        nameText.setText("MyAnimeList");
        holder.urlText.setText("MyAnimeList/manga/*");
        ComicEditorNewActivity activity = (ComicEditorNewActivity) ((ScrapingFragment) this.host).getActivity();
        holder.container.setOnClickListener(new ClickListener(this, activity, metadataSource, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (this.viewType) {
            default: {
                // Every layout is inflated without attaching it to the parent, which RecyclerView
                // requires.
                return new CollectionViewHolder(ViewHelpers.inflate(viewGroup, R.layout.fragment_comic_collection_item, viewGroup, false));
            }
            case 2: {
                View view = ViewHelpers.inflate(viewGroup, R.layout.library_folder_preference_item, viewGroup, false);
                // Folder holder views are looked up once here, so binding only sets their
                // contents.
                FolderViewHolder holder = new FolderViewHolder(view);
                holder.root = view;
                holder.removeButton = (ImageView) view.findViewById(R.id.btn_remove);
                holder.visibilityIcon = (ImageView) view.findViewById(R.id.folder_visibility);
                holder.nameText = (TextView) view.findViewById(R.id.comic_name);
                holder.pathText = (TextView) view.findViewById(R.id.full_path);
                return holder;
            }
            case 1: {
                View view = ViewHelpers.inflate(viewGroup, R.layout.welcome_screen_blank, viewGroup, false);
                WelcomePageHolder holder = new WelcomePageHolder(view);
                // The blank page's root view itself is the container that binding fills.
                holder.container = (ViewGroup) view;
                return holder;
            }
            case 0:
        }
        View view = ViewHelpers.inflate(viewGroup, R.layout.fragment_editor_scraping_host_item, viewGroup, false);
        HostViewHolder holder = new HostViewHolder(view);
        holder.container = (LinearLayout) view;
        holder.nameText = (TextView) view.findViewById(R.id.item_host_name);
        holder.urlText = (TextView) view.findViewById(R.id.item_host_url);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (this.viewType != 1) return;
        WelcomePageHolder holder = (WelcomePageHolder) viewHolder;
    }
}
