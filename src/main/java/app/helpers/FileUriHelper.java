package app.helpers;

import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.File;

/**
 * Storage Access Framework names for plain paths on the device's volumes: a path such as
 * /storage/emulated/0/Comics/a.cbz is the document "primary:Comics/a.cbz" of the external storage
 * provider, and /storage/1A2B-3C4D/... is "1A2B-3C4D:...".
 */
public final class FileUriHelper {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private FileUriHelper() {
    }

    /** The provider's document id of a path, or null when the path is on no known volume. */
    public static String getDocumentId(String path) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.equals(primary) || path.startsWith(primary + "/")) {
            return "primary:" + trim(path.substring(primary.length()));
        }
        if (path.startsWith("/storage/")) {
            String rest = path.substring("/storage/".length());
            int slash = rest.indexOf('/');
            String volume = slash < 0 ? rest : rest.substring(0, slash);
            return volume + ":" + (slash < 0 ? "" : trim(rest.substring(slash)));
        }
        return null;
    }

    private static String trim(String relative) {
        return relative.startsWith("/") ? relative.substring(1) : relative;
    }

    /** The tree uri that grants the path's folder, as a string, or null off the known volumes. */
    public static String getTreeUri(String path) {
        String id = getDocumentId(path);
        return id == null ? null : DocumentsContract.buildTreeDocumentUri(AUTHORITY, id).toString();
    }

    /** The document of a path inside the tree the user granted for it, or null without one. */
    public static Uri getDocumentUri(String path) {
        String id = getDocumentId(path);
        if (id == null) return null;
        for (UriPermission permission : KuroReaderApp.getInstance().getContentResolver().getPersistedUriPermissions()) {
            Uri tree = permission.getUri();
            if (AUTHORITY.equals(tree.getAuthority())) {
                String treeId = DocumentsContract.getTreeDocumentId(tree);
                if (id.equals(treeId) || id.startsWith(treeId.endsWith(":") ? treeId : treeId + "/")) {
                    return DocumentsContract.buildDocumentUriUsingTree(tree, id);
                }
            }
        }
        return null;
    }

    public static Uri toUri(String path) {
        Uri document = getDocumentUri(path);
        return document != null ? document : Uri.fromFile(new File(path));
    }

    public static boolean isUriPath(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean exists(Uri uri) {
        if (uri == null) return false;
        DocumentFile file = DocumentFile.fromSingleUri(KuroReaderApp.getInstance(), uri);
        return file != null && file.exists();
    }

    public static boolean delete(Uri uri) {
        if (uri == null) return false;
        DocumentFile file = DocumentFile.fromSingleUri(KuroReaderApp.getInstance(), uri);
        return file != null && file.delete();
    }

    /** Whether the app may read the folder: directly, or through a granted tree. */
    public static boolean isAccessible(String path) {
        File file = new File(path);
        if (file.canRead() && file.list() != null) return true;
        return getDocumentUri(path) != null;
    }
}
