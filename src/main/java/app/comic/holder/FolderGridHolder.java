package app.comic.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.settings.CategoryListSettings;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import java.util.List;

/**
 * A folder card: up to three covers of its comics, its name and how many comics it holds, laid
 * out as the category settings say (viewMode 1 grid, 2 expanded, 3 list).
 */
public final class FolderGridHolder extends RecyclerView.ViewHolder {

    public final CategoryListSettings settings;
    public final View rootView;
    public final View placeholderView;
    public final CoverImageView cover1;
    public final CoverImageView cover2;
    public final CoverImageView cover3;
    public final TextView titleText;
    public final TextView countText;
    public final ImageView iconView;
    public PoolThumbnailRequest cover1Request;
    public PoolThumbnailRequest cover2Request;
    public PoolThumbnailRequest cover3Request;
    public List comics;

    public static View inflate(ViewGroup parent, CategoryListSettings settings) {
        int layout = settings.viewMode == 2 ? R.layout.comic_item_categories_expanded
                : settings.viewMode == 3 ? R.layout.comic_item_categories_list : R.layout.comic_item_categories_grid;
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public FolderGridHolder(View view, CategoryListSettings settings) {
        super(view);
        this.settings = settings;
        rootView = view;
        placeholderView = view.findViewById(R.id.folder_placeholder);
        cover1 = view.findViewById(R.id.comic_cover);
        cover2 = view.findViewById(R.id.comic_thumb2);
        cover3 = view.findViewById(R.id.comic_thumb3);
        titleText = view.findViewById(R.id.comic_title);
        countText = view.findViewById(R.id.comic_progress_text);
        iconView = view.findViewById(R.id.folder_icon);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCount(int count) {
        if (countText != null) {
            countText.setText(countText.getResources().getQuantityString(R.plurals.book_count, count, count));
        }
    }

    public void setIcon(int icon) {
        if (iconView != null) iconView.setImageResource(icon);
    }

    public void clearCovers() {
        for (ImageView cover : new ImageView[]{cover1, cover2, cover3}) {
            if (cover != null) cover.setImageBitmap(null);
        }
    }

    public void setComics(List comics) {
        this.comics = comics;
    }
}
