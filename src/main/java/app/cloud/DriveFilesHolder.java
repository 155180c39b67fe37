package app.cloud;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.List;

/** The files of the signed-in Drive account, listed by UiTask 20. */
public final class DriveFilesHolder {

    public final Drive drive;
    public List<File> files;
    public boolean loading = true;

    public DriveFilesHolder(Drive drive) {
        this.drive = drive;
    }
}
