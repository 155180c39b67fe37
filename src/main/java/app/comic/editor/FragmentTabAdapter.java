/*
 * Feeds a ViewPager2 from a raw list of fragments that callers fill. The item count is the list
 * size, and each position returns the stored element cast to Fragment.
 */
package app.comic.editor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class FragmentTabAdapter extends FragmentStateAdapter {
    public final ArrayList fragments = new ArrayList<>();

    public FragmentTabAdapter(Fragment host) {
        super(host);
    }

    @Override
    public final int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return (Fragment) fragments.get(position);
    }
}
