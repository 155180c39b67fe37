package documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads one column of a document from its provider: its name, type or flags. */
public final class MetadataTextField {

    private MetadataTextField() {
    }

    /** The column's text, or null when the document or the column is missing. */
    public static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The column's number, or fallback when the document or the column is missing. */
    public static long queryLong(Context context, Uri uri, String column, long fallback) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
