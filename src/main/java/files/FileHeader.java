package files;

import android.os.Parcelable;

/** A file as readers receive it in their "file_header" extra; the app's model.Comic is one. */
public abstract class FileHeader implements Parcelable {

    public String name;
    public String path;
    /** Where the file is kept (see sources.SourceTypes); null for this device's storage. */
    public String source;
    /** The name's extension, without the dot ("cbz"); "" for none. */
    public String extension = "";

    public abstract String getFilePath();

    /** Sets name, and extension from it. */
    public final void setName(String name) {
        this.name = name;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        extension = dot == -1 ? "" : name.substring(dot + 1);
    }
}
