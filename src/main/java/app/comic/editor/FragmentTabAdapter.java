package app.comic.editor;

import br.com.telbetix.leitor_manga.views.viewpager2.adapter.FragmentPagesAdapter;

import java.util.ArrayList;

/**
 * There is one page per element of fragments, so the list's size is the page count.
 */
public final class FragmentTabAdapter extends FragmentPagesAdapter {
    public final ArrayList fragments = new ArrayList<>();

    public FragmentTabAdapter(androidx.fragment.app.w_2 fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final int getItemCount() {
        return fragments.size();
    }

}
