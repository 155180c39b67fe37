/*
 * StorageDeviceInfo is a plain holder for a storage volume, its path, label, description and
 * removable and primary flags, both false by default.
 */
package app.ui.util;

import android.os.storage.StorageVolume;

public final class StorageDeviceInfo {

    public StorageVolume volume;
    public String path;
    public boolean removable = false;
    public boolean primary = false;
    public String label;
    public String description;
}
