package br.com.telbetix.leitor_manga.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** Helpers shared across the app: sizes, the app's folders, file names and titles. */
public final class Utils {

    private Utils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** dp converted with the display's density. */
    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /** The size of a file for people: 1536 gives "1.5 KB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(java.util.Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** A comic's title line: its series and title from ComicInfo.xml when known, else its file name. */
    public static String formatInfo(br.com.telbetix.leitor_manga.comic.ComicBookData comic) {
        String title = chooseTitle(comic.FILENAME, comic.title);
        return comic.series == null || comic.series.isEmpty() ? title : comic.series + " - " + title;
    }

    /** The parts of text between separators, trimmed, empty ones left out. */
    public static java.util.ArrayList<String> split(String text, char separator) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        if (text == null) return parts;
        for (String part : text.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
            if (!part.trim().isEmpty()) parts.add(part.trim());
        }
        return parts;
    }

    /** The title to show: title when it is set, otherwise the file name. */
    public static String chooseTitle(String fileName, String title) {
        return title == null || title.isEmpty() ? fileName : title;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The app's private folder that holds covers, thumbnails and temporary copies. */
    public static String getAppDirectory() {
        return KuroReaderApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /** The same folder as getAppDirectory(). */
    public static String getAppFolder() {
        return getAppDirectory();
    }

    /** The cached cover thumbnail of the comic file at filePath. */
    public static File getThumbnailFile(String filePath) {
        return new File(getAppDirectory() + "/thumb/" + MD5(filePath) + ".jpg");
    }

    /** The cached thumbnail of a page of the comic open in the reader. */
    public static File getThumbnailFile(int page) {
        return getPageThumbnailFile(page);
    }

    /** The cached thumbnail of a page of the comic open in the reader. */
    public static File getPageThumbnailFile(int page) {
        return new File(getAppDirectory() + "/tmp/thumb/" + page + ".jpg");
    }

    /** A cover image chosen for a comic, kept in the cover folder under its name. */
    public static File getCoverFile(String coverPath) {
        if (coverPath == null) return null;
        return new File(getAppDirectory() + "/cover/" + new File(coverPath).getName());
    }

    /** A path or a file: uri as a File. */
    public static File toFile(String path) {
        if (path.startsWith("file:")) {
            return new File(Uri.parse(path).getPath());
        }
        return new File(path);
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /** The hexadecimal MD5 of the text, 32 characters. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "/sd/manga/a.cbz" gives "/sd/manga". */
    public static String getParentPath(String path) {
        int sep = path.lastIndexOf('/');
        return sep <= 0 ? "/" : path.substring(0, sep);
    }

    /** "/sd/manga/a.cbz" gives "a.cbz". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name a folder is shown by: its last path segment. */
    public static String getFolderName(String path) {
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return getFileName(trimmed);
    }

    /** The path a folder is shown by, with its volume's mount point cut to "/". */
    public static String getFullPath(String path) {
        String primary = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith(primary) ? path.substring(primary.length()).isEmpty() ? "/" : path.substring(primary.length()) : path;
    }

    /** The screen's orientation: 1 portrait, 2 landscape. */
    public static int orientationOf(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** "a.b.cbz" gives "a.b"; a name without a dot is returned whole. */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The comic's stored title, or its file name without the extension. */
    public static String getComicTitle(ComicBookData comic) {
        if (comic.title != null && !comic.title.trim().isEmpty()) {
            return comic.title;
        }
        return stripExtension(comic.FILENAME);
    }

    /** The title shown for a file opened by name: its name without the extension. */
    public static String buildDisplayTitle(String name, File file) {
        if (name == null) {
            return file != null ? stripExtension(file.getName()) : "";
        }
        return stripExtension(name);
    }

    /** The older reader's name for buildDisplayTitle. */
    public static String formatTitle(String name, File file) {
        return buildDisplayTitle(name, file);
    }

    /** The older reader's name for clearDirectory. */
    public static void deleteFolder(File folder, boolean deleteSelf) {
        clearDirectory(folder, deleteSelf);
    }

    /** The older reader's name for StorageVolumeUtils.resolveColor, a colour of the theme. */
    public static int getThemeColor(android.content.Context context, int attr) {
        return app.ui.util.StorageVolumeUtils.resolveColor(context, attr);
    }

    /** Deletes what the folder holds; with deleteSelf the folder itself as well. */
    public static void clearDirectory(File folder, boolean deleteSelf) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            folder.delete();
        }
    }

    /** Bytes per second as "1.5 MB/s". */
    public static String formatSpeed(double bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f MB/s", bytesPerSecond / (1024 * 1024));
        }
        return String.format(Locale.getDefault(), "%.1f KB/s", bytesPerSecond / 1024);
    }
}
