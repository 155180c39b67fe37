package files;

import android.os.Parcelable;

/** A file as readers receive it in their "file_header" extra; the app's model.Comic is one. */
public interface FileHeader extends Parcelable {

    String getFilePath();
}
