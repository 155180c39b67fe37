package app.storage;

import androidx.fragment.app.Fragment;

import model.Comic;

/** A save that needs write access to its file first; holder is the screen that asked. */
public final class SaveRequest {

    /** A screen saving source. */
    public static class Holder extends Fragment {
        public Comic source;
    }

    public final Holder holder;

    public SaveRequest(Holder holder) {
        this.holder = holder;
    }
}
