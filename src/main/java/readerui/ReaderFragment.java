package readerui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/** A reader of the older ModularReaderActivity: it shows the file and takes the keys, the wheel and back. */
public abstract class ReaderFragment extends Fragment {

    /** fragment, given the reader_mode and file_header arguments that the readers read. */
    public static <T extends Fragment> T withFile(T fragment, Parcelable header, Serializable mode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("reader_mode", mode);
        arguments.putParcelable("file_header", header);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The file was handed over by another app. */
    public boolean keepOriginal;

    /** Reads what the reader needs before it is shown. */
    public void preload() {
    }

    /** The shared-element transition into the activity has ended. */
    public void onEnterTransitionEnd() {
    }

    /** True when back closes the reader. */
    public abstract boolean handleBackPressed();

    public abstract boolean handleKeyEvent(KeyEvent event);

    public abstract void handleMotionEvent(MotionEvent event);

    /** Lets go of the file before the reader is taken away. */
    public abstract void release();
}
