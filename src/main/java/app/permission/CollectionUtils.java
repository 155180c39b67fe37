/*
 * Static helpers that wrap a read-only collection in a spliterator, set a linear progress
 * indicator's value with or without animation, and remove the elements a filter matches from a set
 * or a list.
 */
package app.permission;

import collections.ReadOnlyCollection;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import filters.ItemFilter;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class CollectionUtils {

    public static Spliterator spliterator(ReadOnlyCollection collection) {
        // The declared characteristics promise ordered traversal, no null elements and no
        // structural change, so stream code may rely on them without checking.
        return Spliterators.spliterator(collection, Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE);
    }

    public static void resetProgressTo30(LinearProgressIndicator loadingBar) {
        // Jumps to 30 without animating, while setProgressValue animates to the given value.
        loadingBar.setProgress(30, false);
    }

    public static void setProgressValue(LinearProgressIndicator loading, int progress) {
        loading.setProgress(progress, true);
    }

    public static void removeIfFromSet(AbstractSet set, ItemFilter filter) {
        set.removeIf(filter);
    }

    public static void removeIfFromList(ArrayList list, ItemFilter filter) {
        list.removeIf(filter);
    }
}
