package loaders;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import collection.SparseMap;

/** The loaders of one owner, kept in its ViewModelStore. */
public class LoaderStore extends ViewModel {
    public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.NewInstanceFactory();

    public final SparseMap loaders = new SparseMap();
}
